/*
 * Reacts to its broadcast by posting a parking reminder notification and then writing null under
 * the "bookTime" preference key. saveTime is the only writer of that key here: a non-null date is
 * formatted as text, while null is passed through unformatted. The notification step runs first.
 */
package com.evrera.uaandroid.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selveza.chongqingwitparking.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        setNotification(context);
        saveTime(context, null);
    }

    private void saveTime(Context context, Date date) {
        // The pattern gives zero-padded 24-hour text with seconds, which sorts correctly as a
        // plain string for four-digit years.
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            SharedPreferenceUtil.saveSharedPreString(context, "bookTime", null);
        } else {
            SharedPreferenceUtil.saveSharedPreString(context, "bookTime", datef.format(date));
        }
    }

    public void setNotification(Context context) {
        NotificationManager mNotificationManager;
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setTicker("停车提醒");
        mBuilder.setSmallIcon(R.mipmap.icon);
        mBuilder.setContentTitle("停车提醒");
        mBuilder.setContentText("您的停车时间即将结束");
        // Sound and vibration come from the device defaults, not from custom resources.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent();
        final PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        mBuilder.setContentIntent(pIntent);
        // With the fixed id 2, a later reminder replaces one that is still showing instead of
        // stacking. Auto-cancel removes it once it is tapped.
        mNotificationManager.notify(2, mBuilder.getNotification());
    }
}
