/*
 * Lists goods in a pull-to-refresh list built on BasePullActivity, whose page counter, list view
 * and setAdapter this code uses. The intent extra type picks the title and whether each row hides
 * its second price row. getData posts the current page, then either rebuilds the adapter with ten
 * items for page 1 or appends two for later pages, and ends whichever refresh or load-more is
 * running. Tapping any row opens JfGoodsDetailActivity.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商品列表
 * */
public class JfGoodsActivity extends BasePullActivity {
    RBaseAdapter<String> adapter;
    List<String> dataList;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: equals is called on it here and in convert, so a missing type
        // throws NullPointerException.
        type=getIntent().getStringExtra("type");
        actionbar.setCenterText(type.equals("1")?"积分0元购":"积分加价购");

        getData();
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        params.put("page", String.valueOf(page));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                // Both checks run, so a failure ends whichever of load-more or refresh is in
                // progress and reports it as unsuccessful.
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
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }
                if (ptrlList.isLoading()) {
                    // The last argument is page > 2, so it is false on page 2 and true from page 3
                    // onward.
                    ptrlList.finishLoadMore(1, true, page > 2);
                }
                // A null adapter also takes this branch, so a first response that arrives with
                // page above 1 still creates the list.
                if (page == 1 || adapter == null) {
                    dataList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        dataList.add("");
                    }

                    adapter = new RBaseAdapter<String>(R.layout.item_jf_goods, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, String o) {
                            Glide.with(MyApp.getApplication())
                                    .load(R.mipmap.main_goods)
                                    .apply(options)
                                    .into((ImageView) holder.getView(R.id.iv_goods));
                            holder.setText(R.id.tv_title, "适用于JEEP牧马人机盖锁 牧马人改装机盖引擎盖锁防盗");
                            holder.setText(R.id.tv_price1, "9");
                            holder.setText(R.id.tv_price2, "16.00");
                            // With type "1" the second price row is gone; any other type shows it.
                            holder.setGone(R.id.ll_price2,type.equals("1"));
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            Intent intent=new Intent(JfGoodsActivity.this,JfGoodsDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 2);
                } else {
                    // Later pages only append two placeholders: if pages 2 and 3 follow page 1,
                    // the row count goes 10, 12, 14.
                    adapter.addData("");
                    adapter.addData("");
                }

                // Load-more stays enabled only while page is below 3 and is switched off once page
                // reaches 3.
                ptrlList.setEnableLoadMore(page<3);
            }
        });
    }
}
