package com.android.app.page;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;

/**
 * Base of every fragment. Each time its view is made it inflates setContentLayoutById(), injects
 * the @ViewInject fields and @OnClick methods, then calls onPrepare() and onHttpRequest(). Requests
 * are handled as in BaseActivity; permissions and image choices go through the fragment itself,
 * while the status bar and page starts go to the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements OnHttpListener {

    private PageMessage pageMessage;
    private Dialog loadingDialog;
    private Dialog exceptionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, so failures can be posted as soon as requests
        // start.
        pageMessage = new PageMessage(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the FragmentManager adds the view to container itself.
        View view = inflater.inflate(setContentLayoutById(), container, false);
        // Runs for each new view before onViewCreated. The fields then point at the newest views.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is made, so requests repeat each time the view is rebuilt; hide
        // and show keep the view.
        onPrepare();
        onHttpRequest();
    }

    /**
     * The layout of the fragment.
     */
    protected abstract int setContentLayoutById();

    /**
     * Sets the fragment up; the injected views, getActivity() and getArguments() are ready.
     */
    protected void onPrepare() {
    }

    /**
     * Starts the fragment's requests, after each onPrepare.
     */
    public void onHttpRequest() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        BaseActivity.sendFailure(pageMessage, response);
    }

    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onImageSelectSucceed(Uri uri) {
    }

    @Override
    public void onDestroy() {
        // The dialogs sit on the activity's window, so they are closed with the fragment. Queued
        // messages are dropped.
        super.onDestroy();
        dismissLoadingDialog();
        dismissExceptionDialog();
        pageMessage.removeCallbacksAndMessages(null);
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity, and NullPointerException when
     * detached.
     */
    public void setStatusBarColor(int colorResId) {
        ((BaseActivity) getActivity()).setStatusBarColor(colorResId);
    }

    /**
     * Needs a BaseActivity host and an attached fragment.
     */
    public void startActivity(Class<?> cls) {
        ((BaseActivity) getActivity()).startActivity(cls);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        ((BaseActivity) getActivity()).startActivity(cls, extras);
    }

    public void showToast(String msg) {
        // Skipped while detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoadingDialog(LoadingMode mode) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            // Built on the activity, which gives the dialog a window token.
            loadingDialog = BaseActivity.createLoadingDialog(getActivity());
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
        dismissExceptionDialog();
        // The earlier dialog is closed even when no new one can be shown.
        if (getActivity() == null) {
            return;
        }
        exceptionDialog = BaseActivity.createExceptionDialog(getActivity(), msg);
        exceptionDialog.show();
    }

    public void dismissExceptionDialog() {
        if (exceptionDialog != null) {
            exceptionDialog.dismiss();
            exceptionDialog = null;
        }
    }

    /**
     * Asks, through this fragment, for the permissions still missing; onRequestPermissionsSucceed
     * gets the asked array, at once when all are held, otherwise with the user's answer.
     */
    public void checkRunTimePermissions(String[] permissions) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        if (BaseActivity.allGranted(requireContext(), permissions)) {
            onRequestPermissionsSucceed(BaseActivity.REQUEST_PERMISSIONS, permissions, BaseActivity.grantedResults(permissions));
        } else {
            // Asked through the fragment, so the answer comes to its own
            // onRequestPermissionsResult.
            requestPermissions(permissions, BaseActivity.REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are empty when the request was interrupted, and are passed on as they are.
        if (requestCode == BaseActivity.REQUEST_PERMISSIONS) {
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Subclasses overriding this must call super, or image choices never arrive.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = ImageSelector.result(requestCode, resultCode, data);
        if (uri != null) {
            onImageSelectSucceed(uri);
        }
    }
}
