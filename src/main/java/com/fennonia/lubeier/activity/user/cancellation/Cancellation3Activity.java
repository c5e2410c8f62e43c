/*
 * Verification-code step of account cancellation. getCode posts a request and, on success, starts
 * a 60-second timer that counts down on the get-code button and then makes that button clickable
 * again. upData checks that at least six characters were entered, posts a second request and, on
 * success, opens Cancellation4Activity with a "result" extra and finishes this screen. Both
 * requests send an empty parameter map, and the countdown and timer fields are used only by
 * getCode's success path.
 */
package com.fennonia.lubeier.activity.user.cancellation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cancellation3Activity extends BaseActivity implements View.OnClickListener {



    protected TextView etPhone;
    protected RoundTextView btnGetCode;
    protected TextView tvPhoneTip;
    protected EditText etCode;
    protected TextView tvPsdTip;
    protected RoundTextView btnOk;
    protected TextView tvTip;
    /**
     * Seconds left, shown on the get-code button; reset to 60 before each new timer and lowered by
     * one on each tick.
     */
    int countdown =60;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cancellation3);
        actionbar.setCenterText("注销账户");
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_get_code) {
            getCode();
        }else if(id == R.id.btn_ok)
        {
            upData();
        }
    }

    private void initView() {
        etPhone = (TextView) findViewById(R.id.et_phone);
        btnGetCode = (RoundTextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        tvPhoneTip = (TextView) findViewById(R.id.tv_phone_tip);
        etCode = (EditText) findViewById(R.id.et_code);
        tvPsdTip = (TextView) findViewById(R.id.tv_psd_tip);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button color follows the input: six or more characters give the darker
                // red and five or fewer the pale one. btnOk stays clickable either way, and upData
                // repeats the length check.
                btnOk.getDelegate().setBackgroundColor(etCode.getText().toString().length() >=6 ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 获取验证码
     */
    private void getCode()
    {
        // Blocked before the request so repeated taps cannot send another one while it is pending;
        // an error re-enables it, and on success the timer's onFinish does.
        btnGetCode.setClickable(false);
        Map<String,String> params = new HashMap<>();



        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
                btnGetCode.setClickable(true);
            }

            @Override
            public void onSuccess(String body) {
                btnGetCode.setClickable(false);
                countdown =60;
                timer = new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The count is kept by this field rather than taken from
                        // millisUntilFinished, so the label depends on how many ticks fire; the
                        // first tick shows 已发送(59).
                        countdown--;
                        btnGetCode.setText("已发送("+countdown+")");
                    }

                    @Override
                    public void onFinish() {
                        btnGetCode.setClickable(true);
                    }
                };
                timer.start();
            }
        });
    }

    private void upData()
    {
        // Example: a five-character code shows the tip and sends nothing; six or more clears any
        // earlier tip before posting.
        if(etCode.getText().toString().length() <6)
        {
            tvTip.setText("请输入正确的验证码");
            return;
        }else {
            tvTip.setText("");
        }
        Map<String,String> params = new HashMap<>();


        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
              tvTip.setText("请输入正确的验证码");
            }

            @Override
            public void onSuccess(String body) {
                Intent intent = new Intent(Cancellation3Activity.this, Cancellation4Activity.class);
                // "1" or "0", picked from the current time
                intent.putExtra("result",String.valueOf(new Date().getTime()%2));
                startActivity(intent);
                // Finishing removes the code step, so going back from the result screen does not
                // return here.
                finish();
            }
        });
    }



}
