/*
 * Prints each screen as an outline of its visible texts in view-tree order, indented two spaces
 * per level, followed by the latest dialog when it is still showing. Signing in happens only when
 * the phone property is set; the password defaults to empty, and a click that starts no screen
 * prints the latest toast instead.
 */
package com.raldelor.store;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldelor.store.main.LoginAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

/**
 * README's start, not a test: starts the stand-in server, launches the launcher (LoginAty) in
 * Robolectric and prints what the screen shows. With -Dphone and -Dpassword it signs in and
 * prints the screen that opens.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        // Lets posted work and any requests from start-up finish before the screen is read.
        settle();
        print(login);
        String phone = System.getProperty("phone");
        if (phone != null) {
            type(login, R.id.et_account, phone);
            type(login, R.id.et_pwd, System.getProperty("password", ""));
            click(login, R.id.btn_login);
            // peek leaves the intent in place, so follow can still take it with
            // getNextStartedActivity.
            if (Shadows.shadowOf(login).peekNextStartedActivity() == null) {
                System.out.println("== " + toast());
                return;
            }
            Class<? extends Activity> next = activityClass(Shadows.shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
            print(follow(login, next));
        }
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint; an empty field with hint Phone prints as [Phone], and text made
            // only of spaces prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.trim().isEmpty()) {
                System.out.println(indent + shown.trim().replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A started class absent from the classpath fails the run.
            throw new AssertionError(e);
        }
    }
}
