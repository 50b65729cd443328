/*
 * Exists so the push SDK has a service to run; returning null from onBind refuses every bind.
 */
package com.evrera.uaandroid.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to PushManager.initialize; it only has to run, nothing binds to it.
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
