package com.android.net;

/**
 * The answer to one request: the full request URL, the HTTP code and body, and for a request that
 * got no answer (network failure or timeout) the error text, with code 0 and a null body.
 */
public class HttpResponse {

    private final String url;
    private final int code;
    private final String body;
    private final String exception;

    /**
     * Package-private, so responses are only built inside com.android.net. url is the URL as
     * passed to OkHttp.post.
     */
    HttpResponse(String url, int code, String body, String exception) {
        this.url = url;
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public String url() {
        return url;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }

    /**
     * The error text of a request that got no answer, null when the server answered.
     */
    public String exception() {
        return exception;
    }
}
