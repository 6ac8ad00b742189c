/*
 * Gives every page a shared frame and shared helpers. onCreate registers the page with
 * ActivityManager, wraps the subclass layout in a FrameLayout under a title bar built in code,
 * injects views and click handlers into that tree, then runs the onPrepare and onHttpRequest
 * hooks. Request results arrive through OnHttpListener: success only closes the loading dialog,
 * and failure is packed into a message for PageMessage. Package-private static helpers for sizes,
 * permissions, failures and dialogs are reused by BaseFragment. onDestroy closes the dialogs,
 * clears pending messages and takes the page out of ActivityManager.
 */
package com.android.app.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.annotation.ViewUtils;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every page. onCreate builds a title bar (back control, left title, title, menu text)
 * above the layout of setContentLayoutById(), registers the page with ActivityManager, injects the
 * @ViewInject fields and @OnClick methods, then calls onPrepare() and onHttpRequest() once. A
 * failed request closes the loading dialog and shows the exception dialog through PageMessage.
 */
public abstract class BaseActivity extends FragmentActivity implements OnHttpListener {

    /**
     * Request code shared by the activity and BaseFragment for runtime permissions; results that
     * carry other codes are not passed on.
     */
    static final int REQUEST_PERMISSIONS = 0x1a4;
    /**
     * Parsed once at class load; used by the title bar texts and the exception dialog.
     */
    static final int TEXT_COLOR = Color.parseColor("#333333");

