/*
 * Lets the user enter a chat page address, keep it through SPUtils, and open a chat screen with
 * it. The enter button trims the address, requires a companyID parameter and rejects navHidden. It
 * then appends navHidden from the checkbox and passes both that choice and the address in the
 * Intent. The save button only checks for emptiness.
 */
package com.fennonia.lubeier.live800;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.live800.util.SPUtils;

public class Live800Activity extends AppCompatActivity {
    /**
     * Key under which the saved address is written by the save button and read back in onCreate.
     */
    private final String SP_URL_LEY = "key_url";
    private EditText mUrlEt;
    private CheckBox mNavigationHiddenCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_800);
        mUrlEt = findViewById(R.id.url_et);
        mNavigationHiddenCb = findViewById(R.id.nav_hidden_cb);

        String url = SPUtils.getInstance().get(SP_URL_LEY);
        // A saved non-empty address is used; otherwise the built-in default address is filled in.
        if (!TextUtils.isEmpty(url)) {
            mUrlEt.setText(url);
        } else {
            mUrlEt.setText("http://multinew.dev.live800.com/live800/chatClient/chatbox.jsp?companyID=10000&configID=3362");
        }

        findViewById(R.id.click_to_enter_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mUrlEt.getText().toString();

                // Rejects input that is empty or only whitespace.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    Snackbar.make(mUrlEt, "对话地址为空", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                url = url.trim();
                // 检查链接是否包含公司id
                if (!url.contains("companyID")) {
                    Snackbar.make(mUrlEt, "请指明公司ID", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // 检查链接是否包含navHidden
                if (url.contains("navHidden")) {
                    // navHidden is appended below from the checkbox, so an address already
                    // carrying it would end up with two values.
                    Snackbar.make(mUrlEt, "请删除navHidden字段", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(Live800Activity.this, Live800ChattingActivity.class);
                //处理是否隐藏h5导航
                if (mNavigationHiddenCb.isChecked()) {
                    //隐藏h5导航
                    intent.putExtra("h5_nav_hidden", true);
                    // Joined with "&" onto the existing query, so "...configID=3362" becomes
                    // "...configID=3362&navHidden=1".
                    url = url + "&navHidden=1";
                } else {
                    intent.putExtra("h5_nav_hidden", false);
                    url = url + "&navHidden=0";
                }
                // The chat screen gets the choice twice: as the boolean extra and inside the
                // address.
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        findViewById(R.id.save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mUrlEt.getText().toString();

                // Saving skips the companyID and navHidden checks and stores the text untrimmed.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    Snackbar.make(mUrlEt, "对话地址为空", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // This value is what onCreate restores the next time the screen opens.
                SPUtils.getInstance().putApply(SP_URL_LEY, url);
                Snackbar.make(mUrlEt, "保存成功", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
