/*
 * On start, loads the order named by the orderId extra. It fills in the goods image, name, count
 * and price, plus the store parsed from the order's shipping details. Tapping the date field opens
 * a year-month-day picker, and a confirmed choice is stored in dates and shown. The reserve button
 * sends orderId and that date, and success closes the screen. dates is the only state shared
 * between the picker and upData.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.obvotra.glib.constant.Api;
import com.obvotra.glib.utils.TimeUtil;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.OrderDetailBean;
import com.fennonia.lubeier.bean.StoreAddressBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约详情: the service order with its store; picking a day books the service there.
 */
public class ReserveDetailActivity extends BaseActivity {
    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvNum;
    protected TextView tvPrice;
    protected TextView tvStore;
    protected TextView tvStoreAddress;
    protected TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_reserve_detail);
        actionbar.setCenterText("预约详情");
        ivGoods = findViewById(R.id.iv_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        tvPrice = findViewById(R.id.tv_price);
        tvStore = findViewById(R.id.tv_store);
        tvStoreAddress = findViewById(R.id.tv_store_address);
        tvDate = findViewById(R.id.tv_date);
        tvDate.setOnClickListener(v -> checkDate());
        findViewById(R.id.btn_reserve).setOnClickListener(v -> upData());
        // Loading starts only after every view is bound, because the callback writes into them.
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).get(params, Api.ORDER_DETAIL, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The whole reply is parsed into OrderDetailBean, but only its data part is used.
                // That part must be present for the lines below.
                OrderDetailBean.DataBean data = new Gson().fromJson(result, OrderDetailBean.class).getData();
                // Loads through the application context, so the request is not tied to this
                // activity's lifecycle. options is inherited from BaseActivity.
                Glide.with(MyApp.getApplication()).load(data.getGoodsLogo()).apply(options).into(ivGoods);
                tvTitle.setText(data.getGoodsName());
                // For example, num 3 shows 共3件.
                tvNum.setText("共" + data.getNum() + "件");
                tvPrice.setText("¥ " + data.getActualMoney());
                // The store comes as a JSON string, as in the reservation list.
                StoreAddressBean addressBean = new Gson().fromJson(data.getShippingAddressDetails(), StoreAddressBean.class);
                // The shipping details must be a non-empty JSON string, because Gson returns null
                // for null or empty input.
                tvStore.setText("门店： " + addressBean.getConsigneeName());
                tvStoreAddress.setText("地址： " + addressBean.getAddress());
            }
        });
    }

    /**
     * Stays empty until a day is confirmed in the picker, and upData refuses to submit while it is
     * empty.
     */
    String dates = "";

    /**
     * Days from today onward.
     */
    private void checkDate() {
        // The current moment is the lower bound, and null as the end leaves the range open. In YMD
        // mode only the date part of that bound matters.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        TimePickerPopup datePicker = new TimePickerPopup(this).setDateRang(calendar, null)
                .setMode(TimePickerPopup.Mode.YMD)
                .setTimePickerListener(new TimePickerListener() {
                    @Override
                    public void onTimeConfirm(Date date, View view) {
                        // Formatted as yyyy-MM-dd, so the second day of the third month ends in
                        // -03-02. This string is sent unchanged as reserveDate.
                        dates = TimeUtil.formatData(date, "yyyy-MM-dd");
                        tvDate.setText(dates);
                    }

                    // Scrolling without confirming leaves dates unchanged.
                    @Override
                    public void onTimeChanged(Date date) {
                    }
                });
        new XPopup.Builder(this).asCustom(datePicker).show();
    }

    private void upData() {
        if (dates.equals("")) {
            showToast("请选择预约日期");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        // Sent in a JSON body, together with the same orderId extra that was used for loading.
        params.put("reserveDate", dates);
        new InternetRequestUtils(this).postJson(params, Api.UP_RESERVE, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("预约成功");
                finish();
            }
        });
    }
}
