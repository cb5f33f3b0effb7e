/* Stand-in for the Baidu navigation SDK: guidance settings, which a plain guide screen does not use. */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
