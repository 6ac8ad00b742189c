package com.raldelor.store.widget;

import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldelor.store.adapter.ProductTypeEditAdapter;

/**
 * 分类管理拖动排序：as TypeItemTouchCallback, and the dragged row's moveView is highlighted; the
 * adapter's rebind after the release restores its background.
 */
public class TypeEditItemTouchCallback extends TypeItemTouchCallback {

    public TypeEditItemTouchCallback(ProductTypeEditAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The cast needs a ProductTypeEditAdapter.ViewHolder; any other holder throws
        // ClassCastException.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ((ProductTypeEditAdapter.ViewHolder) viewHolder).moveView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
    }
}
