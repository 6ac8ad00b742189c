/*
 * Lists delivery orders as cards showing the customer, a status label with status-specific action
 * buttons, a horizontal strip of goods pictures, totals, a remark, the address and a distance.
 * onBindView fills each card and hands the status text, color and button visibility to showStatus.
 * Interaction leaves a card in three ways. The three action buttons go through addItemClick with
 * the row position. A tap on the card or the goods strip opens OrderDetailAty for the order id.
 * The address group opens a navigation dialog to the delivery coordinates.
 */
package com.raldelor.store.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.view.ShapeButton;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.OrderBody;
import com.raldelor.store.order.OrderDetailAty;
import com.raldelor.store.utils.AmapLocation;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.navigation.NavigationEntity;
import com.raldelor.store.widget.navigation.StartNavigationDialog;

public class OrderAdapter extends Adapter<OrderBody,OrderAdapter.ViewHolder> {
    public OrderAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_new_order,parent));
    }

    @Override
    public void onBindView(ViewHolder holder, final OrderBody item, int i) {
        // The customer avatar comes from a joined URL and is clipped to a circle, with
        // ic_user_default as the fallback.
        ImageLoader.showCircle(getContext(),UserHelper.jointUrl(item.getHeadPortraitUri()),holder.iv_head,R.mipmap.ic_user_default);
        holder.tv_name.setText(item.getConsignee());
        holder.tv_tel.setText(item.getPhone());
        showStatus(holder,item);
        //商品图片适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.rv_good.setLayoutManager(layoutManager);
        OrderChildAdapter orderChildAdapter = new OrderChildAdapter(getFragment());
        orderChildAdapter.setItems(item.getListGoodsPic());
        holder.rv_good.setAdapter(orderChildAdapter);
        // The goods count is stacked on three lines. For example, 3 goods shows 共, 3 and 件 one
        // above another.
        holder.tv_sum_good.setText("共\n" + item.getGoodsNum() + "\n件");
        // The order time is shown with its label as the raw createTime string, without
        // reformatting.
        holder.tv_create_time.setText("下单时间：" + item.getCreateTime());
        // The total is prefixed with the full-width yuan sign and shown exactly as getTotalAmount
        // returns it, with no number formatting.
        holder.tv_total_price.setText("￥" + item.getTotalAmount());
        // A null or empty remark hides the label and clears its text, because holders are reused
        // and would otherwise keep the previous order's remark.
        if(item.getOrderRemark() != null && !item.getOrderRemark().isEmpty()){
            holder.tv_remark.setText("备注:" + item.getOrderRemark());
            holder.tv_remark.setVisibility(View.VISIBLE);
        }else{
            holder.tv_remark.setVisibility(View.GONE);
            holder.tv_remark.setText("");
        }
        //滚动事件;
        holder.rv_good.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A lift that ends a scroll of the strip is no tap: the strip, which handles the
                // lift after this listener, is still dragging then.
                if(event.getAction() == MotionEvent.ACTION_UP && holder.rv_good.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    holder.itemView.performClick();
                }
                // Returning false leaves the event to the strip itself, so scrolling keeps
                // working.
                return false;
            }
        });

        // All three buttons report the same position. The receiving listener must tell them apart
        // by view, and also by the order's status, because showStatus gives the buttons different
        // meanings per status.
        addItemClick(holder.btn_left,i);
        addItemClick(holder.btn_middle,i);
        addItemClick(holder.btn_right,i);
        // The card click uses a direct listener rather than addItemClick. It opens the order
        // detail screen with the order id under the key orderMainId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderMainId", item.getOrderMainId());
                startActivity(OrderDetailAty.class,bundle);
            }
        });

        holder.tv_address.setText(item.getShippingAddress());
        // The distance text comes from AmapLocation.getDistance, given the delivery coordinates
        // first and the getLat/getLon pair second.
        holder.tv_distance.setText(AmapLocation.getDistance(item.getReceiveLat(),item.getReceiveLon(),item.getLat(),item.getLon()));
        holder.addressGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and targets the delivery coordinates. The
                // shipping address is passed for both text fields of the NavigationEntity as well
                // as to the dialog itself.
                new StartNavigationDialog(getContext(),getFragment(),item.getShippingAddress()).setNavigationEntity(new NavigationEntity(item.getReceiveLat(),item.getReceiveLon(),item.getShippingAddress(),item.getShippingAddress())).show();
            }
        });
    }

    /**
     * Maps status codes to a label, a color and buttons. Status 1 shows cancel order, contact
     * customer and confirm delivery. Status 2 shows payment code and contact customer and hides
     * the right button. Status 3 shows only contact customer, on the left. The status must not be
     * null because equals is called on it. A code outside 1 to 3 matches no branch and leaves the
     * views as they were.
     */
    private void showStatus(ViewHolder holder, OrderBody item) {
        //1待配送2已完成3已取消
        String status = item.getOrderStatus();
        if(status.equals("1")){
            holder.tv_status.setText("待配送");
            holder.tv_status.setTextColor(Color.parseColor("#FD5151"));
            holder.btn_left.setText("取消订单");
            holder.btn_middle.setText("联系客户");
            holder.btn_right.setText("确认送达");
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.btn_middle.setVisibility(View.VISIBLE);
            holder.btn_right.setVisibility(View.VISIBLE);
        }
        // No text is set on btn_right here because this branch hides it.
        if(status.equals("2")){
            holder.tv_status.setText("已完成");
            holder.tv_status.setTextColor(Color.parseColor("#00CB89"));
            holder.btn_left.setText("收款码");
            holder.btn_middle.setText("联系客户");
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.btn_middle.setVisibility(View.VISIBLE);
            holder.btn_right.setVisibility(View.GONE);
        }
        if(status.equals("3")){
            holder.tv_status.setText("已取消");
            holder.tv_status.setTextColor(Color.parseColor("#999999"));
            holder.btn_left.setText("联系客户");
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.btn_middle.setVisibility(View.GONE);
            holder.btn_right.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends Adapter.ViewHolder{

        @ViewInject(R.id.fl_item)
        private FrameLayout fl_item;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_tel)
        private TextView tv_tel;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
        @ViewInject(R.id.rv_good)
        private RecyclerView rv_good;
        @ViewInject(R.id.tv_sum_good)
        private TextView tv_sum_good;
        @ViewInject(R.id.tv_create_time)
        private TextView tv_create_time;
        @ViewInject(R.id.tv_total_price)
        private TextView tv_total_price;
        @ViewInject(R.id.btn_left)
        private ShapeButton btn_left;
        @ViewInject(R.id.btn_middle)
        private ShapeButton btn_middle;
        @ViewInject(R.id.btn_right)
        private ShapeButton btn_right;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;
        @ViewInject(R.id.tv_distance)
        private TextView tv_distance;
        @ViewInject(R.id.addressGroup)
        private LinearLayout addressGroup;
        @ViewInject(R.id.tv_remark)
        private TextView tv_remark;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
