/*
 * Shows a store's home dashboard: store header, sales and order counters, a notice marquee and a
 * paged list of recent orders. Every request reports back to this fragment, and onHttpSucceed
 * tells the replies apart by a fragment of the request URL. The fields page, orderBodies,
 * totalAmount and isReceive are shared between the click handlers, the swipe callbacks, the
 * broadcast receiver and the HTTP callbacks. Order actions can open a payment-code dialog. A
 * successful payment there completes the order, and that broadcasts a refresh which this
 * fragment's own receiver catches to reload page one and the counters.
 */
package com.raldelor.store.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;
import com.android.utils.DateUtils;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.Adapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.OrderAdapter;
import com.raldelor.store.api.IndexApi;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.api.SettingApi;
import com.raldelor.store.app.App;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.IndexBody;
import com.raldelor.store.body.NoticeBody;
import com.raldelor.store.body.OrderBody;
import com.raldelor.store.body.PaymentCodeBody;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.body.StoreInfoBody;
import com.raldelor.store.event.EventOrderRefresh;
import com.raldelor.store.event.EventPush;
import com.raldelor.store.event.EventUpdateInfo;
import com.raldelor.store.listener.OnOrderPaySuccessListener;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.message.MessageAty;
import com.raldelor.store.utils.Dial;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.OrderCancelDialog;
import com.raldelor.store.widget.marquee.IndexNoticeAdapter;
import com.raldelor.store.widget.marquee.XMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class IndexFgt extends BaseFgt implements Adapter.OnItemClickListener<OrderBody>, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_customer)
    private ImageView iv_customer;
    @ViewInject(R.id.iv_store_ico)
    private ImageView iv_store_ico;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.iv_msg)
    private ImageView iv_msg;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_sales_today)
    private TextView tv_sales_today;
    @ViewInject(R.id.tv_today_order)
    private TextView tv_today_order;
    @ViewInject(R.id.tv_total_sales)
    private TextView tv_total_sales;
    @ViewInject(R.id.tv_total_order)
    private TextView tv_total_order;
    @ViewInject(R.id.tv_total_customer)
    private TextView tv_total_customer;
    @ViewInject(R.id.tv_month_users)
    private TextView tv_month_users;
    @ViewInject(R.id.tv_bedeliveredNum)
    private TextView tv_bedeliveredNum;
    @ViewInject(R.id.mallMarqueeView)
    private XMarqueeView mallMarqueeView;
    @ViewInject(R.id.mlv_order)
    private MeasureListView mlv_order;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    /**
     * The adapter is given orderBodies in onPrepare and again after every list reply, because a
     * first-page reply swaps in a new list object.
     */
    private OrderAdapter adapter;
    private List<OrderBody> orderBodies;
    private OrderApi orderApi;
    private IndexApi indexApi;
    private SettingApi settingApi;
    private Dialog payCodeDialog;

    /**
     * One-based page of the recent-order list. Pulling to refresh, a refresh broadcast or a new or
     * cancelled order push resets it to 1.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * The amount and receive flag of the order whose payment code is being fetched.
     * showPaymentCode's callback reads them when the reply arrives, so they must be set before it
     * is called.
     */
    private String totalAmount;
    private String storeId;
    private String isReceive;
    private IndexNoticeAdapter indexNoticeAdapter;
    private RaldelorDialog raldelorDialog;
    private EventReceiver eventReceiver;
    private Intent intent;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_index;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The receiver must exist before the three registrations below, since each one passes this
        // same instance.
        eventReceiver = new EventReceiver();
        registerEventReceiver(EventOrderRefresh.class.getSimpleName());
        registerEventReceiver(EventPush.class.getSimpleName());
        registerEventReceiver(EventUpdateInfo.class.getSimpleName());
        setStatusBarColor(R.color.colorSwipeBlue);
        orderApi = new OrderApi();
        indexApi = new IndexApi();
        settingApi = new SettingApi();
        raldelorDialog = new RaldelorDialog(getContext());
        adapter = new OrderAdapter(this);
        orderBodies = new ArrayList<>();
        mlv_order.setAdapter(adapter);
        adapter.setItems(orderBodies);
        adapter.setOnItemClickListener(this);
        mlv_order.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        // The login ID serves as the store ID in every request this fragment sends.
        storeId = UserHelper.getLoginID();
    }

    /**
     * Registers the shared receiver for one action. From Android 13 (TIRAMISU) onward the
     * NOT_EXPORTED flag keeps it to broadcasts sent from within the app. onDestroyView unregisters
     * the receiver once, which removes all three filters.
     */
    private void registerEventReceiver(String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(eventReceiver, filter);
    }

    /**
     * Header and dashboard taps either open an activity or broadcast the
     * "com.raldelor.main.message" action with a "type" extra naming the target. The total-sales
     * and max-order blocks both send "statistical".
     */
    @OnClick({R.id.iv_customer, R.id.iv_store_ico, R.id.iv_msg, R.id.tv_search, R.id.lv_totalSales, R.id.lv_maxOrder, R.id.lv_user, R.id.tv_all_order})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_customer:
                // The tag holds the service phone once store info has arrived. Before that it is
                // null and the tap does nothing.
                if (iv_customer.getTag() != null)
                    Dial.number(getActivity(), (String) iv_customer.getTag(), true);
                break;
            case R.id.iv_store_ico:
                startActivity(LoginAty.class);
                break;
            case R.id.iv_msg:
                startActivity(MessageAty.class);
                break;
            case R.id.tv_all_order:
                intent = new Intent("com.raldelor.main.message");
                intent.putExtra("type", "allOrder");
                getContext().sendBroadcast(intent);
                break;
            case R.id.lv_totalSales:
            case R.id.lv_maxOrder:
                intent = new Intent("com.raldelor.main.message");
                intent.putExtra("type", "statistical");
                getContext().sendBroadcast(intent);
                break;
            case R.id.lv_user:
                intent = new Intent("com.raldelor.main.message");
                intent.putExtra("type", "user");
                getContext().sendBroadcast(intent);
                break;
            case R.id.tv_search:
                intent = new Intent("com.raldelor.main.message");
                intent.putExtra("type", "search");
                getContext().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, final List<OrderBody> data, final int position) {
        String moreText = "";
        switch (view.getId()) {
            case R.id.btn_left:
                moreText = ((ShapeButton) view).getText().toString();
                if (moreText.equals("取消订单")) {
                    new OrderCancelDialog(getActivity(), this, null).setOrderMainId(data.get(position).getOrderMainId()).show();
                }
                if (moreText.equals("收款码")) {
                    // The amount and receive flag are copied into fields before the request
                    // because the asynchronous callback reads them from there.
                    totalAmount = data.get(position).getTotalAmount();
                    isReceive = data.get(position).getIsReceive();
                    showPaymentCode(data.get(position));
                }
                if (moreText.equals("联系客户")) {
                    raldelorDialog.contactCustomer(data.get(position).getPhone());
                }
                break;
            case R.id.btn_middle:
                moreText = ((ShapeButton) view).getText().toString();
                if (moreText.equals("联系客户")) {
                    raldelorDialog.contactCustomer(data.get(position).getPhone());
                }
                break;
            case R.id.btn_right:
                moreText = ((ShapeButton) view).getText().toString();
                if (moreText.equals("确认送达")) {
                    totalAmount = data.get(position).getTotalAmount();
                    isReceive = data.get(position).getIsReceive();
                    showPaymentCode(data.get(position));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Refresh reloads both the counters and the first page of orders. Their replies arrive
        // separately in onHttpSucceed.
        page = 1;
        indexApi.indexData(storeId, this);
        orderApi.listRecentOrder("", page + "", limit + "", "1", storeId, this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
        indexApi.storeInfo(storeId, this);
    }

    @Override
    public void onSwipeLoad() {
        // The page number is incremented before the request is sent; a failed request rolls it
        // back, so the next load asks for the same page again.
        page++;
        orderApi.listRecentOrder("", page + "", limit + "", "1", storeId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse resp) {
        super.onHttpSucceed(resp);
        // The branches are separate ifs, not else-if, so each reply is matched against every URL
        // fragment in turn. Only one normally matches.
        Body body = JsonParser.parseJSONObject(Body.class, resp.body());
        if (body.isSuccessful()) {
            if (resp.url().contains("indexData")) {
                IndexBody indexBody = JsonParser.parseJSONObject(IndexBody.class, body.getData());
                tv_sales_today.setText(indexBody.getSalesToday());
                tv_today_order.setText(indexBody.getTodayOrder());
                tv_total_sales.setText(indexBody.getCumulativeSales());
                tv_total_order.setText(indexBody.getCumulativeOrders());
                tv_total_customer.setText(indexBody.getCumulativeCustomers());
                tv_month_users.setText(indexBody.getActiveUser());
                tv_bedeliveredNum.setText(indexBody.getBedeliveredNum());
                //公告轮播
                initNoticeMarqueeView(indexBody.getListNotice());
            }
            if (resp.url().contains("listRecentOrder")) {
                if (page == 1)    //第一页，覆盖数据集
                    orderBodies = JsonParser.parseJSONArray(OrderBody.class, body.getData());
                else    //有分页，加载数据
                    orderBodies.addAll(JsonParser.parseJSONArray(OrderBody.class, body.getData()));
                // Needed on every list reply because page 1 replaces the list object the adapter
                // held.
                adapter.setItems(orderBodies);
            }
            if (resp.url().contains("completeOrder")) {
                showToast(body.getMsg());
                // Completion is not applied locally. The broadcast reaches this fragment's own
                // EventReceiver, which reloads page 1 and the counters.
                getActivity().sendBroadcast(new Intent(EventOrderRefresh.class.getSimpleName())); //刷新首页
            }
            if (resp.url().contains("storeInfo")) {
                StoreInfoBody storeInfoBody = JsonParser.parseJSONObject(StoreInfoBody.class, body.getData());
                if (storeInfoBody != null) {
                    // A missing phone becomes an empty string so the customer icon's tag is always
                    // a String after store info loads.
                    if (storeInfoBody.getServicePhone() == null)
                        storeInfoBody.setServicePhone("");
                    iv_customer.setTag(storeInfoBody.getServicePhone());
                    tv_store_name.setText(storeInfoBody.getStoreName());
                    if (storeInfoBody.getStoreImgUri() != null && !storeInfoBody.getStoreImgUri().isEmpty())
                        ImageLoader.showRadiusCenterCrop(getActivity(), UserHelper.getFileUrl(storeInfoBody.getStoreImgUri()), iv_store_ico, 10);
                    else
                        ImageLoader.showRadius(getActivity(), R.mipmap.ic_default, iv_store_ico, 10);
                    // The expiry warning appears at most once per day. For example, with RemainDay
                    // "2" and nothing stored, today's date is saved and the dialog shown. A later
                    // store-info reply the same day finds today's date stored and skips it. Above
                    // 3 days the stored date is cleared, so the warning can show again once the
                    // count drops to 3 or less.
                    if (Integer.parseInt(storeInfoBody.getRemainDay()) <= 3) {
                        if (!DataStorage.with(App.app).getString("ExpireDate", "").equals(DateUtils.now("yyyy-MM-dd"))) {
                            try {
                                DataStorage.with(App.app).put("ExpireDate", DateUtils.now("yyyy-MM-dd"));
                                new RaldelorDialog(getActivity()).showExpireDialog(storeInfoBody.getRemainDay(), storeInfoBody.getSalesmanPhone());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the dialog fails, the saved date is cleared so the next reply
                                // tries again.
                                DataStorage.with(App.app).put("ExpireDate", "");
                            }
                        }
                    } else
                        DataStorage.with(App.app).put("ExpireDate", "");
                }
            }
        } else
            showToast(body.getMsg());
        // Both indicators are stopped after every reply, successful or not, whichever request it
        // belongs to.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse resp) {
        super.onHttpFailure(resp);
        // Only a failed next-page load undoes the page increment. For example, a failed load of
        // page 3 sets page back to 2. Page 1 never goes below 1.
        if (resp.url().contains("listRecentOrder") && page > 1)
            page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    /**
     * Fetches the store's payment codes (page "1", size "20"), tags each code and the combined
     * body with the order's receive flag and amount, and shows them in a dialog. Only one dialog
     * is kept open: any earlier one is dismissed first.
     */
    private void showPaymentCode(final OrderBody orderBody) {
        orderApi.listShowPaymentCode("1", "20", storeId, new OnHttpListener() {
            @Override
            public void onHttpSucceed(HttpResponse resp) {
                Body body = JsonParser.parseJSONObject(Body.class, resp.body());
                if (body.isSuccessful()) {
                    List<QRCodeBody> list = JsonParser.parseJSONArray(QRCodeBody.class, body.getData());
                    PaymentCodeBody paymentCodeBody = new PaymentCodeBody();
                    for (QRCodeBody qrCodeBody : list)
                        qrCodeBody.setIsReceive(isReceive);
                    paymentCodeBody.setList(list);
                    paymentCodeBody.setPrice(totalAmount);
                    paymentCodeBody.setIsReceive(isReceive);
                    if (payCodeDialog != null)
                        payCodeDialog.dismiss();
                    payCodeDialog = raldelorDialog.showPaymentCode(IndexFgt.this, paymentCodeBody, new OnOrderPaySuccessListener() {
                        @Override
                        public void onPaySuccess(String payType) {
                            // The completion reply goes to this fragment, so it is handled by the
                            // completeOrder branch of onHttpSucceed.
                            orderApi.completeOrder(orderBody.getOrderMainId(), payType, IndexFgt.this);
                        }
                    });
                } else
                    showToast(body.getMsg());
            }

            @Override
            public void onHttpFailure(HttpResponse resp) {
                // Sent to the fragment's failure handler so the refresh and load indicators stop.
                // The URL is not a list URL, so page is left alone.
                IndexFgt.this.onHttpFailure(resp);
            }
        });
    }

    /**
     * 公告轮播
     */
    private void initNoticeMarqueeView(List<NoticeBody> listNotice) {
        // An empty or missing notice list clears any existing adapter data as well as hiding the
        // view, so old notices do not scroll if it is shown again.
        if (listNotice == null || listNotice.size() == 0) {
            if (indexNoticeAdapter != null) {
                indexNoticeAdapter.setData(new ArrayList<NoticeBody>());
                indexNoticeAdapter.notifyDataChanged();
            }
            mallMarqueeView.setVisibility(View.GONE);
        } else {
            // The adapter is created and attached only once, and later lists only replace its
            // data. The view is made visible for every non-empty list, as an empty one hides it.
            if (indexNoticeAdapter == null) {
                indexNoticeAdapter = new IndexNoticeAdapter(listNotice, getActivity(), new IndexNoticeAdapter.SpellOnItemClickListener() {
                    @Override
                    public void onSpellItemClick(NoticeBody entity, int position) {

                    }
                });
                mallMarqueeView.setAdapter(indexNoticeAdapter);
            } else {
                indexNoticeAdapter.setData(listNotice);
                indexNoticeAdapter.notifyDataChanged();
            }
            mallMarqueeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registrations made in onPrepare. This one call removes the receiver from
        // all three actions.
        getActivity().unregisterReceiver(eventReceiver);
    }

    /**
     * Reacts to three in-app actions. A refresh broadcast reloads page 1 and the counters. A push
     * does the same only for the "now_order" and "cancel_order" types and ignores other types. A
     * store-info update redraws the store image only for the image type.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals(EventOrderRefresh.class.getSimpleName())) {
                // Resetting page first makes the list reply replace the data instead of appending
                // to it.
                page = 1;
                orderApi.listRecentOrder("", page + "", limit + "", "1", storeId, IndexFgt.this);
                indexApi.indexData(storeId, IndexFgt.this);
            } else if (action.equals(EventPush.class.getSimpleName())) {
                EventPush eventPush = intent.getParcelableExtra("receiverData");
                // A push without a payload or a type is dropped, since the switch below cannot
                // match a null type.
                if (eventPush == null || eventPush.getType() == null)
                    return;
                switch (eventPush.getType()) {
                    case "now_order":
                    case "cancel_order":
                        page = 1;
                        orderApi.listRecentOrder("", page + "", limit + "", "1", storeId, IndexFgt.this);
                        indexApi.indexData(storeId, IndexFgt.this);
                        break;
                }
            } else if (action.equals(EventUpdateInfo.class.getSimpleName())) {
                EventUpdateInfo eventUpdateInfo = intent.getParcelableExtra("receiverData");
                if (eventUpdateInfo == null)
                    return;
                switch (eventUpdateInfo.getType()) {
                    // store image changed
                    case EventUpdateInfo.TYPE_IMAGE_URI:
                        ImageLoader.showRadiusCenterCrop(getActivity(), UserHelper.getFileUrl(eventUpdateInfo.getStoreImgUri()), iv_store_ico, 10);
                        break;
                }
            }
        }
    }
}
