/*
 * Exists only to be registered as the push SDK's intent service. Each start is ended at once.
 */
package com.evrera.uaandroid.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The intent service registered with PushManager; messages reach the app through
 * GeTuiPushReceiver, so this service does no work of its own.
 */
public class DemoIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops only once this is the latest start. START_NOT_STICKY keeps the system from
        // restarting the service after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
