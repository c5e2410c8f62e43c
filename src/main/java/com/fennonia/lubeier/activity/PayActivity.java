/*
 * Shows a checkout page for an order whose id, amount and related extras come from the launching
 * Intent. The radio buttons only record a payment-method code. The confirm button posts the order
 * and that code to the server. A balance payment is finished when the call succeeds. A WeChat
 * payment hands the returned signed parameters to the WeChat SDK, and its outcome comes back later
 * as a PayResultBean on EventBus. A success starts PaySuccessActivity and closes earlier order
 * screens. Leaving by back key or left icon needs a confirmation and also closes the product
 * detail screens.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResultBean;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.group.PtDetailActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmJfOrderActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmJpOrderActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmOrderActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmWhOrderActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvPrice;
    protected RadioButton btnWx;
    protected RadioButton btnZfb;
    protected RadioButton btnYue;
    protected RoundTextView btnOk;
    /**
     * "2" matches the default WeChat option.
     */
    String payWayType = "2";//支付方式 1 余额支付 2 微信支付 3 支付宝支付
    Dialog show1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay);
        // Registered here and unregistered in onDestroy, so onPayResule only receives WeChat
        // results while this activity exists.
        EventBus.getDefault().register(this);
        actionbar.setCenterText("收银台");

        // The left icon opens the same leave confirmation as the back key instead of finishing
        // directly.
        actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExit();
            }
        });
        initView();
    }


    @Override
    public void onClick(View view) {
        // Only the code is stored (1 balance, 2 WeChat, 3 Alipay); nothing is sent until btn_ok.
        if (view.getId() == R.id.btn_wx) {
            payWayType = "2";
        } else if (view.getId() == R.id.btn_zfb) {
            payWayType = "3";
        } else if (view.getId() == R.id.btn_yue) {
            payWayType = "1";
        } else if (view.getId() == R.id.btn_ok) {
            getPay();
        }
    }

    private void initView() {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btnWx = (RadioButton) findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnZfb = (RadioButton) findViewById(R.id.btn_zfb);
        btnZfb.setOnClickListener(this);
        btnYue = (RadioButton) findViewById(R.id.btn_yue);
        btnYue.setOnClickListener(this);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // The amount is shown exactly as passed in the "payMoney" extra; a missing extra prints as
        // "¥ null" through string concatenation.
        tvPrice.setText("¥ " + getIntent().getStringExtra("payMoney"));
    }


    /**
     * 提交支付
     */
    private void getPay() {
        // The body sends orderId and isBatch straight from the Intent extras, together with the
        // chosen method code.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("isBatch", getIntent().getStringExtra("isBatch"));
        map.put("payWayType", payWayType);

        new InternetRequestUtils(this).postJson(map, "https://api.shop.example/user/order/payOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erroCode, String erroType) {
                // A server error whose message contains 余额 (balance) opens the
                // insufficient-balance dialog; any other error is shown as a toast.
                if (erroType.contains("余额")) {
                    showTip();
                } else {
                    showToast(erroType);
                }
            }

            @Override
            public void onSuccess(String results) {
                // A balance payment is settled by this request itself, so success goes straight to
                // payResult.
                if (payWayType.equals("1")) {
                    payResult(true);
                } else if (payWayType.equals("2")) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // payJson is a string inside data that holds its own JSON, hence the
                        // second parse. If any of the six keys is missing, a JSONException is
                        // thrown and printed, and WeChat is not opened.
                        JSONObject payJson = new JSONObject(data.getString("payJson"));
                        openWXPay(payJson.getString("prepayid"), payJson.getString("partnerid"),
                                payJson.getString("noncestr"), payJson.getString("timestamp"),
                                payJson.getString("sign"), payJson.getString("package"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (show1 != null && show1.isShowing()) {
            show1.dismiss();
        } else {
            showExit();
        }
        // Returning true consumes the back press, so the system does not finish the activity; it
        // is left through the confirmed dialog instead.
        return true;
    }

    private void showExit() {
        // Confirming calls close(true); the empty cancel listener keeps the user on the page.
        new XPopup.Builder(this)
                .asConfirm("确认离开收银台", "您的订单再23小时59分后未支付将被取消，请尽快完成支付。",
                        "取消", "确认",
                        () -> close(true), () -> {
                        }, false)
                .show();
    }



    private void showTip() {
        new XPopup.Builder(this)
                .asConfirm(null, "您的账户余额不足，请切换支付方式。",
                        "取消", "确认",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, null, false)
                .show();
    }


    IWXAPI mWXApi;

    public void openWXPay(String prepayid, String partnerid, String noncestr, String timestamp, String sign, String packagevalue) {
        // The same app id string is used to create the API, to register the app and in the
        // request.
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = packagevalue;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        // sendReq hands the request to the WeChat app; the outcome arrives later through
        // onPayResule.
        mWXApi.sendReq(payReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayResule(PayResultBean payResultBean) {
        // Code "0" counts as success; any other code is handled as a failure.
        payResult(payResultBean.getCode().equals("0"));
    }

    /**
     * 支付结果
     */
    private void payResult(boolean isSuccessful) {
        showToast(isSuccessful ? "支付成功" : "支付失败");
        if (isSuccessful) {
            showToast("支付成功");
            // Forwards orderId, organizerId and orderType from this Intent to the success page,
            // then closes with isExit false so the detail screens stay.
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));//订单id
            intent.putExtra("organizerId", getIntent().getStringExtra("organizerId"));
            intent.putExtra("orderType", getIntent().getStringExtra("orderType"));//订单类型
            startActivity(intent);
            close(false);
        }
    }

    /**
     * Always passes the four confirm-order activity classes to the app's activity manager for
     * removal. With isExit it also passes the goods, shop, group and detail screens, then finishes
     * this activity.
     */
    private void close(boolean isExit) {
        MyApp.getActivityManage().removeActivity(ConfirmOrderActivity.class);
        MyApp.getActivityManage().removeActivity(ConfirmWhOrderActivity.class);
        MyApp.getActivityManage().removeActivity(ConfirmJpOrderActivity.class);
        MyApp.getActivityManage().removeActivity(ConfirmJfOrderActivity.class);

        if (isExit) {
            MyApp.getActivityManage().removeActivity(NewGoodsDetailActivity.class);
            MyApp.getActivityManage().removeActivity(WHShopDetailActivity.class);
            MyApp.getActivityManage().removeActivity(PdDetailActivity.class);
            MyApp.getActivityManage().removeActivity(PtDetailActivity.class);
        }
        finish();
    }
}
