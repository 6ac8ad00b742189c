/*
 * Shows one order and the actions its state allows. The order ID comes from the "orderMainId"
 * intent extra, and a swipe refresh requests the detail, which showDetail renders while it also
 * stores the amount, the receive flag and the phone. The three bottom buttons are relabelled for
 * each order status, and onClick picks an action by comparing a button's current text. The labels
 * set in showDetail and the strings checked in onClick therefore have to match. Taking payment
 * runs in order: list the store's payment codes, show them in a dialog, then complete the order
 * when a payment is reported and broadcast a refresh.
 */
package com.raldelor.store.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.OrderGoodAdapter;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.OrderDetailBody;
import com.raldelor.store.body.OrderDetailGoodBody;
import com.raldelor.store.body.PaymentCodeBody;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.event.EventOrderRefresh;
import com.raldelor.store.listener.OnOrderPaySuccessListener;
import com.raldelor.store.utils.AmapLocation;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.OrderCancelDialog;
import com.raldelor.store.widget.navigation.NavigationEntity;
import com.raldelor.store.widget.navigation.StartNavigationDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;


    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;

    @ViewInject(R.id.ll_remark)
    private LinearLayout ll_remark;

    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;

    @ViewInject(R.id.mlv_good)
    private MeasureListView mlv_good;

    @ViewInject(R.id.tv_sum_num)
    private TextView tv_sum_num;

    @ViewInject(R.id.tv_sum_price)
    private TextView tv_sum_price;

    @ViewInject(R.id.tv_order_sn)
    private TextView tv_order_sn;

    @ViewInject(R.id.tv_create_time)
    private TextView tv_create_time;


    @ViewInject(R.id.btn_left)
    private ShapeButton btn_left;

    @ViewInject(R.id.btn_middle)
    private ShapeButton btn_middle;

    @ViewInject(R.id.btn_right)
    private ShapeButton btn_right;

    /**
     * phone is set only by showDetail, so the contact actions pass null until the detail has
     * loaded.
     */
    private String phone, orderMainId, storeId;

    @ViewInject(R.id.tv_payType)
    private TextView tv_payType;

    @ViewInject(R.id.tv_cancel_time)
    private TextView tv_cancel_time;

    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;

    @ViewInject(R.id.tv_finish_time)
    private TextView tv_finish_time;


    @ViewInject(R.id.ll_payType)
    private LinearLayout ll_payType;

    @ViewInject(R.id.ll_cancel_time)
    private LinearLayout ll_cancel_time;

    @ViewInject(R.id.ll_finish_time)
    private LinearLayout ll_finish_time;

    @ViewInject(R.id.ll_reason)
    private LinearLayout ll_reason;

    @ViewInject(R.id.ll_out_order)
    private LinearLayout ll_out_order;

    @ViewInject(R.id.ll_order_info)
    private LinearLayout ll_order_info;


    @ViewInject(R.id.tv_status_right)
    private TextView tv_status_right;

    @ViewInject(R.id.tv_status)
    private TextView tv_status;


    private RaldelorDialog dialog;
    /**
     * The last loaded detail; it is null until the first detail reply, which is why the address
     * tap checks it.
     */
    private OrderDetailBody orderDetailBody;
    private OrderApi orderApi;
    private OrderGoodAdapter adapter;
    private List<OrderDetailGoodBody> bodies;
    /**
     * Kept so that an open payment-code dialog can be dismissed before a new one is shown.
     */
    private Dialog payCodeDialog;
    /**
     * Copied from the detail in showDetail and used as the price in the payment-code dialog.
     */
    private String totalAmount;
    /**
     * Holds "Y" until a detail reply replaces it, and is copied onto every payment code and the
     * dialog body.
     */
    private String isReceive = "Y";

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The standard navigation bar is hidden; the layout's own ic_back view closes the screen
        // instead.
        getNavigationBar().setVisibility(View.GONE);
        setStatusBarColor(R.color.colorSwipeBlue);
        dialog = new RaldelorDialog(this);
        storeId = UserHelper.getLoginID();
        orderMainId = getIntent().getStringExtra("orderMainId");
        adapter = new OrderGoodAdapter(this);
        bodies = new ArrayList<>();
        mlv_good.setAdapter(adapter);
        adapter.setItems(bodies);
        orderApi = new OrderApi();
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.ic_back, R.id.btn_left, R.id.btn_middle, R.id.btn_right, R.id.addressGroup})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_left:
                String text = btn_left.getText().toString();
                // The action follows the label showDetail gave this button: "取消订单" for status 1,
                // "收款码" for status 2 and "联系客户" for status 3.
                if (text.equals("取消订单")) {
                    /**
                     * 可以取消订单.展示对话框让用户选择
                     */
                    OrderCancelDialog orderCancelDialog = new OrderCancelDialog(this, null, this);
                    orderCancelDialog.setOnCancelOrderListener(new OrderCancelDialog.OnCancelOrderListener() {
                                                                   @Override
                                                                   public void onCancelOrder(boolean success) {
                                                                       // The screen closes whatever value success has.
                                                                       finish();
                                                                   }
                                                               }
                    ).setOrderMainId(orderMainId).show();
                }
                if (text.equals("收款码")) {
                    /**
                     * 已经完成的订单，直接收款
                     */
                    orderApi.listShowPaymentCode("1", "20", storeId, this);
                }
                if (text.equals("联系客户")) {
                    dialog.contactCustomer(phone);
                }
                break;
            case R.id.btn_middle:
                String text_middle = btn_middle.getText().toString();
                if (text_middle.equals("联系客户")) {
                    dialog.contactCustomer(phone);
                }
                break;
            case R.id.btn_right:
                String text_right = btn_right.getText().toString();
                // "确认送达" is set only for status 1. The payment dialog opens first, and
                // completeOrder is sent only after the dialog reports a payment.
                if (text_right.equals("确认送达")) {
                    orderApi.listShowPaymentCode("1", "20", storeId, this);
                }
                break;
            case R.id.addressGroup:
                if (orderDetailBody != null) {
                    // Navigation targets the delivery coordinates and uses the shipping address
                    // for both text fields of the entity.
                    StartNavigationDialog startNavigationDialog = new StartNavigationDialog(this, this, orderDetailBody.getShippingAddress());
                    startNavigationDialog.setNavigationEntity(new NavigationEntity(
                            orderDetailBody.getReceiveLat(),
                            orderDetailBody.getReceiveLon(),
                            orderDetailBody.getShippingAddress(),
                            orderDetailBody.getShippingAddress()
                    )).show();
                }
                break;
        }

    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_order_detail;
    }


    @Override
    public void onSwipeRefresh() {
        // This is the only place in the class that sends the detail request.
        orderApi.detailOrder(orderMainId, this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Turns the indicator on from the base class's request hook; onHttpSucceed and
        // onHttpFailure set it back to false.
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("detailOrder")) {
                orderDetailBody = JsonParser.parseJSONObject(OrderDetailBody.class, body.getData());
                showDetail(orderDetailBody);
            }
            if (response.url().contains("listShowPaymentCode")) {
                List<QRCodeBody> orderPayBodies = JsonParser.parseJSONArray(QRCodeBody.class, body.getData());
                PaymentCodeBody paymentCodeBody = new PaymentCodeBody();
                // Each code is given the same receive flag as the dialog body, taken from the last
                // detail load.
                for (QRCodeBody qr : orderPayBodies
                ) {
                    qr.setIsReceive(isReceive);
                }
                paymentCodeBody.setList(orderPayBodies);
                paymentCodeBody.setPrice(totalAmount);
                paymentCodeBody.setIsReceive(isReceive);
                // Dismissing the old dialog first keeps only one payment dialog on screen when the
                // codes are requested again.
                if (payCodeDialog != null) {
                    payCodeDialog.dismiss();
                }
                payCodeDialog = dialog.showPaymentCode(OrderDetailAty.this, paymentCodeBody, new OnOrderPaySuccessListener() {
                    @Override
                    public void onPaySuccess(String payType) {
                        // payType is what the payment dialog reports: 1 cash, 2 scan.
                        orderApi.completeOrder(orderMainId, payType, OrderDetailAty.this);
                    }
                });
            }
            if (response.url().contains("completeOrder")) {
                showToast(body.getMsg());
                sendBroadcast(new Intent(EventOrderRefresh.class.getSimpleName()));
                srl.setRefreshing(true);
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs after every parsed reply, whether successful or an error body, so the indicator is
        // off once any response has been handled.
        srl.setRefreshing(false);
    }


    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    private void showDetail(OrderDetailBody body) {
        // These three fields feed later actions: the price and the receive flag go into the
        // payment dialog, and the phone goes to the contact actions.
        totalAmount = body.getTotalAmount();
        isReceive = body.getIsReceive();
        phone = body.getPhone();
        ImageLoader.showCircle(this, UserHelper.jointUrl(body.getHeadPortraitUri()), iv_head, R.mipmap.ic_login_ico);
        tv_name.setText(body.getConsignee());
        tv_tel.setText(body.getPhone());
        // The four parts are joined with no separator between them.
        tv_address.setText(body.getProvince() + body.getCity() + body.getArea() + body.getShippingAddress());
        // The remark row is only ever made visible here; with a null or empty remark its
        // visibility is left as it was.
        if (body.getOrderRemark() != null && !body.getOrderRemark().isEmpty()) {
            tv_remark.setText(body.getOrderRemark());
            ll_remark.setVisibility(View.VISIBLE);
        }
        tv_reason.setText(body.getCancelRemark());
        adapter.setItems(body.getGoodsList());
        tv_sum_num.setText("共计" + body.getGoodsNum() + "件商品");
        tv_sum_price.setText("￥" + body.getTotalAmount());
        // Distance between the delivery coordinates and the other lat/lon pair in the body, as
        // text from AmapLocation.
        tv_distance.setText(AmapLocation.getDistance(body.getReceiveLat(), body.getReceiveLon(), body.getLat(), body.getLon()));
        tv_order_sn.setText(body.getOrderNo());
        tv_create_time.setText(body.getCreateTime());
        tv_cancel_time.setText(body.getCancelOrderTime());
        tv_finish_time.setText(body.getCompleteOrderTime());
        // Only statuses "1", "2" and "3" are handled; any other value leaves the buttons and rows
        // as they were.
        String orderStatus = body.getOrderStatus();
        // Status 1, awaiting delivery: cancel, contact and confirm-delivery are all shown, and the
        // payment, cancel-time, finish-time and reason rows are hidden.
        if (orderStatus.equals("1")) {
            tv_status.setText("待配送");
            tv_status_right.setText("请尽快送达！");
            btn_left.setText("取消订单");
            btn_middle.setText("联系客户");
            btn_right.setText("确认送达");
            btn_left.setVisibility(View.VISIBLE);
            btn_middle.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            ll_payType.setVisibility(View.GONE);
            ll_cancel_time.setVisibility(View.GONE);
            ll_finish_time.setVisibility(View.GONE);
            ll_reason.setVisibility(View.GONE);

        }
        // Status 2, completed: the left button collects payment and the right one is hidden. Only
        // the finish-time row and, when a pay type is present, the payment row are shown.
        if (orderStatus.equals("2")) {
            tv_status.setText("已完成");
            tv_status_right.setText("订单已完成，辛苦了！");
            btn_left.setText("收款码");
            btn_middle.setText("联系客户");
            btn_right.setVisibility(View.GONE);


            if (body.getPayType() != null) {
                // Any pay type other than "1" is shown as a scan payment; for example, "2" and "3"
                // both read 扫码收款.
                tv_payType.setText(body.getPayType().equals("1") ? "现金收款" : "扫码收款");
                ll_payType.setVisibility(View.VISIBLE);
            } else {
                ll_payType.setVisibility(View.GONE);
            }

            ll_cancel_time.setVisibility(View.GONE);
            ll_finish_time.setVisibility(View.VISIBLE);
            ll_reason.setVisibility(View.GONE);
        }
        // Status 3, cancelled: the left button is relabelled to contact the customer and the other
        // two are hidden, while the cancel-time and reason rows are shown.
        if (orderStatus.equals("3")) {
            tv_status.setText("已取消");
            tv_status_right.setText("订单已取消！");
            btn_left.setText("联系客户");
            btn_middle.setText("联系客户");
            btn_right.setVisibility(View.GONE);
            btn_middle.setVisibility(View.GONE);

            ll_payType.setVisibility(View.GONE);

            ll_cancel_time.setVisibility(View.VISIBLE);
            ll_finish_time.setVisibility(View.GONE);
            ll_reason.setVisibility(View.VISIBLE);
        }
    }

}
