/*
 * Shows one after-sales service record whose status text and visible section depend on the "type"
 * extra. onCreate sets the layout and bar colours, binds the views in initView, reads type, then
 * calls getData. getData posts a request, and its success callback fills the texts and switches
 * between llType1 and llType2 based on type. Tapping the cancel-request button opens a
 * confirmation dialog through showTip, and tapping the info row opens ShDetail1Activity.
 */
package com.fennonia.lubeier.activity.user.sh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.HashMap;

/**
 * 售后详情
 */
public class ShDetailActivity extends BaseActivity implements View.OnClickListener {


    protected TextView btnKefu;
    protected TextView tvTitle;
    protected TextView tvSchedule;
    protected TextView tvScheduleTime;
    protected ImageView ivGoods;
    protected TextView tvGoodsTitle;
    protected TextView tvGoodsTag;
    protected TextView tvPrice;
    protected TextView tvServiceType;
    protected TextView tvType;
    protected LinearLayout llType1;
    protected TextView tvType21;
    protected TextView tvType22;
    protected TextView tvType23;
    protected LinearLayout llType2;
    protected TextView tvOrderNo;
    protected TextView tvTakeTime;
    protected TextView tvGoodsPrice;
    protected TextView tvServicePrice;
    protected TextView tvYunfei;
    protected TextView tvAllPrice;
    protected LinearLayout llInfo;
    protected RoundTextView btnCxsq;
    /**
     * Holds the status code that drives the screen. Its default is replaced in onCreate by the
     * intent extra, which is null when the extra is absent.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvState.setBackgroundResource(R.drawable.jb_shape);
        super.setContentView(R.layout.activity_sh_detail);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparents)
                .statusBarDarkFont(false)
                .init();
        setNoTitle();
        initView();
        // Read after initView and before getData, because the request callback reads this field
        // when it fills the views.
        type = getIntent().getStringExtra("type");
        getData();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_kefu) {


        } else if (view.getId() == R.id.btn_cxsq) {
            showTip();

        } else if (view.getId() == R.id.ll_info) {
            Intent intent = new Intent(this, ShDetail1Activity.class);
            intent.putExtra("", "");
            startActivity(intent);
        }
    }

    private void initView() {
        btnKefu = (TextView) findViewById(R.id.btn_kefu);
        btnKefu.setOnClickListener(this);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvTakeTime = (TextView) findViewById(R.id.tv_take_time);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvServicePrice = (TextView) findViewById(R.id.tv_service_price);
        tvYunfei = (TextView) findViewById(R.id.tv_yunfei);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        btnCxsq = (RoundTextView) findViewById(R.id.btn_cxsq);
        btnCxsq.setOnClickListener(this);
        tvSchedule = (TextView) findViewById(R.id.tv_schedule);
        tvScheduleTime = (TextView) findViewById(R.id.tv_schedule_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        tvGoodsTag = (TextView) findViewById(R.id.tv_goods_tag);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        llInfo.setOnClickListener(this);
        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        llType1 = (LinearLayout) findViewById(R.id.ll_type1);
        tvType21 = (TextView) findViewById(R.id.tv_type21);
        tvType22 = (TextView) findViewById(R.id.tv_type22);
        tvType23 = (TextView) findViewById(R.id.tv_type23);
        llType2 = (LinearLayout) findViewById(R.id.ll_type2);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        // The map is empty and the callback does not read the response string. A successful reply
        // only triggers filling the views from type, and an error only shows its message.
        requestUtils.post(map, "https://www.api.demo-shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorcode, String errStr) {
                showToast(errStr);
            }

            @Override
            public void onSuccess(String data) {

                // A missing extra is treated as "1", so the branches below never call equals on
                // null.
                if (type==null) {
                    type = "1";
                }
                // Only "0" gets the in-progress title and schedule text. Any other code, such as
                // "1" or "2", gets the cancelled wording.
                tvTitle.setText(type.equals("0") ? "处理中" : "已取消");
                tvSchedule.setText(type.equals("0") ? "您的服务单已申请成功，待售后审核" : "服务已取消");
                tvScheduleTime.setText("2021-01-02");

                tvGoodsTitle.setText("米其林轮胎Michelin汽车轮胎205/55R16 ...");
                tvGoodsTag.setText("数量1  规格：智能语音声控+32g");


                Glide.with(MyApp.getApplication()).load("").apply(options).into(ivGoods);
                tvPrice.setText("¥" + "188.00");

                // The two sections are exclusive. Code "1" shows llType1 and hides llType2, while
                // "0" or "2" hides llType1 and shows llType2.
                llType1.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
                llType2.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);


            }

        });

    }

    /**
     * Builds a confirm dialog with a back label and a confirm-cancel label. Only the confirm
     * button has a listener, and it shows a toast.
     */
    public void showTip() {
        new XPopup.Builder(this)
                .asConfirm(null, "确认要取消售后申请吗？",
                        "返回", "确认取消",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showToast("click confirm");
                            }
                        }, null, false)
                .show();
    }
}
