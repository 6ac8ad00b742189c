/*
 * Turns each OrderDetailGoodBody, such as an item of OrderDetailBody's goodsList, into one row
 * from item_order_good. It extends Adapter rather than RecyclerAdapter, so its holder factory also
 * receives a header view, and it registers no clicks.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.OrderDetailGoodBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

/**
 * Goods lines of an order detail: thumbnail, name, specification, quantity and amount.
 */
public class OrderGoodAdapter extends Adapter<OrderDetailGoodBody, OrderGoodAdapter.ViewHolder> {
    public OrderGoodAdapter(BaseActivity aty) {
        super(aty);
    }

    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_order_good, parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, OrderDetailGoodBody orderDetailGoodBody, int i) {
        // Thumbnails load with the same call and arguments as in the other goods adapters, so the
        // rows look alike across pages.
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(orderDetailGoodBody.getGoodsPicThumbnailUri()), viewHolder.iv_productThumb, 10, R.mipmap.ic_default);
        viewHolder.tv_productName.setText(orderDetailGoodBody.getGoodsName());
        // The labels are added in code: 规格： before the specification, x before the quantity and ￥
        // before the amount. For example, num 2 and amount 15.00 show as x2 and ￥15.00, and a null
        // value shows as the text null.
        viewHolder.tv_productAttributes.setText("规格：" + orderDetailGoodBody.getSpecification());
        viewHolder.tv_num.setText("x" + orderDetailGoodBody.getNum());
        viewHolder.tv_amount.setText("￥" + orderDetailGoodBody.getAmount());
    }

    public class ViewHolder extends Adapter.ViewHolder {
        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;
        @ViewInject(R.id.tv_productName)
        private TextView tv_productName;
        @ViewInject(R.id.tv_productAttributes)
        private TextView tv_productAttributes;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        @ViewInject(R.id.tv_amount)
        private TextView tv_amount;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
