/*
 * Tests for the push path. The CydeVelPush plugin answers the client id and streams pushed
 * messages to the page over a kept-open channel. Pushes also become notifications whose sound and
 * vibration follow the flags in the "config" preferences, and they open SuoPingActivity when the
 * keyguard reports restricted input. The push helper fakes the push service's broadcast and idles
 * the looper so the app's receiver handles it before assertions run. The @Before step resets
 * PushManager so each test starts with the push service not initialised.
 */
package com.selveza.chongqingwitparking;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.TextView;

import com.evrera.uaandroid.aty.SuoPingActivity;
import com.igexin.sdk.PushManager;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {
    /**
     * Action of the simulated push broadcast sent by the push helper.
     */
    private static final String PUSH_ACTION = "com.igexin.sdk.action.com.selveza.chongqingwitparking";

    @Before
    public void pushNotStarted() {
        // Without this reset, a PushManager initialised by an earlier test could hand out the id
        // at once, and the pending getClientID case could not be checked.
        ReflectionHelpers.setField(PushManager.getInstance(), "initialized", false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences config() {
        return app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String result(PluginResult r) throws Exception {
        // The plugin wraps its payload as a JSON object under "result"; this unwraps it.
        return new JSONObject(r.getMessage()).getString("result");
    }

    /** The push service delivering a pass-through message whose content.subject is subject. */
    private static void push(String subject) throws Exception {
        // Worked body: {"content":{"subject":…},"actionEventKey":"TradeKey"}, sent as UTF-8 bytes
        // in the payload extra together with action 10001 and fixed task and message ids.
        JSONObject body = new JSONObject().put("content", new JSONObject().put("subject", subject))
                .put("actionEventKey", "TradeKey");
        Intent intent = new Intent(PUSH_ACTION).putExtra("action", 10001)
                .putExtra("payload", body.toString().getBytes("UTF-8"))
                .putExtra("taskid", "t1").putExtra("messageid", "m1");
        app().sendBroadcast(intent);
        idle();
    }

    private static Notification notification() {
        // Reads notification id 0; both pushes in one test use that id, so it holds the latest
        // message, which is why the second subject is expected.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void clientIdComesFromPreferences() throws Exception {
        // commit writes synchronously, so the value is stored before MainActivity starts and the
        // plugin reads it.
        config().edit().putString("clientid", "cid-saved").commit();
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "CydeVelPush", "getClientID", new JSONArray());
        assertEquals(1, page.results.size());
        assertEquals("cid-saved", result(page.last()));
        // A one-off answer: the callback is not kept open.
        assertFalse(page.last().getKeepCallback());
    }

    @Test
    public void clientIdIsAnsweredOnceThePushServiceHandsItOut() throws Exception {
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "CydeVelPush", "getClientID", new JSONArray());
        // With no id yet, getClientID stays pending instead of answering empty.
        assertTrue(page.results.isEmpty());

        // opening the channel starts the push service, which hands out the id
        exec(main, "CydeVelPush", "openMessageChannel", new JSONArray());
        String id = PushManager.getInstance().getClientid(app());
        assertNotNull(id);
        assertEquals(1, page.results.size());
        assertEquals(id, result(page.last()));
        assertEquals(id, config().getString("clientid", null));
    }

    @Test
    public void pushedMessagesReachPageAndBecomeNotifications() throws Exception {
        // Vibration on and ring off; the notification must then have no sound bit and vibrate with
        // the pattern 100, 300, 100, 300.
        config().edit().putBoolean("isMsgVibrateOn", true).putBoolean("isMsgRingOn", false).commit();
        MainActivity main = start(MainActivity.class);
        Page channel = exec(main, "CydeVelPush", "openMessageChannel", new JSONArray());
        push("车辆已入场");
        push("车辆已出场");
        // Each push adds one result to the channel, which stays open through keepCallback so later
        // pushes still reach the page.
        assertEquals(2, channel.results.size());
        assertTrue(channel.last().getKeepCallback());
        assertEquals("车辆已入场", new JSONObject(result(channel.results.get(0))).getJSONObject("content").getString("subject"));
        assertEquals("车辆已出场", new JSONObject(result(channel.last())).getJSONObject("content").getString("subject"));

        Notification n = notification();
        assertEquals("慧停车+", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("车辆已出场", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        assertArrayEquals(new long[]{100, 300, 100, 300}, shadowOf(app().getSystemService(Vibrator.class)).getPattern());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void ringFlagSoundsWithoutVibrationAndUnlockedScreenShowsNoLockPage() throws Exception {
        // No activity is started in this test; the receiver alone builds the notification, and
        // with the keyguard unrestricted no lock page is launched.
        config().edit().putBoolean("isMsgRingOn", true).putBoolean("isMsgVibrateOn", false).commit();
        push("余额不足");
        Notification n = notification();
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
        assertFalse(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The ring flag is read again for each push, so turning it off clears the sound bit on the
        // very next notification.
        config().edit().putBoolean("isMsgRingOn", false).commit();
        push("已缴费");
        assertEquals(0, notification().defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void lockedScreenShowsMessageAndFollowsNewOnes() throws Exception {
        config().edit().putBoolean("isMsgRingOn", true).commit();
        // Makes the keyguard report restricted input, so the push launches SuoPingActivity with
        // the subject as "content".
        shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        push("车辆已入场");
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(SuoPingActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("车辆已入场", lock.getStringExtra("content"));

        // Built from the captured Intent; while it is open, a new push replaces its text, and a
        // click on the content view finishes it.
        SuoPingActivity page = Robolectric.buildActivity(SuoPingActivity.class, lock).setup().get();
        TextView text = page.findViewById(R.id.textView);
        assertEquals("车辆已入场", text.getText().toString());
        push("车辆已出场");
        assertEquals("车辆已出场", text.getText().toString());
        page.findViewById(R.id.content).performClick();
        assertTrue(page.isFinishing());
    }
}
