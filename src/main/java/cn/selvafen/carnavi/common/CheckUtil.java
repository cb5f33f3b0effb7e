/*
 * Static helpers that parse numbers, read the local BeiDou card number from SystemParam, and check
 * phone numbers and message text.
 */
package cn.selvafen.carnavi.common;

import cn.selvafen.carnavi.bdapi.SystemParam;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数值转换与输入校验
 */
public class CheckUtil {

    private CheckUtil() {
    }

    /**
     * 文本转数字，不是数字时为 0
     */
    public static int intValue(String s) {
        try {
            // trim lets " 42 " parse as 42; null, empty, non-numeric or out-of-int-range input all
            // land in the catch and give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String stringValue(int i) {
        return String.valueOf(i);
    }

    /**
     * 本机北斗卡号，无卡或北斗服务未连接时为 0
     */
    public static int bdCard() {
        // The card id is read only while the BeiDou service is connected, so hasBdCard is false
        // until that connection exists.
        return SystemParam.BDServiceConnect ? SystemParam.getICID() : 0;
    }

    public static String bd_Card() {
        return stringValue(bdCard());
    }

    /**
     * 手机是否有北斗卡
     */
    public static boolean hasBdCard() {
        return bdCard() != 0;
    }

    /**
     * 大陆手机号：1[3-9] 开头共 11 位
     */
    public static boolean checkMobileNumber(String mobile) {
        // matches needs the whole string to fit: 13812345678 passes, 12812345678 fails on the
        // second digit, and a 12-digit number fails on length.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 内容能全部以北斗报文（GBK）发出时原样返回，否则返回 ""
     */
    public static String bdCode(String content) {
        // One character that GBK cannot encode empties the whole result; empty input also returns
        // "".
        return Charset.forName("GBK").newEncoder().canEncode(content) ? content : "";
    }

    public static String DateToStr(long millis) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
