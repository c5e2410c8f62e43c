/*
 * Binds a phone number to a pending login by sending an SMS code, then posting the phone, the code
 * and a temporary code. On success it fetches the user profile, then finishes. Two text watchers
 * keep the confirm button colour and the hint labels in step with the lengths the click handler
 * checks: 11 characters for the phone and 6 for the code. A successful code request starts a
 * 60-second countdown that keeps the code button disabled. The login chain runs in strict order:
 * `upPsd` stores the token, then `getInfo` runs, then the activity closes.
 */
package com.fennonia.lubeier.activity;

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
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener {


    protected TextView btnBacks;
    protected EditText etPhone;
    protected TextView btnGetCode;
    protected TextView tvPhoneTip;
    protected EditText etPsd;
    protected TextView tvPsdTip;
    protected LinearLayout llPsd;
    protected RoundTextView btnOk;
    /**
     * Flags set by the text watchers: `psd` is true when the code field has at least 6 characters,
     * and `phone` when the phone field has at least 11. Only the tip visibility reads them.
     */
    boolean psd = false;
    boolean phone = false;
    /**
     * Seconds shown on the code button. Each successful code request resets it to 60, and each
     * timer tick takes one off.
     */
    int countdownSeconds = 60;
    /**
     * Built on the first successful code request and started again on later ones, so the activity
     * holds at most one countdown instance.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bind);
        initView();
        setNoTitle();

    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the click is dispatched by view id.
        KeyboardUtils.hideKeyboard(etPsd);
        if (v.getId() == R.id.btn_backs) {
            finish();

        } else if (v.getId() == R.id.btn_get_code) {
            getCode();

        } else if (v.getId() == R.id.btn_ok) {
            // Uses the same thresholds as the watchers. Input that is too short just returns with
            // no message; for example, a 10-digit phone or a 5-character code does nothing.
            if (etPhone.getText().toString().length() < 11) {
                return;
            }
            if (etPsd.getText().toString().length() < 6) {
                return;
            }
            upPsd();

        }
    }

    /**
     * Posts the bind request. The code typed into `etPsd` is sent as "captcha", and both fields
     * are trimmed here, unlike the length checks in `onClick`.
     */
    private void upPsd() {
        //创建请求集合
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("captcha", etPsd.getText().toString().trim());
        // Read from the launching intent's extras. It is null if the caller did not supply it.
        map.put("temporaryCode", getIntent().getStringExtra("temporaryCode"));
        InternetRequestUtils requestUtils = new InternetRequestUtils(BindActivity.this);
        requestUtils.post(map, "https://www.api.mall.example/user/login/bindPhone", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int ret, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // The "data" string is saved as the token before `getInfo` runs, so the
                    // profile request happens only after it is stored. If "data" is missing, a
                    // `JSONException` is thrown, caught and printed, and the screen stays open.
                    String data = object.getString("data");
                    SharedUtils.saveData(BindActivity.this, "token", data);
                    getInfo();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);

        etPhone = findViewById(R.id.et_phone);

        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);

        tvPhoneTip = findViewById(R.id.tv_phone_tip);

        etPsd = findViewById(R.id.et_psd);

        tvPsdTip = findViewById(R.id.tv_psd_tip);

        llPsd = findViewById(R.id.ll_psd);

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from both fields, not just this one, so editing either field updates
                // the button. The first colour is used only when the phone has at least 11
                // characters and the code at least 6.
                btnOk.getDelegate().setBackgroundColor(etPhone.getText().toString().length() >= 11 &&
                        etPsd.getText().toString().length() >= 6 ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
                phone = etPhone.getText().toString().length() >= 11;
                // The tip shows only for a non-empty, too-short number. "138" (3 characters) shows
                // it, while an empty field or 11 characters hides it.
                tvPhoneTip.setVisibility(phone || etPhone.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnOk.getDelegate().setBackgroundColor(etPhone.getText().toString().length() >= 11 &&
                        etPsd.getText().toString().length() >= 6 ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
                psd = etPsd.getText().toString().length() >= 6;

                // Same rule for the code field: for example, "12" shows the tip, while "" or
                // "123456" hides it.
                tvPsdTip.setVisibility(psd || etPsd.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }


    private void getCode() {
        // Disabled before the request is sent, so repeated taps cannot fire duplicate requests
        // while one is pending. `onErrors` enables it again.
        btnGetCode.setClickable(false);
        Map<String, String> map = new HashMap<>();
        //创建请求集合
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        // The phone is appended to the query string as typed, without trimming, and no length
        // check runs before this request.
        requestUtils.get(map, "https://www.api.mall.example/user/login/getBindPhoneCaptcha" + "?phone=" + etPhone.getText().toString(), new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int ret, String msg) {
                showToast(msg);
                btnGetCode.setClickable(true);
            }

            @Override
            public void onSuccess(String content) {
                btnGetCode.setClickable(false);
                // Reset on every success, so a restarted timer counts down from 60 again and does
                // not continue from the old value.
                countdownSeconds = 60;
                if (timer == null) {
                    // Runs for 60000 ms with a tick every 1000 ms. Each tick decrements first, so
                    // the label reads 59, 58, and so on. `onFinish` only makes the button
                    // clickable again and leaves the last label text.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownSeconds--;
                            btnGetCode.setText("已发送" + "(" + countdownSeconds + ")");
                        }

                        @Override
                        public void onFinish() {
                            btnGetCode.setClickable(true);
                        }
                    }.start();


                } else {

                    // Calling `start` on the existing timer restarts its full 60 seconds.
                    // `countdownSeconds` was already reset above.
                    timer.start();
                }


            }
        });
    }

    /**
     * Loads the profile with the token saved by `upPsd`, caches its fields under separate keys,
     * and then closes the bind flow.
     */
    private void getInfo() {
        //创建请求集合
        Map<String, String> map = new HashMap<>();
        //创建请求管理者
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(BindActivity.this);
        //请求api
        internetRequestUtils.get(map, "https://www.api.mall.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int ret, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                // Gson maps the whole response onto `UserInfoBean`; the fields saved below come
                // from its data section.
                UserInfoBean userInfoBean = gson.fromJson(content, UserInfoBean.class);
                UserInfoBean.DataBean data = userInfoBean.getData();
                SharedUtils.saveData(BindActivity.this, "userId", data.getUserId());
                SharedUtils.saveData(BindActivity.this, "phone", data.getPhone());
                SharedUtils.saveData(BindActivity.this, "headimg", data.getHeadimg());
                SharedUtils.saveData(BindActivity.this, "nickname", data.getNickName());
                SharedUtils.saveData(BindActivity.this, "id", data.getUserMemberId());
                SharedUtils.saveData(BindActivity.this, "partner", data.getPartnerName());
                // `LoginActivity` is removed through the app's activity manager before this
                // activity finishes.
                MyApp.getActivityManage().removeActivity(LoginActivity.class);
                finish();


            }
        });

    }


}
