/*
 * Settings screen for a store. It shows the bound phone and store image passed in by the caller,
 * and offers phone rebinding, a version check, password change, logout and a new store image. A
 * new image passes through a chain of callbacks: the permission request, the image picker, an
 * upload, a store update, and finally a broadcast that tells the profile screen about the new
 * path. Every HTTP answer lands in onHttpSucceed, which tells the requests apart by URL substring.
 * File paths and the image URI are kept in fields between these steps.
 */
package com.raldelor.store.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.raldelor.store.R;
import com.raldelor.store.api.MineApi;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.UploadImageBody;
import com.raldelor.store.body.VersionBody;
import com.raldelor.store.event.EventUpdateInfo;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.main.WebAty;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.PromptDialog;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.File;

public class SettingAty extends BaseAty {

    @ViewInject(R.id.tv_mobil)
    private TextView tv_mobile;

    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_about)
    private TextView tv_about;

    @ViewInject(R.id.tv_modifyPassword)
    private TextView tv_modifyPassword;

    @ViewInject(R.id.tv_loginOut)
    private TextView tv_loginOut;

    private MineApi mineApi;
    private PublicApi publicApi;
    /**
     * mFilePath is the local file sent in the upload. mStoreImgUri starts as the caller's value
     * and is replaced by the compressed image URL that the upload returns, which is the value
     * saved to the store.
     */
    private String mFilePath, mStoreImgUri;
    /**
     * The camera's photo behind the picked image, deleted with the local copy after the upload;
     * null for a picture picked from the gallery.
     */
    private String mCameraPath;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_setting;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mineApi = new MineApi();
        setNavigationTitle("设置");
        publicApi = new PublicApi();
        tv_version.setText("bate\t\tV" + App.getVersionName(this));
        tv_mobile.setText(getIntent().getStringExtra("mobile"));
        mStoreImgUri = getIntent().getStringExtra("storeImgUri");
        ImageLoader.showRadiusCenterCrop(this, UserHelper.getFileUrl(mStoreImgUri), iv_thumb, 30, R.mipmap.ic_default);
    }

    @OnClick({R.id.fv_mobile, R.id.fv_version, R.id.tv_about, R.id.tv_modifyPassword, R.id.iv_thumb, R.id.tv_loginOut})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fv_mobile:
                Bundle bundle = new Bundle();
                bundle.putString("mobile", getIntent().getStringExtra("mobile"));
                startActivity(BindingMobileAty.class, bundle);
                break;
            case R.id.fv_version:
                publicApi.getLatestVersion(this);
                break;
            case R.id.iv_thumb:
                // The tap only requests the three permissions; the picker is opened later from
                // onRequestPermissionsSucceed.
                checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case R.id.tv_about:
                WebAty.start(this, "关于我们", WebAty.ABOUT_US);
                break;
            case R.id.tv_loginOut:
                new PromptDialog()
                        .setContent("是否退出当前账号?")
                        .setPromptListener(new PromptDialog.PromptListener() {
                            @Override
                            public void onButtonListener(int buttonId) {
                                // 3000: confirm button
                                if (buttonId == PromptDialog.BTN_RIGHT) {
                                    // Push delivery is turned off before logout. Both callbacks
                                    // are empty, so its outcome does not affect the steps that
                                    // follow.
                                    PushAgent.getInstance(SettingAty.this).disable(new IUmengCallback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailure(String s, String s1) {
                                        }
                                    });
                                    // The logout request is not awaited: the activity stack is
                                    // cleared, the login flag reset and the login screen started
                                    // straight away.
                                    publicApi.logout(SettingAty.this);
                                    ActivityManager.getInstance().removeAllActivity();
                                    setLogin(false);
                                    finish();
                                    startActivity(LoginAty.class);
                                }
                            }
                        })
                        .show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                break;
            case R.id.tv_modifyPassword:
                startActivity(ModifyPasswordAty.class);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissLoadingDialog();
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("getLatestVersion")) {
                VersionBody versionBody = JsonParser.parseJSONObject(VersionBody.class, body.getData());
                if (versionBody != null) {
                    // The server's version number is parsed as an int and compared with the
                    // installed version code. For example, 12 against 11 opens the update dialog,
                    // while an equal or lower number only shows a toast.
                    if (Integer.parseInt(versionBody.getNo()) > App.getVersionCode(this)) {
                        new RaldelorDialog(this).showVersionUpload(versionBody);
                    } else {
                        showToast("当前已是最新版本");
                    }
                }
            } else if (response.url().contains("uploadImageZoom")) {
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getData());
                // The compressed URL is kept for saving, while the preview loads the full image
                // URL with a radius of 20.
                mStoreImgUri = uploadImageBody.getCmpImgUrl();
                ImageLoader.showRadiusCenterCrop(this, UserHelper.getFileUrl(uploadImageBody.getImgUrl()), iv_thumb, 20);
                // The local copy made for the upload and the camera's photo, if it came from the
                // camera, are removed once the upload succeeds, before the store record is updated;
                // a picture picked from the gallery is the user's own and stays.
                DefaultUtils.deleteSingleFile(mFilePath);
                DefaultUtils.deleteSingleFile(mCameraPath);
                // Saving the new URI to the store is a second request. Its success reloads the
                // preview at radius 30 and notifies other screens.
                mineApi.updateStoreImg(UserHelper.getLoginID(), mStoreImgUri, this);
            } else if (response.url().contains("updateStoreImg")) {
                ImageLoader.showRadiusCenterCrop(this, UserHelper.getFileUrl(mStoreImgUri), iv_thumb, 30);
                // The action string is the one MineFgt's receiver filters on. The new URI travels
                // under receiverData, tagged with the image type.
                sendBroadcast(new Intent(EventUpdateInfo.class.getSimpleName()).putExtra("receiverData", new EventUpdateInfo(mStoreImgUri, EventUpdateInfo.TYPE_IMAGE_URI)));
                showToast("修改成功");
            }
        } else {
            // A rejected version check stays silent; every other rejected request shows the
            // server's message.
            if (!response.url().contains("getLatestVersion")) {
                showToast(body.getMsg());
            }
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        // Cropping is off, so the image goes to the upload as selected.
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri resultUri) {
        super.onImageSelectSucceed(resultUri);
        // The selected URI is decoded to a File whose path is kept so it can be deleted after the
        // upload. capturePath supplies the camera file for a camera shot, and the upload starts at
        // once behind a loading dialog.
        File file = IOUtils.decodeUri(this, resultUri);
        mFilePath = file.getPath();
        mCameraPath = ImageSelector.capturePath(resultUri);
        showLoadingDialog(LoadingMode.DIALOG);
        publicApi.uploadImageZoom(file, this);
    }
}
