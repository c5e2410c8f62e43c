/*
 * Lets the user transfer part of their balance to another member identified by phone number and
 * member ID. onCreateView wires the views and loads the user record, and clicks do nothing until
 * that record arrives. The confirm button validates the three fields, scales the amount by 100 and
 * posts the transfer, closing the host activity on success. A text watcher keeps the amount at or
 * below the loaded balance.
 */
package com.fennonia.lubeier.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class FragmentPostalUser extends BaseFragment implements View.OnClickListener {


    protected View rootView;

    protected EditText etPhone;
    protected EditText etId;
    protected EditText etMoney;
    protected TextView btnAll;
    protected RoundTextView btnOk;

    /**
     * Null until getData succeeds; onClick and the amount watcher both depend on it.
     */
    UserInfoBean.DataBean userData;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postal_user, null);
        initView(view);
        getData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // ObjectUtils.isEmpty is true for null, so both buttons do nothing before the user record
        // has loaded.
        if (ObjectUtils.isEmpty(userData)) return;
        if (v.getId() == R.id.btn_all) {
            etMoney.setText(userData.getBalance());
        } else if (v.getId() == R.id.btn_ok) {
            upData();
        }
    }

    private void upData() {
        // Only the length is checked, so any input of 11 or more characters passes. Checks run
        // phone, amount, then member ID, and the first failure shows its message and stops.
        if (etPhone.getText().toString().length() < 11) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showToast("请输入金额");
            return;
        }
        if (TextUtils.isEmpty(etId.getText().toString())) {
            showToast("请输入用户ID");
            return;
        }

        double v;
        try {
            // Same scaling as a withdrawal: input 8.5 becomes 850.0 and is sent as the int 850. An
            // exception from the arithmetic or the parse aborts with an input error.
            String s = MoneyUtils.Algorithm.multiply(etMoney.getText().toString(), "100");
            v = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("金额输入错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("totalFee", (int) v);
        // The member ID is sent as the raw typed string.
        map.put("userMemberId", etId.getText().toString());

        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop.example/user/userDetails/transferToUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erroCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                showToast("提交成功");
                // Closing the host activity ends this screen once the server accepts the transfer.
                getActivity().finish();
            }
        });
    }

    private void initView(View view) {

        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etId = (EditText) view.findViewById(R.id.et_id);
        etMoney = (EditText) view.findViewById(R.id.et_money);
        btnAll = (TextView) view.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        btnOk = (RoundTextView) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Caps the amount at the balance: balance 20.00 and input 25 give a difference of
                // -5.00, so the field is reset to 20.00. The re-entry caused by setText finds text
                // equal to the balance and stops.
                if (!ObjectUtils.isEmpty(userData) && !etMoney.getText().toString().equals("")) {
                    if (!TextUtils.equals(etMoney.getText().toString(), userData.getBalance())) {
                        if (MoneyUtils.Algorithm.subtract(userData.getBalance(), etMoney.getText().toString()).startsWith("-")) {
                            etMoney.setText(userData.getBalance());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).get(map, "https://api.shop.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erroCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                UserInfoBean infoBean = gson.fromJson(json, UserInfoBean.class);
                // Only userData is updated; this screen shows no balance text, so the record
                // serves the click guard, the all button and the watcher.
                userData = infoBean.getData();
            }
        });
    }

}
