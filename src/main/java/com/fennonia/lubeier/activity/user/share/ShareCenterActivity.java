/*
 * Shows the user's share earnings and a paged list of recommended members. onCreate and every
 * pull-to-refresh send two independent POSTs. getData fills the balance and group-count labels
 * from queryUserShare, and getData1 fetches one page of queryRecommendSonList into jtList. The
 * list query reads three shared fields: page, partnerType (set by the two radio buttons) and
 * dataTime (set by either month picker). Changing partnerType or dataTime calls
 * refreshLayout.autoRefresh(), whose listener resets page to 1 and reloads both requests.
 */
package com.fennonia.lubeier.activity.user.share;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.PostalActivity;
import com.fennonia.lubeier.activity.RechargeActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ShareDataBean;
import com.fennonia.lubeier.bean.TjListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCenterActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvMoney;
    protected TextView tvMoney1;
    protected TextView tvMoney2;
    protected TextView tvMoney3;
    protected TextView btnPostal;
    protected TextView btnRecharge;
    protected TextView btnMoneyDetail;
    protected TextView tvDdz;
    protected TextView tvYdz;
    protected LinearLayout btnShareDetail;
    protected TextView tvZtNum;
    protected TextView tvJtNum;
    protected TextView tvAllNum;
    protected TextView btnZtDate;
    protected RecyclerView ztList;
    protected LinearLayout llZtHistory;
    protected TextView btnJtDate;
    protected RecyclerView jtList;
    protected RelativeLayout llJtHistory;
    protected SmartRefreshLayout refreshLayout;
    protected RadioButton btnZt;
    protected RadioButton btnJt;
    /**
     * Sent as "current" in the list request. Value 1 rebuilds the list and larger values append to
     * it. Refresh resets it, load-more advances it, and a failed list request steps it back.
     */
    int page = 1;
    /**
     * Sent as partnerType in the list request; the two radio buttons set "1" or "2".
     */
    String partnerType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_center);
        actionbar.setCenterText("分享中心");
        initView();
        // The two requests run at once with no ordering between them; initView must already have
        // set dataTime, which getData1 reads.
        getData();
        getData1();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_postal) {
            startActivity(PostalActivity.class);
        } else if (v.getId() == R.id.btn_recharge) {
            startActivity(RechargeActivity.class);
        } else if (v.getId() == R.id.btn_money_detail) {
            startActivity(BillListActivity.class);
        } else if (v.getId() == R.id.btn_share_detail) {
            startActivity(ShareDetailActivity.class);
        } else if (v.getId() == R.id.btn_zt_date) {
            // Both pickers write the same dataTime field, so the list uses whichever month was
            // picked last, whichever button opened the picker.
            showTime("1");
        } else if (v.getId() == R.id.btn_jt_date) {
            showTime("2");
        } else if (v.getId() == R.id.btn_zt) {
            // Switching partner type keeps the chosen month; autoRefresh fires the refresh
            // listener, which sets page back to 1 before requesting.
            partnerType="1";
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.btn_jt) {
            partnerType="2";
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Opens the month picker. Type "1" updates the btnZtDate label and any other value updates the
     * btnJtDate label. Only start(Date) acts; end(Date) does nothing.
     */
    private void showTime(String type) {

        DataPickerUtil dataPickerUtil = new DataPickerUtil(this, new DataPickerUtil.DataCall() {

            @Override
            public void start(Date date) {
                if (type.equals("1")){
                    btnZtDate.setText(TimeUtil.formatData(date, "yyyy年MM月"));
                }else{
                    btnJtDate.setText(TimeUtil.formatData(date, "yyyy年MM月"));
                }
                // The label uses the 年/月 display pattern, while the request needs the numeric
                // yyyy-MM form, so the date is formatted twice.
                dataTime =    TimeUtil.formatData(date, "yyyy-MM");
                refreshLayout.autoRefresh();
            }

            @Override
            public void end(Date date) {

            }
        });
        dataPickerUtil.checkData();
    }


    private void initView() {
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMoney1 = (TextView) findViewById(R.id.tv_money1);
        tvMoney2 = (TextView) findViewById(R.id.tv_money2);
        tvMoney3 = (TextView) findViewById(R.id.tv_money3);
        btnPostal = (TextView) findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        btnRecharge = (TextView) findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        btnMoneyDetail = (TextView) findViewById(R.id.btn_money_detail);
        btnMoneyDetail.setOnClickListener(this);
        tvDdz = (TextView) findViewById(R.id.tv_ddz);
        tvYdz = (TextView) findViewById(R.id.tv_ydz);
        btnShareDetail = (LinearLayout) findViewById(R.id.btn_share_detail);
        btnShareDetail.setOnClickListener(this);
        tvZtNum = (TextView) findViewById(R.id.tv_zt_num);
        tvJtNum = (TextView) findViewById(R.id.tv_jt_num);
        tvAllNum = (TextView) findViewById(R.id.tv_all_num);
        btnZtDate = (TextView) findViewById(R.id.btn_zt_date);
        btnZtDate.setOnClickListener(this);
        ztList = (RecyclerView) findViewById(R.id.zt_list);
        llZtHistory = (LinearLayout) findViewById(R.id.ll_zt_history);
        btnJtDate = (TextView) findViewById(R.id.btn_jt_date);
        btnJtDate.setOnClickListener(this);
        jtList = (RecyclerView) findViewById(R.id.jt_list);
        llJtHistory = (RelativeLayout) findViewById(R.id.ll_jt_history);

        // A grid with one span lays the items out as a single column.
        ztList.setLayoutManager(new GridLayoutManager(this, 1));

        // Nested scrolling is off, so scroll gestures go to the enclosing layout rather than to
        // the list itself.
        ztList.setNestedScrollingEnabled(false);
        jtList.setLayoutManager(new GridLayoutManager(this, 1));

        jtList.setNestedScrollingEnabled(false);

        btnZt = (RadioButton) findViewById(R.id.btn_zt);
        btnZt.setOnClickListener(this);
        btnJt = (RadioButton) findViewById(R.id.btn_jt);
        btnJt.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh reloads the summary and page 1 of the list; for page 1, getData1 replaces the
        // adapter instead of appending.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page=1;
            getData();
            getData1();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is advanced before the request and rolled back if the request fails; with no
            // list shown yet, page 1 is requested instead.
            page = adapter1 == null ? 1 : page + 1;
            getData1();
        });
        // This must run before onCreate calls getData1, or the first list request would put null
        // under queryDate.
        dataTime = TimeUtil.formatData(new Date(), "yyyy-MM");
        // Only the btnJtDate label starts at the current month.
        btnJtDate.setText(TimeUtil.formatData(new Date(), "yyyy年MM月"));
    }

    /**
     * Posts an empty parameter map and copies the summary figures into the labels. On failure it
     * only shows a toast, so the labels keep their earlier values.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.api.shop.example/user/userDetails/queryUserShare", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String msg) {
                ShareDataBean share = new Gson().fromJson(msg, ShareDataBean.class);
                ShareDataBean.DataBean data = share.getData();
                // Appending "" turns the balance into text whatever its type.
                tvMoney.setText(data.getSumBalance() + "");
                tvMoney1.setText("¥" + data.getAddMemberEarnings());
                tvMoney2.setText("¥" + data.getSumAddProductEarnings());
                tvMoney3.setText("¥" + data.getFreezeBalance());
                tvDdz.setText("¥" + data.getAwaitGrantProductEarnings());
                tvYdz.setText("¥" + data.getGrantProductEarnings());
                tvZtNum.setText(data.getDirectSumGroup());
                tvJtNum.setText(data.getIndirectSumGroup());
                tvAllNum.setText(data.getSumGroup());

            }
        });
    }

    /**
     * Null until the first successful page-1 response; load-more checks it and requests page 1
     * instead while it is null.
     */
    RBaseAdapter<TjListBean.DataBean> adapter1;
    List<TjListBean.DataBean> dataList1;
    String dataTime;

    /**
     * Requests one page of 10 entries for the current page, dataTime and partnerType. The size
     * sent here must match the < 10 check below, which detects the last page.
     */
    private void getData1() {
        Map<String, Object> map = new HashMap<>();
        map.put("current", page);
        map.put("size", "10");
        map.put("queryDate", dataTime);
        map.put("partnerType", partnerType);
        new InternetRequestUtils(this).postJson(map, "https://www.api.shop.example/user/userDetails/queryRecommendSonList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                // A refresh or a load-more may be in progress; each is closed with a failure flag
                // so its spinner stops.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(false);
                }
                // Undoes the load-more step so the next attempt asks for the same page again. For
                // example, a failed request for page 3 leaves page at 2. Page 1 is never
                // decremented.
                if (page > 1) {
                    page--;
                }
                showToast(message);
            }

            @Override
            public void onSuccess(String msg) {
                TjListBean bean = new Gson().fromJson(msg, TjListBean.class);
                // Page 1 builds a fresh adapter on jtList and drops the rows from the previous
                // month or partner type; later pages are appended to it.
                if (page == 1) {
                    dataList1 = bean.getData();
                    adapter1 = new RBaseAdapter<TjListBean.DataBean>(R.layout.item_tj, dataList1) {
                        @Override
                        protected void convert(BaseViewHolder helper, TjListBean.DataBean item) {
                            helper.setText(R.id.tv_content1, item.getMemberId());
                            helper.setText(R.id.tv_content2, item.getNikeName());
                            helper.setText(R.id.tv_content3, item.getPhone());
                            helper.setText(R.id.tv_content4, item.getCreateTime());
                            helper.setText(R.id.tv_content5, item.getCreateWay());
                            // The row number is the layout position plus one, so the first row
                            // shows 1 and appended rows continue the count.
                            helper.setText(R.id.tv_no, String.valueOf(helper.getLayoutPosition() + 1));

                        }
                    };
                    // The empty view from getEmpeyViews1 takes the list's place when the first
                    // page has no entries.
                    adapter1.setEmptyView(getEmpeyViews1());
                    jtList.setAdapter(adapter1);
                } else {
                    adapter1.addData(bean.getData());
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                if (refreshLayout.isLoading()) {
                    // a page shorter than the requested size means there is nothing more to load
                    refreshLayout.finishLoadMore(1, true, bean.getData().size() < 10 ? true : false);
                }

            }
        });
    }


}
