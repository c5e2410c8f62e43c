/*
 * Shows a bank card form whose confirm button requires the agreement checkbox before it sends a
 * request. On success it opens InputCodeActivity. The screen has no standard title bar, so a
 * custom back button finishes it.
 */
package com.fennonia.lubeier.activity;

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
    public void onClick(View view) {
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_xy) {
        } else if (view.getId() == R.id.btn_ok) {
            upData();
        }
    }

    private void initView() {
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etCardNum = findViewById(R.id.et_card_num);
        tvBankType = findViewById(R.id.tv_bank_type);
        tvPhone = findViewById(R.id.tv_phone);
        cbXy = findViewById(R.id.cb_xy);
        btnXy = findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }
    /**
     * The agreement checkbox is the only check before the request is sent, and the request map is
     * posted with no entries.
     */
    private void upData() {
        if (!cbXy.isChecked()) {
            showToast("请查看并勾选协议");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
            @Override
            public void onSuccess(String results) {
                // This screen stays in the back stack on success. AddOkActivity later removes
                // AddBankActivity through the activity manager when its result is success.
                Intent intent = new Intent(AddBankActivity.this, InputCodeActivity.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
        });

    }
}
