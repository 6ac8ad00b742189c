/*
 * Robolectric tests for the mine tab of MainAty and the screens it opens: settings, VIP centre,
 * web pages, messages and feedback. Each test checks both the views and the server model the app
 * wrote to. Every test starts with mineTab(), which stores the main activity and the mine
 * fragment's root view in fields that the helpers and later assertions read. Helpers open an
 * activity by clicking a view in that tab and following the started intent, read Glide's pending
 * request by reflection, and read the HTML handed to a web view. Work that finishes in the
 * background (saving the share code, downloading an update) is polled through settle() against a
 * five-second deadline.
 */
package com.raldelor.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.app.dialog.Dialog;
import com.android.view.CompatWebView;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.main.WebAty;
import com.raldelor.store.message.MessageAty;
import com.raldelor.store.message.MessageDetailAty;
import com.raldelor.store.mine.BindingMobileAty;
import com.raldelor.store.mine.FeedbackAty;
import com.raldelor.store.mine.MineFgt;
import com.raldelor.store.mine.ModifyPasswordAty;
import com.raldelor.store.mine.SettingAty;
import com.raldelor.store.mine.UpdateMobileAty;
import com.raldelor.store.mine.VipCenterAty;
import com.raldelor.store.widget.PromptDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


import backend.Model;

