package com.android.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters, files and headers of one request, and its body type: option 6 takes "json" or "form"
 * (form when unset). A repeated key keeps its last value; a null value is sent as "".
 */
public class RequestParams {

    /**
     * Option 6 sets the body type. Every other option number is ignored.
     */
    private static final int BODY_TYPE = 6;

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String bodyType = "form";
    private String stringBody;

    public void add(String key, String value) {
        // Storing "" for null means form and JSON bodies never receive a null value.
        params.put(key, value == null ? "" : value);
    }

    public void add(String key, File file) {
        files.put(key, file);
    }

    public void add(int option, String value) {
        if (option == BODY_TYPE) {
            // Any value but "json", null included, gives a form body.
            bodyType = value;
        }
    }

    public void addHeader(String name, String value) {
        // A repeated header name keeps only its last value.
        headers.put(name, value);
    }

    /**
     * A JSON text sent as the whole body in place of the parameters.
     */
    public void addStringBody(String body) {
        // Used only when the body type is "json".
        stringBody = body;
    }

    Map<String, String> params() {
        return params;
    }

    Map<String, File> files() {
        return files;
    }

    Map<String, String> headers() {
        return headers;
    }

    boolean isJson() {
        return "json".equals(bodyType);
    }

    String stringBody() {
        return stringBody;
    }
}
