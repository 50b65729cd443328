/*
 * Builds a non-cancelable dialog whose title, message and single button are created in code
 * instead of from a layout. Callers set the Builder's fields through chained setters and then call
 * create, which reads those fields once. Later setter calls therefore do not change a dialog that
 * was already made. The button reports BUTTON_POSITIVE to its listener and then dismisses the
 * dialog.
 */
package com.evrera.uaandroid.myView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal fingerprint prompt: title, message and one button, built in code.
 */
public class FingerPringDialog extends Dialog {

    /**
     * Private, so dialogs can only be made through Builder.create.
     */
    private FingerPringDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        /**
         * The activity supplies the dialog's context and the display metrics used for dp sizes.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public FingerPringDialog create() {
            final FingerPringDialog dialog = new FingerPringDialog(activity);
            // Must run before setContentView, because window features cannot be requested after
            // the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The 20dp value is the outer padding, and half of it, 10dp, is the gap above and
            // below the message.
            int pad = dp(20);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(activity);
            // The standard framework ids let callers find each part with findViewById without
            // defining their own ids.
            titleView.setId(android.R.id.title);
            // A null title or message shows as empty text.
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(titleView);

            TextView messageView = new TextView(activity);
            messageView.setId(android.R.id.message);
            messageView.setText(message);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(messageView);

            Button button = new Button(activity);
            button.setId(android.R.id.button1);
            button.setText(positiveText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog closes afterwards, so the listener
                    // still sees the dialog showing. With a null listener the button just closes
                    // it.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Aligns the button to the end edge of the vertical layout.
            lp.gravity = Gravity.END;
            root.addView(button, lp);

            dialog.setContentView(root);
            // Only the button closes it, so the caller always hears about the cancel.
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Truncates toward zero. For example, 20dp at density 2.625 is 52.5, which gives 52px.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics());
        }
    }
}
