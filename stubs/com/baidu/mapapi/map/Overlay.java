/*
 * Stand-in for the Baidu map SDK's Overlay: something drawn on one BaiduMap until removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        BaiduMap owner = map;
        map = null;
        if (owner != null) {
            owner.removeOverlay(this);
        }
    }

    /** True while the overlay is on a map (added and neither removed nor cleared). */
    public boolean isVisible() {
        return map != null;
    }
}
