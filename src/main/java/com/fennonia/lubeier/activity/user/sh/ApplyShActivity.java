/*
 * Lets the user choose one of three after-sales services, each opening ApplySh1Activity with a
 * different "type" extra that decides which form sections it shows. All registered views share the
 * single onClick, which dispatches on the view id.
 */
package com.fennonia.lubeier.activity.user.sh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

/**
 * 选择 退款/退货/ 售后
 */
public class ApplyShActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout llShTs;
    protected LinearLayout llRefundts;
    protected LinearLayout llRefunds;
    protected TextView btnCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_sh);
        actionbar.setCenterText("选择服务类型");
        initView();
    }

    @Override
    public void onClick(View v) {
        // ll_sh_ts sends "1" (topic tags), ll_refundts sends "2" (reason and state), and
        // ll_refunds sends "3" (which adds the quantity row); ApplySh1Activity compares these
        // exact strings.
        if (v.getId() == R.id.ll_sh_ts) {
            Intent intent = new Intent(ApplyShActivity.this, ApplySh1Activity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_refundts) {
            Intent intent = new Intent(ApplyShActivity.this, ApplySh1Activity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_refunds) {
            Intent intent = new Intent(ApplyShActivity.this, ApplySh1Activity.class);
            intent.putExtra("type", "3");
            startActivity(intent);
        }
    }

    private void initView() {
        llShTs = findViewById(R.id.ll_sh_ts);
        llShTs.setOnClickListener(this);
        llRefundts = findViewById(R.id.ll_refundts);
        llRefundts.setOnClickListener(this);
        llRefunds = findViewById(R.id.ll_refunds);
        llRefunds.setOnClickListener(this);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
    }
}
