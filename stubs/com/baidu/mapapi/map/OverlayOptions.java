/* Stand-in for the Baidu map SDK: what makes an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Marker create();
}
