/*
 * Shows a list of group entries that NewListActivity passes in, with rows linking to
 * NewPtDetailActivity. Pull-to-refresh does not load anything itself but asks the host activity to
 * fetch again. The host is expected to push the rows back through setDataList. isLoad coordinates
 * the two entry points: onCreateView builds the adapter only if setDataList has not already done
 * so, and setDataList rebuilds only once the view has been built.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.newmall.NewListActivity;
import com.fennonia.lubeier.activity.newmall.NewPtDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.NewListBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FragmentNew extends BasePullFragment {
    List<NewListBean.DataBean.GroupListBean> dataList;
    RBaseAdapter<NewListBean.DataBean.GroupListBean> adapter;
    /**
     * Set by getData, so it becomes true the first time the adapter has been built over the view.
     */
    boolean isLoad = false;

    public FragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Load-more is off because the rows arrive as one list from the host activity.
        ptrlList.setEnableLoadMore(false);
        ptrlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((NewListActivity) getActivity()).getData();
            }
        });
        if (!isLoad)
            getData();

        return v;
    }

    /**
     * If this arrives before the view exists, the list is only stored and onCreateView's call to
     * getData builds the adapter from it. Later calls rebuild right away.
     */
    public void setDataList(List<NewListBean.DataBean.GroupListBean> dataList) {
        this.dataList = dataList;
        if (isLoad)
            getData();
    }

    @Override
    public void getData() {
        isLoad = true;
        // Any pull-to-refresh is ended as soon as the list is rebuilt, because the data was
        // already delivered by the host.
        ptrlList.finishRefresh();
        // Each call wraps the current dataList in a new adapter instead of updating the old one.
        adapter = new RBaseAdapter<NewListBean.DataBean.GroupListBean>(R.layout.item_new_list, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, NewListBean.DataBean.GroupListBean items) {
                Glide.with(getActivity()).load(items.getGoodsInfoVO().getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods1));
                helper.setText(R.id.tv_title, items.getGoodsInfoVO().getName());
                helper.setText(R.id.tv_tag, items.getSkuId());
                helper.setText(R.id.tv_price, "¥" + items.getGoodsInfoVO().getHyzlPrice());
                // The count label is the same for every row.
                helper.setText(R.id.tv_num, "共1件");
                // Shows btn_inv and hides ll_btn, since setGone hides a view when its flag is
                // true.
                helper.setGone(R.id.btn_inv,false);
                helper.setGone(R.id.ll_btn,true);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), NewPtDetailActivity.class);
            // The row's id is passed as the "batch" extra to the detail screen.
            intent.putExtra("batch",dataList.get(position).getId());
            startActivity(intent);
        });
        setAdapter(adapter, 1);


    }

}
