/*
 * Bridges report traffic between a remote service and a local listener. Outgoing commands go
 * straight to the IRemoteService given to the constructor. Incoming callbacks arrive on the binder
 * stub returned by getIListener, which wraps them as messages posted to the shared MsgHandler.
 * MsgHandler then calls OnBdMsg, which unpacks each message and forwards it to the ReportListener
 * from setReportListener, if one is set. The constructor registers with MsgHandler and release
 * unregisters.
 */
package com.gx.bdservice;

import android.os.RemoteException;

public final class ReportManager implements MsgHandler.MsgListener {

	public static final int REPORT_I = 0;
	public static final int REPORT_II = 1;
	
	public interface ReportListener {
		public void OnNewReport(int srcId, double longitude, double latitude, double height, byte time[]);
		public void OnStopReport();
		public void OnRecvFki(int result, int mailId);
	}
	
	private IRemoteService mService;
	
	private ReportListener mListener;
	
	public class Report {
		public int srcId;
		public double longitude;
		public double latitude;
		public double height;
		public byte time[];
		
		public Report(int id, double l, double b, double h, byte[] t) {
			srcId = id;
			longitude = l;
			latitude = b;
			height = h;
			time = t;
		}
	}
	
	/**
	 * The binder callbacks never call mListener directly; each posts a message so delivery always
	 * goes through OnBdMsg. The 0 returned by the first two is the value the remote caller
	 * receives.
	 */
	private IReportListener mIListener = new IReportListener.Stub() {

		@Override
		public int OnNewReport(int srcId, double l, double b, double h, byte[] t)
				throws RemoteException {
			Report report = new Report(srcId, l, b, h, t);
			MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_NEW_REPORT,
					0, 0, report).sendToTarget();
			return 0;
		}

		@Override
		public int OnNewFki(int result, int id) throws RemoteException {
			// Only the result and id are filled in; the remaining two fields are zero.
			BdFki fki = new BdFki(result, id, 0, 0);
			MsgHandler.getInstance()
					.obtainMessage(MsgHandler.MSG_RECV_FKI,
							MsgHandler.FKI_WAA, 0, fki)
					.sendToTarget();
			return 0;
		}

		@Override
		public void OnStopReport() throws RemoteException {
			MsgHandler.getInstance().obtainMessage(
					MsgHandler.MSG_STOP_REPORT, 0, 0, 0).sendToTarget();
		}
	};
	
	public ReportManager(IRemoteService service) {
		mService = service;
		// MsgHandler keeps a reference to this instance until release is called, so each manager
		// should be released when no longer used.
		MsgHandler.getInstance().regMsgListener(this);
	}
	
	public void release() {
		MsgHandler.getInstance().unregListener(this);
	}
	
	public void setReportListener(ReportListener l) {
		mListener = l;
	}
	
	public IReportListener getIListener() {
		return mIListener;
	}
	
	/**
	 * <p>指令上报</p>
	 * @param type 上报指令类型，{@link #REPORT_I}与{@link #REPORT_II}
	 * @param destId 上报目的用户地址。
	 * @param freq 上报频度。
	 * @param longitude 经度。
	 * @param latitude 纬度。
	 * @param height 高度。
	 * @param time 时间。
	 * @return 执行结果，{@link BdError}。
	 */
	public int sendReportCmd(byte type, int destId, int freq, 
			   double longitude, double latitude, double height, byte time[]) {
		int result;
		// -3 is returned both when there is no service and when the remote call throws, so callers
		// cannot tell these cases apart.
		if (null == mService) {
			return -3;
		}
		try {
			result = mService.sendReportCmd(type, destId, freq, height);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -3;
		}
		return result;
		
	}
	
	public void stopReport() {
		if (null != mService) {
			//停止上报
			try {
				mService.stopReport();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void OnBdMsg(int msg, int arg1, Object obj) {
		switch (msg) {
		// MSG_NEW_REPORT must carry a Report built in mIListener, or the cast fails.
		case MsgHandler.MSG_NEW_REPORT: {
			Report rep = (Report) obj;
			// A null listener is allowed; reports arriving before setReportListener is called are
			// dropped.
			if (null != mListener) {
				mListener.OnNewReport(rep.srcId, rep.longitude, rep.latitude, rep.height, rep.time);
			}
		}
			break;
		case MsgHandler.MSG_RECV_FKI:
		{
			// MSG_RECV_FKI is shared, so only FKI_WAA feedback is handled here and other
			// types are ignored.
			if (arg1 == MsgHandler.FKI_WAA) {
				BdFki fki = (BdFki) obj;
			
				if (null != mListener) {
					mListener.OnRecvFki(fki.result, fki.mailId);
				}
				}
			}
			break;
		case MsgHandler.MSG_STOP_REPORT: {
			if (null != mListener) {
				mListener.OnStopReport();
			}
		}
		default:
			break;
		}

	}

	
}
