/*
 * Collects bank card details behind an agreement checkbox and moves on to the code-entry screen
 * after a successful server call. initView binds the fields and makes this activity the click
 * listener for the back, agreement and confirm views. onClick routes confirm to upData. upData
 * stops with a toast when the agreement is unchecked and otherwise posts a request with an empty
 * parameter map. On error the server message is toasted; on success InputCodeActivity is started.
 */
package com.fennonia.lubeier.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.InputCodeActivity;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView btnBacks;
    protected EditText etName;
    protected EditText etCardNum;
    protected EditText tvBankType;
    protected EditText tvPhone;
    protected CheckBox cbXy;
    protected TextView btnXy;
    protected RoundTextView btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_bank);
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back only finishes this screen; nothing typed into the form is kept.
        if (id == R.id.btn_backs) {
            finish();
        } else if (id == R.id.btn_xy) {

        } else if (id == R.id.btn_ok) {
            upData();
        }
    }

    private void initView() {
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etCardNum = (EditText) findViewById(R.id.et_card_num);
        tvBankType = (EditText) findViewById(R.id.tv_bank_type);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        cbXy = (CheckBox) findViewById(R.id.cb_xy);
        btnXy = (TextView) findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }


    private void upData() {
        // This agreement check runs before any request is built, so an unchecked box never reaches
        // the network.
        if (!cbXy.isChecked()) {
            showToast("请查看并勾选协议");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils req = new InternetRequestUtils(this);
        req.post(map, "https://www.api.carservice.example/user/goods/selectGoodsType",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Intent intent = new Intent(AddBankActivity.this, InputCodeActivity.class);
                        intent.putExtra("", "");
                        // This activity is not finished, so it stays on the back stack under the
                        // code-entry screen. AddOkActivity later removes it through the app's
                        // activity manager after a successful result.
                        startActivity(intent);
                    }
                });
    }

}
