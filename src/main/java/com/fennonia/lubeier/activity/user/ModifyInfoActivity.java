/*
 * Edits the nickname. The field is prefilled from the nickName intent extra. The action bar's
 * submit text trims and checks the input before posting it as a one-key JSON update to the
 * user-details endpoint.
 */
package com.fennonia.lubeier.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ModifyInfoActivity extends BaseActivity {

    protected EditText etNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_modify_info);
        initView();
        actionbar.setCenterText("修改昵称");
        actionbar.setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, and the trimmed value is
                // what gets sent.
                if (TextUtils.isEmpty(etNickname.getText().toString().trim())) {
                    showToast("请输入昵称");
                    return;
                }
                upInfo("nickName", etNickname.getText().toString().trim());
            }
        });
    }

    private void initView() {
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etNickname.setText(getIntent().getStringExtra("nickName"));
    }

    /**
     * Sends a map holding only the given key, for example nickName mapped to the trimmed text. On
     * success it shows a toast and closes the screen. On error it only shows the message and
     * leaves the screen open, so the user can submit again.
     */
    private void upInfo(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        new InternetRequestUtils(this).postJson(map, "https://www.api.store-service.example/user/userDetails/updateUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ModifyInfoActivity.this.showToast("修改成功");
                ModifyInfoActivity.this.finish();
            }
        });
    }
}