    private PageMessage pageMessage;
    private RelativeLayout navigationBar;
    private TextView navigationLeftTitle;
    private TextView navigationTitle;
    private TextView navigationMenuText;
    private FrameLayout contentLayout;
    private Dialog loadingDialog;
    private Dialog exceptionDialog;
    /**
     * Keyed by the class passed to addFragment; an entry is added the first time a class is shown
     * and is never removed.
     */
    private final Map<Class<?>, Fragment> fragments = new HashMap<>();
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Made before the page is built, so onHttpFailure has a target as soon as requests start.
        pageMessage = new PageMessage(this);
        View page = createPage();
        setContentView(page);
        // Injection covers the whole page, bar included, and must come before onPrepare, whose
        // code relies on the fields being set.
        ViewUtils.inject(this, page);
        onPrepare();
        onHttpRequest();
    }

    /**
     * The layout shown below the title bar.
     */
    protected abstract int setContentLayoutById();

    /**
     * The id of the view that addFragment puts fragments in; 0 when the page holds none.
     */
    protected int setFragmentContainerViewById() {
        return 0;
    }

    /**
     * Sets the page up; the injected views are ready.
     */
    protected void onPrepare() {
    }

    /**
     * Starts the page's first requests, once, after onPrepare.
     */
    public void onHttpRequest() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Success only closes the loading dialog; a page that overrides this should call super to
        // keep that.
        dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // Failure does not close the loading dialog here; it is handed to sendFailure with this
        // page's PageMessage.
        sendFailure(pageMessage, response);
    }

    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onImageSelectSucceed(Uri uri) {
    }

    public void onNavigationMenuTextClick(TextView v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are closed so that their windows do not outlive the activity.
        dismissLoadingDialog();
        dismissExceptionDialog();
        // A null token clears every callback and message still queued, such as a failure sent by
        // sendFailure, so none is handled after the page is gone.
        pageMessage.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().forgetActivity(this);
    }

    private View createPage() {
        navigationBar = new RelativeLayout(this);
        // Generated ids let the RelativeLayout rules below refer to the bar and the back control.
        navigationBar.setId(View.generateViewId());
        navigationBar.setBackgroundColor(Color.WHITE);

        TextView back = new TextView(this);
        back.setId(View.generateViewId());
        back.setText("\u2039");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        back.setTextColor(TEXT_COLOR);
        back.setGravity(Gravity.CENTER);
        back.setPadding(dp(this, 16), 0, dp(this, 16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control acts like the system back key.
                onBackPressed();
            }
        });
        navigationBar.addView(back, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        navigationLeftTitle = new TextView(this);
        navigationLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        navigationLeftTitle.setTextColor(TEXT_COLOR);
        navigationLeftTitle.setVisibility(View.GONE);
        RelativeLayout.LayoutParams leftTitleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits just right of the back control and stays hidden until setNavigationLeftTitle is
        // called.
        leftTitleParams.addRule(RelativeLayout.RIGHT_OF, back.getId());
        leftTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        navigationBar.addView(navigationLeftTitle, leftTitleParams);

        navigationTitle = new TextView(this);
        navigationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        navigationTitle.setTextColor(TEXT_COLOR);
        navigationTitle.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, whatever the widths of the side controls.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        navigationBar.addView(navigationTitle, titleParams);

        navigationMenuText = new TextView(this);
        navigationMenuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        navigationMenuText.setTextColor(TEXT_COLOR);
        navigationMenuText.setGravity(Gravity.CENTER);
        navigationMenuText.setPadding(dp(this, 16), 0, dp(this, 16), 0);
        navigationMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationMenuTextClick(navigationMenuText);
            }
        });
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pinned to the right edge; it needs no id, since no rule refers to it.
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        navigationBar.addView(navigationMenuText, menuParams);

        contentLayout = new FrameLayout(this);
        // Attached to contentLayout, so the root's own layout_ attributes are kept.
        LayoutInflater.from(this).inflate(setContentLayoutById(), contentLayout, true);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content starts below the bar; setNavigationBarTranslucent removes this rule or puts
        // it back.
        contentParams.addRule(RelativeLayout.BELOW, navigationBar.getId());

        // The bar is added last so that, when translucent, it is drawn over the content.
        RelativeLayout page = new RelativeLayout(this);
        page.addView(contentLayout, contentParams);
        page.addView(navigationBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(this, 48)));
        return page;
    }

    public View getNavigationBar() {
        return navigationBar;
    }

    public void setNavigationTitle(String title) {
        navigationTitle.setText(title);
    }

    /**
     * A title next to the back control.
     */
    public void setNavigationLeftTitle(String title) {
        navigationLeftTitle.setText(title);
        // Setting a title also makes it visible, and nothing here hides it again.
        navigationLeftTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The text at the right of the title bar; its click goes to onNavigationMenuTextClick.
     */
    public TextView getNavigationMenuText() {
        return navigationMenuText;
    }

    /**
     * True lays a transparent title bar over the top of the content; false puts a white bar
     * above it.
     */
    public void setNavigationBarTranslucent(boolean translucent) {
        navigationBar.setBackgroundColor(translucent ? Color.TRANSPARENT : Color.WHITE);
        // The same params object is edited and set back, which makes the page lay itself out again
        // with or without the BELOW rule.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (translucent) {
            params.removeRule(RelativeLayout.BELOW);
        } else {
            params.addRule(RelativeLayout.BELOW, navigationBar.getId());
        }
        contentLayout.setLayoutParams(params);
    }

    /**
     * Colours the status bar with a colour resource; on white its icons turn dark.
     */
    public void setStatusBarColor(int colorResId) {
        int color = ContextCompat.getColor(this, colorResId);
        getWindow().setStatusBarColor(color);
        // Only exact opaque white, 0xFFFFFFFF, asks for dark icons; a near-white such as #FAFAFA
        // keeps light ones.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(color == Color.WHITE);
    }

    /**
     * Shows the fragment of the class in the setFragmentContainerViewById() view, hiding the one
     * shown before. Each class gets one instance, made on its first call.
     */
    protected void addFragment(Class<? extends Fragment> cls) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(cls);
        // Traced: showing A adds A; showing B hides A and adds B; showing A again hides B and
        // shows the kept A; showing A while it is current hides nothing.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            // Built through the FragmentFactory by class name, so the fragment class needs a
            // constructor that factory can call, normally a public one with no arguments.
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), cls.getName());
            fragments.put(cls, fragment);
            transaction.add(setFragmentContainerViewById(), fragment, cls.getName());
        } else {
            transaction.show(fragment);
        }
        // commit does not run at once and throws if the activity state is already saved, while
        // currentFragment changes right away.
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * The fragment shown by the last addFragment.
     */
    protected Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // Null extras start the page with a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog(LoadingMode mode) {
        // A finishing page gets no new window.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and kept, so repeated calls show the same dialog.
            loadingDialog = createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the error text until dismissExceptionDialog or a touch outside closes it.
     */
    public void showExceptionDialog(String msg) {
        // Closing the old dialog first keeps at most one exception dialog, even when the page is
        // finishing and no new one is made.
        dismissExceptionDialog();
        if (isFinishing()) {
            return;
        }
        exceptionDialog = createExceptionDialog(this, msg);
        exceptionDialog.show();
    }

    public void dismissExceptionDialog() {
        if (exceptionDialog != null) {
            exceptionDialog.dismiss();
            exceptionDialog = null;
        }
    }

    /**
     * Asks for the permissions still missing; onRequestPermissionsSucceed gets the asked array,
     * at once when all are held, otherwise with the user's answer.
     */
    public void checkRunTimePermissions(String[] permissions) {
        // An empty array counts as all granted, so the callback runs at once with empty arrays.
        if (allGranted(this, permissions)) {
            onRequestPermissionsSucceed(REQUEST_PERMISSIONS, permissions, grantedResults(permissions));
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Denied entries also reach onRequestPermissionsSucceed, so grantResults has to be
            // checked; it is empty when the request was interrupted.
            onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the gallery or camera chooser; the image arrives in onImageSelectSucceed.
     */
    public void showImageSelector(ImageSelector.Builder builder) {
        builder.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageSelector.result decides whether this result is an image choice; only a non-null Uri
        // is passed on.
        Uri uri = ImageSelector.result(requestCode, resultCode, data);
        if (uri != null) {
            onImageSelectSucceed(uri);
        }
    }

    // Shared with BaseFragment.

    static int dp(Context context, int value) {
        // Rounds dp to the nearest px: 16 dp at density 1.3 is 20.8, plus 0.5 gives 21.3, cast
        // down to 21.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static boolean allGranted(Context context, String[] permissions) {
        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static int[] grantedResults(String[] permissions) {
        // Matches the shape of a platform result when nothing was asked: one PERMISSION_GRANTED
        // per permission, with the same order and length.
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    /**
     * Sends PageMessage 162 with the error text ("0x1") for a request that got no answer, else 163
     * with the code ("0x2") and body ("0x3").
     */
    static void sendFailure(PageMessage pageMessage, HttpResponse response) {
        Message message = pageMessage.obtainMessage();
        Bundle data = new Bundle();
        // The exception takes precedence: when it is set, code and body are left out even if
        // present; otherwise the code is sent as text, so 404 becomes "404".
        if (response.exception() != null) {
            message.what = 162;
            data.putString("0x1", response.exception());
        } else {
            message.what = 163;
            data.putString("0x2", String.valueOf(response.code()));
            data.putString("0x3", response.body());
        }
        message.setData(data);
        pageMessage.sendMessage(message);
    }

    static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The title is removed before setContentView, as requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // The transparent window background leaves only the spinner visible; outside touches do
        // not close it, but the back key still can.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static Dialog createExceptionDialog(Context context, String msg) {
        TextView text = new TextView(context);
        // A new dialog is built for each message rather than reused.
        text.setText(msg);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(TEXT_COLOR);
        int padding = dp(context, 24);
        text.setPadding(padding, padding, padding, padding);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
