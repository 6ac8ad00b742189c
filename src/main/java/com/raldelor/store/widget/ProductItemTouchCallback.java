package com.raldelor.store.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldelor.store.adapter.ProductEditAdapter;
import com.raldelor.store.body.ProductEditBody;
import com.raldelor.store.event.EventProductMove;

/**
 * 商品拖动排序：a long press starts a vertical drag and reports an EventProductMove with the row's
 * place on screen, a picture of it and its product, so the page can float the row over the
 * category list. While isMove is on the row moves within the list through onItemMove; the page
 * turns it off once the row is over the categories. The release goes to onItemUp.
 */
public class ProductItemTouchCallback extends ItemTouchHelper.Callback {

    private final ProductEditAdapter adapter;
    private OnMoveStateListener moveStateListener;
    /**
     * This starts as true, so a drag reorders the list until the page turns it off.
     */
    private boolean isMove = true;

    public ProductItemTouchCallback(ProductEditAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMoveStateListener(OnMoveStateListener moveStateListener) {
        this.moveStateListener = moveStateListener;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The list ends with a null placeholder, which cannot be dragged.
        if (adapter.getItem(viewHolder.getBindingAdapterPosition()) == null) {
            return 0;
        }
        // Only vertical drag is allowed, with no swipe direction, so onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Refusing the placeholder as a target keeps it last, and while isMove is off the row
        // stays where it is but the drag goes on.
        if (!isMove || adapter.getItem(target.getBindingAdapterPosition()) == null) {
            return false;
        }
        adapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The event is sent only when a drag starts, and only if a listener is set.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && moveStateListener != null) {
            View itemView = viewHolder.itemView;
            int[] location = new int[2];
            // The row's on-screen position lets the page put the floating picture exactly over the
            // row.
            itemView.getLocationOnScreen(location);
            ProductEditBody productEditBody = adapter.getItem(viewHolder.getBindingAdapterPosition());
            moveStateListener.onMoveState(new EventProductMove(location[0], location[1], true, drawItem(itemView), productEditBody));
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // This runs once the drag ends, whether or not the row moved.
        adapter.onItemUp();
    }

    private Bitmap drawItem(View itemView) {
        // createBitmap throws on a zero size, so a row that is not laid out gives a null picture.
        if (itemView.getWidth() == 0 || itemView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 拖拽状态监听
     */
    public interface OnMoveStateListener {
        void onMoveState(EventProductMove eventProductMove);
    }
}
