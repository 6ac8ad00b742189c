/*
 * Shows a list of ProductMenuBody entries as rows of item_product_menu, each row displaying its
 * menu title and passing its position to addItemClick.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ProductMenuBody;

public class ProductMenuAdapter extends RecyclerAdapter<ProductMenuBody, ProductMenuAdapter.ViewHolder> {
    public ProductMenuAdapter(BaseActivity aty) {
        super(aty);
    }

    public ProductMenuAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_product_menu, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, ProductMenuBody item, int position) {
        // Only the text is set here, so the CheckedTextView's checked state stays as the layout or
        // an earlier bind of this recycled holder left it.
        holder.tv_menuTitle.setText(item.getMenuTitle());
        addItemClick(holder.itemView, position);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        @ViewInject(R.id.tv_menuTitle)
        private CheckedTextView tv_menuTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
