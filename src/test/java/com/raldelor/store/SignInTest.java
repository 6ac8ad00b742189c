/*
 * Checks sign-in through LoginAty for the store and salesman roles, the refusals for empty fields
 * and a wrong password, and a password reset by SMS code. Sign-in checks read the saved role and
 * id through UserHelper and the first screen's contents, while the reset test signs in again
 * afterwards with the new password.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.raldelor.store.main.ForgetPwdAty;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.main.SettingPwdAty;
import com.raldelor.store.sale.StoreAty;
import com.raldelor.store.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestCase {

    @Test
    public void storeSignsInToTheFilledHomeTab() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        // The store role is saved as "rolesStore"; its home opens with 3 pending orders.
        assertEquals("rolesStore", UserHelper.getLoginRoles());
        assertEquals("1", UserHelper.getLoginID());
        assertEquals("鲜邻便利店", text(main.getWindow().getDecorView(), R.id.tv_store_name));
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_bedeliveredNum));
        assertEquals(3, ((ListView) main.findViewById(R.id.mlv_order)).getAdapter().getCount());
    }

    @Test
    public void salesmanSignsInToHisStores() {
        StoreAty stores = signIn(SALESMAN_PHONE, StoreAty.class);
        // The salesman's id is "1" as well, the same as the store's in
        // storeSignsInToTheFilledHomeTab.
        assertEquals("1", UserHelper.getLoginID());
        assertEquals(2, ((ListView) stores.findViewById(R.id.mlv_content)).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        // Fields are checked in order: phone, then password, then the credentials, one toast per
        // click.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_account, STORE_PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_pwd, "wrong-password");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        // No activity is started after any refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndThenUsed() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        click(login, R.id.tv_forget);
        ForgetPwdAty forget = follow(login, ForgetPwdAty.class);
        type(forget, R.id.et_account, STORE_PHONE);
        click(forget, R.id.tv_get);
        // The code is taken from the server for this phone after tv_get asks for it.
        type(forget, R.id.et_code, server.smsCode(STORE_PHONE));
        click(forget, R.id.btn_next);
        SettingPwdAty setting = follow(forget, SettingPwdAty.class);
        type(setting, R.id.et_pwd, "87654321");
        type(setting, R.id.et_pwd_confirm, "87654321");
        click(setting, R.id.btn_confirm);
        assertEquals(true, setting.isFinishing());
        // Setting the new password finishes both reset screens.
        assertEquals(true, forget.isFinishing());

        // A fresh LoginAty shows the new password is accepted by starting MainAty.
        LoginAty again = Robolectric.buildActivity(LoginAty.class).setup().get();
        type(again, R.id.et_account, STORE_PHONE);
        type(again, R.id.et_pwd, "87654321");
        click(again, R.id.btn_login);
        assertEquals(MainAty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
