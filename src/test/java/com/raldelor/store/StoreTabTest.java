/*
 * Tests for the store tab of MainAty, run under Robolectric against a test server whose Model they
 * both change and read back. Each test first calls page, which signs in as the store, taps the
 * store tab and keeps the activity and StoreFgt in the fields. It then calls show, which taps one
 * tab of the strip by index (0 statistics, 2 customers, 3 settings, 4 blacklist) and returns that
 * page's fragment. The tests drive rows, dialogs and detail screens, then check the toast, the
 * stored Model fields and the page text. Fixed expected values come from the server's seed data.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.app.dialog.Dialog;
import com.android.view.LoopView;
import com.raldelor.store.adapter.QRCodeAdapter;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.store.BlacklistFgt;
import com.raldelor.store.store.SettingFgt;
import com.raldelor.store.store.StatisticalFgt;
import com.raldelor.store.store.StoreFgt;
import com.raldelor.store.store.UserDetailAty;
import com.raldelor.store.store.UserFgt;
import com.raldelor.store.widget.StatisticalHorizontalBody;
import com.raldelor.store.widget.StatisticalView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.util.List;

import backend.Model;

/** The store tab's pages: statistics, customers, blacklist and settings. */
public class StoreTabTest extends AppTestCase {

    /**
     * Set by page; later taps on the detail screens and the Intent checks use this activity.
     */
    private MainAty main;
    /**
     * Set by page and read by show, so show works only after page has run in the same test; a
     * second show in one test reuses it to switch tabs.
     */
    private StoreFgt store;