// Native graphics: saving the share code decodes the picture with ImageDecoder, which the legacy mode can't.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestCase {

    /**
     * Set only by mineTab(), which every test calls before it reads this field or the field below.
     */
    private MainAty main;
    /**
     * Root view of the MineFgt. Tests that change data in other activities (phone, picture, read
     * messages) read this same view afterwards, to show that the tab refreshed in place.
     */
    private View mine;

    /** Signs the store in and opens the mine tab. */
    private void mineTab() {
        main = signIn(STORE_PHONE, MainAty.class);
        main.findViewById(R.id.rb_mine).performClick();
        settle();
        // The fragment is looked up with its class name as the tag. If it were added under any
        // other tag, findFragmentByTag would return null and getView() would throw.
        mine = main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView();
    }

    /**
     * Clicks a view in the mine tab and returns the activity of class next that main started. It
     * uses both fields, so mineTab() must run first.
     */
    private <T extends Activity> T open(int id, Class<T> next) {
        mine.findViewById(id).performClick();
        return follow(main, next);
    }

    /** The address Glide was last asked to show in the view. */
    private static String shown(ImageView view) {
        try {
            // Glide keeps its request object in this tag on the target view, so the view must
            // already have had a Glide load. The request's private model field holds the argument
            // passed to load(), here the picture's address.
            Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            // String.valueOf turns a null model into "null", so an empty load fails the comparison
            // instead of throwing.
            return String.valueOf(model.get(request));
        } catch (ReflectiveOperationException e) {
            // Turns a missing or changed field into a test failure that carries the reflective
            // cause.
            throw new AssertionError(e);
        }
    }

    private static String webData(Activity activity) {
        // The shadow remembers the last loadDataWithBaseURL call, and data is the HTML string the
        // screen passed in. Tests compare it with the config text in the server model.
        return shadowOf((CompatWebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    private String text(Activity activity, int id) {
        // Searches the whole window's decor view, so ids outside the content layout are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a fresh row with no convertView and clicks that view itself. This fires only a
        // listener the adapter set on the row; the AdapterView's own item-click listener is not
        // invoked.
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void mineTabShowsTheStoreCard() {
        mineTab();
        assertEquals("鲜邻便利店", text(mine, R.id.tv_name));
        assertEquals("账号:13800000001", text(mine, R.id.tv_mobile));
        assertEquals("地址:浙江省杭州市西湖区文三路100号", text(mine, R.id.tv_address));
        assertEquals("王业务", text(mine, R.id.tv_staffName));
        assertEquals("使用时间：剩余245天", text(mine, R.id.tv_vipState));
        assertEquals("营业中", text(mine, R.id.tv_storeSwitch));
        // Compare with the end of messagesAndNoticesOpenAndMarkRead, where reading the first two
        // messages hides this dot.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.viewRedPoint).getVisibility());
        assertEquals(server.baseUrl() + "/files/seed/store-1.png", shown(mine.findViewById(R.id.iv_icon)));
    }

    @Test
    public void switchClosesAndOpensTheStore() {
        mineTab();
        // Each tap flips the state. The test checks both the label and storeManageSwitch in the
        // server model after each tap, so one round trip covers closing and reopening.
        mine.findViewById(R.id.tv_storeSwitch).performClick();
        settle();
        assertEquals("未营业", text(mine, R.id.tv_storeSwitch));
        assertEquals("N", server.model().store("1").storeManageSwitch);
        mine.findViewById(R.id.tv_storeSwitch).performClick();
        settle();
        assertEquals("营业中", text(mine, R.id.tv_storeSwitch));
        assertEquals("Y", server.model().store("1").storeManageSwitch);
    }

    @Test
    public void callsDialTheServiceAndTheSalesman() {
        mineTab();
        mine.findViewById(R.id.tv_contact).performClick();
        // getNextStartedActivity removes the intent it returns, so the call for the salesman below
        // sees the second dial and not the first one again.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        mine.findViewById(R.id.fv_staff).performClick();
        assertEquals("tel:13900000001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareCodeShowsTheStoreCodeAndSavesIt() {
        mineTab();
        mine.findViewById(R.id.iv_share).performClick();
        // The cast to the app library's Dialog gives access to its contentView field.
        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        assertEquals("【鲜邻便利店】", text(dialog.contentView, R.id.tv_name));
        assertEquals(server.baseUrl() + "/qrCode/1", shown(dialog.contentView.findViewById(R.id.iv_img)));
        // The gallery answers where it keeps the picture.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "门店图片.jpg");
        // setCursor makes every query on this resolver return this one-row cursor, whose DATA
        // column points at the file. The app then writes there, which the length check below
        // confirms.
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{saved.getPath()}});
        shadowOf(main.getContentResolver()).setCursor(gallery);
        assertEquals("保存成功", save(dialog));
        // The shadow records inserts in order. The first one must target the external images
        // collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(saved.length() > 0);
        // A gallery that takes no picture: the save says it failed.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        assertEquals("保存失败,请重试", save(dialog));
    }

    /** Taps save on the share-code dialog and waits for its toast. */
    private String save(Dialog dialog) {
        // Clears earlier toasts. Without this, the first save's toast would satisfy the second
        // call at once.
        ShadowToast.reset();
        dialog.contentView.findViewById(R.id.tv_save).performClick();
        // Wall-clock deadline of five seconds. If no toast shows by then, this returns null and
        // the caller's assertEquals fails instead of looping forever.
        long end = System.currentTimeMillis() + 5000;
        while (toast() == null && System.currentTimeMillis() < end) {
            settle();
        }
        return toast();
    }

    @Test
    public void vipCentreShowsItsPageAndCallsTheSalesman() {
        mineTab();
        VipCenterAty vip = open(R.id.tv_vipButton, VipCenterAty.class);
        assertEquals(server.model().config.vipCenter, webData(vip));
        vip.findViewById(R.id.btn_save).performClick();
        assertEquals("tel:13900000001", shadowOf(vip).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyAndAboutPagesShowTheConfig() {
        mineTab();
        // The protocol page is started from main. The about page is started from the settings
        // screen, so it is followed from setting.
        assertEquals(server.model().config.privacyAgreement, webData(open(R.id.tv_protocol, WebAty.class)));
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        click(setting, R.id.tv_about);
        assertEquals(server.model().config.aboutUs, webData(follow(setting, WebAty.class)));
    }

    @Test
    public void newStorePictureIsUploadedAndShownOnMineAndHome() {
        mineTab();
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        pickPicture(setting);
        assertEquals("修改成功", toast());
        // The upload's own copy is deleted.
        assertEquals(0, setting.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg")).length);
        String picture = server.model().store("1").storeImgUri;
        // The server stores the upload under a name ending in _cmp.jpg and keeps its bytes in
        // files(). The message argument prints the name if the check fails.
        assertTrue(picture, picture.endsWith("_cmp.jpg") && server.files().containsKey(picture));
        String address = server.baseUrl() + "/files/" + picture;
        // The same address must reach three views: the settings thumbnail, the mine tab icon and
        // the home page's store icon inside main.
        assertEquals(address, shown(setting.findViewById(R.id.iv_thumb)));
        assertEquals(address, shown(mine.findViewById(R.id.iv_icon)));
        assertEquals(address, shown(main.findViewById(R.id.iv_store_ico)));
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheUpdate() {
        mineTab();
        // While the model's version equals the app's, no dialog shown so far may hold
        // tv_versionNo, so the first sign-in offers no update.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.tv_versionNo));
        }
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        assertEquals("bate\t\tV1.0.1", text(setting, R.id.tv_version));
        click(setting, R.id.fv_version);
        assertEquals("当前已是最新版本", toast());

        // Raising the version number and serving an APK at the new uri is what makes the next
        // sign-in offer the update.
        server.model().version.no = "2021020101";
        server.model().version.uri = "apk/store-2021020101.apk";
        byte[] apk = "apk".getBytes();
        server.files().put("apk/store-2021020101.apk", apk);
        // A fresh sign-in starts a new MainAty, which runs the version check again and shows the
        // update dialog.
        signIn(STORE_PHONE, MainAty.class);
        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        assertEquals("2021020101", text(dialog.contentView, R.id.tv_versionNo));
        dialog.contentView.findViewById(R.id.btn_upload).performClick();
        // The install intent is looked for on the application, not on main, so each poll reads the
        // application's started activities.
        Application application = RuntimeEnvironment.getApplication();
        Intent install = null;
        long end = System.currentTimeMillis() + 5000;
        while (install == null && System.currentTimeMillis() < end) {
            settle();
            install = shadowOf(application).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        try {
            // The downloaded file must hold exactly the bytes put into files(), here the three
            // bytes of "apk".
            File file = new File(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void boundPhoneIsChangedWithAnSmsCode() {
        mineTab();
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        assertEquals("13800000001", text(setting, R.id.tv_mobil));
        click(setting, R.id.fv_mobile);
        BindingMobileAty binding = follow(setting, BindingMobileAty.class);
        assertEquals("绑定的手机号：13800000001", text(binding, R.id.tv_mobile));
        click(binding, R.id.tv_update);
        UpdateMobileAty update = follow(binding, UpdateMobileAty.class);
        type(update, R.id.et_account, "13800000009");
        // Requesting the code must come before server.smsCode, which reads the code the server
        // issued for that number.
        click(update, R.id.tv_get);
        type(update, R.id.et_code, server.smsCode("13800000009"));
        click(update, R.id.btn_next);
        assertEquals("修改成功", toast());
        assertEquals("13800000009", server.model().store("1").bindPhone);
        // The mine tab shows the new number without being reopened.
        assertEquals("账号:13800000009", text(mine, R.id.tv_mobile));
        assertEquals(MainAty.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedOnlyWithTheOldOne() {
        mineTab();
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        click(setting, R.id.tv_modifyPassword);
        ModifyPasswordAty modify = follow(setting, ModifyPasswordAty.class);
        // The first attempt uses a wrong old password and must leave the stored password
        // unchanged. The retry below retypes only the old password and keeps the new and repeated
        // fields.
        type(modify, R.id.ev_oldPassword, "wrong");
        type(modify, R.id.ev_newPassword, "87654321");
        type(modify, R.id.ev_ev_againPassword, "87654321");
        click(modify, R.id.btn_save);
        assertEquals("原密码错误", toast());
        type(modify, R.id.ev_oldPassword, PASSWORD);
        click(modify, R.id.btn_save);
        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());
        assertEquals("87654321", server.model().store("1").password);
    }

    @Test
    public void signOutDisablesPushAndReturnsToLogin() {
        mineTab();
        SettingAty setting = open(R.id.tv_setting, SettingAty.class);
        click(setting, R.id.tv_loginOut);
        // PromptDialog is a dialog fragment added under its simple class name. Its right button
        // confirms the sign-out.
        PromptDialog prompt = (PromptDialog) setting.getSupportFragmentManager().findFragmentByTag(PromptDialog.class.getSimpleName());
        prompt.getView().findViewById(R.id.prompt_tv_rigftbtn).performClick();
        settle();
        assertEquals(LoginAty.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out must drop every server session and clear the stored device token.
        assertTrue(server.sessions().isEmpty());
        assertEquals("", server.model().store("1").deviceToken);
        // A new-order push delivered after sign-out must not lead to an EventPush broadcast, so
        // push handling is off.
        UMessage message = new UMessage();
        message.custom = "now_order";
        PushAgent.getInstance(setting).deliver(message);
        settle();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("EventPush", intent.getAction());
        }
    }

    @Test
    public void messagesAndNoticesOpenAndMarkRead() {
        // Adds eleven read messages for store 1 before sign-in, with times one minute apart.
        // Together with the seeded ones they fill more than one page.
        for (int i = 0; i < 11; i++) {
            Model.Message message = new Model.Message();
            message.messageId = "m" + i;
            message.storeId = "1";
            message.title = "旧消息" + i;
            message.content = "<p>旧</p>";
            message.hasRead = "Y";
            message.createTime = "2020-01-01 15:" + (10 + i) + ":00";
            server.model().messages.add(message);
        }
        mineTab();
        MessageAty messages = open(R.id.fv_message, MessageAty.class);
        List<Fragment> tabs = messages.getSupportFragmentManager().getFragments();
        ListView list = tabs.get(0).getView().findViewById(R.id.lv_content);
        // The first page holds 10 rows. Selecting row 9, the last one, loads the next page, which
        // brings the total to 14.
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        settle();
        assertEquals(14, list.getAdapter().getCount());
        // Row 13 is the oldest message, the one added with i = 0, and its time is shown without
        // seconds.
        assertEquals("2020-01-01 15:10", text(list.getAdapter().getView(13, null, list), R.id.tv_time));

        ShadowToast.reset();
        // Row 0 shows the model's first message, as the detail's content check below confirms.
        // Opening it keeps hasRead at Y and raises no toast.
        clickItem(list, 0);
        settle();
        assertEquals("Y", server.model().messages.get(0).hasRead);
        assertNull(toast());
        MessageDetailAty detail = follow(messages, MessageDetailAty.class);
        assertEquals("新订单提醒", text(detail, R.id.tv_title));
        assertEquals(server.model().messages.get(0).content, webData(detail));

        ((ViewPager) messages.findViewById(R.id.vp)).setCurrentItem(1);
        ListView notices = tabs.get(1).getView().findViewById(R.id.lv_content);
        assertEquals(3, notices.getAdapter().getCount());
        clickItem(notices, 2);
        assertEquals("关于规范商品价格的通知", text(follow(messages, MessageDetailAty.class), R.id.tv_title));

        // Reading the second message too, then switching to home and back to mine, reloads the
        // tab, and the red dot is then gone.
        clickItem(list, 1);
        settle();
        main.findViewById(R.id.rb_index).performClick();
        main.findViewById(R.id.rb_mine).performClick();
        settle();
        assertEquals(View.GONE, mine.findViewById(R.id.viewRedPoint).getVisibility());
    }

    @Test
    public void feedbackIsSentWithItsTypeTextAndThreePictures() {
        mineTab();
        // Grants picture access before the feedback screen opens.
        grantPictures();
        FeedbackAty feedback = open(R.id.tv_feedback, FeedbackAty.class);
        RecyclerView types = feedback.findViewById(R.id.recycler_type);
        // The seed has three feedback types. Tapping the second one sends classifyFeedbackId "2".
        assertEquals(3, types.getAdapter().getItemCount());
        types.getChildAt(1).performClick();
        type(feedback, R.id.ev_content, "希望增加夜间模式");
        AdapterView<?> images = feedback.findViewById(R.id.mgv_img);
        for (int i = 0; i < 3; i++) {
            // Each pass taps the grid's last cell and answers the picture chooser. After three
            // passes the grid holds exactly three items.
            clickItem(images, images.getAdapter().getCount() - 1);
            answerChooser(feedback);
        }
        assertEquals(3, images.getAdapter().getCount());
        click(feedback, R.id.btn_submit);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
        Model.Feedback sent = server.model().feedbacks.get(0);
        assertEquals("2", sent.classifyFeedbackId);
        assertEquals("希望增加夜间模式", sent.content);
        assertEquals(3, sent.imgList.size());
        // Every image name the server recorded must have its uploaded bytes in files().
        assertTrue(server.files().keySet().containsAll(sent.imgList));
    }

    @Test
    public void feedbackWithoutATypeIsRefused() {
        // With no types to choose from, no type can be selected, and submitting is refused before
        // any request is stored.
        server.model().feedbackTypes.clear();
        mineTab();
        FeedbackAty feedback = open(R.id.tv_feedback, FeedbackAty.class);
        type(feedback, R.id.ev_content, "内容");
        click(feedback, R.id.btn_submit);
        assertEquals("请选择反馈类型", toast());
        assertTrue(server.model().feedbacks.isEmpty());
    }
}
