/*
 * Account-and-security screen with two entries. initView wires each entry to this activity as its
 * click listener. onClick then routes by view id, opening either the password change screen or the
 * account cancellation screen.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.ModifyPsdActivity;
import com.fennonia.lubeier.activity.user.cancellation.CancellationActivity;
import com.fennonia.lubeier.base.BaseActivity;

/**
 * 账户与安全
 */

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    protected TextView     btnModifyPsd;
    protected LinearLayout btnCancellation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_safe);
        actionbar.setCenterText("账户与安全");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Both views share one listener, so the view id decides which screen opens; any other id
        // does nothing.
        if (v.getId() == R.id.btn_modify_psd) {
            startActivity(ModifyPsdActivity.class);
        } else if (v.getId() == R.id.btn_cancellation) {
            startActivity(CancellationActivity.class);
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     */
    private void initView() {
        btnModifyPsd = (TextView) findViewById(R.id.btn_modify_psd);
        btnModifyPsd.setOnClickListener(this);
        btnCancellation = (LinearLayout) findViewById(R.id.btn_cancellation);
        btnCancellation.setOnClickListener(this);
    }

}
