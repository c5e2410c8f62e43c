/*
 * Shows the confirmation screen for buying a single goods SKU and submits it as an order. Goods
 * data arrives as string extras on the launching intent, and the delivery address is filled first
 * by a default-address query and later by a picker screen that returns through onActivityResult.
 * Quantity, shipping fee and address live in string fields shared by the click handler, the price
 * recalculation and the order request. Submitting requires a non-empty address id. On success, the
 * server's order id and pay amount are handed to the payment screen.
 */
package com.fennonia.lubeier.activity.user.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.fennonia.lubeier.activity.CheckTypeActivity;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.AddressListBean;
import com.fennonia.lubeier.bean.TakeOrderBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmWhOrderActivity extends BaseActivity implements View.OnClickListener {


    protected TextView btnAdd;
    protected RoundLinearLayout btnSendType0;
    protected RoundLinearLayout btnSendType1;
    protected RoundLinearLayout btnSendType2;
    protected LinearLayout btnSub;
    protected RoundTextView btnUp;
    protected EditText etRemark;
    protected ImageView ivOrderGoods;
    protected RelativeLayout llAddress;
    protected LinearLayout llInfo;
    protected LinearLayout llMd;
    protected RoundLinearLayout llNum;
    protected LinearLayout llZt;
    protected TextView tvAddress;
    protected TextView tvAddressS;
    protected TextView tvCheck;
    protected TextView tvCity;
    protected TextView tvCityS;
    protected TextView tvContent;
    protected TextView tvName;
    protected TextView tvNameS;
    protected RoundTextView tvNum;
    protected TextView tvPhone;
    protected TextView tvPhoneS;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected TextView tvPriceAll;
    protected TextView tvShopName;
    protected RoundTextView tvTag;
    protected TextView tvTitle;
    protected TextView tvZtAddress;


    /**
     * Shipping fee as a decimal string. It is only ever "0" here, but editNum still adds it into
     * the total, so a non-zero value would show in the summary after the first quantity change.
     */
    String yf = "0";
    String goodsName = "";
    String goodsId = "";
    String goodsSku = "";
    String goodsSkuId = "";
    String buyNum = ""; //商品购买数量
    String goodsPrice = "";
    String goodsImg = "";
    String type = "1"; //默认是1， 1，地址配送  0，自取  2门店配送
    String addCity = "";
    String addDetail = "";
    String addName = "";
    String addPhone = "";
    /**
     * Stays empty until either the default-address query returns at least one entry or the picker
     * returns type "1". createOrder refuses to submit while it is empty.
     */
    String addId = "";
    String addTag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id from
        // this content.
        super.setContentView(R.layout.activity_wh_confirm);
        actionbar.setCenterText("订单确认");
        // Reads the intent extras, renders the goods and the starting total, then starts the
        // default-address query.
        initView();
    }


    @Override
    public void onClick(View v) {
        // The address row and the "choose" text both open the same picker with request code 100,
        // so onActivityResult cannot tell which of them started it.
        if (v.getId() == R.id.btn_up) {
            //提交订单
            createOrder();
        } else if (v.getId() == R.id.ll_address) {
            //选择配送方式
            Intent intent1 = new Intent(this, CheckTypeActivity.class);
            intent1.putExtra("type", "");
            intent1.putExtra("pos", 0);
            startActivityForResult(intent1, 100);
        } else if (v.getId() == R.id.btn_sub) {
            //减
            editNum("sub");
        } else if (v.getId() == R.id.btn_add) {
            //+
            editNum("add");
        } else if (v.getId() == R.id.tv_check) {
            //选择地址
            Intent intent1 = new Intent(this, CheckTypeActivity.class);
            intent1.putExtra("type", "");
            intent1.putExtra("pos", 0);
            startActivityForResult(intent1, 100);
        }
    }

    /**
     * Changes the quantity by one step and redraws every price from the new count. buyNum must
     * hold an integer string. The line total is price × quantity + fee, computed with MoneyUtils
     * string arithmetic instead of floating point.
     */
    private void editNum(String type) {
        int num = Integer.parseInt(buyNum);
        // Any argument other than "sub" counts as add. Subtracting stops at 1, so a quantity of 1
        // stays 1 and never reaches 0. For example, "1" minus gives 1, and "1" plus gives 2.
        if (type.equals("sub")) {
            //减
            if (num > 1) {
                num = num - 1;
            } else num = 1;
        } else {
            num = num + 1;
        }
        // Writing the count back as a string keeps buyNum in the form later sent as the order
        // "sum".
        buyNum = num + "";
        tvNum.setText(buyNum);
        tvPrice1.setText("¥" + goodsPrice);
        tvPrice3.setText("¥" + yf);
        // Example: goodsPrice "9.90", buyNum "2" and yf "0" give the product of 9.90 and 2, plus
        // 0, shown both in the price row and in the bottom total.
        String money = MoneyUtils.Algorithm.add(MoneyUtils.Algorithm.multiply(goodsPrice, buyNum), yf);
        tvPrice4.setText("¥" + money);
        tvPriceAll.setText(money);
    }

    /**
     * Binds the views and registers this activity as the click listener where clicks are handled,
     * then fills the goods fields from the intent.
     */
    private void initView() {
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnSendType1 = (RoundLinearLayout) findViewById(R.id.btn_send_type1);
        btnSendType1.setOnClickListener(this);
        tvTag = (RoundTextView) findViewById(R.id.tv_tag);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvZtAddress = (TextView) findViewById(R.id.tv_zt_address);
        btnSendType2 = (RoundLinearLayout) findViewById(R.id.btn_send_type2);
        btnSendType2.setOnClickListener(this);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        tvPrice2 = (TextView) findViewById(R.id.tv_price2);
        tvPrice3 = (TextView) findViewById(R.id.tv_price3);
        tvPrice4 = (TextView) findViewById(R.id.tv_price4);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPriceAll = (TextView) findViewById(R.id.tv_price_all);
        llAddress = (RelativeLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llZt = (LinearLayout) findViewById(R.id.ll_zt);
        llZt.setOnClickListener(this);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        btnSendType0 = (RoundLinearLayout) findViewById(R.id.btn_send_type0);
        btnSendType0.setOnClickListener(this);
        tvNameS = (TextView) findViewById(R.id.tv_name_s);
        tvPhoneS = (TextView) findViewById(R.id.tv_phone_s);
        tvCityS = (TextView) findViewById(R.id.tv_city_s);
        tvAddressS = (TextView) findViewById(R.id.tv_address_s);
        llMd = (LinearLayout) findViewById(R.id.ll_md);
        ivOrderGoods = (ImageView) findViewById(R.id.iv_order_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnSub = (LinearLayout) findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        tvNum = (RoundTextView) findViewById(R.id.tv_num);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        llNum = (RoundLinearLayout) findViewById(R.id.ll_num);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvCheck = (TextView) findViewById(R.id.tv_check);
        tvCheck.setOnClickListener(this);

        // All goods values come from the caller as string extras. getStringExtra returns null for
        // a key that was not put, so the caller must supply each one.
        goodsImg = getIntent().getStringExtra("goodsImg");
        goodsName = getIntent().getStringExtra("goodsName");
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSku = getIntent().getStringExtra("goodsSku");
        goodsSkuId = getIntent().getStringExtra("goodsSkuId");
        buyNum = getIntent().getStringExtra("buyNum");
        goodsPrice = getIntent().getStringExtra("goodsPrice");

        Glide.with(MyApp.getApplication()).load(goodsImg).apply(options).into(ivOrderGoods);
        tvTitle.setText(goodsName);
        tvContent.setText(goodsSku);
        tvNum.setText(buyNum);
        tvPrice1.setText("¥" + goodsPrice);
        // The starting fee is shown as a literal zero, matching the "0" default of yf.
        tvPrice3.setText("¥0");

        // The first total is price × quantity only, with no fee added. Because yf is "0", this
        // matches what editNum produces later.
        String money = MoneyUtils.Algorithm.multiply(goodsPrice, buyNum);
        tvPrice4.setText("¥" + money);
        tvPriceAll.setText(money + "");

        // Runs last so every view the callback writes to is already bound.
        getDefault();
    }


    /**
     * 选择地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the picker (request 100) changes the delivery type or
        // address. A cancelled picker leaves the current state as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // The returned type replaces the default "1" and is sent later as
                // shippingAddressType.
                type = data.getStringExtra("type");
                //1，地址配送  0，自取  2门店配送
                llAddress.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
                // Exactly one of the three panels stays visible, chosen by the returned type
                // string.
                llZt.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
                llMd.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
                // Only home delivery returns address fields. For types "0" and "2", addId keeps
                // whatever value it already had.
                if (type.equals("1")) {
                    tvCheck.setVisibility(View.GONE);
                    // These picker values overwrite any default address loaded by getDefault.
                    // Whichever callback arrives last decides the address sent with the order.
                    addCity = data.getStringExtra("addCity");
                    addDetail = data.getStringExtra("addDetail");
                    addName = data.getStringExtra("addName");
                    addTag = data.getStringExtra("addTag");
                    addPhone = data.getStringExtra("addPhone");
                    addId = data.getStringExtra("addId");
                    tvName.setText(addName);
                    tvPhone.setText(addPhone);
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(addTag);
                    tvCity.setText(addCity);
                    tvAddress.setText(addDetail);
                } else if (type.equals("0")) {
                }
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Guards only on the address id. Quantity and goods fields are not checked again here.
        if (addId.equals("")){
            showToast("请选择收货地址");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // Reads goodsId from the intent again rather than from the field. Both come from the same
        // extra.
        param.put("goodsId", getIntent().getStringExtra("goodsId"));
        param.put("isService", "0");
        param.put("remark", etRemark.getText().toString());
        param.put("shippingAddressId", addId);
        // Sends the current delivery type as a string: "1" for address delivery, "0" for pickup,
        // "2" for store delivery.
        param.put("shippingAddressType", type);
        param.put("skuId", goodsSkuId);
        param.put("sum", buyNum);
        // Sends the parameter map as a JSON body. Server-side failures arrive in onErrors, and
        // their message is shown as a toast.
        new InternetRequestUtils(this).postJson(param, "https://api.shop.example/user/order/createOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int flag, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String res) {
                // Parses the reply into TakeOrderBean and forwards its order id and pay amount to
                // PayActivity. This screen stays on the back stack.
                TakeOrderBean orderBean = new Gson().fromJson(res, TakeOrderBean.class);
                TakeOrderBean.DataBean data = orderBean.getData();
                Intent intent = new Intent(ConfirmWhOrderActivity.this, PayActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                intent.putExtra("payMoney", data.getPayMoney());
                startActivity(intent);
            }
        });


    }

    /**
     * 查询默认地址
     */
    public void getDefault() {
        // Sends an empty parameter map, so the server decides which addresses are returned.
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/order/queryOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String res) {
                AddressListBean bean = new Gson().fromJson(res, AddressListBean.class);
                List<AddressListBean.DataBean> data = bean.getData();
                // An empty or null list leaves the "choose address" prompt visible and addId
                // empty, so the user must pick an address before submitting.
                if (!ObjectUtils.isEmpty(data)) {
                    tvCheck.setVisibility(View.GONE);
                    // Only the first returned address is used, and it becomes the submitted
                    // shippingAddressId.
                    addCity = data.get(0).getAreaName();
                    addDetail = data.get(0).getAddress();
                    addName = data.get(0).getConsigneeName();
                    addPhone = data.get(0).getConsigneePhone();
                    addId = data.get(0).getId();
                    tvName.setText(addName);
                    tvPhone.setText(addPhone);
                    // The response gives no tag, so this shows whatever addTag already holds:
                    // empty at first, or the tag from an earlier picker result.
                    tvTag.setText(addTag);
                    tvCity.setText(addCity);
                    tvAddress.setText(addDetail);
                }
            }

            @Override
            public void onErrors(int flag, String msg) {
            }
        });
    }

}
