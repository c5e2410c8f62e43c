/*
 * Registers on the default EventBus for as long as the screen lives. upData checks the amount,
 * converts it to fen and posts a recharge order. The fields in the reply's payJson go to
 * openWXPay, and the payment outcome arrives later in onPayResule, which closes the screen on
 * success.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.obvotra.glib.bean.PayResultBean;
import com.obvotra.glib.constant.Api;
import com.obvotra.glib.utils.MoneyUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: tops up the balance through WeChat Pay; the result arrives on EventBus as a PayResultBean.
 */
public class RechargeActivity extends BaseActivity {
    protected EditText etMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_recharge);
        // Pairs with the unregister in onDestroy. Without this registration onPayResule is never
        // called.
        EventBus.getDefault().register(this);
        actionbar.setCenterText("充值");
        etMoney = findViewById(R.id.et_money);
        findViewById(R.id.btn_ok).setOnClickListener(v -> upData());
    }

    /**
     * The amount is entered in yuan and sent in fen, as in FragmentPostal.
     */
    private void upData() {
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showToast("请输入金额");
            return;
        }
        double v;
        try {
            // The text is multiplied by "100" through MoneyUtils and then parsed, so "12.34" gives
            // 1234.0. Text that is not a number throws and is reported as an input error.
            v = Double.parseDouble(MoneyUtils.Algorithm.multiply(etMoney.getText().toString(), "100"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("金额输入错误");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The int cast truncates. An input of 0.015 gives 1.5, and 1 fen is sent.
        map.put("totalFee", (int) v);
        map.put("payWayType", 2);
        new InternetRequestUtils(this).postJson(map, Api.RECHARGE, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // payJson is a JSON string inside data, as in PayActivity.
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    JSONObject payJson = new JSONObject(data.getString("payJson"));
                    openWXPay(payJson.getString("prepayid"), payJson.getString("partnerid"),
                            payJson.getString("noncestr"), payJson.getString("timestamp"),
                            payJson.getString("sign"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe
    public void onPayResule(PayResultBean payResultBean) {
        // Only the code "0" counts as success. Any other code shows the failure toast and keeps
        // the screen open so the user can retry. getCode must not return null here.
        if (payResultBean.getCode().equals("0")) {
            showToast("充值成功");
            finish();
        } else {
            showToast("充值失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
