/*
 * Turns the activity base into a paged list screen with a pull-to-refresh layout around a
 * RecyclerView. A refresh sets page back to 1 and a load-more adds one to it, and both then call
 * the subclass's getData, which reads page to fetch that slice. Subclasses supply the adapter
 * through setAdapter. This class never calls finishRefresh or finishLoadMore, so ending the
 * refresh or load-more state is left to the subclass.
 */
package com.fennonia.lubeier.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.fennonia.lubeier.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BasePullActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Pages are counted from 1. After a refresh and two load-mores, page is 3.
     */
    public int page = 1;
    protected SmartRefreshLayout ptrlList;

    protected RecyclerView recycleView;

    protected RoundLinearLayout btn;
    protected ImageView btnIv;
    protected TextView tvBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity's override, so pull_layout sits inside the shared frame
        // below the divider. Calling setContentView again would add a second layout next to it.
        super.setContentView(R.layout.pull_layout);
        initView();
    }

    private void initView() {
        recycleView = findViewById(R.id.recycle_view);
        ptrlList = findViewById(R.id.ptrl_list);
        ptrlList.setOnRefreshListener(this);
        ptrlList.setOnLoadMoreListener(this);
        // A one-column grid lays items out as a plain vertical list.
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        btn = findViewById(R.id.btn);
        btnIv = findViewById(R.id.btn_iv);
        tvBtn = findViewById(R.id.tv_btn);
    }

    public void setNoPull() {
        ptrlList.setEnableLoadMore(false);
        ptrlList.setEnableRefresh(false);
    }

    public void setAdapter(RBaseAdapter adapter) {
        // Resets the grid to one column, undoing any column count set by the two-argument
        // overload.
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            recycleView.setAdapter(adapter);
        }
    }

    public void setAdapter(RBaseAdapter adapter, int count) {
        recycleView.setLayoutManager(new GridLayoutManager(this, count));
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            // Only this overload attaches the default empty view. Enabling header-with-empty keeps
            // adapter headers visible while that empty view is shown.
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public View getEmpeyViews(String tishi) {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(tishi);
        return view;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // page is reset before getData runs, so the fetch starts again from the first page.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is advanced before getData runs, so getData reads the page to load next.
        page++;
        getData();
    }

    public abstract void getData();
}
