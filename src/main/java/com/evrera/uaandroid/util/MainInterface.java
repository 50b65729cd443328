/*
 * Lets helpers reach the host activity's map utility, map container, list position and map
 * snapshot through a cast.
 */
package com.evrera.uaandroid.util;

import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;

public interface MainInterface {
    BaiduMapUtil getBaiduMapUtil();

    RelativeLayout getBaidu_main_content();

    void setListTop();

    void dismissbaidu_snapshot();

    void snapshot(BaiduMap.SnapshotReadyCallback snapshotReadyCallback);
}
