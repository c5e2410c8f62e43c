/*
 * Sets the title bar and four text fields from fixed literals, reading no extras and making no
 * request, so every record opens with the same text.
 */
package com.fennonia.lubeier.activity.pxb;

import android.os.Bundle;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

/**
 * Detail of one pxb service record; like the record list it shows fixed sample content.
 */
public class PxbDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide tv_title, tv_state, tv_time and tv_store for the casts below.
        super.setContentView(R.layout.activity_pxb_detail);
        actionbar.setCenterText("服务详情");
        ((TextView) findViewById(R.id.tv_title)).setText("玻璃宝");
        ((TextView) findViewById(R.id.tv_state)).setText("服务已完成");
        ((TextView) findViewById(R.id.tv_time)).setText("提交时间:2020-12-01 11:20");
        ((TextView) findViewById(R.id.tv_store)).setText("服务门店:--");
    }
}
