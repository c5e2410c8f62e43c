/*
 * Shows the payment result with two buttons that share one click listener. Both buttons close this
 * screen, and the order button first opens the order detail.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BaseActivity;

/**
 * 支付成功: opens the paid order or goes back.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay_success);
        actionbar.setCenterText("支付成功");
        findViewById(R.id.btn_order).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_order) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // The orderId extra is passed on unchanged from the intent that opened this screen. If
            // that extra was absent, null is forwarded.
            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
            startActivity(intent);
        }
        // Runs for either button, so this screen leaves the back stack and Back from the order
        // detail does not return here.
        finish();
    }
}
