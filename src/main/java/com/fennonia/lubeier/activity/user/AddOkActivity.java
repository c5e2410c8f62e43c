/*
 * Shows a success or failure screen chosen by the "result" string extra. The value "1" selects the
 * success image, text and button label and hides the tip; any other value selects the failure
 * image, a visible tip and a retry label. The extra must be present, since equals is called on it
 * directly. Pressing the button always finishes this screen, and on success it first removes
 * AddBankActivity through the app's activity manager.
 */
package com.fennonia.lubeier.activity.user;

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
        super.setContentView(R.layout.activity_add_ok );
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ok){
            if(result.equals("1")){
                // AddBankActivity is removed only for a success result; a failure finishes this
                // screen alone and leaves the bank form in place.
                MyApp.getActivityManage().removeActivity(AddBankActivity.class);
                finish();
            }else {
                finish();
            }
        }
    }

    private void initView() {
        ivState =  findViewById( R.id.iv_state);
        tvState =  findViewById( R.id.tv_state);
        tvTip =  findViewById( R.id.tv_tip);
        btnOk =  findViewById( R.id.btn_ok );
        btnOk.setOnClickListener( this );
        result = getIntent().getStringExtra("result");
        if(result.equals("1")){
            ivState.setImageResource(R.mipmap.add_ok);
        }else {
            ivState.setImageResource(R.mipmap.add_final);
        }
        tvState.setText(result.equals("1")?"添加成功":"信息校验失败");
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift between
        // the two states.
        tvTip.setVisibility(result.equals("1")?View.INVISIBLE:View.VISIBLE);
        btnOk.setText(result.equals("1")?"完成":"重新验证");
    }

}
