/*
 * Wraps fingerprint authentication for one Activity. The constructor fetches the fingerprint
 * manager and keyguard service and builds a prompt dialog; isFinger checks permission, hardware, a
 * secure lock screen and enrolled prints; startListening shows the dialog and starts a scan whose
 * outcome reaches the caller through callBack.back. Each startListening makes a fresh
 * CancellationSignal that cancel and the dialog's button share, so cancel only works after a scan
 * has started. setCallBack must come first, since the error, failure, success and no-permission
 * paths call it without a null check. showAuthenticationScreen and onActivityResult form a
 * separate device-credential path matched by request code.
 */
package com.evrera.uaandroid.finger;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;
import android.widget.Toast;

import com.evrera.uaandroid.myView.FingerPringDialog;

public class FingerUtil {
    FingerPringDialog dialog;
    FingerprintManagerCompat manager;
    /**
     * Null until the first startListening and replaced by every later one; cancel called before
     * any scan throws NullPointerException.
     */
    CancellationSignal mCancellationSignal;
    KeyguardManager mKeyManager;
    Activity activity;
    private callBack callBack;
    private String TAG = "console";



    /**
     * Request code that onActivityResult matches to recognise the confirm-credential result.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;


    public FingerUtil(Activity activity) {
        this.activity = activity;
        manager = FingerprintManagerCompat.from(activity);
        mKeyManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        //自定义dialog的解决办法
        FingerPringDialog.Builder builder = new FingerPringDialog.Builder(activity);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("提示");
        // The dialog's only button, labelled cancel, closes the dialog and stops the running scan.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Inside this listener dialog is the DialogInterface parameter, not the field, and
                // cancel() resolves to FingerUtil.cancel.
                cancel();
            }
        });
        dialog = builder.create();
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setCallBack(FingerUtil.callBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始指纹识别
     *
     * @param cryptoObject
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {

        // A cancelled signal stays cancelled, so each scan needs a new one.
        mCancellationSignal = new CancellationSignal();

        FingerprintManagerCompat.AuthenticationCallback authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                Toast.makeText(activity, errString, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                callBack.back(false);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                //用户操作录入不正确
                dialog.dismiss();
                Toast.makeText(activity, helpString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                dialog.dismiss();
                Toast.makeText(activity, "指纹识别成功", Toast.LENGTH_SHORT).show();
                callBack.back(true);
            }

            @Override
            public void onAuthenticationFailed() {
                //指纹识别失败
                mCancellationSignal.cancel();
                dialog.dismiss();
                Toast.makeText(activity, "指纹识别失败", Toast.LENGTH_SHORT).show();
                callBack.back(false);
            }
        };
        // Checked after the callback is built but before the dialog shows; without permission the
        // dialog is dismissed unshown and false is reported without any scan.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            callBack.back(false);
        } else {
            dialog.show();
            manager.authenticate(cryptoObject, 0, mCancellationSignal, authenticationCallback, null);
        }
    }

    /**
     * 取消指纹
     */
    public void cancel() {

        // Stops whichever scan the last startListening began.
        mCancellationSignal.cancel();
    }

    //启动系统的的指纹识别界面
    private void showAuthenticationScreen() {
        // createConfirmDeviceCredentialIntent exists from API 21 and returns null when no secure
        // lock screen is set, in which case nothing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
            if (intent != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
            }
        } else {
            Toast.makeText(activity, "版本低不支持指纹", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return 查询是否有指纹识别功能
     */
    public boolean isFinger() {
        // Checks run in order and the first failing one logs and toasts its reason, so one call
        // shows at most one toast. Example: on API 23 with permission, hardware and a secure lock
        // but no enrolled prints, it returns false with the no-prints toast.
        boolean isFinger;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                isFinger = false;
                Log.e(TAG, "isFinger: 没有指纹识别权限");
                Toast.makeText(activity, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
            } else if (!manager.isHardwareDetected()) {
                isFinger = false;
                Log.e(TAG, "isFinger: 没有指纹识别模块");
                Toast.makeText(activity, "没有指纹识别模块", Toast.LENGTH_SHORT).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (!mKeyManager.isKeyguardSecure()) {
                    //这里只判断是否设置锁屏密码，如果未设置的话，一些手机是没法进行指纹识别的
                    isFinger = false;
                    Log.e(TAG, "isFinger: 没有开启锁屏密码");
                    Toast.makeText(activity, "没有开启锁屏密码", Toast.LENGTH_SHORT).show();
                } else if (!manager.hasEnrolledFingerprints()) {
                    //在系统设置中(系统设置--》安全--》指纹)若是没有录入指纹的参数这个方法会返回false,
                    //即使那台机子没有指纹模块
                    isFinger = false;
                    Log.e(TAG, "isFinger: 没有录入指纹");
                    Toast.makeText(activity, "没有录入指纹", Toast.LENGTH_SHORT).show();
                } else {
                    isFinger = true;
                }
            } else {
                //SDK版本低于16的直接返回不支持指纹
                isFinger = false;
                Log.e(TAG, "isFinger: 版本低不支持指纹");
                Toast.makeText(activity, "版本低不支持指纹", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below API 23 it returns false without checking anything else.
            isFinger = false;
            Log.e(TAG, "isFinger: 没有指纹识别");
            Toast.makeText(activity, "没有指纹识别", Toast.LENGTH_LONG).show();
        }


        return isFinger;
    }

    /**
     * Returns true only when requestCode is the confirm-credential code, telling the caller the
     * result was handled; on a match any result other than RESULT_OK shows a failure toast, while
     * RESULT_OK does nothing more.
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean isOK = false;
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS:
                isOK = true;
                if (resultCode == Activity.RESULT_OK) {
                } else {
                    Toast.makeText(activity, "识别失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return isOK;
    }

    /**
     * Receives a scan's outcome: true only from a successful match, false from errors, failed
     * matches and missing permission.
     */
    public interface callBack {
        /**
         * @param isOk 是否识别成功
         */
        void back(boolean isOk);
    }
}
