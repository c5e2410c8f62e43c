/*
 * Runs the first step of a password reset: the user enters a phone number, asks for an SMS code,
 * then submits phone and code for checking. Both text watchers recompute the same rule (phone at
 * least 11 characters and code at least 6), which sets the OK button's colour, and onClick checks
 * that rule again before sending. The get-code request uses the phone number typed at that moment,
 * and a 60-second countdown is started or restarted only after that request succeeds. When the
 * check succeeds, the server's "data" string and the phone are handed to SetPsdActivity and this
 * screen closes.
 */
package com.fennonia.lubeier.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.SetPsdActivity;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnBacks;
    protected EditText etPhone;
    protected TextView tvPhoneTip;
    /**
     * Despite its name, this field holds the SMS code, which upPsd sends as "captcha".
     */
    protected EditText etPsd;
    protected TextView tvPsdTip;
    protected LinearLayout llPsd;
    protected RoundTextView btnOk;
    protected TextView btnGetCode;

    /**
     * Length flags written by the text watchers. Each one also decides whether its field's hint
     * text shows.
     */
    boolean psd=false,phone=false;
    CountDownTimer timer;
    /**
     * Seconds left in the countdown shown on the get-code button, reset to 60 on each successful
     * request.
     */
    int s=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forget_psd);
        initView();
        setNoTitle();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click before the click is dispatched.
        KeyboardUtils.hideKeyboard(etPsd);
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_get_code) {
            getCode();
        } else if (view.getId() == R.id.btn_ok) {
            // Silently ignores OK unless the phone has at least 11 characters and the code at
            // least 6. This is the same rule that turns the button dark red, so a pale button does
            // nothing.
            if(etPhone.getText().toString().length()<11||etPsd.getText().toString().length()<6){
                return;
            }
            upPsd();
        }
    }

    private void upPsd() {
        Map<String,String> dataMap = new HashMap<>();
        // Phone and code are trimmed before sending, so surrounding spaces are not sent.
        dataMap.put("phone",etPhone.getText().toString().trim());
        dataMap.put("captcha",etPsd.getText().toString().trim());
        new InternetRequestUtils(this).post(dataMap, "https://api.shop.example/user/userDetails/validatePhoneIsExit", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String resultMsg) {
                showToast(resultMsg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The "data" string from the check is passed on as "randomString" for the
                    // password-setting screen.
                    String randomString = result.getString("data");
                    Intent intent = new Intent(ForgetPsdActivity.this,SetPsdActivity.class);
                    // The untrimmed phone text is passed on here, unlike the trimmed value sent in
                    // the request.
                    intent.putExtra("phone",etPhone.getText().toString());
                    intent.putExtra("randomString",randomString);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        btnBacks = (TextView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        tvPhoneTip = (TextView) findViewById(R.id.tv_phone_tip);
        etPsd = (EditText) findViewById(R.id.et_psd);
        tvPsdTip = (TextView) findViewById(R.id.tv_psd_tip);
        llPsd = (LinearLayout) findViewById(R.id.ll_psd);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button colour depends on both fields, so each watcher checks both. With an
                // 11-digit phone and a 5-character code it stays #F5B0AC until a sixth character
                // is typed.
                btnOk.getDelegate().setBackgroundColor(etPhone.getText().toString().length()>=11&&etPsd.getText().toString().length()>=6?
                        Color.parseColor("#DD261B"):Color.parseColor("#F5B0AC"));
                phone=etPhone.getText().toString().length()>=11;
                // The phone hint appears only when the field is non-empty but shorter than 11. It
                // stays hidden when the field is empty, so clearing the field also clears the
                // warning.
                tvPhoneTip.setVisibility(phone||etPhone.getText().toString().equals("")?View.INVISIBLE:View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Repeats the phone watcher's colour rule, so whichever field changes last decides
                // the colour.
                btnOk.getDelegate().setBackgroundColor(etPhone.getText().toString().length()>=11&&etPsd.getText().toString().length()>=6?
                        Color.parseColor("#DD261B"):Color.parseColor("#F5B0AC"));

                psd=etPsd.getText().toString().length()>=6;
                // The code hint follows the same rule as the phone hint: it is hidden when empty
                // and shown for 1 to 5 characters.
                tvPsdTip.setVisibility(psd||etPsd.getText().toString().equals("")?View.INVISIBLE:View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void getCode() {
        // Blocks repeat taps while the request is in flight; only the error callback turns the
        // button back on.
        btnGetCode.setClickable(false);
        Map<String,String> dataMap = new HashMap<>();
        // The phone number goes into the URL path as typed, with no length check or trimming.
        new InternetRequestUtils(this).get(dataMap, "https://api.shop.example/user/login/getCaptcha/" + etPhone.getText().toString(), new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String resultMsg) {
                showToast(resultMsg);
                btnGetCode.setClickable(true);
            }

            @Override
            public void onSuccess(String response) {
                btnGetCode.setClickable(false);
                s=60;
                // The timer is created on the first successful request and reused by later ones;
                // until then no countdown runs and the button text does not change.
                if (timer == null) {
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            s--;
                            btnGetCode.setText("已发送(" + s + ")");
                        }
                        @Override
                        public void onFinish() {
                            // Re-enables the button only when the full 60 seconds have run out.
                            btnGetCode.setClickable(true);
                        }
                    }.start();
                } else {
                    timer.start();
                }
            }
        });
    }
}
