/*
 * Result of the terminal change search that DbUpdateService posts. data lists, for each terminal,
 * its ids, card, IMEI, region codes, address, type, owner, card type and creation time, and every
 * entry is handed to TerminalDao.updateCard. Every field is a string except updateDateTime, which
 * is numeric.
 */
package cn.selvafen.carnavi.entity;

import java.util.List;

/**
 * 服务器上某时间之后变更的终端
 */
public class TerminalUpdate {
    private List<DataBean> data;

    /**
     * Null when the response has no data key; DbUpdateService checks for this before it loops over
     * the list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String terminalId;
        private String parentId;
        private String compassCard;
        private String imei;
        private String provinceCode;
        private String cityCode;
        private String districtCode;
        private String townShipcode;
        private String address;
        private String terminalType;
        private String realName;
        private String mobile;
        private String cardType;
        private String createDateTime;
        /** 毫秒时间戳 */
        private long updateDateTime;

        public String getTerminalId() {
            return terminalId;
        }

        public String getParentId() {
            return parentId;
        }

        public String getCompassCard() {
            return compassCard;
        }

        public String getImei() {
            return imei;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getTownShipcode() {
            return townShipcode;
        }

        public String getAddress() {
            return address;
        }

        public String getTerminalType() {
            return terminalType;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCreateDateTime() {
            return createDateTime;
        }

        /**
         * A long, so millisecond stamps beyond int range survive, and CheckUtil.DateToStr can
         * format one as yyyy-MM-dd HH:mm:ss.
         */
        public long getUpdateDateTime() {
            return updateDateTime;
        }
    }
}
