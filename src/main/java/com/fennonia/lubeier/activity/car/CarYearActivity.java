/*
 * Loads the sub-brands under a chosen brand and shows each one as a header with its series listed
 * beneath, logos hidden. The brand's nextDepth and parentId come from the starting intent. Tapping
 * a series stores subBrand and series and starts CarModelActivity for result with request code
 * 111. The intent carries the title extended by the series name, the series' depth and id, and the
 * logo and brand received from CarBrandActivity. On an OK reply it returns the reply's model and
 * year plus its own subBrand and series, then finishes.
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
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BrandSubBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarYearActivity extends BaseActivity {
    protected ImageView ivBrandLogo;
    protected TextView tvBrandName;
    protected RecyclerView nameList;
    List<BrandSubBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<BrandSubBean.DataBean> adapter;
    /**
     * Set on each series tap and read in onActivityResult, so they always hold the last tapped
     * series and its sub-brand.
     */
    String subBrand, series;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with CarModelActivity.
        super.setContentView(R.layout.activity_car_year);
        actionbar.setCenterText("选择车系");
        initView();
        getData();
    }

    private void initView() {
        ivBrandLogo=findViewById(R.id.iv_brand_logo);
        tvBrandName=findViewById(R.id.tv_brand_name);
        nameList=findViewById(R.id.name_list);
        nameList.setLayoutManager(new GridLayoutManager(this, 1));
        tvBrandName.setText(getIntent().getStringExtra("carName"));

    }
    public void getData(){
        // Same endpoint as CarModelActivity; nextDepth from the brand tap decides that sub-brands
        // with their series come back.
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
                BrandSubBean bean=new Gson().fromJson(str,BrandSubBean.class);
                // No empty check: an empty list falls through to the empty view set below.
                dataList=bean.getData();
                adapter=new RBaseAdapter<BrandSubBean.DataBean>(R.layout.item_brand_main,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, BrandSubBean.DataBean itemP) {
                        // Each header shows a sub-brand name, and its inner list holds that
                        // sub-brand's series.
                        helper.setText(R.id.tv_initials,itemP.getName());
                        RecyclerView brandList=helper.getView(R.id.brand_list_two);
                        brandList.setLayoutManager(new GridLayoutManager(CarYearActivity.this, 1));
                        RBaseAdapter<BrandSubBean.DataBean.BrandThirdDepthVOBean> adapter=new RBaseAdapter<BrandSubBean.DataBean.BrandThirdDepthVOBean>(R.layout.item_brand_two,itemP.getBrandThirdDepthVO()) {
                            @Override
                            protected void convert(BaseViewHolder helper, BrandSubBean.DataBean.BrandThirdDepthVOBean itemP) {
                                helper.setText(R.id.tv_brand_name,itemP.getName());
                                // Series rows show only a name, so the logo view is set to GONE.
                                helper.setGone(R.id.iv_brand_logo,true);
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // itemP here is the outer sub-brand group, since the listener is
                                // created in the outer convert; position indexes that group's
                                // series list.
                                subBrand=itemP.getName();
                                series=itemP.getBrandThirdDepthVO().get(position).getName();
                                Intent intent=new Intent(CarYearActivity.this,CarModelActivity.class);
                                // The title grows by concatenation with no separator: brand name
                                // "A" plus series "B" gives "AB" on the model screen.
                                intent.putExtra("carName",getIntent().getStringExtra("carName")+itemP.getBrandThirdDepthVO().get(position).getName());
                                intent.putExtra("nextDepth",itemP.getBrandThirdDepthVO().get(position).getNextDepth());
                                intent.putExtra("parentId",itemP.getBrandThirdDepthVO().get(position).getId());
                                intent.putExtra("series",series);
                                intent.putExtra("subBrand",subBrand);
                                intent.putExtra("logo",getIntent().getStringExtra("logo"));
                                intent.putExtra("brand",getIntent().getStringExtra("brand"));
                                // Request code 111 is matched in onActivityResult below.
                                startActivityForResult(intent,111);
                            }
                        });
                        CarYearActivity.this.adapter.setEmptyView(getEmpeyViews("暂无数据"));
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
        // Only an OK reply to the series tap is forwarded; logo and brand are not added here,
        // because CarBrandActivity appends its own.
        if (resultCode==RESULT_OK&&requestCode==111){
            Intent intent=new Intent();
            intent.putExtra("model",data.getStringExtra("model"));
            intent.putExtra("year",data.getStringExtra("year"));
            // series and subBrand come from this screen's fields, not from the reply.
            intent.putExtra("series",series);
            intent.putExtra("subBrand",subBrand);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
