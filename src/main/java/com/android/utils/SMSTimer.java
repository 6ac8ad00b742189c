package com.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts 60 seconds down on the text of a "get code" view, which stays disabled meanwhile, then
 * gives the view its text back.
 */
public class SMSTimer {

    private final TextView textView;
    private CharSequence text;
    private CountDownTimer timer;

    public SMSTimer(TextView textView) {
        this.textView = textView;
    }

    /**
     * Starts the countdown; a call while it runs does nothing.
     */
    public void start() {
        // Keeps a second tap from restarting the count or saving "59s" as the text.
        if (timer != null) {
            return;
        }
        // Saved before the ticks overwrite it, so onFinish can restore it.
        text = textView.getText();
        textView.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the first tick near 59,998 ms shows "60s". "0s" is never shown,
                // since onFinish puts the text back.
                textView.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
                // Cleared so start() can run again.
                timer = null;
            }
        };
        timer.start();
    }
}
