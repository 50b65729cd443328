/*
 * Event wrapper around one Baidu location result, passed to subscribers unchanged.
 */
package com.evrera.uaandroid.bean.event;

import com.baidu.location.BDLocation;

/**
 * Every location fix, valid or not.
 */
public class BDLocationLBS {
    public BDLocation bdLocation;

    public BDLocationLBS(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
}
