/*
 * Lists the shops offered for one service near the user's stored location and area, and hands the
 * chosen shop back to the calling screen. getData posts the area code, coordinates and the
 * incoming serviceId, then rebinds the whole list from each response. A row's check button returns
 * that shop at once. Tapping the row instead opens StoreDetailActivity and remembers the row in
 * items, which onActivityResult returns if the detail screen answers RESULT_OK. showReason builds
 * a district picker from pca-code.json on first use, and each pick changes districtVal and reloads
 * the list.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CheckStoreBean;
import com.fennonia.lubeier.bean.CityListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CheckStoreActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnCity;
    protected RecyclerView cityList;
    protected RelativeLayout rlCity;
    protected RecyclerView storeList;

    RBaseAdapter<CheckStoreBean.DataBean> adapter;
    List<CheckStoreBean.DataBean> dataList;
    /**
     * Row last opened in the detail screen; onActivityResult reads it, and it is saved and
     * restored so it survives recreation of this screen.
     */
    CheckStoreBean.DataBean items;

    /**
     * cityJson holds the picker labels and jsonBean the matching entries in the same order, so a
     * picker position indexes both.
     */
    List<String> cityJson;
    /**
     * Stays null until showReason first builds the picker, so the JSON is parsed at most once per
     * instance.
     */
    String[] cityData;
    ArrayList<CityListBean.ChildrenBean.ChildrenXBean> jsonBean;
    /**
     * Sent as areaId until the user picks a district, which overwrites it.
     */
    String districtVal = "500103";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result can arrive, since the detail screen's answer may reach a
        // recreated instance.
        if (savedInstanceState != null) {
            items = new Gson().fromJson(savedInstanceState.getString("items"), CheckStoreBean.DataBean.class);
        }
        super.setContentView(R.layout.activity_check_store);
        actionbar.setCenterText("选择门店");
        actionbar.setRightText("地图选址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initView();
        getData();
    }

    private void initView() {

        storeList = (RecyclerView) findViewById(R.id.store_list);
        // A span count of 1 lays the shops out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        storeList.setLayoutManager(gridLayoutManager);

        cityList = (RecyclerView) findViewById(R.id.city_list);
        cityList.setOnClickListener(this);
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1);
        cityList.setLayoutManager(gridLayoutManager1);
        btnCity = (TextView) findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_city) {
            showReason();
        } else if (v.getId() == R.id.city_list) {
        }
    }

    /**
     * Each call builds a new adapter over the response data and sets it on the list, so a reload
     * after a district pick replaces the previous rows entirely.
     */
    private void getData() {
        Logger.e("serviceId11 = "+getIntent().getStringExtra("serviceId"));
        Map<String, Object> params = new HashMap<>();
        params.put("areaId", districtVal);
        // The longitude is read from the stored key "lng" but sent under "lon".
        params.put("lat", SharedUtils.getData(this, "lat"));
        params.put("lon", SharedUtils.getData(this, "lng"));
        params.put("serviceId", getIntent().getStringExtra("serviceId"));
        new InternetRequestUtils(this).postJson(params, "https://api.shop-service.example/user/shop/queryServiceShopList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String successMsg) {
                CheckStoreBean mResult;
                mResult = new Gson().fromJson(successMsg, CheckStoreBean.class);
                dataList = mResult.getData();
                // The adapter is built over dataList itself, so the click handler below reads the
                // same rows the adapter shows.
                adapter = new RBaseAdapter<CheckStoreBean.DataBean>(R.layout.item_check_store, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, CheckStoreBean.DataBean item) {
                        Glide.with(MyApp.getApplication())
                                .load(item.getFirstImg())
                                .apply(options)
                                .into((ImageView) holder.getView(R.id.iv_store));
                        holder.setText(R.id.tv_store_name, item.getName());
                        // Joins the two times with a dash, e.g. "09:00" and "18:00" show as
                        // "09:00-18:00".
                        holder.setText(R.id.tv_store_time, item.getOpeningTime() + "-" + item.getEndingTime());
                        holder.setText(R.id.tv_store_address, item.getAddressFullName());
                        holder.setText(R.id.tv_store_round, item.getDistance());
                        // Bound again every time a row view is reused, so the button always
                        // reports the shop currently shown in that row.
                        holder.getView(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("shopId", item.getId());
                                intent.putExtra("name", item.getName());
                                intent.putExtra("img", item.getFirstImg());
                                intent.putExtra("address", item.getAddress());
                                intent.putExtra("shopCity", item.getAddressFullName());
                                intent.putExtra("distance", item.getDistance());
                                // This path returns the keys name, img, address and distance,
                                // while the detail path in onActivityResult uses shopName,
                                // shopAddress and type, so callers read different extras depending
                                // on which path was taken.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intent intent = new Intent(CheckStoreActivity.this, StoreDetailActivity.class);
                        intent.putExtra("shopId", dataList.get(position).getId());
                        startActivityForResult(intent, 111);
                        // Assigned before the result comes back, because results are delivered
                        // only after the detail screen closes.
                        items = dataList.get(position);
                    }
                });
                // Shown in place of rows when the response holds no shops.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                storeList.setAdapter(adapter);
            }
        });

    }

    /**
     * The scan stops at the first top-level entry coded "50", whether or not it yields entries.
     * Only the children of that entry's first child, and only when that child is coded "5001",
     * become picker items; otherwise the picker is empty.
     */
    private void showReason() {
        if (cityData == null) {
            String JsonData = new GetJsonDataUtil().getJson(CheckStoreActivity.this, "pca-code.json");
            jsonBean = new ArrayList<>();
            cityJson = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(JsonData);
                Gson gson = new Gson();
                CityListBean cityList;
                for (int i = 0; i < jsonArray.length(); i++) {
                    cityList = gson.fromJson(jsonArray.optJSONObject(i).toString(), CityListBean.class);
                    Logger.e("entityC" + cityList.getCode());
                    if (cityList.getCode().equals("50")) {
                        if (cityList.getChildren().size() > 0) {
                            Logger.e("entityCC" + cityList.getChildren().get(0).getCode());
                            if (cityList.getChildren().get(0).getCode().equals("5001")) {
                                for (int j = 0; j < cityList.getChildren().get(0).getChildren().size(); j++) {
                                    jsonBean.add(cityList.getChildren().get(0).getChildren().get(j));
                                    cityJson.add(cityList.getChildren().get(0).getChildren().get(j).getName());
                                }
                            }
                        }
                        break;
                    }
                }
                // Copied into an array because asBottomList takes a String array.
                cityData = new String[cityJson.size()];
                cityJson.toArray(cityData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new XPopup.Builder(CheckStoreActivity.this)
                .maxHeight(NumberProgressBar.dip2px(CheckStoreActivity.this, 300))
                .asBottomList("请选择城市", cityData,
                        new OnSelectListener() {
                            public void onSelect(int position, String text) {
                                // The position indexes jsonBean because both lists were filled
                                // together in the same order.
                                btnCity.setText(jsonBean.get(position).getName());
                                districtVal = jsonBean.get(position).getCode();
                                getData();
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen is started with request code 111, so other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Intent intent = new Intent();
            intent.putExtra("shopId", items.getId());
            intent.putExtra("shopName", items.getName());
            intent.putExtra("shopAddress", items.getAddress());
            intent.putExtra("shopCity", items.getAddressFullName());
            intent.putExtra("type", "2");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialized with Gson to match the fromJson call in onCreate.
        outState.putString("items", new Gson().toJson(items));
    }

}
