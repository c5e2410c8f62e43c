/*
 * Shows a form with three fields: name, phone and car plate. When OK is tapped, upData checks that
 * each field has text and then issues a POST through InternetRequestUtils. On success it shows a
 * toast and closes the screen; on error it shows the message from the reply.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvotra.glib.constant.Api;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;

/**
 * Activates a pxb service item. Like the pxb lists it only posts to MAIN as a placeholder; the
 * form is not sent.
 */
public class ApplyPxbActivity extends BaseActivity {
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_pxb);
        actionbar.setCenterText("激活服务");
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etCar = findViewById(R.id.et_car);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upData();
            }
        });
    }

    /**
     * Fields are checked in the order name, phone, plate. The first empty one stops the submission
     * with its own prompt, so only one toast shows per tap. Only emptiness is tested, so
     * whitespace or any phone format passes.
     */
    private void upData() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(etCar.getText().toString())) {
            showToast("请输入车牌号");
            return;
        }
        new InternetRequestUtils(this).post(new HashMap<>(), Api.MAIN, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("提交成功");
                // finish runs only on success. On an error the user stays on the form with the
                // input still there.
                finish();
            }
        });
    }
}
