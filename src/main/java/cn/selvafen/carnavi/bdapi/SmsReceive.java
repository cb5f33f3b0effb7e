/*
 * Routes message events to the UI in two ways. A registry of (message number, receiver) pairs is
 * called back directly by SendMessage. Two static Handlers receive android.os.Message posts that
 * carry a Bundle and a SystemParam what code. The handlers are set separately from the singleton,
 * so they survive destroy, and a post made while its handler is null is dropped.
 */
package cn.selvafen.carnavi.bdapi;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class SmsReceive {
	private static SmsReceive myReceive = null;
	private ArrayList<MsgItem> myMsgList = new ArrayList<MsgItem>();
	private static Handler mainHandler = null;
	private static Handler sessionHandler = null;
	public static SmsReceive getInstance()
	{
		if(myReceive==null)
			myReceive=new SmsReceive();
		return myReceive;
	}
	public void RegMessage(int msg, MsgRecieve activity)
	{
		myMsgList.add(new MsgItem(msg, activity));
	}

	/**
	 * Registers the receiver once per number; a repeated number creates a repeated entry, and
	 * SendMessage calls each entry.
	 */
	public void RegMessage(int msg[], MsgRecieve activity)
	{
		for(int no:msg)
		{
			myMsgList.add(new MsgItem(no, activity));
		}
	}
	
	public void UnRegMessage(int msg, MsgRecieve activity)
	{
		// The index advances only when nothing was removed, so two matching entries side by side
		// are both removed.
		for (int i = 0; i < myMsgList.size();)
		{
			MsgItem item = myMsgList.get(i);
			if (item.msgNo == msg && item.recvActivity == activity)
			{
				myMsgList.remove(i);
			}
			else
			{
				++i;
			}
		}
	}
	
	public void UnRegMessage(MsgRecieve activity)
	{
		for (int i = 0; i < myMsgList.size();)
		{
			MsgItem item = myMsgList.get(i);
			if (item.recvActivity == activity)
			{
				myMsgList.remove(i);
			}
			else
			{
				++i;
			}
		}
	}
	
	public void destroy()
	{
		if(myReceive!=null)
		{
			myReceive=null;
		}
	}
	
	public void SendMessage(int fun,int id,int result)
	{
		if(myMsgList!=null)
		{
			// Receivers must not register or unregister inside ProcMsg, because changing the
			// ArrayList during this for-each loop throws ConcurrentModificationException.
			for(MsgItem a:myMsgList)
			{
				if(a.msgNo==fun)
				a.recvActivity.ProcMsg(fun, id, result);
			}
		}
	}
	
	public void ReceiveMessage(int fun,int id,String msg)
	{
		if(mainHandler!=null)
		{
			android.os.Message msg1=new android.os.Message();
			Bundle bundle = new Bundle(); 
      	   	// The id is sent as a decimal string, so id 42 arrives as "42" under BDID.
      	   	bundle.putString("BDID", ""+id);
      	   	bundle.putString("MESSAGE", msg);
      	   	msg1.setData(bundle);
      	   	msg1.what=SystemParam.Hander_What_Receive_Sms;
			mainHandler.sendMessage(msg1);
		}
	}
	
	public void ReceiveLocation(int fun,int id,String msg)
	{
		if(mainHandler!=null)
		{
			android.os.Message msg1=new android.os.Message();
			Bundle bundle = new Bundle(); 
      	   	bundle.putString("BDID", ""+id);
      	   	bundle.putString("MESSAGE", msg);
      	   	msg1.setData(bundle);
      	    // Uses the same what code as ReceiveMessage, so the main handler gets it in the same
      	    // form as an incoming SMS.
      	    msg1.what=SystemParam.Hander_What_Receive_Sms;
			mainHandler.sendMessage(msg1);
		}
	}
	
	public void ReceiveLocReport(MsgReceiver.MsgReport report)
	{
		if(mainHandler!=null)
		{
			android.os.Message msg1=new android.os.Message();
			Bundle bundle = new Bundle(); 
      	   	bundle.putString("BDID", ""+report.srcId);
      	   	// Coordinates are sent as Java double text; for example, 116.5 becomes "116.5".
      	   	bundle.putString("LON", ""+report.longitude);
      	   	bundle.putString("LAT", ""+report.latitude);      	   	
      	   	msg1.setData(bundle);
      	    msg1.what=SystemParam.Hander_What_Receive_LocReport;
			mainHandler.sendMessage(msg1);
		}
	}
	
	public static void sendHzrMessage(ArrayList<String> list) {
		if (mainHandler != null) {
			android.os.Message msg = new android.os.Message();
			Bundle b = new Bundle();
			// Both Hander_What_Receiver posts in this class carry a "Message" value, "txhz" or
			// "refresh"; here the list travels under the "txhz" key.
			b.putString("Message", "txhz");
			b.putStringArrayList("txhz", list);
			msg.setData(b);
			msg.what = SystemParam.Hander_What_Receiver;
			mainHandler.sendMessage(msg);
		}
	}
	
	public void sendRefreshMessage(int threadID)
	{
		if (mainHandler != null) {
			android.os.Message msg = new android.os.Message();
			Bundle b = new Bundle();
			b.putString("Message", "refresh");
			msg.setData(b);
			msg.what = SystemParam.Hander_What_Receiver;
			mainHandler.sendMessage(msg);
		}
		// The session handler also gets the thread id, while the main handler's copy has none.
		if(sessionHandler!=null)
		{
			android.os.Message msg=new android.os.Message();
			Bundle b = new Bundle();  
			b.putString("Message", "refresh");
			b.putInt("threadID", threadID); 
			msg.setData(b);  
			msg.what = SystemParam.Hander_What_Receiver;   
			sessionHandler.sendMessage(msg);   
		}
	}
	
	public static void setMainHandler(Handler handler)
	{
		mainHandler = handler;
	}
	
	public static void setSessionHandler(Handler handler)
	{
		sessionHandler = handler;
	}
	
	
	
	public interface MsgRecieve
	{
		public void ProcMsg(int fun,int id,int result);
	}
	private class MsgItem
	{
		public MsgItem(int nMsgNo, MsgRecieve activity)
		{
			this.msgNo = nMsgNo;
			this.recvActivity = activity;
		}
		private int msgNo;
		private MsgRecieve recvActivity;
	}
	
	
}
