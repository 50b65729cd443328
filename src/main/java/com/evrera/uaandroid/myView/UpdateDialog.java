/*
 * Builds a dialog with a horizontal 0 to 100 progress bar and up to two buttons, all created in
 * code. After create, the Builder also holds the progress bar, so upDate can push progress from a
 * worker thread through a Handler on the main looper. Progress set before create is remembered and
 * applied when the bar is built. Each visible button calls its listener with its which code and
 * then dismisses the dialog.
 */
package com.evrera.uaandroid.myView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Update prompt with a progress bar and two buttons, built in code; Builder.upDate may be called from any thread.
 */
public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Bound to the main looper, so progress updates reach the bar on the UI thread whichever
         * thread calls upDate.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private ProgressBar progressBar;
        /**
         * Volatile so that a value written by a worker thread is seen when create reads it on
         * another thread.
         */
        private volatile int progress;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(activity);
            // Requested before setContentView, because window features must be.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics());

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            // The horizontal style gives a bar rather than a spinner. The bar is kept in a field
            // so upDate can reach it later.
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(android.R.id.progress);
            progressBar.setMax(100);
            // Applies progress given before create. For example, an earlier upDate(40) makes the
            // bar open at 40 of 100.
            progressBar.setProgress(progress);
            root.addView(progressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Each button has width 0 and weight 1, so the two share the row equally. A button
            // that is GONE takes no space, which leaves the other one the whole row.
            buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);

            // setCancelable is not called, so Dialog's default applies. The back key can therefore
            // close the dialog without calling either listener.
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Sets the progress (0-100) on the UI thread.
         */
        public void upDate(final int progress) {
            // Stored first so that a create call that runs later still starts from the latest
            // value.
            this.progress = progress;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Before create the bar is null and only the stored value counts. Posts run in
                    // order, so the last value posted is what the bar ends up showing.
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            });
        }

        private Button button(final Dialog dialog, int id, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(activity);
            button.setId(id);
            button.setText(text);
            // A null label hides the button entirely, so a one-button prompt simply leaves out one
            // of the setters.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, as passed in by create. The
                    // dialog closes after the listener runs, and also when there is no listener.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
