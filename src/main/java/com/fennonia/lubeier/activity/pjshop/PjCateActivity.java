/*
 * Page that fills three lists from three independent requests after taking its title from the
 * "title" extra. getGoodsData loads a first page of ten suggested goods into a two-column
 * staggered grid. initCate loads the goods types and shows, in a four-column grid, the sub-types
 * of the one whose id equals the "categoryList" extra. getTypeData loads recommended goods grouped
 * by category into cateGoodsList. initView must run before the requests, since each response
 * handler sets an adapter on a list looked up there; each handler touches only its own list and
 * fields, and every failure shows the error text as a toast.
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.store.SearchActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.bean.MainCateBean;
import com.fennonia.lubeier.bean.PjMainBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PjCateActivity extends BaseActivity implements View.OnClickListener {
    protected RoundTextView btnSearch;
    protected TextView btnCity;
    protected ImageView btnMsg;
    protected RecyclerView goodsList;
    protected RecyclerView cateList;
    protected RecyclerView cateGoodsList;

    /**
     * Categories that still have goods after getTypeData filters them; bound to cateGoodsList.
     */
    List<PjMainBean.DataBean> typeData;
    RBaseAdapter<PjMainBean.DataBean> typeAdapter;

    RBaseAdapter<String> cateGoodsAdapter;
    List<String> cateGoodsData;

    RBaseAdapter<GoodsListBean.DataBean> adapter;
    /**
     * Backs adapter and the click lookup; position 0 is excluded from clicks.
     */
    List<GoodsListBean.DataBean> dataList;
    RBaseAdapter<MainCateBean.DataBean.GoodsTypeListBean> cateAdapter;
    /**
     * Sub-types of the category matched by categoryList. If no id matched, it keeps its earlier
     * value, which is null unless set before.
     */
    List<MainCateBean.DataBean.GoodsTypeListBean> cateData;
    /**
     * Category id from the "categoryList" extra, compared with each top-level type's id in
     * initCate.
     */
    String categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pj_cate);
        actionbar.setCenterText(getIntent().getStringExtra("title"));
        initView();
        getGoodsData();
        initCate();
        getTypeData();
    }

    @Override
    public void onClick(View view) {
        // Only the search button opens another screen, SearchActivity from the store package.
        if (view.getId() == R.id.btn_city) {
        } else if (view.getId() == R.id.btn_search) {
            startActivity(SearchActivity.class);
        } else if (view.getId() == R.id.btn_msg) {
        }
    }

    private void initView() {
        btnCity = (TextView) findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        btnSearch = (RoundTextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnMsg = (ImageView) findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        cateList = (RecyclerView) findViewById(R.id.cate_list);
        cateGoodsList = (RecyclerView) findViewById(R.id.cate_goods_list);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        // Column counts: four for sub-types and two for the category rows, with a two-column
        // vertical staggered grid for goods so that cards of different heights can sit side by
        // side.
        cateList.setLayoutManager(new GridLayoutManager(this, 4));
        cateGoodsList.setLayoutManager(new GridLayoutManager(this, 2));
        goodsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Nested scrolling is turned off on all three lists, so they do not take part in a
        // parent's nested-scroll handling.
        cateList.setNestedScrollingEnabled(false);
        cateGoodsList.setNestedScrollingEnabled(false);
        goodsList.setNestedScrollingEnabled(false);
    }


    private void initCate() {
        categoryList = getIntent().getStringExtra("categoryList");
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils request = new InternetRequestUtils(this);
        // No parameters are sent; narrowing to categoryList happens only after the response
        // arrives.
        request.post(map, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String response) {
                MainCateBean bean = new Gson().fromJson(response, MainCateBean.class);
                List<MainCateBean.DataBean> temps = bean.getData();
                // If several ids match, the last match's list wins; if none match, cateData is
                // left unchanged.
                for (int i = 0; i < temps.size(); i++) {
                    if (categoryList.equals(temps.get(i).getId())) {
                        cateData = temps.get(i).getGoodsTypeList();
                    }
                }
                cateAdapter = new RBaseAdapter<MainCateBean.DataBean.GoodsTypeListBean>(R.layout.item_pj_cate,
                        cateData) {
                    @Override
                    protected void convert(BaseViewHolder holder, MainCateBean.DataBean.GoodsTypeListBean s) {
                        Glide.with(MyApp.getApplication()).load(s.getImg()).apply(options).into((ImageView)
                                holder.getView(R.id.iv_cate));
                        holder.setText(R.id.tv_cate_name, s.getName());
                    }
                };
                // The tapped sub-type's id is passed to PjListActivity as the "type" extra.
                cateAdapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(PjCateActivity.this, PjListActivity.class);
                    intent.putExtra("type", cateData.get(position).getId());
                    startActivity(intent);
                });
                cateList.setAdapter(cateAdapter);
            }
        });
    }


    private void initCateGoods() {
        cateGoodsData = new ArrayList<>();
        cateGoodsData.add("行车记录仪");
        cateGoodsData.add("车载冰箱");
        cateGoodsAdapter = new RBaseAdapter<String>(R.layout.item_pj_cate_goods, cateGoodsData) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                holder.setText(R.id.tv_cate_name, s);
                RecyclerView c = holder.getView(R.id.cate_goods_list);
                c.setLayoutManager(new GridLayoutManager(PjCateActivity.this, 4));
                List<Integer> tempData = new ArrayList<>();
                tempData.add(R.mipmap.pj1);
                tempData.add(R.mipmap.pj2);
                tempData.add(R.mipmap.pj3);
                tempData.add(R.mipmap.pj4);
                c.setAdapter(new RBaseAdapter<Integer>(R.layout.item_item_pj_cate_goods, tempData) {
                    @Override
                    protected void convert(BaseViewHolder holder, Integer s) {
                        Glide.with(MyApp.getApplication()).load(s).apply(options).into((ImageView)
                                holder.getView(R.id.iv_cate));
                        holder.setText(R.id.tv_cate_name, "¥" + (int) (Math.random() * 100));
                    }
                });
            }
        };
        cateGoodsList.setAdapter(cateGoodsAdapter);
    }


    private void getGoodsData() {
        Map<String, Object> map = new HashMap<>();
        // Page and count are sent as strings in the JSON body, asking for the first page of ten
        // items.
        map.put("page", "1");
        map.put("count", "10");
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.postJson(map, "https://api.shop.example/user/goods/guessUserLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String response) {
                GoodsListBean bean = new Gson().fromJson(response, GoodsListBean.class);
                // The same list feeds the adapter and the click handler's id lookup, so positions
                // line up.
                dataList = bean.getData();
                adapter = new RBaseAdapter<GoodsListBean.DataBean>(R.layout.item_main_goods, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, GoodsListBean.DataBean s) {
                        // The item at position 0 hides its title and both prices, so only its
                        // image shows; the click handler below ignores it too.
                        holder.setGone(R.id.tv_price1, holder.getLayoutPosition() == 0);
                        holder.setGone(R.id.tv_price2, holder.getLayoutPosition() == 0);
                        holder.setGone(R.id.tv_title, holder.getLayoutPosition() == 0);
                        Glide.with(MyApp.getApplication()).load(s.getHeadImg()).apply(options).into((ImageView)
                                holder.getView(R.id.iv_goods));
                        holder.setText(R.id.tv_title, s.getName());
                        // For example, a price of "59" shows "¥ 59". An empty market price leaves
                        // tv_price2 blank instead of showing a lone "¥ ".
                        holder.setText(R.id.tv_price1, "¥ " + s.getPrice());
                        holder.setText(R.id.tv_price2, TextUtils.isEmpty(s.getMarketPrice()) ? "" : "¥ " + s.getMarketPrice());
                        // tag_gg is hidden for every item, and the market price is drawn with a
                        // strike-through.
                        holder.setGone(R.id.tag_gg, true);
                        ((TextView) holder.getView(R.id.tv_price2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                };
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    // Fits the bare first card: tapping it opens no detail screen.
                    if (position == 0) {return;}
                    Intent intent = new Intent(PjCateActivity.this, NewGoodsDetailActivity.class);
                    intent.putExtra("goodsId", dataList.get(position).getId());
                    startActivity(intent);
                });
                goodsList.setAdapter(adapter);
            }
        });
    }

    private void getTypeData() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(map, "https://api.shop.example/user/goods/goods/queryRecommendGoodsByCategory", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String response) {
                PjMainBean bean = new Gson().fromJson(response, PjMainBean.class);
                typeData = bean.getData();
                // Categories without goods are removed in place, and i-- re-checks the same index
                // after each removal. For [A empty, B, C empty], A is removed and index 0 is
                // checked again (B is kept), then C is removed at index 1, leaving [B].
                for (int i = 0; i < typeData.size(); i++) {
                    if (ObjectUtils.isEmpty(typeData.get(i).getGoodsData())) {
                        typeData.remove(i);
                        i--;
                    }
                }
                typeAdapter = new RBaseAdapter<PjMainBean.DataBean>(R.layout.item_type, typeData) {
                    @Override
                    protected void convert(BaseViewHolder holder, PjMainBean.DataBean s) {
                        holder.setText(R.id.tv_name, s.getName());
                        // At most the first two goods are shown. Each image opens
                        // NewGoodsDetailActivity with that product's id, read through the s
                        // captured by its listener.
                        if (!ObjectUtils.isEmpty(s.getGoodsData())) {
                            Glide.with(MyApp.getApplication()).load(s.getGoodsData().get(0).getHeadImg()).apply(options).into((ImageView) holder.getView(R.id.iv_icon1));
                            holder.getView(R.id.iv_icon1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PjCateActivity.this, NewGoodsDetailActivity.class);
                                    intent.putExtra("goodsId", s.getGoodsData().get(0).getId());
                                    startActivity(intent);
                                }
                            });

                            // The second image and its click handler are set only when a second
                            // product exists.
                            if (s.getGoodsData().size() > 1) {
                                Glide.with(MyApp.getApplication()).load(s.getGoodsData().get(1).getHeadImg()).apply(options).into((ImageView) holder.getView(R.id.iv_icon2));
                                holder.getView(R.id.iv_icon2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(PjCateActivity.this, NewGoodsDetailActivity.class);
                                        intent.putExtra("goodsId", s.getGoodsData().get(1).getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                };
                // The category rows go into cateGoodsList, the two-column grid set up in initView.
                cateGoodsList.setAdapter(typeAdapter);
            }
        });
    }
}
