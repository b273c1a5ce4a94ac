// Stand-in for the MaterialRefreshLayout library: a SwipeRefreshLayout around a RecyclerView that
// also reports load-more when the list is scrolled to its end.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Builds on SwipeRefreshLayout and RecyclerView scroll events, whereas the library's own layout
 * extends FrameLayout and draws its own header.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;
    // True from a load-more report until finishRefreshLoadMore.
    private boolean loadingMore;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(MaterialRefreshLayout.this);
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (loadMore && !loadingMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadingMore = true;
                        listener.onRefreshLoadMore(MaterialRefreshLayout.this);
                    }
                }
            });
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the spinner and reports onRefresh, as a pull-down would. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                listener.onRefresh(MaterialRefreshLayout.this);
            }
        });
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
