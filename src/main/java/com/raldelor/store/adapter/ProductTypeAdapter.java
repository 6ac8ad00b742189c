/*
 * Renders product categories (ProductTypeBody) as a selectable list and lets rows be reordered
 * through IItemTouchHelperAdapter. The selected row gets green text, a visible marker line and a
 * light grey background. Moves swap entries in the backing list, and onItemUp redraws every row.
 * clearSelect reaches into each category's goods to unselect them.
 */
package com.raldelor.store.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ProductEditBody;
import com.raldelor.store.body.ProductTypeBody;
import com.raldelor.store.widget.IItemTouchHelperAdapter;

import java.util.Collections;

public class ProductTypeAdapter extends RecyclerAdapter<ProductTypeBody, ProductTypeAdapter.ViewHolder> implements IItemTouchHelperAdapter {
    public ProductTypeAdapter(BaseActivity aty) {
        super(aty);
    }

    public ProductTypeAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_type, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, ProductTypeBody item, int position) {
        // Calls the base bind before styling.
        super.onBindView(holder, item, position);

        holder.tv_title.setText(item.getGoodsClassifyName());

        // All three selection styles are set in both branches, so a recycled holder never keeps
        // the look of the row it showed before.
        holder.tv_title.setTextColor(Color.parseColor(item.isSelect() ? "#00CB89" : "#333333"));
        holder.viewLine.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(item.isSelect() ? Color.parseColor("#f8f8f8") : Color.parseColor("#ffffff"));

        addItemClick(holder.itemView, position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping in the backing list before notifyItemMoved keeps data order and screen order
        // equal, so later binds and click positions match what is shown.
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Nothing is removed on dismiss; the row is only redrawn in place.
        notifyItemChanged(position);
    }

    @Override
    public void onItemUp() {
        notifyDataSetChanged();
    }

    //清空商品的所有选中商品
    public void clearSelect(){
        // Only the goods flags are reset: each category's own isSelect stays, and no notify is
        // sent. Every category's goods list must be non-null, while null goods entries are
        // skipped.
        for (ProductTypeBody productTypeBody : getItems()) {
            for (ProductEditBody productEditBody : productTypeBody.getGoods()) {
                if(productEditBody!=null){
                    productEditBody.setSelect(false);
                }

            }
        }
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        @ViewInject(R.id.viewLine)
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
