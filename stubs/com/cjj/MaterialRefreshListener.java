// Stand-in for the MaterialRefreshLayout library: what a MaterialRefreshLayout reports.
package com.cjj;

public abstract class MaterialRefreshListener {
    /** Pull-down at the top, or autoRefresh(). */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** The list was scrolled to its end while load-more is on. */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
