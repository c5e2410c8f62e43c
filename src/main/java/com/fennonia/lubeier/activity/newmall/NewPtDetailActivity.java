/*
 * Shows one group-buy batch, named by the "batch" intent extra, fetched from the server into
 * ptDetail and rendered as goods info, member avatars, a member list and join and buy buttons. A
 * timer started in initView redraws the remaining time every second from ptDetail, once the
 * response has arrived; the click handler likewise ignores taps until then. The join button offers
 * a choice between sharing a mini program link and building a poster. The poster path fetches
 * share data once, caches it in shareData and shows it in a bottom sheet held in pdDialog. Share
 * outcomes are reported through the single listener field.
 */
package com.fennonia.lubeier.activity.newmall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsShareInfo;
import com.fennonia.lubeier.bean.NewPtDetailBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPtDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivGoods1;
    protected TextView tvTitle;
    protected TextView tvTag;
    protected TextView tvNum;
    protected TextView tvPrice;
    protected TextView tvUserNum;
    protected RoundTextView tvH;
    protected RoundTextView tvM;
    protected RoundTextView tvS;
    protected RecyclerView userList;
    protected RoundTextView btnJoin;
    protected TextView btnOpen;
    protected RecyclerView userList1;
    protected RoundTextView btnBuy;
    /**
     * Both adapters are built over the same userData list: the top one as avatars in an 8-column
     * grid, the bottom one as a one-column list of names and join times.
     */
    RBaseAdapter<NewPtDetailBean.DataBean.GroupUserListBean> userAdapter;
    RBaseAdapter<NewPtDetailBean.DataBean.GroupUserListBean> userAdapter1;
    List<NewPtDetailBean.DataBean.GroupUserListBean> userData;
    /**
     * Stays null until the first successful response; the timer and onClick both check it before
     * reading anything.
     */
    NewPtDetailBean.DataBean ptDetail;
    /**
     * Starts false, and the call made after each load flips it: on the first load it becomes true,
     * the bottom list shows three entries and the button reads "展开".
     */
    boolean isShowOnlyThree = false;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pt_new_detail);
        actionbar.setCenterText("详情");
        initView();
        getData();
    }

    private void initView() {
        ivGoods1 = (ImageView) findViewById(R.id.iv_goods1);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvUserNum = (TextView) findViewById(R.id.tv_user_num);
        tvH = (RoundTextView) findViewById(R.id.tv_h);
        tvM = (RoundTextView) findViewById(R.id.tv_m);
        tvS = (RoundTextView) findViewById(R.id.tv_s);
        userList = (RecyclerView) findViewById(R.id.user_list);
        btnJoin = (RoundTextView) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        // Ticks once a second with no real end, since the deadline comes from
        // ptDetail.getEndTime() rather than the timer's own remaining time; the timer is
        // cancelled in onDestroy.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            //倒计时
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long l) {
                // Before the detail arrives there is no end time, so the tick does nothing.
                if (ObjectUtils.isEmpty(ptDetail)) {
                    return;
                }
                try {
                    // The end time string is turned into a stamp, formatted, and split on ":" into
                    // hour, minute and second parts for the three boxes. A parse failure, or a
                    // result with fewer than three parts, throws; the catch below absorbs it so
                    // the timer keeps ticking.
                    String[] fs = TimeUtil.formate(TimeUtil.dateToStamp(ptDetail.getEndTime())).split(":");
                    //拼团剩余时间
                    tvH.setText(fs[0]);
                    tvM.setText(fs[1]);
                    tvS.setText(fs[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
        //参团列表
        userList1 = (RecyclerView) findViewById(R.id.user_list1);
        userList1.setLayoutManager(new GridLayoutManager(this, 1));
        btnOpen = (TextView) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        btnBuy = (RoundTextView) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // getShareData sends the same extra as "batchId", so both requests refer to one batch.
        params.put("batch", getIntent().getStringExtra("batch"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/activities/groupLegUp/queryGroupDetailsPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erro, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                NewPtDetailBean newPtDetailBean = new Gson().fromJson(result, NewPtDetailBean.class);
                ptDetail = newPtDetailBean.getData();
                userData = ptDetail.getGroupUserList();
                // State "4" labels the button "零元购买". Any other state shows the organizer's first
                // discount followed by "折购买", so a discount of 8 gives "8折购买".
                btnBuy.setText(TextUtils.equals(ptDetail.getState(), "4") ? "零元购买" : ptDetail.getGoodsInfoVO().getOrganizerFirstDiscount() + "折购买");
                btnBuy.setVisibility(TextUtils.equals(ptDetail.getState(), "2") ? View.VISIBLE : View.GONE);
                // This call runs last, so it decides the final visibility: the buy button shows
                // when state is "4" or stageState is "1", and is gone otherwise.
                btnBuy.setVisibility(ObjectUtils.equals(newPtDetailBean.getData().getState(), "4") || ObjectUtils.equals(newPtDetailBean.getData().getStageState(), "1") ? View.VISIBLE : View.GONE);
                // The join button is hidden only in state "2" and shown in every other state.
                btnJoin.setVisibility(ObjectUtils.equals(newPtDetailBean.getData().getState(), "2") ? View.GONE : View.VISIBLE);
                Glide.with(NewPtDetailActivity.this).load(ptDetail.getGoodsInfoVO().getHeadImg()).apply(options).into(ivGoods1);
                tvTitle.setText(ptDetail.getGoodsInfoVO().getName());
                tvTag.setText("规格参数：" + ptDetail.getGoodsInfoVO().getModel());
                // userNum and secondNum joined by a slash, so 2 and 5 give "2/5".
                tvUserNum.setText(ptDetail.getUserNum() + "/" + ptDetail.getSecondNum());
                tvNum.setText(ptDetail.getGoodsInfoVO().getSales() + "人已付款");
                tvPrice.setText("¥" + ptDetail.getGoodsInfoVO().getHyzlPrice());
                // Adapters are rebuilt on every response, and since onResume reloads, each reload
                // replaces the previous ones.
                userAdapter = new RBaseAdapter<NewPtDetailBean.DataBean.GroupUserListBean>(R.layout.item_new_head, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, NewPtDetailBean.DataBean.GroupUserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getUserVO().getHeadimg()).apply(options).into(((CircleImageView) helper.getView(R.id.iv_head)));
                        helper.setText(R.id.tv_tag, "团长");
                        // setGone hides the "团长" label for any member whose identity is not 1, so
                        // only identity-1 members show it.
                        helper.setGone(R.id.tv_tag, item.getIdentity() != 1);
                    }
                };
                userList.setAdapter(userAdapter);
                userAdapter1 = new RBaseAdapter<NewPtDetailBean.DataBean.GroupUserListBean>(R.layout.item_new_user, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, NewPtDetailBean.DataBean.GroupUserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getUserVO().getHeadimg()).apply(options).into(((CircleImageView) helper.getView(R.id.iv_head)));
                        helper.setText(R.id.tv_name, item.getUserVO().getNickName());
                        // The join time is followed by "发起拼团" for identity 1 and by "参团" for
                        // anyone else.
                        helper.setText(R.id.tv_time, item.getCreateTime() + (item.getIdentity() == 1 ? "发起拼团" : "参团"));
                    }
                };
                // Must run after userAdapter1 exists, since the toggle passes its limit to that
                // adapter.
                setShowOnlyThree();
                userList.setLayoutManager(new GridLayoutManager(NewPtDetailActivity.this, 8));
                userList1.setAdapter(userAdapter1);
            }
        });
    }

    /**
     * 展开收起参团详情
     */
    public void setShowOnlyThree() {
        // Each call flips the flag. When true, the bottom list is limited to three entries and the
        // button offers "展开"; when false, the full list shows and the button reads "收起".
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "展开" : "收起");
        userAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
    }

    @Override
    public void onClick(View v) {
        // Every button depends on ptDetail, so taps before the first response are dropped.
        if (ObjectUtils.isEmpty(ptDetail)) {
            return;
        }
        if (v.getId() == R.id.btn_join) {
            //参团
            showCheck();
        } else if (v.getId() == R.id.btn_open) {
            //展开
            setShowOnlyThree();
        } else if (v.getId() == R.id.btn_buy) {
            //购买 跳转到订单确认页面
            Intent intent = new Intent(this, NewConfirmOrderActivity.class);
            intent.putExtra("goodsImg", ptDetail.getGoodsInfoVO().getHeadImg());
            intent.putExtra("goodsName", ptDetail.getGoodsInfoVO().getName());
            intent.putExtra("goodsId", ptDetail.getGoodsInfoVO().getId());
            intent.putExtra("goodsSku", ptDetail.getGoodsInfoVO().getModel());
            intent.putExtra("goodsSkuId", ptDetail.getSkuId());
            intent.putExtra("batchNum", ptDetail.getId());
            // The confirmation screen gets a quantity of one, priced at the organizer price and
            // tagged with buy type "ptBuy".
            intent.putExtra("buyNum", "1");
            intent.putExtra("goodsPrice", ptDetail.getOrganizerPrice());
            intent.putExtra("buyType", "ptBuy");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the detail is requested on first show as
        // well as on every return to this screen.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further ticks, which would otherwise keep writing to the
        // timer text views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void getShareData() {
        // Share data is fetched once per screen instance; later poster requests reuse the cached
        // shareData without a network call.
        if (!ObjectUtil.isEmpty(shareData)) {
            showShares();
            return;
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("batchId", getIntent().getStringExtra("batch"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/activities/groupLegUp/queryGroupShareImg", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erro, String message) {
                // The progress dialog is closed on both the error and the success path, so it
                // cannot stay on screen.
                closeProgressDialog();
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                GoodsShareInfo suprtInfoBean = new Gson().fromJson(result, GoodsShareInfo.class);
                shareData = suprtInfoBean.getData();
                showShares();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showShares() {
        // Once shown, pdDialog holds the share sheet, so a second call while the sheet is open
        // returns instead of stacking another.
        if (pdDialog != null && pdDialog.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = inflate.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = inflate.findViewById(R.id.tv_goods_price);
        TextView tvPhone = inflate.findViewById(R.id.tv_phone);
        TextView tvName = inflate.findViewById(R.id.tv_name);
        CircleImageView ivHead = inflate.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(shareData.getHeadImg()).apply(options).into(ivHead);
        tvPhone.setText(shareData.getPhone());
        tvGoodsName.setText(shareData.getName());
        tvName.setText(shareData.getNickName());
        tvGoodsPrice.setText("¥" + shareData.getHyzlPrice());
        ImageView ivImage = inflate.findViewById(R.id.iv_image);
        ImageView ivCode = inflate.findViewById(R.id.iv_code);
        RoundLinearLayout roundLinearLayout = inflate.findViewById(R.id.share_view);
        ViewGroup.LayoutParams imageViewLayoutParams = ivImage.getLayoutParams();
        // The poster image and its background frame receive the same computed height.
        imageViewLayoutParams.height = MyUtil.getHeight(this, 20, 505, 505);
        RelativeLayout imageBac = inflate.findViewById(R.id.image_bac);
        imageBac.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        // The pt_tag view is made visible on this poster.
        inflate.findViewById(R.id.pt_tag).setVisibility(View.VISIBLE);
        Glide.with(MyApp.getApplication()).load(shareData.getShareImg()).apply(options).into(ivImage);
        Glide.with(MyApp.getApplication()).load(shareData.getQrimg()).apply(options).into(ivCode);
        //朋友圈
        inflate.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            // The card is rendered to a bitmap at tap time, so whatever images Glide has loaded by
            // then appear in the shared picture. The sheet closes after handing the bitmap to the
            // share call.
            Bitmap bitmap = convertViewToBitmap(roundLinearLayout);
            shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        //微信好友
        inflate.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            Bitmap bitmap = convertViewToBitmap(roundLinearLayout);
            shareImage(bitmap, SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        //下载
        inflate.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                // If saving throws, the exception is printed and no success toast appears, but the
                // sheet still closes.
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(roundLinearLayout), this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
            pdDialog.dismiss();
        });
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();
        });
        // The sheet opens at the bottom over a transparent window background, with width set to
        // fill the screen and height set to wrap its content.
        pdDialog = DialogUIUtils.showCustomAlert(this, inflate, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams layoutParams = pdDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void shareMiniApp() {
        // The mini program path carries the batch extra and the current user's stored "userId" as
        // sharerId.
        shareMini(ptDetail.getGoodsInfoVO().getName(), "pages/subpackages/mall01/pages/help/help?batch=" + getIntent().getStringExtra("batch") + "&sharerId=" + SharedUtils.getData(this, "userId"), "YOUR_MINI_PROGRAM_ID", ptDetail.getGoodsInfoVO().getHeadImg(), SHARE_MEDIA.WEIXIN, listener);
    }

    Dialog pdDialog;
    GoodsShareInfo.DataBean shareData;

    /**
     * onStart only logs; the result, error and cancel callbacks also show a toast, so the user
     * sees the outcome.
     */
    UMShareListener listener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.e("onStart");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.e("onResult");
            showToast("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.e("onError" + t.getMessage());
            showToast("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.e("onCancel");
            showToast("分享取消");
        }
    };

    /**
     * 显示选择分享方式
     */
    private void showCheck() {
        new XPopup.Builder(this).asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"}, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Position 0 is "分享到微信好友", which shares the mini program; the poster option at
                // index 1 goes through getShareData.
                if (position == 0) shareMiniApp();
                else getShareData();
            }
        }).show();
    }
}
