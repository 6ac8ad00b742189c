package com.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewUtils;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a page: holds the caller's list (which may contain null items), creates
 * holders through onCreateHolder and binds them through onBindView. An empty view, when set, is
 * shown while the list is empty.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private BaseActivity activity;
    private BaseFragment fragment;
    private List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private View emptyView;

    public RecyclerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public RecyclerAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This is called for every new holder. Use createView to inflate a row without attaching it to
     * parent.
     */
    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public void onBindView(VH holder, T item, int position) {
    }

    public void onBindView(VH holder, int position) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItem may return null, because the list may hold null items.
        onBindView(holder, getItem(position), position);
        onBindView(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also shows the empty view.
        return items == null ? 0 : items.size();
    }

    public View createView(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * A click on view reports the clicked view, the items and position to the item click listener.
     */
    public void addItemClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getItems(), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows view while the list is empty and hides it otherwise, following every notifyDataSetChanged().
     */
    public void setEmptyView(View view) {
        if (emptyView == null) {
            // Only onChanged is overridden, so the empty view follows notifyDataSetChanged()
            // alone, not item-range notifications.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    showEmptyView();
                }
            });
        }
        emptyView = view;
        // This applies the current state at once, with no notify needed.
        showEmptyView();
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the given list itself, so the caller's later changes show after a notify.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes the item and rebinds every row, since the rows keep the positions they were bound
     * with.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // The position must lie within the list, and the result may be null.
        return items.get(position);
    }

    public Context getContext() {
        return activity != null ? activity : fragment.getContext();
    }

    /**
     * Holder of a row view; its @ViewInject fields are found in itemView when it is made.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * Reports the clicked view, the adapter's items and the position of the row.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, List<T> items, int position);
    }
}
