/*
 * Shows the details of one order. onCreate binds the views and then calls getData, which fetches
 * the order using the "orderId" intent extra and parses it with Gson. It then fills the status,
 * goods/price and address sections and starts a group-status refresh timer. The order state string
 * (states) and the logistics state (express) decide which status texts and action buttons
 * setStatus shows. Two CountDownTimers running for Long.MAX_VALUE act as once-a-second refresh
 * loops, and onDestroy cancels both. Clicks are ignored until an order has loaded; after that they
 * open payment, review, after-sales or group-detail screens, or post close/confirm requests that
 * reload the order on success.
 */
package com.fennonia.lubeier.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.PdDetailActivity;
import com.fennonia.lubeier.activity.user.sh.ApplyShActivity;
import com.fennonia.lubeier.activity.group.PtDetailActivity;
import com.fennonia.lubeier.activity.user.comment.CommentActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.OrderDetailBean;
import com.fennonia.lubeier.bean.StoreAddressBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {


    protected RoundTextView tvTag;
    protected TextView tvStoreName;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected ImageView btnCopy;
    protected ImageView ivState;
    protected LinearLayout llDfk;
    protected LinearLayout llRefund;
    protected TextView tvStateTitle;
    protected TextView tvWaitPayMoney;
    protected TextView tvWaitPayTime;
    protected TextView ptState;
    protected TextView ptTime;
    protected TextView btnKefu;
    protected LinearLayout lStore;
    protected TextView tvStore;
    protected TextView tvStoreAddress;
    protected TextView tvSchedule;
    protected TextView tvScheduleTime;
    protected TextView tvCarName;
    protected TextView tvCarInfo;
    protected LinearLayout llCar;
    protected LinearLayout llAddress;
    protected TextView tvNameS;
    protected TextView tvPhoneS;
    protected TextView tvCityS;
    protected TextView tvAddressS;
    protected LinearLayout llMd;
    protected LinearLayout llZt;
    protected TextView tvZtAddress;
    protected ImageView ivGoods;
    protected TextView tvGoodsTag;
    protected TextView tvPrice;
    protected TextView tvService;
    protected LinearLayout llInfo;
    protected RecyclerView goodsList;
    protected TextView tvOrderNo;
    protected TextView tvTakeTime;
    protected TextView tvSendType;
    protected TextView tvPayType;
    protected TextView tvGoodsPrice;
    protected TextView tvServicePrice;
    protected TextView tvYunfei;
    protected TextView tvAllPrice;
    protected LinearLayout llService;
    protected RoundTextView btnDel;
    protected RoundTextView btnRefund;
    protected RoundTextView btnPj;
    protected RoundTextView btnZcpj;
    protected RoundTextView btnCkwl;
    protected RoundTextView btnConfirm;
    protected RoundTextView btnBuyAgain;
    protected RoundTextView btnCancelPay;
    protected RoundTextView btnPay;
    protected RoundTextView btnPay1;
    protected RoundTextView btnCancel;
    protected RoundLinearLayout llPt;
    protected TextView tvTitle;
    protected ImageView btnBacks;
    protected LinearLayout rlRoot;
    /**
     * Holds the "id" intent extra read in onCreate; the three network calls below read the
     * "orderId" extra themselves.
     */
    String orderId;
    /**
     * Stays null until the first successful load, and onClick returns early while it is empty;
     * each reload replaces it.
     */
    OrderDetailBean.DataBean orderDetail;
    /**
     * Server state code. Before any load it is "", which matches none of the branches in
     * setStatus.
     */
    String states = "";
    /**
     * Logistics state, set to 0 when the order has no logistics object. In setStatus with state
     * "1", 0 reads as paid, a positive value as shipped (showing the tracking and confirm buttons)
     * and a negative one as awaiting shipment; the value 4 also shows the refund button.
     */
    int express = 0;

    /**
     * The layout must be set before initView, because findViewById needs it. getData runs last
     * because its success callback writes into the views initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvState.setBackgroundResource(R.drawable.jb_shape);
        super.setContentView(R.layout.activity_order_detail);
        // Makes the status bar transparent with light icons and sets the navigation bar colour.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparents)
                .statusBarDarkFont(false)
                .init();
        setNoTitle();
        initView();
        orderId = getIntent().getStringExtra("id");
        getData();
    }

    /**
     * Looks up every view once. Only the action buttons, the group panel and the back button are
     * registered, and all of them route to onClick.
     */
    private void initView() {
        tvTag = findViewById( R.id.tv_tag);
        tvStoreName = findViewById( R.id.tv_store_name);
        tvName = findViewById( R.id.tv_name);
        tvPhone = findViewById( R.id.tv_phone);
        tvCity = findViewById( R.id.tv_city);
        tvAddress = findViewById( R.id.tv_address);
        tvCarName = findViewById( R.id.tv_car_name);
        tvCarInfo = findViewById( R.id.tv_car_info);
        tvService = findViewById( R.id.tv_service);
        tvStore = findViewById( R.id.tv_store);
        tvStoreAddress = findViewById( R.id.tv_store_address);
        btnKefu = findViewById( R.id.btn_kefu);
        btnKefu.setOnClickListener(this);
        tvOrderNo = findViewById( R.id.tv_order_no);
        btnCopy = findViewById( R.id.btn_copy);
        btnCopy.setOnClickListener(this);
        tvTakeTime = findViewById( R.id.tv_take_time);
        tvSendType = findViewById( R.id.tv_send_type);
        tvPayType = findViewById( R.id.tv_pay_type);
        tvGoodsPrice = findViewById( R.id.tv_goods_price);
        tvServicePrice = findViewById( R.id.tv_service_price);
        tvYunfei = findViewById( R.id.tv_yunfei);
        tvAllPrice = findViewById( R.id.tv_all_price);
        btnDel = findViewById( R.id.btn_del);
        btnDel.setOnClickListener(this);
        btnRefund = findViewById( R.id.btn_refund);
        btnRefund.setOnClickListener(this);
        btnPj = findViewById( R.id.btn_pj);
        btnPj.setOnClickListener(this);
        btnZcpj = findViewById( R.id.btn_zcpj);
        btnZcpj.setOnClickListener(this);
        btnCkwl = findViewById( R.id.btn_ckwl);
        btnCkwl.setOnClickListener(this);
        btnConfirm = findViewById( R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnBuyAgain = findViewById( R.id.btn_buy_again);
        btnBuyAgain.setOnClickListener(this);
        btnCancelPay = findViewById( R.id.btn_cancel_pay);
        btnCancelPay.setOnClickListener(this);
        btnPay = findViewById( R.id.btn_pay);
        btnPay.setOnClickListener(this);
        btnPay1 = findViewById( R.id.btn_pay1);
        btnPay1.setOnClickListener(this);
        goodsList = findViewById( R.id.goods_list);
        // Nested scrolling is turned off, so the goods list scrolls with its parent instead of on
        // its own.
        goodsList.setNestedScrollingEnabled(false);
        // A grid with a span count of 1 lays items out as a single vertical column.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        ivState = findViewById( R.id.iv_state);
        llDfk = findViewById( R.id.ll_dfk);
        llRefund = findViewById(R.id.ll_refund);
        lStore = findViewById( R.id.l_store);
        llCar = findViewById( R.id.ll_car);
        llAddress = findViewById( R.id.ll_address);
        tvSchedule = findViewById( R.id.tv_schedule);
        tvScheduleTime = findViewById( R.id.tv_schedule_time);
        tvTitle = findViewById( R.id.tv_title);
        btnCancel = findViewById( R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        tvNameS = findViewById( R.id.tv_name_s);
        tvPhoneS = findViewById( R.id.tv_phone_s);
        tvCityS = findViewById( R.id.tv_city_s);
        tvAddressS = findViewById( R.id.tv_address_s);
        llMd = findViewById( R.id.ll_md);
        tvZtAddress = findViewById(R.id.tv_zt_address);
        llZt = findViewById(R.id.ll_zt);
        rlRoot = findViewById(R.id.rl_root);
        ivGoods = findViewById( R.id.iv_goods);
        tvGoodsTag = findViewById(R.id.tv_goods_tag);
        tvPrice = findViewById(R.id.tv_price);
        llInfo = findViewById(R.id.ll_info);
        llService = findViewById(R.id.ll_service);
        tvStateTitle = findViewById(R.id.tv_state_title);
        tvWaitPayMoney = findViewById(R.id.tv_wait_pay_money);
        tvWaitPayTime =  findViewById( R.id.tv_wait_pay_time);
        ptState =  findViewById( R.id.pt_state);
        ptTime =  findViewById( R.id.pt_time);
        llPt =  findViewById( R.id.ll_pt);
        llPt.setOnClickListener(this);

        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }

    /**
     * Issues a GET for the order. On error it only shows the server message. On success it fills
     * every section and rebuilds the group-status timer, so calling it again after a close or
     * confirm refreshes the whole screen.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).get(params, "https://api.shop-backend.example/user/order/queryOrderDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                // The root stays hidden until the first successful response, so the user never
                // sees the empty layout.
                rlRoot.setVisibility(View.VISIBLE);
                orderDetail= new Gson().fromJson(t, OrderDetailBean.class).getData();
                states = orderDetail.getState();
                // ObjectUtils.isEmpty treats a null logistics object as empty, so orders without
                // logistics fall back to express 0.
                if (ObjectUtils.isEmpty(orderDetail.getLogisticsVO())) {
                    express = 0;
                } else {
                    express = orderDetail.getLogisticsVO().getState();
                }

                // setStatus reads states and express, so both must be assigned first.
                setStatus();
                setGoodsInfo();
                setAddInfo();
                // The group panel is shown only for type "1" (group buy) and type "2" (shared
                // order); every other type hides it.
                llPt.setVisibility(orderDetail.getType().equals("1") || orderDetail.getType().equals("2") ? View.VISIBLE : View.GONE);
                //拼团信息
                if (timerPt != null) {
                    // Cancels the timer from the previous load so that reloads do not stack
                    // several timers writing to the same views.
                    timerPt.cancel();
                }
                // With a duration of Long.MAX_VALUE and a 1000 ms interval, onTick fires every
                // second and onFinish is never reached in practice. Each tick rebuilds the group
                // texts from the current orderDetail.
                timerPt = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Group-buy status mapping: "1", "101" and "102" show in progress, "2"
                        // completed, "3" failed and "4" awaiting refund; any other code gives an
                        // empty label.
                        if(orderDetail.getType().equals("1")) {
                            try {
                                String status = orderDetail.getGroupOrderStateVO().getStatus();
                                ptState.setText(status.equals("1") ? "拼团中" :
                                        (status.equals("2") ? "拼团已完成" :
                                                (status.equals("3") ? "拼团失败" :
                                                        (status.equals("4") ? "待退款" :
                                                                (status.equals("101") || status.equals("102") ? "拼团中" : ""))))
                                );
                                // A lack count of "0" clears the line. Otherwise it reads, for
                                // example, "only 2 slots left" followed by the formatted remaining
                                // time. A null state object or a remainTime that does not parse as
                                // a long lands in the catch, which clears only ptTime.
                                if(TextUtils.equals(orderDetail.getGroupOrderStateVO().getLackNum(),"0")){
                                    ptTime.setText("");
                                }else{
                                    ptTime.setText("仅剩" + orderDetail.getGroupOrderStateVO().getLackNum() + "个名额。" + TimeUtil.formate(Long.parseLong(orderDetail.getGroupOrderStateVO().getRemainTime())) + "后结束");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ptTime.setText("");
                            }


                        }else if(orderDetail.getType().equals("2")) {
                            // Shared-order status mapping: "1" and "3" show in progress, "2"
                            // completed and "4" cancelled; anything else gives an empty label. The
                            // lack-count and catch handling match the group-buy branch above.
                            try {
                                String status = orderDetail.getDoubleOrderStateVO().getStatus();
                                ptState.setText(status.equals("1") || status.equals("3") ? "拼单中" :
                                        (status.equals("2") ? "拼单已完成" :
                                                (status.equals("4") ? "拼单已取消" :
                                                        "")));
                                if(TextUtils.equals(orderDetail.getDoubleOrderStateVO().getLackNum(),"0")){
                                    ptTime.setText("");
                                }else {
                                    ptTime.setText("仅剩" + orderDetail.getDoubleOrderStateVO().getLackNum() + "个名额。" + TimeUtil.formate(Long.parseLong(orderDetail.getDoubleOrderStateVO().getRemainTime())) + "后结束");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ptTime.setText("");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timerPt.start();
            }
        });
    }

    /**
     * Fills the order info and price rows. Shipping type "0" shows pickup, "1" express, and any
     * other value delivery to store. A null pay type shows unpaid, "2" WeChat Pay, and any other
     * value balance. The amounts are prefixed with ¥ and shown exactly as received. The service
     * row is hidden in every case.
     */
    private void setGoodsInfo() {
        tvOrderNo.setText(orderDetail.getId());
        tvTakeTime.setText(orderDetail.getCreateDate());
        tvSendType.setText(orderDetail.getShippingAddressType().equals("0") ? "自提" : (orderDetail.getShippingAddressType().equals("1") ? "快递" : "配送到店"));
        tvPayType.setText(orderDetail.getPayWayType()==null ? "未支付" : (orderDetail.getPayWayType().equals("2")?"微信支付":"余额支付"));
        tvGoodsPrice.setText("¥ " + orderDetail.getSumMoney());
        tvServicePrice.setText("¥ " + orderDetail.getServiceMoney());
        tvYunfei.setText("¥ " + orderDetail.getExpressMoney());
        tvAllPrice.setText("¥ " + orderDetail.getActualMoney());
        llService.setVisibility(View.GONE);
        tvTitle.setText(orderDetail.getGoodsName());
        tvGoodsTag.setText("数量" + orderDetail.getNum() + "  规格：" + orderDetail.getSkuName());
        // Loading through the application context ties the image request to the app lifecycle
        // rather than to this activity.
        Glide.with(MyApp.getApplication())
                .load(orderDetail.getGoodsLogo())
                .apply(options)
                .into(ivGoods);
        tvPrice.setText("¥" + orderDetail.getSkuMoney());
    }

    /**
     * Maps the state code to the title, the progress text and button visibility. Example: states
     * "1" with express 3 gives the title "shipped", with the tracking and confirm buttons visible
     * and the refund button hidden, because refund needs express 4. The delete button is always
     * hidden. State "6" shows buy-again plus one review button, chosen by isComment "0" or "1".
     */
    private void setStatus() {
        llDfk.setVisibility(states.equals("0") ? View.VISIBLE : View.GONE);
        ivState.setVisibility(states.equals("1") ? View.VISIBLE : View.GONE);
        // Only state "1" looks at express. The later branches nest without parentheses, but
        // because each condition is exclusive the result is still the first matching code.
        tvStateTitle.setText(
                states.equals("0") ? "等待付款" :
                        (states.equals("1") ? (express == 0 ? "已支付" : (express > 0 ? "已发货" : "待发货")) :
                                (states.equals("2") ? "取消支付" :
                                        (states.equals("3") ? "订单已关闭" :
                                                (states.equals("4") ? "已使用" :
                                                        states.equals("5") ? "已退款" :
                                                                states.equals("6") ? "已完成" : ""))))
        );
        // The refund panel appears for states "2", "3", "6" and "22", even though "22" has no
        // title text above.
        llRefund.setVisibility(states.equals("22") || states.equals("2")|| states.equals("3") || states.equals("6") ? View.VISIBLE : View.GONE);
        tvSchedule.setText(states.equals("0") ? "" :
                (states.equals("1") ? "您的订单已支付成功" :
                                (states.equals("2") ? "您的订单已取消支付" :
                                        (states.equals("3") ? "您的订单已关闭" :

                                                (states.equals("6") ? "您的订单已签收" :"")))
                        )
        );

        tvScheduleTime.setText("");
        btnCancelPay.setVisibility(states.equals("0") ? View.VISIBLE : View.GONE);
        btnDel.setVisibility(View.GONE);
        btnRefund.setVisibility(states.equals("1") && express == 4 ? View.VISIBLE : View.GONE);
        btnPj.setVisibility(states.equals("6") && orderDetail.getIsComment().equals("0") ? View.VISIBLE : View.GONE);
        btnZcpj.setVisibility(states.equals("6") && orderDetail.getIsComment().equals("1") ? View.VISIBLE : View.GONE);
        btnCkwl.setVisibility(states.equals("1") && express > 0 ? View.VISIBLE : View.GONE);
        btnPay.setVisibility(states.equals("0") ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(states.equals("1") && express > 0 ? View.VISIBLE : View.GONE);
        btnBuyAgain.setVisibility(states.equals("6") ? View.VISIBLE : View.GONE);
        // For unpaid orders the deadline is the creation timestamp plus 24 * 60 * 60 * 1000 =
        // 86,400,000 ms. For example, a creation stamp T gives an endTime of T + 86,400,000.
        if (states.equals("0")) {
            tvWaitPayMoney.setText("¥ " + orderDetail.getActualMoney());
            endTime = TimeUtil.dateToStamp(orderDetail.getCreateDate()) + 24 * 60 * 60 * 1000L;

            // The payment timer is created only once. It reads the endTime field on every tick, so
            // a reload that recomputes endTime takes effect without starting a new timer, and the
            // timer keeps running until onDestroy.
            if (null == timer) {
                timer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvWaitPayTime.setText("剩余：" + TimeUtil.formate(endTime));
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
            }
        }
    }

    /**
     * Absolute payment deadline in milliseconds. setStatus writes it and the payment timer reads
     * it.
     */
    long endTime;

    /**
     * Timer for the unpaid-order text, created lazily once per activity.
     */
    CountDownTimer timer;

    /**
     * Timer for the group-status text, replaced on every successful load.
     */
    CountDownTimer timerPt;

    /**
     * Cancels both endless timers before the base teardown, so their ticks stop writing into views
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerPt != null) {
            timerPt.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows exactly one address panel based on shipping type: "1" for express, "2" for store
     * delivery and "0" for pickup. The express and store branches parse the shipping-address JSON
     * string into StoreAddressBean. The pickup panel is made visible but none of its fields are
     * filled here.
     */
    private void setAddInfo() {
        llAddress.setVisibility(orderDetail.getShippingAddressType().equals("1") ? View.VISIBLE : View.GONE);
        llMd.setVisibility(orderDetail.getShippingAddressType().equals("2") ? View.VISIBLE : View.GONE);
        llZt.setVisibility(orderDetail.getShippingAddressType().equals("0") ? View.VISIBLE : View.GONE);
        if (orderDetail.getShippingAddressType().equals("1")) {
            StoreAddressBean addressBean = new Gson().fromJson(orderDetail.getShippingAddressDetails(), StoreAddressBean.class);
            tvName.setText(addressBean.getConsigneeName());
            tvPhone.setText(addressBean.getConsigneePhone());
            tvCity.setText(addressBean.getAreaName());
            tvAddress.setText(addressBean.getAddress());
        } else if (orderDetail.getShippingAddressType().equals("2")) {
            StoreAddressBean addressBean = new Gson().fromJson(orderDetail.getShippingAddressDetails(), StoreAddressBean.class);
            // The store panel puts the bean's consignee name into the store-name field and leaves
            // the phone field unset.
            tvStoreName.setText(addressBean.getConsigneeName());
            tvCityS.setText(addressBean.getAreaName());
            tvAddressS.setText(addressBean.getAddress());
        }
    }

    /**
     * Runs nothing until an order has loaded. The copy, delete, tracking, buy-again and cancel ids
     * fall into empty branches, and both review buttons open the comment screen with commentType
     * "0".
     */
    @Override
    public void onClick(View v) {
        if (ObjectUtils.isEmpty(orderDetail)) {
            return;
        }
        if (v.getId() == R.id.btn_kefu) {
            goCustomer();
        } else if (v.getId() == R.id.btn_copy || v.getId() == R.id.btn_del) {

        } else if (v.getId() == R.id.btn_refund) {
            // Opens after-sales with no extras attached.
            startActivity(new Intent(this, ApplyShActivity.class));
        } else if (v.getId() == R.id.btn_pj) {
            startActivity(new Intent(this, CommentActivity.class).putExtra("commentType", "0"));
        } else if (v.getId() == R.id.btn_zcpj) {
            startActivity(new Intent(this, CommentActivity.class).putExtra("commentType", "0"));
        } else if (v.getId() == R.id.btn_ckwl) {

        } else if (v.getId() == R.id.btn_confirm) {
            confirm();
        } else if (v.getId() == R.id.btn_buy_again) {

        } else if (v.getId() == R.id.btn_cancel_pay) {
            closeOrder();
        } else if (v.getId() == R.id.btn_pay) {
            Intent intent1 = new Intent(this, PayActivity.class);
            intent1.putExtra("orderId", orderDetail.getId());
            intent1.putExtra("payMoney", orderDetail.getActualMoney());
            // Converts the order type to the payment screen's batch code: "2" gives "3", "3" gives
            // "4", "1" gives "2", and anything else gives "0". For example, a group-buy order of
            // type "1" is sent as "2".
            intent1.putExtra("isBatch", orderDetail.getType().equals("2") ? "3" :
                    ((ObjectUtils.equals(orderDetail.getType(), "3") ? "4" :
                            (ObjectUtils.equals(orderDetail.getType(), "1") ? "2" : "0")))
            );
            startActivity(intent1);
        } else if (v.getId() == R.id.btn_pay1) {
            // Sends the same three extras as the main pay button.
            Intent intent1 = new Intent(this, PayActivity.class);
            intent1.putExtra("orderId", orderDetail.getId());
            intent1.putExtra("payMoney", orderDetail.getActualMoney());
            intent1.putExtra("isBatch", orderDetail.getType().equals("2") ? "3" :
                            ((ObjectUtils.equals(orderDetail.getType(), "3") ? "4" :
                            (ObjectUtils.equals(orderDetail.getType(), "1") ? "2" : "0")))
            );
            startActivity(intent1);
        } else if (v.getId() == R.id.btn_cancel) {

        }else if(v.getId()==R.id.ll_pt){
            // Group buys open their detail screen by batch. Shared orders open theirs with the
            // shared-order id, goods id and service price. Other types do nothing, which matches
            // the panel being hidden for them.
            if(orderDetail.getType().equals("1")) {
                Intent intent1 = new Intent(this, PtDetailActivity.class);
                intent1.putExtra("batch", orderDetail.getGroupOrderStateVO().getBatch());
                intent1.putExtra("orderId", orderDetail.getId());
                startActivity(intent1);
            }else if(orderDetail.getType().equals("2")) {
                Intent intent1 = new Intent(this, PdDetailActivity.class);
                intent1.putExtra("id", orderDetail.getDoubleOrderStateVO().getId());
                intent1.putExtra("goodsId", orderDetail.getGoodsId());
                intent1.putExtra("orderId", orderDetail.getId());
                intent1.putExtra("servicePrice", orderDetail.getServiceMoney());
                startActivity(intent1);
            }
        }else if(v.getId()==R.id.btn_backs){
            // Closes this screen.
            finish();
        }
    }


    /**
     * Posts a close request for the order, which is reached from the cancel-payment button shown
     * only in state "0". On success it shows a toast and reloads the order so the title and
     * buttons reflect the new state.
     */
    private void closeOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(params, "https://api.shop-backend.example/user/order/closeOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                showToast("取消成功");
                // Reloading replaces the group-status timer in onSuccess, cancelling any already
                // running.
                getData();
            }
        });
    }

    /**
     * Posts a receipt confirmation, which is reached only from the confirm button shown when state
     * is "1" and express is above 0. On success it reloads the order so the state and buttons
     * update.
     */
    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(params, "https://api.shop-backend.example/user/order/confirmGetGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                showToast("确认成功");
                getData();
            }
        });
    }
}
