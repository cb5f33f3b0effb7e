/*
 * Singleton client that binds to the device's remote service and then builds the mail, location
 * and report managers around the binder. Along with them it registers the managers' callbacks and
 * its own beam and extra-command callbacks. Remote callbacks arrive on binder threads. Each one
 * wraps its arguments and posts them to the shared MsgHandler, whose handleMessage passes them to
 * every registered MsgListener, including this class and each manager. OnBdMsg then forwards beam,
 * on/off status and extra-command messages to whichever app listener is set. Use runs getInstance,
 * bindBdService, wait for OnBdServiceConnected, use the managers, then destroy; the manager
 * getters return null until the first connection.
 */
package com.gx.bdservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class BdService implements MsgHandler.MsgListener {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each remote call in
     * this class checks it first.
     */
    IRemoteService mService = null;
    private Context mContext;

    private MailManager mMailManager;
    private LocationManager mLocationManager;
    private ReportManager mReportManager;

    private OnConnectListener mConnectListener;
    private OnBeamChangeListener mBeamListener;
    private OnLaunchChangeListener mLaunchListener;
    private ExtraCmdListener mExtraCmdListener;
    /**
     * The same object is passed to bindService and to unbindService in destroy, which is what ties
     * the two together.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d("lib", "onconnected");
            mService = IRemoteService.Stub.asInterface(service);

            // A fresh set of managers is built on each connection, and each one registers itself
            // with MsgHandler in its constructor.
            mLocationManager = new LocationManager(mService);
            // mMailLevel was stored by bindBdService before binding, so it is already set when
            // this runs.
            mMailManager = new MailManager(mService, mMailLevel);
            mReportManager = new ReportManager(mService);

            // Runs before the remote listeners below are added, so code in OnBdServiceConnected
            // can already reach the managers and set their app listeners.
            if (mConnectListener != null) {
                mConnectListener.OnBdServiceConnected();
            }

            // A RemoteException skips the remaining registrations, while those already added stay
            // in place.
            try {
                mService.addOnNewMailListener(mMailManager.getIListener());
                mService.addOnBeamChangeListener(mIBeamListener);
                mService.addOnExtraCmdListener(mIExtraCmdListener);
                mService.addOnNewLocListener(mLocationManager.getIListener());
                mService.addOnNewReportListener(mReportManager.getIListener());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Only this class's mService is cleared; each manager keeps its own binder reference.
        public void onServiceDisconnected(ComponentName className) {
            Log.d("lib", "ondisconnected");
            if (mConnectListener != null) {
                mConnectListener.OnBdServiceDisconnected();
            }
            mService = null;
        }
    };
    /**
     * Mail level handed to each new MailManager on connection; set by bindBdService.
     */
    private int mMailLevel;

    /**
     * Runs on a binder thread, so it only packs the data and posts it to MsgHandler; the returned
     * 0 goes back to the service.
     */
    private IBeamListener mIBeamListener = new IBeamListener.Stub() {
        @Override
        public int OnBeamChange(int main, int slave, byte[] beams)
                throws RemoteException {
            BeamInfo beam = new BeamInfo(main, slave, beams);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_BEAM_CHANGE,
                    0, 0, beam).sendToTarget();
            return 0;
        }

        @Override
        public int OnStatusChange(int status) throws RemoteException {
            // The status travels in arg1 with no object, and OnBdMsg hands it to the launch
            // listener.
            MsgHandler.getInstance().obtainMessage(
                    MsgHandler.MSG_SEND_CHANGE, status, 0, null)
                    .sendToTarget();
            return 0;
        }

    };

    private IExtraCmdListener mIExtraCmdListener = new IExtraCmdListener.Stub() {
        @Override
        public int OnExtraCmd(int fun, byte[] cmd) throws RemoteException {
            // The function number goes in arg1 and the raw bytes in obj; turning them into a
            // String happens later in OnBdMsg on MsgHandler's thread.
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_EXTRA_CMD,
                    fun, 0, cmd).sendToTarget();
            return 0;
        }
    };

    /**
     * Cleared by destroy, so the next getInstance builds a fresh instance that registers with
     * MsgHandler again and has no listeners set.
     */
    private static BdService mInstance = null;

    //得到管理所连接的listener
    public void setOnConnectListener(OnConnectListener l) {
        mConnectListener = l;
    }

    /**
     * The first call runs the constructor, which may create MsgHandler on the calling thread, so
     * that thread needs a Looper.
     */
    public static BdService getInstance() {
        if (mInstance == null) {
            mInstance = new BdService();
        }
        return mInstance;
    }

    /**
     * 设置波束变化监听回掉
     * @param changeListener
     */
    public void setBeamChangeListener(OnBeamChangeListener changeListener) {
        this.mBeamListener = changeListener;
    }

    /**
     * 获得额外命令监听回掉
     * @param listener
     */
    public void setExtraCmdListener(ExtraCmdListener listener) {
        this.mExtraCmdListener = listener;
    }

    /**
     * Registering here means OnBdMsg receives every MsgHandler message, including mail and
     * location ones it ignores.
     */
    private BdService() {
        MsgHandler.getInstance().regMsgListener(this);
    }

    /**
     * 设置当前开关机状态回掉
     * @param listener
     */
    public void setLaunchChangeListener(OnLaunchChangeListener listener) {
        this.mLaunchListener = listener;
    }

    /**
     * 绑定服务，从中获得管理
     * @param context
     * @param level
     * @return
     */
    public boolean bindBdService(Context context, int level) {
        // Kept so destroy can call unbindService on the same context.
        mContext = context;
        mMailLevel = level;
        // Binds by the action string equal to the AIDL interface name, in the device service's
        // package (an implicit service Intent is refused). The result only says
        // whether the bind request was accepted; the connection arrives later in
        // onServiceConnected.
        return context.bindService(new Intent(IRemoteService.class.getName()).setPackage("com.gx.bdservice"),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Remote listeners are removed only while connected. The service is unbound once bindBdService
     * has been called, and the managers are released either way, because each registered with
     * MsgHandler on its own.
     */
    public void destroy() {
        if (mService != null) {
            try {
                mService.removeOnNewMailListener(mMailManager.getIListener());
                mService.removeOnNewLocListener(mLocationManager.getIListener());
                mService.removeOnNewReportListener(mReportManager.getIListener());
                mService.removeOnBeamChangeListener(mIBeamListener);
                mService.removeOnExtraCmdListener(mIExtraCmdListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mContext != null) {
            mContext.unbindService(mConnection);
        }

        MsgHandler.getInstance().unregListener(this);
        // 未连接过服务时这些管理对象尚未创建
        if (mLocationManager != null) {
            mLocationManager.release();
        }
        if (mMailManager != null) {
            mMailManager.release();
        }
        if (mReportManager != null) {
            mReportManager.release();
        }

        mInstance = null;
    }

    /**
     * 静默设置
     * @param bSilent 是否静默 true静默，false取消静默
     * @return
     */
    public boolean setSilent(boolean bSilent){
        // Returns false when not connected or when the remote call fails.
        if (mService == null) {
            return false;
        }
        try {
            mService.setSilent(bSilent);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 发送额外命令
     * @param funNo 命令
     * @param cmd 参数
     * @return
     */
    public boolean sendExtraCmd(int funNo, String cmd) {
        // Stays false both when not connected and when the call throws, so callers cannot tell
        // those apart from a false reply.
        boolean val = false;
        if (mService != null) {
            try {
                val = mService.sendExtraCommand(funNo, cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    //获取自身信息
    public BDCard getBdCardInfo() {
        // Null is returned when not connected and also when the remote call throws.
        BDCard card = null;
        if (mService == null) {
            return null;
        }
        try {
            int[] list = mService.getCardInfo();
            card = new BDCard(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return card;
    }

    /**
     * 获取自身内部版本号
     * @return
     */
    public BDVersion getBdDeviceVersion() {
        BDVersion bv = null;
        if (mService == null) {
            return null;
        }
        try {
            List<String> list = mService.getVersion();
            bv = new BDVersion(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bv;
    }

    //得到报文相关的所有操作封装
    public MailManager getMailManager() {
        return mMailManager;
    }

    //得到定位相关的所有操作封装
    public LocationManager getLocationManager() {
        return mLocationManager;
    }

    //得到通播相关的所有操作封装
    public ReportManager getReportManager() {
        return mReportManager;
    }

    @Override
    public void OnBdMsg(int msgType, int arg, Object data) {
        // Types not listed here, such as mail and location, are handled by the managers and fall
        // through untouched.
        switch (msgType) {
            case MsgHandler.MSG_BEAM_CHANGE:
                // MSG_BEAM_CHANGE is posted only by mIBeamListener, always with a BeamInfo.
                BeamInfo beam = (BeamInfo) data;
                if (mBeamListener != null) {
                    mBeamListener.OnBeamChange(beam.mainBeam, beam.slaveBeam, beam.beams);
                }
                break;
            case MsgHandler.MSG_SEND_CHANGE:
                if (mLaunchListener != null) {
                    mLaunchListener.OnLaunchChanged(arg);
                }
                break;
            case MsgHandler.MSG_EXTRA_CMD:
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android; a null payload stays null.
                if (mExtraCmdListener != null) {
                    // 命令内容以字节数组形式投递
                    mExtraCmdListener.OnExtraCmd(arg, data == null ? null : new String((byte[]) data));
                }
                break;
        }
    }


    //额外命令接口声明
    public interface ExtraCmdListener {
        /**
         * Called on MsgHandler's thread with the decoded command text, or null when no bytes came.
         */
        void OnExtraCmd(int funNo, String cmd);
    }

    //得到北斗卡的信息
    public class BDCard {
        public int nCardID;
        public int nFreq;
        public int nLevel;
        public int nEncrypt;
        public int nBroadcast;
        public int nSerialNo;

        /**
         * Fields are read by position 0 to 5, so the array must hold at least six ints or this
         * throws ArrayIndexOutOfBoundsException.
         */
        public BDCard(int[] list) {
            nCardID = list[0];
            nFreq = list[1];
            nLevel = list[2];
            nEncrypt = list[3];
            nBroadcast = list[4];
            nSerialNo = list[5];
        }
    }

    //得到北斗卡相关的信息，内包
    public class BDVersion {
        public String vendor;
        public String modal;
        public String version;
        public String protocol;
        public String IDC;

        /**
         * Reads positions 0 to 4 as vendor, modal, version, protocol, IDC; a list shorter than
         * five throws IndexOutOfBoundsException.
         */
        public BDVersion(List<String> list) {
            vendor = list.get(0);
            modal = list.get(1);
            version = list.get(2);
            protocol = list.get(3);
            IDC = list.get(4);
        }
    }

    //波束状态信息
    public class BeamInfo {
        public int mainBeam;
        public int slaveBeam;
        public byte[] beams;

        /**
         * Stores the given array itself, so later changes to it show here.
         */
        public BeamInfo(int main, int slave, byte[] beams) {
            mainBeam = main;
            slaveBeam = slave;
            this.beams = beams;
        }
    }

    //服务绑定成功回掉
    public interface OnConnectListener {
        /**
         * ServiceConnection callbacks arrive on the main thread, so both methods run there.
         */
        void OnBdServiceConnected();

        void OnBdServiceDisconnected();
    }

    //北斗模块中的开关机监听回掉函数
    public interface OnLaunchChangeListener {
        /**
         * status is the value the service passed to OnStatusChange, unchanged.
         */
        void OnLaunchChanged(int status);
    }

    //beamchange监听回掉函数
    public interface OnBeamChangeListener {
        void OnBeamChange(int main, int slave, byte[] beams);
    }
}
