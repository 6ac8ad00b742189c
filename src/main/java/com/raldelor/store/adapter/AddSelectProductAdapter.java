/*
 * Binds a list of product records to recycler rows that each show the goods name and a rounded,
 * center-cropped thumbnail. Each row's whole view is handed with its position to the base class's
 * addItemClick, so choosing a product is left to whoever listens on this adapter.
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
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class AddSelectProductAdapter extends RecyclerAdapter<ProductDetailsBody,AddSelectProductAdapter.ViewHolder> {

    public AddSelectProductAdapter(BaseActivity context) {
        super(context);
    }
    public AddSelectProductAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int i) {
        return new ViewHolder(createView(R.layout.item_add_select_product,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, ProductDetailsBody productDetailsBody, int i) {
        viewHolder.tv_productName.setText(productDetailsBody.getGoodsName());
        // The thumbnail URI is resolved by UserHelper.getFileUrl, which is a different resolver
        // from the jointUrl used by the other adapters. The image is drawn with corner radius 10,
        // and R.mipmap.ic_default is the fallback.
        ImageLoader.showRadiusCenterCrop(getContext(),UserHelper.getFileUrl(productDetailsBody.getGoodsPicThumbnailUri()), viewHolder.iv_productThumb,10, R.mipmap.ic_default);
        // The position is registered at bind time, so the click reports the row's index as of its
        // last bind.
        addItemClick(viewHolder.itemView,i);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder{

        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;
        @ViewInject(R.id.tv_productName)
        private TextView tv_productName;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
