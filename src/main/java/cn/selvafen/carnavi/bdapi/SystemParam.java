/*
 * Holds the static state shared by the BD messaging code, together with its constant codes, log
 * helpers and two calls into the BdService client. getICID copies the card's parameters into
 * DestID, Freq, Grade and Encrypt. sendMail queues a message and appends a Message record to
 * messageList, the list SmsService searches when a status report arrives. BDServiceConnect is set
 * by SmsService on connect and disconnect, and it gates sendMail.
 */
package cn.selvafen.carnavi.bdapi;

import android.content.Context;
import android.util.Log;

import com.gx.bdservice.BdService;
import com.gx.bdservice.MailManager;

import java.util.ArrayList;

public class SystemParam {
	public static boolean  BDServiceConnect = false;
	private static final String tag = "bddx";
	public static MailManager mBDMailManager = null;	  
	 
	public static int  SMS_MAX_COUNT = 1;
	public static int  SEND_COUNT = 0;
	   
	public static int  DestID = 0;
	public static int  Freq   = 60;
	public static int  Grade  = 1;	
	public static int  Encrypt = 0;
	
	public static int currentThreadID = 0;
	
	/**
	 * Grows by one record for each message that sendMail accepts.
	 */
	public static ArrayList<Message> messageList = new ArrayList<Message>();

	public static final String Hander_Key = "Message";
	public static final String Hander_Key_ThreadID = "threadID";
	public static final String Hander_Key_Fki = "fki";
	public static final String Hander_Key_Txhz = "txhz";
	public static final int Hander_What_Receiver = 0;
	public static final int Hander_What_Session_Detail = 1;
	public static final int Hander_What_New_SMS = 2;
	public static final int Hander_What_Export_Sms = 3;
	public static final int Hander_What_Import_Sms = 4;
	public static final int Hander_What_New_Military_Sms = 5;
	public static final int Hander_What_Receive_Sms = 6;
	public static final int Hander_What_Receive_LocReport = 7;
	public static final int Hander_What_Receive_Location = 8;
	public static final int Msg_TXR = 1;
	public static final int Msg_FKI = 2;
	
	public static final int SMS_TYPE_COME = 0x00;
	public static final int SMS_TYPE_TO = 0x01;
	public static final int SMS_TYPE_TEMP = 0x02;
	
	public static final int SMS_READ = 0x01;
	public static final int SMS_NOT_READ = 0x00;
	public static final int RESULT_OK = 0x00;
	public static final int RESULT_FAILD = -3;
	
	public static final String Hander_Key_Refresh = "refresh";
	public static final String Hander_Key_Show_Sms = "show_sms";
	
	/**
	 * 0 and 1 coincide with FKI_OK and FKI_FAILD, which lets SmsService forward those report codes
	 * unchanged.
	 */
	public static final int SMS_STATUS_SUCESSFUL = 0;
	public static final int SMS_STATUS_FAILED = 1;
	public static final int SMS_STATUS_SENDING = 2;
	public static final int SMS_STATUS_TIMEOUT = 3;
	public static final int SMS_STATUS_CANCEL = 4;
	
	public static final int FKI_OK				= 0;
	public static final int FKI_FAILD			= 1;
	public static final int FKI_FAILD_RESTRAIN				= 2;//系统抑制
	public static final int FKI_FAILD_SILENT				= 3;//无线静默
	public static final int FKI_OUT_TIME				= 4;//发送超时
	public static final int FKI_CANCEL				= 5;//发送取消
	
	public final static int RESULT_FAILD_SILENT = -1;//主机静默中
	public final static int RESULT_FAILD_DISCONNECT = -2;//与主机连接已断开
	
	public static final byte LOC_RDSS_HAS_HEIGHT = 0;
	public static final byte LOC_RDSS_NO_HEIGHT  = 1;
	
	public static final int LEVEL = 0;
	
	public static void LOGD(String sLog)
	{
		Log.d(tag,sLog);
	}
	
	public static void LOGE(String sLog)
	{
		Log.e(tag, sLog);
	}
	
	/**
	 * 获取ICID信息
	 */
	public static int getICID()
	{
		BdService.BDCard mBDCard = BdService.getInstance().getBdCardInfo();
		if(mBDCard != null)
		{	
			// Card values are copied only when the card id is nonzero and the level is from 1 to
			// 4. Otherwise the previous values stay, starting at 0, 60, 1 and 0.
			if((mBDCard.nCardID != 0)&&(mBDCard.nLevel > 0 && mBDCard.nLevel <= 4))
			{
				DestID = mBDCard.nCardID;			
				Freq = mBDCard.nFreq;	
				Grade = mBDCard.nLevel;
				Encrypt = mBDCard.nEncrypt;			
			}
		}
		LOGD("DestID="+DestID+" Freq="+Freq+" Grade="+Grade+" Encrypt="+Encrypt);
		// Returns DestID whether or not this call updated it.
		return DestID;
	}
	
	/**
	 * 通过BDService发送短信
	 * @param context :上下文对象
	 * @param destId :接收北斗id
	 * @param content ：短信息内容
	 * @param mailID ：短信记录id
	 * @return 短信息发送结果
	 */
	public static int sendMail(Context context,int mailID,int destId,String content)
	{
		int nRet;
		// Without a connection nothing is queued and -1 (RESULT_FAILD_SILENT) is returned.
		if(BDServiceConnect)
		{
			mBDMailManager = BdService.getInstance().getMailManager();
			// canPutIn decides whether the content fits in the client's queue. When it fits, the
			// result is the queue's mail count after adding; when it does not, the result is 100.
			boolean bPut = mBDMailManager.canPutIn(content);
			if(bPut)
			{
				// The value returned by the client's sendMail is stored in the record along with
				// the caller's mailID, the current Grade and the send time.
				messageList.add(new Message(mailID, mBDMailManager.sendMail(destId, content, (byte)1, mailID), content, Grade, System.currentTimeMillis()));
				nRet = mBDMailManager.getMailCount();
			}				
			else
				nRet = 100;//队列满
		}
		else
			nRet = RESULT_FAILD_SILENT;//主机静默
		return nRet;
	}
	
	public static String getResultString(int result)
	{
		String strError = "";
		// Maps the two negative failure codes to a text suffix that starts with a comma, for
		// appending to a message; every other code gives an empty string.
		switch(result)
		{
		case RESULT_FAILD_SILENT:
			strError = ",主机静默中";
			break;
		case RESULT_FAILD_DISCONNECT:
			strError = ",与主机连接已断开";
			break;
		default:
			break;
		}
		return strError;
	}
}
