/*
 * Shows a paged list of money records, filtered by a type code and a month. The filter buttons set
 * type and the header label, and the date picker sets queryDate. Each of them then calls
 * autoRefresh, whose listener resets page to 1 and calls getData. getData posts page, month, a
 * page size of 10 and type as JSON. Page 1 replaces the adapter, and later pages append to the
 * shared dataList. Load-more stops once a page returns fewer than 10 items.
 */
package com.fennonia.lubeier.activity.user.share;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BillListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单明细
 */
public class BillListActivity extends BaseActivity implements View.OnClickListener {

    protected RadioButton btnAll;
    protected RadioButton btnType1;
    protected RadioButton btnType2;
    protected RadioButton btnType3;
    protected RadioButton btnType4;
    protected RadioButton btnType5;
    protected RecyclerView billList;
    protected TextView btnCheckType;
    protected TextView tvMunDetail;
    protected TextView btnCheckDate;
    protected RadioGroup llBtn;
    protected SmartRefreshLayout refreshLayout;
    /**
     * One-based page number, sent to the server as "current".
     */
    int page = 1;
    /**
     * Filter code set by onClick: "0" for all, and "1" to "5" for the single categories.
     */
    String type = "0";
    /**
     * Starts as a full "yyyy-MM-dd HH:mm:ss" timestamp from initView and becomes "yyyy-MM" after a
     * month is picked.
     */
    String queryDate;
    /**
     * Null until the first successful page 1. The load-more listener checks it to decide whether
     * to request page 1.
     */
    RBaseAdapter<BillListBean.DataBean> adapter;
    /**
     * The same list object backs the adapter, so appending to it and then notifying shows later
     * pages.
     */
    List<BillListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bill_list);
        actionbar.setCenterText("账单明细");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_all) {
            type = "0";
            tvMunDetail.setText("全部  ¥");
            // Starts the refresh listener, which resets page to 1 before calling getData, so a new
            // filter never appends to old results.
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_type1) {
            type = "1";
            tvMunDetail.setText("收入  ¥");
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_type2) {
            type = "2";
            tvMunDetail.setText("提现  ¥");
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_type3) {
            type = "3";
            tvMunDetail.setText("转账  ¥");
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_type4) {
            type = "4";
            tvMunDetail.setText("充值  ¥");
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_type5) {
            type = "5";
            tvMunDetail.setText("消费  ¥");
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.btn_check_type) {
            // Shows or hides the row of filter buttons each time it is tapped.
            llBtn.setVisibility(llBtn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.btn_check_date) {
            checkDate();
        }

    }

    private void checkDate() {
        Calendar calendar = Calendar.getInstance();
        // The range ends at the current moment, so future months cannot be picked. Year-month mode
        // gives a date without a day.
        TimePickerPopup timePickerPopup = new TimePickerPopup(this)
                .setDateRang(null, calendar)
                .setMode(TimePickerPopup.Mode.YM)
                .setTimePickerListener(new TimePickerListener() {
                    @Override
                    public void onTimeChanged(Date date) {

                    }

                    @Override
                    public void onTimeConfirm(Date date, View view) {

                        // The same "yyyy-MM" text is used for the label and the request, for
                        // example "2024-03".
                        btnCheckDate.setText(TimeUtil.formatData(date, "yyyy-MM"));
                        queryDate = TimeUtil.formatData(date, "yyyy-MM");
                        refreshLayout.autoRefresh();
                    }
                });
        new XPopup.Builder(this).asCustom(timePickerPopup).show();
    }

    private void initView() {
        btnAll = (RadioButton) findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        btnType1 = (RadioButton) findViewById(R.id.btn_type1);
        btnType1.setOnClickListener(this);
        btnType2 = (RadioButton) findViewById(R.id.btn_type2);
        btnType2.setOnClickListener(this);
        btnType3 = (RadioButton) findViewById(R.id.btn_type3);
        btnType3.setOnClickListener(this);
        btnType4 = (RadioButton) findViewById(R.id.btn_type4);
        btnType4.setOnClickListener(this);
        btnType5 = (RadioButton) findViewById(R.id.btn_type5);
        btnType5.setOnClickListener(this);
        billList = (RecyclerView) findViewById(R.id.bill_list);

        btnCheckType = (TextView) findViewById(R.id.btn_check_type);
        btnCheckType.setOnClickListener(this);
        tvMunDetail = (TextView) findViewById(R.id.tv_mun_detail);
        btnCheckDate = (TextView) findViewById(R.id.btn_check_date);
        btnCheckDate.setOnClickListener(this);
        llBtn = (RadioGroup) findViewById(R.id.ll_btn);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh always restarts from page 1, and the success branch for page 1 then
        // rebuilds the list.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            page = 1;
            getData();
        });
        // page is incremented before the request and rolled back in onErrors; with no list shown
        // yet, page 1 is requested instead.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            page = adapter == null ? 1 : page + 1;
            getData();
        });
        billList.setLayoutManager(new GridLayoutManager(this, 1));
        // The first load sends the current date and time as a full timestamp, while the label
        // shows only the month.
        queryDate = TimeUtil.formatData(new Date(), "yyyy-MM-dd HH:mm:ss");
        btnCheckDate.setText(TimeUtil.formatData(new Date(), "yyyy-MM"));
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("current", page);
        map.put("queryDate", queryDate);
        // Sent as the string "10"; the end-of-data check in onSuccess compares against the same
        // count.
        map.put("size", "10");
        map.put("type", type);
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.postJson(map, "https://www.api.demo-shop.example/user/userDetails/queryMoneyDetailsByMonth", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorcode, String errStr) {
                // Both indicators are stopped because the failed call may have come from either
                // gesture.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Undoes the load-more increment so that the next load-more asks for the same page
                // again, for example 3 back to 2. Page 1 is left as is.
                if (page > 1) {
                    page--;
                }
                showToast(errStr);
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                BillListBean bean = gson.fromJson(data, BillListBean.class);

                // Each first page builds a new adapter over the new list and drops the previous
                // one.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<BillListBean.DataBean>(R.layout.item_bill, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, BillListBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeading()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_time, item.getCreateDate());
                            helper.setText(R.id.tv_content, item.getMsg());
                            // A change type of "1" gives a plus sign and any other value a minus,
                            // for example "1" with number 50 shows "+¥50". ObjectUtils.equals also
                            // accepts a null change type.
                            helper.setText(R.id.tv_money, (ObjectUtils.equals(item.getChangeType(), "1") ? "+" : "-") + "¥" + item.getNumber());
                        }
                    };
                    // Shown in place of rows when the first page comes back empty.
                    adapter.setEmptyView(getEmpeyViews("暂无数据"));
                    billList.setAdapter(adapter);
                } else {
                    // Items are appended to the shared list and the adapter is notified.
                    dataList.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                }

                refreshLayout.finishRefresh(true);
                // Passes noMoreData when the page holds fewer than 10 items. For example, 7 items
                // stops further load-more until the next refresh.
                refreshLayout.finishLoadMore(1, true, bean.getData().size() < 10);
            }

        });

    }


}
