// Stand-in for ZXingLite's CaptureHelper (com.king.zxing), a camera decoder that can't be had
// here: there is no camera, and codes are handed in through decoded(String).
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/**
 * The helper between onCreate and onDestroy is the live one. It decodes while its page is resumed;
 * after a result it stops, unless continuousScan is on, until restartPreviewAndDecode. Each result
 * vibrates and beeps as asked.
 */
public class CaptureHelper {

    private static CaptureHelper live;

    private final Activity activity;
    private final ViewfinderView viewfinderView;
    private OnCaptureCallback onCaptureCallback;
    private boolean vibrate;
    private boolean playBeep;
    private boolean continuousScan;
    private boolean resumed;
    private boolean decoding;
    private ToneGenerator toneGenerator;

    /**
     * The preview surface and the torch view are not used: there is no camera to show or light.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
        this.viewfinderView = viewfinderView;
    }

    /**
     * Test entry: hands a decoded code to the live helper's callback, with no frame. Call it on
     * the main thread. Returns false when no helper is decoding, so the code is not taken.
     */
    public static boolean decoded(String code) {
        CaptureHelper helper = live;
        if (helper == null || !helper.resumed || !helper.decoding) {
            return false;
        }
        helper.onResult(code);
        return true;
    }

    public void setOnCaptureCallback(OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
    }

    /**
     * Places the scan frame: top and size in pixels, the frame centred horizontally.
     */
    public void setIsCustomizeScan(boolean isCustomize, int top, int size) {
        if (isCustomize && viewfinderView != null) {
            viewfinderView.setFrame(top, size);
        }
    }

    /**
     * The real helper opens and closes the camera around these lifecycle calls; here they only
     * decide when a code may be handed in.
     */
    public void onCreate() {
        live = this;
        decoding = true;
    }

    public void onResume() {
        resumed = true;
        if (playBeep && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public void onPause() {
        resumed = false;
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public void onDestroy() {
        if (live == this) {
            live = null;
        }
    }

    /**
     * The real helper zooms the camera on a pinch; without a camera there is nothing to zoom.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void restartPreviewAndDecode() {
        decoding = true;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /**
     * This and the three setters below tune the frame decoder, which the stand-in doesn't have:
     * a code handed in is already decoded, and comes with no frame.
     */
    public CaptureHelper returnBitmap(boolean returnBitmap) {
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        return this;
    }

    private void onResult(String code) {
        if (!continuousScan) {
            decoding = false;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (onCaptureCallback != null) {
            // The callback's answer is ignored here; the real helper, given false, returns the
            // code as the page's result and finishes it.
            onCaptureCallback.onResultCallback(code, null);
        }
    }
}
