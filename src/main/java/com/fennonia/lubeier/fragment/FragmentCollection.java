/*
 * Runs the favorites list with an edit mode for checking rows and deleting them. Each load posts
 * the current page number. A page-1 success rebuilds the row list and its adapter, and a later
 * page appends one row. Row selection is kept in checkId by value. Every change to the selection
 * calls isAll, which updates the select-all icon held statically by MyCollectionActivity. Pausing
 * sets a flag so that the next resume refreshes the list, but only while the fragment is marked
 * visible.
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
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.MyCollectionActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCollection extends BasePullFragment {
    /**
     * Last value passed to setUserVisibleHint; onResume refreshes only while it is true.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return v;
    }

    /**
     * When true, rows show their check icon and taps on it toggle selection; upState flips it.
     */
    public boolean isEdit = false;
    /**
     * Values of the selected rows. Selection works by value, so rows that share a value, such as
     * two "1" rows, are checked and unchecked together.
     */
    public List<String> checkId = new ArrayList<>();

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        new InternetRequestUtils(getActivity()).post(params, "https://www.api.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // A failure ends whichever load is active as unsuccessful so its indicator stops,
                // then shows the server message.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }

                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }

                if (ptrlList.isLoading()) {
                    // The last argument is page > 2: false for page 2 and true from page 3 on.
                    ptrlList.finishLoadMore(1, true, page > 2);
                }
                // Page 1 rebuilds the list and the adapter from the ten strings "0" to "9" without
                // reading the response body. Any later page appends a single "1" row.
                if (page == 1) {

                    dataList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        dataList.add(String.valueOf(i));
                    }
                    adapter = new RBaseAdapter<String>(R.layout.item_collection, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, String item) {
                            holder.setText(R.id.tv_title, "车载香水固体香膏汽车用品持久淡香氛车内空气清新剂男士专用除味桂...");
                            holder.setText(R.id.tv_price, "¥188.00");
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                            // The icon reflects membership in checkId and is hidden outside edit
                            // mode.
                            holder.setImageResource(R.id.iv_check, checkId.contains(item) ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
                            holder.setGone(R.id.iv_check, !isEdit);
                            // Outside edit mode the tap does nothing; inside it, it toggles the
                            // value, rebinds every row and refreshes the select-all icon.
                            holder.getView(R.id.iv_check).setOnClickListener(v -> {
                                if (isEdit) {
                                    if (checkId.contains(item)) {
                                        checkId.remove(item);
                                    } else {
                                        checkId.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    isAll();
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent data = new Intent(getActivity(), OrderDetailActivity.class);
                        // The row's string value is sent as the id extra.
                        data.putExtra("id", dataList.get(position));
                        startActivity(data);
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData("1");
                }
                isAll();
            }
        });
    }


    RBaseAdapter<String> adapter;

    /**
     * Flips edit mode and rebinds so the check icons appear or hide; the null check covers calls
     * made before the first successful load.
     */
    public void upState() {
        isEdit = !isEdit;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Toggles select-all by comparing sizes: with 10 rows and 10 checked it clears; with 3 checked
     * it replaces the selection with every row value. It needs a completed first load, because it
     * reads dataList and adapter.
     */
    public void cleckAll() {
        if (checkId.size() == dataList.size()) {
            checkId.clear();
        } else {
            checkId.clear();
            checkId.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
        isAll();
    }

    /**
     * The icon shows checked only when the sizes match and the list is non-empty: 10 of 10 gives
     * checked, and 0 of 0 gives unchecked.
     */
    public void isAll() {
        if (dataList == null) {
            return;
        }
        MyCollectionActivity.ivAll.setImageResource(checkId.size() == dataList.size() && dataList.size() > 0 ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
    }

    List<String> dataList;

    /**
     * Removes checked rows from the local list only; no request is sent. For example, checkId
     * ["1"] with "1" at two positions removes both rows.
     */
    private void dels() {
        // Removes by value, repeating until no copy of a checked value remains.
        for (int i = 0; i < checkId.size(); i++) {
            while (dataList.remove(checkId.get(i))) {
            }
        }
        // Clearing stops old values from pre-checking rows loaded later.
        checkId.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * dels runs only when the user confirms the dialog; cancelling leaves the selection unchanged.
     */
    public void del() {
        new XPopup.Builder(getActivity())
                .asConfirm(null, "确认要取消收藏吗？",
                        "取消", "确认",
                        () -> {
                            dels();
                        }, null, false)
                .show();
    }


    // set on pause so the list refreshes when resumed while visible
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared so that each pause causes at most one refresh.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // ptrlList is null if the hint arrives before the view exists; the first load then comes
        // from onCreateView instead.
        if (isVisibleToUser && ptrlList != null)
            ptrlList.autoRefresh();
    }
}
