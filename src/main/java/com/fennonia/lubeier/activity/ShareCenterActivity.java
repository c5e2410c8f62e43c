/*
 * Shows a sharing/earnings overview with money figures, links to a bill list and a share-detail
 * screen, and two switchable history lists. onCreate binds the views and then fires two
 * independent requests. Each request fills its own list and adapter fields, so they share no state
 * and may finish in either order. The two radio buttons toggle which history container is visible.
 * Each list has its own month picker, which writes the chosen month into that list's date button.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.TimeUtil;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
    protected LinearLayout llJtHistory;
    protected RadioButton btnZt;
    protected RadioButton btnJt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_center);
        initView();
        getData();
        getData1();
    }




    /**
     * Branches compare view ids, so any view registered in initView whose id matches no branch
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_postal || v.getId() == R.id.btn_recharge){
        }else if (v.getId() == R.id.btn_money_detail){
            startActivity(BillListActivity.class);

        }else if (v.getId() == R.id.btn_share_detail){
            startActivity(ShareDetailActivity.class);
        }
        else if (v.getId() == R.id.btn_zt_date){
            // The "1"/"2" argument tells showTime which date button to update.
            showTime("1");
        }else if (v.getId() == R.id.btn_jt_date){
            showTime("2");
        }
        else if (v.getId() == R.id.btn_zt){
            // The two history containers are kept mutually exclusive: one is shown and the other
            // hidden. Before the first tap, their visibility comes from the layout.
            llZtHistory.setVisibility(View.VISIBLE);
            llJtHistory.setVisibility(View.GONE);
        }else if (v.getId() == R.id.btn_jt){
            llZtHistory.setVisibility(View.GONE);
            llJtHistory.setVisibility(View.VISIBLE);
        }



    }

    /**
     * type "1" targets the zt date button. Any other value targets the jt button.
     */
    private void showTime(String type){
        DataPickerUtil _pickerUtils = new DataPickerUtil(this, new DataPickerUtil.DataCall() {
            @Override
            public void start(Date date) {
                if (type.equals("1")){
                    // Only year and month are shown, so two dates in the same month produce the
                    // same label.
                    btnZtDate.setText(TimeUtil.formatData(date,"yyyy年MM月"));
                }else {
                    btnJtDate.setText(TimeUtil.formatData(date,"yyyy年MM月"));
                }
            }

            @Override
            public void end(Date date) {

            }
        });
        _pickerUtils.checkData();
    }

    private void initView() {
        tvMoney = findViewById(R.id.tv_money);
        tvMoney1 = findViewById(R.id.tv_money1);
        tvMoney2 = findViewById(R.id.tv_money2);
        tvMoney3 = findViewById(R.id.tv_money3);
        btnPostal = findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        btnRecharge = findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        btnMoneyDetail = findViewById(R.id.btn_money_detail);
        btnMoneyDetail.setOnClickListener(this);
        tvDdz = findViewById(R.id.tv_ddz);
        tvYdz = findViewById(R.id.tv_ydz);
        btnShareDetail = findViewById(R.id.btn_share_detail);
        btnShareDetail.setOnClickListener(this);
        tvZtNum = findViewById(R.id.tv_zt_num);
        tvJtNum = findViewById(R.id.tv_jt_num);
        tvAllNum = findViewById(R.id.tv_all_num);
        btnZtDate = findViewById(R.id.btn_zt_date);
        btnZtDate.setOnClickListener(this);
        ztList = findViewById(R.id.zt_list);
        llZtHistory = findViewById(R.id.ll_zt_history);
        btnJtDate = findViewById(R.id.btn_jt_date);
        btnJtDate.setOnClickListener(this);
        jtList = findViewById(R.id.jt_list);
        llJtHistory = findViewById(R.id.ll_jt_history);
        // A GridLayoutManager with a span count of 1 lays rows out as a single vertical column.
        ztList.setLayoutManager(new GridLayoutManager(this, 1));
        // Turning off nested scrolling stops the list from scrolling on its own, so it moves with
        // the surrounding layout.
        ztList.setNestedScrollingEnabled(false);

        jtList.setLayoutManager(new GridLayoutManager(this, 1));
        jtList.setNestedScrollingEnabled(false);

        btnZt= findViewById(R.id.btn_zt);
        btnZt.setOnClickListener(this);
        btnJt= findViewById(R.id.btn_jt);
        btnJt.setOnClickListener(this);
    }


    List<String> dataList;
    RBaseAdapter<String> adapter;
    /**
     * The rows come from the success callback and not from the response text. The zt list gets ten
     * empty-string items.
     */
    private void getData() {

        InternetRequestUtils _netUtils = new InternetRequestUtils(this);
        HashMap<String, String> map = new HashMap<>();

        _netUtils.post(map, "https://www.api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                // A new list and adapter are built on every success. Calling this again replaces
                // the previous adapter instead of appending to it.
                dataList = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    dataList.add("");
                }

                // convert only defers to the base adapter, so each row shows the item_bill layout
                // with no per-item data bound.
                adapter = new RBaseAdapter<String>(R.layout.item_bill, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        super.convert(helper, item);

                    }
                };
                // The empty view appears only when the adapter has no rows.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                ztList.setAdapter(adapter);

            }
        });

    }

    List<String> dataList1;
    RBaseAdapter<String> adapter1;
    /**
     * Same flow as getData, but it fills dataList1 and adapter1 and attaches them to the jt list.
     * That keeps the two lists' data apart.
     */
    private void getData1() {

        InternetRequestUtils _netUtils = new InternetRequestUtils(this);
        HashMap<String, String> map = new HashMap<>();

        _netUtils.post(map, "https://www.api.shop.example/user/goods/selectGoodsType",  new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                dataList1 = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    dataList1.add("");
                }

                adapter1 = new RBaseAdapter<String>(R.layout.item_bill, dataList1) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        super.convert(helper, item);

                    }
                };
                adapter1.setEmptyView(getEmpeyViews("暂无数据"));
                jtList.setAdapter(adapter1);

            }
        });

    }
}
