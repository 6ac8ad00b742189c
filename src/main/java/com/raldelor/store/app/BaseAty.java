package com.raldelor.store.app;

import com.android.app.page.BaseActivity;
import com.android.utils.DataStorage;

/**
 * Base of every page of the app.
 */
public abstract class BaseAty extends BaseActivity {

    /**
     * Stores the login flag under DataStorage "isLogin".
     */
    public void setLogin(boolean isLogin) {
        // The flag is written through App.app, the application context, so the write is not tied
        // to this page.
        DataStorage.with(App.app).put("isLogin", isLogin);
    }
}
