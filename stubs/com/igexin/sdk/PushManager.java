/*
 * Stand-in for the GeTui push SDK's PushManager (the push server is not rebuilt): starts the app's
 * push service, hands out one client id per install (kept in its own preferences) and sends it to the
 * app's push receiver as the action-10002 broadcast. Messages arrive only as broadcasts a run sends.
 */
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "igexin_push_standin";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final int ACTION_GET_CLIENTID = 10002;

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private Class<?> pushIntentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service, then sends the install's client id to the receiver of "com.igexin.sdk.action.<package>". */
    public void initialize(Context context, Class<?> pushService) {
        if (pushService != null) {
            try {
                context.startService(new Intent(context, pushService));
            } catch (RuntimeException e) {
                // a service that may not start now (e.g. from the background) changes nothing here
            }
        }
        String clientId;
        synchronized (this) {
            clientId = clientId(context);
            initialized = true;
        }
        sendClientId(context, clientId);
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentService) {
        // The class is only stored and nothing here reads it, while the GeTui SDK hands the client
        // id and received messages to this service.
        this.pushIntentService = intentService;
    }

    /** The install's client id once initialize has run, else null. */
    public synchronized String getClientid(Context context) {
        return initialized ? clientId(context) : null;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return initialized;
    }

    /** Accepts the receipt of a delivered message when it names its task and message. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        // Sends nothing and only checks that both ids are given, while the GeTui SDK reports the
        // receipt to its server.
        return taskid != null && messageid != null;
    }

    /** Made once per install and kept. */
    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        return id;
    }

    private static void sendClientId(Context context, String clientId) {
        String action = "com.igexin.sdk.action." + context.getPackageName();
        Intent query = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(withClientId(query, clientId));
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent intent = new Intent(action)
                    .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            context.sendBroadcast(withClientId(intent, clientId));
        }
    }

    private static Intent withClientId(Intent intent, String clientId) {
        intent.putExtra("action", ACTION_GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        return intent;
    }
}
