/*
 * Lets the user create or edit a delivery address and submit it to the server. A non-empty
 * addressId extra means editing, and initView then fills the fields, label and tag button from the
 * other extras. The city button opens CheckCityActivity for a result, which replaces both the
 * shown city and areaId. The tag buttons set label. Save validates the form and posts it as JSON
 * to the add or update endpoint, and the screen closes on success.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.SingleOptionsPicker;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnCity;
    protected TextView btnStreet;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etYb;
    protected EditText etDetail;
    protected RadioButton btnTag1;
    protected RadioButton btnTag2;
    protected RadioButton btnTag3;
    protected CheckBox cbDefault;
    protected TextView btnSave;
    String addressId;
    /**
     * Label sent with the address. It starts as the first tag's value and is overwritten by tag
     * clicks or, in edit mode, by the label extra.
     */
    String label = "家";
    /**
     * Area id sent to the server. It comes from the intent and is replaced whenever the city
     * picker returns.
     */
    String areaId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_address);
        areaId = getIntent().getStringExtra("areaId");
        actionbar.setCenterText("收货地址");
        addressId = getIntent().getStringExtra("addressId");
        initView();
    }

    /**
     * Request code 123 must match the check in onActivityResult, or the chosen city and area are
     * ignored. The default checkbox needs no handler because its state is read directly when
     * saving.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_city) {
            Intent intent = new Intent(AddAddressActivity.this, CheckCityActivity.class);
            intent.putExtra("type","edit");
            startActivityForResult(intent, 123);
        } else if (view.getId() == R.id.btn_street) {
            checkStreet();
        } else if (view.getId() == R.id.btn_tag1) {
            label = "家";
        } else if (view.getId() == R.id.btn_tag2) {
            label = "公司";
        } else if (view.getId() == R.id.btn_tag3) {
            label = "学校";
        } else if (view.getId() == R.id.cb_default) {
        } else if (view.getId() == R.id.btn_save) {
            upData();
        }
    }

    private void initView() {
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        btnStreet = findViewById(R.id.btn_street);
        btnStreet.setOnClickListener(this);
        etDetail = findViewById(R.id.et_detail);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etYb = findViewById(R.id.et_yb);
        btnTag1 = findViewById(R.id.btn_tag1);
        btnTag1.setOnClickListener(this);
        btnTag2 = findViewById(R.id.btn_tag2);
        btnTag2.setOnClickListener(this);
        btnTag3 = findViewById(R.id.btn_tag3);
        btnTag3.setOnClickListener(this);
        cbDefault = findViewById(R.id.cb_default);
        cbDefault.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnCity.setText(getIntent().getStringExtra("city"));
        // Any non-empty addressId means edit mode. The remaining extras are copied into the form,
        // and the radio button whose label equals the label extra is checked; a label matching
        // none of the three leaves all three unchecked.
        if(!addressId.equals("")){
            areaId = getIntent().getStringExtra("areaId");
            label = getIntent().getStringExtra("label");
            etName.setText(getIntent().getStringExtra("consigneeName"));
            etName.setText(getIntent().getStringExtra("consigneeName"));
            etPhone.setText(getIntent().getStringExtra("consigneePhone"));
            etYb.setText(getIntent().getStringExtra("postCode"));
            etDetail.setText(getIntent().getStringExtra("address"));
            if(label.equals("家")){
                btnTag1.setChecked(true);
            }else  if(label.equals("公司")){
                btnTag2.setChecked(true);
            }else  if(label.equals("学校")){
                btnTag3.setChecked(true);
            }

        }

    }
    /**
     * Name, phone and detail are checked in that order, and the first empty one stops with a
     * toast; postcode may be empty. Text is trimmed only when it is put in the map, so a field
     * holding only spaces passes the check.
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
        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            showToast("请输入详细地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("address", etDetail.getText().toString().trim());
        map.put("areaId", areaId);
        map.put("consigneeName", etName.getText().toString().trim());
        map.put("consigneePhone",etPhone.getText().toString().trim());
        map.put("postCode", etYb.getText().toString().trim());
        // In add mode id is null or empty, and the same condition below picks the add endpoint, so
        // id only matters for updates.
        map.put("id", addressId);
        map.put("isDefault",cbDefault.isChecked());
        map.put("label",label);
        map.put("userId", SharedUtils.getData(AddAddressActivity.this, "userId"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        String url ="";
        if(addressId==null||addressId.equals("")){
            url = "https://api.shop.example/user/order/addOrderAddress";
        }else {
            url = "https://api.shop.example/user/order/updateOrderAddress";
        }
        // The screen closes only on success. On error it stays open with the server message, so
        // the user can submit again.
        internetRequestUtils.postJson(map, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
            @Override
            public void onSuccess(String results) {
                showToast("提交成功");
                finish();
            }
        });
    }
    List<String> street;
    /**
     * Rebuilds a fixed list of five street names on every call and shows it in a picker. The
     * selected index (options1) only sets the street button's text.
     */
    private void checkStreet() {
        street = new ArrayList<>();
        street.add("回兴街道");
        street.add("大竹林街道");
        street.add("双龙湖街道");
        street.add("蔡家街道");
        street.add("照母山街道");

        SingleOptionsPicker<String> stringSingleOptionsPicker = new SingleOptionsPicker<>(this, "", street, new SingleOptionsPicker.OnPickerOptionsClickListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                btnStreet.setText(street.get(options1));
            }
        }, "请选择街道");
        stringSingleOptionsPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 123 is used. A cancelled picker leaves the current city and
        // areaId unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                btnCity.setText(data.getStringExtra("city"));
                areaId = data.getStringExtra("areaId");
            }
        }
    }
}
