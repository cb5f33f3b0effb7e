/*
 * Carries one feedback result from the device service, with the mail id, package count and package
 * number it refers to; the constants give the result codes.
 */
package com.gx.bdservice;

public class BdFki {
    public int result;
    /**
     * Location and query feedback pass 0 here and in both package fields.
     */
    public int mailId;
    public int pkgCnt;
    public int pkgNo;

    /**
     * 成功。
     */
    public final static int FKI_OK = 0;
    /**
     * 失败。
     */
    public final static int FKI_FAILD = 1;
    /**
     * 限制传送。
     */
    public final static int FKI_FAILD_RESTRAIN = 2;
    /**
     * 此次申请是静默申请。
     */
    public final static int FKI_FAILD_SILENT = 3;
    /**
     * 请求超时。
     */
    public final static int FKI_OUT_TIME = 4;
    /**
     * 指令撤销。
     */
    public final static int FKI_FAILD_CANCEL = 5;

    public BdFki(int result, int mailId, int pkgCnt, int pkgNo) {
        this.result = result;
        this.mailId = mailId;
        this.pkgCnt = pkgCnt;
        this.pkgNo = pkgNo;
    }
}
