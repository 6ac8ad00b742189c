/*
 * Lets a logged-in user change their contact number in two steps. Tapping the get-code text sends
 * an SMS code to the typed number, and the next button submits the number and the code for the
 * login ID. Both requests report back through onHttpSucceed, which tells them apart by a substring
 * of the URL. A successful change is broadcast so other screens can update, and then the main
 * screen opens.
 */
package com.raldelor.store.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SMSTimer;
import com.android.view.ShapeButton;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.api.SettingApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.event.EventUpdateInfo;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.utils.UserHelper;

public class UpdateMobileAty extends BaseAty {
    @ViewInject(R.id.et_account)
    private EditText et_account;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.tv_get)
    private TextView tv_get;

    @ViewInject(R.id.btn_next)
    private ShapeButton btn_next;

    private MainApi mainApi;
    private SettingApi settingApi;
    private String verificationCode;

    /**
     * Countdown bound to tv_get; it starts only after the SMS request succeeds, not when the text
     * is tapped.
     */
    private SMSTimer timer;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mainApi = new MainApi();
        settingApi = new SettingApi();
        timer = new SMSTimer(tv_get);
    }

    @OnClick({R.id.tv_get, R.id.btn_next})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get:
                // An empty number shows the field's hint as the prompt, and no request is sent.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    showToast(et_account.getHint().toString());
                    return;
                }
                mainApi.sendMSM(et_account.getText().toString(), this);
                break;
            case R.id.btn_next:
                // Kept in a field, but only the update request below reads it.
                verificationCode = et_code.getText().toString();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(et_code.getHint().toString());
                    return;
                }
                // Stays disabled until the update request answers, so repeated taps cannot send
                // the change twice; onHttpSucceed and onHttpFailure turn it back on.
                btn_next.setEnabled(false);
                showLoadingDialog(LoadingMode.DIALOG);
                settingApi.updateConcatNumber(UserHelper.getLoginID(),et_account.getText().toString().trim(),verificationCode,this);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_update_mobile;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("sendMSM")) {
                showToast(body.getMsg());
                timer.start();
            }
            if(response.url().contains("updateConcatNumber")){
                showToast("修改成功");
                // The event carries the new trimmed number under TYPE_CONTACT_NUMBER; receivers
                // listen on the action named after the event class and read the event from the
                // "receiverData" extra.
                EventUpdateInfo eventUpdateInfo = new EventUpdateInfo(null, EventUpdateInfo.TYPE_CONTACT_NUMBER);
                eventUpdateInfo.setContactNumber(et_account.getText().toString().trim());
                sendBroadcast(new Intent(EventUpdateInfo.class.getSimpleName())
                        .putExtra("receiverData", eventUpdateInfo));
                startActivity(MainAty.class);
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs after both successful and error bodies, so the button works again whenever the
        // update call returns; an SMS response leaves the button as it was.
        if(response.url().contains("updateConcatNumber")){
            btn_next.setEnabled(true);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Any failed request turns the button back on, including a failed SMS send.
        btn_next.setEnabled(true);
    }
}
