package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldelor.store.app.Constants;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.utils.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import backend.StoreServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the app's screens in Robolectric against a fresh stand-in server on 127.0.0.1: a test
 * types and clicks as a user would, then settles until the answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * These are 11 digits, so typing one also triggers LoginAty's store picture request.
     */
    protected static final String STORE_PHONE = "13800000001";
    protected static final String SALESMAN_PHONE = "13900000001";
    protected static final String PASSWORD = "12345678";

    protected StoreServer server;

    @Before
    public void startServer() {
        // Every test gets a new server, so no state carries over from the previous test.
        server = StoreServer.start(0);
        // The urls are reset before each test so that requests go to this test's server.
        Constants.BASE_URL = server.baseUrl();
        Constants.CREATE_QR_CODE = server.baseUrl() + "/qrCode/";
        Constants.DOWNLOAD_QR_CODE = server.baseUrl() + "/qrCode/";
        // UserHelper caches the signed-in account in statics, which outlive one test.
        UserHelper.USER_LOGIN_TOKEN = "";
        UserHelper.ROLES = "";
        UserHelper.USER_ID = "";
        UserHelper.BASE_UPLOAD_URL = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until no request is running and nothing is left to run: OkHttp answers
     * on its own threads and posts each answer to the main looper.
     */
    protected void settle() {
        Dispatcher dispatcher = client().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Up to 10 s, the main looper is idled every 20 ms until three checks in a row find no
        // call running and nothing queued. One quiet check is not enough, because an answer can be
        // posted just after it. After 10 s this returns without failing.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            sleep(20);
        }
    }

    /** Signs in through the launcher screen and opens the screen it starts. */
    protected <T extends Activity> T signIn(String phone, Class<T> next) {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        // type does not settle, so any request it triggers finishes during the click.
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.btn_login);
        return follow(login, next);
    }

    /** Opens the activity that {@code from} started last, which must be of class {@code next}. */
    protected <T extends Activity> T follow(Activity from, Class<T> next) {
        settle();
        // getNextStartedActivity takes the intent off the queue, so a second follow sees the next
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        settle();
        return activity;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Grants camera and storage, as the user does when a page asks for them. */
    protected static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Answers the image chooser that the page started last with a small PNG, as the gallery would;
     * the user's newest photo in the public Pictures folder stays.
     */
    protected void answerChooser(Activity page) {
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The photo is given a time a minute ahead so that it is the newest in the folder, and it
        // must survive the page's handling of the picked picture.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
        try {
            photo.getParentFile().mkdirs();
            photo.createNewFile();
            photo.setLastModified(System.currentTimeMillis() + 60000);
            File png = File.createTempFile("picked", ".png", page.getCacheDir());
            try (OutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result goes to the intent the page started, as if the user picked the 40x30 PNG.
            shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        settle();
        assertTrue("the user's photo was deleted", photo.exists());
    }

    /** Taps the page's picture and picks one through the image chooser. */
    protected void pickPicture(Activity page) {
        grantPictures();
        click(page, R.id.iv_thumb);
        // Permissions are granted before the tap, so the page does not stop to ask for them.
        answerChooser(page);
    }

    /** The receivers that the page registered are not exported: no other app's broadcast reaches them. */
    protected static void assertReceiversNotExported(Object page) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose classes are nested in the page's class are checked. A page with
            // none of them passes.
            if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == page.getClass()) {
                assertTrue(wrapper.toString(), (wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
    }

    private static OkHttpClient client() {
        try {
            // The app's shared client lives in a private static field, read here so its dispatcher
            // can be watched.
            Field field = com.android.net.OkHttp.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
