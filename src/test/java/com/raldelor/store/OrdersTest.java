/*
 * Robolectric tests for the home page, the orders tab of the store page and the order detail
 * screen, driven by taps, pulls, scrolls and dialog buttons. Order rows are read by building each
 * adapter view and joining consignee and status into one string, so assertions compare plain
 * lists. Tests that complete, cancel or confirm an order then read the changed fields from
 * server.model() and re-read other pages to show that they reloaded. The private helpers click,
 * pull, scrollToEnd and idleFor all end in settle(), so assertions see finished requests.
 * addOrder, page and row are static and visible to the package.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.Gson;
import com.raldelor.store.app.Constants;
import com.raldelor.store.index.IndexFgt;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.message.MessageAty;
import com.raldelor.store.order.OrderDetailAty;
import com.raldelor.store.store.OrderFgt;
import com.raldelor.store.store.StoreFgt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Model;

public class OrdersTest extends AppTestCase {

    @Test
    public void homeShowsFiguresNoticesAndPendingOrders() {
        View home = page(signIn(STORE_PHONE, MainAty.class), IndexFgt.class);
        assertEquals("39.90", text(home, R.id.tv_sales_today));
        assertEquals("4", text(home, R.id.tv_today_order));
        assertEquals("238.10", text(home, R.id.tv_total_sales));
        assertEquals("10", text(home, R.id.tv_total_order));
        assertEquals("3", text(home, R.id.tv_bedeliveredNum));
        ViewGroup marquee = home.findViewById(R.id.mallMarqueeView);
        assertEquals(3, marquee.getChildCount());
        assertEquals("节假日配送安排", text(marquee.getChildAt(0), R.id.tv_notice));
        // The seed has three pending orders, listed in this order.
        assertEquals(Arrays.asList("王强 待配送", "陈芳 待配送", "李明 待配送"), rows(home));
        // Notices come back after a reply without any.
        List<Model.Notice> notices = new ArrayList<>(server.model().notices);
        server.model().notices.clear();
        pull(home);
        assertEquals(View.GONE, marquee.getVisibility());
        server.model().notices.addAll(notices);
        pull(home);
        assertEquals(View.VISIBLE, marquee.getVisibility());
    }

    @Test
    public void homeRefreshesAndLoadsMorePendingOrders() {
        View home = page(signIn(STORE_PHONE, MainAty.class), IndexFgt.class);
        // With the seed's 3 pending orders, 8 copies give 11. The first page shows 10 rows, and
        // the 11th needs a load-more.
        for (int i = 0; i < 8; i++) {
            addOrder(server.model());
        }
        pull(home);
        assertEquals("11", text(home, R.id.tv_bedeliveredNum));
        assertEquals(10, rows(home).size());
        // A failed load-more is loaded by the next one.
        Constants.BASE_URL = "http://127.0.0.1:1";
        scrollToEnd(home);
        Constants.BASE_URL = server.baseUrl();
        ListView list = home.findViewById(R.id.mlv_order);
        // Scrolls back up one screen so canScrollVertically(1) is true again and the next
        // scrollToEnd reaches the end and loads more.
        list.scrollListBy(-list.getHeight());
        scrollToEnd(home);
        assertEquals(11, rows(home).size());
    }

    @Test
    public void swipingAnOrdersPictureStripOpensNoDetailButATapDoes() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        // Down at x 100, moves to 60 and 20, up at 20: an 80-pixel horizontal swipe across the
        // picture strip. The row is rebuilt for each touch because row() inflates a new view.
        touch(row(page(main, IndexFgt.class), 0).findViewById(R.id.rv_good), 100, 60, 20, 20);
        assertNull(shadowOf(main).getNextStartedActivity());
        touch(row(page(main, IndexFgt.class), 0).findViewById(R.id.rv_good), 50, 50);
        assertEquals(OrderDetailAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutsOpenMessagesTheServiceCallAndTheStoreTabAtTheirPage() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        View home = page(main, IndexFgt.class);
        click(home, R.id.iv_msg);
        assertEquals(MessageAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.iv_customer);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        // The store tab is rg_menu's second child, and each shortcut opens its page there.
        int[][] shortcuts = {{R.id.tv_all_order, 1}, {R.id.lv_totalSales, 0}, {R.id.lv_user, 2}, {R.id.tv_search, 1}};
        for (int[] shortcut : shortcuts) {
            // Each shortcut switches to the store tab, so home is selected again before the next
            // shortcut is tapped.
            click(main, R.id.rb_index);
            click(home, shortcut[0]);
            // Advances the main looper clock by 200 ms, so tasks posted with delays up to then run
            // before the checks.
            idleFor(200);
            assertTrue(((RadioButton) main.findViewById(R.id.rb_store)).isChecked());
            assertEquals(shortcut[1], ((ViewPager) page(main, StoreFgt.class).findViewById(R.id.vp)).getCurrentItem());
        }
        // Leaves the orders tab filtered to cancelled orders. The all-orders shortcut must reset
        // it to all, which shows the first page of 10.
        View orders = ordersTab(main);
        click(orders, R.id.cb_cancel);
        click(main, R.id.rb_index);
        click(home, R.id.tv_all_order);
        assertTrue(((RadioButton) orders.findViewById(R.id.cb_all)).isChecked());
        assertEquals(10, rows(orders).size());
    }

    @Test
    public void expiryReminderShowsOnceADayWhenFewDaysRemain() {
        // This store's membership has 2 days left, which the dialog below shows.
        MainAty main = signIn("13800000002", MainAty.class);
        Dialog reminder = reminder();
        assertNotNull("no reminder", reminder);
        assertEquals("2", ((TextView) reminder.findViewById(R.id.tv_remainDay)).getText().toString());
        reminder.findViewById(R.id.btn_contact).performClick();
        assertFalse(reminder.isShowing());
        assertEquals("tel:" + SALESMAN_PHONE, shadowOf(main).getNextStartedActivity().getDataString());
        // A second MainAty on the same clock day runs the same start-up checks. reminder() skips
        // the dismissed dialog, so null means no new one was shown.
        Robolectric.buildActivity(MainAty.class).setup();
        settle();
        assertNull("shown twice a day", reminder());
    }

    @Test
    public void ordersTabFiltersByStatusSearchesAndLoadsMore() {
        View orders = ordersTab(signIn(STORE_PHONE, MainAty.class));
        // Store 1 has 12 orders: 10 on the first page, 2 more after scrolling. The filters below
        // split them 3 pending, 7 finished and 2 cancelled.
        assertEquals(10, rows(orders).size());
        scrollToEnd(orders);
        assertEquals(12, rows(orders).size());
        click(orders, R.id.cb_wait);
        assertEquals(Arrays.asList("王强 待配送", "陈芳 待配送", "李明 待配送"), rows(orders));
        click(orders, R.id.cb_finish);
        assertEquals(Arrays.asList("李明 已完成", "陈芳 已完成", "赵丽 已完成", "李明 已完成", "赵丽 已完成", "孙浩 已完成", "陈芳 已完成"), rows(orders));
        click(orders, R.id.cb_cancel);
        assertEquals(Arrays.asList("王强 已取消", "李明 已取消"), rows(orders));
        click(orders, R.id.cb_all);
        click(orders, R.id.tv_search);
        assertEquals("请输入订单号", toast());
        ((TextView) orders.findViewById(R.id.et_search)).setText(server.model().order("6").orderNo);
        click(orders, R.id.tv_search);
        assertEquals(Arrays.asList("赵丽 已完成"), rows(orders));
        // The next pages keep the searched keyword.
        for (int i = 0; i < 10; i++) {
            addOrder(server.model());
        }
        ((TextView) orders.findViewById(R.id.et_search)).setText("李明");
        click(orders, R.id.tv_search);
        scrollToEnd(orders);
        assertEquals(14, rows(orders).stream().filter(row -> row.startsWith("李明 ")).count());
        assertEquals(14, rows(orders).size());
    }

    @Test
    public void detailShowsTheOrdersGoodsAndTimes() {
        // The third row on home is order 1.
        OrderDetailAty detail = detail(signIn(STORE_PHONE, MainAty.class), 2);
        Model.Order order = server.model().order("1");
        assertEquals("待配送", text(screen(detail), R.id.tv_status));
        assertEquals("李明", text(screen(detail), R.id.tv_name));
        assertEquals("浙江省杭州市西湖区文三路120号3幢501", text(screen(detail), R.id.tv_address));
        assertEquals("请放门口", text(screen(detail), R.id.tv_remark));
        // Each row shows name, count and unit price. 2 × 3.00 + 1 × 7.50 gives the ￥13.50 total,
        // and 2 + 1 gives the 3 items.
        assertEquals(Arrays.asList("可口可乐 x2 ￥3.00", "乐事薯片 x1 ￥7.50"), goods(detail));
        assertEquals("共计3件商品", text(screen(detail), R.id.tv_sum_num));
        assertEquals("￥13.50", text(screen(detail), R.id.tv_sum_price));
        assertEquals(order.orderNo, text(screen(detail), R.id.tv_order_sn));
        assertEquals(order.createTime, text(screen(detail), R.id.tv_create_time));
        // A pending order has no finish time, so that row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_finish_time).getVisibility());
    }

    @Test
    public void cashCompletionFromHomeReloadsEveryListAndFigure() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        View orders = ordersTab(main);
        // The orders tab is left on pending first, so it can be checked after the change made on
        // home.
        click(orders, R.id.cb_wait);
        click(main, R.id.rb_index);
        View home = page(main, IndexFgt.class);
        // Home row 0 is order 3. Completing it in cash stores status 2, payType 1 and isReceive Y.
        click(row(home, 0), R.id.btn_right);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("￥14.90", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        pay.findViewById(R.id.btn_cash).performClick();
        settle();
        assertEquals("订单已完成", toast());
        Model.Order order = server.model().order("3");
        assertEquals(Arrays.asList("2", "1", "Y"), Arrays.asList(order.orderStatus, order.payType, order.isReceive));
        assertEquals(Arrays.asList("陈芳 待配送", "李明 待配送"), rows(home));
        assertEquals("2", text(home, R.id.tv_bedeliveredNum));
        // Today's sales rise from 39.90 by this order's 14.90 to 54.80, and the pending count
        // falls from 3 to 2.
        assertEquals("54.80", text(home, R.id.tv_sales_today));
        assertEquals(Arrays.asList("陈芳 待配送", "李明 待配送"), rows(orders));
    }

    @Test
    public void detailConfirmsAScannedCodeForAnUnpaidOrder() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        View orders = ordersTab(main);
        click(orders, R.id.cb_finish);
        // Row 2 of the finished filter is order 6, which has no pay type yet, so the pay row is
        // hidden.
        row(orders, 2).performClick();
        OrderDetailAty detail = follow(main, OrderDetailAty.class);
        assertEquals("赵丽", text(screen(detail), R.id.tv_name));
        assertEquals(server.model().order("6").completeOrderTime, text(screen(detail), R.id.tv_finish_time));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_payType).getVisibility());
        click(screen(detail), R.id.btn_left);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_buttons).getVisibility());
        ViewPager codes = pay.findViewById(R.id.viewpager);
        // Tapping the second thumbnail moves the pager to page 1. Tapping that page opens a
        // separate enlarged dialog, which is closed before confirming.
        item(pay.findViewById(R.id.rv_code), 1).findViewById(R.id.iv_code).performClick();
        assertEquals(1, codes.getCurrentItem());
        codes.getChildAt(1).performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertTrue(enlarged != pay && enlarged.isShowing() && enlarged.findViewById(R.id.iv_img) != null);
        enlarged.findViewById(R.id.iv_close).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        settle();
        Model.Order order = server.model().order("6");
        assertEquals(Arrays.asList("2", "Y"), Arrays.asList(order.payType, order.isReceive));
        assertEquals("扫码收款", text(screen(detail), R.id.tv_payType));
        click(screen(detail), R.id.btn_left);
        // Once the order is paid, the reopened pay dialog hides its buttons.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_buttons).getVisibility());
    }

    @Test
    public void cancelWithAQuickTagFromTheOrdersTab() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        View orders = ordersTab(main);
        click(orders, R.id.cb_wait);
        click(row(orders, 0), R.id.btn_left);
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("商品缺货", "超出配送范围", "客户要求取消", "其他原因"), tags(cancel));
        // Tag 1 is the text stored as cancelRemark.
        item(cancel.findViewById(R.id.recycler_tips), 1).performClick();
        cancel.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("订单已取消", toast());
        assertFalse(cancel.isShowing());
        Model.Order order = server.model().order("3");
        assertEquals(Arrays.asList("3", "超出配送范围"), Arrays.asList(order.orderStatus, order.cancelRemark));
        assertEquals(Arrays.asList("陈芳 待配送", "李明 待配送"), rows(orders));
        // The home page's pending count also drops to 2 without a pull.
        assertEquals("2", text(page(main, IndexFgt.class), R.id.tv_bedeliveredNum));
    }

    @Test
    public void cancelFromTheDetailNeedsAReasonAndTakesATypedOne() {
        OrderDetailAty detail = detail(signIn(STORE_PHONE, MainAty.class), 2);
        click(detail, R.id.btn_left);
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Submitting with no tag is refused. Choosing the last tag, index 3, shows a text field
        // that must be filled; the typed text then becomes cancelRemark.
        cancel.findViewById(R.id.btn_submit).performClick();
        assertEquals("请取消原因选择", toast());
        item(cancel.findViewById(R.id.recycler_tips), 3).performClick();
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.fv_inputGroup).getVisibility());
        cancel.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详细原因", toast());
        ((TextView) cancel.findViewById(R.id.ev_cancelContent)).setText("联系不上顾客");
        cancel.findViewById(R.id.btn_submit).performClick();
        settle();
        Model.Order order = server.model().order("1");
        assertEquals(Arrays.asList("3", "联系不上顾客"), Arrays.asList(order.orderStatus, order.cancelRemark));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailContactsTheCustomerAndOffersNavigation() {
        OrderDetailAty detail = detail(signIn(STORE_PHONE, MainAty.class), 2);
        click(detail, R.id.btn_middle);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(find(ask.getWindow().getDecorView(), "确定联系客户？"));
        // The confirm button is found by its text. Confirming starts ACTION_CALL, not ACTION_DIAL,
        // to the customer's phone.
        find(ask.getWindow().getDecorView(), "确定").performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
        // Installing a package under this name makes the navigation dialog list exactly one map
        // app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(detail.getPackageManager()).installPackage(amap);
        click(detail, R.id.addressGroup);
        Dialog navigation = ShadowDialog.getLatestDialog();
        // The dialog shows the address without its province, city and district prefix.
        assertEquals("导航至\t\t文三路120号3幢501", ((TextView) navigation.findViewById(R.id.tv_address)).getText().toString());
        RecyclerView maps = navigation.findViewById(R.id.recycler_map);
        assertEquals(1, maps.getAdapter().getItemCount());
        assertEquals("高德地图", text(maps.getChildAt(0), R.id.tv_mapName));
        navigation.findViewById(R.id.cancel).performClick();
        assertFalse(navigation.isShowing());
    }

    /** Adds a pending order of store 1, a copy of order 1, to the stand-in's state. */
    static Model.Order addOrder(Model model) {
        Gson gson = new Gson();
        // The Gson round trip gives a separate copy, so changing it leaves order 1 as it was.
        Model.Order order = gson.fromJson(gson.toJson(model.order("1")), Model.Order.class);
        // The id is 100 plus the list size before adding. With 12 orders in the list, for example,
        // the copy gets id 112, and 112 is appended to its orderNo. Each add grows the list, so
        // ids differ as long as nothing is removed.
        order.orderMainId = String.valueOf(100 + model.orders.size());
        order.orderNo = order.orderNo + order.orderMainId;
        model.orders.add(order);
        return order;
    }

    private static View screen(OrderDetailAty detail) {
        return detail.getWindow().getDecorView();
    }

    static View page(MainAty main, Class<?> fragment) {
        // Returns the root view of the fragment added under its class name. It throws if no such
        // fragment is attached.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    private View ordersTab(MainAty main) {
        click(main, R.id.rb_store);
        ViewPager pager = page(main, StoreFgt.class).findViewById(R.id.vp);
        pager.setCurrentItem(1);
        settle();
        // OrderFgt is a child fragment of StoreFgt, found after the pager moves to page 1. get()
        // throws if it is not there.
        return ((StoreFgt) main.getSupportFragmentManager().findFragmentByTag(StoreFgt.class.getName()))
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof OrderFgt)
                .findFirst().get().getView();
    }

    private OrderDetailAty detail(MainAty main, int row) {
        row(page(main, IndexFgt.class), row).performClick();
        return follow(main, OrderDetailAty.class);
    }

    private void click(View root, int id) {
        // Settles after every click, so requests the click started have finished before the caller
        // asserts.
        root.findViewById(id).performClick();
        settle();
    }

    private void pull(View page) {
        ((SwipeRequestLayout) page.findViewById(R.id.srl)).setRefreshing(true);
        settle();
    }

    /** Scrolls the order list down to its end, as a user's swipes do. */
    private void scrollToEnd(View page) {
        ListView list = page.findViewById(R.id.mlv_order);
        // Scrolls one list height at a time until the list cannot move down. Settling only at the
        // end lets the load-more that the end triggers finish once.
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        settle();
    }

    /** Touches the view at these x positions in turn: down at the first, up at the last. */
    private static void touch(View view, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            // The first x is DOWN, the last is UP and any between are MOVE. A single x sends only
            // DOWN. Events are 100 ms apart at y 10; for 50, 50 that is DOWN at 0 ms and UP at 100
            // ms, a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, action, xs[i], 10, 0));
        }
    }

    private void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    static View row(View page, int position) {
        ListView list = page.findViewById(R.id.mlv_order);
        // Passing no convertView inflates a new row on each call. Clicks on it fire only the
        // listeners the adapter set on that row.
        return list.getAdapter().getView(position, null, list);
    }

    /** Consignee and status of each order row. */
    private static List<String> rows(View page) {
        List<String> rows = new ArrayList<>();
        ListView list = page.findViewById(R.id.mlv_order);
        // Reads every adapter position, including rows not on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(page, i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }

    private static List<String> goods(OrderDetailAty detail) {
        List<String> goods = new ArrayList<>();
        ListView list = detail.findViewById(R.id.mlv_good);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            goods.add(((TextView) row.findViewById(R.id.tv_productName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_num)).getText() + " " + ((TextView) row.findViewById(R.id.tv_amount)).getText());
        }
        return goods;
    }

    private static List<String> tags(Dialog cancel) {
        RecyclerView list = cancel.findViewById(R.id.recycler_tips);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            tags.add(((TextView) item(list, i).findViewById(R.id.tv_tips)).getText().toString());
        }
        return tags;
    }

    /** The row of a dialog's list, which the dialog's window does not lay out here. */
    private static View item(RecyclerView list, int position) {
        // Lays the list out 1000 pixels wide and at most 4000 high, so holders exist for the rows
        // that fit. A position beyond that has no holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog reminder() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // tv_remainDay marks the reminder. Only showing dialogs count, so a dismissed one is
            // skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_remainDay) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Searches depth first and returns the first TextView whose whole text matches, or null if
        // none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
