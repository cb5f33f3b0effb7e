package com.gx.bdservice;

interface IReportListener {
    int OnNewReport(int srcId, double l, double b, double h, in byte[] t);
    int OnNewFki(int result, int id);
    void OnStopReport();
}
