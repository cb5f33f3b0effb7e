/* Stand-in for the Baidu location SDK: how often fixes come; the other options need nothing here. */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan = 1000;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
