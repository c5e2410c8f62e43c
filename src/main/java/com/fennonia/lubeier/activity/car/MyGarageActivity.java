/*
 * Shows the user's cars in a pull-to-refresh list loaded from the server, lets the user delete a
 * car or mark one as default, and hands a tapped car back to the caller as an activity result.
 * getData fetches the list and builds a new adapter on each load. Delete and set-default requests
 * call autoRefresh on success, which runs getData again through the refresh listener. The chosen
 * car is also kept in the shared MyApp.myCarInfo field, which is cleared when that car is deleted
 * or when the list comes back empty.
 */
package com.fennonia.lubeier.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.MyCarBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGarageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_car_list);
        actionbar.setCenterText("我的车库");
        // initView must run before getData, because the request callbacks use refreshLayout and
        // bankList.
        initView();
        getData();
    }

    protected RecyclerView bankList;
    protected RoundRelativeLayout btnAddBank;

    /**
     * Stays null until the first successful load; onResume uses that null to tell whether a load
     * has already happened.
     */
    List<MyCarBean.DataBean> dataList;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_bank) {
            // Opens brand selection to add a car; once a list has loaded, returning here reloads
            // it through onResume.
            startActivity(CarBrandActivity.class);
        }
    }

    RBaseAdapter<MyCarBean.DataBean> adapter;

    protected SmartRefreshLayout refreshLayout;

    private void initView() {
        bankList = (RecyclerView) findViewById(R.id.bank_list);
        btnAddBank = (RoundRelativeLayout) findViewById(R.id.btn_add_bank);
        btnAddBank.setOnClickListener(this);

        // A span count of 1 makes the grid a single column.
        bankList.setLayoutManager(new GridLayoutManager(this, 1));
        bankList.setNestedScrollingEnabled(false);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used, since the whole list comes from one request with an
        // empty parameter map.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull reruns getData, which builds a new adapter rather than updating the
                // existing one.
                getData();
            }
        });
    }

    String type = "0";

    private void getData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/user/car/queryCarById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                // finishRefresh is called on both the error and success paths, so the refresh
                // spinner stops either way.
                refreshLayout.finishRefresh();
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                refreshLayout.finishRefresh();
                MyCarBean myCarBean = new Gson().fromJson(data, MyCarBean.class);
                dataList = myCarBean.getData();
                // A fresh adapter replaces the old one on every load, and the item click listener
                // reads the dataList of that same load.
                adapter = new RBaseAdapter<MyCarBean.DataBean>(R.layout.item_my_car, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, MyCarBean.DataBean item) {
                        Glide.with(MyApp.getApplication())
                                .load(item.getLogo())
                                .apply(options)
                                .into((ImageView) holder.getView(R.id.iv_logo));
                        holder.setText(R.id.tv_title, item.getSubBrand() + "-" + item.getSeries());
                        holder.setText(R.id.tv_year, item.getModel());
                        // An isDefault of "1" marks the default car: for "1", tv_default and
                        // btn_default are shown and btn_set_default is hidden; any other value
                        // hides the first two and shows btn_set_default.
                        holder.setGone(R.id.tv_default, !item.getIsDefault().equals("1"));
                        holder.setGone(R.id.btn_set_default, item.getIsDefault().equals("1"));
                        holder.setGone(R.id.btn_default, !item.getIsDefault().equals("1"));
                        // Deleting goes through the confirmation dialog in showTip rather than
                        // straight to the request.
                        holder.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTip(item.getId());
                            }
                        });
                        holder.getView(R.id.btn_set_default).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDefault(item.getId());
                            }
                        });
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // Stores the tapped car in the shared field before returning it; the
                        // extras put the model under "name" and the sub-brand and series, joined
                        // by two spaces, under "year".
                        MyApp.myCarInfo = dataList.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("name", dataList.get(position).getModel());
                        intent.putExtra("year", dataList.get(position).getSubBrand() + "  " + dataList.get(position).getSeries());
                        intent.putExtra("logo", dataList.get(position).getLogo());
                        intent.putExtra("carId", dataList.get(position).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // The adapter shows this view in place of rows when dataList has no items.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                bankList.setAdapter(adapter);

                // An empty garage clears the shared selected car so no stale car remains selected.
                if (dataList.isEmpty()) MyApp.myCarInfo = null;
            }
        });
    }

    private void showTip(String carId) {
        // Confirming deletes the car; cancelling resets the screen state below.
        new XPopup.Builder(MyGarageActivity.this).asConfirm(null, "确认删除车辆信息吗？", "取消", "确认", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                delInfo(carId);
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                // On cancel, restores the action bar text and mode, redraws the rows and shows the
                // add button again.
                actionbar.setRightText("管理");
                type = "0";
                adapter.notifyDataSetChanged();
                btnAddBank.setVisibility(View.VISIBLE);
            }
        }, false).show();
    }

    private void delInfo(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/user/car/unbind", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // Clears the shared selection only when the deleted car is the selected one, then
                // reloads the list.
                if (MyApp.myCarInfo != null && id.equals(MyApp.myCarInfo.getId())) MyApp.myCarInfo = null;
                // autoRefresh plays the refresh animation and fires onRefresh, which calls
                // getData.
                refreshLayout.autoRefresh();
            }
        });
    }

    private void setDefault(String carId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", carId);
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/user/car/doDefault", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // Reloads so that the default markers move to the newly chosen car.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first load, because onCreate already started getData; after that,
        // each return to this screen reloads the list.
        if (dataList != null){
            refreshLayout.autoRefresh();
        }
    }
}
