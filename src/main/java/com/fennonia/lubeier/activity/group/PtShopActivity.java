/*
 * Shows a paged, pull-to-refresh list of group-buy goods fetched from a remote endpoint, and opens
 * a detail screen when an item is tapped. onCreate triggers the first getData call, and each later
 * refresh or load-more from the base class calls getData again with its current page. On success,
 * page 1 builds a new adapter from the response, while higher pages append to the existing one.
 * The refresh and load-more indicators are closed in both the success and error callbacks.
 */
package com.fennonia.lubeier.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.PtGoodsBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PtShopActivity extends BasePullActivity {

    /**
     * Created only when page 1 loads, so later pages rely on an earlier page-1 response having
     * succeeded.
     */
    RBaseAdapter<PtGoodsBean.DataBean> adapter;
    List<PtGoodsBean.DataBean> dataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests whatever page the base class currently holds, which for a fresh screen is the
        // first one.
        getData();
        actionbar.setCenterText("拼团商城");
        actionbar.setRightText("我的拼团", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PtShopActivity.this, PtOrdersActivity.class);
                startActivity(intent);
            }
        });
        recycleView.setBackgroundResource(R.color.f6);
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The fixed size of 10 must match the threshold used below to decide whether more pages
        // exist.
        params.put("size", "10");
        new InternetRequestUtils(this).post(params, "https://api.shop.example//activities/groupOrder/queryGroupMarket", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Both indicators are stopped because the failing request may have come from
                // either a refresh or a load-more.
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
            }

            @Override
            public void onSuccess(String Resule) {
                // Only refresh is closed here; load-more is closed at the end with the
                // no-more-data flag.
                ptrlList.finishRefresh();
                Gson gson = new Gson();
                PtGoodsBean bean = gson.fromJson(Resule, PtGoodsBean.class);
                // A page-1 response replaces the list and the adapter, so a refresh drops any
                // pages loaded before it.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<PtGoodsBean.DataBean>(R.layout.item_pt_shop, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, PtGoodsBean.DataBean bean) {
                            Glide.with(MyApp.getApplication())
                                    .load(bean.getGoodsImg())
                                    .apply(options)
                                    .into((ImageView) holder.getView(R.id.iv_goods));
                            holder.setText(R.id.tv_name, bean.getGoodsName());
                            holder.setText(R.id.tv_price, "¥ " + bean.getGroupPrice());
                            holder.setText(R.id.tv_price1, "单买价：¥" + bean.getSkuPrice());
                            // The group size becomes a label, so a secondNum of 3 shows as "3人团".
                            holder.setText(R.id.btn_num, bean.getSecondNum() + "人团");
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            Intent intent = new Intent(PtShopActivity.this, PtGoodsDetailActivity.class);
                            // The detail screen receives the goods id plus the whole tapped item
                            // serialized to JSON.
                            intent.putExtra("goodsId", dataList.get(position).getGoodsId());
                            intent.putExtra("goodsData", new Gson().toJson(dataList.get(position)));
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Appends later pages to the adapter built by the page-1 branch.
                    adapter.addData(bean.getData());
                }
                // no more data once the returned page is short of the requested size
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
            }
        });
    }

}
