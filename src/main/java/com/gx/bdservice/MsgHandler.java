/*
 * Process-wide handler that relays posted service events to every registered listener in
 * registration order. Binder callbacks call obtainMessage with a MSG_ type in what, an extra int
 * in arg1 (an FKI_ tag for MSG_RECV_FKI) and a payload in obj. handleMessage runs on the Looper of
 * the thread that first called getInstance, because the no-argument Handler constructor binds to
 * it. It hands all three values to each listener, which picks out its own types.
 */
package com.gx.bdservice;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MsgHandler extends Handler {
    public final static int MSG_NEW_MAIL = 0;//接受新信息
    public final static int MSG_NEW_LOC = 1;//新定位信息
    public final static int MSG_NEW_REPORT = 2;//接受新报告
    public final static int MSG_BEAM_CHANGE = 3;//波束发生了变化
    public final static int MSG_RECV_FKI = 4;
    public final static int MSG_SEND_CHANGE = 5;//用做service中使用
    public final static int MSG_NEW_TXCX = 6;//通信查询回执
    public final static int MSG_EXTRA_CMD = 7;//额外命令
    public final static int MSG_STOP_LOC = 8;
    public final static int MSG_STOP_REPORT = 9;

    public final static int FKI_OTHER = 0;
    public final static int FKI_DWA = 1;
    public final static int FKI_TXA = 2;
    public final static int FKI_WAA = 3;
    public final static int FKI_CXA = 4;

    private ArrayList<MsgListener> mListeners = new ArrayList<MsgListener>();

    private static MsgHandler mInstance;

    @Override
    public void handleMessage(Message msg) {
        for (final MsgListener l : mListeners) {
            l.OnBdMsg(msg.what, msg.arg1, msg.obj);
        }
    }

    public static MsgHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MsgHandler();
        }
        return mInstance;
    }

    /**
     * Only drops the singleton reference; listeners and queued messages stay with the old
     * instance.
     */
    public void destroy() {
        mInstance = null;
    }

    public void regMsgListener(MsgListener l) {
        mListeners.add(l);
    }

    public void unregListener(MsgListener l) {
        mListeners.remove(l);
    }


    //封装监听函数
    public interface MsgListener {
        public void OnBdMsg(int msg, int arg, Object data);
    }
}
