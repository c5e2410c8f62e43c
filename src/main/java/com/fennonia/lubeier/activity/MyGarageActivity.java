/*
 * Lists the user's cars and lets one be picked, deleted or made the default. getData posts an
 * empty request, rebuilds the adapter from each response and wires per-row delete and set-default
 * buttons. Delete and set-default each post the car id; on success they call autoRefresh, which
 * fires the refresh listener and loads the list again. Tapping a row stores that car in
 * MyApp.myCarInfo and returns its details to the caller as an activity result. onResume reloads
 * once a first list has arrived, so cars added on the brand screen appear on return.
 */
package com.fennonia.lubeier.activity;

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
    protected RecyclerView bankList;
    protected RoundRelativeLayout btnAddBank;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Recreated on every successful load rather than updated in place.
     */
    RBaseAdapter<MyCarBean.DataBean> adapter;
    /**
     * Null until the first successful load, which is how onResume tells the first start from a
     * later return. Row taps read from this list, the same instance that is handed to the adapter.
     */
    List<MyCarBean.DataBean> dataList;
    String type="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_car_list);
        actionbar.setCenterText("我的车库");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_bank) {
            startActivity(CarBrandActivity.class);
        }
    }

    private void initView() {
        bankList = (RecyclerView) findViewById(R.id.bank_list);
        btnAddBank = (RoundRelativeLayout) findViewById(R.id.btn_add_bank);
        btnAddBank.setOnClickListener(this);
        // A grid with one span behaves as a plain vertical list.
        bankList.setLayoutManager(new GridLayoutManager(this, 1));
        bankList.setNestedScrollingEnabled(false);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used, because the request carries no page parameters and there
        // is nothing more to load.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/user/car/queryCarById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is stopped on both success and error, so a reload never
                // leaves the spinner running.
                refreshLayout.finishRefresh();
                MyCarBean bean = new Gson().fromJson(result, MyCarBean.class);
                dataList = bean.getData();
                adapter = new RBaseAdapter<MyCarBean.DataBean>(R.layout.item_my_car, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, MyCarBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) holder.getView(R.id.iv_logo));
                        holder.setText(R.id.tv_title, item.getSubBrand() + "-" + item.getSeries());
                        holder.setText(R.id.tv_year, item.getModel());
                        // These checks compare against the string "1". A default car shows
                        // tv_default and btn_default and hides btn_set_default; any other value
                        // shows only btn_set_default.
                        holder.setGone(R.id.tv_default, !item.getIsDefault().equals("1"));
                        holder.setGone(R.id.btn_set_default, item.getIsDefault().equals("1"));
                        holder.setGone(R.id.btn_default, !item.getIsDefault().equals("1"));
                        // Click listeners are set again on every bind, so a recycled row always
                        // acts on the car it currently shows.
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
                        // The chosen car is kept in the app class and also returned in the result
                        // intent. For sub-brand A and series B, the year extra is "A  B" with two
                        // spaces, while the name extra carries the model.
                        MyApp.myCarInfo = dataList.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("name", dataList.get(position).getModel());
                        intent.putExtra("year", dataList.get(position).getSubBrand() + "  " + dataList.get(position).getSeries());
                        intent.putExtra("logo", dataList.get(position).getLogo());
                        intent.putExtra("carId", dataList.get(position).getId());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // The adapter shows this view when the list has no rows.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                bankList.setAdapter(adapter);
                // With no cars left, the remembered car is cleared so it does not outlive the
                // list.
                if (dataList.isEmpty()){
                    MyApp.myCarInfo=null;
                }
            }

            @Override
            public void onErrors(int ecode, String msg) {
                refreshLayout.finishRefresh();
                showToast(msg);
            }
        });
    }

    /**
     * Asks before unbinding, and only confirm sends the request. Cancel resets the right action
     * bar text, sets type back to "0", redraws the rows and shows the add button again.
     */
    private void showTip(String carId) {
        new XPopup.Builder(this)
                .asConfirm(null, "确认删除车辆信息吗？",
                        "取消", "确认",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                delInfo(carId);
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        actionbar.setRightText("管理");
                        type = "0";
                        adapter.notifyDataSetChanged();
                        btnAddBank.setVisibility(View.VISIBLE);
                    }
                }, false)
                .show();
    }

    private void delInfo(String carId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", carId);
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/user/car/unbind", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
// The list is reloaded from the server instead of the row being removed locally, so it always
// matches what the server returns.
refreshLayout.autoRefresh();
            }

            @Override
            public void onErrors(int ecode, String msg) {
                showToast(msg);
            }
        });

    }
    private void setDefault(String carId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", carId);
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/user/car/doDefault", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                // Changing the default affects two rows, so the whole list is reloaded to redraw
                // every row's badges and buttons.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onErrors(int ecode, String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh triggers the refresh listener, which calls getData. The null check skips
        // this on the first resume, because onCreate has already started a load.
        if (dataList != null) {
            refreshLayout.autoRefresh();
        }
    }
}
