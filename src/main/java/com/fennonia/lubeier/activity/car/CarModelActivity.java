/*
 * Loads the car models beneath a chosen series and shows them grouped by year type, each group
 * holding a nested list of model names with the logo view hidden. The series' nextDepth and
 * parentId come from the starting intent. Tapping a model opens AddCarActivity directly with the
 * model, its year and the series, subBrand, logo and brand passed through from earlier screens. It
 * then asks the app's activity manager to remove the brand and series screens and finishes itself.
 */
package com.fennonia.lubeier.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.AddCarActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CarModelBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarModelActivity extends BaseActivity {

    protected ImageView ivBrandLogo;
    protected TextView tvBrandName;
    protected RecyclerView nameList;
    List<CarModelBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<CarModelBean.DataBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_car_year layout, which holds the logo, name and list views looked up
        // in initView.
        super.setContentView(R.layout.activity_car_year);
        actionbar.setCenterText("选择车型");
        initView();
        getData();
    }

    private void initView() {
        ivBrandLogo=findViewById(R.id.iv_brand_logo);
        tvBrandName=findViewById(R.id.tv_brand_name);
        nameList=findViewById(R.id.name_list);
        nameList.setLayoutManager(new GridLayoutManager(this, 1));
        // carName arrives as the brand name with the series name appended by CarYearActivity.
        tvBrandName.setText(getIntent().getStringExtra("carName"));

    }

    public void getData(){
        // Same endpoint as CarYearActivity; the nextDepth and parentId of the tapped series select
        // this deeper level.
        String url = "https://api.carapp.example/user/car/selectSubBrandsByParentId";
        Map<String,String> map = new HashMap<>();
        map.put("nextDepth",getIntent().getStringExtra("nextDepth"));
        map.put("parentId",getIntent().getStringExtra("parentId"));
        new InternetRequestUtils(this).post( map,url,new InternetRequestUtils.ApiResule(){
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String str) {
                CarModelBean bean=new Gson().fromJson(str,CarModelBean.class);
                // There is no empty check here: an empty list shows the empty view set on the
                // adapter below.
                dataList=bean.getData();
                adapter=new RBaseAdapter<CarModelBean.DataBean>(R.layout.item_brand_main,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CarModelBean.DataBean itemP) {
                        // Each group header shows a year type, and its inner list holds the models
                        // for that year.
                        helper.setText(R.id.tv_initials,itemP.getYeartype());
                        RecyclerView brandList=helper.getView(R.id.brand_list_two);
                        brandList.setLayoutManager(new GridLayoutManager(CarModelActivity.this, 1));
                        // The inner adapter lists this year's models; a new one is built each time
                        // a group row is bound.
                        RBaseAdapter<CarModelBean.DataBean.BrandFourDepthVODataListBean> adapter=new RBaseAdapter<CarModelBean.DataBean.BrandFourDepthVODataListBean>(R.layout.item_brand_two,itemP.getBrandFourDepthVODataList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, CarModelBean.DataBean.BrandFourDepthVODataListBean itemP) {
                                helper.setText(R.id.tv_brand_name,itemP.getName());
                                // Model rows show only a name, so the logo view is set to GONE.
                                helper.setGone(R.id.iv_brand_logo,true);
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Intent intent=new Intent(CarModelActivity.this,AddCarActivity.class);
                                // Model name and year come from this level; series, subBrand, logo
                                // and brand are copied unchanged from this screen's own extras.
                                intent.putExtra("model",itemP.getBrandFourDepthVODataList().get(position).getName());
                                intent.putExtra("year",itemP.getYeartype());
                                intent.putExtra("series",getIntent().getStringExtra("series"));
                                intent.putExtra("subBrand",getIntent().getStringExtra("subBrand"));
                                intent.putExtra("logo",getIntent().getStringExtra("logo"));
                                intent.putExtra("brand",getIntent().getStringExtra("brand"));
                                startActivity(intent);
                                // The earlier selection screens are removed through the app's
                                // activity manager, and this one finishes, so AddCarActivity is
                                // reached without them.
                                MyApp.getActivityManage().removeActivity(CarBrandActivity.class);
                                MyApp.getActivityManage().removeActivity(CarYearActivity.class);
                                finish();
                            }
                        });
                        CarModelActivity.this.adapter.setEmptyView(getEmpeyViews("暂无数据"));
                        brandList.setAdapter(adapter);
                    }
                };
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                nameList.setAdapter(adapter);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK reply to request 111 this only sets an OK result; unlike the other two screens
        // it does not finish.
        if (resultCode==RESULT_OK&&requestCode==111){
            Intent intent=new Intent();
            intent.putExtra("","");
            setResult(RESULT_OK,intent);
        }
    }
}
