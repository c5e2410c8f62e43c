/*
 * Shows a paged, sortable list of goods, filtered by a category id or a search word taken from the
 * launching intent. getData posts the current page, sort rule and category list. The first
 * successful reply builds two adapters over one shared list: a two-column grid and a one-column
 * list. Later replies clear or extend that list in place. Pull-to-refresh resets page to 1 and
 * load-more advances it before calling getData, the sort options change sortRule and trigger a
 * refresh, and the cate button swaps between the grid and list views.
 */
package com.fennonia.lubeier.activity.newmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.NewGoodsBean;
import com.fennonia.lubeier.constant.MyApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGoodsListActivity extends BaseActivity implements View.OnClickListener {


    protected RecyclerView goodsList;
    protected SmartRefreshLayout ptrlList;
    protected RadioButton btnTab1;
    protected RadioButton btnTab2;
    protected ImageView btnCate;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected RadioButton btn4;
    protected RoundLinearLayout llType;
    protected RoundTextView btnSearch;
    protected ImageView btnBacks;
    /**
     * 1-based page number sent with every request. Page 1 replaces the list and higher pages
     * append to it. The refresh and load-more listeners change it, and onErrors steps it back.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_goods_list);
        initView();
        // initView must run first, because getData's callbacks use ptrlList and goodsList, which
        // are only assigned there.
        getData();
    }

    /**
     * Assigned from the first successful reply and afterwards only changed in place with clear and
     * addAll, never reassigned, because both adapters hold this same list object.
     */
    List<NewGoodsBean.DataBean> dataList;
    // grid-layout adapter and list-layout adapter, both backed by dataList
    RBaseAdapter<NewGoodsBean.DataBean> adapter;
    RBaseAdapter<NewGoodsBean.DataBean> adapter1;

    /**
     * Built from the intent's cateId extra; it stays an empty list rather than null when that
     * extra is missing, so the request still sends a list.
     */
    List<String> categoryIdList;

    public void getData() {
        // Only fills the list when it is empty, so later calls reuse the category already found.
        // With no cateId extra it is rebuilt on every call and stays empty.
        if (ObjectUtils.isEmpty(categoryIdList)) {
            categoryIdList = new ArrayList<>();
            String cateId = getIntent().getStringExtra("cateId");
            if (!ObjectUtils.isEmpty(cateId))
                categoryIdList.add(cateId);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("categoryIdList", categoryIdList);
        // Read from the intent on each call; it is null when the launching intent had no
        // searchWord extra.
        params.put("searchWord", getIntent().getStringExtra("searchWord"));
        params.put("page", page);
        params.put("sortRule", sortRule);
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.postJson(params, "https://www.api.shop.example/user/optGoods/queryGoodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int t, String msg) {
                // Both finishers are called because the callback cannot tell whether a refresh or
                // a load-more started the request.
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1)
                    page--;
                showToast(msg);
            }

            @Override
            public void onSuccess(String modelStr) {
                ptrlList.finishRefresh();
                NewGoodsBean bean = new Gson().fromJson(modelStr, NewGoodsBean.class);
                // adapter is null only before the first success, so this branch runs once. Every
                // later reply goes to the else branch and reuses dataList.
                if (adapter == null) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<NewGoodsBean.DataBean>(R.layout.item_new_goods1, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helpers, NewGoodsBean.DataBean bean) {
                            Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(goodsOptions).into((ImageView) helpers.getView(R.id.iv_goods1));
                            // The points label is hidden when getGoodsCashIntegrate is zero or
                            // less; for example 5 shows "+5积分" and 0 hides the view.
                            helpers.setGone(R.id.tv_type, bean.getGoodsCashIntegrate() <= 0);
                            helpers.setText(R.id.tv_type, "+" + bean.getGoodsCashIntegrate() + "积分");
                            helpers.setText(R.id.tv_title, bean.getName());
                            helpers.setText(R.id.tv_price, "¥" + bean.getMinimumPrice());
                            // tv_hot is visible only when getIsHyzl is exactly the string "1";
                            // TextUtils.equals returns false for null, so null hides it too.
                            helpers.setGone(R.id.tv_hot, !TextUtils.equals(bean.getIsHyzl(), "1"));
                            helpers.setText(R.id.tv_num, bean.getSales() + "人已付款");
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(NewGoodsListActivity.this, NewGoodsDetailActivity.class);
                        // position indexes the adapter's own list, which is dataList, so the id
                        // belongs to the tapped item in either layout.
                        intent.putExtra("goodsId", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    // List-row adapter over the same dataList. It uses a different item layout and
                    // image options and has no points label.
                    adapter1 = new RBaseAdapter<NewGoodsBean.DataBean>(R.layout.item_new_goods10, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helpers, NewGoodsBean.DataBean bean) {
                            Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(options).into((ImageView) helpers.getView(R.id.iv_goods1));
                            helpers.setText(R.id.tv_title, bean.getName());
                            helpers.setText(R.id.tv_price, "¥" + bean.getMinimumPrice());
                            helpers.setGone(R.id.tv_hot, !TextUtils.equals(bean.getIsHyzl(), "1"));
                            helpers.setText(R.id.tv_num, bean.getSales() + "人已付款");
                        }
                    };
                    adapter1.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(NewGoodsListActivity.this, NewGoodsDetailActivity.class);
                        intent.putExtra("goodsId", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    adapter.setEmptyView(getEmpeyViews(""));
                    adapter1.setEmptyView(getEmpeyViews(""));
                    // Attaches the adapter that matches isGrid, because the user may have toggled
                    // the layout before this first reply arrived.
                    goodsList.setAdapter(isGrid ? adapter : adapter1);
                } else {
                    // Page 1 means a refresh or a new sort, so old rows are dropped before the new
                    // page is appended. For example, page 3 simply adds its rows after pages 1 and
                    // 2.
                    if (page == 1)
                        dataList.clear();
                    // Both adapters hold this list, so both are told of the change and the one
                    // attached redraws.
                    dataList.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                }
                // fewer than 10 items means there is nothing more to load
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
            }
        });
    }

    /**
     * true pairs the two-column grid with adapter, and false pairs one column with adapter1. It
     * starts true, matching the two-span GridLayoutManager set in initView.
     */
    boolean isGrid = true;

    /**
     * Flips isGrid, then replaces both the layout manager and the adapter so the span count and
     * item layout stay matched. For example, from the grid, isGrid becomes false, giving 1 span
     * and adapter1.
     */
    private void setListType() {
        isGrid = !isGrid;
        goodsList.setLayoutManager(new GridLayoutManager(this, isGrid ? 2 : 1));
        goodsList.setAdapter(isGrid ? adapter : adapter1);
    }

    // sort rule sent to the server; null is the default order
    String sortRule = null;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_tab1) {
            // The first tab toggles the sort panel open or closed. setTab then updates the checked
            // tab only if the panel ended up closed.
            llType.setVisibility(llType.getVisibility() == View.VISIBLE ? View.GONE :
                    View.VISIBLE);
            setTab();
        } else if (view.getId() == R.id.btn_tab2) {
            llType.setVisibility(View.GONE);
            // The second tab sets sortRule "4" without opening the panel. autoRefresh fires the
            // refresh listener, which resets page to 1 before loading.
            sortRule = "4";
            ptrlList.autoRefresh();
        } else if (view.getId() == R.id.btn_cate) {
            setListType();
        } else if (view.getId() == R.id.btn_1) {
            // Each panel option stores its sortRule, reloads from page 1, closes the panel and
            // shows its own label on btnTab1.
            sortRule = null;
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("综合");
        } else if (view.getId() == R.id.btn_2) {
            sortRule = "1";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("拼团热销");
        } else if (view.getId() == R.id.btn_3) {
            sortRule = "2";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格升序");
        } else if (view.getId() == R.id.btn_4) {
            sortRule = "3";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格降序");
        } else if (view.getId() == R.id.ll_type) {
            llType.setVisibility(View.GONE);
            setTab();
        } else if (view.getId() == R.id.btn_search) {
            startActivity(NewSearchActivity.class);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    /**
     * Once the panel is closed, the checked tab follows sortRule: btnTab2 when it is "4", and
     * btnTab1 for any other value, including null. While the panel is open, nothing changes.
     */
    private void setTab() {
        if (llType.getVisibility() == View.GONE) {
            btnTab1.setChecked(!ObjectUtils.equals(sortRule, "4"));
            btnTab2.setChecked(ObjectUtils.equals(sortRule, "4"));
        }
    }


    private void initView() {
        btnTab1 = (RadioButton) findViewById(R.id.btn_tab1);
        btnTab1.setOnClickListener(this);
        btnTab2 = (RadioButton) findViewById(R.id.btn_tab2);
        btnTab2.setOnClickListener(this);
        btnCate = (ImageView) findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        ptrlList = (SmartRefreshLayout) findViewById(R.id.pull_layout);
        // Two spans to match the initial isGrid value of true.
        goodsList.setLayoutManager(new GridLayoutManager(this, 2));
        // Refresh always restarts at page 1, which makes getData's success path clear the old
        // rows.
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });
        // Load-more requests the next page. If it fails, onErrors decrements page so the same page
        // is asked for again.
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getData();
        });
        btn1 = (RadioButton) findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = (RadioButton) findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = (RadioButton) findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        btn4 = (RadioButton) findViewById(R.id.btn_4);
        btn4.setOnClickListener(this);
        llType = (RoundLinearLayout) findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        btnSearch = (RoundTextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }
}
