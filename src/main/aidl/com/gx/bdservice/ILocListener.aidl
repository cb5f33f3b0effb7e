package com.gx.bdservice;

interface ILocListener {
    int OnNewLoc(int srcId, double longitude, double latitude, double height, double segma, in byte[] time, byte flag, byte kind);
    int OnNewFki(int result);
    void OnStopLoc();
}
