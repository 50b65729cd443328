/*
 * Runs the same two-mode scan screen as the camera-plus-input variant, but its manual mode takes
 * two codes. onCreate requests the camera permission if needed, onRequestPermissionsResult or
 * onStart opens the camera, and onStop closes it. A scanned result containing "http" opens
 * WebActivity; any other scanned text is posted raw on the EventBus as a ChargeQRCode event. Typed
 * input is posted instead as a small JSON object built from both fields. closeErwei and closeInput
 * switch between the scan frame and the input panel, and setLight uses the tv_torch text as the
 * torch state.
 */
package com.evrera.uaandroid.aty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.uaandroid.bean.event.ChargeQRCode;
import com.evrera.uaandroid.qrcode.QRCodeView;
import com.evrera.uaandroid.qrcode.ZXingView;
import com.evrera.uaandroid.util.TextUtil;
import com.evrera.uaandroid.util.ToastUtil;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码 input
 */
public class QrCodeScanActivity3 extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = QrCodeScanActivity3.class.getSimpleName();

    private ZXingView qrCodeView;
    private TextView erwei;
    private TextView erwei_text;

    private LinearLayout zxing_input;
    private EditText zxing_edit;
    private EditText zxing_edit2;
    private Button zxing_ok;
    private TextView zxing_delete;

    private TextView input;
    private TextView input_text;
    private TextView tv_torch_icon;
    private TextView tv_base_right;

    private TextView tv_torch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which runs inside initView; requesting a window feature
        // after the content is set makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //校验是否已具有模块权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is what onRequestPermissionsResult checks before starting the camera.
            // The dialog is asynchronous, so initView runs right after this call.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }

        initView();

    }

    protected void initView() {
        setContentView(R.layout.activity_qrcode_scan_input3);
        qrCodeView = (ZXingView) this.findViewById(R.id.zxingview);
        tv_torch = (TextView) this.findViewById(R.id.tv_torch);
        erwei = (TextView) this.findViewById(R.id.erwei);
        erwei_text = (TextView) this.findViewById(R.id.erwei_text);
        input = (TextView) this.findViewById(R.id.input);
        input_text = (TextView) this.findViewById(R.id.input_text);

        tv_torch_icon = (TextView) this.findViewById(R.id.tv_torch_icon);
        tv_base_right = (TextView) this.findViewById(R.id.tv_base_right);

        zxing_input = (LinearLayout) this.findViewById(R.id.zxing_input);

        zxing_edit = (EditText) this.findViewById(R.id.zxing_edit);
        zxing_edit2 = (EditText) this.findViewById(R.id.zxing_edit2);
        zxing_ok = (Button) this.findViewById(R.id.zxing_ok);
        zxing_delete = (TextView) this.findViewById(R.id.zxing_delete);
        zxing_ok.setOnClickListener(this);
        tv_torch.setOnClickListener(this);

        this.findViewById(R.id.input_li).setOnClickListener(this);
        this.findViewById(R.id.erwei_li).setOnClickListener(this);
        this.findViewById(R.id.tv_torch_icon).setOnClickListener(this);
        this.findViewById(R.id.btn_base_back).setOnClickListener(this);
        qrCodeView.setResultHandler(this);
        qrCodeView.startSpot();

        TextUtil.setIconText(erwei, R.string.icon_erweima);
        TextUtil.setIconText(input, R.string.ionic_jianpan);
        // Starting with the panel hidden, then calling closeInput, puts the screen in camera mode
        // with the scan tab highlighted.
        zxing_input.setVisibility(View.GONE);
        closeInput();
        // setLight flips the current label rather than setting a fixed state, so the torch state
        // at launch depends on the text the layout gives tv_torch.
        setLight(tv_torch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a first launch without permission this call comes before the grant, so
        // onRequestPermissionsResult starts the camera again once it is allowed.
        qrCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        // Paired with startCamera in onStart, so the camera is released whenever the screen stops
        // being visible.
        qrCodeView.stopCamera();
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        qrCodeView.startSpot();
        // The match is a substring test anywhere in the text: "xhttp1" goes to WebActivity, while
        // "LOCK01" is posted as a ChargeQRCode event.
        if (result.indexOf("http") >= 0) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "");
            intent.putExtra("url2", result);
            this.startActivity(intent);
            finish();
        } else {
            // Posts the scanned text unchanged. Unlike typed input, it is not wrapped in JSON, so
            // subscribers get either raw text or a JSON string depending on the mode used.
            EventBus.getDefault().post(new ChargeQRCode(result));
            finish();
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_torch_icon) {
            setLight(tv_torch);
        } else if (v == tv_torch) {
            TextView textView = (TextView) v;
            setLight(textView);
        } else if (v.getId() == R.id.input_li) {
            closeErwei();

        } else if (v.getId() == R.id.erwei_li) {
            closeInput();
        } else if (v.getId() == R.id.btn_base_back) {
            finish();
        } else if (v.getId() == R.id.tv_base_right) {
            this.startActivity(new Intent(this, ImageAty.class));
        } else if (v.getId() == R.id.zxing_ok) {
            // Both fields must be non-empty; the first one checked that is empty shows the toast
            // and stops the submit. Text made only of spaces still passes.
            if (zxing_edit.getText().toString().length() == 0) {
                ToastUtil.showShort("输入不能为空");
                return;
            } else if (zxing_edit2.getText().toString().length() == 0) {
                ToastUtil.showShort("输入不能为空");
                return;
            }
            // zxing_edit2 fills "mangerSn" and zxing_edit fills "dlLockSn". For example, "M9" and
            // "A1" produce a JSON object with mangerSn M9, dlLockSn A1 and deviceType dl. HashMap
            // gives no fixed key order, so the order of keys in the string can vary.
            Map<String, Object> param = new HashMap<>();
            param.put("mangerSn", zxing_edit2.getText().toString());
            param.put("dlLockSn", zxing_edit.getText().toString());
            param.put("deviceType", "dl");
            JSONObject jsonObject = new JSONObject(param);

            // The JSON text travels inside the same ChargeQRCode event type used for raw scans,
            // and the activity finishes at once.
            EventBus.getDefault().post(new ChargeQRCode(jsonObject.toString()));
            finish();
        } else if (v.getId() == R.id.zxing_delete) {
            zxing_edit.setText("");
        }
    }

    private void setLight(TextView textView) {
        Log.e("console", textView.getText().toString());
        // 开灯 on the label means the light is off, so it is opened and the label and icon switch to
        // the "on" look. Any other text closes the light and sets the label back to 开灯.
        if ("开灯".equals(textView.getText().toString())) {
            qrCodeView.openFlashlight();
            textView.setText("关灯");
            TextUtil.setIconText(tv_torch_icon, R.string.icon_kai);
        } else {
            qrCodeView.closeFlashlight();
            textView.setText("开灯");
            TextUtil.setIconText(tv_torch_icon, R.string.icon_guan);
        }
    }

    /**
     * Enters input mode: the input tab turns blue, the scan tab turns white, the scan frame is
     * hidden, the input panel is shown and the torch controls are hidden. The camera is not
     * stopped here.
     */
    private void closeErwei() {
        input.setTextColor(getResources().getColor(R.color.blue));
        input_text.setTextColor(getResources().getColor(R.color.blue));

        erwei.setTextColor(getResources().getColor(R.color.white));
        erwei_text.setTextColor(getResources().getColor(R.color.white));
        qrCodeView.hiddenScanRect();
        zxing_input.setVisibility(View.VISIBLE);
        tv_torch_icon.setVisibility(View.GONE);
        tv_torch.setVisibility(View.GONE);
    }

    /**
     * Returns to camera mode: the torch controls reappear, the scan tab is highlighted, the scan
     * frame is shown and the input panel is hidden.
     */
    private void closeInput() {
        tv_torch_icon.setVisibility(View.VISIBLE);
        tv_torch.setVisibility(View.VISIBLE);

        input.setTextColor(getResources().getColor(R.color.white));
        input_text.setTextColor(getResources().getColor(R.color.white));

        erwei.setTextColor(getResources().getColor(R.color.blue));
        erwei_text.setTextColor(getResources().getColor(R.color.blue));
        qrCodeView.showScanRect();
        zxing_input.setVisibility(View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera could not start before the grant, so it is started now.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            qrCodeView.startCamera();
        }
    }
}
