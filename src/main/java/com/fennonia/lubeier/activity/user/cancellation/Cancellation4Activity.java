/*
 * Final screen of account cancellation: reads the "result" extra and, for "1", shows the success
 * image, a submitted message and a service tip; otherwise it shows a failure image and a message
 * about orders still in progress. The button asks the app's activity manager to remove the three
 * earlier cancellation screens and then finishes this one.
 */
package com.fennonia.lubeier.activity.user.cancellation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;

public class Cancellation4Activity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivState;
    protected TextView tvState;
    protected TextView tvTip;
    protected RoundTextView btnOk;
    /**
     * Holds the "result" extra; each label in initView is chosen by comparing it with "1".
     */
    String result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cancellation4);
        actionbar.setCenterText("注销账户");
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_ok) {
            MyApp.getActivityManage().removeActivity(CancellationActivity.class);
            MyApp.getActivityManage().removeActivity(Cancellation2Activity.class);
            MyApp.getActivityManage().removeActivity(Cancellation3Activity.class);
            finish();
        }
    }

    private void initView() {
        ivState = (ImageView) findViewById(R.id.iv_state);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // The extra must be present, since equals is called on it; any value other than "1", such
        // as "0", takes the failure branch.
        result = getIntent().getStringExtra("result");
        ivState.setImageResource(result.equals("1") ? R.mipmap.add_ok: R.mipmap.add_final);
        tvState.setText(result.equals("1") ? "您的注销已提交":"无法注销");
        tvTip.setText(result.equals("1") ?   "客服人员将于3-5个工作日处理您的注销申请" +
                "有疑问可致电客服电话400-1111-1111进行咨询" +
                "服务时间：周一至至周日08:00-18:00":"您还有订单正在进行中无法注销账户！");
        btnOk.setText(result.equals("1")?"回到首页":"回到首页");

    }

}
