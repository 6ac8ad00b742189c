package com.raldelor.store.body;

import com.android.json.JsonParser;

import java.util.Map;

/**
 * The envelope of every answer: {"code":200,"msg":"…","data":…}. data is kept as JSON text, so the
 * caller parses it again into the class it expects.
 */
public class Body {

    /**
     * code : 状态码（200 成功）
     * msg : 提示信息
     * data : 数据
     */

    private String code;
    private String msg;
    private String data;

    public boolean isSuccessful() {
        // The code is compared as text, so only "200" counts as success. A null or missing code is
        // a failure.
        return "200".equals(code);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * An object or array as its JSON text, a scalar as its text, and null when data is null.
     */
    public String getData() {
        return data;
    }

    /**
     * data's top-level keys, with nested arrays and objects as JSON text; null when data is absent
     * or not an object.
     */
    public Map<String, String> dataMap() {
        // The map is parsed again from the JSON text on every call.
        return JsonParser.parseMap(data);
    }
}
