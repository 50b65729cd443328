/*
 * Stand-in for the Baidu panorama SDK's PanoramaView (a renderer): a plain view filled with one
 * colour that keeps, and writes, the point it shows.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PanoramaView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;

    public PanoramaView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPanorama(double lng, double lat) {
        this.longitude = lng;
        this.latitude = lat;
        invalidate();
    }

    /** Longitude of the point shown, NaN before setPanorama. */
    public double getPanoramaLongitude() {
        return longitude;
    }

    /** Latitude of the point shown, NaN before setPanorama. */
    public double getPanoramaLatitude() {
        return latitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the coordinates as text, where the Baidu SDK view renders street-view imagery
        // for the point.
        if (!Double.isNaN(latitude)) {
            canvas.drawText(latitude + ", " + longitude, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
