/*
 * Shows the back camera's preview under a centred square frame. While spotting is on, each preview
 * frame goes to the subclass's processData. A successful decode turns spotting off before the
 * result is posted, so each startSpot yields at most one result. Opening the camera and creating
 * the preview surface can happen in either order, and the preview starts once both exist. This
 * class owns the camera: stopCamera releases it, while losing the surface only stops the preview.
 */
package com.evrera.uaandroid.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview (old Camera API) with a scan box; while spotting, each preview frame is decoded by processData and
 * the first text found goes to the Delegate on the main thread.
 */
public abstract class QRCodeView extends FrameLayout {
    private static final String TAG = "QRCodeView";

    /**
     * Success results are posted to the main thread. A camera error is reported directly on
     * whichever thread called startCamera.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mSurfaceView;
    private final View mScanBox;
    private Delegate mDelegate;
    private Camera mCamera;
    /**
     * The preview size is read once when the camera opens and passed to processData with every
     * frame.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Set and cleared by the surface callbacks. startPreview needs it true as well as an open
     * camera.
     */
    private boolean mSurfaceReady;
    /**
     * Volatile because preview frames may arrive on a different thread from the one that calls
     * startSpot.
     */
    private volatile boolean mSpotting;
    /**
     * Remembered so that a torch choice made before the camera opens is applied once it does.
     */
    private boolean mTorchOn;

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive while spotting is off are dropped without decoding.
            if (!mSpotting || data == null) {
                return;
            }
            final String result = processData(data, mPreviewWidth, mPreviewHeight);
            // Checked again after decoding, because spotting may have been turned off while
            // processData ran. A null or empty result leaves spotting on for the next frame.
            if (TextUtils.isEmpty(result) || !mSpotting) {
                return;
            }
            // Cleared before posting, so later frames are ignored and only one result goes out.
            mSpotting = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The delegate is read when the post runs, so a delegate set in the meantime
                    // receives the result.
                    if (mDelegate != null) {
                        mDelegate.onScanQRCodeSuccess(result);
                    }
                }
            });
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If startCamera has already opened the camera, the preview starts now. Otherwise
                // startCamera starts it later.
                mSurfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera stays open without a surface, and a new surface restarts the preview
                // through surfaceCreated.
                mSurfaceReady = false;
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        // A 2dp outline with a transparent fill, drawn as a 220dp square centred over the preview.
        // It only marks an area: the whole frame is still passed to processData.
        border.setStroke(dp(2), Color.parseColor("#33B5E5"));
        mScanBox = new View(context);
        mScanBox.setBackground(border);
        addView(mScanBox, new LayoutParams(dp(220), dp(220), Gravity.CENTER));
    }

    /**
     * Decodes one NV21 preview frame of the given size; returns the text found, or null.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setResultHandler(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        // Returns at once while a camera is open, so repeated calls never open a second one.
        if (mCamera != null) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Throwing here sends a missing permission down the same catch path as an open
                // failure, which ends in onScanQRCodeOpenCameraError.
                throw new RuntimeException("camera permission not granted");
            }
            int count = Camera.getNumberOfCameras();
            if (count <= 0) {
                throw new RuntimeException("no camera");
            }
            // Camera 0 is used when no back-facing camera exists.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Info is re-read for the chosen id. If the loop found no back camera, info still
            // holds the last camera's data, not camera 0's.
            Camera.getCameraInfo(cameraId, info);
            Camera camera = Camera.open(cameraId);
            // A null camera is treated as a failure, so the catch path reports it.
            if (camera == null) {
                throw new RuntimeException("camera " + cameraId + " did not open");
            }
            mCamera = camera;
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it as supported. Otherwise the
            // camera's current focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The preview size is not chosen here. The camera's current size is read back and used
            // for decoding.
            Camera.Size size = camera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            camera.setDisplayOrientation(displayOrientation(info));
            // The callback is installed before the preview starts, so it receives every frame from
            // the first one. applyTorch then restores any torch state chosen earlier.
            camera.setPreviewCallback(mPreviewCallback);
            applyTorch();
            startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // Clears mCamera so that a later startCamera can try again.
            releaseCamera();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        releaseCamera();
    }

    public void startSpot() {
        // Must be called again after each result, because a result turns spotting off. It does not
        // affect the preview.
        mSpotting = true;
    }

    public void openFlashlight() {
        // If no camera is open, only the flag changes, and the torch comes on when the camera next
        // opens.
        mTorchOn = true;
        applyTorch();
    }

    public void closeFlashlight() {
        mTorchOn = false;
        applyTorch();
    }

    public void hiddenScanRect() {
        mScanBox.setVisibility(View.GONE);
    }

    public void showScanRect() {
        mScanBox.setVisibility(View.VISIBLE);
    }

    private void startPreview() {
        // Called from both startCamera and surfaceCreated. Whichever of the two runs second
        // actually starts the preview.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // Failures are only logged, and the delegate is not told.
            Log.e(TAG, "start preview failed", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    private void applyTorch() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // A flash mode the device lacks makes setParameters throw, which is logged and
            // otherwise ignored.
            parameters.setFlashMode(mTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "flash mode not supported", e);
        }
    }

    private void releaseCamera() {
        Camera camera = mCamera;
        // Cleared before teardown, so nothing else uses a camera that is being released and a
        // second call returns at once.
        mCamera = null;
        if (camera == null) {
            return;
        }
        try {
            // The callback is removed first so no frame reaches processData after this point. The
            // release in finally runs even if stopping the preview fails.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop preview failed", e);
        } finally {
            camera.release();
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        // Display rotation in degrees, which stays 0 when no window manager is available.
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so their angle is computed the other way. For example,
            // orientation 270 with the display at 0 gives (360 − 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera, orientation 90 with the display at 0 gives (90 − 0 + 360) % 360 = 90.
        // With the display turned 90, it gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Truncates toward zero. For example, 220dp at density 2.625 is 577.5, which gives 577px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
