/*
 * Tests the fingerprint, RSA and QR plug-ins and the scanner screens they open. Fingerprint tests
 * set the shadow fingerprint manager's hardware and enrolment, mark the keyguard secure and grant
 * the permission. They then call the plug-in through exec and drive the shadow's authentication.
 * QR tests give the device one back camera and start the scanner from the intent the plug-in
 * started. They feed it a QR code drawn into one camera preview frame, so the whole path from
 * frame to page answer runs. Camera info is static in the shadow, so it is cleared after each
 * test.
 */
package com.selveza.chongqingwitparking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.evrera.uaandroid.aty.ImageAty;
import com.evrera.uaandroid.aty.QrCodeScanActivity;
import com.evrera.uaandroid.aty.QrCodeScanActivity2;
import com.evrera.uaandroid.aty.QrCodeScanActivity3;
import com.evrera.uaandroid.aty.WebActivity;
import com.evrera.uaandroid.qrcode.ZXingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintQrTest extends AppTestCase {
    private static final int OK = PluginResult.Status.OK.ordinal(), ERROR = PluginResult.Status.ERROR.ordinal();

    @After
    public void clearCameras() {
        ShadowCamera.clearCameraInfo();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowFingerprintManager fp(FingerprintManager fm) {
        // Returns the Robolectric shadow behind fm, whose setters change what the plug-in reads.
        return Shadow.extract(fm);
    }

    private static FingerprintManager fingerprint(boolean hardware, int enrolled) {
        // Every call returns and changes the same system service, so a test can change it again
        // later through fp.
        FingerprintManager fm = app().getSystemService(FingerprintManager.class);
        fp(fm).setIsHardwareDetected(hardware);
        fp(fm).setDefaultFingerprints(enrolled);
        // A secure keyguard and a granted permission are set up front, so each test can remove one
        // cause of refusal at a time.
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return fm;
    }

    private static JSONArray args(Object arg) {
        // Builds a one-element argument array; for example, args("a") gives ["a"].
        return new JSONArray().put(arg);
    }

    @Test
    public void canUseAnswersFromHardwareEnrolmentAndPermission() throws Exception {
        FingerprintManager fm = fingerprint(true, 1);
        MainActivity main = start(MainActivity.class);
        // With hardware, one enrolled finger and the permission, the check answers OK.
        assertEquals(OK, exec(main, "FingerprintVerification", "canUseFingerprintVerification", args("a")).last().getStatus());

        // With zero enrolled fingers the answer is ERROR with message 0, plus a toast naming the
        // cause.
        fp(fm).setDefaultFingerprints(0);
        PluginResult r = exec(main, "FingerprintVerification", "canUseFingerprintVerification", args("a")).last();
        assertEquals(ERROR, r.getStatus());
        assertEquals("0", r.getMessage());
        assertEquals("没有录入指纹", ShadowToast.getTextOfLatestToast());

        fp(fm).setDefaultFingerprints(1);
        // Missing hardware, even with a finger enrolled, also fails with its own toast.
        fp(fm).setIsHardwareDetected(false);
        assertEquals(ERROR, exec(main, "FingerprintVerification", "canUseFingerprintVerification", args("a")).last().getStatus());
        assertEquals("没有指纹识别模块", ShadowToast.getTextOfLatestToast());

        fp(fm).setIsHardwareDetected(true);
        // The permission is tested last, after both other causes have been restored.
        shadowOf(app()).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        assertEquals(ERROR, exec(main, "FingerprintVerification", "canUseFingerprintVerification", args("a")).last().getStatus());
    }

    @Test
    public void fingerprintPromptReportsSuccessToPage() throws Exception {
        FingerprintManager fm = fingerprint(true, 1);
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "FingerprintVerification", "witForcanUseFingerprintVerification", args("a"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt sends nothing until a touch has been judged.
        assertTrue(page.results.isEmpty());

        // The shadow reports a match to the listener the plug-in passed to authenticate, and idle
        // delivers the answer.
        fp(fm).authenticationSucceeds();
        idle();
        assertEquals(OK, page.last().getStatus());
        assertFalse(dialog.isShowing());
        assertEquals("指纹识别成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintFailureOrMissingPermissionReportsErrorToPage() throws Exception {
        FingerprintManager fm = fingerprint(true, 1);
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "FingerprintVerification", "witForcanUseFingerprintVerification", args("a"));
        // One failed touch ends the attempt: the page gets ERROR 0 and the dialog closes.
        fp(fm).authenticationFails();
        idle();
        assertEquals(ERROR, page.last().getStatus());
        assertEquals("0", page.last().getMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the failed attempt is over: a later touch answers no one
        assertThrows(IllegalStateException.class, () -> fp(fm).authenticationSucceeds());

        // Without the permission no prompt is tried: the answer is ERROR at once, with a toast.
        shadowOf(app()).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        page = exec(main, "FingerprintVerification", "witForcanUseFingerprintVerification", args("a"));
        assertEquals(ERROR, page.last().getStatus());
        assertEquals("没有指纹识别权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelButtonClosesPromptAndStopsListening() throws Exception {
        FingerprintManager fm = fingerprint(true, 1);
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "FingerprintVerification", "witForcanUseFingerprintVerification", args("a"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
        // button1 is the prompt's cancel button, identified by its text above.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // the cancelled attempt takes no more touches (on a device the framework then reports ERROR_CANCELED)
        assertThrows(IllegalStateException.class, () -> fp(fm).authenticationSucceeds());
        // Cancelling leaves the page's callback unanswered.
        assertTrue(page.results.isEmpty());
    }

    @Test
    public void rsaEncryptIsReadableWithThePrivateKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key is 128 bytes, so a PKCS#1 block holds at most 117 bytes, enough for this
        // 16-byte UTF-8 text.
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        // The public key reaches the plug-in as Base64 of its X.509 encoding, the form getEncoded
        // gives.
        String pub = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        MainActivity main = start(MainActivity.class);
        Page page = exec(main, "FingerprintVerification", "RSAencrypt",
                args(new JSONObject().put("PublicKey", pub).put("content", "贵A12345:secret")));
        assertEquals(1, page.results.size());
        assertEquals(OK, page.last().getStatus());
        // Decrypting with the private key under PKCS#1 padding shows that the plug-in used that
        // key and padding on the UTF-8 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode(page.last().getStrMessage(), Base64.DEFAULT));
        assertEquals("贵A12345:secret", new String(plain, "UTF-8"));
    }

    private static void camera() {
        // The camera permission plus one back camera at id 0 is all these tests give the scanner
        // for opening a camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void drain() {
        // Empties the queue of started activities, so the next intent read is the one the action
        // under test started.
        while (next() != null) {
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early when the intent does not target the expected screen. The screen is then
        // built from that same intent, so whatever the plug-in put in it reaches the screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Camera cameraOf(Activity activity) {
        ZXingView view = activity.findViewById(R.id.zxingview);
        // mCamera is null when the view never opened a camera, which the permission tests rely on.
        return ReflectionHelpers.getField(view, "mCamera");
    }

    /** Shows the QR code of text to the scanner's camera as one NV21 preview frame. */
    private static void scan(Activity activity, String text) throws Exception {
        Camera camera = cameraOf(activity);
        // The frame is sized from the preview size the camera itself reports.
        Camera.Size s = camera.getParameters().getPreviewSize();
        // A width and height of 0 ask ZXing for the smallest matrix: one cell per module, plus its
        // quiet zone.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds width × height luma bytes followed by half as many chroma bytes; for example,
        // 640 × 480 gives 460800.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        // 128 is neutral chroma; the luma part is then filled with 255, which is white.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, s.width * s.height, (byte) 255);
        // k is the whole-pixel scale that fits the code into the shorter side; for example, a
        // 29-cell matrix on 480 gives 16.
        int k = Math.min(s.width, s.height) / m.getWidth();
        // The offsets centre the scaled code, and dark modules are written as luma 0.
        int x0 = (s.width - m.getWidth() * k) / 2, y0 = (s.height - m.getHeight() * k) / 2;
        for (int y = 0; y < m.getHeight() * k; y++) {
            for (int x = 0; x < m.getWidth() * k; x++) {
                // Each pixel reads the module it falls in by integer division by k.
                if (m.get(x / k, y / k)) {
                    nv21[(y0 + y) * s.width + x0 + x] = 0;
                }
            }
        }
        // Delivers the frame to the preview callback the scanner registered, and idle runs
        // whatever the decode posts back.
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
    }

    @Test
    public void scannedCodeGoesToPageAndCallbackStaysOpen() throws Exception {
        camera();
        MainActivity main = start(MainActivity.class);
        drain();
        Page page = exec(main, "QrCodeAndCharge", "reChargeQrCode", args(""));
        // The scanner is built from the intent the plug-in started, so it is launched just as the
        // plug-in asked.
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, next());
        scan(scanner, "充电桩-0042");
        assertEquals(1, page.results.size());
        assertEquals("充电桩-0042", new JSONObject(page.last().getMessage()).getString("result"));
        // The scan answer keeps the callback open even though the scanner finishes.
        assertTrue(page.last().getKeepCallback());
        assertTrue(scanner.isFinishing());
        // A successful scan vibrates for 200 ms.
        assertEquals(200, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void typedNumberGoesToPageAndEmptyOneIsRefused() throws Exception {
        camera();
        MainActivity main = start(MainActivity.class);
        drain();
        Page page = exec(main, "QrCodeAndCharge", "reChargeQrCode", args(""));
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, next());
        // input_li switches the scanner to typing; an empty number shows a toast and keeps the
        // scanner open.
        scanner.findViewById(R.id.input_li).performClick();
        assertTrue(scanner.findViewById(R.id.zxing_input).isShown());
        scanner.findViewById(R.id.zxing_ok).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        ((EditText) scanner.findViewById(R.id.zxing_edit)).setText("A12345");
        scanner.findViewById(R.id.zxing_ok).performClick();
        idle();
        assertEquals("A12345", new JSONObject(page.last().getMessage()).getString("result"));
        assertTrue(page.last().getKeepCallback());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void lockScreenArgumentOpensSecondScannerWhoseTypedNumbersGoToPage() throws Exception {
        camera();
        MainActivity main = start(MainActivity.class);
        drain();
        // The argument lock picks the third scanner, which needs both numbers.
        Page page = exec(main, "QrCodeAndCharge", "reChargeQrCode", args("lock"));
        QrCodeScanActivity3 scanner = open(QrCodeScanActivity3.class, next());
        scanner.findViewById(R.id.input_li).performClick();
        ((EditText) scanner.findViewById(R.id.zxing_edit)).setText("L-77");
        // With only one field filled, the number is still refused.
        scanner.findViewById(R.id.zxing_ok).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) scanner.findViewById(R.id.zxing_edit2)).setText("M-9");
        scanner.findViewById(R.id.zxing_ok).performClick();
        idle();
        // Here result is itself JSON text, so it is parsed twice.
        JSONObject code = new JSONObject(new JSONObject(page.last().getMessage()).getString("result"));
        assertEquals("L-77", code.getString("dlLockSn"));
        assertEquals("M-9", code.getString("mangerSn"));
        // deviceType dl is added by the scanner, not typed by the user.
        assertEquals("dl", code.getString("deviceType"));
    }

    @Test
    public void withoutCameraPermissionItAsksAndOpensScannerOnceGranted() throws Exception {
        MainActivity main = start(MainActivity.class);
        drain();
        exec(main, "QrCodeAndCharge", "reChargeQrCode", args(""));
        assertNull(next());
        // Request code 100 is what MainActivity's onRequestPermissionsResult answers to; the test
        // simulates the user's answer by calling it directly.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        // A denial starts nothing and only shows a toast. A later grant starts the scanner without
        // a new exec.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next());
        assertEquals("请手动打开相机权限", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QrCodeScanActivity2.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void httpCodeOpensWebPageInsteadOfAnsweringPage() throws Exception {
        camera();
        MainActivity main = start(MainActivity.class);
        drain();
        Page page = exec(main, "QrCodeAndCharge", "reChargeQrCode", args(""));
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, next());
        // A code starting with http opens WebActivity with the code as url2, instead of answering
        // the page.
        scan(scanner, "http://127.0.0.1/lock/7");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/lock/7", web.getStringExtra("url2"));
        assertTrue(page.results.isEmpty());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void torchHelpAndBackButtons() throws Exception {
        camera();
        // Opened directly, without a plug-in call, since only the buttons are tested.
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, new Intent(app(), QrCodeScanActivity2.class));
        TextView torch = scanner.findViewById(R.id.tv_torch);
        Camera camera = cameraOf(scanner);
        assertEquals("开灯", torch.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // The label and the flash mode switch together, and the icon switches the same state as
        // the label.
        torch.performClick();
        assertEquals("关灯", torch.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.tv_torch_icon).performClick();
        assertEquals("开灯", torch.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // The title bar's right button opens ImageAty.
        scanner.findViewById(R.id.tv_base_right).performClick();
        assertEquals(ImageAty.class.getName(), next().getComponent().getClassName());
        scanner.findViewById(R.id.btn_base_back).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannerOpenedWithoutCameraPermissionStartsTheCameraOnceGranted() throws Exception {
        camera();
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, new Intent(app(), QrCodeScanActivity2.class));
        // No camera opens before the grant, and the scanner asks for the permission with request
        // code 1.
        assertNull(cameraOf(scanner));
        assertEquals(1, shadowOf(scanner).getLastRequestedPermission().requestCode);
        // Granted first, so the permission really is held when the result callback runs.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(cameraOf(scanner));
    }

    @Test
    public void cameraThatCannotOpenIsReportedWithoutCrash() throws Exception {
        // The permission is granted but there is no camera info, so opening the camera fails; the
        // scanner logs this under its class name and keeps running.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        drain();
        Page page = exec(main, "QrCodeAndCharge", "reChargeQrCode", args(""));
        QrCodeScanActivity2 scanner = open(QrCodeScanActivity2.class, next());
        assertNull(cameraOf(scanner));
        assertFalse(scanner.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("QrCodeScanActivity2").stream().anyMatch(l -> l.msg.equals("打开相机出错")));
        assertTrue(page.results.isEmpty());
    }

    @Test
    public void plainScannerOpensTheScannedPage() throws Exception {
        camera();
        QrCodeScanActivity scanner = open(QrCodeScanActivity.class, new Intent(app(), QrCodeScanActivity.class));
        TextView torch = scanner.findViewById(R.id.tv_torch);
        torch.performClick();
        // This scanner's torch labels differ from QrCodeScanActivity2's.
        assertEquals("关闭闪光灯", torch.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cameraOf(scanner).getParameters().getFlashMode());
        // https is handled like http: the page opens in WebActivity.
        scan(scanner, "https://127.0.0.1/p?id=3");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://127.0.0.1/p?id=3", web.getStringExtra("url2"));
        assertTrue(scanner.isFinishing());
    }
}
