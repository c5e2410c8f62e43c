/*
 * Builds a shop home screen from five separate server requests: two banner lookups that fill a
 * rotating banner and a single promo image, a grid of category icons, a two-column "guess you
 * like" goods grid, and a list of categories that each show recommended goods. onCreate binds the
 * views and layout managers first and then starts every request. Each success callback parses the
 * JSON with Gson, stores the list in a field and builds a new adapter over that same list. Click
 * handlers read those fields back by adapter position, so each field must stay the list its
 * adapter was built with. Any failed request only shows the server's message as a toast.
 */
package com.fennonia.lubeier.activity.pjshop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.store.SearchActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.CateOneBean;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.bean.PjMainBean;
import com.fennonia.lubeier.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields hold the views found in initView and the lists that the request callbacks store; each
 * list is assigned when its request succeeds and stays null until then.
 */
public class PjHomeActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView  goodsList;
    protected RecyclerView  moduleList;
    protected Banner        banner;
    protected ImageView     ivMainGg;
    protected ImageView     ivMainGg1;
    protected TextView      btnCity;
    protected RoundTextView btnSearch;
    protected ImageView     btnMsg;
    protected TextView      btnMain1;
    protected TextView      btnMain2;
    protected TextView      btnMain3;
    protected TextView      btnMain4;
    /**
     * Banner image URLs, added in the same order as the banner data list, so a banner page index
     * is also an index into that data.
     */
    List<Object> paths;
    /**
     * Recommended categories after the ones with no goods are removed; it is the backing list of
     * typeAdapter.
     */
    List<PjMainBean.DataBean> typeData;
    RBaseAdapter<PjMainBean.DataBean> typeAdapter;
    protected RecyclerView typeList;
    protected ImageView    btnBacks;
    /**
     * Set to true by onPause and set back to false by the next onResume, so it is true only
     * between a pause and the following resume.
     */
    boolean isPlayResume = false;
    /**
     * Backing list of moduleAdapter, read by position in the icon grid's click handler.
     */
    List<CateOneBean.DataBean> moduleData;
    RBaseAdapter<CateOneBean.DataBean> moduleAdapter;
    RBaseAdapter<GoodsListBean.DataBean> adapter;
    /**
     * Backing list of the goods adapter, read by position in its click handler to pick the goods
     * id.
     */
    List<GoodsListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById only finds views once the
        // content view exists.
        super.setContentView(R.layout.activity_pj_home);
        setNoTitle();
        // initView runs before the requests so that every view and layout manager a callback
        // touches already exists when a response arrives.
        initView();
        // The requests start one after another but may finish in any order; each callback changes
        // only its own views and fields, so the order of these calls does not matter.
        getBannerData();
        getBannerData2();
        getGoodsData();
        getIconData();
        getTypeData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_city) {

        } else if (v.getId() == R.id.btn_search) {
            // startActivity with a Class argument is not an Activity method, so this overload
            // comes from BaseActivity.
            startActivity(SearchActivity.class);
        } else if (v.getId() == R.id.btn_msg) {

        } else if (v.getId() == R.id.btn_main_1) {

        } else if (v.getId() == R.id.btn_main_2) {

        } else if (v.getId() == R.id.btn_main_3) {

        } else if (v.getId() == R.id.btn_main_4) {

        } else if (v.getId() == R.id.iv_main_gg) {

        } else if (v.getId() == R.id.iv_main_gg1) {

        } else if (v.getId() == R.id.btn_backs) {
            // The back button closes this screen and returns to whatever screen started it.
            finish();
        }
    }

    private void initView() {
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnMsg = findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        banner = findViewById(R.id.banner);
        btnMain1 = findViewById(R.id.btn_main_1);
        btnMain1.setOnClickListener(this);
        btnMain2 = findViewById(R.id.btn_main_2);
        btnMain2.setOnClickListener(this);
        btnMain3 = findViewById(R.id.btn_main_3);
        btnMain3.setOnClickListener(this);
        btnMain4 = findViewById(R.id.btn_main_4);
        btnMain4.setOnClickListener(this);
        ivMainGg = findViewById(R.id.iv_main_gg);
        ivMainGg.setOnClickListener(this);
        ivMainGg1 = findViewById(R.id.iv_main_gg1);
        ivMainGg1.setOnClickListener(this);
        goodsList = findViewById(R.id.goods_list);
        // Two spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so goods
        // cells form two vertical columns whose heights may differ.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
        goodsList.setLayoutManager(manager);
        // With nested scrolling off, this list does not pass its scroll events to a
        // nested-scrolling parent; typeList and moduleList get the same setting below.
        goodsList.setNestedScrollingEnabled(false);
        moduleList = findViewById(R.id.module_list);
        // Category icons are laid out four to a row.
        GridLayoutManager m = new GridLayoutManager(this, 4);
        moduleList.setLayoutManager(m);
        // The city label shows whatever value SharedUtils returns for the key "citys", without any
        // check.
        btnCity.setText(SharedUtils.getData(this, "citys"));
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        typeList = findViewById(R.id.type_list);
        // Recommended categories are laid out two to a row.
        GridLayoutManager timty = new GridLayoutManager(this, 2);
        typeList.setLayoutManager(timty);
        typeList.setNestedScrollingEnabled(false);
        moduleList.setNestedScrollingEnabled(false);
    }

    private void getBannerData() {
        Map<String, String> params = new HashMap<>();
        // The location value selects which banner set the server returns; this request and
        // getBannerData2 differ only in this value and in how they show the result.
        params.put("location", "211");
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(params,
                "https://www.api.shopapp.example/user/mall/banner/selectBanner",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BannerBean bean = gson.fromJson(result,
                                BannerBean.class);
                        List<BannerBean.DataBean> dataBeans = bean.getData();
                        // An empty banner list hides the banner, but the code below still runs and
                        // gives it an adapter with no pages. A null data list is treated the same
                        // way as an empty one.
                        banner.setVisibility(
                                ObjectUtils.isEmpty(dataBeans) ? View.GONE
                                        : View.VISIBLE);
                        paths = new ArrayList<>();
                        // The null check in the loop condition makes a null data list leave paths
                        // empty instead of throwing.
                        for (int i = 0; dataBeans != null && i < dataBeans.size(); i++) {
                            paths.add(dataBeans.get(i).getImgUrl());
                        }
                        // The banner loops automatically and shows a circle indicator with one dot
                        // per page.
                        banner.isAutoLoop(true)
                                //设置指示器
                                .setIndicator(new CircleIndicator(
                                        PjHomeActivity.this));
                        banner.setAdapter(new MyBannerAdapter(paths,
                                PjHomeActivity.this));
                        banner.setOnBannerListener(
                                new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(
                                            Object data,
                                            int position) {
                                        // Position is the index of the tapped page, and paths was
                                        // filled in the same order as dataBeans, so the bean
                                        // passed to MyUtil.jump is the one whose image was tapped.
                                        MyUtil.jump(
                                                PjHomeActivity.this,
                                                dataBeans.get(
                                                        position));
                                    }
                                });
                    }
                });
    }

    private void getBannerData2() {
        Map<String, String> params = new HashMap<>();
        params.put("location", "221");
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(params,
                "https://www.api.shopapp.example/user/mall/banner/selectBanner",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BannerBean bean = gson.fromJson(result,
                                BannerBean.class);
                        List<BannerBean.DataBean> dataBeans = bean.getData();
                        // Only the first returned banner is used, as a single image; an empty or
                        // null list hides the image view.
                        if (!ObjectUtils.isEmpty(dataBeans)) {
                            ivMainGg.setVisibility(View.VISIBLE);
                            Glide.with(MyApp.getApplication())
                                    .load(dataBeans.get(0).getImgUrl())
                                    .apply(options).into(
                                    ivMainGg);
                        } else {
                            ivMainGg.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getIconData() {
        Map<String, String> params = new HashMap<>();
        // Asks for the categories used as icons in the grid; the location value is sent as it
        // stands.
        params.put("location", "2");
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(params,
                "https://www.api.shopapp.example/user/goods/selectGoodsCategory",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        CateOneBean bean = gson.fromJson(result,
                                CateOneBean.class);
                        // Stored in a field so that the click handler below reads the same list
                        // that the adapter displays.
                        moduleData = bean.getData();
                        moduleAdapter = new RBaseAdapter<CateOneBean.DataBean>(
                                R.layout.item_module_icon,
                                moduleData) {
                            @Override
                            protected void convert(
                                    BaseViewHolder helper,
                                    CateOneBean.DataBean item) {
                                // Each icon cell shows the category's name and loads its image
                                // into iv_icon.
                                helper.setText(R.id.tv_icon,
                                        item.getName());
                                Glide.with(MyApp.getApplication())
                                        .load(item.getImg())
                                        .apply(
                                                options)
                                        .into((ImageView) helper.getView(
                                                R.id.iv_icon));
                            }
                        };
                        moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Intent intent = new Intent(PjHomeActivity.this, PjCateActivity.class);
                                // The category id goes under the extra key "categoryList" and its
                                // name under "title", both taken at the tapped position; for
                                // example, a tap on the third icon sends moduleData.get(2).
                                intent.putExtra("categoryList", moduleData.get(position).getId());
                                intent.putExtra("title", moduleData.get(position).getName());
                                startActivity(intent);
                            }
                        });
                        moduleList.setAdapter(moduleAdapter);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen was paused; onResume above clears the flag again.
        isPlayResume = true;
    }

    private void getGoodsData() {
        Map<String, Object> params = new HashMap<>();
        // Asks for a fixed first page of ten items, with both values passed as strings, and sends
        // them through postJson instead of post.
        params.put("page", "1");
        params.put("count", "10");
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.postJson(params,
                "https://www.api.shopapp.example/user/goods/guessUserLike",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        GoodsListBean bean = gson.fromJson(result,
                                GoodsListBean.class);
                        dataList = bean.getData();
                        adapter = new RBaseAdapter<GoodsListBean.DataBean>(
                                R.layout.item_main_goods,
                                dataList) {
                            @Override
                            protected void convert(
                                    BaseViewHolder helper,
                                    GoodsListBean.DataBean item) {
                                // Position 0 hides the title and both prices, so that cell shows
                                // only its image. Rows are recycled, so these calls run on every
                                // bind to show the text again when a reused view moves to another
                                // position.
                                helper.setGone(R.id.tv_price1, helper.getLayoutPosition() == 0);
                                helper.setGone(R.id.tv_price2, helper.getLayoutPosition() == 0);
                                helper.setGone(R.id.tv_title, helper.getLayoutPosition() == 0);
                                Glide.with(MyApp.getApplication())
                                        .load(item.getHeadImg())
                                        .apply(options)
                                        .into(
                                                (ImageView) helper
                                                        .getView(
                                                                R.id.iv_goods));
                                helper.setText(R.id.tv_title, item.getName());
                                helper.setText(R.id.tv_price1, "¥ "+item.getPrice());
                                // A missing market price gives an empty string instead of a lone
                                // currency sign.
                                helper.setText(R.id.tv_price2, TextUtils.isEmpty(item.getMarketPrice()) ? "" : ("¥ " + item.getMarketPrice()));
                                // tag_gg is hidden in every goods cell.
                                helper.setGone(R.id.tag_gg, true);
                                TextView tvLine = helper.getView(R.id.tv_price2);
                                // The strike-through is drawn on the market price text, not on the
                                // current price.
                                tvLine.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // The first cell does nothing when tapped, which matches its
                                // image-only layout; any other position opens the detail screen
                                // for dataList at that same index.
                                if (position == 0) {
                                    return;
                                }
                                Intent intent = new Intent(PjHomeActivity.this, NewGoodsDetailActivity.class);
                                intent.putExtra("goodsId", dataList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                        goodsList.setAdapter(adapter);
                    }
                });
    }

    /**
     * Sends no parameters. Each returned category is shown with at most its first two goods, and
     * those open NewGoodsDetailActivity, as the guess-you-like grid does.
     */
    private void getTypeData() {
        // The request sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(params,
                "https://www.api.shopapp.example/user/goods/goods/queryRecommendGoodsByCategory",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        PjMainBean bean = gson.fromJson(result, PjMainBean.class);
                        typeData = bean.getData();
                        // Removes categories whose goods list is null or empty. After a removal, i
                        // is moved back so the element that shifted into slot i is checked too.
                        // For example, with [A(empty), B(empty), C], i=0 removes A, and i goes
                        // back to -1 and then up to 0; B is now at 0 and is removed; C is then at
                        // 0 and is kept.
                        for (int i = 0; i < typeData.size(); i++) {
                            if (ObjectUtils.isEmpty(typeData.get(i).getGoodsData())) {
                                typeData.remove(i);
                                i--;
                            }
                        }
                        // The adapter is built on the filtered list itself, so every row it shows
                        // has at least one goods item.
                        typeAdapter = new RBaseAdapter<PjMainBean.DataBean>(R.layout.item_type, typeData) {
                            @Override
                            protected void convert(BaseViewHolder helper, PjMainBean.DataBean item) {
                                helper.setText(R.id.tv_name, item.getName());
                                if (ObjectUtils.isEmpty(item.getGoodsData())) {
                                    return;
                                }
                                Glide.with(MyApp.getApplication())
                                        .load(item.getGoodsData().get(0).getHeadImg())
                                        .apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_icon1));
                                // The listener is set again on every bind and captures the item
                                // being bound, so a recycled row opens the goods of the category
                                // it shows now.
                                helper.getView(R.id.iv_icon1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PjHomeActivity.this, NewGoodsDetailActivity.class);
                                        intent.putExtra("goodsId", item.getGoodsData().get(0).getId());
                                        startActivity(intent);
                                    }
                                });
                                // A category with a single item fills only the first image slot
                                // and stops here, clearing the image and click listener that
                                // iv_icon2 may still hold from the category it showed before.
                                if (item.getGoodsData().size() <= 1) {
                                    Glide.with(MyApp.getApplication()).clear((ImageView) helper.getView(R.id.iv_icon2));
                                    helper.getView(R.id.iv_icon2).setOnClickListener(null);
                                    return;
                                }
                                // The second slot gets the second goods item's image and listener,
                                // which replaces whatever a previous category left on this
                                // recycled view.
                                Glide.with(MyApp.getApplication())
                                        .load(item.getGoodsData().get(1).getHeadImg())
                                        .apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_icon2));
                                helper.getView(R.id.iv_icon2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PjHomeActivity.this, NewGoodsDetailActivity.class);
                                        intent.putExtra("goodsId", item.getGoodsData().get(1).getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        typeList.setAdapter(typeAdapter);
                    }
                });
    }
}
