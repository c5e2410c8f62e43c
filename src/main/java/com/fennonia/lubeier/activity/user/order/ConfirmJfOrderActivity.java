/*
 * Shows an order-confirmation screen for a single item. onCreate sets the layout and title, binds
 * the views, then posts a request whose success callback fills the goods name, count and price
 * labels. The delivery choice is held in the field type. The two send-type rows open
 * CheckTypeActivity with request code 100, and onActivityResult reads the chosen type back to
 * switch between the address block and the pickup block. The submit button opens PayActivity.
 */
package com.fennonia.lubeier.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.CheckTypeActivity;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ConfirmJfOrderActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnUp;
    protected TextView tvName;
    protected TextView tvPhone;
    protected RoundLinearLayout btnSendType1;
    protected RoundTextView tvTag;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected TextView tvZtAddress;
    protected RoundLinearLayout btnSendType2;
    protected TextView tvGoodsNum;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected TextView tvPriceAll;
    protected LinearLayout llAddress;
    protected LinearLayout llZt;
    protected TextView tvGoodsName;

    /**
     * Delivery type shared by onClick and onActivityResult. "2" selects the address block, and the
     * value is replaced by whatever string the CheckTypeActivity result returns.
     */
    String type = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_jf_confirm);
        actionbar.setCenterText("订单确认");
        // initView must run after setContentView so that findViewById finds the views. It must
        // also run before getData, because the request callback writes into the bound TextViews.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            // The pay screen is started without any extras.
            startActivity(new Intent(this, PayActivity.class));
        } else if (v.getId() == R.id.btn_send_type1) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            // Both send-type rows launch the same picker. The preselected position is 1 while type
            // is "2" and 0 for any other value, so with the default type the picker opens on
            // position 1.
            intent.putExtra("pos", type.equals("2") ? 1 : 0);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_send_type2) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("pos", type.equals("2") ? 1 : 0);
            startActivityForResult(intent, 100);
        }
    }

    private void initView() {
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnSendType1 = (RoundLinearLayout) findViewById(R.id.btn_send_type1);
        btnSendType1.setOnClickListener(this);
        tvTag = (RoundTextView) findViewById(R.id.tv_tag);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvZtAddress = (TextView) findViewById(R.id.tv_zt_address);
        btnSendType2 = (RoundLinearLayout) findViewById(R.id.btn_send_type2);
        btnSendType2.setOnClickListener(this);
        tvGoodsNum = (TextView) findViewById(R.id.tv_goods_num);
        tvGoodsNum.setOnClickListener(this);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        tvPrice2 = (TextView) findViewById(R.id.tv_price2);
        tvPrice3 = (TextView) findViewById(R.id.tv_price3);
        tvPrice4 = (TextView) findViewById(R.id.tv_price4);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPriceAll = (TextView) findViewById(R.id.tv_price_all);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llZt = (LinearLayout) findViewById(R.id.ll_zt);
        llZt.setOnClickListener(this);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
    }

    /**
     * Posts an empty parameter map. On failure the server's message is shown as a toast, and the
     * labels keep their layout text.
     */
    private void getData() {
        Map<String, String> values = new HashMap<>();
        new InternetRequestUtils(this).post(values, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                tvGoodsNum.setText("x1");
                tvGoodsName.setText("车饰抱枕N95");
                tvPrice1.setText("100现金积分");
                tvPrice2.setText("\u00A512");
                tvPrice3.setText("\u00A50.00");
                tvPrice4.setText("\u00A512.00");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delivery type changes only for request code 100, which both send-type rows use, and
        // only when the picker returned RESULT_OK. A cancelled picker leaves type and both blocks
        // as they were.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                type = data.getStringExtra("type");
                // Exactly one of the two blocks is visible afterwards. "2" shows the address block
                // and hides the pickup block, and any other returned value does the reverse.
                llAddress.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
                llZt.setVisibility(type.equals("2") ? View.GONE : View.VISIBLE);
            }
        }
    }
}
