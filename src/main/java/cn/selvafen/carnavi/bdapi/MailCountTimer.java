/*
 * On each tick, takes the newest fix from a shared RnssLocation, encodes it as a text line and
 * hands it to the BdService mail manager. initalMailTimer must run before start, because it sets
 * the ids and fetches the mail manager that onTick uses. Fetched fixes pass through locationList,
 * which encodeLocation empties as it reads.
 */
package cn.selvafen.carnavi.bdapi;

import android.location.Location;
import android.os.CountDownTimer;

import com.gx.bdservice.BdService;
import com.gx.bdservice.MailManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MailCountTimer extends CountDownTimer {
	RnssLocation rnssLocation=null;
	private MailManager mmailManager;
	private ArrayList<Location>locationList=new ArrayList<Location>(SENDNUM);
	private static int SENDNUM=1; 
	private int mailTime=15000;
	private int srcID,destID;
	public MailCountTimer(RnssLocation rnss) {
		// A total of Long.MAX_VALUE milliseconds means the timer effectively never finishes; it
		// ticks every 60000 ms until stopTimer cancels it.
		super(Long.MAX_VALUE, 60000);
		rnssLocation=rnss;
	}
	public void initalMailTimer(int srcID,int destID)
	{
		this.srcID=srcID;
		this.destID=destID;
		mmailManager=BdService.getInstance().getMailManager();
	}
	@Override
	public void onFinish() {
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		rnssLocation.fetchLocations(locationList,SENDNUM);
		String locmsg=this.encodeLocation();
		// An empty result from encodeLocation means no fix was encoded, so nothing is sent.
		if(locmsg!="" && mmailManager.canPutIn(locmsg))
		{
			mmailManager.sendMail(destID, locmsg, (byte)1, srcID);
		}
	}
	/**
	 * Example for one fix at 116.5 E, 39.25 N:
	 * "!!1,HH:mm:ss,11630.00000,3915.00000,alt,speed,bearing,". Degrees are followed by decimal
	 * minutes, zero-padded to two digits, and the bearing is left out when it is 0.
	 */
	private String encodeLocation()
	{
		  String str="";
		  int sendnum=0;
		  for(int i=0;i<SENDNUM;i++)
		  {
		    Location loc=locationList.get(0);
		  	locationList.remove(0);
		  	// fetchLocations stores null when no fix is buffered; such entries are skipped and not
		  	// counted.
		  	if(loc!=null)
		  	{
		  		
		  		Date datetime=new Date(loc.getTime());
		  		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss"); 
		  		str=str+formatter.format(datetime)+",";
		  		double lon=loc.getLongitude();
		  		str+= String.format("%03d%08.5f", (int)lon,((lon-(int)lon)*60))+",";
		  		double lat=loc.getLatitude();
		  		str+= String.format("%02d%08.5f", (int)lat,((lat-(int)lat)*60))+",";
		  		str+=String.format("%.3f", loc.getAltitude())+",";
		  		str+=String.format("%.3f", loc.getSpeed())+",";
		  		float ori=loc.getBearing();
		  		if(ori!=0)
		  			str+=String.format("%.3f", ori);
		  		
		  		if(i<SENDNUM)
		  			str+=",";
		  		sendnum+=1;

		  	}
		     
		  }
		  // The "!!" prefix and the count are added only when at least one fix was encoded.
		  if(sendnum==0)
		  {
			  str="";
		  }
		  else
		  {
			  str="!!"+sendnum+","+str;
		   
		  }
		  return str;
		
	}
	public void stopTimer()
	{
		
		this.cancel();
		locationList.clear();
	}
}
