/* Stand-in for the Baidu navigation SDK: one point of a route. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    public enum CoordinateType {
        BD09LL
    }

    private final double mLongitude;
    private final double mLatitude;
    private final String mName;

    /**
     * This stub drops description and coordinate type, which the SDK keeps.
     */
    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }
}
