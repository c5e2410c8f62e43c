/*
 * Three-step picker that walks the tree parsed from pca-code.json: first the top-level entries,
 * then the getCity list of the chosen one, then the getArea list of the chosen city. The type
 * field tracks the step, and pPos and cPos hold the earlier picks. Each pick rebuilds the labels
 * and the adapter through initCity. At the last step the three names joined together and the
 * chosen area code are either forwarded to AddAddressActivity, when the launching intent's type
 * extra is "new", or returned as the result, and the screen then closes.
 */
package com.fennonia.lubeier.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CityListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckCityActivity extends BaseActivity {

    protected TextView tvPName;
    protected TextView tvCName;
    protected RecyclerView cityList;

    /**
     * Whole parsed tree, kept so the later steps can index into it by pPos and cPos.
     */
    ArrayList<CityListBean> jsonBean;
    RBaseAdapter<String> adapter;
    List<String> cData;
    /**
     * Current step, from 0 to 2; the code only ever increases it, so there is no going back a
     * level.
     */
    int type = 0;
    int pPos = 0;
    int cPos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_city);
        actionbar.setCenterText("收货地址");
        initView();
        getData();
    }

    private void initView() {
        tvPName = (TextView) findViewById(R.id.tv_p_name);
        tvCName = (TextView) findViewById(R.id.tv_c_name);
        cityList = (RecyclerView) findViewById(R.id.city_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        cityList.setLayoutManager(gridLayoutManager);
    }

    /**
     * Parsed once at startup. If parsing throws partway, the entries read so far remain and the
     * error is only printed.
     */
    private void getData() {
        String JsonData = new GetJsonDataUtil().getJson(CheckCityActivity.this, "pca-code.json");
        jsonBean = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonData);
            Gson gson = new Gson();
            CityListBean cityList;
            for (int i = 0; i < jsonArray.length(); i++) {
                cityList = gson.fromJson(jsonArray.optJSONObject(i).toString(), CityListBean.class);
                jsonBean.add(cityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCity();
    }

    /**
     * Builds the labels for the level given by type. For example, with type 1 and pPos 3 it lists
     * the city names of the fourth top-level entry.
     */
    private void initCity() {
        cData = new ArrayList<>();
        if(type == 0){
            for (int i = 0; i < jsonBean.size(); i++) {
                cData.add(jsonBean.get(i).getName());
            }
        }else if(type == 1){
            for (int i = 0; i < jsonBean.get(pPos).getCity().size(); i++) {
                cData.add(jsonBean.get(pPos).getCity().get(i).getName());
            }
        }else if(type == 2){
            for (int i = 0; i < jsonBean.get(pPos).getCity().get(cPos).getArea().size(); i++) {
                cData.add(jsonBean.get(pPos).getCity().get(cPos).getArea().get(i).getName());
            }
        }
        // A new adapter for each level replaces the previous one on the list.
        adapter = new RBaseAdapter<String>(R.layout.item_city1, cData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_city_name,item);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // type0 一级城市
               if(type == 0){
                   pPos = position;
                   tvPName.setText(cData.get(position));
                   tvPName.setVisibility(View.VISIBLE);
                   // Advancing type before initCity makes the rebuild show the next level down.
                   type ++;
                   initCity();
               }else if(type == 1){
                   cPos = position;
                   tvCName.setText(cData.get(position));
                   tvCName.setVisibility(View.VISIBLE);
                   type ++;
                   initCity();
               }else{
                   // Requires the launching intent to carry a type extra; only the value "new"
                   // takes this branch.
                   if(getIntent().getStringExtra("type").equals("new")){
                       Intent intent1 = new Intent(CheckCityActivity.this, AddAddressActivity.class);
                       // The names are concatenated without separators, e.g. "A", "B" and "C" give
                       // "ABC".
                       intent1.putExtra("city",tvPName.getText().toString() + tvCName.getText().toString() + cData.get(position));
                       // The position also indexes getArea, because cData was filled from that
                       // same list in order.
                       intent1.putExtra("areaId",jsonBean.get(pPos).getCity().get(cPos).getArea().get(position).getCode());
                       intent1.putExtra("addressId",getIntent().getStringExtra("addressId"));
                       startActivity(intent1);
                   }else{
                       Intent intent = new Intent();
                       intent.putExtra("city",tvPName.getText().toString() + tvCName.getText().toString() + cData.get(position));
                       intent.putExtra("areaId",jsonBean.get(pPos).getCity().get(cPos).getArea().get(position).getCode());
                       setResult(RESULT_OK,intent);
                   }
                   // Runs in both branches, so this screen closes after a final pick either way.
                   finish();
               }
            }
        });
        adapter.setEmptyView(getEmpeyViews("暂无数据"));
        cityList.setAdapter(adapter);
    }

}
