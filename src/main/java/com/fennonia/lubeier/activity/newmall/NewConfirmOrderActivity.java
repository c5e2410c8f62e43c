/*
 * Confirms an order for one goods item that arrives through intent extras, shows address and
 * prices with an optional points deduction, then submits it. initView reads the extras and, when
 * the item carries a per-item points amount, first loads the user's points balance; onCreate then
 * fetches the default address. editNum rebuilds every price label from goodsPrice, integrate,
 * buyNum, yf, the balance and the checkbox, and it is called again on each checkbox tap. The
 * submit button picks the endpoint by buyType; both order paths require an address and end by
 * closing this page along with NewPtDetailActivity in the app's activity manager.
 */
package com.fennonia.lubeier.activity.newmall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.user.address.AddressListActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.AddressListBean;
import com.fennonia.lubeier.bean.DefaultAddBean;
import com.fennonia.lubeier.bean.TakeOrderBean;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class NewConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnUp;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected TextView tvPrice1;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected TextView tvPriceAll;
    protected RelativeLayout llAddress;
    protected ImageView ivOrderGoods;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected RoundTextView tvNum;
    protected RoundLinearLayout llNum;
    protected LinearLayout llInfo;
    protected TextView tvCheck;
    protected TextView tvIntegrate;
    protected CheckBox cbIntegrate;
    protected LinearLayout llIntegrate;
    /**
     * Filled either by the default-address response or by the address chosen in
     * AddressListActivity; while it is empty, submitting only shows a toast.
     */
    AddressListBean.DataBean addressData;
    int haveIntegrate = 0;//拥有积分
    /**
     * Kept at "0.00" in this class; it is shown on its own and added into the total.
     */
    String yf = "0.00";
    String goodsName = "";
    String goodsId = "";
    String goodsSku = "";
    String goodsSkuId = "";
    String goodsPrice = "";
    String goodsImg = "";
    int buyNum = 1;
    /**
     * Per-item points amount from the extras, default 0. It is added to the unit price for display
     * and, when the box is checked, subtracted from the total.
     */
    int integrate;
    /**
     * Only "buy", "lq" and "ptBuy" trigger a submit; any other value makes the button do nothing.
     */
    String buyType;
    /**
     * This holds a per-item amount; it is multiplied by buyNum when shown and when sent.
     */
    int userCashIntegrate = 0;//此次消耗的积分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_confirm);
        actionbar.setCenterText("订单确认");
        initView();
        getDefault();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            if (ObjectUtils.equals(buyType, "buy")) {
                createOrder();
            } else if (ObjectUtils.equals(buyType, "lq")) {
                createTeamOrder();
            } else if (ObjectUtils.equals(buyType, "ptBuy")) {
                createTeamOrder();
            }
        } else if (v.getId() == R.id.ll_address) {
            Intent intent = new Intent(NewConfirmOrderActivity.this, AddressListActivity.class);
            intent.putExtra("type", "check");
            // Request code 100 is the only one onActivityResult accepts.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.cb_integrate) {
            // The tap only recomputes the totals; the checked state itself is read later through
            // isChecked.
            editNum();
        }
    }

    /**
     * On success the points row becomes visible and the goods info is filled in; on error the
     * goods info is still filled in, but the row stays hidden.
     */
    private void getInfo() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).get(map, "https://www.api.mall.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                try {
                    UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                    UserInfoBean.DataBean userInfo = userInfoBean.getData();
                    // A non-numeric balance throws here; the catch only prints it, which skips the
                    // rest of this block.
                    haveIntegrate = Integer.parseInt(userInfo.getCashIntegrate());
                    llIntegrate.setVisibility(View.VISIBLE);
                    editNum();
                    setInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                setInfo();
            }
        });
    }

    private void editNum() {
        tvNum.setText("共" + buyNum + "件");
        tvPrice3.setText("¥" + yf);

        // Unit price plus per-item points, times the count. For example, "10.00" with integrate 5
        // and buyNum 2 gives 30.
        String goodsAllPrice = MoneyUtils.Algorithm.multiply(MoneyUtils.Algorithm.add(goodsPrice, String.valueOf(integrate)), String.valueOf(buyNum));
        tvPrice1.setText("¥" + goodsAllPrice);
        //计算合计
        String allPrice = MoneyUtils.Algorithm.add(goodsAllPrice, yf);
        if (cbIntegrate.isChecked()) {
            // With enough points for every item, the full per-item amount is used for every
            // item. Otherwise the balance is shared evenly across the items, per item.
            if (haveIntegrate >= integrate * buyNum) {
                userCashIntegrate = integrate;
                // Continuing the example with a balance of 20: 20 >= 5*2, so userCashIntegrate is
                // 5 and the total becomes 30 - 10 = 20.
                allPrice = MoneyUtils.Algorithm.subtract(allPrice, String.valueOf(integrate * buyNum));
            } else {
                // Integer division drops the remainder. With a balance of 7 and buyNum 2, each
                // item gets 3, so 6 points are used and the total is 30 - 6 = 24.
                userCashIntegrate = haveIntegrate / buyNum;
                allPrice = MoneyUtils.Algorithm.subtract(allPrice, String.valueOf(userCashIntegrate * buyNum));
            }
            tvPrice4.setText("¥" + allPrice);
        } else {
            tvPrice4.setText("¥" + allPrice);
        }

        // Unlike the other price labels, the bottom total has no currency sign.
        tvPriceAll.setText(allPrice);
        // The points text is written whether or not the box is checked, using the current
        // userCashIntegrate.
        tvIntegrate.setText("目前您有" + haveIntegrate + "积分，使用后扣除" + userCashIntegrate * buyNum + "积分");
    }

    private void initView() {
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        tvPrice3 = (TextView) findViewById(R.id.tv_price3);
        tvPrice4 = (TextView) findViewById(R.id.tv_price4);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPriceAll = (TextView) findViewById(R.id.tv_price_all);
        llAddress = (RelativeLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        ivOrderGoods = (ImageView) findViewById(R.id.iv_order_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNum = (RoundTextView) findViewById(R.id.tv_num);
        llNum = (RoundLinearLayout) findViewById(R.id.ll_num);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvCheck = (TextView) findViewById(R.id.tv_check);
        tvIntegrate = (TextView) findViewById(R.id.tv_integrate);
        llIntegrate = (LinearLayout) findViewById(R.id.ll_integrate);
        cbIntegrate = (CheckBox) findViewById(R.id.cb_integrate);
        cbIntegrate.setOnClickListener(this);
        goodsImg = getIntent().getStringExtra("goodsImg");
        goodsName = getIntent().getStringExtra("goodsName");
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSku = getIntent().getStringExtra("goodsSku");
        goodsSkuId = getIntent().getStringExtra("goodsSkuId");
        // buyNum must arrive as a string extra of digits; parseInt throws on null or non-numeric
        // text.
        buyNum = Integer.parseInt(getIntent().getStringExtra("buyNum"));
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        integrate = getIntent().getIntExtra("integrate", 0);
        buyType = getIntent().getStringExtra("buyType");
        // The balance is fetched only when points apply; otherwise the goods info is filled in at
        // once.
        if (integrate > 0) {
            getInfo();
        }else {
            setInfo();
        }


    }

    private void setInfo() {
        Glide.with(MyApp.getApplication()).load(goodsImg).apply(options).into(ivOrderGoods);
        tvTitle.setText(goodsName);
        tvContent.setText(goodsSku);
        editNum();
    }

    /**
     * Errors are ignored here, which leaves addressData unset until the user picks an address.
     */
    public void getDefault() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.api.mall.example/user/order/getDefaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
            }

            @Override
            public void onSuccess(String result) {
                DefaultAddBean bean = new Gson().fromJson(result, DefaultAddBean.class);
                addressData = bean.getData();

                initAddress();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early for a cancelled pick, a different request code or a missing result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 100) return;
        if (data == null) return;
        String info = data.getStringExtra("addInfo");
        // The chosen address arrives as a JSON string under "addInfo" and replaces any default
        // address.
        addressData = new Gson().fromJson(info, AddressListBean.DataBean.class);
        initAddress();
    }

    private void initAddress() {
        // An empty result leaves the current address display unchanged.
        if (!ObjectUtils.isEmpty(addressData)) {
            llAddress.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
            tvName.setText(addressData.getConsigneeName());
            tvPhone.setText(addressData.getConsigneePhone());
            tvCity.setText(addressData.getAreaName());
            tvAddress.setText(addressData.getAddress());
        }

    }

    private void createOrder() {
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        map.put("isService", "0");
        map.put("remark", etRemark.getText().toString());
        map.put("shippingAddressId", addressData.getId());
        map.put("shippingAddressType", "1");
        map.put("skuId", goodsSkuId);
        map.put("sum", buyNum);

        // Points are sent only when the box is checked and the item has points, as the total for
        // all items; in the example that is 6.
        if (cbIntegrate.isChecked() && integrate > 0) {
            map.put("userCashIntegrate", userCashIntegrate * buyNum);
        }

        new InternetRequestUtils(this).postJson(map, "https://www.api.mall.example/user/order/createOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Besides showing the message, error code 10505 also closes the page.
                if (code == 10505) closePage();
            }

            @Override
            public void onSuccess(String result) {
                TakeOrderBean bean = new Gson().fromJson(result, TakeOrderBean.class);
                TakeOrderBean.DataBean data = bean.getData();
                Intent intent = new Intent(NewConfirmOrderActivity.this, PayActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                intent.putExtra("orderType", "0");
                intent.putExtra("payMoney", data.getPayMoney());
                startActivity(intent);
                closePage();
            }
        });
    }

    private void closePage() {
        // Also removes NewPtDetailActivity from the app's activity manager, so backing out of
        // payment skips it.
        MyApp.getActivityManage().removeActivity(NewPtDetailActivity.class);
        finish();
    }

    private void createTeamOrder() {
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // This path reads batchNum from the extras and sends no points, even when the box is
        // checked.
        map.put("batchNum", getIntent().getStringExtra("batchNum"));
        map.put("remark", etRemark.getText().toString());
        map.put("shippingAddressId", addressData.getId());
        map.put("shippingAddressType", "1");
        map.put("skuId", goodsSkuId);
        map.put("sum", buyNum);

        //上传
        new InternetRequestUtils(this).postJson(map, "https://www.api.mall.example/activities/groupLegUp/organizerPlaceOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("下单成功");
                try {
                    TakeOrderBean bean = new Gson().fromJson(result, TakeOrderBean.class);
                    TakeOrderBean.DataBean data = bean.getData();
                    // PayActivity opens only when the response says payTrue is false; otherwise
                    // the success toast is the only feedback.
                    if (!data.getPayTrue()) {
                        Logger.e("去支付成功");
                        Intent intent = new Intent(NewConfirmOrderActivity.this, PayActivity.class);
                        intent.putExtra("orderId", data.getOrderId());
                        intent.putExtra("orderType", "");
                        intent.putExtra("payMoney", data.getPayMoney());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parsing the response fails, so the page closes after any successful
                // response.
                closePage();
            }
        });
    }

}
