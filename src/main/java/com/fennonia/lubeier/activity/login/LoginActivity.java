/*
 * Runs the login screen, with SMS code, password and WeChat sign-in, plus a one-key login path
 * that goes through the Umeng verify helper. One mode string, loginTpe, switches the form between
 * its code and password layouts, and text watchers recolor the submit button as the phone and
 * password fields fill. Each successful login goes through loginSuccess, which stores the returned
 * token and then calls getInfo to fetch and store the user profile before closing the screen.
 * WeChat authorization results arrive later through EventBus, so the activity registers when it is
 * created and unregisters when it is destroyed.
 */
package com.fennonia.lubeier.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.BindActivity;
import com.fennonia.lubeier.activity.FWBDetailActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnXy;
    protected TextView btnYs;
    protected EditText etPhone;
    protected TextView tvPhoneTip;
    protected TextView btnForgetPsd;
    protected LinearLayout llPsd;
    protected TextView btnLoginType;
    protected EditText etPsd;
    protected TextView tvPsdTip;
    protected RoundTextView btnOk;
    protected TextView btnWxLogin;
    /**
     * Holds either "code" or "psd"; it starts in code mode, and onClick, upView and the phone
     * watcher all branch on it.
     */
    String loginTpe = "code";
    /**
     * Set by the password watcher to whether the password has at least 6 characters.
     */
    boolean psd = false;
    /**
     * Set by the phone watcher to whether the phone field has at least 11 characters.
     */
    boolean phone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        super.setContentView(R.layout.activity_login);
        // Registration must happen before any WeChat request is sent, so that onWxResult can
        // receive the authorization result.
        EventBus.getDefault().register(this);
        setNoTitle();
        initView();
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Runs after initView because it uses llPhone, which initView assigns.
        sdkInit();
    }
    //手机号登录相关


    protected LinearLayout llPhone;

    public void sdkInit() {

        // Shows the phone-number login block that the layout provides.
        llPhone.setVisibility(View.VISIBLE);

    }

    private UMVerifyHelper mPhoneNumberAuthHelper;
    private UMTokenResultListener mTokenResultListener;

    /**
     * 一键登录
     */
    public void oneKeyLogin(String token) {
        // The dialog is closed in both callbacks, so it never stays open after the request ends.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The JPush registration ID is sent with the login request, as it is in psdLogin.
        map.put("jGToken", JPushInterface.getRegistrationID(getApplicationContext()));
        new InternetRequestUtils(this).post(map, "https://www.api.appserver.example/user/login/oneClickLogin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String error) {
                closeProgressDialog();
                error(error);
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                // The verify helper's login page is closed before loginSuccess stores the token.
                mPhoneNumberAuthHelper.quitLoginPage();
                loginSuccess(response);
            }
        });
    }

    void error(String msg) {
        Logger.e(msg);
        // The verify helper's page is closed, the phone block is shown again, and the user is told
        // to pick another way to log in.
        mPhoneNumberAuthHelper.quitLoginPage();
        llPhone.setVisibility(View.VISIBLE);
        mPhoneNumberAuthHelper.checkEnvAvailable(1);
        showToast("一键登录失败，请使用其他方式登录");
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, whichever view was tapped.
        KeyboardUtils.hideKeyboard(etPsd);
        if (v.getId() == R.id.btn_ok) {   //登录
            // In code mode nothing happens until the phone has at least 11 characters. In password
            // mode psdLogin runs without any length check.
            if (loginTpe.equals("code") && etPhone.getText().toString().length() >= 11) {
                getCode();
            } else if (loginTpe.equals("psd")) {
                psdLogin();
            }
        } else if (v.getId() == R.id.btn_login_type) {
            if (loginTpe.equals("code")) {
                loginTpe = "psd";
                // Clearing the password also fires the password watcher. Since the password is now
                // empty, the button ends up #F5B0AC either way.
                etPsd.setText("");
                btnOk.getDelegate().setBackgroundColor(Color.parseColor("#F5B0AC"));
            } else {
                loginTpe = "code";
                // In code mode only the phone length decides the color. For example, 11 digits
                // gives #DD261B and 10 digits gives #F5B0AC.
                btnOk.getDelegate().setBackgroundColor(Color.parseColor(etPhone.getText().toString().length() >= 11 ? "#DD261B" : "#F5B0AC"));
            }
            // Refreshes the labels and visibility to match the new mode.
            upView();
        } else if (v.getId() == R.id.btn_forget_psd) {
            startActivity(ForgetPsdActivity.class);
        } else if (v.getId() == R.id.btn_wx_login) { //微信登录
            getWxCode();
        } else if (v.getId() == R.id.btn_xy) {
            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("type", "6");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ys) {
            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("type", "7");
            startActivity(intent);
        }
    }

    IWXAPI iwxapi;

    /**
     * Sends an auth request through iwxapi. The result comes back on its own as a BaseResp event
     * and is handled in onWxResult.
     */
    private void getWxCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    private void wxLogin(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        new InternetRequestUtils(this).get(map, "https://www.api.appserver.example/user/login/wxLogin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String error) {
                // The error text is read as JSON before errorType is checked. If it is not valid
                // JSON, the exception is caught and no toast is shown.
                try {
                    JSONObject jsonObject = new JSONObject(error);
                    String temporaryCode = jsonObject.getString("data");
                    // For errorType 629, the data field of the error is passed to BindActivity as
                    // temporaryCode, so the phone can be bound to the WeChat account.
                    if (errorType == 629) {
                        showToast("请先绑定手机号");
                        Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                        intent.putExtra("temporaryCode", temporaryCode);
                        startActivity(intent);
                    } else {
                        showToast(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                loginSuccess(response);
            }
        });

    }

    private void psdLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("password", etPsd.getText().toString());
        map.put("jGToken", JPushInterface.getRegistrationID(getApplicationContext()));
        new InternetRequestUtils(this).post(map, "https://www.api.appserver.example/user/login/passwordLogin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String error) {
                showToast(error);


            }

            @Override
            public void onSuccess(String response) {
                loginSuccess(response);
            }
        });
    }

    /**
     * Reads the data field of a login response as the token, saves it under "token", and then asks
     * for the profile. If the response is malformed, only a stack trace is printed and the screen
     * stays open.
     */
    private void loginSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            SharedUtils.saveData(this, "token", jsonObject.getString("data"));
            getInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCode() {
        // The phone number is sent twice: as a parameter in the map and at the end of the URL
        // path.
        Map map = new HashMap();
        map.put("phone", etPhone.getText().toString());
        new InternetRequestUtils(this).get(map, "https://www.api.appserver.example/user/login/getCaptcha/" + etPhone.getText().toString(), new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                // EditCodeActivity is opened only after the server accepts the code request, and
                // it gets the phone number as an extra.
                Intent intent = new Intent(LoginActivity.this, EditCodeActivity.class);
                intent.putExtra("phone", etPhone.getText().toString());
                startActivity(intent);
            }
        });
    }


    /**
     * 修改显示内容
     */
    private void upView() {
        // Each view depends only on loginTpe. Code mode hides the forgot-password link and the
        // password row and labels the button "获取验证码". Password mode shows both and labels it "登录".
        btnLoginType.setText(loginTpe.equals("code") ? "账户密码登录" : "验证码登录");
        btnForgetPsd.setVisibility(loginTpe.equals("code") ? View.GONE : View.VISIBLE);
        llPsd.setVisibility(loginTpe.equals("psd") ? View.VISIBLE : View.GONE);
        btnOk.setText(loginTpe.equals("psd") ? "登录" : "获取验证码");
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsd = (EditText) findViewById(R.id.et_psd);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnLoginType = (TextView) findViewById(R.id.btn_login_type);
        btnLoginType.setOnClickListener(this);
        btnForgetPsd = (TextView) findViewById(R.id.btn_forget_psd);
        btnForgetPsd.setOnClickListener(this);
        btnWxLogin = (TextView) findViewById(R.id.btn_wx_login);
        btnWxLogin.setOnClickListener(this);
        llPsd = (LinearLayout) findViewById(R.id.ll_psd);
        tvPhoneTip = (TextView) findViewById(R.id.tv_phone_tip);
        tvPsdTip = (TextView) findViewById(R.id.tv_psd_tip);
        // The watchers are added before upView so that the first layout matches the starting
        // "code" mode.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because && binds tighter than ||, this reads as (phone ≥ 11 and code mode) or
                // (password mode and phone ≥ 11 and password ≥ 6). For example, in password mode a
                // 4-character password keeps the button #F5B0AC.
                btnOk.getDelegate().setBackgroundColor(Color.parseColor(
                        (etPhone.getText().toString().length() >= 11
                                && loginTpe.equals("code") || loginTpe.equals("psd")
                                && etPhone.getText().toString().length() >= 11
                                && etPsd.getText().toString().length() >= 6) ?
                                "#DD261B" : "#F5B0AC"));
                phone = etPhone.getText().toString().length() >= 11;
                // The tip is INVISIBLE, so it keeps its space, when the field is empty or has at
                // least 11 characters. It shows for partial input such as "138".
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
                // Unlike the phone watcher, this check ignores loginTpe and looks only at the two
                // lengths.
                btnOk.getDelegate().setBackgroundColor(Color.parseColor(
                        etPhone.getText().toString().length() >= 11
                                && etPsd.getText().toString().length() >= 6 ?
                                "#DD261B" : "#F5B0AC"));
                psd = etPsd.getText().toString().length() >= 6;
                // Shows the password tip only for non-empty input shorter than 6 characters.
                tvPsdTip.setVisibility(psd || etPsd.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        upView();
        btnXy = (TextView) findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnYs = (TextView) findViewById(R.id.btn_ys);
        btnYs.setOnClickListener(this);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
    }

    //微信登录相关
    @Subscribe
    public void onWxResult(BaseResp resp) { //微信登录回调
        // Only errCode 0 continues. Every other result is logged and dropped.
        int result = resp.errCode;
        Logger.e(resp.errCode + "----/" + resp.errStr + resp.transaction);
        if (result == 0) {  //获取授权成功
            // The cast assumes that every successful BaseResp posted to this subscriber is an auth
            // response.
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            wxLogin(sendResp.code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed activity no longer receives WeChat
        // events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sends no parameters. On success it saves six profile fields under their own keys and
     * finishes the activity. On failure it shows a toast and keeps the screen open, though the
     * token saved earlier stays stored.
     */
    private void getInfo() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).get(map, "https://www.api.appserver.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorType, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                // Assumes the data field is present, because dataBean is used without a null
                // check.
                UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                UserInfoBean.DataBean dataBean = userInfoBean.getData();
                SharedUtils.saveData(LoginActivity.this, "userId", dataBean.getUserId());
                SharedUtils.saveData(LoginActivity.this, "phone", dataBean.getPhone());
                SharedUtils.saveData(LoginActivity.this, "headimg", dataBean.getHeadimg());
                SharedUtils.saveData(LoginActivity.this, "nickname", dataBean.getNickName());
                SharedUtils.saveData(LoginActivity.this, "id", dataBean.getUserMemberId());
                SharedUtils.saveData(LoginActivity.this, "partner", dataBean.getPartnerName());
                finish();
            }
        });
    }

}
