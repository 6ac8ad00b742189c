package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout with load-more. setRefreshing(true) shows the spinner and asks the
 * refresh listener for new data at once, as the user's pull does. The list (AbsListView or
 * RecyclerView) it holds is watched: when it is scrolled to its end the load listener is asked
 * once for more, until setLoading(false).
 */
public class SwipeRequestLayout extends SwipeRefreshLayout {

    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnSwipeLoadListener onSwipeLoadListener;
    private View scrollView;
    private boolean loading;
    private boolean atEnd;

    public SwipeRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout calls this only for the user's pull. setRefreshing below covers the
        // calls made from code.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onSwipeRefresh();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.onSwipeRefreshListener = onSwipeRefreshListener;
    }

    public void setOnSwipeLoadListener(OnSwipeLoadListener onSwipeLoadListener) {
        this.onSwipeLoadListener = onSwipeLoadListener;
    }

    /**
     * true shows the spinner and calls onSwipeRefresh every time; false only hides the spinner.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing && onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onSwipeRefresh();
        }
    }

    /**
     * false ends a load, so the next scroll to the end loads again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present after inflation are watched. If there are several lists, the last
        // one wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView || getChildAt(i) instanceof RecyclerView) {
                scrollView = getChildAt(i);
            }
        }
        if (scrollView instanceof AbsListView) {
            ((AbsListView) scrollView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    checkLoad();
                }
            });
        } else if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoad();
                }
            });
        }
    }

    /**
     * Loads when the watched view has just reached its end after being scrolled; a list that
     * fits on screen or stays at its end does not load again.
     */
    private void checkLoad() {
        boolean wasAtEnd = atEnd;
        // canScrollVertically(-1) means there is content above the view. A list that fits on
        // screen is therefore never at its end.
        atEnd = scrollView.canScrollVertically(-1) && !scrollView.canScrollVertically(1);
        // No load starts while a refresh runs.
        if (atEnd && !wasAtEnd && !loading && !isRefreshing() && onSwipeLoadListener != null) {
            // loading is set before the call, so a scroll made by the listener cannot start a
            // second load. The caller must call setLoading(false) to allow the next one.
            loading = true;
            onSwipeLoadListener.onSwipeLoad();
        }
    }

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    public interface OnSwipeLoadListener {
        void onSwipeLoad();
    }
}
