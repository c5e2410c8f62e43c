/*
 * Verifies the shown phone number with a captcha before the user may set a new password. The
 * get-code button asks the server to send a captcha for that number, then stays disabled while a
 * 60-second countdown runs on its label. Typing at least six characters only recolors the OK
 * button; on tap, upData re-checks the length, posts phone and captcha, and on success opens
 * SetPsdActivity with the returned "data" string and the phone, then closes.
 */
package com.fennonia.lubeier.activity.login;

import android.annotation.SuppressLint;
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
import com.flyco.roundview.RoundViewDelegate;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.SetPsdActivity;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//验证手机号
public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener {

    protected TextView etPhone;
    protected RoundTextView btnGetCode;
    protected TextView tvPhoneTip;
    protected EditText etCode;
    protected TextView tvPsdTip;
    protected RoundTextView btnOk;
    protected TextView tvTip;
    /**
     * Created once, on the first successful code request, and reused by later requests; seconds is
     * the number shown on the button.
     */
    CountDownTimer timer;
    int seconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_modify_psd);
        actionbar.setCenterText("修改密码");
        initView();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_ok) {
            upData();
        }
    }

    /**
     * Must run after setContentView, since every findViewById here looks in activity_modify_psd.
     */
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
                RoundViewDelegate delegate = btnOk.getDelegate();
                // Only the color changes. For example, five characters keep the button pale and
                // the sixth turns it solid red; taps still reach upData, which checks the length
                // itself.
                delegate.setBackgroundColor(etCode.getText().toString().length() >= 6 ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getCode() {
        // Disabled before the request so repeated taps send no duplicate requests; only onErrors
        // or the timer's onFinish make it clickable again.
        btnGetCode.setClickable(false);
        Map<String, String> map = new HashMap<>();
        // The phone text is appended to the path as typed, without trim, and no parameters are
        // sent.
        new InternetRequestUtils(ModifyPsdActivity.this).get(map, "https://www.api.mall.example/user/login/getCaptcha/" + etPhone.getText().toString(), new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                btnGetCode.setClickable(false);
                // Reset on each success because onTick decrements before it displays, so every new
                // countdown starts just below 60.
                seconds = 60;
                if (timer == null) {
                    timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            seconds--;
                            btnGetCode.setText("已发送(" + seconds + ")");
                        }

                        @Override
                        public void onFinish() {
                            // Restores clickability only; the label keeps the last count it
                            // showed.
                            btnGetCode.setClickable(true);
                        }
                    };
                    timer.start();
                } else {
                    // Later successes restart the same timer instance instead of creating a new
                    // one.
                    timer.start();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Re-enabled so the user can ask again after a failed request.
                btnGetCode.setClickable(true);
            }
        });
    }

    private void upData() {
        // Same six-character threshold as the button color; shorter input shows a tip and sends
        // nothing.
        if (etCode.getText().toString().length() < 6) {
            tvTip.setText("请输入正确的验证码");
            return;
        } else {
            tvTip.setText("");
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("captcha", etCode.getText().toString().trim());
        new InternetRequestUtils(this).post(map, "https://www.api.mall.example/user/userDetails/validatePhoneIsExit", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException if "data" is missing; the catch only prints
                    // it, so the user stays on this screen.
                    String randomString = jsonObject.getString("data");

                    Intent intent = new Intent(ModifyPsdActivity.this, SetPsdActivity.class);
                    intent.putExtra("randomString", randomString);
                    intent.putExtra("phone", etPhone.getText().toString());
                    startActivity(intent);
                    // Finishing here means going back from SetPsdActivity does not return to this
                    // step.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Any error from the server is also shown as a wrong captcha.
                tvTip.setText("请输入正确的验证码");
            }
        });
    }
}
