/*
 * Shows a refresh-only list of ten identical placeholder history rows once a POST to the
 * goods-type endpoint succeeds; the response body is not read. onCreateView builds the base view,
 * starts getData and switches off load-more. The success callback builds a new adapter, hands it
 * to setAdapter, and makes each row open PxbDetailActivity.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.pxb.PxbDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPxbHistory extends BasePullFragment {


    RBaseAdapter<String> adapter;
    List<String> dataList;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        ptrlList.setEnableLoadMore(false);
        recycleView.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        // This uses the same endpoint and empty parameters as FragmentPxb; only the row layout and
        // the target screen differ.
        requestUtils.post(params, "https://api.backend.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Refresh ends on both outcomes, so the indicator never stays active after a
                // reply.
                ptrlList.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                // The list and adapter are rebuilt from scratch on each success, so repeated
                // refreshes do not stack rows: there are always ten.
                dataList = new ArrayList<>();
                for (int i = 0; i< 10; i++) {
                    dataList.add("");
                }
                adapter = new RBaseAdapter<String>(R.layout.item_pxb_history, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Every row gets the same three fixed texts; neither the item nor the
                        // position is read.
                        helper.setText(R.id.tv_title, "玻璃宝");
                        helper.setText(R.id.tv_state, "服务已完成");
                        helper.setText(R.id.tv_time, "提交时间:2020-12-01 11:20");
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // Position is ignored, so every row opens the same detail screen with no
                        // order data attached.
                        Intent intent = new Intent(getContext(), PxbDetailActivity.class);
                        intent.putExtra("", "");
                        startActivity(intent);
                    }
                });

                setAdapter(adapter, 1);
            }
        });
    }


}
