/*
 * Shows one group-buy batch, chosen by the "batch" extra: the goods, the prices, a grid of member
 * avatars and the number of places left. getData fills the views, starts a repeating countdown
 * text, and pads the member list up to the group size. If no place is left, it gives btnJoin a
 * completion label, and onClick checks for that label to block joining. Joining fetches share
 * parameters by "orderId" once, caches them in shareData, and shares to WeChat as a web page or a
 * mini program. onDestroy stops the countdown.
 */
package com.fennonia.lubeier.activity.group;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.PtDetailBean;
import com.fennonia.lubeier.bean.ShareInfoBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PtDetailActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnBacks;
    protected RoundTextView btnJoin;
    protected RecyclerView groupList;
    protected ImageView ivGoods;
    protected LinearLayout llInfo;
    protected TextView tvNumTime;
    protected TextView tvOnceNum;
    protected TextView tvOncePrice;
    protected TextView tvOncePrice1;
    protected TextView tvPrice;
    protected TextView tvSecondNum;
    protected TextView tvTag;
    protected TextView tvTitle;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pt_detail);
        initView();
        getData();
    }

    /**
     * The countdown never finishes on its own, so cancelling it here is the only thing that stops
     * it from updating tvNumTime after the screen closes.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join) {
            // The text checked here is the label that getData sets when no places remain, so a
            // full group never fetches share data.
            if (btnJoin.getText().toString().contains("完成")) {
                return;
            }
            getShareData();
        } else if (v.getId() ==R.id.btn_backs){
            // Before finishing, this asks the activity manager to remove the order list and order
            // detail screens.
            MyApp.getActivityManage().removeActivity(OrdersActivity.class);
            MyApp.getActivityManage().removeActivity(OrderDetailActivity.class);
            finish();
        }

    }


    private void initView() {

        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        btnJoin = (RoundTextView) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        btnBacks = (RoundTextView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvOnceNum = (TextView) findViewById(R.id.tv_once_num);
        tvOncePrice = (TextView) findViewById(R.id.tv_once_price);
        tvSecondNum = (TextView) findViewById(R.id.tv_second_num);
        groupList = (RecyclerView) findViewById(R.id.group_list);
        // Lays out five member avatars per row.
        groupList.setLayoutManager(new GridLayoutManager(this, 5));
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvNumTime = (TextView) findViewById(R.id.tv_num_time);
        tvOncePrice1 = (TextView) findViewById(R.id.tv_once_price1);


    }

    /**
     * Member orders from the response, padded with placeholder entries up to secondNum.
     */
    List<PtDetailBean.DataBean.GroupOrderVOListBean> dataList;
    RBaseAdapter<PtDetailBean.DataBean.GroupOrderVOListBean> adapter;

    /**
     * Posts the "batch" extra; on error, the server message is shown as a toast.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("batch", getIntent().getStringExtra("batch"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/activities/groupOrder/queryGroupOrderDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errors, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                PtDetailBean.DataBean data = new Gson().fromJson(response, PtDetailBean.class).getData();
                PtDetailBean.DataBean.GroupGoodsVOBean groupGoodsVO = data.getGroupGoodsVO();
                Glide.with(MyApp.getApplication()).load(groupGoodsVO.getGoodsImg()).apply(options).into(ivGoods);
                tvTitle.setText(groupGoodsVO.getGoodsName());
                tvPrice.setText("¥" + groupGoodsVO.getGroupPrice());
                tvOnceNum.setText(groupGoodsVO.getFirstNum());
                tvOncePrice.setText("¥" + groupGoodsVO.getGroupPrice());
                tvSecondNum.setText(String.valueOf(groupGoodsVO.getSecondNum()));
                tvTag.setText("团长所选规格：" + groupGoodsVO.getSkuName());
                tvOncePrice.setText("¥" + groupGoodsVO.getOrganizerPrice());
                tvOncePrice1.setText("¥" + groupGoodsVO.getOrganizerSecondPrice());

                dataList = data.getGroupOrderVOList();
                int mun = data.getGroupOrderVOList().size();
                // Worked example: with secondNum 5 and 2 member orders, remain is 3. The countdown
                // then shows 3 places and the loop adds 3 placeholders, so the grid has 5 cells.
                // With 5 or more orders, remain is 0 or less and the join button gets the
                // completion label.
                int remain = data.getGroupGoodsVO().getSecondNum() - mun;
                // A Long.MAX_VALUE duration makes this tick every second until the screen is
                // destroyed, refreshing the remaining time.
                countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Recomputed from values fixed when the response arrived, so the places
                        // count stays the same on every tick. Only the time left changes,
                        // formatted by TimeUtil.formate from TimeUtil.dateToStamp of getEndTime.
                        tvNumTime.setText("仅剩" + (data.getGroupGoodsVO().getSecondNum() - mun) + "个名额。"
                                + TimeUtil.formate(TimeUtil.dateToStamp(data.getEndTime())) + "后结束");
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                // The size check keeps the padding at exactly secondNum entries, and a list
                // already at or above that size gets no padding.
                for (int i = 0; i < data.getGroupGoodsVO().getSecondNum(); i++) {
                    if (dataList.size() < data.getGroupGoodsVO().getSecondNum()) {
                        // Each placeholder entry carries empty strings and R.mipmap.wh.
                        dataList.add(new PtDetailBean.DataBean.GroupOrderVOListBean("", "", "",
                                "", "", "", R.mipmap.wh));
                    }
                }
                adapter = new RBaseAdapter<PtDetailBean.DataBean.GroupOrderVOListBean>(R.layout.item_head, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, PtDetailBean.DataBean.GroupOrderVOListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getUserAvatar()).apply(options)
                                .into((CircleImageView) helper.getView(R.id.iv_head));
                        String identity = item.getIdentity();
                        String state = item.getPayState();
                        // The tag reads "团长" when identity is "1", otherwise "付款中" when payState
                        // is "0". In every other case the text is empty and the view is set to
                        // gone.
                        helper.setText(R.id.tv_tag,identity.equals("1")?"团长":
                                (state.equals("0")?"付款中":""));
                        helper.setGone(R.id.tv_tag,!(identity.equals("1")||state.equals("0")));
                    }
                };
                groupList.setAdapter(adapter);
                // Uses remain as computed before the padding, so the placeholders do not change
                // it.
                if (remain<=0){
                    btnJoin.setText("拼团已完成");
                }
            }
        });
    }

    /**
     * Filled by the first successful share request and reused on later taps without a new request.
     */
    ShareInfoBean.DataBean shareData;

    /**
     * ObjectUtils.isEmpty treats null as empty, so the first tap sends the request, with type and
     * shareChannel fixed to "1". A URL that starts with "http" is shared as a web page; any other
     * URL is passed as a mini program path together with originalId.
     */
    private void getShareData() {
        if (!ObjectUtils.isEmpty(shareData)) {
            // Reuse the cached share info with the same web / mini-program choice as the first request
            if (shareData.getUrl().startsWith("http")) {
                shareWeb(shareData.getTitle(), null, shareData.getUrl(), "", SHARE_MEDIA.WEIXIN, listener);
            } else {
                shareMini(shareData.getTitle(), shareData.getUrl(), shareData.getOriginalId(), null, SHARE_MEDIA.WEIXIN, listener);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        params.put("type", "1");
        params.put("shareChannel", "1");
        new InternetRequestUtils(PtDetailActivity.this).post(params, "https://api.shop.example/activities/doubleOrder/queryShareParam", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errors, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                shareData = new Gson().fromJson(response, ShareInfoBean.class).getData();
                if (shareData.getUrl().startsWith("http")) {
                    shareWeb(shareData.getTitle(), null, shareData.getUrl(), "", SHARE_MEDIA.WEIXIN, listener);
                } else {
                    shareMini(shareData.getTitle(), shareData.getUrl(), shareData.getOriginalId(), null, SHARE_MEDIA.WEIXIN, listener);
                }
            }
        });
    }

    /**
     * Logs each share stage and shows a toast for result, error and cancel.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            Logger.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.e("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.e("onError" + throwable.getMessage());
            showToast("分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.e("onCancel");
            showToast("分享取消");

        }
    };

}
