/*
 * Vibrates the device with a timing pattern, once or repeating.
 */
package com.evrera.uaandroid.util;

import android.content.Context;
import android.os.Vibrator;

public class ApkUtils {

    /**
     * Vibrates with pattern, over and over when repeat is true.
     */
    public static void Vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 loops back to pattern[1] forever, skipping the first delay, until
        // the vibration is cancelled; -1 plays the pattern once. Repeating needs a pattern of at
        // least two entries.
        vibrator.vibrate(pattern, repeat ? 1 : -1);
    }
}
