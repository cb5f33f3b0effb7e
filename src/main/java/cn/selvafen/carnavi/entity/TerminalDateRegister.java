/*
 * Result of looking up a terminal on the server, passed whole to TerminalActivity and
 * TerminalModifyActivity by UIHelper. result is a string flag, and data holds the registered
 * region codes, name and mobile number.
 */
package cn.selvafen.carnavi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器上登记的终端信息，result 为 "0" 时未注册
 */
public class TerminalDateRegister implements Serializable {
    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Also Serializable, because serializing the outer object writes this list too; an element
     * that could not be serialized would make the intent extra fail.
     */
    public static class DataBean implements Serializable {
        /**
         * With Gson-style parsing these upper-case names must match the keys exactly; a renamed
         * field stays null.
         */
        private String PROVINCECODE;
        private String CITYCODE;
        private String DISTRICTCODE;
        private String TOWNSHIPCODE;
        private String REALNAME;
        private String MOBILE;

        public String getPROVINCECODE() {
            return PROVINCECODE;
        }

        public String getCITYCODE() {
            return CITYCODE;
        }

        public String getDISTRICTCODE() {
            return DISTRICTCODE;
        }

        public String getTOWNSHIPCODE() {
            return TOWNSHIPCODE;
        }

        public String getREALNAME() {
            return REALNAME;
        }

        public String getMOBILE() {
            return MOBILE;
        }
    }
}
