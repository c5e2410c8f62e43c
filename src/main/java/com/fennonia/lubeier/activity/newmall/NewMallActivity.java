/*
 * Shows a mall home page: a banner carousel above a vertical list of goods categories, with each
 * category row holding its own nested grid of goods. onCreate starts two independent requests,
 * getBanner for the carousel and getData for the category sections. Pull-to-refresh repeats only
 * getData, and load-more is turned off. Tapping a category row opens NewGoodsListActivity with
 * that category id, and tapping a goods item opens NewGoodsDetailActivity with the goods id.
 */
package com.fennonia.lubeier.activity.newmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.NewMallBean;
import com.fennonia.lubeier.constant.MyApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMallActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds image URL strings after a successful banner reply, or drawable resource ids after a
     * failure, so its element type is Object.
     */
    List<Object> paths;
    /**
     * Null until a banner reply succeeds; the banner click handler checks it before indexing.
     */
    List<BannerBean.DataBean> bannerData;
    protected Banner banner;
    protected RecyclerView mainList;
    protected RoundTextView btnSearch;
    protected SmartRefreshLayout ptrlList;
    protected ImageView btnBacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_mall);
        // initView runs before either request because both callbacks use banner and ptrlList,
        // which it assigns.
        initView();
        setNoTitle();
        getBanner();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            startActivity(NewSearchActivity.class);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    List<NewMallBean.DataBean.GoodsDataListBean> dataList;
    RBaseAdapter<NewMallBean.DataBean.GoodsDataListBean> adapter;

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        mainList = (RecyclerView) findViewById(R.id.main_list);
        mainList.setLayoutManager(new GridLayoutManager(this, 1));
        // The outer list does not take part in nested scrolling, so it scrolls as part of its
        // parent instead of on its own.
        mainList.setNestedScrollingEnabled(false);
        btnSearch = (RoundTextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        ptrlList = (SmartRefreshLayout) findViewById(R.id.ptrl_list);
        // Only refresh is enabled; the category sections arrive in one reply with no paging.
        ptrlList.setEnableLoadMore(false);
        ptrlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(params, "https://www.api.shop.example/user/optGoods/queryOptMarketHeadPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int t, String msg) {
                ptrlList.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String modelStr) {
                ptrlList.finishRefresh(true);
                NewMallBean mallBean = new Gson().fromJson(modelStr, NewMallBean.class);
                // Each success replaces dataList and builds a new adapter rather than updating the
                // old one, so a refresh swaps in every section at once.
                dataList = mallBean.getData().getGoodsDataList();
                adapter = new RBaseAdapter<NewMallBean.DataBean.GoodsDataListBean>(R.layout.item_new_mall, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helpers, NewMallBean.DataBean.GoodsDataListBean bean) {
                        helpers.setText(R.id.tv_cate_name, bean.getName());
                        RecyclerView goodsList = helpers.getView(R.id.goods_list);
                        // the third category is shown as a single-column list
                        goodsList.setLayoutManager(new GridLayoutManager(NewMallActivity.this, helpers.getLayoutPosition() == 2 ? 1 : 2));
                        // A new inner adapter is built each time a category row is bound, over
                        // that row's goods. helpers, the outer row holder, is captured so inner
                        // items can tell which row they sit in.
                        RBaseAdapter adapter1 = new RBaseAdapter<NewMallBean.DataBean.GoodsDataListBean.GoodsDataVOListBean>(R.layout.item_new_goods, bean.getGoodsDataVOList()) {
                            @Override
                            protected void convert(BaseViewHolder holder, NewMallBean.DataBean.GoodsDataListBean.GoodsDataVOListBean bean) {
                                Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(goodsOptions).into((ImageView) holder.getView(R.id.iv_goods));
                                Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(goodsOptions).into((ImageView) holder.getView(R.id.iv_goods1));
                                // In the row at layout position 2, iv_goods is shown and iv_goods1
                                // hidden; every other row does the reverse. Both images are loaded
                                // either way.
                                holder.setGone(R.id.iv_goods, helpers.getLayoutPosition() != 2);
                                holder.setGone(R.id.iv_goods1, helpers.getLayoutPosition() == 2);
                                holder.setText(R.id.tv_title, bean.getName());
                                holder.setGone(R.id.tv_jf, bean.getGoodsCashIntegrate() <= 0);
                                holder.setText(R.id.tv_jf, "+" + bean.getGoodsCashIntegrate() + "积分");
                                holder.setText(R.id.tv_price, "¥" + bean.getMinimumPrice());
                                // tv_hot is visible only when getIsHyzl is exactly "1". Its text
                                // is the group count; for example, 12 gives "12人拼团热销".
                                holder.setGone(R.id.tv_hot, !TextUtils.equals(bean.getIsHyzl(), "1"));
                                holder.setText(R.id.tv_num, bean.getSales() + "人已付款");
                                holder.setText(R.id.tv_hot, bean.getGroupSecondNum() + "人拼团热销");
                            }
                        };
                        adapter1.setOnItemClickListener((adapter1Item, view, position) -> {
                            Intent intent = new Intent(NewMallActivity.this, NewGoodsDetailActivity.class);
                            // position counts within this row's own goods list, so the id comes
                            // from the bean this row was bound with, not from dataList.
                            intent.putExtra("goodsId", bean.getGoodsDataVOList().get(position).getId());
                            startActivity(intent);
                        });
                        goodsList.setAdapter(adapter1);
                    }
                };
                // Outer row click: position indexes dataList, and that category's id becomes the
                // cateId extra read by NewGoodsListActivity.
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(NewMallActivity.this, NewGoodsListActivity.class);
                    intent.putExtra("cateId", dataList.get(position).getId());
                    startActivity(intent);
                });
                mainList.setAdapter(adapter);
            }
        });
    }

    private void getBanner() {
        Map<String, String> parms = new HashMap<>();
        parms.put("location", "511");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(parms, "https://www.api.shop.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int t, String msg) {
                initBanner(false);
            }

            @Override
            public void onSuccess(String modelStr) {
                // Stores the list for the click handler before initBanner copies its image URLs
                // into paths.
                bannerData = new Gson().fromJson(modelStr, BannerBean.class).getData();
                initBanner(true);
            }
        });
    }

    private void initBanner(boolean isSuccess) {
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // The height comes from MyUtil.getHeight with these three numbers and is applied before
        // images are set, on both success and failure.
        params.height = MyUtil.getHeight(this, 30, 345, 170);
        banner.setLayoutParams(params);
        paths = new ArrayList<>();
        if (isSuccess) {
            // An empty or null list hides the banner, yet an adapter with no paths is still
            // installed below.
            banner.setVisibility(ObjectUtils.isEmpty(bannerData) ? View.GONE : View.VISIBLE);
            // The null check in the loop condition means a null data list adds no paths instead of
            // throwing.
            for (int i = 0; bannerData != null && i < bannerData.size(); i++) {
                paths.add(bannerData.get(i).getImgUrl());
            }
        } else {
            // placeholder images when the banner request fails
            for (int i = 0; i < 3; i++)
                paths.add(R.mipmap.banners);
        }
        // Looping, the circle indicator and the adapter are all set on each call; getBanner is
        // only called from onCreate.
        banner.isAutoLoop(true).setIndicator(new CircleIndicator(this)).setAdapter(new MyBannerAdapter(paths, this));
        banner.setOnBannerListener((o, i) -> {
            // After a failure, bannerData is null, so taps on the placeholder images never reach
            // MyUtil.jump. The size check also keeps the index inside bannerData.
            if (bannerData != null && i < bannerData.size()) {
                MyUtil.jump(this, bannerData.get(i));
            }
        });
    }
}
