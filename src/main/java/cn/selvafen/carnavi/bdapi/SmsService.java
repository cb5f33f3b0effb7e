/*
 * Runs as a sticky Android service that binds to the BdService client and relays its short-message
 * events to SmsReceive. Once the binding reports a connection, card parameters are loaded into
 * SystemParam and a mail listener is registered. New mail goes to SmsReceive.ReceiveMessage. Each
 * status report is matched to a record in SystemParam.messageList, shown as a toast, mapped to an
 * SMS status and passed on to SmsReceive.SendMessage. Connection state lives in the shared
 * SystemParam.BDServiceConnect flag, which onStartCommand checks to decide whether to bind again.
 */
package cn.selvafen.carnavi.bdapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.gx.bdservice.BdService;
import com.gx.bdservice.MailManager;

public class SmsService extends Service {
	private SmsReceive myReceive = null;
	private Context context = null;
	private int  nResult = 0;
	/**
	 * Record id matched by the most recent status report.
	 */
	private int  nRecordID = 0;
	/**
	 * Record id of a multi-part send that is still waiting for its last part; 0 means none is
	 * pending.
	 */
	private int  nlastRecordID = 0;

	private final IBinder mBinder = new smsBinder();
	public class smsBinder extends Binder {
		/**
		 * Lets a client in this package that bound through onBind reach the running service
		 * instance.
		 */
		SmsService getService() {
		      return SmsService.this;
		}
	}

	@Override
	public void onCreate() {
		// Every creation resets SMS_MAX_COUNT to 1.
		SystemParam.SMS_MAX_COUNT = 1;
		myReceive = SmsReceive.getInstance();
		this.context = this;
		SystemParam.LOGD("smsService onCreate()");
		ConnectBDService();
	}

	/** 
	 * 连接卡中心服务
	 */
	private void ConnectBDService()
	{
		BdService.getInstance().setOnConnectListener(new BdService.OnConnectListener(){
			@Override
			public void OnBdServiceConnected()
			{
				SystemParam.LOGD("smsService OnBdServiceConnected()");
				SystemParam.BDServiceConnect = true;
				SystemParam.getICID();
				initBdService();
			}
			@Override
			public void OnBdServiceDisconnected()
			{
				SystemParam.LOGD("smsService OnBdServiceDisconnected()");
				SystemParam.BDServiceConnect = false;
				// Clears the flag and tears down the BdService client, so the next onStartCommand
				// binds again.
				onDestroy();
			}	
		});
		BdService.getInstance().bindBdService(this, 0);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!SystemParam.BDServiceConnect)
			ConnectBDService();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;  
	}

	@Override
	public void onDestroy() {
		SystemParam.LOGD("smsService BdManager.getInstance().destroy()");
		SystemParam.BDServiceConnect = false;
		BdService.getInstance().destroy();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	/**
	 * 处理BDService回调
	 */
	private void initBdService() {
		// 短信息消息监听器设置
		BdService.getInstance().getMailManager().setMailListener(new MailManager.MailListener() {
			@Override   //新短信提示
			public void OnNewMail(int state, String newString) {
				myReceive.ReceiveMessage(0, state, newString);
			}
			@Override //状态回报，result（0成功，1失败，2系统抑制，3无线静默，4超时，5取消）
			public void OnRecvFki(int result, int mailID, int mailCount,
					int mailNumber) {
				SystemParam.LOGD("OnRecvFki fki="+result+"-"+mailID+"-"+mailNumber+"/"+mailCount);
				int id = 0;
				boolean flag = false;                    
				// Linear search: the first record whose returnID equals the report's mailID wins.
				// A report with no matching record is ignored entirely, with no toast and nothing
				// forwarded.
				int sms_count = SystemParam.messageList.size();
				if(sms_count > 0)
				{
					for(int i=0;i<sms_count;i++)
					{
						Message msg = SystemParam.messageList.get(i);
						if(msg.returnID == mailID)
						{
							id =  msg._id;
							nRecordID = id;
							flag = true;
							break;
						}
					}
				}
				if(flag)
				{
					// FKI_OK and FKI_FAILD pass through unchanged because they equal
					// SMS_STATUS_SUCESSFUL and SMS_STATUS_FAILED (0 and 1). Restrain 2 and silent
					// 3 become 1, timeout 4 becomes 3 and cancel 5 becomes 4. Any other code is
					// forwarded as is, with no toast.
					switch (result) {
					case SystemParam.FKI_OK:
						Toast.makeText(getBaseContext(),
								"短信发送成功", Toast.LENGTH_SHORT).show();
						break;
					case SystemParam.FKI_FAILD:
						Toast.makeText(getBaseContext(),
								"短信发送失败", Toast.LENGTH_SHORT).show();
						break;
					case SystemParam.FKI_FAILD_RESTRAIN:
						result = SystemParam.SMS_STATUS_FAILED;
						Toast.makeText(getBaseContext(),
								"系统抑制，短息发送失败", Toast.LENGTH_SHORT).show();
						break;
					case SystemParam.FKI_FAILD_SILENT:
						result = SystemParam.SMS_STATUS_FAILED;
						Toast.makeText(getBaseContext(),
								"无线静默，短信发送失败", Toast.LENGTH_SHORT).show();
						break;
					case SystemParam.FKI_OUT_TIME:
						result = SystemParam.SMS_STATUS_TIMEOUT;
						Toast.makeText(getBaseContext(),
								"短信发送超时", Toast.LENGTH_SHORT).show();
						break;
					case SystemParam.FKI_CANCEL:
						result = SystemParam.SMS_STATUS_CANCEL;
						Toast.makeText(getBaseContext(),
								"短信发送被取消", Toast.LENGTH_SHORT).show();
						break;
					}

					myReceive.SendMessage(SystemParam.Msg_FKI,id, result);
					// If a report for a different record arrives while an earlier multi-part send
					// is pending, the earlier record is reported as failed. Otherwise, with
					// mailCount 3, mailNumber 0 and 1 keep this record pending and mailNumber 2
					// clears it.
					if((nlastRecordID != 0) && (nRecordID != nlastRecordID))
					{
						nResult = SystemParam.SMS_STATUS_FAILED;
						myReceive.SendMessage(SystemParam.Msg_FKI,nlastRecordID, nResult);
						nlastRecordID = 0;
					}
					else if(mailCount> 1)
					{
						nResult = result;
						if(mailNumber == (mailCount-1))
						{
							nlastRecordID = 0;
						}
						else
						{
							nlastRecordID = nRecordID;
						}
					}
					else
					{
						nlastRecordID = 0;
					}
				}
			}
		});
	}

}
