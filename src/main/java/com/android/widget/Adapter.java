package com.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.annotation.ViewUtils;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView and GridView adapter of a page: holds the caller's list, creates a ViewHolder per row
 * view (kept as the view's tag) and binds it through onBindView.
 */
public abstract class Adapter<T, VH extends Adapter.ViewHolder> extends BaseAdapter {

    private BaseActivity activity;
    private BaseFragment fragment;
    private List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public Adapter(BaseActivity activity) {
        this.activity = activity;
    }

    public Adapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * convertView is always null when this is called, so the holder must make its own view, for
     * example with createView.
     */
    public abstract VH onCreateHolder(View convertView, ViewGroup parent, int viewType);

    public void onBindView(VH holder, T item, int position) {
    }

    public void onBindView(VH holder, int position) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A recycled view carries its holder as its tag, so a holder is made only for a new view.
        if (convertView == null) {
            holder = onCreateHolder(convertView, parent, getItemViewType(position));
            // Reuse finds the holder through this tag, so nothing else may set the tag of a row
            // view.
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Both overloads run on every bind, the one taking the item first. A subclass may override
        // either one.
        onBindView(holder, getItem(position), position);
        onBindView(holder, position);
        return holder.itemView;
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
        // The list is null after setItems(null). getCount treats null as empty.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The position must lie within the list. Every position after it moves down by one.
        items.remove(position);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items are removed.
        return position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Context getContext() {
        // One of activity or fragment is always set, because each constructor sets one of them.
        return activity != null ? activity : fragment.getContext();
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        if (activity != null) {
            activity.startActivity(cls, bundle);
        } else {
            fragment.startActivity(cls, bundle);
        }
    }

    /**
     * Holder of a row view; its @ViewInject fields are found in itemView when it is made.
     */
    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // This injects the fields from itemView, so itemView must already hold the views those
            // fields name.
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
