/*
 * Turns an HTTP status code into a short readable message that keeps the number in parentheses.
 */
package com.android.net;

/**
 * Readable text for an HTTP status code.
 */
public final class HttpCode {

    private HttpCode() {
    }

    /**
     * Codes without a case of their own, such as 418 or the 0 of a request that got no answer,
     * fall to the default and read as "Request failed (418)" or "Request failed (0)".
     */
    public static String parseCode(int code) {
        switch (code) {
            case 400:
                return "Bad request (400)";
            case 401:
                return "Unauthorized (401)";
            case 403:
                return "Forbidden (403)";
            case 404:
                return "Not found (404)";
            case 405:
                return "Method not allowed (405)";
            case 408:
                return "Request timeout (408)";
            case 500:
                return "Internal server error (500)";
            case 502:
                return "Bad gateway (502)";
            case 503:
                return "Service unavailable (503)";
            case 504:
                return "Gateway timeout (504)";
            default:
                return "Request failed (" + code + ")";
        }
    }
}
