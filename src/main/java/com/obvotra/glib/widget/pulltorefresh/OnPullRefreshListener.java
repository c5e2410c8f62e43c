/*
 * PullToRefreshLayout forwards its refresh and load-more events to these two callbacks.
 */
package com.obvotra.glib.widget.pulltorefresh;

/**
 * Pull down calls onRefresh, pull up calls onLoadMore.
 */
public interface OnPullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
