// Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: one
// pushed message.
package com.umeng.message;

public class UMessage {

    /**
     * The message's own content; for this app the order event type (now_order, cancel_order,
     * delivery_warn).
     */
    public String custom;
}
