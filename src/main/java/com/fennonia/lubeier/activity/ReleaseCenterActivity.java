/*
 * A single text box with an OK button. Non-empty text triggers a POST through
 * InternetRequestUtils. Success shows a toast and closes the screen, while an error shows the
 * reply's message and keeps the text.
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
 * 发布: a post for the car-friends feed. Like that feed it only posts to MAIN as a placeholder;
 * the text is not sent.
 */
public class ReleaseCenterActivity extends BaseActivity {
    protected EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_release_center);
        actionbar.setCenterText("发布");
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused; text made only of spaces passes.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    showToast("请输入内容");
                    return;
                }
                // ReleaseCenterActivity.this is needed because, inside the anonymous listener,
                // plain this is the OnClickListener and not a Context.
                new InternetRequestUtils(ReleaseCenterActivity.this).post(new HashMap<>(), Api.MAIN, new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        showToast("发布成功");
                        finish();
                    }
                });
            }
        });
    }
}
