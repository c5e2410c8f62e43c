/*
 * Shows the cooperation details screen. The join button opens the application form and forwards
 * storeType and isPxb from this screen's own launch intent, unchanged.
 */
package com.fennonia.lubeier.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

public class JoinDetailActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvContent;
    protected TextView btnKefu;
    protected RoundTextView btnJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_join_detail);
        actionbar.setCenterText("合作加盟");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_kefu) {

        } else if (v.getId() == R.id.btn_join) {
            Intent it = new Intent(this, JoinApplyActivity.class);
            // The application form displays storeType and sends isPxb with the application. Both
            // therefore have to be forwarded from this screen's intent.
            it.putExtra("storeType", getIntent().getStringExtra("storeType"));
            it.putExtra("isPxb", getIntent().getStringExtra("isPxb"));
            startActivity(it);
        }
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnKefu = (TextView) findViewById(R.id.btn_kefu);
        btnKefu.setOnClickListener(this);
        btnJoin = (RoundTextView) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
    }
}
