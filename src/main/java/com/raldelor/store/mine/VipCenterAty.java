/*
 * Shows the VIP center page. When the screen is prepared it requests the app config, and when that
 * succeeds it hands the config's VIP-center string to a WebLoader bound to the web view. A button
 * dials the number passed in the "mobile" intent extra.
 */
package com.raldelor.store.mine;

import android.view.View;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.android.view.CompatWebView;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ConfigBody;
import com.raldelor.store.utils.Dial;

public class VipCenterAty extends BaseAty {
    @ViewInject(R.id.web)
    private CompatWebView web;
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("VIP中心");
        MainApi mainApi = new MainApi();
        // The reply arrives in onHttpSucceed, where a check on the URL picks it out.
        mainApi.config(this);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the intent only when the button is tapped, so a missing
                // extra is passed on as null.
                Dial.number(VipCenterAty.this,getIntent().getStringExtra("mobile"),true);
            }
        });
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_vip_center;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("config")) {
                ConfigBody configBody = JsonParser.parseJSONObject(ConfigBody.class, body.getData());
                String vipCenter=configBody.getVipCenter();
                WebLoader.Builder builder = new WebLoader.Builder(web);
                builder.data(vipCenter);
                builder.build();
            }
        } else {
            // When the config call fails, only the server message is shown and the web view is
            // left empty.
            showToast(body.getMsg());
        }
    }
}
