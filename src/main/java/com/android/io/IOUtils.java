package com.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images to files.
 */
public final class IOUtils {

    /** Longest side, in px, of an image decoded by decodeUri. */
    private static final int MAX_SIDE = 1280;

    private IOUtils() {
    }

    /**
     * The image behind the uri, scaled down to at most 1280 px a side and compressed as a JPEG into
     * a new file of the cache dir; null when it cannot be read or written.
     */
    public static File decodeUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight without allocating pixels, so the
            // sample size is known before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits. For 4000x3000: 4000/2 = 2000 is
            // over 1280, 4000/4 = 1000 is not, so the size is 4. If the bounds could not be read,
            // outWidth is -1 and the size stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // The stream is opened again because the bounds pass consumed the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            write(bitmap, file, 80);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the public Pictures folder; null on failure.
     */
    public static File decodeBitmap(Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the folder cannot be made, the failure shows up as an IOException from write, so the
        // method returns null.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            write(bitmap, file, 100);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        // Try-with-resources closes the file even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
