/*
 * Runs the log-in step where the user enters an SMS code for a phone number passed in the
 * launching Intent's "phone" extra. While the screen is being set up it starts a 60-second resend
 * countdown, with the resend button unclickable until the countdown ends. Once the code field
 * holds six characters, the code is sent with the phone and push registration ID to the
 * captcha-login endpoint. On success the returned token goes into shared preferences, and both
 * this screen and LoginActivity are closed. The "phone" extra is read again for each request, so
 * it must stay present in the Intent.
 */
package com.fennonia.lubeier.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.tuo.customview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCodeActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnBacks;
    protected TextView tvPhone;
    protected TextView btnNoCode;
    protected TextView tvTip;
    protected TextView btnGetCode;
    protected VerificationCodeView icv1;

    /**
     * One timer is shared by the countdown that starts at setup and by every later resend in
     * getCode.
     */
    CountDownTimer timer;
    /**
     * Seconds left in the countdown shown on the resend button. Each tick decrements it before it
     * is displayed, so counting from 60 the first tick shows 59.
     */
    int s=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_edit_code);
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, whichever view was clicked.
        KeyboardUtils.hideKeyboard(btnBacks);
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_no_code) {

        } else if (view.getId() == R.id.btn_get_code) {
            getCode();
        }
    }

    private void initView() {
        btnBacks = (TextView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Reads the "phone" extra from the launching Intent, the same value getCode and codeLogin
        // send to the server.
        tvPhone.setText("接收验证码的手机号是     "+getIntent().getStringExtra("phone"));
        btnNoCode = (TextView) findViewById(R.id.btn_no_code);
        btnNoCode.setOnClickListener(this);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);

        // The resend button stays off until the countdown started below finishes, so it can't be
        // pressed straight after arriving here.
        btnGetCode.setClickable(false);

        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                s--;
                btnGetCode.setText("已发送(" + s + ")");
            }

            @Override
            public void onFinish() {
                // Only clickability is restored here; the button keeps the last countdown text.
                btnGetCode.setClickable(true);
            }
        }.start();

        icv1 = (VerificationCodeView) findViewById(R.id.icv_1);
        icv1.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
               // Submits only when six or more characters are present, so a shorter input does not
               // call codeLogin.
               if(icv1.getInputContent().length()>=6){
                    codeLogin(icv1.getInputContent());
               }
            }
            @Override
            public void deleteContent() {

            }
        });
    }

    private void getCode() {
        // Disabled before the request so repeated taps can't send several code requests; the error
        // callback turns it back on.
        btnGetCode.setClickable(false);
        Map<String,String> dataMap = new HashMap<>();
        new InternetRequestUtils(this).post(dataMap, "https://api.shop.example/user/login/getCaptcha/" + getIntent().getStringExtra("phone"), new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String resultMsg) {
                showToast(resultMsg);
                btnGetCode.setClickable(true);
            }

            @Override
            public void onSuccess(String response) {
                btnGetCode.setClickable(false);
                // Resets the counter to 60 before the timer restarts, so the next countdown starts
                // from the full value instead of where the last one stopped.
                s=60;
                timer.start();
            }
        });
    }

    private void codeLogin(String code){
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("phone",getIntent().getStringExtra("phone"));
        dataMap.put("captcha",code);
        // Sends the push registration ID with the login request.
        dataMap.put("jGToken",JPushInterface.getRegistrationID(getApplicationContext()));
        new InternetRequestUtils(this).get(dataMap, "https://api.shop.example/user/login/captchaLogin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String resultMsg) {
                // The code field is cleared on failure so the user can type a fresh code.
                icv1.clearInputContent();
                showToast(resultMsg);
            }

            @Override
            public void onSuccess(String response) {
                icv1.clearInputContent();
                try {
                    JSONObject result = new JSONObject(response);
                    // The token is taken from the response's "data" field; if that field is
                    // missing, the JSONException is only printed and the screen stays open.
                    String token =result.getString("data");
                    SharedUtils.saveData(EditCodeActivity.this,"token",token);
                    finish();
                    // LoginActivity is also removed through the app's activity manager, so the
                    // user does not come back to the login screen.
                    MyApp.getActivityManage().removeActivity(LoginActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
