// Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: the
// receiver of pushed messages.
package com.umeng.message;

import android.content.Context;

public interface UmengMessageHandler {

    /**
     * Called on the main thread for each message that arrives while push is enabled.
     */
    void handleMessage(Context context, UMessage message);
}
