/*
 * Shows a paged list of discounted gas stations, with a drop-down filter bar for search radius,
 * fuel grade, sort order and station brand. onCreate builds the views and the fixed tag lists,
 * then starts the first station request and the brand request, which run side by side. The fields
 * gslNo, sort, round and gasTypeList hold the current filter, and getData reads them each time it
 * builds a request. Each filter tag or button writes its value into those fields, hides the llTag
 * overlay, clears the header checkboxes through setCheck and calls autoRefresh. autoRefresh goes
 * through onRefresh, which resets page to 1, so getData rebuilds the adapter from scratch.
 * Load-more raises page and appends the next ten rows to the same adapter.
 */
package com.fennonia.lubeier.activity.gsl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GslListBean;
import com.fennonia.lubeier.bean.OilBrandBean;
import com.fennonia.lubeier.constant.MyApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself: initView registers this activity as the click listener for the four
 * filter headers, the overlay backdrop, the three sort buttons and the all, cancel and confirm
 * buttons.
 */
public class GslListActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnCancel;
    protected RecyclerView brandTag;
    private static final String Apis = "https://test-mcs.czb365.com/services/v3/gas/queryGasInfoListOilNoNew";
    /**
     * Endpoint used only by getToken.
     */
    private static final String ApisToken = "https://test-mcs.czb365.com/services/v3/begin/getSecretCode";
    protected RecyclerView gslList;
    protected TagFlowLayout gasTag;
    protected TagFlowLayout dieTag;
    protected TagFlowLayout natTag;
    protected LinearLayout llTag;
    protected CheckBox btnRound;
    protected CheckBox btnQy;
    protected CheckBox btnSort;
    protected CheckBox btnBrand;
    protected LinearLayout llRound;
    protected LinearLayout llQy;
    protected LinearLayout llSort;
    protected LinearLayout llBrand;
    protected SmartRefreshLayout refreshLayout;
    protected RadioButton btnSort1;
    protected RadioButton btnSort2;
    protected RadioButton btnSort3;
    protected CheckBox btnAll;
    protected TagFlowLayout roundTag;
    protected RoundTextView btnConfirm;
    /**
     * Built in getBrand's success callback, so it stays null until the brand request returns.
     */
    private RBaseAdapter<OilBrandBean.DataBean> brandAdapter;
    /**
     * Grade labels for the petrol, diesel, gas and radius tag groups; initTag fills all four only
     * while gasData is still null.
     */
    List<String> gasData;
    List<String> dieNoData;
    List<String> natNoData;
    List<String> roundData;
    /**
     * Brand rows from the server; the brand adapter and its click handler both index into this
     * list by position.
     */
    List<OilBrandBean.DataBean> brandNoData;
    /**
     * One-based page number sent with every station request; onRefresh resets it to 1 and
     * load-more raises it.
     */
    int page = 1;
    /**
     * Rows shown for the current filter; replaced on every page-1 response and read by the row
     * click handler.
     */
    List<GslListBean.DataBean> dataList;
    /**
     * Recreated on every page-1 response, so it is null until the first success; onLoadMore falls
     * back to page 1 while it is null.
     */
    RBaseAdapter<GslListBean.DataBean> adapter;
    private TagAdapter<String> gasAdapter;
    private TagAdapter<String> dieAdapter;
    private TagAdapter<String> natAdapter;
    private TagAdapter<String> roundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_gsl_list);
        actionbar.setCenterText("折扣加油");
        // initView must run first: the tag listeners set up in initTag and the request built in
        // getData use btnQy, llTag, btnAll and refreshLayout.
        initView();
        initTag();
        // The dialog is closed only by getData's callbacks; getBrand does not touch it.
        showProgressDialog();
        getData();
        // Both requests start together, so the first station request is built while gasTypeList is
        // still empty and sends no brand filter.
        getBrand();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        gslList = findViewById(R.id.gsl_list);
        // A one-column grid, so stations appear as a plain vertical list.
        gslList.setLayoutManager(new GridLayoutManager(this, 1));
        gasTag = findViewById(R.id.gas_tag);
        dieTag = findViewById(R.id.die_tag);
        natTag = findViewById(R.id.nat_tag);
        llTag = findViewById(R.id.ll_tag);
        llTag.setOnClickListener(this);
        btnRound = findViewById(R.id.btn_round);
        btnRound.setOnClickListener(this);
        btnQy = findViewById(R.id.btn_qy);
        btnQy.setOnClickListener(this);
        btnSort = findViewById(R.id.btn_sort);
        btnSort.setOnClickListener(this);
        btnBrand = findViewById(R.id.btn_brand);
        btnBrand.setOnClickListener(this);
        roundTag = findViewById(R.id.round_tag);
        llRound = findViewById(R.id.ll_round);
        llQy = findViewById(R.id.ll_qy);
        llSort = findViewById(R.id.ll_sort);
        brandTag = findViewById(R.id.brand_tag);
        llBrand = findViewById(R.id.ll_brand);
        btnSort1 = findViewById(R.id.btn_sort1);
        btnSort1.setOnClickListener(this);
        btnSort2 = findViewById(R.id.btn_sort2);
        btnSort2.setOnClickListener(this);
        btnSort3 = findViewById(R.id.btn_sort3);
        btnSort3.setOnClickListener(this);
        btnAll = findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Brands are laid out four to a row.
        brandTag.setLayoutManager(new GridLayoutManager(this, 4));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load-more may have been turned off by a short last page; a fresh query turns it
                // back on before page 1 is requested again.
                refreshLayout.setEnableLoadMore(true);
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is bumped before the request and rolled back if it fails; with
                // no list shown yet, page 1 is requested instead.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });
    }

    /**
     * 获取token
     */
    private void getToken() {
        Map<String, String> params = new HashMap<>();
        // Request parameters for the secret-code call; phone comes from the value saved in
        // SharedUtils.
        params.put("platformId", "YOUR_PLATFORM_ID");
        params.put("app_key", "YOUR_APP_KEY");
        params.put("phone", SharedUtils.getData(this, "phone"));
        // Sends the form to ApisToken; on success it parses the body and then calls getData.
        new InternetRequestUtils(this).postTy(params, ApisToken, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    json.getString("result");
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("distance", round);
        // The brand filter is sent as null when "all" is checked or no brand is picked, and as the
        // list of selected brand types otherwise.
        params.put("gasTypeList", (btnAll.isChecked() || ObjectUtils.isEmpty(gasTypeList)) ? null : gasTypeList);
        // Location comes from the values stored under "lat" and "lng".
        params.put("lat", SharedUtils.getData(this, "lat"));
        params.put("lon", SharedUtils.getData(this, "lng"));
        // Fuel code with the "#" removed, e.g. the "95#" tag gives "95"; the default is "92".
        params.put("oilNo", gslNo);
        params.put("page", String.valueOf(page));
        params.put("phone", SharedUtils.getData(this, "phone"));
        // Page size 10; the success handler compares the returned count with this number to decide
        // whether more pages exist.
        params.put("size", "10");
        params.put("sort", sort);
        new InternetRequestUtils(this).postJson(params, "https://api.oilbackend.example/oil/getOilStations", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // The dialog and both refresh spinners are always stopped, so a failed request
                // does not leave the list stuck loading.
                closeProgressDialog();
                showToast(msg);
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The whole body is mapped to GslListBean; rows are read from its data list.
                GslListBean bean = new Gson().fromJson(result, GslListBean.class);
                // Page 1 means a new query, so a fresh adapter replaces the old one rather than
                // appending to it.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<GslListBean.DataBean>(R.layout.item_gsl, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, GslListBean.DataBean item) {
                            // Logo loads through Glide with the application context and the
                            // options provided by the base class.
                            Glide.with(MyApp.getApplication()).load(item.getGasLogoSmall()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                            helper.setText(R.id.tv_name, item.getGasName());
                            helper.setText(R.id.tv_address, item.getGasAddress());
                            helper.setText(R.id.tv_distance, item.getDistance() + "km");
                            helper.setText(R.id.tv_tag, item.getOilName());
                            helper.setText(R.id.tv_price1, "¥" + item.getPriceYfq());
                            helper.setText(R.id.tv_price2, "¥" + item.getPriceOfficial());
                            TextView v2 = helper.getView(R.id.tv_price2);
                            // Strikes through the official price so it reads as the old price
                            // beside the discounted one.
                            v2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            Intent intent = new Intent(GslListActivity.this, GslDetailActivity.class);
                            // The detail screen receives the whole row as JSON, plus its gasId and
                            // its distance with "km" added, read from dataList by the tapped
                            // position.
                            intent.putExtra("data", new Gson().toJson(dataList.get(position)));
                            intent.putExtra("gasId", dataList.get(position).getGasId());
                            intent.putExtra("distance", dataList.get(position).getDistance() + "km");
                            startActivity(intent);
                        }
                    });
                    // Shown when a page-1 response has no rows.
                    adapter.setEmptyView(getEmpeyViews("暂无数据"));
                    gslList.setAdapter(adapter);
                } else {
                    // Later pages are appended to the adapter built by the page-1 response.
                    adapter.addData(bean.getData());
                }
                // Load-more stays on only for a full page: 10 rows keep it on, while 7 rows or an
                // empty list turn it off, since the next page would be empty.
                refreshLayout.setEnableLoadMore(!(ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10));
            }
        });
    }

    /**
     * Selected brand types, shared by getData, the brand adapter and the brand click handler;
     * getBrand fills it with every brand, so all brands start selected.
     */
    List<String> gasTypeList = new ArrayList<>();

    /**
     * 获取品牌数据
     */
    private void getBrand() {
        // The brand list request sends no parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        new InternetRequestUtils(this).post(params, "https://api.oilbackend.example/oil/getOilBrands", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                OilBrandBean bean = new Gson().fromJson(result, OilBrandBean.class);
                brandNoData = bean.getData();
                // Adds every brand type to the selection once the brands arrive, matching the
                // start-up state in which no brand filter is sent.
                for (int j = 0; j < brandNoData.size(); j++) {
                    gasTypeList.add(brandNoData.get(j).getGasBrandType());
                }
                brandAdapter = new RBaseAdapter<OilBrandBean.DataBean>(R.layout.item_brand, brandNoData) {
                    @Override
                    protected void convert(BaseViewHolder helper, OilBrandBean.DataBean item) {
                        helper.setText(R.id.tv_content, item.getGasBrandName());
                        // A brand is drawn as selected (red background and price colour) exactly
                        // when its type is in gasTypeList; the text colour uses the same test.
                        helper.setBackgroundResource(R.id.tv_content, gasTypeList.contains(item.getGasBrandType()) ? R.drawable.checked_bg_red : R.drawable.no_bg_red);
                        helper.setTextColorRes(R.id.tv_content, gasTypeList.contains(item.getGasBrandType()) ? R.color.price_color : R.color.color_58);
                    }
                };
                brandAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Tapping a brand toggles its type in or out of the selection and redraws
                        // the grid; no request is sent until confirm or "all" is tapped.
                        if (gasTypeList.contains(brandNoData.get(position).getGasBrandType())) {
                            gasTypeList.remove(brandNoData.get(position).getGasBrandType());
                        } else {
                            gasTypeList.add(brandNoData.get(position).getGasBrandType());
                        }
                        brandAdapter.notifyDataSetChanged();
                        // "All" is checked only when every brand is selected, e.g. 5 brands with 5
                        // selected; removing one unchecks it.
                        btnAll.setChecked(brandNoData.size() == gasTypeList.size());
                    }
                });
                brandTag.setAdapter(brandAdapter);
            }
        });
    }

    /**
     * 初始化标签
     */
    private void initTag() {
        // The labels are built only once, so calling initTag again would rebuild the adapters
        // without duplicating the labels.
        if (gasData == null) {
            gasData = new ArrayList<>();
            gasData.add("90#");
            gasData.add("92#");
            gasData.add("95#");
            gasData.add("98#");
            gasData.add("101#");
            dieNoData = new ArrayList<>();
            dieNoData.add("-40#");
            dieNoData.add("-35#");
            dieNoData.add("-30#");
            dieNoData.add("-20#");
            dieNoData.add("-10#");
            dieNoData.add("0#");
            natNoData = new ArrayList<>();
            natNoData.add("CNG");
            natNoData.add("LNG");
            roundData = new ArrayList<>();
            roundData.add("5km以内");
            roundData.add("10km以内");
            roundData.add("15km以内");
            roundData.add("20km以内");
            roundData.add("50km以内");
        }
        gasAdapter = new TagAdapter<String>(gasData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslListActivity.this).inflate(R.layout.item_flow1, gasTag, false);
                tv.setText(s);
                return tv;
            }
        };
        // Preselects index 1, "92#", matching the default gslNo.
        gasAdapter.setSelectedList(1);
        gasTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                btnQy.setText(gasData.get(position));
                // Each grade tag stores its label without "#" as the fuel code, e.g. "-10#" gives
                // "-10".
                gslNo = gasData.get(position).replace("#", "");
                llTag.setVisibility(View.GONE);
                Set<Integer> hs = new HashSet<>();
                // Only one fuel grade can be active, so picking petrol clears the diesel and gas
                // tag selections; the other two groups do the same for their siblings.
                dieAdapter.setSelectedList(hs);
                natAdapter.setSelectedList(hs);
                setCheck();
                // autoRefresh triggers onRefresh, which resets page to 1 and calls getData with
                // the new filter.
                refreshLayout.autoRefresh();
                return false;
            }
        });
        gasTag.setAdapter(gasAdapter);
        dieAdapter = new TagAdapter<String>(dieNoData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslListActivity.this).inflate(R.layout.item_flow1, gasTag, false);
                tv.setText(s);
                return tv;
            }
        };
        dieTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                btnQy.setText(dieNoData.get(position));
                gslNo = dieNoData.get(position).replace("#", "");
                llTag.setVisibility(View.GONE);
                Set<Integer> hs = new HashSet<>();
                gasAdapter.setSelectedList(hs);
                natAdapter.setSelectedList(hs);
                setCheck();
                refreshLayout.autoRefresh();
                return false;
            }
        });
        dieTag.setAdapter(dieAdapter);
        natAdapter = new TagAdapter<String>(natNoData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslListActivity.this).inflate(R.layout.item_flow1, gasTag, false);
                tv.setText(s);
                return tv;
            }
        };
        natTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                btnQy.setText(natNoData.get(position));
                // Gas tags use fixed codes rather than their labels: CNG at position 0 sends "15"
                // and LNG at position 1 sends "16".
                if (position == 0) {
                    gslNo = "15";
                } else if (position == 1) {
                    gslNo = "16";
                }
                llTag.setVisibility(View.GONE);
                Set<Integer> hs = new HashSet<>();
                gasAdapter.setSelectedList(hs);
                dieAdapter.setSelectedList(hs);
                setCheck();
                refreshLayout.autoRefresh();
                return false;
            }
        });
        natTag.setAdapter(natAdapter);
        roundAdapter = new TagAdapter<String>(roundData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslListActivity.this).inflate(R.layout.item_flow1, gasTag, false);
                tv.setText(s);
                return tv;
            }
        };
        // Preselects index 4, "50km以内", matching the default round of "50".
        roundAdapter.setSelectedList(4);
        roundTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                btnRound.setText(roundData.get(position));
                // Strips the "km以内" suffix to get the radius, e.g. "10km以内" becomes "10".
                round = roundData.get(position).replace("km以内", "");
                llTag.setVisibility(View.GONE);
                setCheck();
                refreshLayout.autoRefresh();
                return false;
            }
        });
        roundTag.setAdapter(roundAdapter);
    }

    /**
     * Default filter state, read by getData: fuel "92", sort "1" (the btnSort2 option) and radius
     * "50".
     */
    String gslNo = "92";
    String sort = "1";
    String round = "50";

    /**
     * Each header button opens its own panel in the llTag overlay and hides the other three;
     * tapping the same header again while its panel is open closes the overlay. Other header
     * checkboxes are unchecked so only one appears active.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_round) {
            btnQy.setChecked(false);
            btnBrand.setChecked(false);
            btnSort.setChecked(false);
            // The overlay counts as open on this panel only when llTag and llRound are both
            // visible; otherwise the overlay is shown with only the round panel.
            if (llTag.getVisibility() == View.VISIBLE && llRound.getVisibility() == View.VISIBLE) {
                llTag.setVisibility(View.GONE);
                setCheck();
            } else {
                llTag.setVisibility(View.VISIBLE);
                llRound.setVisibility(View.VISIBLE);
                llBrand.setVisibility(View.GONE);
                llSort.setVisibility(View.GONE);
                llQy.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_qy) {
            btnRound.setChecked(false);
            btnBrand.setChecked(false);
            btnSort.setChecked(false);
            if (llTag.getVisibility() == View.VISIBLE && llQy.getVisibility() == View.VISIBLE) {
                llTag.setVisibility(View.GONE);
                setCheck();
            } else {
                llTag.setVisibility(View.VISIBLE);
                llQy.setVisibility(View.VISIBLE);
                llBrand.setVisibility(View.GONE);
                llSort.setVisibility(View.GONE);
                llRound.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_sort) {
            btnRound.setChecked(false);
            btnQy.setChecked(false);
            btnBrand.setChecked(false);
            if (llTag.getVisibility() == View.VISIBLE && llSort.getVisibility() == View.VISIBLE) {
                llTag.setVisibility(View.GONE);
                setCheck();
            } else {
                llTag.setVisibility(View.VISIBLE);
                llSort.setVisibility(View.VISIBLE);
                llBrand.setVisibility(View.GONE);
                llRound.setVisibility(View.GONE);
                llQy.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_brand) {
            btnRound.setChecked(false);
            btnQy.setChecked(false);
            btnSort.setChecked(false);
            if (llTag.getVisibility() == View.VISIBLE && llBrand.getVisibility() == View.VISIBLE) {
                llTag.setVisibility(View.GONE);
                setCheck();
            } else {
                llTag.setVisibility(View.VISIBLE);
                llBrand.setVisibility(View.VISIBLE);
                llRound.setVisibility(View.GONE);
                llSort.setVisibility(View.GONE);
                llQy.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.ll_tag) {
            llTag.setVisibility(View.GONE);
            setCheck();
        } else if (v.getId() == R.id.btn_sort1) {
            // The three sort buttons set sort to "0", "1" or "2", relabel the sort header and
            // start a new query.
            sort = "0";
            llTag.setVisibility(View.GONE);
            btnSort.setText("智能排序");
            setCheck();
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.btn_sort2) {
            sort = "1";
            llTag.setVisibility(View.GONE);
            btnSort.setText("距离优先");
            setCheck();
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.btn_sort3) {
            sort = "2";
            llTag.setVisibility(View.GONE);
            btnSort.setText("价格优先");
            setCheck();
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.btn_all) {
            llTag.setVisibility(View.GONE);
            setCheck();
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.btn_cancel) {
            llTag.setVisibility(View.GONE);
            setCheck();
        } else if (v.getId() == R.id.btn_confirm) {
            llTag.setVisibility(View.GONE);
            setCheck();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 清空筛选框选中
     */
    private void setCheck() {
        btnRound.setChecked(false);
        btnQy.setChecked(false);
        btnBrand.setChecked(false);
        btnSort.setChecked(false);
    }
}
