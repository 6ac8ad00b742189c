package com.raldelor.store.widget.marquee;

import android.view.View;

import java.util.List;

/**
 * Items of an XMarqueeView. After setData, notifyDataChanged makes the view rebuild its rows.
 */
public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;
    private OnDataChangedListener onDataChangedListener;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    /**
     * setData does not refresh the view, so call notifyDataChanged afterwards.
     */
    public void setData(List<T> datas) {
        this.mDatas = datas;
    }

    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void notifyDataChanged() {
        // Before setAdapter, a change reaches no view and is lost.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    /**
     * Makes the view of one row.
     */
    public abstract View onCreateView(XMarqueeView parent);

    /**
     * Fills the row made by onCreateView with the item at position.
     */
    public abstract void onBindView(View parent, View view, int position);

    public interface OnDataChangedListener {
        void onChanged();
    }
}
