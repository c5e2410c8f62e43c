/*
 * Shows one goods item with its chosen sku, lets the user change the quantity and pick a delivery
 * mode, then submits the order and opens payment. initView reads the goods, price and store extras
 * from the launching intent and renders them. It also sets the first mode from serviceId and, in
 * address mode, loads a default address from the server. Each selection view starts
 * CheckTypeActivity with request code 100, and onActivityResult writes the chosen mode and address
 * or store back into the shared fields. createOrder checks those fields, picks an endpoint by
 * orderType, posts JSON and passes the returned order id and amount to PayActivity.
 */
package com.fennonia.lubeier.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Screen state lives in the String fields below. The click handlers, the activity result and the
 * network callbacks all read and overwrite them, so what is on screen is the last value any of
 * these paths wrote.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    protected RoundLinearLayout llNum;
    protected TextView tvShopName;
    protected RoundTextView btnUp;


    protected TextView tvName;
    protected TextView tvPhone;
    protected RoundLinearLayout btnSendType1;
    protected RoundTextView tvTag;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected TextView tvZtAddress;
    protected RoundLinearLayout btnSendType2;

    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected TextView tvPriceAll;
    protected RelativeLayout llAddress;
    protected ImageView ivOrderGoods;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected LinearLayout btnSub;
    protected RoundTextView tvNum;
    protected TextView btnAdd;
    protected RoundLinearLayout btnSendType0;
    protected TextView tvNameS;
    protected TextView tvPhoneS;
    protected TextView tvCityS;
    protected TextView tvAddressS;
    protected LinearLayout llMd;
    protected LinearLayout llZt;
    protected LinearLayout llInfo;
    protected TextView tvCheck;

    /**
     * Stays "0" in this code; it is shown in tvPrice3 and added into the total in editNum.
     */
    String yf = "0";

    String goodsName = "";
    String goodsId = "";
    String goodsSku = "";
    String goodsSkuId = "";
    String buyNum = "";
    String goodsPrice = "";
    String goodsImg = "";
    String servicePrice = "";
    String serviceId = "";
    String shopId = "";
    String shopName = "";
    String shopAddress = "";
    String shopCity = "";
    /**
     * Delivery mode: "1" is a shipping address, "2" a store and "0" the llZt panel. initView
     * replaces this default before any click can use it.
     */
    String type = "2";
    String addCity = "";
    String addDetail = "";
    String addName = "";
    String addPhone = "";
    String addId = "";
    String addTag = "";
    /**
     * Stays null unless the intent carries it. When non-empty it replaces goodsPrice for display
     * and totals, and createOrder also sends it multiplied by 100.
     */
    String doubleOrderPrice;
    String orderType;
    String organizerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_confirm);
        actionbar.setCenterText("订单确认");
        initView();
    }

    @Override
    public void onClick(View view) {
        // btn_send_type0, btn_send_type1, btn_send_type2 and ll_address start the same chooser
        // with the same extras. onActivityResult therefore can't tell which one was tapped and
        // goes only by the returned type.
        if (view.getId() == R.id.btn_up) {//锁定并下单
            createOrder();
        } else if (view.getId() == R.id.btn_send_type1) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.btn_send_type2) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.tv_goods_num) {

        } else if (view.getId() == R.id.ll_address) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.ll_zt) {

        } else if (view.getId() == R.id.btn_send_type0) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.btn_sub) {
            editNum("sub");
        } else if (view.getId() == R.id.btn_add) {
            editNum("add");
        }
    }

    /**
     * Applies "sub" or "add" to buyNum and redraws every price line. Any other argument leaves the
     * count as it is and only redraws, which is how initView renders the first totals.
     */
    private void editNum(String type) {
        // buyNum arrives from the intent as text and must parse as an integer here.
        int num = Integer.parseInt(buyNum);
        if (type.equals("sub")) {
            // Decreasing stops at 1: from 1, 0 or a negative count the result is 1.
            if (num > 1) {
                num--;
            } else {
                num = 1;
            }
        } else if (type.equals("add")) {
            num++;
        }
        buyNum = String.valueOf(num);
        tvNum.setText(buyNum);
        // tvPrice1 shows the unit price, not the unit price times the count.
        tvPrice1.setText("¥" + goodsPrice);
        tvPrice2.setText("¥" + servicePrice);
        tvPrice3.setText("¥" + yf);
        // The total is goodsPrice × buyNum + yf + servicePrice, computed with the library's string
        // arithmetic. For example, price 12.50, count 2, yf 0 and service 5.00 give 25.00 + 0 +
        // 5.00, a value of 30, written to both tvPrice4 and tvPriceAll.
        String price_all = MoneyUtils.Algorithm.add(MoneyUtils.Algorithm.add(MoneyUtils.Algorithm.multiply(goodsPrice, buyNum), yf), servicePrice);

        tvPrice4.setText("¥" + price_all);
        tvPriceAll.setText(price_all);
    }

    private void initView() {
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        btnSendType1 = findViewById(R.id.btn_send_type1);
        btnSendType1.setOnClickListener(this);
        tvTag = findViewById(R.id.tv_tag);
        tvCity = findViewById(R.id.tv_city);
        tvAddress = findViewById(R.id.tv_address);
        tvZtAddress = findViewById(R.id.tv_zt_address);
        btnSendType2 = findViewById(R.id.btn_send_type2);
        btnSendType2.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvPrice3 = findViewById(R.id.tv_price3);
        tvPrice4 = findViewById(R.id.tv_price4);
        etRemark = findViewById(R.id.et_remark);
        tvPriceAll = findViewById(R.id.tv_price_all);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llZt = findViewById(R.id.ll_zt);
        llZt.setOnClickListener(this);
        tvShopName = findViewById(R.id.tv_shop_name);
        btnSendType0 = findViewById(R.id.btn_send_type0);
        btnSendType0.setOnClickListener(this);
        tvNameS = findViewById(R.id.tv_name_s);
        tvPhoneS = findViewById(R.id.tv_phone_s);
        tvCityS = findViewById(R.id.tv_city_s);
        tvAddressS = findViewById(R.id.tv_address_s);
        llMd = findViewById(R.id.ll_md);


        //商品
        ivOrderGoods = findViewById(R.id.iv_order_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnSub = findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        tvNum = findViewById(R.id.tv_num);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        llNum = findViewById(R.id.ll_num);
        llInfo = findViewById(R.id.ll_info);
        tvCheck = findViewById(R.id.tv_check);



        // Every goods and price value comes from the launching intent; an extra that was not
        // supplied comes back as null.
        goodsImg = getIntent().getStringExtra("goodsImg");
        goodsName = getIntent().getStringExtra("goodsName");
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSku = getIntent().getStringExtra("goodsSku");
        goodsSkuId = getIntent().getStringExtra("goodsSkuId");
        buyNum = getIntent().getStringExtra("buyNum");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        servicePrice = getIntent().getStringExtra("servicePrice");
        doubleOrderPrice = getIntent().getStringExtra("doubleOrderPrice");
        organizerId = getIntent().getStringExtra("organizerId");

        // A missing service price is treated as 0.00 so it still adds into the total.
        if (TextUtils.isEmpty(servicePrice)) {
            servicePrice = "0.00";
        }

        // A non-empty doubleOrderPrice replaces goodsPrice before the first render, so both
        // tvPrice1 and the total use it.
        if (!TextUtils.isEmpty(doubleOrderPrice)) {
            goodsPrice = doubleOrderPrice;
        }
        serviceId = getIntent().getStringExtra("serviceId");
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        shopAddress = getIntent().getStringExtra("shopAddress");
        shopCity = getIntent().getStringExtra("shopCity");

        tvShopName.setText(shopName);
        // The shop address goes into tvCityS and the shop city into tvAddressS; onActivityResult
        // keeps the same pairing.
        tvCityS.setText(shopAddress);
        tvAddressS.setText(shopCity);

        Glide.with(MyApp.getApplication()).load(goodsImg).apply(options).into(ivOrderGoods);
        tvTitle.setText(goodsName);
        tvContent.setText(goodsSku);


        // An empty string skips both count changes and only fills in the prices.
        editNum("");


        // Without a serviceId the screen starts in address mode; otherwise it starts in store mode
        // with the store taken from the intent. The three visibility lines then show the panel
        // whose value matches type.
        type = TextUtils.isEmpty(serviceId) ? "1" : "2";//1 收货地址   2 门店

        llAddress.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        llZt.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
        llMd.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);

        // Only address mode needs an address id, so only then is the default fetched. Store mode
        // already has shopId from the intent.
        if (type.equals("1")) {
            getDefault();
        }

    }

    /**
     * Posts an empty form to the address query. If the returned list has entries, it fills the
     * address fields and views from the first one and hides tvCheck. An empty list or an error
     * leaves addId as it was, so createOrder stops with a toast if it is still empty.
     */
    public void getDefault() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.api.mall.example/user/order/queryOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String data) {
                AddressListBean userAddAddress = new Gson().fromJson(data, AddressListBean.class);
                List<AddressListBean.DataBean> dataBean = userAddAddress.getData();
                if (!ObjectUtils.isEmpty(dataBean)) {
                    tvCheck.setVisibility(View.GONE);
                    addCity = dataBean.get(0).getAreaName();
                    addDetail = dataBean.get(0).getAddress();
                    addName = dataBean.get(0).getConsigneeName();
                    addPhone = dataBean.get(0).getConsigneePhone();
                    addId = dataBean.get(0).getId();

                    tvName.setText(addName);
                    tvPhone.setText(addPhone);
                    // addTag is not taken from the server data, so this shows whatever the last
                    // chooser result left, or the initial empty string.
                    tvTag.setText(addTag);
                    tvCity.setText(addCity);
                    tvAddress.setText(addDetail);
                }
            }

            @Override
            public void onErrors(int code, String mssg) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 is handled; any other result keeps the current
        // mode and selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The returned type decides which extras are read: "2" reads the store extras, "1"
                // the address extras, and "0" only switches the visible panel.
                type = data.getStringExtra("type");
                llAddress.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
                llZt.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
                llMd.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
                // In store mode the store fields and the store text views set in initView are
                // updated.
                if (type.equals("2")) {
                    shopId = data.getStringExtra("shopId");
                    shopName = data.getStringExtra("shopName");
                    shopAddress = data.getStringExtra("shopAddress");
                    shopCity = data.getStringExtra("shopCity");
                    tvShopName.setText(shopName);
                    tvCityS.setText(shopAddress);
                    tvAddressS.setText(shopCity);
                } else if (type.equals("1")) {
                    tvCheck.setVisibility(View.GONE);

                    addCity = data.getStringExtra("addCity");
                    addDetail = data.getStringExtra("addDetail");
                    addName = data.getStringExtra("addName");
                    addTag = data.getStringExtra("addTag");
                    addPhone = data.getStringExtra("addPhone");
                    addId = data.getStringExtra("addId");

                    tvName.setText(addName);
                    tvPhone.setText(addPhone);
                    tvTag.setText(addTag);
                    tvCity.setText(addCity);
                    tvAddress.setText(addDetail);
                } else if (type.equals("0")) {

                }
            }
        }
    }


    /**
     * Checks the selection for the current mode, builds the request map and posts it as JSON to an
     * endpoint chosen by orderType.
     */
    private void createOrder() {
        // Mode "0" has no check here and goes straight to the request.
        if (type.equals("1")) {
            if (TextUtils.isEmpty(addId)) {
                showToast("请选择收货地址");
                return;
            }
        } else if (type.equals("2")) {
            if (TextUtils.isEmpty(shopId)) {
                showToast("请选择收货地址");
                return;
            }
        }
        // orderType is read at submit time and kept in the field so the success callback can pass
        // it on to payment.
        orderType = getIntent().getStringExtra("orderType");

        Map map = new HashMap();
        // goodsId is read again from the intent into a local value rather than taken from the
        // field.
        String goodsId = getIntent().getStringExtra("goodsId");
        map.put("goodsId", goodsId);
        map.put("shopId", shopId);
        // isService is "1" whenever a serviceId came with the intent, whatever mode the user chose
        // later.
        map.put("isService", TextUtils.isEmpty(serviceId) ? "0" : "1");
        map.put("remark", etRemark.getText().toString());
        // One key carries the address id in mode "1" and the store id in any other mode;
        // shippingAddressType tells the server which.
        map.put("shippingAddressId", type.equals("1") ? addId : shopId);//1 收货地址 2 门店
        map.put("shippingAddressType", type);
        map.put("skuId", goodsSkuId);
        map.put("sum", buyNum);
        map.put("groupId", getIntent().getStringExtra("groupId"));
        map.put("orderType", orderType);
        // Both amounts are multiplied by 100 with multiply00 before sending; for example, 12.50
        // becomes 1250.
        map.put("doubleOrderPrice", MoneyUtils.Algorithm.multiply00(doubleOrderPrice, "100"));
        map.put("skuMoney", MoneyUtils.Algorithm.multiply00(getIntent().getStringExtra("skuMoney"), "100"));
        map.put("organizerId", organizerId);
        // Order type "0" and any value not matched below use this plain order endpoint. "1" goes
        // to the group endpoint and "3" to the seckill endpoint. "2" creates a new double order
        // unless an organizerId was passed, in which case it joins that organizer's order.
        String url = "https://www.api.mall.example/user/order/createOrder";
        if (!orderType.equals("0")) {
            if (orderType.equals("1")) {
                // 拼团
                url = "https://www.api.mall.example/activities/groupOrder/launchGroupOrder";
            } else if (orderType.equals("2")) {
                if (TextUtils.isEmpty(organizerId)) {
                    // 创建
                    url = "https://www.api.mall.example/activities/doubleOrder/createDoubleOrder";
                } else {//参团
                    url = "https://www.api.mall.example/activities/doubleOrder/joinDoubleOrder";
                }
            } else if (orderType.equals("3")) {
                url = "https://www.api.mall.example/user/order/createSeckillOrder";
            }
        }

        new InternetRequestUtils(this).postJson(map, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String data) {
                // The response is parsed into TakeOrderBean, and its data supplies the order id
                // and pay amount that PayActivity receives.
                TakeOrderBean datas = new Gson().fromJson(data, TakeOrderBean.class);

                TakeOrderBean.DataBean dataBean = datas.getData();
                Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
                intent.putExtra("orderId", dataBean.getOrderId());
                intent.putExtra("orderType", orderType);

                // isBatch is derived from orderType for PayActivity: "1" gives "2", "2" gives "3",
                // "3" gives "4", and anything else, including "0", gives "0".
                String isBatch="";
                if(orderType.equals("2")) {
                    isBatch="3";
                }else if(orderType.equals("3")) {
                    isBatch="4";
                }else if(orderType.equals("1")) {
                    isBatch="2";
                }else {
                    isBatch="0";
                }
                intent.putExtra("isBatch", isBatch);
                intent.putExtra("payMoney", dataBean.getPayMoney());
                intent.putExtra("organizerId", organizerId);
                startActivity(intent);
            }

            @Override
            public void onErrors(int code, String mssg) {
                // A failure only shows the server message; the screen stays open so the user can
                // submit again.
                showToast(mssg);
            }
        });
    }


}
