/*
 * Keeps the login token, upload base URL, role and login info in static fields backed by
 * DataStorage under fixed keys. Each getter returns its field and reloads it from storage while it
 * is empty, and each setter writes both the field and storage. getLoginID takes the user id from
 * the stored login info: the store id when the role is "rolesStore", the salesman id otherwise.
 */
package com.raldelor.store.utils;

import com.android.json.JsonParser;
import com.android.utils.DataStorage;
import com.android.utils.Null;
import com.raldelor.store.app.App;
import com.raldelor.store.body.LoginBody;

/**
 * app本地存储维护
 */

public class UserHelper {

    /**
     * Empty means not yet loaded, so getLoginToken reads storage again on every call until it
     * finds a non-empty value.
     */
    public static String USER_LOGIN_TOKEN = "";

    public static String getLoginToken() {
        if (USER_LOGIN_TOKEN.isEmpty())
            USER_LOGIN_TOKEN = DataStorage.with(App.app).getString("loginToken", "");
        return USER_LOGIN_TOKEN;
    }

    public static void setLoginToken(String USER_LOGIN_TOKEN) {
        UserHelper.USER_LOGIN_TOKEN = USER_LOGIN_TOKEN;
        DataStorage.with(App.app).put("loginToken", USER_LOGIN_TOKEN);
    }

    public static String BASE_UPLOAD_URL = "";

    public static String jointUrl(String url) {
        // Relative paths get the base prefix and values starting with "http" pass through, so with
        // base B, "a.png" becomes B + "a.png".
        return Null.isNull(url) ? "" : url.startsWith("http") ? url : getBaseUploadUrl() + url;
    }

    public static String getBaseUploadUrl() {
        if (BASE_UPLOAD_URL.isEmpty())
            BASE_UPLOAD_URL = DataStorage.with(App.app).getString("baseUploadUrl", "");
        return BASE_UPLOAD_URL;
    }

    public static String getFileUrl(String url) {
        // Unlike jointUrl, any value containing "http" anywhere is returned unchanged, and a null
        // or empty value gives an empty string.
        return url == null || url.isEmpty() ? "" : (url.contains("http") ? url : getBaseUploadUrl() + url);
    }

    public static void setBaseUploadUrl(String BASE_UPLOAD_URL) {
        UserHelper.BASE_UPLOAD_URL = BASE_UPLOAD_URL;
        DataStorage.with(App.app).put("baseUploadUrl", BASE_UPLOAD_URL);
    }

    public static LoginBody getLoinInfo() {
        return JsonParser.parseJSONObject(LoginBody.class, DataStorage.with(App.app).getString("LoginInfo", ""));
    }

    public static void setLoginInfo(LoginBody data) {
        if (data != null) {
            if (getLoginRoles().equals("rolesStore")) {
                // Updates the cached USER_ID, which getLoginID returns without rereading storage
                // while it is non-empty. Null data leaves the cache unchanged.
                USER_ID = data.getStoreId();
            } else {
                USER_ID = data.getSalesmanId();
            }
        }
        DataStorage.with(App.app).put("LoginInfo", data == null ? "" : JsonParser.parseObject(data));
    }

    public static String ROLES = "";

    public static String getLoginRoles() {
        if (ROLES.isEmpty())
            ROLES = DataStorage.with(App.app).getString("roles", "");
        return ROLES;
    }

    public static void setLoginRoles(String roles) {
        ROLES = roles;
        DataStorage.with(App.app).put("roles", roles);
    }

    public static String USER_ID = "";

    public static String getLoginID() {
        if (USER_ID == null || USER_ID.isEmpty()) {
            // Without stored login info USER_ID becomes empty, so the next call reads storage
            // again.
            LoginBody info = UserHelper.getLoinInfo();
            if (info != null) {
                if (getLoginRoles().equals("rolesStore")) {
                    USER_ID = info.getStoreId();
                } else {
                    USER_ID = info.getSalesmanId();
                }
            } else {
                USER_ID = "";
            }
        }
        return USER_ID;
    }

}
