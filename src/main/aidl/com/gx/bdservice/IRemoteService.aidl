package com.gx.bdservice;

import com.gx.bdservice.IMailListener;
import com.gx.bdservice.ILocListener;
import com.gx.bdservice.IReportListener;
import com.gx.bdservice.IBeamListener;
import com.gx.bdservice.IExtraCmdListener;

interface IRemoteService {
    void addOnNewMailListener(IMailListener l);
    void removeOnNewMailListener(IMailListener l);
    void addOnNewLocListener(ILocListener l);
    void removeOnNewLocListener(ILocListener l);
    void addOnNewReportListener(IReportListener l);
    void removeOnNewReportListener(IReportListener l);
    void addOnBeamChangeListener(IBeamListener l);
    void removeOnBeamChangeListener(IBeamListener l);
    void addOnExtraCmdListener(IExtraCmdListener l);
    void removeOnExtraCmdListener(IExtraCmdListener l);
    int[] getCardInfo();
    List<String> getVersion();
    boolean canPutIn(String msg);
    int putMail(int destId, String msg, byte fast, int mailId);
    int getMailCnt();
    int getMaxMail();
    int sendMailSearchCmd(int usrId, byte kind, byte count, byte style);
    int sendPosCmd(byte urge, byte type, int freq, int altitude, int antHeight, int pressure, int temperature);
    void stopLoc();
    int sendReportCmd(byte type, int destId, int freq, double height);
    void stopReport();
    void setSilent(boolean bSilent);
    boolean sendExtraCommand(int funNo, String cmd);
}
