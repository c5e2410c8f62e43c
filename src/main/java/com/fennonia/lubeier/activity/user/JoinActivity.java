/*
 * Offers two partner store types. Each button opens JoinDetailActivity with a store-type label and
 * an isPxb flag of "0" or "1", both as string extras. initView also sets both buttons' heights
 * through MyUtil.getHeight with the same arguments, so the two buttons share one height.
 */
package com.fennonia.lubeier.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

public class JoinActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnSpp;
    protected TextView btnPxb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_join);
        actionbar.setCenterText("合作加盟");
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two branches differ only in the label and the flag value; the flag is passed as a
        // String, not a boolean.
        if (id == R.id.btn_spp) {
            Intent intent = new Intent(this, JoinDetailActivity.class);
            intent.putExtra("storeType", "双品牌门店");
            intent.putExtra("isPxb", "0");
            startActivity(intent);
        } else if (id == R.id.btn_pxb) {
            Intent intent = new Intent(this, JoinDetailActivity.class);
            intent.putExtra("storeType", "拼修宝门店");
            intent.putExtra("isPxb", "1");
            startActivity(intent);
        }
    }

    private void initView() {
        btnSpp = findViewById(R.id.btn_spp);
        btnSpp.setOnClickListener(this);
        btnPxb = (TextView) findViewById(R.id.btn_pxb);
        btnPxb.setOnClickListener(this);
        // The layout params are changed directly here because this runs in onCreate, before the
        // views are first laid out.
        btnSpp.getLayoutParams().height = MyUtil.getHeight(this, 32, 343, 142);

        btnPxb.getLayoutParams().height = MyUtil.getHeight(this, 32, 343, 142);

    }

}
