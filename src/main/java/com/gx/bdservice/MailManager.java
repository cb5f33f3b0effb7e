/*
 * Wraps the messaging part of the remote service: sending mail, sending communication queries,
 * checking message length and store counts, and relaying incoming mail, query receipts and
 * feedback. Its IMailListener stub runs on binder threads. There it asks the optional UseCallback
 * whether a new mail is used, returns that answer to the service, and posts mail, receipts and
 * feedback to MsgHandler. OnBdMsg receives them on MsgHandler's thread and splits them between
 * MailListener and TxcxListener, telling send feedback from query feedback by the FKI_TXA or
 * FKI_CXA tag in arg1. The stub also holds the mail level set at construction, which the service
 * can read back.
 */
package com.gx.bdservice;

import android.os.RemoteException;
import android.util.Log;

public final class MailManager implements MsgHandler.MsgListener {
    private IRemoteService mService;
    private MailListener mListener;
    private TxcxListener mCxListener;
    private UseCallback mUseCallback;

    private IMailListener mIListener = new IMailListener.Stub() {
        // Set once from the constructor through setListenerLevel and read by the service through
        // getMailLevel.
        private int mLevel;

        @Override
        public int OnNewMail(int destId, String mailMsg) throws RemoteException {
            // 0 means not used and 1 means UseCallback claimed the mail; this answer goes back to
            // the service synchronously, and isUsed runs on the binder thread, not MsgHandler's.
            int res = 0;
            if (mUseCallback != null) {
                if (mUseCallback.isUsed(mailMsg)) {
                    res = 1;
                }
            }
            // The mail is posted whatever UseCallback answered, so MailListener sees every mail.
            Mail mail = new Mail(destId, mailMsg);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_NEW_MAIL, 0, 0, mail)
                    .sendToTarget();
            return res;
        }

        @Override
        public void setMailLevel(int level) throws RemoteException {
            mLevel = level;
        }

        @Override
        public int getMailLevel() throws RemoteException {
            return mLevel;
        }

