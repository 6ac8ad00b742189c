/*
 * Fills one item_product_search row for each ProductDetailsBody found by the template search. Each
 * whole row is registered with the base adapter's item click under its bound position, so the
 * adapter's click listener is where the picked template is handled.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

/**
 * Template goods found while adding goods without a code: thumbnail, name, price and
 * specification; a tap on the row picks the template.
 */
public class ProductAddSearchAdapter extends RecyclerAdapter<ProductDetailsBody, ProductAddSearchAdapter.ViewHolder> {
    public ProductAddSearchAdapter(BaseActivity aty) {
        super(aty);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_search, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, ProductDetailsBody item, int position) {
        holder.tv_productName.setText(item.getGoodsName());
        // The retail price is shown as given, with no currency sign, unlike the amounts in
        // OrderGoodAdapter.
        holder.tv_productPrice.setText(item.getRetailPrice());
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getGoodsPicThumbnailUri()), holder.iv_productThumb, 10, R.mipmap.ic_default);
        // The specification gets the same 规格： label as the other goods rows.
        holder.tv_productAttributes.setText("规格：" + item.getSpecification());
        // Registered again on every bind, since a recycled row then stands for a different
        // position.
        addItemClick(holder.itemView, position);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;
        @ViewInject(R.id.tv_productName)
        private TextView tv_productName;
        @ViewInject(R.id.tv_productPrice)
        private TextView tv_productPrice;
        @ViewInject(R.id.tv_productAttributes)
        private TextView tv_productAttributes;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
