// Stand-in for ZXingLite (com.king.zxing), a camera decoder that can't be had here: the receiver
// of decoded codes.
package com.king.zxing;

import android.graphics.Bitmap;

public interface OnCaptureCallback {

    /**
     * @param result the decoded text
     * @param bitmap the frame it was read from, or null when there is none
     * @return true when the result is consumed
     */
    boolean onResultCallback(String result, Bitmap bitmap);
}