    @Test
    public void statisticsAreCountedFromTheOrders() throws Exception {
        View page = page(0, StatisticalFgt.class).getView();
        assertEquals("您已开店120天，共有5个客户。", text(page, R.id.tv_storeInfo));
        assertEquals("10", text(page, R.id.tv_order_sum));
        assertEquals("4", text(page, R.id.tv_today_order));
        assertEquals("0.08", text(page, R.id.tv_daily_order));
        assertEquals("238.10", text(page, R.id.tv_sales_sum));
        assertEquals("39.90", text(page, R.id.tv_today_sales));
        assertEquals("5", text(page, R.id.tv_customer_sum));
        // YearMonth prints as yyyy-MM, which is the prefix of the yyyy-MM-dd times in Model, so
        // startsWith picks out this month's orders.
        String month = YearMonth.now().toString();
        int orders = 0;
        double sales = 0;
        // The expected bars are recomputed from the orders rather than fixed, because order times
        // are relative to now and the month's totals change with the day the test runs.
        for (Model.Order order : server.model().orders) {
            // Only store "1" counts, the store that page signs in as (the settings tests read
            // store("1")).
            if (!order.storeId.equals("1")) continue;
            // The order chart counts every order of the month except status "3", which
            // Model.resolve treats as cancelled by setting cancelOrderTime.
            if (!order.orderStatus.equals("3") && order.createTime.startsWith(month)) orders++;
            // Sales count only status "2" orders, which get a completeOrderTime, and are keyed by
            // completion time rather than by creation time.
            if (order.orderStatus.equals("2") && order.completeOrderTime.startsWith(month)) sales += Double.parseDouble(order.totalAmount);
        }
        // Months are 1 to 12, so subtracting 1 gives the 0-based column; the customer chart check
        // below shows there are 12 columns.
        int now = YearMonth.now().getMonthValue() - 1;
        // The order count is a whole number, so the delta is 0; sales sum parsed doubles and allow
        // 0.001.
        assertEquals(orders, bars(page, R.id.statistical_order)[now], 0);
        assertEquals(sales, bars(page, R.id.statistical_financial)[now], 0.001);
        assertEquals(12, bars(page, R.id.statistical_customer).length);
        for (int id : new int[]{R.id.statistical_customer, R.id.statistical_order, R.id.statistical_financial}) {
            View chart = page.findViewById(id);
            // Bitmap.createBitmap throws on a zero width or height, so this also needs each chart
            // to be laid out with a size; the test fails only if drawing throws.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void customersAreCountedSearchedLoadedByPageAndCalled() {
        // The eight extra customers are added before page signs in, so the first load of the list
        // already includes them.
        for (int i = 0; i < 8; i++) {
            Model.User user = new Model.User();
            user.userId = "10" + i;
            user.nickname = user.consignee = "顾客" + i;
            user.phone = "1360000000" + i;
            server.model().users.add(user);
            Model.Customer customer = new Model.Customer();
            customer.storeId = "1";
            customer.userId = user.userId;
            server.model().customers.add(customer);
        }
        View page = page(2, UserFgt.class).getView();
        ListView list = page.findViewById(R.id.mlv_user);
        // The 4 seeded customers not on the blacklist plus the 8 added give 12; the one
        // blacklisted customer is not counted here.
        assertTrue(text(page, R.id.tv_size).startsWith("共有 12个客户，"));
        // Only the first 10 rows load at first.
        assertEquals(10, list.getAdapter().getCount());
        // Selecting row 9, the last loaded one, triggers the next page: the 2 remaining rows bring
        // the count to 12.
        list.setSelection(9);
        settle();
        assertEquals(12, list.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.et_search)).setText("老王");
        settle();
        assertEquals("共有 1个客户，活跃用户有1个。", text(page, R.id.tv_size));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("老王", text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).findViewById(R.id.iv_tel).performClick();
        // The phone icon starts a dial Intent from the main activity with the customer's number as
        // a tel: URI.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
        // Closing the search clears it and reloads the first page, so the count returns to 10, not
        // 12.
        page.findViewById(R.id.iv_searchClose).performClick();
        settle();
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void customerDetailSavesRemarkBlacklistsAndCalls() {
        View page = page(2, UserFgt.class).getView();
        ListView list = page.findViewById(R.id.mlv_user);
        // Row 1 is the customer with user id "2", whose stored record is checked below.
        list.getChildAt(1).performClick();
        UserDetailAty detail = follow(main, UserDetailAty.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("陈芳", text(root, R.id.tv_name));
        assertEquals("加入黑名单", text(root, R.id.tv_operation));
        // The first tap on tv_edit makes the remark editable, and the second tap after typing
        // saves it.
        click(detail, R.id.tv_edit);
        type(detail, R.id.et_content, "爱买零食");
        click(detail, R.id.tv_edit);
        assertEquals("备注已保存", toast());
        assertEquals("爱买零食", server.model().customer("1", "2").userRemark);

        // Blacklisting copies the current user remark into blackListRemark.
        click(detail, R.id.tv_operation);
        assertEquals("已加入黑名单", toast());
        assertEquals("Y", server.model().customer("1", "2").blacklist);
        assertEquals("爱买零食", server.model().customer("1", "2").blackListRemark);
        assertEquals("移除黑名单", text(root, R.id.tv_operation));
        // The customer list in the main activity drops from 4 to 3 at once, while the detail
        // screen is still open.
        assertEquals(3, list.getAdapter().getCount());

        click(detail, R.id.btn_contact);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000002", call.getDataString());
        // The detail screen is finished before the tab switch so that the blacklist page is read
        // from the main activity.
        detail.finish();
        // The seeded blacklisted customer plus the one just added make 2.
        ListView blacklist = show(4, BlacklistFgt.class).getView().findViewById(R.id.mlv_user);
        assertEquals(2, blacklist.getAdapter().getCount());
    }

    @Test
    public void blacklistIsSearchedAndRemovedFromARow() {
        View page = page(4, BlacklistFgt.class).getView();
        ListView list = page.findViewById(R.id.mlv_user);
        assertEquals("共有 1个黑名单客户。", text(page, R.id.tv_size));
        // Searching with an empty field gives a prompt toast instead of running a search.
        page.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入客户昵称或手机号", toast());
        ((EditText) page.findViewById(R.id.et_search)).setText("小李");
        // No blacklisted customer matches, so the list is empty and the empty-state view shows.
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        ((EditText) page.findViewById(R.id.et_search)).setText("路人");
        settle();
        assertEquals("路人甲", text(list.getChildAt(0), R.id.tv_name));

        // The row's remove button clears the blacklist flag without opening the detail screen.
        list.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        settle();
        assertEquals("N", server.model().customer("1", "5").blacklist);
        assertEquals("共有 0个黑名单客户。", text(page, R.id.tv_size));
        View customers = show(2, UserFgt.class).getView();
        // The restored customer rejoins the 4 customers that were not blacklisted, giving 5.
        assertEquals(5, ((ListView) customers.findViewById(R.id.mlv_user)).getAdapter().getCount());
    }

    @Test
    public void blacklistedDetailSavesRemarkAndRemoves() {
        View page = page(4, BlacklistFgt.class).getView();
        ListView list = page.findViewById(R.id.mlv_user);
        // Row 0 is the only blacklisted customer, user id "5".
        list.getChildAt(0).performClick();
        UserDetailAty detail = follow(main, UserDetailAty.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("孙浩", text(root, R.id.tv_name));
        // For a blacklisted customer the remark field shows blackListRemark.
        assertEquals("多次恶意下单", text(root, R.id.et_content));
        click(detail, R.id.tv_edit);
        type(detail, R.id.et_content, "恶意下单三次");
        click(detail, R.id.tv_edit);
        assertEquals("备注已保存", toast());
        assertEquals("恶意下单三次", server.model().customer("1", "5").blackListRemark);
        // While the customer is blacklisted, the saved remark goes only to blackListRemark, and
        // userRemark keeps its empty value.
        assertEquals("", server.model().customer("1", "5").userRemark);

        click(detail, R.id.tv_operation);
        assertEquals("已移出黑名单", toast());
        assertEquals("N", server.model().customer("1", "5").blacklist);
        assertEquals("加入黑名单", text(root, R.id.tv_operation));
        // The blacklist page behind the detail screen empties as soon as the customer is removed.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deliveryHoursAreSetAndMustEndAfterTheStart() {
        View page = page(3, SettingFgt.class).getView();
        assertEquals("08:00", text(page, R.id.tv_distribution_start));
        assertEquals("22:00", text(page, R.id.tv_distribution_end));
        View dialog = dialog(page, R.id.ll_distribution_time);
        ((LoopView) dialog.findViewById(R.id.lv_hour_end)).setCurrentPosition(7);
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("结束时间应大于开始时间", toast());
        assertEquals("22:00", server.model().store("1").deliveryEndTime);

        // A fresh dialog opens from the stored times, so the end hour is back at 22 and only its
        // minutes change.
        dialog = dialog(page, R.id.ll_distribution_time);
        ((LoopView) dialog.findViewById(R.id.lv_hour_start)).setCurrentPosition(9);
        ((LoopView) dialog.findViewById(R.id.lv_minute_end)).setCurrentPosition(30);
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("配送时间已设置", toast());
        assertEquals("09:00", server.model().store("1").deliveryStartTime);
        assertEquals("22:30", server.model().store("1").deliveryEndTime);
        assertEquals("09:00", text(page, R.id.tv_distribution_start));
        assertEquals("22:30", text(page, R.id.tv_distribution_end));
    }

    @Test
    public void minimumPriceIsSet() {
        View page = page(3, SettingFgt.class).getView();
        View dialog = dialog(page, R.id.ll_shipping_fee_price);
        // The dialog shows the stored price with two decimals.
        assertEquals("20.00", text(dialog, R.id.et_price));
        ((EditText) dialog.findViewById(R.id.et_price)).setText("30");
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("起送价格已设置", toast());
        // The entry "30" is stored with two decimals, while the settings row shows it as a whole
        // number of yuan.
        assertEquals("30.00", server.model().store("1").minimumDeliveryPrice);
        assertEquals("30元起送", text(page, R.id.tv_shipping_fee_value));
    }

    @Test
    public void contactPhoneIsSetAndReadBack() {
        View page = page(3, SettingFgt.class).getView();
        View dialog = dialog(page, R.id.ll_tel_value);
        ((EditText) dialog.findViewById(R.id.et_tel)).setText("0571-12345678");
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("联系电话已修改", toast());
        // The number is kept as typed, hyphen included.
        assertEquals("0571-12345678", server.model().store("1").telephone);
        assertEquals("0571-12345678", text(page, R.id.tv_tel_value));
    }

    @Test
    public void noticeIsSetAndMayNotBeEmpty() {
        View page = page(3, SettingFgt.class).getView();
        assertEquals("本店满20元起送，欢迎光临！", text(page, R.id.tv_message_value));
        View dialog = dialog(page, R.id.ll_message_value);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("");
        // Empty text is refused with a prompt, and the same dialog stays open for the second try
        // below.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入公告内容", toast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("今日休息");
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("门店公告已设置", toast());
        assertEquals("今日休息", server.model().store("1").noticeText);
        assertEquals("今日休息", text(page, R.id.tv_message_value));
    }

    @Test
    public void paymentCodesAreUploadedUpToFiveAndDeleted() throws Exception {
        // Two codes are added to the seeded ones, making 4 before any upload.
        for (int i = 0; i < 2; i++) {
            Model.PaymentCode code = new Model.PaymentCode();
            code.imgId = "3" + i;
            code.storeId = "1";
            code.imgUri = "seed/pay-1.png";
            server.model().paymentCodes.add(code);
        }
        GridView grid = page(3, SettingFgt.class).getView().findViewById(R.id.mgv_qr);
        QRCodeAdapter codes = (QRCodeAdapter) grid.getAdapter();
        // The 4 codes are followed by an add tile as the 5th item.
        assertEquals(5, codes.getCount());
        assertTrue(codes.getItem(4).isAdd());
        grantPictures();
        // Tapping the add tile needs the picture permission granted above, and answerChooser
        // supplies the picked image.
        grid.getChildAt(4).findViewById(R.id.iv_img).performClick();
        answerChooser(main);
        assertEquals("收款码已添加", toast());
        List<Model.PaymentCode> stored = server.model().paymentCodes;
        assertEquals(5, stored.size());
        // The new code's imgUri names a file that the upload put on the server.
        assertTrue(server.files().containsKey(stored.get(4).imgUri));
        assertEquals(5, codes.getCount());
        // With 5 codes there is no add tile, so the grid still has 5 items, all of them codes.
        assertFalse(codes.getItem(4).isAdd());

        // Deleting the 5th code drops the list to 4 and brings the add tile back in its place.
        grid.getChildAt(4).findViewById(R.id.iv_close).performClick();
        settle();
        assertEquals("收款码已删除", toast());
        assertEquals(4, stored.size());
        assertEquals(5, codes.getCount());
        assertTrue(codes.getItem(4).isAdd());
    }

    /** Signs in as the store, opens the store tab and shows its page at index. */
    private <T extends Fragment> T page(int index, Class<T> type) {
        main = signIn(STORE_PHONE, MainAty.class);
        main.findViewById(R.id.rb_store).performClick();
        settle();
        // StoreFgt is found by its class name used as the fragment tag.
        store = (StoreFgt) main.getSupportFragmentManager().findFragmentByTag(StoreFgt.class.getName());
        return show(index, type);
    }

    /** Taps the tab at index in the store tab's strip and returns its page. */
    private <T extends Fragment> T show(int index, Class<T> type) {
        // Tab views sit one level down, inside the first child of tab_strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) store.getView().findViewById(R.id.tab_strip)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        settle();
        // A page fragment without a view is skipped, so only a page that is shown now is returned.
        for (Fragment fragment : store.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a settings row and returns the content of the dialog it opens. */
    private static View dialog(View page, int row) {
        page.findViewById(row).performClick();
        // The content comes from the app's own Dialog class through its contentView field.
        return ((Dialog) ShadowDialog.getLatestDialog()).contentView;
    }

    /** The last value of each column of a chart. */
    @SuppressWarnings("unchecked")
    private static double[] bars(View page, int chart) throws ReflectiveOperationException {
        // horizontalData is private to StatisticalView, so it is read by reflection.
        Field field = StatisticalView.class.getDeclaredField("horizontalData");
        field.setAccessible(true);
        List<StatisticalHorizontalBody> columns = (List<StatisticalHorizontalBody>) field.get(page.findViewById(chart));
        double[] bars = new double[columns.size()];
        for (int i = 0; i < bars.length; i++) {
            // Each column's last data entry is the value the test compares. An empty column would
            // make the index -1 and throw.
            bars[i] = columns.get(i).getData().get(columns.get(i).getData().size() - 1).getValue();
        }
        return bars;
    }
}
