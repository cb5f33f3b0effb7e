/* Stand-in for the Baidu navigation SDK (not served by any registry): its log switch. */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    public static void setLogSwitcher(boolean on) {
    }
}
