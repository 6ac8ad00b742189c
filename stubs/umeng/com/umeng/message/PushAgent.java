// Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: the
// app's handle on push.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * One agent per application. The device token is made once per install and kept in the app's
 * SharedPreferences; messages come from deliver, the test entry, instead of a push server. Answers
 * and messages arrive on the main thread.
 */
public class PushAgent {

    private static PushAgent agent;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private boolean disabled;

    private PushAgent(Context context) {
        this.context = context;
    }

    /**
     * A new application (a new process, or a new test) gets a new agent.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (agent == null || agent.context != application) {
            agent = new PushAgent(application);
        }
        return agent;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = preferences.getString("deviceToken", null);
        if (token == null) {
            // The token is made here from a random UUID, while the real agent gets its device
            // token from the Umeng server.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceToken", token).apply();
        }
        final String deviceToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Stops the delivery of messages for the rest of this agent's life.
     */
    public void disable(final IUmengCallback callback) {
        disabled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Test entry: a message arriving from the push server. It reaches the handler on the main
     * thread unless push is disabled by then.
     */
    public void deliver(final UMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disabled && messageHandler != null) {
                    messageHandler.handleMessage(context, message);
                }
            }
        });
    }
}
