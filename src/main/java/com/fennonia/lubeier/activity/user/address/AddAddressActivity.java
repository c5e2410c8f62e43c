/*
 * Form for creating or editing a shipping address, chosen by the addressId extra. An empty id
 * means a new address; otherwise the other extras prefill the form. The city and its areaId come
 * from CheckCityActivity, started for result with request 123. The street comes from a fixed local
 * list and is shown only in btnStreet. upData checks that the name, phone and detail fields are
 * filled, then posts the fields and the cached userId as JSON to the update or add endpoint, and
 * closes on success.
 */
package com.fennonia.lubeier.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
    protected EditText etDetail;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etYb;
    protected CheckBox cbDefault;
    protected TextView btnSave;

    /**
     * Empty string for a new address and the server id when editing; it is sent as id in both
     * cases.
     */
    String addressId;
    List<String> street;
    /**
     * Area id of the chosen city. It starts from the extra and is replaced when CheckCityActivity
     * returns a city.
     */
    String areaId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_address);
        areaId=getIntent().getStringExtra("areaId");
        actionbar.setCenterText("收货地址");
        addressId=getIntent().getStringExtra("addressId");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_city) {
            Intent intent=new Intent(this, CheckCityActivity.class);
            intent.putExtra("type","edit");
            // onActivityResult reads city and areaId from this picker's reply under request 123.
            startActivityForResult(intent,123);
        } else if (v.getId() == R.id.btn_street) {
            checkStreet();


        } else if (v.getId() == R.id.cb_default) {
        } else if (v.getId() == R.id.btn_save) {
            upData();

        }
    }

    private void initView() {

        btnCity = (TextView) findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        btnStreet = (TextView) findViewById(R.id.btn_street);
        btnStreet.setOnClickListener(this);
        etDetail = (EditText) findViewById(R.id.et_detail);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etYb = (EditText) findViewById(R.id.et_yb);
        cbDefault = (CheckBox) findViewById(R.id.cb_default);
        cbDefault.setOnClickListener(this);
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        // The city label is prefilled in both modes; AddressListActivity's edit button sends the
        // stored area name here.
        btnCity.setText(getIntent().getStringExtra("city"));
        // The remaining fields are prefilled only when editing. Their extra names match those put
        // by AddressListActivity's edit button.
        if (!addressId.equals("")){
            areaId=getIntent().getStringExtra("areaId");
            etName.setText(getIntent().getStringExtra("consigneeName"));
            etName.setText(getIntent().getStringExtra("consigneeName"));
            etPhone.setText(getIntent().getStringExtra("consigneePhone"));
            etYb.setText(getIntent().getStringExtra("postCode"));
            etDetail.setText(getIntent().getStringExtra("address"));
            // Falls back to not default when the extra is absent.
            cbDefault.setChecked(getIntent().getBooleanExtra("isDefault", false));

        }
    }

    /**
     * Validation stops at the first empty field, in the order name, phone, detail, and shows one
     * toast; the postcode may be empty. The checks use the untrimmed text, so a name of three
     * spaces passes and is sent trimmed as "".
     */
    private void upData() {

        if (TextUtils.isEmpty(etName.getText().toString())){
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())){
            showToast("请输入手机号");
            return;
        }if (TextUtils.isEmpty(etDetail.getText().toString())){
            showToast("请输入详细地址");
            return;
        }



        Map<String,Object> map=new HashMap<>();
        map.put("address",etDetail.getText().toString().trim());
        map.put("areaId",areaId);
        map.put("consigneeName",etName.getText().toString().trim());
        map.put("consigneePhone",etPhone.getText().toString().trim());
        map.put("postCode",etYb.getText().toString().trim());
        map.put("id",addressId);
        map.put("isDefault",cbDefault.isChecked());
        // userId is the value SettingActivity cached after loading the profile.
        map.put("userId", SharedUtils.getData(this,"userId"));



        // an existing id means editing, otherwise a new address is created
        new InternetRequestUtils(this).postJson(map, (addressId!=null && !addressId.equals(""))?"https://api.shop.example/user/order/updateOrderAddress":"https://api.shop.example/user/order/addOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The form closes on success; AddressListActivity then refreshes in its onResume.
                showToast("提交成功");
                finish();


            }
        });
    }

    /**
     * Rebuilds the fixed street list on each open and shows a single-column picker. The selected
     * index options1 maps back into street to set the label.
     */
    private void checkStreet() {
        street = new ArrayList<>();
        street.add("回兴街道");
        street.add("大竹林街道");
        street.add("双龙湖街道");
        street.add("蔡家街道");
        street.add("照母山街道");
        SingleOptionsPicker singleOptionsPicker = new SingleOptionsPicker(AddAddressActivity.this, "", street, new SingleOptionsPicker.OnPickerOptionsClickListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                btnStreet.setText(street.get(options1));
            }
        }, "请选择街道");
        singleOptionsPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker leaves the city and areaId unchanged.
        if (requestCode==123 && resultCode==-1){
            btnCity.setText(data.getStringExtra("city"));
            areaId=data.getStringExtra("areaId");
        }
    }
}
