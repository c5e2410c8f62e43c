/*
 * Runs a paged list with a select-and-remove edit mode that the collection screen drives. getData
 * posts the page number, but on success it builds its rows locally. Page 1 makes ten entries and a
 * new adapter with a header view, and each later page appends one entry. The host toggles edit
 * mode with upState, checks or clears all rows with cleckAll, and removes the checked entries
 * through del. checkId holds the checked values, and isAll mirrors the all-checked state onto
 * MyCollectionActivity's static ivAll icon.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.MyCollectionActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNews extends BasePullFragment {


    public FragmentNews() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return view;
    }


    List<String> dataList;
    RBaseAdapter<String> adapter;

    @Override
    public void getData() {
        // Only the page number is sent, and the success handler below does not read the response
        // body.
        Map<String, String> param = new HashMap<>();
        param.put("page", page + "");
        new InternetRequestUtils(getActivity()).post(param, "https://www.api.mallserver.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // Ends only the indicator that is in progress. Load-more is flagged as finished
                // once page is past 2.
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(1, true, page > 2);
                }
                if (page == 1) {
                    dataList = new ArrayList<>();
                    // Builds ten entries from i % 5, so each value from 0 to 4 appears twice
                    // (0,1,2,3,4,0,1,2,3,4). Checks are stored by value, so checking one row also
                    // checks its twin.
                    for (int i = 0; i < 10; i++) {
                        dataList.add(String.valueOf(i % 5));
                    }

                    adapter = new RBaseAdapter<String>(R.layout.item_history, dataList) {
                        @Override
                        protected void convert(BaseViewHolder mHolder, String item) {
                            mHolder.setText(R.id.tv_title, "车载香水固体香膏汽车用品持久淡香氛车内空气清新剂男士专用除味桂...");
                            mHolder.setText(R.id.tv_price, "¥188.00");
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) mHolder.getView(R.id.iv_goods));
                            mHolder.setImageResource(R.id.iv_check, checkId.contains(item) ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
                            // The check icon shows only in edit mode, and tapping it does nothing
                            // outside edit mode.
                            mHolder.setGone(R.id.iv_check, !isEdit);
                            mHolder.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isEdit) {
                                        if (checkId.contains(item)) {
                                            checkId.remove(item);
                                        } else {
                                            checkId.add(item);
                                        }
                                        // All rows are redrawn because every row that shares the
                                        // tapped value changes with it.
                                        adapter.notifyDataSetChanged();
                                        isAll();
                                    }
                                }
                            });
                        }
                    };

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("id", dataList.get(position));
                            startActivity(intent);
                        }
                    });

                    adapter.addHeaderView(getHead());

                    setAdapter(adapter, 1);

                } else {
                    // Each later page appends the single value "1", which then shows as checked if
                    // "1" already is.
                    adapter.addData("1");
                }
                // Runs on every success so the select-all icon follows the new list size.
                isAll();
            }
        });
    }

    /**
     * Toggled by upState, and read by each row's convert and by its check tap.
     */
    public boolean isEdit = false;
    /**
     * Holds checked values, not positions. Taps add each value once, while cleckAll copies every
     * entry, repeats included.
     */
    public List<String> checkId = new ArrayList<>();


    /**
     * The null check allows edit mode to be toggled before the first page has built the adapter.
     */
    public void upState() {
        isEdit = !isEdit;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void cleckAll() {
        // Compares counts only. When checkId is as long as the list, every check is cleared.
        // Otherwise checkId is refilled with every entry, which gives ten entries for the ten-row
        // first page.
        if (checkId.size() == dataList.size()) {
            checkId.clear();
        } else {
            checkId.clear();
            for (int i = 0; i < dataList.size(); i++) {
                checkId.add(dataList.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        isAll();
    }

    public void isAll() {
        if (dataList == null) {
            return;
        }
        // Writes to a static view on MyCollectionActivity instead of calling back to the host. An
        // empty list always shows the unchecked icon.
        MyCollectionActivity.ivAll.setImageResource(checkId.size() == dataList.size() && dataList.size() > 0 ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
    }

    private void dels() {
        for (int i = 0; i < checkId.size(); i++) {
            // List.remove(Object) drops only the first match, so it repeats until no copy of the
            // value remains.
            while (dataList.remove(checkId.get(i))) {
            }
        }
        checkId.clear();

        adapter.notifyDataSetChanged();
    }

    public void del() {


        // Asks before removing anything. Only confirm runs dels, and cancel leaves both the list
        // and the checks unchanged.
        new XPopup.Builder(getContext())
                .asConfirm(null, "确认要取消收藏吗？", "取消", "确认",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dels();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false)
                .show();

    }


    private View getHead() {

        // Inflated without a parent, and added once, on page 1, as the adapter's header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.textview, null);
        return view;
    }

    boolean isPlayResume = false;

    public void onResume() {
        super.onResume();
        // Coming back from a pause while visible triggers a refresh, so the list reloads when the
        // user returns.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    boolean isVisibleToUser;

    /**
     * Stores the visibility for onResume and refreshes on becoming visible, but only once ptrlList
     * is set.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser&&ptrlList!=null) {
            ptrlList.autoRefresh();
        }
    }


}
