/*
 * Shows one customer's detail screen. It loads the customer from either the blacklist API or the
 * customer API, depending on the isBlackList intent extra, and fills the avatar, name, phone and
 * remark. It lets the user edit the remark, add or remove the customer from the blacklist, and
 * dial the phone number. Every request reports to onHttpSucceed, which tells the replies apart by
 * a substring of the request URL. Blacklist changes are announced with an EventUserRefresh
 * broadcast so the customer list can reload. After details load, BitmapHandler blurs the drawn
 * avatar into the background image.
 */
package com.raldelor.store.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.raldelor.store.R;
import com.raldelor.store.api.BlackListApi;
import com.raldelor.store.api.CustomerApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.UserDetailBody;
import com.raldelor.store.event.EventUserRefresh;
import com.raldelor.store.utils.Dial;
import com.raldelor.store.utils.ImageFilter;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

import java.lang.ref.WeakReference;

public class UserDetailAty extends BaseAty{
    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.tv_size)
    private TextView tv_size;

    @ViewInject(R.id.tv_current)
    private TextView tv_current;

    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;

    @ViewInject(R.id.tv_operation)
    private TextView tv_operation;

    @ViewInject(R.id.btn_contact)
    private ShapeButton btn_contact;

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;

    private CustomerApi customerApi;
    private BlackListApi blackListApi;
    /**
     * Read from the intent; it picks which API serves the detail load and the remark save, and the
     * initial label of tv_operation.
     */
    private boolean isBlackList;

    private String storeId;//商户ID
    private String userId;//用户ID

    private BitmapHandler handler;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_user_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationBarTranslucent(false);

        customerApi = new CustomerApi();
        blackListApi = new BlackListApi();

        // All three extras are set by the caller, e.g. UserFgt passes storeId, userId and
        // isBlackList=false.
        userId = getIntent().getStringExtra("userId");
        storeId = getIntent().getStringExtra("storeId");
        isBlackList = getIntent().getBooleanExtra("isBlackList",false);

        et_content.addTextChangedListener(new RemarkInputListener());
        // The remark stays read-only until the edit button switches the screen into edit mode.
        et_content.setEnabled(false);

        // Created after the views are injected, because the handler keeps direct references to the
        // two image views.
        handler = new BitmapHandler(this,iv_head,iv_bg);
    }

    @OnClick({R.id.tv_back,R.id.tv_edit,R.id.tv_operation,R.id.btn_contact})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_edit:
                // The button's own label holds the mode: "编辑" means viewing, so tapping enables
                // input and relabels to "保存"; any other label means saving, so input is locked and
                // the text is sent.
                if (tv_edit.getText().toString().equals("编辑")) {
                    et_content.setEnabled(true);
                    tv_edit.setText("保存");
                } else {
                    et_content.setEnabled(false);
                    tv_edit.setText("编辑");
                    String content = et_content.getText().toString();
                    if (isBlackList)
                        blackListApi.modifyBlacklistUserRemark(content,storeId,userId,this);
                    else
                        customerApi.modifyUserRemark(content,storeId,userId,this);
                }
                break;
            case R.id.tv_operation:
                // The label text decides the action, so it must match exactly the strings written
                // by onHttpSucceed; a label matching neither string shows the loading dialog but
                // sends no request.
                String add = "加入黑名单";
                String remove = "移除黑名单";
                String oper = tv_operation.getText().toString();
                showLoadingDialog(LoadingMode.DIALOG);
                if (oper.equals(remove))
                    blackListApi.removeBlacklist(storeId,userId,this);
                if (oper.equals(add)) {
                    String content = et_content.getText().toString();
                    blackListApi.addToBlacklist(storeId,userId,content,this);
                }
                break;
            case R.id.btn_contact:
                // Dials whatever number is shown in tv_tel, filled from the detail reply.
                String current = btn_contact.getText().toString();
                if (current.equals(current)) {
                    String tel = tv_tel.getText().toString();
                    Dial.number(this,tel,true);
                }
                break;

        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Detail request; its URL is matched by the first branch of onHttpSucceed.
        if (isBlackList)
            blackListApi.detailBlacklistUser(storeId,userId,this);
        else
            customerApi.detailUser(storeId,userId,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The body is parsed once as a generic envelope; only the detail branch parses its data
        // further.
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if (body.isSuccessful()) {
            // Branches are chosen by URL substring, and each name is checked independently;
            // "detailBlacklistUser" does not contain "detailUser", so the two detail calls never
            // both match.
            if (response.url().contains("detailBlacklistUser") ||
                    response.url().contains("detailUser")) {
                UserDetailBody userDetailBody = JsonParser.parseJSONObject(UserDetailBody.class,body.getData());
                if (userDetailBody != null) {
                    ImageLoader.showCircle(this, UserHelper.jointUrl(userDetailBody.getHeadPortraitUri()),iv_head,R.mipmap.ic_login_ico);
                    tv_name.setText(userDetailBody.getConsignee());
                    tv_tel.setText(userDetailBody.getPhone());
                    // The operation label is set from the intent flag, not from the reply, so a
                    // blacklisted user opened with isBlackList=false would show "加入黑名单".
                    tv_operation.setText((isBlackList)?"移除黑名单":"加入黑名单");
                    et_content.setText(userDetailBody.getUserRemark());
                    // Blurs after 100 ms so it reads whatever iv_head has drawn by then; an avatar
                    // still loading at that moment is not reflected.
                    handler.sendEmptyMessageDelayed(0,100);
                }

            }

            if (response.url().contains("removeBlacklist")) {
                showToast(body.getMsg());
                tv_operation.setText("加入黑名单");
                // The action string is the event class's simple name, matching the IntentFilter
                // registered in UserFgt, which reloads its list.
                sendBroadcast(new Intent(EventUserRefresh.class.getSimpleName()));
            }

            if (response.url().contains("addToBlacklist")) {
                showToast(body.getMsg());
                tv_operation.setText("移除黑名单");
                sendBroadcast(new Intent(EventUserRefresh.class.getSimpleName()));
            }

            if (response.url().contains("modifyBlacklistUserRemark") ||
                    response.url().contains("modifyUserRemark")) {
                showToast(body.getMsg());
            }
        } else
            showToast(body.getMsg());
    }

    /**
     * Shows the remark length followed by a slash, e.g. typing 12 characters sets tv_current to
     * "12/".
     */
    private class RemarkInputListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null)
                return;
            tv_current.setText(s.length() + "/");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Static and holding the context weakly, so a pending message does not keep the activity
     * reachable; if the context is gone, the message does nothing.
     */
    public static class BitmapHandler extends Handler {
        private WeakReference<Context> contextWeakReference;
        private ImageView head;
        private ImageView background;

        public BitmapHandler(Context context,ImageView head,ImageView background) {
            contextWeakReference = new WeakReference<Context>(context);
            this.head = head;
            this.background = background;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextWeakReference.get() == null)
                return;
            // Enabling the drawing cache lets getDrawingCache return the avatar as currently
            // rendered, which is then blurred with radius argument 15f and shown as the
            // background.
            head.setDrawingCacheEnabled(true);
            Bitmap originBitmap = head.getDrawingCache();
            Bitmap bitmap = ImageFilter.blurBitmap(contextWeakReference.get(),originBitmap,15f);
            background.setImageBitmap(bitmap);

        }
    }
}
