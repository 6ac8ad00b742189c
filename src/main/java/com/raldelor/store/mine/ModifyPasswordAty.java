/*
 * Lets the user change their password. The save button sends the old, new and repeated entries,
 * each trimmed, to one of two APIs chosen by the login role. The screen closes when the answer
 * succeeds, and the server's message is shown either way.
 */
package com.raldelor.store.mine;

import android.view.View;
import android.widget.EditText;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.raldelor.store.R;
import com.raldelor.store.api.MineApi;
import com.raldelor.store.api.SalesApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.utils.UserHelper;

public class ModifyPasswordAty extends BaseAty {

    @ViewInject(R.id.ev_oldPassword)
    private EditText ev_oldPassword;
    @ViewInject(R.id.ev_newPassword)
    private EditText ev_newPassword;
    @ViewInject(R.id.ev_ev_againPassword)
    private EditText ev_ev_againPassword;
    @ViewInject(R.id.btn_save)
    private ShapeButton btn_save;

    private MineApi mineApi;
    private SalesApi salesApi;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_password;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("修改密码");
        mineApi = new MineApi();
        salesApi = new SalesApi();
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts whose role is rolesStore use the store API; any other role value goes
                // through the sales API with the same three arguments.
                if (UserHelper.getLoginRoles().equals("rolesStore")) {
                    mineApi.modifyPwd(ev_oldPassword.getText().toString().trim(), ev_newPassword.getText().toString().trim(), ev_ev_againPassword.getText().toString().trim(), ModifyPasswordAty.this);
                } else {
                    salesApi.modifyPwd(ev_oldPassword.getText().toString().trim(), ev_newPassword.getText().toString().trim(), ev_ev_againPassword.getText().toString().trim(), ModifyPasswordAty.this);
                }
            }
        });
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissLoadingDialog();
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // The toast below still runs after finish(), so a successful change also reports the
            // server's text.
            finish();
        }
        showToast(body.getMsg());
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A transport failure only hides the loading dialog, so the fields keep their input for
        // another try.
        dismissLoadingDialog();
    }
}
