package com.gx.bdservice;

interface IMailListener {
    int OnNewMail(int destId, String mailMsg);
    void setMailLevel(int level);
    int getMailLevel();
    int OnNewFki(int result, int nres, int nPacks, int nPid);
    int OnNewTxhz(byte nSum, int hzr, in byte[] times);
    int OnNewHzFki(int result);
}
