/*
 * Builds a fixed two-button confirmation dialog entirely in code. Builder collects the texts, the
 * theme choice and the listener, and build() hands itself to the private constructor. The
 * constructor lays out a centred message above a cancel and confirm row on a white rounded panel,
 * sizes the window, and then build() shows it. Each tap hands the dialog to the listener as a
 * plain android.app.Dialog.
 */
package com.android.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.Screen;

/**
 * A message with a cancel and a confirm button, built in code. The buttons only report to the
 * listener, which decides whether to dismiss; build() shows the dialog.
 */
public class AlertDialog extends android.app.Dialog {

    private AlertDialog(final Builder builder) {
        // Dialog here is the sibling com.android.app.dialog.Dialog, which is why the superclass is
        // written in full; translucent false falls back to the device default light dialog theme
        // without an action bar.
        super(builder.context, builder.translucent ? Dialog.THEME_TRANSLUCENT
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        Context context = builder.context;
        // 20 dp of padding: at density 2.75 that is 20 × 2.75 + 0.5 = 55.5, cut to 55 px.
        int padding = dp(context, 20);

        TextView message = new TextView(context);
        message.setText(builder.msg);
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(padding, padding, padding, padding);

        TextView cancel = button(context, builder.cancel, "#666666");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the taps do nothing.
                if (builder.listener != null) {
                    builder.listener.onAlertDialogCancel(AlertDialog.this);
                }
            }
        });
        TextView confirm = button(context, builder.confirm, "#1E88E5");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onAlertDialogConfirm(AlertDialog.this);
                }
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves, each 48 dp
        // tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(context, 48), 1));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        panel.setBackground(background);
        panel.addView(message);
        panel.addView(buttons);
        setContentView(panel);

        // Only the listener closes the dialog, so back and outside touches do not.
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is 0.8 of Screen.width(), used as pixels, so 1080 gives 864; the height
        // follows the content.
        params.width = (int) (Screen.width() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Shared look of both buttons: 16 sp centred text in the given colour, with no background of
     * their own.
     */
    private static TextView button(Context context, String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private static int dp(Context context, int value) {
        // Rounds dp to the nearest px: 8 dp at density 1.35 is 10.8, plus 0.5 gives 11.3, cast
        // down to 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Receives the button taps; the dialog stays open until the listener dismisses it.
     */
    public interface OnAlertDialogListener {
        void onAlertDialogCancel(android.app.Dialog dialog);

        void onAlertDialogConfirm(android.app.Dialog dialog);
    }

    public static class Builder {
        /**
         * Fields left unset stay null or false; msg, confirm and cancel go straight into the
         * TextViews.
         */
        private final Context context;
        private String msg;
        private String confirm;
        private String cancel;
        private boolean translucent;
        private OnAlertDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * True gives a transparent window around the panel (THEME_TRANSLUCENT).
         */
        public Builder translucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public Builder listener(OnAlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public AlertDialog build() {
            // Shows at once, so the Context must be able to host a window, normally an Activity.
            AlertDialog dialog = new AlertDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
