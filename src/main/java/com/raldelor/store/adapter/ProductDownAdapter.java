/*
 * Binds off-shelf ProductArrayBody rows from item_product_down and switches them between two modes
 * with the isShowDelete flag. In normal mode both the row and its arrow go to the base item click
 * with the row's position. In delete mode a tap flips the select flag on the data item itself, so
 * a tick survives recycling and can be read back from the list.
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
import com.raldelor.store.body.ProductArrayBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

/**
 * Off-shelf goods; in delete mode a tap ticks or unticks the row instead of reaching the listener.
 */
public class ProductDownAdapter extends RecyclerAdapter<ProductArrayBody, ProductDownAdapter.ViewHolder> {
    /**
     * False by default, so the list opens in normal mode.
     */
    private boolean isShowDelete;

    public ProductDownAdapter(BaseActivity aty) {
        super(aty);
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Only stores the flag; rows already on screen keep their look until they are bound again, so
     * the caller has to refresh the list after switching.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_down, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, ProductArrayBody item, int position) {
        holder.tv_productName.setText(item.getGoodsName());
        holder.tv_productPrice.setText(item.getRetailPrice());
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getGoodsPicThumbnailUri()), holder.iv_productThumb, 10, R.mipmap.ic_default);
        holder.tv_productAttributes.setText("规格：" + item.getSpecification());

        // Delete mode swaps the back-on-shelf arrow for the tick.
        holder.iv_select.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        // The tick's image follows isSelect even while it is hidden, so it is already right when
        // delete mode is turned on.
        holder.iv_select.setImageResource(item.isSelect() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.iv_upDown.setVisibility(isShowDelete ? View.GONE : View.VISIBLE);

        if (isShowDelete) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, an unticked item becomes ticked, and notifyItemChanged rebinds
                    // only this row so that it draws the checked box.
                    item.setSelect(!item.isSelect());
                    notifyItemChanged(position);
                }
            });
        } else {
            addItemClick(holder.itemView, position);
        }
        addItemClick(holder.iv_upDown, position);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.iv_select)
        private ImageView iv_select;
        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;
        @ViewInject(R.id.tv_productName)
        private TextView tv_productName;
        @ViewInject(R.id.tv_productPrice)
        private TextView tv_productPrice;
        @ViewInject(R.id.tv_productAttributes)
        private TextView tv_productAttributes;
        @ViewInject(R.id.iv_upDown)
        private ImageView iv_upDown;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
