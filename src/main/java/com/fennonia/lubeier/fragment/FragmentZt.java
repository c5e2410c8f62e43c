/*
 * Requests a list from the server with an empty POST body and, once it answers, fills the list
 * with a single selectable row. Tapping a row hands RESULT_OK with type "0" back to the host
 * activity and closes it. Both server callbacks first close any refresh or load-more in progress
 * on the pull layout before touching the list. Pulling is turned off right after the first request
 * is sent.
 */
package com.fennonia.lubeier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentZt extends BasePullFragment {
    RBaseAdapter<String> adapter;
    List<String> dataList;
    /**
     * Holds the tapped position as a decimal string; while it is empty no row shows a check mark,
     * because no position string is empty.
     */
    String addId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Starts loading at once; the list appears only after the server answers.
        getData();
        setNoPull();
        return view;
    }

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String resaon) {
                // On failure, both pending states are closed as unsuccessful so the layout stops
                // its indicators, and the server's reason is shown.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(resaon);
            }

            @Override
            public void onSuccess(String result) {
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }
                if (ptrlList.isLoading()) {
                    // Closes load-more after a 1 ms delay as successful; the last flag is true
                    // only when page is above 2.
                    ptrlList.finishLoadMore(1, true, page > 2);
                }
                // The response text is not read: the loop runs once, so the list always has
                // exactly one empty row.
                dataList = new ArrayList<>();
                for (int i = 0; i < 1; i++) {
                    dataList.add("");
                }
                adapter = new RBaseAdapter<String>(R.layout.item_zt, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {

                        // Shows the check only on the row whose position string equals addId. For
                        // example, after row 0 is tapped, addId is "0" and row 0 is checked.
                        helper.setVisible(R.id.iv_check, addId.equals(String.valueOf(helper.getAdapterPosition())));
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                        addId = position + "";
                        // Redrawing makes convert show the new check mark before the screen
                        // closes.
                        adapter.notifyDataSetChanged();
                        addId = position + "";
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        // The result is "0" whichever row was tapped.
                        intent.putExtra("type", "0");
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
                // Every successful answer builds and sets a new adapter, while addId keeps its
                // value.
                setAdapter(adapter);
            }
        });
    }
}
