/*
 * Downloads an APK on a new background thread into the app's external downloads dir as update.apk,
 * then posts to the main thread to open the system installer on it. A failed download ends quietly
 * and the installer never opens.
 */
package com.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an update APK into the app's external files dir and opens the system installer on it.
 * The file is shared through the FileProvider of authority "<package>.fileprovider".
 */
public final class Update {

    private Update() {
    }

    public static void download(final Context context, final String apkUrl) {
        // The application context is kept instead of the caller's, so the thread holds no
        // reference to an activity passed in.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fixed name means each download overwrites the previous file.
                final File apk = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                Request request = new Request.Builder().url(apkUrl).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A status outside 2xx returns before any file is written.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                } catch (IOException e) {
                    return;
                }
                // The install step is posted only after both streams have closed, so the file is
                // complete on disk.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        install(appContext, apk);
                    }
                });
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        // The authority must match a FileProvider declared in the manifest; the content uri
        // together with the read grant lets the installer open this app-owned file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
