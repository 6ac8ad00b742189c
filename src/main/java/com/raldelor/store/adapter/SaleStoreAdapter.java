/*
 * Lists sale stores as cards showing the name, the usage period, the address and a rounded store
 * image. The name is greyed and a state label is shown unless the status is "Y". Tapping a card
 * opens ProductAty with the store's id and name in a Bundle under the keys "storeID" and
 * "storeName".
 */
package com.raldelor.store.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.SaleStoreBody;
import com.raldelor.store.sale.ProductAty;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class SaleStoreAdapter extends Adapter<SaleStoreBody, SaleStoreAdapter.ViewHolder> {
    public SaleStoreAdapter(BaseActivity aty) {
        super(aty);
    }

    @Override
    public ViewHolder onCreateHolder(View itemView, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_sale_store, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, SaleStoreBody item, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle is built on every tap from the item captured when the row was
                // bound.
                Bundle bundle = new Bundle();
                bundle.putString("storeID", item.getStoreId());
                bundle.putString("storeName", item.getStoreName());
                startActivity(ProductAty.class, bundle);
            }
        });
        // getStatus() must be non-null here, since equals is called on it; any other value,
        // including lower-case "y", takes the grey branch.
        if (item.getStatus().equals("Y")) {
            holder.tv_state.setVisibility(View.GONE);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_name.setTextColor(Color.parseColor("#999999"));
        }

        holder.tv_name.setText(item.getStoreName());
        holder.tv_time.setText("使用时间：" + item.getStartTime() + " - " + item.getEndTime());
        // Address parts are joined with no separator; a null part would appear as the text "null".
        holder.tv_address.setText(item.getProvince() + item.getCity() + item.getDistrict() + item.getDetailAddr());
        // The store image URI goes through UserHelper.getFileUrl and is drawn with radius 30,
        // passing ic_store_default as the default image.
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getStoreImgUri()), holder.iv_img, 30, R.mipmap.ic_store_default);
    }

    public class ViewHolder extends Adapter.ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.ll_name)
        private LinearLayout ll_name;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
