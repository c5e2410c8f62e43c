/*
 * Shows a culture goods store, with a looping image banner above a three-column grid of goods.
 * onCreate sets the action bar title, binds the views and starts two independent requests. getData
 * parses WhGoodListBean from the goods-list response and binds it to the grid; tapping a cell
 * opens WhGoodsDetailActivity with that item's id as goodsId. getBannerData parses BannerBean and
 * collects each image URL into paths in list order before handing paths to the banner, so a click
 * position maps back to the matching entry in dataBeans.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.WhGoodListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WHShopDetailActivity extends BaseActivity {
    protected RecyclerView goodsList;
    protected Banner banner;

    RBaseAdapter<WhGoodListBean.DataBean> adapter;
    List<WhGoodListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wh_shop);
        actionbar.setCenterText("文化商城");
        initView();
        // The two requests do not depend on each other, so the grid and the banner can fill in
        // either order.
        getData();
        getBannerData();
    }

    private void initView() {
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        goodsList.setLayoutManager(new GridLayoutManager(this, 3));
        banner = (Banner) findViewById(R.id.banner);
    }

    private void getData() {
        HashMap<String, Object> map = new HashMap<>();
        new InternetRequestUtils(this)
                .postJson(map, "https://www.api.shop.example/user/goods/culture/queryCultureGoodsList", new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int errorCode, String message) {
                        showToast(message);

                    }

                    @Override
                    public void onSuccess(String response) {

                        WhGoodListBean whGoodListBean = new Gson().fromJson(response, WhGoodListBean.class);
                        // The adapter is built on this same list object, and the click listener
                        // reads from this field, so a position always refers to the item shown in
                        // that cell.
                        dataList = whGoodListBean.getData();


                        adapter = new RBaseAdapter<WhGoodListBean.DataBean>(R.layout.item_wh_goods, dataList) {
                            @Override
                            protected void convert(BaseViewHolder holder, WhGoodListBean.DataBean item) {
                                Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                                holder.setText(R.id.tv_title, item.getName());
                                // The price gets the yen sign and a space in front, so a price of
                                // 12 shows as "¥ 12".
                                holder.setText(R.id.tv_price1, "¥ " + item.getPrice());
                            }
                        };

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Intent intent = new Intent(WHShopDetailActivity.this, WhGoodsDetailActivity.class);
                                // The tapped item's id is passed to the detail screen as the
                                // "goodsId" extra.
                                intent.putExtra("goodsId",dataList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                        goodsList.setAdapter(adapter);

                    }
                });
    }

    private void getBannerData() {
        Map<String, String> map = new HashMap<>();
        // A fixed location value sent with the banner query.
        map.put("location", "411");
        new InternetRequestUtils(this).post(map, "https://www.api.shop.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);

                List<BannerBean.DataBean> dataBeans = bannerBean.getData();
                // The banner is hidden when the list is empty or null, and the loop below
                // skips a null list.
                banner.setVisibility(ObjectUtils.isEmpty(dataBeans) ? View.GONE : View.VISIBLE);
                // paths is rebuilt from scratch on each success, so loading again does not append
                // to the previous URLs.
                paths = new ArrayList<>();
                for (int i = 0; dataBeans != null && i < dataBeans.size(); i++) {
                    paths.add(dataBeans.get(i).getImgUrl());
                }
                // With a null or empty list, the banner still receives an adapter over an empty
                // paths list, but the visibility step above has already hidden it.
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(WHShopDetailActivity.this)).setAdapter(new MyBannerAdapter(paths, WHShopDetailActivity.this));
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // position indexes dataBeans directly because paths was filled from
                        // dataBeans in the same order, one URL per bean.
                        MyUtil.jump(WHShopDetailActivity.this, dataBeans.get(position));
                    }
                });
            }
        });
    }

    /**
     * Image URLs from the latest banner response, in the same order as its beans.
     */
    List<Object> paths;
}
