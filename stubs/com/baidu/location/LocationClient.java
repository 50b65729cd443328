/*
 * Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's LocationManager
 * (last known GPS fix, then network; plus the updates both providers push) and reports them as
 * BDLocation on the main looper, with the address from android.location.Geocoder when asked for.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Reports the last known fix, then again every scanSpan ms while started. */
    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver(lastKnownFix());
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** A fix a provider pushes (e.g. a test's ShadowLocationManager.simulateLocation) is reported at once. */
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started && location != null) {
                deliver(toBDLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        // Fixes come from Android's LocationManager rather than Baidu's positioning service, and
        // their coordinates pass through unconverted, where the Baidu SDK converts them to the
        // coordinate type the option asks for.
        started = true;
        LocationManager manager = locationManager();
        if (manager != null) {
            for (String provider : PROVIDERS) {
                try {
                    // Every provider update is reported as soon as it arrives, on top of the
                    // scanSpan timer, while the Baidu SDK reports at scanSpan intervals.
                    manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // no location permission: only requests and the periodic report remain
                } catch (IllegalArgumentException e) {
                    // the device lacks this provider
                }
            }
        }
        handler.post(periodic);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                manager.removeUpdates(updates);
            } catch (SecurityException e) {
                // nothing was registered
            }
        }
    }

    /** Reports one more fix (posted on the main looper) while started. */
    public void requestLocation() {
        // Returns nothing, unlike the Baidu SDK's requestLocation, which returns a status code.
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver(lastKnownFix());
                }
            }
        });
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known GPS fix, else the network one, else a BDLocation without coordinates. */
    private BDLocation lastKnownFix() {
        LocationManager manager = locationManager();
        if (manager != null) {
            for (String provider : PROVIDERS) {
                Location location = null;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    // no location permission
                } catch (IllegalArgumentException e) {
                    // the device lacks this provider
                }
                if (location != null) {
                    return toBDLocation(location);
                }
            }
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeCriteriaException,
                System.currentTimeMillis());
    }

    private BDLocation toBDLocation(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), type, time);
        if (option.needDeviceDirect && location.hasBearing()) {
            bdLocation.setDirection(location.getBearing());
        }
        if (option.isNeedAddress) {
            bdLocation.setAddress(lookUpAddress(location.getLatitude(), location.getLongitude()));
        }
        return bdLocation;
    }

    private Address lookUpAddress(double latitude, double longitude) {
        // Addresses come from Android's Geocoder rather than Baidu's reverse geocoding, so their
        // fields stay null when no Geocoder is available or the lookup fails.
        Geocoder geocoder = SDKInitializer.geocoder();
        if (!Geocoder.isPresent() || geocoder == null) {
            return null;
        }
        try {
            List<android.location.Address> found = geocoder.getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            android.location.Address place = found.get(0);
            String city = place.getLocality() != null ? place.getLocality() : place.getAdminArea();
            String line = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
            if (line == null) {
                StringBuilder sb = new StringBuilder();
                for (String part : new String[]{place.getAdminArea(), city, place.getSubLocality(), place.getThoroughfare()}) {
                    if (part != null && sb.indexOf(part) < 0) {
                        sb.append(part);
                    }
                }
                line = sb.length() > 0 ? sb.toString() : null;
            }
            return new Address(line, city, place.getSubLocality(), place.getThoroughfare());
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
