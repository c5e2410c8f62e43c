/*
 * Shows the outcome passed in the result extra, where "1" means success and any other value means
 * failure. The icon, title, tip visibility and button text all change with it. On success the
 * button also removes AddBankActivity through the activity manager before finishing, which closes
 * that screen too. On failure it only finishes this screen.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;

public class AddOkActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivState;
    protected TextView tvState;
    protected TextView tvTip;
    protected RoundTextView btnOk;
    String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_ok);
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Only the exact value "1" counts as success here; every other value takes the plain
            // finish path.
            if(result.equals("1")){
                MyApp.getActivityManage().removeActivity(AddBankActivity.class);
                finish();
            }else {
                finish();
            }
        }
    }

    private void initView() {
        ivState = findViewById(R.id.iv_state);
        tvState = findViewById(R.id.tv_state);
        tvTip = findViewById(R.id.tv_tip);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        result = getIntent().getStringExtra("result");
        ivState.setImageResource(result.equals("1")?R.mipmap.add_ok:R.mipmap.add_final);
        tvState.setText(result.equals("1")?"添加成功":"信息校验失败");
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift between
        // the two states.
        tvTip.setVisibility(result.equals("1")?View.INVISIBLE:View.VISIBLE);
        btnOk.setText(result.equals("1")?"完成":"重新验证");
    }
}
