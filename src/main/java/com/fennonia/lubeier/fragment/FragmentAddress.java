/*
 * Lists the user's addresses with one request to Api.ADDRESS_LIST and lets the user pick one for
 * the host activity. Every load builds a fresh adapter from the whole response. Tapping a row
 * packs the address into result extras with RESULT_OK and finishes the host, so the caller
 * receives type, addCity, addDetail, addName, addTag, addPhone and addId. After the first pause
 * each resume triggers an auto refresh from page 1, so an address added on another screen shows up
 * on return.
 */
package com.fennonia.lubeier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.obvotra.glib.constant.Api;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.AddressListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流配送: the user's addresses; tapping one returns type "1" with the address to the caller and
 * closes the host activity.
 */
public class FragmentAddress extends BasePullFragment {
    RBaseAdapter<AddressListBean.DataBean> adapter;
    List<AddressListBean.DataBean> dataList;
    /**
     * Set after the first pause, so coming back from the new-address screens reloads the list.
     */
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The whole list comes in one response.
        ptrlList.setEnableLoadMore(false);
        getData();
        return view;
    }

    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        // Only page is sent, with no size; load-more is off here, so no later page is asked for
        // from this screen.
        map.put("page", "" + page);
        new InternetRequestUtils(getActivity()).post(map, Api.ADDRESS_LIST, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Load-more is disabled, so only a running refresh needs closing as failed.
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }
                // Replaces the list and adapter wholesale on each load, so a refresh never
                // duplicates rows.
                dataList = new Gson().fromJson(data, AddressListBean.class).getData();
                adapter = new RBaseAdapter<AddressListBean.DataBean>(R.layout.item_address1, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, AddressListBean.DataBean item) {
                        holder.setText(R.id.tv_name, item.getConsigneeName()).setText(R.id.tv_phone, item.getConsigneePhone()).setText(R.id.tv_city, item.getAreaName()).setText(R.id.tv_address, item.getAddress());
                        // Picking only: no check mark, edit or delete here.
                        holder.setGone(R.id.iv_check, true);
                        holder.setGone(R.id.btn_edit, true);
                        holder.setGone(R.id.btn_del, true);
                        holder.getView(R.id.btn_item).setOnClickListener(view -> {
                            Intent intent = new Intent();
                            intent.putExtra("type", "1");
                            intent.putExtra("addCity", item.getAreaName());
                            intent.putExtra("addDetail", item.getAddress());
                            intent.putExtra("addName", item.getConsigneeName());
                            // addTag is 默认 for the default address and empty otherwise.
                            intent.putExtra("addTag", item.isIsDefault() ? "默认" : "");
                            intent.putExtra("addPhone", item.getConsigneePhone());
                            // addId lets the caller refer back to this address by its id.
                            intent.putExtra("addId", item.getId());
                            // setResult comes before finish so the result reaches the caller.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        });
                    }
                };
                // Shows the addresses in a single column.
                setAdapter(adapter, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, since onCreateView already loaded; later resumes reset to page 1
        // and refresh.
        if (isPlayResume) {
            page = 1;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, not only opening another screen from here, arms the reload for the next
        // resume.
        isPlayResume = true;
    }
}
