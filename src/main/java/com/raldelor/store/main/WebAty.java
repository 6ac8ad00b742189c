/*
 * Shows one HTML text from the server config in a web view, with the screen title taken from the
 * intent. The "type" extra selects which config field is shown. onPrepare requests the config only
 * for types 1 to 3, and onHttpSucceed picks the matching field and loads it as HTML data.
 */
package com.raldelor.store.main;

import android.os.Bundle;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.android.view.CompatWebView;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ConfigBody;

/**
 * Shows HTML content from the server config; type picks which config field is used.
 */
public class WebAty extends BaseAty {
    @ViewInject(R.id.web)
    private CompatWebView web;

    /**
     * These values are the only ones that trigger the config request and pick a config field.
     */
    public static final int USER_PRIVACY_AGREEMENT = 1;
    public static final int ABOUT_US = 2;
    public static final int VIP_CENTER = 3;

    private int type;
    /**
     * Callers should pass one of the type constants above; any other value shows the title only
     * and loads nothing.
     */
    public static void start(BaseAty aty, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        aty.startActivity(WebAty.class, bundle);
    }

    /**
     * Same extras as the activity overload, started from a fragment.
     */
    public static void start(BaseFgt fgt, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        fgt.startActivity(WebAty.class, bundle);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // A missing extra reads as 0, which fails the range check below, so no request is made.
        type = getIntent().getIntExtra("type",0);
        setNavigationTitle(getIntent().getStringExtra("title"));
        // Only 1 to 3 pass, matching the three constants; for example, 4 shows the title with an
        // empty page.
        if(type <= 3 && type > 0){
            MainApi mainApi = new MainApi();
            mainApi.config(this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("config")) {
                ConfigBody configBody = JsonParser.parseJSONObject(ConfigBody.class, body.getData());
                // Starts empty, and the type checked in onPrepare always matches one of the three
                // fields below.
                String content = "";
                if(type == USER_PRIVACY_AGREEMENT)
                    content = configBody.getPrivacyAgreement();
                if(type == ABOUT_US)
                    content = configBody.getAboutUs();
                if(type == VIP_CENTER)
                    content = configBody.getVipCenter();

                // The chosen HTML string is loaded into the web view as data rather than as a URL.
                WebLoader.Builder builder = new WebLoader.Builder(web);
                builder.data(content);
                builder.build();
            }
        }else
            showToast(body.getMsg());
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_web;
    }

}
