/*
 * Shows a store's recent orders, filtered by a status tab and an optional keyword and loaded page
 * by page into a swipe layout. Tab changes, searches and broadcasts reset paging and reload
 * through OrderApi, and onHttpSucceed handles both order-list and completion replies. Item buttons
 * act by their label: one opens a cancel dialog, one contacts the customer, and payment or
 * delivery buttons fetch payment codes for a dialog whose success completes the order. Completion
 * broadcasts a refresh event that this fragment's own receiver answers.
 */
package com.raldelor.store.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.Adapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.OrderAdapter;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.OrderBody;
import com.raldelor.store.body.PaymentCodeBody;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.event.EventAllOrder;
import com.raldelor.store.event.EventOrderRefresh;
import com.raldelor.store.listener.OnOrderPaySuccessListener;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.OrderCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderFgt extends BaseFgt implements Adapter.OnItemClickListener<OrderBody>, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.cb_all)
    private RadioButton cb_all;
    @ViewInject(R.id.cb_wait)
    private RadioButton cb_wait;
    @ViewInject(R.id.cb_finish)
    private RadioButton cb_finish;
    @ViewInject(R.id.cb_cancel)
    private RadioButton cb_cancel;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.mlv_order)
    private MeasureListView mlv_order;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private OrderApi orderApi;
    private OrderAdapter adapter;
    /**
     * Holds the payment dialog currently shown, so that a new one can dismiss it first.
     */
    private Dialog payCodeDialog;
    private RaldelorDialog raldelorDialog;

    private List<OrderBody> orderBodies;
    private String keyWord = "";
    /**
     * Status code sent to the server. The tab listener maps cb_all, cb_wait, cb_finish and
     * cb_cancel to "0" through "3", so the default matches cb_all.
     */
    private String orderStatus = "0";
    private int page = 1;
    private int limit = 10;
    private EventReceiver eventReceiver;
    private String storeId;
    /**
     * Amount and receive flag of the last tapped order. They are captured before showPaymentCode
     * and read later by its asynchronous callback.
     */
    private String totalAmount;
    private String isReceive;
    private boolean[] checks;
    private CheckHandler checkHandler;
    /**
     * Set from the arguments, and CheckHandler acts only when it is true.
     */
    private boolean isAllOrder;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_order;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        eventReceiver = new EventReceiver();
        getActivity().registerReceiver(eventReceiver, new IntentFilter(EventAllOrder.class.getSimpleName()));
        // One receiver is registered for both actions, and onReceive branches on the action.
        // onDestroyView unregisters it once.
        getActivity().registerReceiver(eventReceiver, new IntentFilter(EventOrderRefresh.class.getSimpleName()));
        orderApi = new OrderApi();
        raldelorDialog = new RaldelorDialog(getContext());
        adapter = new OrderAdapter(this);
        orderBodies = new ArrayList<>();
        mlv_order.setAdapter(adapter);
        adapter.setItems(orderBodies);
        adapter.setOnItemClickListener(this);
        mlv_order.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        storeId = UserHelper.getLoginID();
        checkHandler = new CheckHandler();
        // setArguments can run before this handler exists, in which case it sends no message. The
        // message posted 100 ms after setup applies isAllOrder in that case.
        checkHandler.sendEmptyMessageDelayed(0, 100);
        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.cb_all:
                        orderStatus = "0";
                        break;
                    case R.id.cb_wait:
                        orderStatus = "1";
                        break;
                    case R.id.cb_finish:
                        orderStatus = "2";
                        break;
                    case R.id.cb_cancel:
                        orderStatus = "3";
                        break;
                }
                // Any tab change reloads. An unknown id keeps the previous status but still
                // reloads.
                srl.setRefreshing(true);
            }
        });
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null, since getBoolean is called on it directly.
        isAllOrder = args.getBoolean("isAllOrder");
        if (checkHandler != null) {
            checkHandler.sendEmptyMessage(0);
        }
    }

    @OnClick({R.id.tv_search})
    private void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_search:
                // The keyword is kept in a field, so later refreshes and page loads reuse it.
                // Editing the text alone changes nothing until search is tapped.
                keyWord = et_search.getText().toString();
                if (TextUtils.isEmpty(keyWord)) {
                    showToast(et_search.getHint().toString());
                    return;
                }
                srl.setRefreshing(true);
                break;
        }
    }

    @Override
    public void onItemClick(View view, List<OrderBody> list, int position) {
        switch (view.getId()) {
            case R.id.btn_left: {
                // The left button's action depends on its label. "取消订单" opens OrderCancelDialog
                // for the order id, "收款码" shows the payment dialog, and "联系客户" hands the order's
                // phone to RaldelorDialog.contactCustomer.
                ShapeButton sb = (ShapeButton) view;
                String content = sb.getText().toString();
                if (content.equals("取消订单")) {
                    new OrderCancelDialog(getActivity(), this, null)
                            .setOrderMainId(list.get(position).getOrderMainId())
                            .show();
                }
                if (content.equals("收款码")) {
                    // Stored in fields because the payment-code reply arrives later, in an
                    // anonymous listener that reads them.
                    totalAmount = list.get(position).getTotalAmount();
                    isReceive = list.get(position).getIsReceive();
                    showPaymentCode(list.get(position));
                }
                if (content.equals("联系客户")) {
                    raldelorDialog.contactCustomer(list.get(position).getPhone());
                }
            }
            break;
            case R.id.btn_middle: {
                ShapeButton sb = (ShapeButton) view;
                String content = sb.getText().toString();
                if (content.equals("联系客户")) {
                    raldelorDialog.contactCustomer(list.get(position).getPhone());
                }
            }
            break;
            case R.id.btn_right: {
                ShapeButton sb = (ShapeButton) view;
                String content = sb.getText().toString();
                // Confirming delivery goes through the same payment dialog, so the order is
                // completed only after onPaySuccess.
                if (content.equals("确认送达")) {
                    totalAmount = list.get(position).getTotalAmount();
                    isReceive = list.get(position).getIsReceive();
                    showPaymentCode(list.get(position));

                }
            }
            break;
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Sends the stored keyword and current status with page 1 and a page size of 10.
        page = 1;
        orderApi.listRecentOrder(
                keyWord,
                page + "",
                limit + "",
                orderStatus,
                storeId,
                this
        );
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onSwipeLoad() {
        // The page advances before the request, for example from 2 to 3, with the same keyword and
        // status.
        page++;
        orderApi.listRecentOrder(
                keyWord,
                page + "",
                limit + "",
                orderStatus,
                storeId,
                this
        );
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("listRecentOrder")) {
                // Page 1 replaces orderBodies with a newly parsed list, and later pages append to
                // it.
                if (page == 1) {
                    orderBodies = JsonParser.parseJSONArray(OrderBody.class, body.getData());
                } else {
                    orderBodies.addAll(JsonParser.parseJSONArray(OrderBody.class, body.getData()));
                }
                adapter.setItems(orderBodies);
            }
            // A successful completion shows the server message and broadcasts the refresh event.
            // This fragment's receiver also gets that event and reloads page 1.
            if (response.url().contains("completeOrder")) {
                showToast(body.getMsg());
                getActivity().sendBroadcast(new Intent(EventOrderRefresh.class.getSimpleName()));
            }
        } else {
            showToast(body.getMsg());
        }
        // Spinners stop after every reply, whether or not the server reported success.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    private void showPaymentCode(final OrderBody orderBody) {
        // Fetches page 1 with up to 20 payment codes for the store through its own listener. These
        // replies never reach the fragment's onHttpSucceed and leave the spinners alone.
        orderApi.listShowPaymentCode("1", "20", storeId, new OnHttpListener() {
            @Override
            public void onHttpSucceed(HttpResponse response) {
                Body body = JsonParser.parseJSONObject(Body.class, response.body());
                if (body.isSuccessful()) {
                    List<QRCodeBody> codes = JsonParser.parseJSONArray(QRCodeBody.class, body.getData());
                    PaymentCodeBody pcb = new PaymentCodeBody();
                    // Each code is given the tapped order's receive flag before the list goes to
                    // the dialog.
                    for (QRCodeBody code : codes) {
                        code.setIsReceive(isReceive);
                    }
                    pcb.setList(codes);
                    pcb.setPrice(totalAmount);
                    pcb.setIsReceive(isReceive);
                    // Only one payment dialog stays open, so an earlier one is dismissed first.
                    if (payCodeDialog != null) {
                        payCodeDialog.dismiss();
                    }
                    // The dialog receives the codes, the order total and the receive flag.
                    payCodeDialog = raldelorDialog.showPaymentCode(OrderFgt.this, pcb, new OnOrderPaySuccessListener() {
                        @Override
                        public void onPaySuccess(String payType) {
                            // Completes the tapped order with the pay type the payment dialog
                            // reports; the response reaches onHttpSucceed on this fragment.
                            orderApi.completeOrder(orderBody.getOrderMainId(),payType, OrderFgt.this);
                        }
                    });
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onHttpFailure(HttpResponse response) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(eventReceiver);
    }

    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventAllOrder.class.getSimpleName())) {

                // Acts only if the all tab is not already checked. Checking it also fires the
                // group listener above, and a page-1 request with an empty keyword follows.
                if (!cb_all.isChecked()) {
                    cb_all.setChecked(true);
                    page = 1;
                    orderStatus = "0";
                    orderApi.listRecentOrder(
                            "",
                            page + "",
                            limit + "",
                            orderStatus,
                            storeId,
                            OrderFgt.this);
                }
            } else if (intent.getAction().equals(EventOrderRefresh.class.getSimpleName())) {
                // Reloads page 1 under the current tab with an empty keyword, leaving keyWord
                // unchanged for later page loads.
                page = 1;
                orderApi.listRecentOrder(
                        "",
                        page + "",
                        limit + "",
                        orderStatus,
                        storeId,
                        OrderFgt.this
                );
            }
        }
    }

    /**
     * Created in onPrepare with no looper argument, so it runs on the thread that set up the view.
     */
    private class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Selects the all tab, sets status "0" and starts a refresh only when the arguments
            // asked for all orders. Otherwise the message is ignored.
            if (isAllOrder) {
                cb_all.setChecked(true);
                orderStatus = "0";
                srl.setRefreshing(true);
            }
        }
    }

}
