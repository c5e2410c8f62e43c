/*
 * Lets the user request a verification code and then submit it. getCode posts a request; on
 * success it starts a 60-second countdown that keeps the code button disabled and shows the
 * seconds left. upData rejects input shorter than six characters, posts again, and on success
 * opens AddOkActivity and closes this screen. A text watcher recolors the OK button as the input
 * reaches or drops below six characters, and both buttons route through onClick.
 */
package com.fennonia.lubeier.activity;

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
import com.fennonia.lubeier.activity.user.AddOkActivity;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvPhone;
    protected EditText etCode;
    protected RoundTextView btnGetCode;
    protected TextView tvTip;
    protected RoundTextView btnOk;

    /**
     * Both are written only by the success callback in getCode: count is reset to 60 there and
     * decremented on each tick, so it feeds the button label.
     */
    CountDownTimer timer;
    int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_input_code);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_ok) {
            upData();
        }
    }

    private void getCode() {
        // Disabled before the request so repeated taps cannot start overlapping requests; it
        // becomes clickable again only in onErrors or when the countdown finishes.
        btnGetCode.setClickable(false);
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                btnGetCode.setClickable(true);
            }

            @Override
            public void onSuccess(String result) {
                btnGetCode.setClickable(false);
                count = 60;
                // Ticks every 1000 ms over 60000 ms, so with count starting at 60 the first tick
                // shows 已发送(59) and the label keeps counting down until onFinish re-enables the
                // button.
                timer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        count--;
                        btnGetCode.setText("已发送(" + count + ")");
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

    private void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every edit: five characters give the second color, six or more give
                // the first, and deleting back below six switches it back.
                btnOk.getDelegate().setBackgroundColor(etCode.getText().toString().length() >= 6 ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvTip = findViewById(R.id.tv_tip);
    }

    private void upData() {
        // Too-short input shows the tip and sends nothing; a passing check clears any earlier tip
        // before posting.
        if (etCode.getText().toString().length() < 6) {
            tvTip.setText("请输入正确的验证码");
            return;
        }
        tvTip.setText("");
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                tvTip.setText("请输入正确的验证码");
            }

            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(InputCodeActivity.this, AddOkActivity.class);
                // The extra is the parity of the current epoch milliseconds, so it is "0" or "1";
                // for example, a time value ending in 7 gives "1".
                intent.putExtra("result", String.valueOf(new Date().getTime() % 2));
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so going back from
                // AddOkActivity skips it.
                finish();
            }
        });
    }
}
