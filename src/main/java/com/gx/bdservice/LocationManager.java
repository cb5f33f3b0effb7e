/*
 * Wraps the location part of the remote service: sending position requests, stopping repeated
 * positioning, and relaying incoming fixes and feedback to one app listener. Its ILocListener stub
 * runs on binder threads and only posts MSG_NEW_LOC, MSG_RECV_FKI tagged FKI_DWA, or MSG_STOP_LOC
 * to MsgHandler. OnBdMsg then receives them on MsgHandler's thread and calls LocationListener.
 * Because every manager shares that handler, OnBdMsg picks its own feedback out by the FKI_DWA tag
 * in arg1. The constructor registers with MsgHandler and release unregisters; BdService calls
 * both.
 */
package com.gx.bdservice;

import android.os.RemoteException;

//处理和位置策略相关的所有操作。
public final class LocationManager implements MsgHandler.MsgListener {
    private IRemoteService mService;
    private LocationListener mListener;

    //第一步注册listener
    public LocationManager(IRemoteService service) {
        // Kept for this manager's lifetime; BdService builds a new manager with the new binder on
        // each connection.
        mService = service;
        MsgHandler.getInstance().regMsgListener(this);
    }

    public void release() {
        MsgHandler.getInstance().unregListener(this);
    }


    public void setLocationListener(LocationListener l) {
        mListener = l;
    }

    /**
     * Registered with the service by BdService through getIListener.
     */
    private ILocListener mIListener = new ILocListener.Stub() {
        @Override
        public int OnNewLoc(int srcId, double longitude, double latitude,
                            double height, double segma, byte[] time, byte flag, byte kind)
                throws RemoteException {
            Location loc = new Location(srcId, longitude, latitude, height,
                    segma, time, flag, kind);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_NEW_LOC, 0, 0, loc)
                    .sendToTarget();
            return 0;
        }

        @Override
        public int OnNewFki(int result) throws RemoteException {
            // Only the result code is known for location feedback, so mail id and package fields
            // are 0.
            BdFki fki = new BdFki(result, 0, 0, 0);
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_RECV_FKI,
                    MsgHandler.FKI_DWA, 0, fki).sendToTarget();
            return 0;
        }

        @Override
        public void OnStopLoc() throws RemoteException {
            // A boxed Integer 0 goes in obj, but OnBdMsg ignores the payload for this type.
            MsgHandler.getInstance().obtainMessage(MsgHandler.MSG_STOP_LOC,
                    0, 0, 0).sendToTarget();
        }
    };

    public ILocListener getIListener() {
        return mIListener;
    }


    /**
     * 发送定位申请
     * @param urge 紧急定位
     * @param type 定位申请种类
     * @param freq 定位频度
     * @param altitude 高程
     * @param antHeight 天线高
     * @param pressure 气压
     * @param temperature 温度
     * @return 服务不可用或出错时为-3
     */
    public int sendLocationCmd(byte urge, byte type, int freq, int altitude,
                               int antHeight, int pressure, int temperature) {
        // Any other return value is whatever sendPosCmd returns, passed through unchanged.
        if (mService == null) {
            return -3;
        }
        try {
            return mService.sendPosCmd(urge, type, freq, altitude, antHeight, pressure, temperature);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -3;
    }


    //停止定位指令，主要是为了终止多次定位状态
    public void stopLocation() {
        // Does nothing when not connected; a failed call is only printed.
        if (mService == null) {
            return;
        }
        try {
            mService.stopLoc();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnBdMsg(int msg, int arg, Object data) {
        switch (msg) {
            case MsgHandler.MSG_NEW_LOC:
                // Posted only by mIListener, always with a Location.
                Location loc = (Location) data;
                if (mListener != null) {
                    mListener.OnNewLocation(loc.srcId, loc.longitude, loc.latitude,
                            loc.height, loc.segma, loc.time, loc.flag, loc.kind);
                }
                break;
            case MsgHandler.MSG_RECV_FKI:
                // MSG_RECV_FKI is shared with MailManager, so only feedback tagged FKI_DWA is
                // handled here.
                if (arg == MsgHandler.FKI_DWA) {
                    BdFki fki = (BdFki) data;
                    if (mListener != null) {
                        mListener.OnRecvFki(fki.result);
                    }
                }
                break;
            case MsgHandler.MSG_STOP_LOC:
                if (mListener != null) {
                    mListener.OnStopLoc();
                }
                break;
            default:
                break;
        }
    }

    //定位监听器
    public interface LocationListener {
        //收到定位信息
        void OnNewLocation(int srcId, double longitude, double latitude,
                           double height, double segma, byte[] time, byte flag, byte kind);

        //返回定位状态的监听器
        void OnRecvFki(int result);

        //结束北斗定位
        void OnStopLoc();
    }

    //定位信息封装
    public class Location {
        public int srcId;
        public double longitude;
        public double latitude;
        public double height;
        public double segma;
        public byte[] time;
        public byte flag;
        public byte kind;

        /**
         * Fields are copied straight from OnNewLoc; time keeps the service's byte array rather
         * than a copy.
         */
        public Location(int srcId, double longitude, double latitude,
                        double height, double segma, byte[] time, byte flag, byte kind) {
            this.srcId = srcId;
            this.longitude = longitude;
            this.latitude = latitude;
            this.height = height;
            this.segma = segma;
            this.time = time;
            this.flag = flag;
            this.kind = kind;
        }
    }
}
