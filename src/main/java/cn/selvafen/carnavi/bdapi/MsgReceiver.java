/*
 * Lazily created singleton that keeps a list of OnBdMsgListener callbacks and defines integer
 * function codes 0 to 8. Nested value classes carry location, report and result data. Listeners
 * are added and removed by identity. destroy drops the static instance, so the next getInstance
 * starts with an empty list.
 */
package cn.selvafen.carnavi.bdapi;

import java.util.ArrayList;

public class MsgReceiver
{
	public static final int FUNC_LOCATION		= 0;
	public static final int FUNC_LOCATION_FKI	= 1;
	public static final int FUNC_REPORT			= 2;
	public static final int FUNC_REPORT_FKI		= 3;
	public static final int FUNC_QUERY_POS		= 4;
	public static final int FUNC_QUERY_FKI		= 5;
	public static final int FUNC_UNIT_CHANGE	= 6;
	public static final int FUNC_STOP_LOC		= 7;
	public static final int FUNC_STOP_REPORT	= 8;
	
	private static MsgReceiver mInstance = null;
	
	private ArrayList<OnBdMsgListener> mMsgList = new ArrayList<OnBdMsgListener>();
	
	public static MsgReceiver getInstance()
	{
		if (mInstance == null)
			mInstance = new MsgReceiver();
		return mInstance;
	}
	
	public void destroy()
	{
		mInstance = null;
	}
	
	public void addBdMsgListener(OnBdMsgListener l)
	{
		// The same listener can be added more than once; remove then drops only its first
		// occurrence.
		mMsgList.add(l);
	}
	
	public void removeBdMsgListener(OnBdMsgListener l)
	{
		mMsgList.remove(l);
	}
	
	public interface OnBdMsgListener
	{
		public void OnBdMsg(int funcType, Object msg);
	}

	public static class MsgLocation
	{
		public int srcId;
		public double longitude;
		public double latitude;
		public double height;
		public double segma;
		public byte[] time;
		public byte flag;
		public byte kind;
		public MsgLocation(int id, double l, double b, double h, double seg, byte[] t, byte f, byte k)
		{
			srcId = id;
			longitude = l;
			latitude = b;
			height = h;
			segma = seg;
			time = t;
			flag = f;
			kind = k;
		}
	}
	
	/**
	 * SmsReceive.ReceiveLocReport reads srcId, longitude and latitude from this class and posts
	 * them as strings.
	 */
	public static class MsgReport
	{
		public int srcId;
		public double longitude;
		public double latitude;
		public double height;
		public byte[] time;
		public MsgReport(int id, double l, double b, double h, byte[] t)
		{
			srcId = id;
			longitude = l;
			latitude = b;
			height = h;
			time = t;
		}
	}
	
	public static class MsgFki
	{
		public int result;
		public MsgFki(int r)
		{
			result = r;
		}
	}
}
