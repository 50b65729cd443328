/*
 * Decodes QR codes from camera preview frames for the base scan view. Each frame's luminance plane
 * is binarized and handed to one reader. That reader is set up once, at construction, to look only
 * for QR codes and to read their text as UTF-8.
 */
package com.evrera.uaandroid.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QRCodeView that decodes preview frames with zxing core (QR codes only).
 */
public class ZXingView extends QRCodeView {
    /**
     * Reused for every frame, so its hints are set once and its decode state is reset after each
     * attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // The luminance plane alone needs width * height bytes, so a 640x480 frame needs at least
        // 307200; a smaller array, or a zero or negative size, returns null.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            // Takes the whole frame as the crop (offset 0,0, full width and height), unflipped.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // A ReaderException means no readable QR code in this frame, and the caller gets null.
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
