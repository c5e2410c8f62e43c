/*
 * Bridges the one-tap login SDK callbacks into LoginActivity and holds the activity for its whole
 * life. A token result with code 600000 starts oneKeyLogin, 600001 is only logged, and parse
 * exceptions are printed and dropped. A failure closes the progress dialog, reveals the phone form
 * and goes through the activity's error path.
 */
package com.fennonia.lubeier.activity.login;

import android.view.View;

import com.orhanobut.logger.Logger;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

class LoginTokenListener implements UMTokenResultListener {
    final LoginActivity loginActivity;

    LoginTokenListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onTokenSuccess(String s) {
        loginActivity.closeProgressDialog();
        loginActivity.closeProgressDialog();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(s);
            if ("600001".equals(tokenRet.getCode())) {
                Logger.i("TAG" + "唤起授权页成功：" + s);

            }

            if ("600000".equals(tokenRet.getCode())) {
                Logger.e("TAG" + "获取token成功");

                loginActivity.oneKeyLogin(tokenRet.getToken());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onTokenFailed(String s) {
        loginActivity.closeProgressDialog();
        loginActivity.llPhone.setVisibility(View.VISIBLE);
        loginActivity.error("获取token失败：" + s);
    }
}
