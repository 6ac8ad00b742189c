/*
 * Passes ItemTouchHelper's drag events on to any IItemTouchHelperAdapter as adapter positions,
 * holding no state of its own; the adapter does all reordering and the work at the end of a drag.
 */
package com.raldelor.store.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 类目拖动排序：a long press starts a vertical drag, each step goes to onItemMove, and the release
 * to onItemUp.
 */
public class TypeItemTouchCallback extends ItemTouchHelper.Callback {

    private final IItemTouchHelperAdapter adapter;

    public TypeItemTouchCallback(IItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag only, no swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Both positions are current binding positions; returning true tells ItemTouchHelper the
        // row has moved, so the adapter is expected to have swapped its data and notified the
        // list.
        adapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once per finished drag, also when the row ended where it started.
        adapter.onItemUp();
    }
}
