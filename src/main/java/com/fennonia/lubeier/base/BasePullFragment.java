/*
 * Inflates pull_layout and connects its SmartRefreshLayout to this fragment for both gestures. A
 * refresh resets page to 1 and a load-more increments it, and each then calls getData. Subclasses
 * implement getData to fetch the current page. The setAdapter overloads install an adapter and
 * choose the layout manager for it. page is the only state shared between the gestures and
 * getData, so getData must read it at call time.
 */
package com.fennonia.lubeier.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fennonia.lubeier.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Fragment counterpart of BasePullActivity: the pull_layout list with paging through page, which
 * starts at 1. Subclasses call super.onCreateView first and implement getData to load the current
 * page.
 */
public abstract class BasePullFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The page number getData should request. It is public, so outside code can read or reset it.
     */
    public int page = 1;
    protected SmartRefreshLayout ptrlList;

    protected RecyclerView recycleView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_layout, container, false);
        recycleView = view.findViewById(R.id.recycle_view);
        ptrlList = view.findViewById(R.id.ptrl_list);
        ptrlList.setOnRefreshListener(this);
        ptrlList.setOnLoadMoreListener(this);
        // A one-column grid is the default until a setAdapter overload replaces it.
        recycleView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        return view;
    }

    public void setNoPull() {
        ptrlList.setEnableLoadMore(false);
        ptrlList.setEnableRefresh(false);
    }

    /**
     * Always one column and never an empty view, unlike the other overloads. A null adapter is
     * only logged, and any adapter already attached stays.
     */
    public void setAdapter(RBaseAdapter adapter) {
        recycleView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Count is the number of grid columns; 1 gives a plain list. Also attaches the empty view,
     * shown together with a header.
     */
    public void setAdapter(RBaseAdapter adapter, int count) {
        // A count of 2 lays rows out in pairs. GridLayoutManager rejects a count below 1.
        recycleView.setLayoutManager(new GridLayoutManager(getContext(), count));
        setAdapterWithEmpty(adapter);
    }

    /**
     * With staggered set the columns are a staggered grid, so rows keep their own heights.
     */
    public void setAdapter(RBaseAdapter adapter, int count, boolean staggered) {
        if (staggered) {
            // StaggeredGridLayoutManager takes no Context, only the span count and the
            // orientation.
            recycleView.setLayoutManager(new StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recycleView.setLayoutManager(new GridLayoutManager(getContext(), count));
        }
        setAdapterWithEmpty(adapter);
    }

    private void setAdapterWithEmpty(RBaseAdapter adapter) {
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            // The empty view from getEmpeyViews is set before the adapter is attached, so it is in
            // place for the first display.
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh restarts from the first page.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After page 1, a load-more makes page 2, and getData then requests page 2.
        page++;
        getData();
    }

    /**
     * Called from both gesture handlers. The implementation must close the refresh or load-more
     * indicator itself, since nothing here does.
     */
    public abstract void getData();
}
