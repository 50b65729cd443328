/*
 * Drives the AppUpdate plug-in on a started MainActivity through exec and checks each answer from
 * the page's side. Robolectric shadows of the download server, media player, vibrator, location
 * manager, geocoder, dialogs, permissions, alarm manager and notifications supply what the device
 * would. Helpers read the config preferences, build GPS fixes, and pick the next started intent
 * with a given action, since start-up may start other activities first. Each test starts from the
 * statics the base class cleared.
 */
package com.selveza.chongqingwitparking;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.baidu.mapapi.SDKInitializer;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The AppUpdate plug-in's actions and the parking reminder on the launcher. */
public class AppUpdateTest extends AppTestCase {
    private static final JSONArray NONE = new JSONArray();
    /**
     * Statuses are compared by ordinal because PluginResult.getStatus returns an int.
     */
    private static final int OK = PluginResult.Status.OK.ordinal(), ERROR = PluginResult.Status.ERROR.ordinal();

    private static SharedPreferences prefs() {
        return getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static LocationManager locationManager() {
        return (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location gpsFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static JSONArray args(String json) throws Exception {
        return new JSONArray(json);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The next Intent started through the application with the given action (others skipped). */
    private static Intent startedWith(String action) {
        Intent intent;
        // Skips intents with other actions. Returns null when the queue of started activities runs
        // out without a match.
        do {
            intent = shadowOf(getApplication()).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void coolMethodEchoesTheMessageAndRefusesAnEmptyOne() throws Exception {
        MainActivity activity = start(MainActivity.class);
        // An action that answers at once has its result in last() by the time exec returns.
        PluginResult echo = exec(activity, "AppUpdate", "coolMethod", args("[\"你好\"]")).last();
        assertEquals(OK, echo.getStatus());
        assertEquals("你好", echo.getStrMessage());
        assertEquals(ERROR, exec(activity, "AppUpdate", "coolMethod", args("[\"\"]")).last().getStatus());
    }

    @Test
    public void updateAppDownloadsTheApkWithProgressAndStartsItsInstaller() throws Exception {
        final byte[] apk = new byte[100000];
        Arrays.fill(apk, (byte) 7);
        // Holds the server's reply until the test has seen the progress window, so the download
        // cannot finish before that check.
        final CountDownLatch seen = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/new.apk", exchange -> {
            try {
                // Waits at most 5 s, so a test that never counts down still gets a reply instead
                // of blocking the server thread.
                seen.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The declared length matches the body exactly, and sendResponseHeaders must come
            // before the body is written.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            MainActivity activity = start(MainActivity.class);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/new.apk";
            // updateApp sends the page nothing: its progress shows in a popup and its end shows as
            // an install intent.
            assertTrue(exec(activity, "AppUpdate", "updateApp", new JSONArray(Collections.singletonList(url))).results.isEmpty());
            PopupWindow progress = shadowOf(getApplication()).getLatestPopupWindow();
            assertTrue(progress.isShowing());
            seen.countDown();
            Intent install = null;
            // Polls up to 200 times at 50 ms each, about 10 s, for the download thread to finish
            // and start the installer.
            for (int i = 0; i < 200 && install == null; i++) {
                runFor(50);
                install = startedWith(Intent.ACTION_VIEW);
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("file", install.getData().getScheme());
            // The file behind the install URI must hold exactly the served bytes, all of them 7.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            assertEquals(100, ((ProgressBar) progress.getContentView().findViewById(R.id.pb_progressbar)).getProgress());
            assertFalse(progress.isShowing());
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    /**
     * Both flags read false when their key is missing.
     */
    private static String flags() {
        return "ring " + prefs().getBoolean("isMsgRingOn", false) + ", vibrate " + prefs().getBoolean("isMsgVibrateOn", false);
    }

    @Test
    public void messageToRemindSavesRingAndVibrateAndIgnoresARepeatWithinASecond() throws Exception {
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Registers the default notification tone so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getApplication(), tone), new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created, so the test can read the one the plug-in
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = start(MainActivity.class);
        // An argument of 3 turns both ring and vibrate on. The vibration pattern is a 300 ms wait,
        // then 500 ms of vibration.
        assertTrue(exec(activity, "AppUpdate", "messageToRemind", args("[3]")).results.isEmpty());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("ring true, vibrate true", flags());
        assertArrayEquals(new long[]{300, 500},
                shadowOf((Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // A second call right afterwards, with 0, falls within the one-second window and changes
        // no flag.
        exec(activity, "AppUpdate", "messageToRemind", args("[0]"));
        assertEquals("ring true, vibrate true", flags());
    }

    @Test
    public void witForlocationAnswersEveryFixAndStaysOpen() throws Exception {
        // The shadow geocoder answers every lookup with this address, so both fixes get the same
        // address and city.
        Address address = new Address(Locale.CHINA);
        address.setLatitude(36.06);
        address.setLongitude(120.38);
        address.setLocality("青岛");
        address.setSubLocality("市南区");
        address.setThoroughfare("香港中路");
        shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.singletonList(address));
        MainActivity activity = start(MainActivity.class);
        Page page = exec(activity, "AppUpdate", "witForlocation", NONE);
        // Results already sent when listening began are left out, so only the two fixes are
        // checked.
        int before = page.results.size();
        shadowOf(locationManager()).simulateLocation(gpsFix(36.06, 120.38));
        // idle after each fix lets the main looper deliver it before the next one.
        idle();
        shadowOf(locationManager()).simulateLocation(gpsFix(36.07, 120.39));
        idle();
        assertEquals(before + 2, page.results.size());
        for (int i = 0; i < 2; i++) {
            PluginResult fix = page.results.get(before + i);
            // Every fix keeps the callback open, so the page goes on receiving positions.
            assertTrue(fix.getKeepCallback());
            JSONObject result = new JSONObject(fix.getMessage()).getJSONObject("result");
            // Fix i lies 0.01 further along in both coordinates; for example, i = 1 expects 36.07
            // and 120.39.
            assertEquals(36.06 + i * 0.01, result.getDouble("latitude"), 1e-9);
            assertEquals(120.38 + i * 0.01, result.getDouble("longitude"), 1e-9);
            // The address joins locality, sub-locality and thoroughfare with no separator.
            assertEquals("青岛市南区香港中路", result.getString("address"));
            assertEquals("青岛", result.getString("city"));
        }
    }

    @Test
    public void getAppTypeAnswersTheManifestsAppType() throws Exception {
        MainActivity activity = start(MainActivity.class);
        PluginResult answer = exec(activity, "AppUpdate", "getAppType", NONE).last();
        assertEquals(OK, answer.getStatus());
        // The answer is JSON whose AppType is the string 2.
        assertEquals("2", new JSONObject(answer.getMessage()).getString("AppType"));
    }

    private static PluginResult answerAlert(MainActivity activity, int button) throws Exception {
        // Each call opens a new dialog, which getLatestAlertDialog then picks up.
        Page page = exec(activity, "AppUpdate", "openAlert", args("[{\"message\":\"确定要离开吗？\"}]"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要离开吗？", shadowOf(dialog).getMessage().toString());
        // The click runs the button's listener, and idle then delivers the answer sent to the
        // page.
        dialog.getButton(button).performClick();
        idle();
        return page.last();
    }

    @Test
    public void openAlertAnswersOneForConfirmAndZeroForCancel() throws Exception {
        MainActivity activity = start(MainActivity.class);
        PluginResult confirmed = answerAlert(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(OK, confirmed.getStatus());
        assertEquals("1", confirmed.getMessage());
        assertEquals("0", answerAlert(activity, DialogInterface.BUTTON_NEGATIVE).getMessage());
    }

    @Test
    public void locationPermissionsNeedsFineLocationAndAFix() throws Exception {
        MainActivity activity = start(MainActivity.class);
        // A last known GPS fix is set first, so only the missing permission can make the first
        // call fail.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, gpsFix(36.06, 120.38));
        PluginResult refused = exec(activity, "AppUpdate", "locationPermissions", NONE).last();
        assertEquals(ERROR, refused.getStatus());
        assertEquals("1", refused.getMessage());
        // Granting fine location alone turns the same call into OK.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(OK, exec(activity, "AppUpdate", "locationPermissions", NONE).last().getStatus());
    }

    @Test
    public void goSettingOpensThisAppsSettings() throws Exception {
        MainActivity activity = start(MainActivity.class);
        assertTrue(exec(activity, "AppUpdate", "goSetting", NONE).results.isEmpty());
        Intent intent = startedWith(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertNotNull(intent);
        // The settings intent names the package through a package: URI.
        assertEquals("package:com.selveza.chongqingwitparking", intent.getDataString());
    }

    @Test
    public void setAlarmRemindsOfTheParkingTimeWithANotification() throws Exception {
        MainActivity activity = start(MainActivity.class);
        // One hour ahead, in the format setAlarm reads, so the alarm lies in the future.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
        Page page = exec(activity, "AppUpdate", "setAlarm", new JSONArray(Collections.singletonList(time)));
        assertEquals(OK, page.last().getStatus());
        assertEquals(time, prefs().getString("bookTime", null));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger time is the same text parsed back in the default time zone; seconds are the
        // finest unit, so the match is to the exact millisecond.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime(), alarm.getTriggerAtMs());
        // Sending the alarm's pending intent fires the reminder, and idle lets its receiver run.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("停车提醒", reminder.extras.getString(Notification.EXTRA_TITLE));
        // Once the reminder is shown, the saved bookTime is removed.
        assertNull(prefs().getString("bookTime", null));
    }

    @Test
    public void setAlarmRefusesAnUnreadableTime() throws Exception {
        MainActivity activity = start(MainActivity.class);
        // Text that does not parse as a date gives ERROR, schedules nothing and saves nothing.
        Page page = exec(activity, "AppUpdate", "setAlarm", args("[\"明天下午\"]"));
        assertEquals(ERROR, page.last().getStatus());
        assertNull(alarms().getNextScheduledAlarm());
        assertNull(prefs().getString("bookTime", null));
    }
}
