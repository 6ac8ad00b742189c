/*
 * Binds ProductArrayBody search results into item_product_search rows showing the name, the retail
 * price, a rounded thumbnail and a specification line. Each row's position is passed to
 * addItemClick. The adapter can be built from either an activity or a fragment, both handed
 * straight to the base class.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ProductArrayBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class ProductSearchAdapter extends RecyclerAdapter<ProductArrayBody, ProductSearchAdapter.ViewHolder> {
    public ProductSearchAdapter(BaseActivity aty) {
        super(aty);
    }

    public ProductSearchAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_search, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, ProductArrayBody item, int position) {
        holder.tv_productName.setText(item.getGoodsName());
        holder.tv_productPrice.setText(item.getRetailPrice());
        // The thumbnail URI is first made into a full file URL by UserHelper.getFileUrl, then
        // drawn center-cropped with corner radius 10 and R.mipmap.ic_default passed as the default
        // image.
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getGoodsPicThumbnailUri()), holder.iv_productThumb, 10, R.mipmap.ic_default);
        // The specification is prefixed with a fixed Chinese specification label and a full-width
        // colon; a null specification would show as the text "null" through string concatenation.
        holder.tv_productAttributes.setText("规格："+item.getSpecification());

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
