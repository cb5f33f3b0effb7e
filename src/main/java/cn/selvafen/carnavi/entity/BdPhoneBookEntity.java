/*
 * Mutable holder for one BeiDou phone-book entry: card number, region codes from province down to
 * township, real name and mobile number, all kept as strings.
 */
package cn.selvafen.carnavi.entity;

/**
 * 北斗通讯录的一条终端
 */
public class BdPhoneBookEntity {
    /**
     * The card is a string, the same form CheckUtil.bd_Card returns and
     * UIHelper.showBdTextActivity takes.
     */
    private String compasscard;
    private String provincecode;
    private String citycode;
    private String districtcode;
    private String townshipcode;
    private String realname;
    private String mobile;

    public String getCompasscard() {
        return compasscard;
    }

    public void setCompasscard(String compasscard) {
        this.compasscard = compasscard;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setDistrictcode(String districtcode) {
        this.districtcode = districtcode;
    }

    public void setTownshipcode(String townshipcode) {
        this.townshipcode = townshipcode;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
