/* Stand-in for the Baidu map SDK: a change of the map status, a new centre or a whole status. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng mTarget;
    private final MapStatus mStatus;

    MapStatusUpdate(LatLng target, MapStatus status) {
        mTarget = target;
        mStatus = status;
    }

    MapStatus applyTo(MapStatus current) {
        return mStatus != null ? mStatus : new MapStatus(mTarget, current.zoom);
    }
}
