/*
 * Lists store categories (StoreClassifyBody) for editing. Each row shows the name and the total,
 * on-shelf and off-shelf goods counts, with edit, move and delete targets. Rows are reordered by
 * drag: onItemMove swaps entries in the backing list. onItemUp then redraws every row and calls
 * the optional OnChangeRankListener, so the caller learns that the order changed.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.StoreClassifyBody;
import com.raldelor.store.widget.IItemTouchHelperAdapter;

import java.util.Collections;

public class ProductTypeEditAdapter extends RecyclerAdapter<StoreClassifyBody, ProductTypeEditAdapter.ViewHolder> implements IItemTouchHelperAdapter {
    public ProductTypeEditAdapter(BaseActivity aty) {
        super(aty);
    }

    public ProductTypeEditAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindView(ViewHolder holder, StoreClassifyBody item, int position) {
        holder.tv_typeName.setText(item.getGoodsClassifyName());
        // The edit icon, the drag area and the delete text are each registered with the same
        // position, so the position alone does not say which of the three was tapped.
        addItemClick(holder.iv_edit, position);
        addItemClick(holder.moveView, position);
        addItemClick(holder.tv_delete, position);
        holder.tv_allNumber.setText("商品数量：" + item.getGoodsNum());
        holder.tv_upNumber.setText("已上架：" + item.getOnShelfGoodsNum());
        holder.tv_downNumber.setText("已下架：" + item.getOffShelfGoodsNum());
        // moveView is public, so code outside bind may change its background; resetting it here
        // gives every bound row the white rounded shape again.
        holder.moveView.setBackgroundResource(R.drawable.shape_radius_8_white);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_type_edit, parent));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Dismiss removes nothing; the row is just redrawn at its position.
        notifyItemChanged(position);
    }

    @Override
    public void onItemUp() {
        notifyDataSetChanged();
        // The listener is optional; with none set, only the redraw happens.
        if (null != onChangeRankListener) {
            onChangeRankListener.onChangeSuccess();
        }

    }


    /**
     * Set through setOnChangeRankListener; a later call replaces the earlier listener, and null
     * turns the callback off.
     */
    private OnChangeRankListener onChangeRankListener;

    public void setOnChangeRankListener(OnChangeRankListener onChangeRankListener) {
        this.onChangeRankListener = onChangeRankListener;
    }

    public interface OnChangeRankListener {
        void onChangeSuccess();
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.iv_edit)
        private ImageView iv_edit;
        @ViewInject(R.id.moveView)
        public RelativeLayout moveView;

        @ViewInject(R.id.tv_typeName)
        private TextView tv_typeName;
        @ViewInject(R.id.tv_allNumber)
        private TextView tv_allNumber;
        @ViewInject(R.id.tv_upNumber)
        private TextView tv_upNumber;
        @ViewInject(R.id.tv_downNumber)
        private TextView tv_downNumber;
        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
