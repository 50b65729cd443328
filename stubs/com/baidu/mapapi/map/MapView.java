/*
 * Stand-in for the Baidu map SDK's MapView: a plain view that paints a placeholder colour where
 * the map tiles would be, and owns the BaiduMap that keeps the map's state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private static final int COLOR_NORMAL = 0xFFE6EDDC;
    private static final int COLOR_SATELLITE = 0xFF55664A;

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map: its overlays are dropped. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Overlays and layers are kept in BaiduMap but never painted, whereas the SDK renders
        // them.
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? COLOR_SATELLITE : COLOR_NORMAL);
    }
}
