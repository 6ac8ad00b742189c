package com.android.net;

/**
 * Receives the answer of an OkHttp.post on the main thread: HTTP 200 goes to onHttpSucceed, any
 * other code or a failed connection to onHttpFailure.
 */
public interface OnHttpListener {

    /**
     * Gets only answers with code 200.
     */
    void onHttpSucceed(HttpResponse response);

    /**
     * Code 0 here means the request got no answer; see exception().
     */
    void onHttpFailure(HttpResponse response);
}
