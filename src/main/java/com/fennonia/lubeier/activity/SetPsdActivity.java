/*
 * Collects a new password twice and submits it along with the phone and randomString extras passed
 * in the launching intent. Two text watchers recompute the psd and psdAgain flags on each edit;
 * the flags decide the OK button's colour, the hint visibility, and whether a click submits. On
 * success it drops SettingActivity from the app's activity manager, opens LoginActivity and
 * finishes; on error it shows the message and stays open.
 */
package com.fennonia.lubeier.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.user.SettingActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码
 */
public class SetPsdActivity extends BaseActivity implements View.OnClickListener {
    protected TextView        btnBacks;
    protected TextView        tvPsdAgainTip;
    protected EditText        etPsd;
    protected TextView        tvPsdTip;
    protected LinearLayout    llPsd;
    protected RoundTextView   btnOk;
    protected EditText        etPsdAgain;
    /**
     * True while the first field holds at least 6 characters; only the first field's watcher
     * updates it.
     */
    boolean psd      = false;
    /**
     * True only when both fields are equal and the first has at least 6 characters, so it implies
     * psd.
     */
    boolean psdAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_set_psd);
        initView();
        setNoTitle();
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including back.
        KeyboardUtils.hideKeyboard(etPsd);
        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // The button is never disabled; these flags alone block submission, and the colour is
            // only a visual cue.
            if (psd && psdAgain) {
                upPsd();
            }
        }
    }

    private void upPsd() {
        Map<String, String> map = new HashMap<>();
        // A missing extra puts a null value into the map.
        map.put("phone", getIntent().getStringExtra("phone"));
        map.put("password", etPsd.getText().toString().trim());
        map.put("randomString", getIntent().getStringExtra("randomString"));
        new InternetRequestUtils(SetPsdActivity.this)
                .post(map, "https://www.api.example/user/login/updatePasswordNew", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onSuccess(String data) {
                        showToast("修改成功");
                        // Removing SettingActivity first keeps it from sitting under the login
                        // screen.
                        MyApp.getActivityManage().removeActivity(SettingActivity.class);
                        startActivity(LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onErrors(int code, String msg) {
                        // The screen stays open after a failure so the user can retry.
                        showToast(msg);
                    }
                });
    }

    private void initView() {
        btnBacks = (TextView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);

        tvPsdAgainTip = (TextView) findViewById(R.id.tv_psd_again_tip);

        etPsd = (EditText) findViewById(R.id.et_psd);
        tvPsdTip = (TextView) findViewById(R.id.tv_psd_tip);
        llPsd = (LinearLayout) findViewById(R.id.ll_psd);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        etPsdAgain = (EditText) findViewById(R.id.et_psd_again);
        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                psd = etPsd.getText().toString().length() >= 6;
                // the confirmation must still match after the first field changes
                psdAgain = etPsd.getText().toString().equals(etPsdAgain.getText().toString()) && etPsd.getText().toString().length() >= 6;
                btnOk.getDelegate().setBackgroundColor(psd && psdAgain ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
                // The length hint shows only for 1 to 5 characters and stays hidden when the field
                // is empty.
                tvPsdTip.setVisibility(psd || etPsd.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPsdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only psdAgain is recomputed here, because psd depends on the first field alone.
                psdAgain = etPsd.getText().toString().equals(etPsdAgain.getText().toString()) && etPsd.getText().toString().length() >= 6;

                btnOk.getDelegate().setBackgroundColor(psd && psdAgain ? Color.parseColor("#DD261B") : Color.parseColor("#F5B0AC"));
                // The mismatch hint stays hidden while the confirmation is empty, so it does not
                // appear before the user starts typing.
                tvPsdAgainTip.setVisibility(psdAgain ? View.INVISIBLE : etPsdAgain.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
