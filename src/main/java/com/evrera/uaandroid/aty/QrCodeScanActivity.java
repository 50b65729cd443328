/*
 * Shows a camera scan view, hands each decoded result to WebActivity and then closes itself. In
 * initView the activity registers itself as the scan view's result delegate. onStart opens the
 * camera and onStop closes it, so the camera is held only while the screen is visible. A decoded
 * string triggers a short vibration and is passed as the "url2" extra, with "url" set to an empty
 * string. A tap on the torch label switches the flashlight by reading the label's current text.
 */
package com.evrera.uaandroid.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrera.uaandroid.qrcode.QRCodeView;
import com.evrera.uaandroid.qrcode.ZXingView;
import com.selveza.chongqingwitparking.R;

/**
 * 扫码
 */
public class QrCodeScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener{
    private static final String TAG = QrCodeScanActivity.class.getSimpleName();

    private ZXingView qrCodeView;

    private TextView tv_torch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_qrcode_scan);

        qrCodeView = (ZXingView)this.findViewById(R.id.zxingview);
        tv_torch = (TextView)this.findViewById(R.id.tv_torch);
        tv_torch.setOnClickListener(this);
        // The activity itself is the delegate, so decoded text arrives in onScanQRCodeSuccess and
        // camera failures arrive in onScanQRCodeOpenCameraError.
        qrCodeView.setResultHandler(this);
        qrCodeView.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        // Stopping the camera before super.onStop pairs with startCamera in onStart, so the camera
        // is released whenever the screen is hidden.
        qrCodeView.stopCamera();
        super.onStop();

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // vibrate takes milliseconds, so each successful scan gives a 200 ms buzz.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        qrCodeView.startSpot();
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("url2", result);
        this.startActivity(intent);
        // The activity finishes after launching WebActivity, so going back from the web screen
        // does not return to the scanner.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        if (v == tv_torch){
            TextView textView = (TextView)v;
            // The label text is the only record of the torch state. If it reads 开启闪光灯, the light
            // is turned on and the label flips to 关闭闪光灯. Any other text turns the light off and
            // restores 开启闪光灯.
            if ("开启闪光灯".equals(textView.getText())){
                qrCodeView.openFlashlight();
                textView.setText("关闭闪光灯");
            }else {
                qrCodeView.closeFlashlight();
                textView.setText("开启闪光灯");
            }
        }
    }
}
