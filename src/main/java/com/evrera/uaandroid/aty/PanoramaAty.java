/*
 * Fills the screen with a Baidu panorama view at the intent's coordinates. It then titles the
 * window with the position the view reports back.
 */
package com.evrera.uaandroid.aty;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.panoramaview.PanoramaView;

/**
 * Panorama (street view) of the point in the double extras "lat" and "lng".
 */
public class PanoramaAty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PanoramaView panoramaView = new PanoramaView(this);
        // Longitude is passed first and latitude second. Missing extras become 0.
        panoramaView.setPanorama(getIntent().getDoubleExtra("lng", 0), getIntent().getDoubleExtra("lat", 0));
        setContentView(panoramaView);
        // The title is built from the view's own coordinates, read after setPanorama.
        setTitle(panoramaView.getPanoramaLatitude() + ", " + panoramaView.getPanoramaLongitude());
    }
}
