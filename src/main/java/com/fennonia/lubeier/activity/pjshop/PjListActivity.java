/*
 * A paged goods list built on BasePullActivity, whose refresh and load-more gestures set page and
 * call getData. The reply for page 1 builds the adapter and installs it in a two-column grid.
 * Later pages append to that same adapter. Tapping a row opens NewGoodsDetailActivity with that
 * item's id.
 */
package com.fennonia.lubeier.activity.pjshop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.obvotra.glib.constant.Api;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods of one sub-category (the "type" extra), ten per page, in two columns.
 */
public class PjListActivity extends BasePullActivity {
    /**
     * Created when page 1 loads and kept for appending later pages.
     */
    RBaseAdapter<GoodsListBean.DataBean> adapter;
    /**
     * The list the adapter was built on. Later pages are appended into it through addData, so
     * click positions index into the rows on screen.
     */
    List<GoodsListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("商品列表");
        // Loads the first screen without waiting for a pull gesture.
        getData();
    }

    @Override
    public void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsTypeId", getIntent().getStringExtra("type"));
        params.put("model", "1");
        params.put("page", String.valueOf(page));
        params.put("count", "10");
        new InternetRequestUtils(this).postJson(params, Api.GOODS_LIST, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Only the gesture in progress is closed as failed, and the other indicator is
                // left as it is.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                GoodsListBean bean = new Gson().fromJson(result, GoodsListBean.class);
                // Both indicators are closed on success. Below, a page of 7 items sets
                // no-more-data, while a page of exactly 10 leaves load-more on, so a following
                // empty page is what ends the list.
                ptrlList.finishRefresh(true);
                // Fewer than 10 goods marks the last page.
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
                if (page == 1) {
                    // Page 1 replaces the list and builds a new adapter, so a refresh discards all
                    // earlier pages.
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<GoodsListBean.DataBean>(R.layout.item_main_goods, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setText(R.id.tv_title, item.getName());
                            helper.setText(R.id.tv_price1, "¥ " + item.getPrice());
                            // An empty market price leaves the second price blank instead of
                            // showing a lone ¥.
                            helper.setText(R.id.tv_price2, TextUtils.isEmpty(item.getMarketPrice()) ? "" : "¥ " + item.getMarketPrice());
                            // tag_gg is hidden on every row.
                            helper.setGone(R.id.tag_gg, true);
                            TextView tvPrice2 = helper.getView(R.id.tv_price2);
                            // Strikes through the market price. setFlags replaces all paint flags
                            // of that TextView.
                            tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    };
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        Intent intent = new Intent(PjListActivity.this, NewGoodsDetailActivity.class);
                        // dataList.get(position) matches the tapped row because every page is
                        // appended into this same list.
                        intent.putExtra("goodsId", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    // Two columns per row.
                    setAdapter(adapter, 2);
                } else {
                    adapter.addData(bean.getData());
                }
            }
        });
    }
}
