/*
 * Shows the logged-in store's profile page. Each HTTP round asks the store API for the store's
 * details and the message API for an unread marker, then fills the views from the parsed result.
 * Answers to every request arrive in the same onHttpSucceed and onHttpFailure callbacks and are
 * told apart by a substring of the request URL. The parsed store record lives in one field. Click
 * handlers read it for phone numbers, share data and the open/closed switch, and a broadcast
 * receiver patches it in place when another screen changes the image or contact number. The
 * receiver is registered in onPrepare and unregistered in onDestroyView.
 */
package com.raldelor.store.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.raldelor.store.R;
import com.raldelor.store.api.MessageApi;
import com.raldelor.store.api.MineApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.app.Constants;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.StoreInfoBody;
import com.raldelor.store.event.EventUpdateInfo;
import com.raldelor.store.main.WebAty;
import com.raldelor.store.message.MessageAty;
import com.raldelor.store.utils.Dial;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;

public class MineFgt extends BaseFgt {

    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_staffName)
    private TextView tv_staffName;
    @ViewInject(R.id.tv_storeSwitch)
    private CheckedTextView tv_storeSwitch;
    @ViewInject(R.id.tv_vipState)
    private TextView tv_vipState;
    @ViewInject(R.id.tv_vipTips)
    private TextView tv_vipTips;
    @ViewInject(R.id.tv_vipButton)
    private TextView tv_vipButton;
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;
    @ViewInject(R.id.tv_feedback)
    private TextView tv_feedback;
    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;
    @ViewInject(R.id.tv_shareStore)
    private TextView tv_shareStore;
    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;
    @ViewInject(R.id.fv_staff)
    private FrameLayout fv_staff;
    @ViewInject(R.id.fv_message)
    private FrameLayout fv_message;
    @ViewInject(R.id.viewRedPoint)
    private View viewRedPoint;

    /**
     * Parsed store record from the last storeInfo response. It stays null until that response
     * succeeds, so each click handler that reads it either checks for null first or falls back to
     * an empty string.
     */
    private StoreInfoBody mStoreInfoBody = null;
    private MineApi mineApi;
    private MessageApi messageApi;
    private EventReceiver eventReceiver;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private RaldelorDialog raldelorDialog;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mineApi = new MineApi();
        messageApi = new MessageApi();
        eventReceiver = new EventReceiver();
        // The filter's action is the simple class name of EventUpdateInfo, the same string
        // SettingAty uses as the Intent action when it sends an image change, so those broadcasts
        // reach EventReceiver.
        getActivity().registerReceiver(eventReceiver, new IntentFilter(EventUpdateInfo.class.getSimpleName()));
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Both requests pass this fragment as the callback, so their answers meet in onHttpSucceed
        // and are sorted there by URL.
        mineApi.storeInfo(UserHelper.getLoginID(), this);
        messageApi.haveRead(UserHelper.getLoginID(), this);
    }

    @OnClick({R.id.tv_vipButton, R.id.tv_setting, R.id.fv_staff, R.id.tv_contact,
            R.id.tv_feedback, R.id.tv_protocol, R.id.iv_share, R.id.tv_storeSwitch, R.id.fv_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vipButton:
                Bundle bundle = new Bundle();
                // VipCenterAty gets the salesman's phone under the key mobile, or an empty string
                // when the store info hasn't loaded yet.
                bundle.putString("mobile", mStoreInfoBody != null ? mStoreInfoBody.getSalesmanPhone() : "");
                startActivity(VipCenterAty.class, bundle);
                break;
            case R.id.tv_setting:
                bundle = new Bundle();
                bundle.putString("mobile", mStoreInfoBody != null ? mStoreInfoBody.getBindPhone() : "");
                bundle.putString("storeImgUri", mStoreInfoBody != null ? mStoreInfoBody.getStoreImgUri() : "");
                startActivity(SettingAty.class, bundle);
                break;
            case R.id.fv_staff:
                // A tap before the store info arrives, or with no salesman phone in it, does
                // nothing; the contact row below follows the same rule with the service phone.
                if (mStoreInfoBody != null) {
                    if (mStoreInfoBody.getSalesmanPhone() != null) {
                        Dial.number(getActivity(), mStoreInfoBody.getSalesmanPhone(), true);
                    }
                }
                break;
            case R.id.tv_contact:
                if (mStoreInfoBody != null) {
                    if (mStoreInfoBody.getServicePhone() != null) {
                        Dial.number(getActivity(), mStoreInfoBody.getServicePhone(), true);
                    }
                }
                break;
            case R.id.tv_feedback:
                startActivity(FeedbackAty.class);
                break;
            case R.id.fv_message:
                startActivity(MessageAty.class);
                break;
            case R.id.tv_protocol:
                WebAty.start(this, "隐私协议", WebAty.USER_PRIVACY_AGREEMENT);
                break;
            case R.id.iv_share:
                if (raldelorDialog == null) {
                    raldelorDialog = new RaldelorDialog(getActivity());
                }
                if (mStoreInfoBody != null) {
                    // The QR content is the constant prefix with the login ID appended. Without
                    // loaded store info there is no store name, so the dialog is created but not
                    // shown.
                    raldelorDialog.showShareCode(Constants.CREATE_QR_CODE + UserHelper.getLoginID(), mStoreInfoBody.getStoreName());
                }
                break;
            case R.id.tv_storeSwitch:
                if (mStoreInfoBody != null) {
                    // The request sends the opposite of the current flag: Y becomes N, and any
                    // other value becomes Y. The switch stays disabled until a success, rejection
                    // or failure callback re-enables it, which blocks a second toggle while one is
                    // in flight. The local flag is not flipped here; that waits for a successful
                    // answer.
                    showLoadingDialog(LoadingMode.DIALOG);
                    tv_storeSwitch.setEnabled(false);
                    mineApi.storeSwitch(UserHelper.getLoginID(), mStoreInfoBody.getStoreManageSwitch().equals("Y") ? "N" : "Y", this);
                }
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissLoadingDialog();
        // Every response is first parsed as the common envelope. Its data field carries the
        // payload as a string, which is parsed a second time according to the request type.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("storeInfo")) {
                mStoreInfoBody = JsonParser.parseJSONObject(StoreInfoBody.class, body.getData());
                showStoreInfo();
            } else if (response.url().contains("haveRead")) {
                // The marker changes only for a non-empty data value other than the literal text
                // null. A value of "0" hides the red point and any other value shows it, so an
                // empty answer leaves the marker as it was.
                if (body.getData() != null && !body.getData().isEmpty() && !body.getData().equals("null")) {
                    if (body.getData().equals("0")) {
                        viewRedPoint.setVisibility(View.GONE);
                    } else {
                        viewRedPoint.setVisibility(View.VISIBLE);
                    }
                }
            } else if (response.url().contains("storeSwitch")) {
                // On success the local flag is flipped the same way the request computed it, e.g.
                // N becomes Y. The label, check state and colour are then redrawn to match without
                // reloading the store info.
                tv_storeSwitch.setEnabled(true);
                if (mStoreInfoBody != null) {
                    mStoreInfoBody.setStoreManageSwitch(mStoreInfoBody.getStoreManageSwitch().equals("Y") ? "N" : "Y");
                    if (mStoreInfoBody.getStoreManageSwitch().equals("Y")) {
                        tv_storeSwitch.setText("营业中");
                        tv_storeSwitch.setChecked(true);
                        tv_storeSwitch.setTextColor(Color.parseColor("#00C987"));
                    } else {
                        tv_storeSwitch.setText("未营业");
                        tv_storeSwitch.setChecked(false);
                        tv_storeSwitch.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        } else {
            // A rejected toggle re-enables the switch and leaves the local flag unchanged. The
            // server's message is shown for any rejected request.
            if (response.url().contains("storeSwitch")) {
                tv_storeSwitch.setEnabled(true);
            }
            showToast(body.getMsg());
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        dismissLoadingDialog();
        // Only the toggle request has UI state to undo after a transport failure; the other
        // requests leave their views as they were.
        if (response.url().contains("storeSwitch")) {
            tv_storeSwitch.setEnabled(true);
        }
    }

    private void showStoreInfo() {
        if (mStoreInfoBody != null) {
            // With no stored image path, the bundled default icon is shown with the same corner
            // radius.
            if (mStoreInfoBody.getStoreImgUri() != null && !mStoreInfoBody.getStoreImgUri().isEmpty()) {
                ImageLoader.showRadiusCenterCrop(getActivity(), UserHelper.getFileUrl(mStoreInfoBody.getStoreImgUri()), iv_icon, 30);
            } else {
                ImageLoader.showRadius(getActivity(), R.mipmap.ic_default, iv_icon, 30);
            }
            tv_name.setText(mStoreInfoBody.getStoreName());
            tv_mobile.setText("账号:" + mStoreInfoBody.getContactNumber());
            tv_address.setText("地址:" + mStoreInfoBody.getAddress());
            // The salesman name is revealed only for a real value, with the literal text null
            // counted as absent. Otherwise the view keeps whatever visibility it already had.
            if (mStoreInfoBody.getSalesmanName() != null && !mStoreInfoBody.getSalesmanName().isEmpty() && !mStoreInfoBody.getSalesmanName().equals("null")) {
                tv_staffName.setText(mStoreInfoBody.getSalesmanName());
                tv_staffName.setVisibility(View.VISIBLE);
            }
            if (mStoreInfoBody.getStoreManageSwitch().equals("Y")) {
                tv_storeSwitch.setText("营业中");
                tv_storeSwitch.setChecked(true);
                tv_storeSwitch.setTextColor(Color.parseColor("#00C987"));
            } else {
                tv_storeSwitch.setText("未营业");
                tv_storeSwitch.setChecked(false);
                tv_storeSwitch.setTextColor(Color.parseColor("#999999"));
            }
            // The switch is shown only after its text, check state and colour have been set from
            // the loaded record.
            tv_storeSwitch.setVisibility(View.VISIBLE);
            tv_vipState.setText("使用时间：剩余" + mStoreInfoBody.getRemainDay() + "天");
            tv_vipTips.setText("联系业务员可增加时间");
            tv_vipButton.setText("开通");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, only the unread marker is refreshed; the
        // store details are not requested again.
        if (!hidden) {
            messageApi.haveRead(UserHelper.getLoginID(), this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(eventReceiver);
    }

    /**
     * Keeps the displayed store record in step with edits made on other screens without a new
     * storeInfo request, except when no record has loaded yet.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventUpdateInfo.class.getSimpleName())) {
                EventUpdateInfo eventUpdateInfo = intent.getParcelableExtra("receiverData");
                // If nothing has loaded yet, an empty record is created so the update below has
                // somewhere to land, and a full storeInfo request is started. Its successful
                // response replaces this placeholder record entirely.
                if (mStoreInfoBody == null) {
                    mStoreInfoBody = new StoreInfoBody();
                    mineApi.storeInfo(UserHelper.getLoginID(), MineFgt.this);
                }
                // 1000: store image changed, 2000: contact number changed
                if (eventUpdateInfo.getType() == EventUpdateInfo.TYPE_IMAGE_URI) {
                    // An image change stores the new path and reloads the icon from its file URL.
                    // A contact change rewrites the account line with the same prefix that
                    // showStoreInfo uses.
                    mStoreInfoBody.setStoreImgUri(eventUpdateInfo.getStoreImgUri());
                    ImageLoader.showRadiusCenterCrop(getActivity(), UserHelper.getFileUrl(mStoreInfoBody.getStoreImgUri()), iv_icon, 30);
                } else if (eventUpdateInfo.getType() == EventUpdateInfo.TYPE_CONTACT_NUMBER) {
                    mStoreInfoBody.setContactNumber(eventUpdateInfo.getContactNumber());
                    tv_mobile.setText("账号:" + mStoreInfoBody.getContactNumber());
                }
            }
        }
    }
}
