package com.raldelor.store.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.utils.DataStorage;
import com.raldelor.store.event.EventPush;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

/**
 * The application. It registers for push: the device token goes to PUSH_TOKEN and DataStorage
 * "deviceToken", and each order message becomes an EventPush broadcast for MainAty and IndexFgt.
 */
public class App extends Application {

    /**
     * This is set in onCreate before push setup; reading it before then gives null.
     */
    public static App app;

    /**
     * Empty until push registration answers; MainApi and PublicApi then read DataStorage instead.
     */
    public static String PUSH_TOKEN = "";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        initPush();
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                PUSH_TOKEN = deviceToken;
                // The token is persisted so that a later start, whose PUSH_TOKEN stays empty until
                // its own registration answers, still has the last token.
                DataStorage.with(App.this).put("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String code, String description) {
                // A failed registration only logs. PUSH_TOKEN keeps its value, so callers fall
                // back to the stored token.
                Log.i("RRL", "->push register failure " + code + " " + description);
            }
        });
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage message) {
                // Only the three order types are passed on: the receivers switch on the type and
                // cannot take a null one.
                String type = message.custom;
                if (EventPush.TYPE_NOW_ORDER.equals(type) || EventPush.TYPE_CANCEL_ORDER.equals(type)
                        || EventPush.TYPE_DELIVERY_WARN.equals(type)) {
                    // The action is the class's simple name, which receivers filter on, and the
                    // event goes under "receiverData".
                    Intent intent = new Intent(EventPush.class.getSimpleName());
                    intent.putExtra("receiverData", new EventPush(type));
                    sendBroadcast(intent);
                }
            }
        });
    }
}
