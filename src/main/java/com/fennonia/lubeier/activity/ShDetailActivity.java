/*
 * Shows one after-sales service order, picking its status text and which of two detail sections to
 * show from the "type" intent extra. onCreate binds the views first and then calls getData,
 * because the request callback writes straight into those views. A successful response fills the
 * goods card and chooses the layout; a failure only shows a toast. Tapping the info row opens
 * ShDetail1Activity. Tapping the cancel-request button opens a confirm dialog.
 */
package com.fennonia.lubeier.activity;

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

public class ShDetailActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout llInfo;
    protected LinearLayout llType1;
    protected LinearLayout llType2;
    protected TextView tvAllPrice;
    protected TextView tvSchedule;
    protected TextView tvScheduleTime;
    protected TextView tvOrderNo;
    protected TextView tvTakeTime;
    protected ImageView ivGoods;
    protected TextView tvGoodsTitle;
    protected TextView tvGoodsTag;
    protected TextView tvPrice;
    protected TextView tvGoodsPrice;
    protected TextView tvServicePrice;
    protected TextView tvYunfei;
    protected TextView tvServiceType;
    protected TextView tvType21;
    protected TextView tvType22;
    protected TextView tvType23;
    protected TextView tvType;
    protected TextView tvTitle;
    protected RoundTextView btnCxsq;


    /**
     * Starts as "0" but is overwritten in onCreate by the intent extra, which may be null;
     * onSuccess maps null to "1".
     */
    String type = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first: the tvState background is set before this activity's own
        // layout is inflated.
        super.onCreate(savedInstanceState);
        tvState.setBackgroundResource(R.drawable.jb_shape);
        super.setContentView(R.layout.activity_sh_detail);
        // Dark status-bar text is turned off, so the layout is expected to give a dark background
        // behind the transparent status bar.
        ImmersionBar.with(this) .navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparents).statusBarDarkFont(false).init();
        setNoTitle();
        initView();
        // Read after initView and before getData, so the value is in place when the response
        // callback runs.
        type = getIntent().getStringExtra("type");
        getData();
    }

    protected TextView btnKefu;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_kefu){
        }else if (v.getId() == R.id.btn_cxsq){
            // Opens a confirm dialog; nothing changes until the user confirms.
            showTip();
        }else if (v.getId() == R.id.ll_info){
            Intent intent = new Intent(this,ShDetail1Activity.class);
            intent.putExtra("","");
            startActivity(intent);
        }

    }

    /**
     * Each view this activity writes to must exist in activity_sh_detail, or the callbacks below
     * will hit a null view.
     */
    private void initView() {
        btnKefu = findViewById(R.id.btn_kefu);
        btnKefu.setOnClickListener(this);

        tvOrderNo = findViewById(R.id.tv_order_no);
        tvTakeTime = findViewById(R.id.tv_take_time);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvServicePrice = findViewById(R.id.tv_service_price);
        tvYunfei = findViewById(R.id.tv_yunfei);
        tvAllPrice = findViewById(R.id.tv_all_price);

        btnCxsq = findViewById(R.id.btn_cxsq);
        btnCxsq.setOnClickListener(this);


        tvSchedule = findViewById(R.id.tv_schedule);
        tvScheduleTime = findViewById(R.id.tv_schedule_time);


        tvTitle = findViewById(R.id.tv_title);

        ivGoods = findViewById(R.id.iv_goods);
        tvGoodsTitle = findViewById(R.id.tv_goods_title);
        tvGoodsTag = findViewById(R.id.tv_goods_tag);
        tvPrice = findViewById(R.id.tv_price);


        llInfo = findViewById(R.id.ll_info);
        llInfo.setOnClickListener(this);


        tvServiceType = findViewById(R.id.tv_service_type);
        tvType = findViewById(R.id.tv_type);

        llType1 = findViewById(R.id.ll_type1);
        tvType21 = findViewById(R.id.tv_type21);
        tvType22 = findViewById(R.id.tv_type22);
        tvType23 = findViewById(R.id.tv_type23);

        llType2 = findViewById(R.id.ll_type2);

    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();

        InternetRequestUtils _netUtils = new InternetRequestUtils(this);
        _netUtils.post(map, "https://www.api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String results) {
                // A missing extra is treated as "1", so with no extra the page shows the second
                // title and the llType1 section.
                if (type == null){
                    type = "1";
                }
                // Only "0" gives the first title and message. Any other value, such as "1" or "2",
                // gives the second pair.
                tvTitle.setText(type.equals("0") ? "处理中" : "已取消");
                tvSchedule.setText(type.equals("0") ? "您的服务单已申请成功，待售后审核" : "服务已取消");
                tvScheduleTime.setText("2021-01-02");



                tvGoodsTitle.setText("米其林轮胎Michelin汽车轮胎205/55R16 ...");
                tvGoodsTag.setText("数量1  规格：智能语音声控+32g");
                // Glide is bound to the application context, so this load is tied to the app's
                // lifecycle, not the activity's.
                Glide.with(MyApp.getApplication()).load("").apply(options).into(ivGoods);
                tvPrice.setText("¥188.00");


                // The two sections are exclusive. "1" shows llType1 only, and every other value
                // shows llType2 only. So "0" gives the in-progress title together with llType2.
                llType1.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
                llType2.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);

            }
        });
    }


    /**
     * The arguments are a null title, the message, the cancel and confirm button texts, and the
     * confirm listener. The null cancel listener means cancelling only closes the dialog. The
     * final false keeps the cancel button visible.
     */
    public void showTip() {

        new XPopup.Builder(this).asConfirm(
                null,
                "确认要取消售后申请吗？",
                "返回",
                "确认取消",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showToast("click confirm");
                    }
                },
                null,
                false)
                .show();

    }
}
