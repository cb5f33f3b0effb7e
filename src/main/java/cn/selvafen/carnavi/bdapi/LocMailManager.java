/*
 * Starts and stops periodic mailing of this device's position. A RnssLocation collects GPS fixes,
 * and a MailCountTimer built on it sends them from srcID to destID.
 */
package cn.selvafen.carnavi.bdapi;

import android.content.Context;

public class LocMailManager {
	private Context mcontext=null;
	private MailCountTimer mCountTimer;
	private RnssLocation mRnssLocation;
	public LocMailManager(Context ct)
	{
		mcontext=ct;
		initialManager();
	}
	
	public void initialManager()
	{
		mRnssLocation= new RnssLocation();
		mCountTimer=new MailCountTimer(mRnssLocation);
		
	}
	public void setLocMailParam(int loctime,int mailtimer, int num)
	{

    }
	  
	/**
	 * The timer starts only once location updates are registered; otherwise nothing runs and false
	 * is returned.
	 */
	public boolean start(int srcID, int destID)
	{
		if(mRnssLocation.startRNSSLocService(mcontext))
		{
			mCountTimer.initalMailTimer(srcID,destID);
			mCountTimer.start();
			return true;
		}
		else
			return false;
	}
	
	public void stop()
	{

		mCountTimer.stopTimer();
		mRnssLocation.stopRNssLoc();
	}
	
}
