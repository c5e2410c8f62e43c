/*
 * Lets the user withdraw account balance to WeChat. onCreateView registers with EventBus, loads
 * the user record through getData and sets up the WeChat API. Until that record arrives, onClick
 * ignores every tap. A withdrawal needs two steps in order: the WeChat button sends an auth
 * request whose reply arrives in onWxResult and stores code, then the confirm button runs upData,
 * which scales the typed amount by 100 and posts it with that code. A text watcher keeps the
 * amount field at or below the loaded balance.
 */
package com.fennonia.lubeier.fragment;

import android.content.ClipboardManager;
import android.content.Context;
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
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentPostal extends BaseFragment implements View.OnClickListener {


    protected View rootView;

    protected TextView btnWx;

    protected EditText etMoney;
    protected TextView btnAll;
    protected TextView vtDjMoney;
    protected TextView btnSee;
    protected RoundTextView btnOk;
    protected TextView tvSd;


    /**
     * Null until getData succeeds; onClick, the amount watcher and showTips all read it, and
     * onClick returns early while it is empty.
     */
    UserInfoBean.DataBean userData;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postal, null);
        // Registered here and released in onDestroy so onWxResult can receive the WeChat reply
        // posted on the default bus.
        EventBus.getDefault().register(this);
        initView(view);
        getData();
        // The API must exist before getWxCode runs, which only happens from a click after this
        // method returns.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return view;
    }

    /**
     * Set in onCreateView; getWxCode sends its auth request through it.
     */
    IWXAPI api;


    private void getWxCode() {
        // The dialog stays up until onWxResult closes it, whatever the result code.
        showProgressDialog();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * Auth code from the last successful WeChat reply; upData refuses to submit while it is empty.
     */
    String code;

    @Subscribe
    public void onWxResult(BaseResp resp) {
        closeProgressDialog();
        Logger.e(resp.errCode + "----/" + resp.errStr + resp.transaction);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                code = ((SendAuth.Resp) resp).code;
                btnWx.setText("已授权");
                copyTxt(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast("用户拒绝授权");
                break;
            default:
                break;
        }

    }

    /**
     * Puts the auth code on the system clipboard through the setText call of ClipboardManager.
     */
    private void copyTxt(String code) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(code);
    }

    /**
     * Checks run in order: auth code first, then amount, so a user who has not authorized sees
     * that message even when the amount is empty.
     */
    private void upData() {
        if (TextUtils.isEmpty(code)) {
            showToast("请先微信授权");
            return;
        }
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showToast("请输入金额");
            return;
        }
        double v;
        try {
            // The amount is scaled by 100 with string arithmetic and then parsed: input 12.34
            // parses to 1234.0, and the int cast below drops any remaining fraction, so 12.345 is
            // sent as 1234. Any exception from either call shows an input error and stops.
            String s = MoneyUtils.Algorithm.multiply(etMoney.getText().toString(), "100");
            v = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("金额输入错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("totalFee", (int) v);
        // payWayType is sent as the fixed value 2 with every withdrawal from this screen.
        map.put("payWayType", 2);

        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop.example/user/userDetails/userWithdraw", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erroCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                showToast("提交成功");
                // On success the host activity is closed, which also ends this fragment.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus stops delivering to this
        // instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // ObjectUtils.isEmpty is true for null, so every button is inert until getData has filled
        // userData.
        if (ObjectUtils.isEmpty(userData)) return;

        if (v.getId() == R.id.btn_wx) {
            getWxCode();
        } else if (v.getId() == R.id.btn_all) {
            // Fills the field with the full balance; the watcher then sees text equal to the
            // balance and leaves it alone.
            etMoney.setText(userData.getBalance());
        } else if (v.getId() == R.id.btn_see) {
            showTips();
        } else if (v.getId() == R.id.btn_ok) {
            upData();
        }
    }

    private void initView(View view) {

        btnWx = (TextView) view.findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        etMoney = (EditText) view.findViewById(R.id.et_money);
        btnAll = (TextView) view.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        vtDjMoney = (TextView) view.findViewById(R.id.vt_dj_money);
        btnSee = (TextView) view.findViewById(R.id.btn_see);
        btnSee.setOnClickListener(this);
        btnOk = (RoundTextView) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvSd = (TextView) view.findViewById(R.id.tv_sd);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Caps the typed amount at the balance and skips empty text. With balance 50.00
                // and input 60, subtract yields -10.00, which starts with a minus sign, so the
                // field is reset to 50.00. That setText re-enters this callback, and the equality
                // check stops the second pass.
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
                // Stores the record that unlocks onClick; the frozen total shown is freezeBalance
                // plus partnerFreezeBalance, added as strings by MoneyUtils.
                userData = infoBean.getData();

                vtDjMoney.setText("有" + MoneyUtils.Algorithm.add(userData.getFreezeBalance(), userData.getPartnerFreezeBalance()) + "元被冻结");
                // withdrawTax is shown unchanged as a percentage.
                tvSd.setText("税点：" + userData.getWithdrawTax() + "%");
            }
        });
    }

    private void showTips() {
        // Only reachable through onClick, so userData is already loaded here; the dialog lists the
        // two frozen amounts separately, each with its own reason.
        new XPopup.Builder(getActivity()).asConfirm("冻结原因", "1、您其中有" + userData.getPartnerFreezeBalance() + "元由于身份限制无法提现！您可以选择提升您的身份等级即可提现！\r\n2、其中有" + userData.getFreezeBalance() + "元是外部转入的金额，只能用于消费，不可提现！",
                null, null, null, null, true).show();
    }

}
