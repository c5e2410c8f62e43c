/*
 * Shows a paged, two-column grid of goods matching the "goodsLike" text from the launching intent,
 * with pull-to-refresh, load-more, three sort choices and a category drawer. getData() posts the
 * current page and rule fields. On success, page 1 (or a response that arrives before any list
 * exists) rebuilds dataList and the adapter, while later pages are appended to the same list. The
 * refresh, load-more and sort handlers and the request callbacks all share the page field, so each
 * handler sets page before it calls getData(). The car header reads MyApp.myCarInfo at start and
 * again when the garage screen returns RESULT_OK.
 */
package com.fennonia.lubeier.activity.store;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.car.MyGarageActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.bean.MainCateBean;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.poppup.CustomDrawerPopupView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the garage screen; onActivityResult refreshes the car header only when this
     * code comes back with RESULT_OK.
     */
    final int SELECTED_CAR = 0x6c;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView tvCarContent;
    protected TextView btnQh;
    protected LinearLayout llCart;
    protected TextView btnAddCar;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected TextView btn4;
    protected com.scwang.smart.refresh.layout.SmartRefreshLayout pullLayout;
    protected RecyclerView pjGoodsList;
    /**
     * Replaced on every page-1 response; the item click listener reads dataList by position, so it
     * must stay the list the current adapter was built with.
     */
    RBaseAdapter<GoodsListBean.DataBean> adapter;
    List<GoodsListBean.DataBean> dataList;
    int page = 1;
    /**
     * Sort rule sent with every page request; the radio buttons set it to "0", "1" or "2".
     * Changing it reloads the list from page 1.
     */
    String rule="0";
    /**
     * Categories loaded by getCate(); once this holds more than one entry, the drawer opens
     * without another request.
     */
    List<MainCateBean.DataBean> spec_datas1;
    List<String> spec_datas3;
    /**
     * Created on the first showRight() call and shown again on later calls.
     */
    CustomDrawerPopupView popupView;
    protected RoundTextView btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pj_list);
        setNoTitle();

        initView();
        // The first load uses the initial page 1 and rule "0".
        getData();
    }

    @Override
    public void onClick(View view) {
        // Each sort button resets page to 1 before fetching, so onSuccess replaces the list
        // instead of appending the new sort order to the old rows.
        if(view.getId()==R.id.btn_search){
            startActivity(SearchActivity.class);
        }else if (view.getId() == R.id.btn_qh) {
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, SELECTED_CAR);
        } else if (view.getId() == R.id.btn_add_car) {
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, SELECTED_CAR);
        }else if (view.getId() == R.id.btn_1) {
            rule="0";
            page = 1;
            getData();
        }else if (view.getId() == R.id.btn_2) {
            rule="1";
            page = 1;
            getData();
        }else if (view.getId() == R.id.btn_3) {
            rule="2";
            page = 1;
            getData();
        }else if(view.getId() == R.id.btn_4){
            // Fetches categories if needed, then opens the right-hand drawer.
            getCate();
        }
    }

    private void initView() {
        btnSearch = (RoundTextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        ivCarLogo = (ImageView) findViewById(R.id.iv_car_logo);
        tvCarTitle = (TextView) findViewById(R.id.tv_car_title);
        tvCarContent = (TextView) findViewById(R.id.tv_car_content);
        btnQh = (TextView) findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = (LinearLayout) findViewById(R.id.ll_cart);
        btnAddCar = (TextView) findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        btn1 = (RadioButton) findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = (RadioButton) findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = (RadioButton) findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        btn4 = (TextView) findViewById(R.id.btn_4);
        btn4.setOnClickListener(this);
        pjGoodsList = (RecyclerView) findViewById(R.id.pj_goods_list);
        pjGoodsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // A null myCarInfo means no car has been chosen; the header container is then left at its
        // layout visibility and no logo is loaded.
        if (MyApp.myCarInfo != null) {
            tvCarContent.setText(MyApp.myCarInfo.getModel());
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);

            llCart.setVisibility(View.VISIBLE);
        }
        pullLayout = (SmartRefreshLayout) findViewById(R.id.pull_layout);
        pullLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess take the rebuild branch, which discards the rows
                // loaded so far.
                page = 1;
                getData();
            }
        });
        pullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, and rolled back if the request fails.
                page = page + 1;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // getStringExtra gives null when the extra is absent, and that null is put into the
        // parameters unchanged.
        params.put("goodsLike", getIntent().getStringExtra("goodsLike"));
        params.put("model", "1");
        params.put("page", String.valueOf(page));
        // Page size of 10; the load-more check at the end of onSuccess compares against the same
        // number.
        params.put("count", "10");
        params.put("rule", rule);


        new InternetRequestUtils(this).postJson(params, "https://www.api.shop-service.example/user/goods/selectGoodsPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                pullLayout.finishRefresh();
                pullLayout.finishLoadMore();
                // Example: a failed load of page 3 puts page back to 2, so the next pull-up asks
                // for page 3 again; a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }

            }

            @Override
            public void onSuccess(String string) {
                GoodsListBean dataBean = new Gson().fromJson(string, GoodsListBean.class);
                // The null check also covers a later page succeeding when no first page ever
                // loaded, which would otherwise append to a missing list.
                if (page == 1 || dataList == null) {
                    dataList = dataBean.getData();
                    adapter = new RBaseAdapter<GoodsListBean.DataBean>(R.layout.item_main_goods, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setText(R.id.tv_title, item.getName());
                            helper.setText(R.id.tv_price1, "¥ " + item.getPrice());
                            helper.setText(R.id.tv_price2, TextUtils.isEmpty(item.getMarketPrice()) ? "" : "¥ " + item.getMarketPrice());
                            helper.setGone(R.id.tag_gg, true);
                            helper.setGone(R.id.tv_title, helper.getLayoutPosition() == 0);
                            TextView tvPrice2 = (TextView) helper.getView(R.id.tv_price2);
                            tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }

                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            Intent intent = new Intent(SearchResultActivity.this, NewGoodsDetailActivity.class);
                            // The position indexes the activity's dataList, which after a rebuild
                            // is the list passed to this adapter, so it matches the tapped item.
                            intent.putExtra("goodsId", dataList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    // Shown when the response leaves the list with no items.
                    adapter.setEmptyView(getEmpeyViews("暂无数据"));
                    pjGoodsList.setAdapter(adapter);

                } else {
                    // Relies on an earlier response having set dataList and adapter; without one
                    // the branch above builds them instead.
                    dataList.addAll(dataBean.getData());
                    adapter.notifyDataSetChanged();
                }
                pullLayout.finishRefresh();
                pullLayout.finishLoadMore();
                // Load-more stays on only when a full page came back: 7 items turns it off, while
                // exactly 10 keeps it on, so the next pull-up may return an empty page and then
                // turn it off.
                pullLayout.setEnableLoadMore(!(dataBean.getData().size() < 10));
            }
        });
    }

    /**
     * Builds the drawer on the first call with the fetched categories and a fixed two-entry list;
     * the confirm listener only shows the selected result as a toast.
     */
    private void showRight() {
        if (popupView == null) {
            spec_datas3 = new ArrayList<>();
            spec_datas3.add("360");
            spec_datas3.add("70迈");
            popupView = (CustomDrawerPopupView) new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)//右边
                    .hasStatusBarShadow(true) //启用状态栏阴影
                    .asCustom(new CustomDrawerPopupView(this, spec_datas1, spec_datas3))
                    .show();
            popupView.addCall(new CustomDrawerPopupView.ConfirmListener() {
                @Override
                public void onSelected(String result) {
                    showToast(result);
                }
            });
        } else {
            popupView.show();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads MyApp.myCarInfo directly, which relies on the garage screen having set it before
        // returning RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == SELECTED_CAR) {
            llCart.setVisibility(View.VISIBLE);

            tvCarContent.setText(MyApp.myCarInfo.getModel());
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
        }
    }

    /**
     * Requests only when fewer than two categories are cached, so an empty or single-entry list is
     * fetched again; a failure shows a toast and does not open the drawer.
     */
    private void getCate() {
        if (spec_datas1 != null && spec_datas1.size() > 1) {
            showRight();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://www.api.shop-service.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String string) {
                MainCateBean dataBean = new Gson().fromJson(string, MainCateBean.class);

                spec_datas1 = dataBean.getData();
                showRight();
            }
        });
    }
}
