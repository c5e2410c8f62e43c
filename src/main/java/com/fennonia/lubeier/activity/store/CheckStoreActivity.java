/*
 * Lets the user pick a service shop and returns it to the caller as an activity result. On
 * creation it posts the current area code, the stored coordinates and the serviceId extra to the
 * shop-list endpoint, then builds a list adapter from the parsed response. Choosing a district
 * from a bottom list changes the area code and reloads the list. A shop can be returned directly
 * through its check button, or opened in StoreDetailActivity first; in that case the tapped row is
 * kept in items and sent back when that screen returns RESULT_OK. items is saved as JSON across
 * instance-state restores, so the forwarded result still has its data after recreation.
 */
package com.fennonia.lubeier.activity.store;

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
    /**
     * Replaced on every successful load, and row clicks index into it by adapter position, so it
     * must stay the list the adapter was built with.
     */
    List<CheckStoreBean.DataBean> dataList;
    RBaseAdapter<CheckStoreBean.DataBean> adapter;

    String[] cityData;//城市数据
    /**
     * jsonBean and cityJson are filled in the same loop, so index i in jsonBean, cityJson and
     * cityData describes the same area; the select callback relies on that.
     */
    ArrayList<CityListBean.CityBean.AreaBean> jsonBean;
    List<String> cityJson;
    /**
     * Sent as areaId on each load and replaced by the chosen area's code in the bottom list.
     */
    String districtVal = "500103";//默认区域
    /**
     * The row last tapped to open the detail screen; onActivityResult reads it to build the
     * result, and it is saved and restored as JSON.
     */
    CheckStoreBean.DataBean items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the layout is set, so a detail-screen result that arrives after
        // recreation still finds the row; with no saved state, items stays null until a row is
        // tapped.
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
        // initView must run first, because getData's callback sets the adapter on storeList, which
        // initView looks up.
        initView();
        getData();

    }

    private void initView() {

        storeList = findViewById(R.id.store_list);
        // A one-column grid lays the rows out as a vertical list.
        storeList.setLayoutManager(new GridLayoutManager(this,1));
        cityList = findViewById(R.id.city_list);
        cityList.setOnClickListener(this);
        rlCity = findViewById(R.id.rl_city);
        cityList.setLayoutManager(new GridLayoutManager(this,1));
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_city){
            showReason();
        }else {

        }

    }

    /**
     * Each call builds a new adapter from the response and replaces the one on storeList, so a
     * district change shows only the new results.
     */
    private void getData() {
        Logger.e("serviceId11 = "+getIntent().getStringExtra("serviceId"));
        Map<String ,Object> params =new HashMap<>();
        params.put("areaId", districtVal);//区域编码
        // Coordinates are read from shared preferences under lat and lng and sent as lat and lon.
        params.put("lat", SharedUtils.getData(this,"lat"));
        params.put("lon", SharedUtils.getData(this,"lng"));
        params.put("serviceId", getIntent().getStringExtra("serviceId"));


        InternetRequestUtils internetrequestutils = new InternetRequestUtils(this);
        internetrequestutils.postJson(params, "https://www.api.app-backend.example/user/shop/queryServiceShopList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }


            @Override
            public void onSuccess(String result) {
                Gson gson =new Gson();
                CheckStoreBean bean = gson.fromJson(result, CheckStoreBean.class);
                // The response's data list is used as-is as the adapter's backing list.
                dataList = bean.getData();
                adapter =new RBaseAdapter<CheckStoreBean.DataBean>(R.layout.item_check_store,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CheckStoreBean.DataBean item) {
                        Glide.with(MyApp.getApplication())
                                .load(item.getFirstImg())
                                .apply(options)
                                .into((ImageView)helper.getView(R.id.iv_store));
                        helper.setText(R.id.tv_store_name,item.getName());
                        // For example, opening 09:00 and ending 18:00 show as 09:00-18:00.
                        helper.setText(R.id.tv_store_time,item.getOpeningTime()+"-"+item.getEndingTime());
                        helper.setText(R.id.tv_store_address,item.getAddressFullName());
                        helper.setText(R.id.tv_store_round,item.getDistance());
                        // The check button returns this row at once and sets no type extra, unlike
                        // the result forwarded from the detail screen.
                        helper.getView(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent =new Intent();
                                intent.putExtra("shopId",item.getId());
                                intent.putExtra("name",item.getName());
                                intent.putExtra("img",item.getFirstImg());
                                intent.putExtra("address",item.getAddress());
                                intent.putExtra("shopCity",item.getAddressFullName());
                                intent.putExtra("distance",item.getDistance());
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });

                    }
                };
                // Tapping elsewhere on the row opens the detail screen with request code 111,
                // which onActivityResult matches.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intent intent =new Intent(CheckStoreActivity.this,StoreDetailActivity.class);
                        intent.putExtra("shopId",dataList.get(position).getId());
                        startActivityForResult(intent,111);
                        // Setting this after starting the detail screen is fine, since it is read
                        // only when that screen's result arrives.
                        items = dataList.get(position);
                    }
                });
                // Shown when the response's data list is empty.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                storeList.setAdapter(adapter);

            }
        });
    }

    /**
     * The area list is parsed only on a call where cityData is still null; later calls reuse the
     * arrays.
     */
    private void showReason() {

        if (cityData == null){

            //解析json数据
            String json = new GetJsonDataUtil().getJson(this, "pca-code.json");

            jsonBean = new ArrayList<>();

            cityJson = new ArrayList<>();

            try {

                // The asset is a JSON array of provinces, each with a city list whose entries hold
                // area lists.
                JSONArray jsonAarry =new JSONArray(json);

                Gson gson =new Gson();
                for (int i = 0; i < jsonAarry.length(); i++) {

                    CityListBean entityC = gson.fromJson(jsonAarry.optJSONObject(i).toString(), CityListBean.class);
                    Logger.e("entityC"+entityC.getCode());
                    // Only the province with code "500000" is used; the loop breaks after it whether
                    // or not its areas were added.
                    if (entityC.getCode().equals("500000")){

                        if (entityC.getCity().size() > 0){

                            // only the first city of the province is checked
                            Logger.e("entityCC"+entityC.getCity().get(0).getCode());
                            // Areas are taken only when that first city's code is "500100";
                            // otherwise the list stays empty.
                            if (entityC.getCity().get(0).getCode().equals("500100")){

                                for (int k = 0; k < entityC.getCity().get(0).getArea().size(); k++) {

                                    jsonBean.add(entityC.getCity().get(0).getArea().get(k));
                                    cityJson.add(entityC.getCity().get(0).getArea().get(k).getName());

                                }

                            }

                        }

                        break;

                    }
                }

                // The array holds the area names in the same order as jsonBean.
                String[] ss = new String[cityJson.size()];
                cityData = cityJson.toArray(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The popup height is capped at 300dp converted to pixels.
        new XPopup.Builder(this)
                .maxHeight(NumberProgressBar.dip2px(this,300))
                .asBottomList("请选择城市", cityData,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {

                                // position indexes jsonBean in the same order as cityData, so the
                                // name shown and the code sent belong to the same area.
                                btnCity.setText(jsonBean.get(position).getName());
                                districtVal = jsonBean.get(position).getCode();
                                // Reloads the shop list for the chosen area.
                                getData();
                            }
                        })
                .show();


    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a JSON string, since the bundle holds the bean only in that form here.
        outState.putString("items", new Gson().toJson(items));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's result is forwarded with the same keys as the direct pick.
        if (resultCode == RESULT_OK && requestCode == 111){
            Intent intent =new Intent();
            intent.putExtra("shopId",items.getId());
            intent.putExtra("name",items.getName());
            intent.putExtra("img",items.getFirstImg());
            intent.putExtra("address",items.getAddress());
            intent.putExtra("shopCity",items.getAddressFullName());
            intent.putExtra("distance",items.getDistance());
            // Only this path sets type, to 2; the direct pick in the adapter leaves it unset.
            intent.putExtra("type","2");
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