        @Override
        public int OnNewFki(int result, int nres, int nPacks, int nPid)
                throws RemoteException {
            // nres becomes mailId, nPacks pkgCnt and nPid pkgNo, which OnBdMsg later hands to
            // MailListener.OnRecvFki in that order.
            BdFki fki = new BdFki(result, nres, nPacks, nPid);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_RECV_FKI,
                    MsgHandler.FKI_TXA, 0, fki).sendToTarget();
            return 0;
        }

        @Override
        public int OnNewTxhz(byte nSum, int hzr, byte[] times)
                throws RemoteException {
            // Hzr trims the count to at most five entries and to the whole groups that times
            // holds.
            Hzr hz = new Hzr(nSum, hzr, times);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_NEW_TXCX, 0, 0, hz).sendToTarget();
            return 0;
        }

        @Override
        public int OnNewHzFki(int result) throws RemoteException {
            // Query feedback carries only a result and is tagged FKI_CXA so it reaches
            // TxcxListener.
            BdFki fki = new BdFki(result, 0, 0, 0);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_RECV_FKI,
                    MsgHandler.FKI_CXA, 0, fki).sendToTarget();
            return 0;
        }
    };

    //第一步，注册listener
    public MailManager(IRemoteService service, int level) {
        mService = service;
        // mIListener already exists here because field initializers run before the constructor
        // body; this is a plain call on the local stub, which only stores the level.
        setListenerLevel(level);
        MsgHandler.getInstance().regMsgListener(this);
    }

    public void release() {
        MsgHandler.getInstance().unregListener(this);
    }


    public void setMailListener(MailListener l) {
        mListener = l;
    }

    public void setTxcxListener(TxcxListener l) {
        mCxListener = l;
    }

    public IMailListener getIListener() {
        return mIListener;
    }

    //设置报文模块的等级
    private void setListenerLevel(int level) {
        try {
            mIListener.setMailLevel(level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    //发送报文
    public int sendMail(int destId, String msg, byte fast, int mailId) {
        // 0 comes back both when not connected and when the call throws, the same as a 0 reply
        // from putMail.
        if (mService == null) {
            return 0;
        }
        try {
            return mService.putMail(destId, msg, fast, mailId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //发送通信查询指令
    public int sendCxCmd(int usrId, byte kind, byte count, byte style) {
        // -3 marks not connected or a failed call, the same convention as
        // LocationManager.sendLocationCmd.
        if (mService == null) {
            return -3;
        }
        try {
            return mService.sendMailSearchCmd(usrId, kind, count, style);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -3;
    }

    //检测是否数据超出总长度
    public boolean canPutIn(String msg) {
        // false when not connected or when the remote call throws.
        boolean val = false;
        if (mService != null) {
            try {
                val = mService.canPutIn(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    //当前存储器里面消息的个数
    public int getMailCount() {
        // -1 means not connected, while a failed remote call gives 0.
        if (mService == null) {
            return -1;
        }
        int cnt = 0;
        try {
            cnt = mService.getMailCnt();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    //允许最大存储消息个数
    public int getMaxMailCount() {
        // Same convention as getMailCount: -1 when not connected, 0 when the call throws.
        if (mService == null) {
            return -1;
        }
        int cnt = 0;
        try {
            Log.d("ok", "" + mService.getMaxMail());
            cnt = mService.getMaxMail();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d("err", String.valueOf(e.getMessage()));
        }
        return cnt;
    }

    public void setUseCallback(UseCallback l) {
        mUseCallback = l;
    }

    @Override
    public void OnBdMsg(int msg, int arg, Object data) {
        switch (msg) {
            case MsgHandler.MSG_NEW_MAIL:
                Mail mail = (Mail) data;
                if (mListener != null) {
                    mListener.OnNewMail(mail.destId, mail.mailMsg);
                }
                break;
            case MsgHandler.MSG_RECV_FKI:
                // Send feedback goes to MailListener with all four fields and query feedback to
                // TxcxListener with the result only; other tags, such as FKI_DWA, are left to
                // LocationManager.
                if (arg == MsgHandler.FKI_TXA) {
                    BdFki fki = (BdFki) data;
                    if (mListener != null) {
                        mListener.OnRecvFki(fki.result, fki.mailId, fki.pkgCnt, fki.pkgNo);
                    }
                } else if (arg == MsgHandler.FKI_CXA) {
                    BdFki fki = (BdFki) data;
                    if (mCxListener != null) {
                        mCxListener.OnRecvFki(fki.result);
                    }
                }
                break;
            case MsgHandler.MSG_NEW_TXCX:
                // Posted only by OnNewTxhz, always with an Hzr.
                Hzr hzr = (Hzr) data;
                if (mCxListener != null) {
                    mCxListener.OnNewTxcx(hzr);
                }
                break;
            default:
                break;
        }
    }

    //是否使用消息判断接口
    public interface UseCallback {
        /**
         * Runs on a binder thread inside OnNewMail, so its answer is awaited by the service and it
         * must not touch Android views.
         */
        boolean isUsed(String msg);
    }

    //监听回掉函数
    public interface MailListener {
        void OnNewMail(int destId, String mailMsg);

        void OnRecvFki(int result, int nres, int nPacks, int nPid);
    }

    //北斗lib报文所用到监听函数
    public interface TxcxListener {
        void OnNewTxcx(Hzr hzr);

        void OnRecvFki(int result);
    }

    //包装内容
    public class Mail {
        public int destId;
        public String mailMsg;

        public Mail(int destId, String mailMsg) {
            this.destId = destId;
            this.mailMsg = mailMsg;
        }
    }

    //包装内容
    public class Hzr {
        public byte count;
        public int destId;
        public Time[] time = new Time[5];//最大五个

        //每组时间占4个字节
        public Hzr(byte count, int destId, byte[] bytes) {
            // Clamps count to 0..5, then to the whole 4-byte groups in bytes; for example count 7
            // with 10 bytes gives min(7,5)=5, then min(5,10/4=2)=2 entries.
            int n = Math.min(Math.max((int) count, 0), time.length);
            n = bytes == null ? 0 : Math.min(n, bytes.length / 4);
            // count is rewritten to the number of entries actually filled, so time[count] onward
            // stays null.
            this.count = (byte) n;
            this.destId = destId;
            for (int i = 0; i < n; i++) {
                time[i] = new Time(bytes, i * 4);
            }
        }

        //回执与发送时间
        public class Time {
            public byte AnswerHour;
            public byte AnswerMin;
            public byte SendHour;
            public byte SendMin;

            /**
             * Reads four bytes from start in the order answer hour, answer minute, send hour, send
             * minute.
             */
            public Time(byte[] bytes, int start) {
                AnswerHour = bytes[start];
                AnswerMin = bytes[start + 1];
                SendHour = bytes[start + 2];
                SendMin = bytes[start + 3];
            }
        }
    }


}
