/*
 * Puts a single two-method listener and two boolean switches on top of SmartRefreshLayout, each
 * mapping directly onto the library's own handlers and enable flags.
 */
package com.obvotra.glib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Pull layout around one content view: pulling down past the top or up past the bottom calls the
 * listener; each pull is ended with finishRefresh or finishLoadMore.
 */
public class PullToRefreshLayout extends SmartRefreshLayout {

    public PullToRefreshLayout(Context context) {
        // Delegating to the two-argument constructor means code-created instances also get auto
        // load-more turned off.
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loading more only on a real pull, not when the list merely reaches its end.
        setEnableAutoLoadMore(false);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        // Both lambdas capture the same listener, so a later call replaces both handlers. A null
        // listener only fails when a pull actually fires.
        setOnRefreshListener(refreshLayout -> listener.onRefresh());
        setOnLoadMoreListener(refreshLayout -> listener.onLoadMore());
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnableRefresh(canRefresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setEnableLoadMore(canLoadMore);
    }
}
