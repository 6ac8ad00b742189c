/*
 * Binds each OrderDetailCodeBody of an order, such as an item of OrderBody's listGoodsPic, to one
 * thumbnail cell from item_order_child; binding sets the image and nothing else.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.OrderDetailCodeBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

/**
 * Horizontal strip of an order's goods thumbnails; it takes no clicks, the order row handles the
 * touches.
 */
public class OrderChildAdapter extends RecyclerAdapter<OrderDetailCodeBody, OrderChildAdapter.ViewHolder> {
    /**
     * Built with a fragment, so the strip lives inside a fragment's list.
     */
    public OrderChildAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_order_child, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, OrderDetailCodeBody item, int position) {
        // Only the thumbnail URI is read, never the item's full-size imgUri, and it goes through
        // UserHelper.getFileUrl before loading.
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getImgThumbnailUri()), holder.iv_productThumb, 10, R.mipmap.ic_default);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
