/*
 * Shows one two-person group order fetched by the "id" extra, and lets the viewer either share it
 * or join it. getData fills the shared `data` field, paints the goods and participant views, and
 * starts a one-second timer that keeps the remaining-time line current. Tapping btn_join takes one
 * of two paths. If the viewer is the first participant, getShareData fetches and caches share
 * parameters and shares them to WeChat. Otherwise getSku loads and caches SKUs and service
 * options, then showTag opens a bottom dialog built once and reused, and confirm checks login,
 * spec1, spec2 and the store before starting ConfirmOrderActivity. A store picked in
 * CheckStoreActivity comes back through onActivityResult with request code 111 and fills the shop
 * fields that confirm sends on.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.store.CheckStoreActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmOrderActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.GoodsSkuBean;
import com.fennonia.lubeier.bean.PdDetailBean;
import com.fennonia.lubeier.bean.ShareInfoBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PdDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvPrice;
    protected LinearLayout llInfo;
    protected CircleImageView ivMainHead;
    protected CircleImageView ivTwoHead;
    protected TextView tvGoodsTag;
    protected TextView tvNumTime;
    protected RoundTextView btnJoin;
    protected RoundTextView btnBacks;
    protected RecyclerView goodsList;

    /**
     * Null until the first getData succeeds; onClick relies on this to refetch instead of acting
     * on a tap. Each later successful fetch replaces it.
     */
    PdDetailBean.DataBean data;
    /**
     * Replaced on every successful getData, with any previous timer cancelled first, and cancelled
     * again in onDestroy.
     */
    CountDownTimer timer;

    /**
     * The store and price views below belong to the SKU dialog, so they stay null until showTag
     * inflates it for the first time.
     */
    ImageView ivStore;
    TextView tvStoreName;
    TextView tvStoreRound;
    TextView tvStoreAddress;
    TextView skuPrice;

    LinearLayout llMd;
    TextView btnPd10;
    TextView btnBuy;
    TextView checkMd;
    LinearLayout llPt1;
    RoundTextView btnBuy10;
    RoundTextView etNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pd_detail);
        initView();
        actionbar.setCenterText("拼单详情");
        getData();
    }

    @Override
    protected void onDestroy() {
        // The timer is created with a Long.MAX_VALUE duration, so it never finishes on its own and
        // has to be cancelled here to stop the ticks that rewrite tvNumTime.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A tap that comes before the detail has loaded (or after a failed load) only retries the
        // fetch, and the tap itself is dropped.
        if (data == null) {
            getData();
            return;
        }
        if (view.getId() == R.id.btn_join) {
            // The condition holds only when the participant list has exactly one entry; for an
            // empty list or a full order (two or more), the tap does nothing.
            if (!ObjectUtils.isEmpty(data.getDoubleOrderSharePersonVOList()) && data.getDoubleOrderSharePersonVOList().size() < 2) {
                // Compares the first participant's userId with the stored "userId". When they
                // match, the viewer is the organizer and shares; otherwise the viewer joins
                // through the SKU dialog in "join" mode.
                if (data.getDoubleOrderSharePersonVOList().get(0).getUserId().equals(SharedUtils.getData(this, "userId"))) {
                    //邀请好友拼单
                    getShareData();
                } else {//参与TA的拼单
                    getSku(true, "join");
                }
            }
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    private void initView() {
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        ivMainHead = (CircleImageView) findViewById(R.id.iv_main_head);
        ivTwoHead = (CircleImageView) findViewById(R.id.iv_two_head);
        tvGoodsTag = (TextView) findViewById(R.id.tv_goods_tag);
        tvNumTime = (TextView) findViewById(R.id.tv_num_time);
        btnJoin = (RoundTextView) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        btnBacks = (RoundTextView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        //设置网格布局
        goodsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Turns off nested scrolling so the list does not scroll independently of its parent.
        goodsList.setNestedScrollingEnabled(false);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The order is looked up by the "id" extra; a missing extra is sent as a null value.
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/activities/doubleOrder/queryShareDataById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Parses the whole response and keeps only its data part; the views below are all
                // filled from it.
                data = new Gson().fromJson(result, PdDetailBean.class).getData();
                Glide.with(PdDetailActivity.this).load(data.getDoubleOrderShareGoodsVO().getShareImg()).apply(options).into(ivGoods);
                tvTitle.setText(data.getDoubleOrderShareGoodsVO().getName());
                tvPrice.setText("¥ " + data.getDoubleOrderShareGoodsVO().getPrice());
                tvGoodsTag.setText(data.getDoubleOrderShareSkuVO().getModel());
                // Sets the line once right away, so it is not blank until the first tick.
                tvNumTime.setText("仅剩1个名额。" + TimeUtil.formate(data.getEndTimestamp()) + "后结束");

                // 每秒刷新剩余时间
                if (timer != null) {
                    timer.cancel();
                }
                // Every 1000 ms the same text is rebuilt from data.getEndTimestamp() through
                // TimeUtil.formate. onFinish is empty because the duration is never reached.
                timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long l) {
                        tvNumTime.setText("仅剩1个名额。" + TimeUtil.formate(data.getEndTimestamp()) + "后结束");
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                timer.start();
                // With an empty participant list, the avatars and button label keep their layout
                // defaults.
                if (!ObjectUtils.isEmpty(data.getDoubleOrderSharePersonVOList())) {
                    Glide.with(PdDetailActivity.this).load(data.getDoubleOrderSharePersonVOList().get(0).getUserHeadImg()).apply(options).into(ivMainHead);
                    // Uses the same userId test as onClick, so the label matches the action a tap
                    // will take.
                    btnJoin.setText(data.getDoubleOrderSharePersonVOList().get(0).getUserId().equals(SharedUtils.getData(PdDetailActivity.this, "userId")) ? "邀请好友拼单" : "参与TA的拼单");
                    // A second participant means the order is full. The second avatar is shown,
                    // the label changes, the timer stops and the time line is cleared. onClick
                    // also ignores taps here because size() is no longer below 2.
                    if (data.getDoubleOrderSharePersonVOList().size() > 1) {
                        Glide.with(PdDetailActivity.this).load(data.getDoubleOrderSharePersonVOList().get(1).getUserHeadImg()).apply(options).into(ivTwoHead);
                        btnJoin.setText("拼单已满");
                        timer.cancel();
                        tvNumTime.setText("");
                    }
                }
            }
        });
    }

    /**
     * SKU cache; once it is non-null, getSku skips the request and goes straight to the dialog.
     */
    List<GoodsSkuBean.DataBean.GoodsSkuVOListBean> skuData;
    /**
     * Service options. Index 0 is the server's service when one exists, and an entry with an empty
     * id ("无需服务") always comes last, so the size is 1 or 2.
     */
    List<GoodsSkuBean.DataBean.GoodsServiceVOBean> spec_datas1;

    /**
     * Loads SKUs and service options once, then opens the dialog. btnType is passed through to
     * showTag as its mode string.
     */
    private void getSku(boolean isShow, String btnType) { //查询规格和上门服务
        if (skuData != null) {
            showTag(btnType);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Looks the goods up by the "goodsId" extra, not by the share data.
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/selectGoodsBeforeBuy", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                GoodsSkuBean.DataBean data = new Gson().fromJson(result, GoodsSkuBean.class).getData();
                skuData = data.getGoodsSkuVOList();
                // The dialog and confirm index skuData directly (for example skuData.get(0)), so
                // an empty list closes the screen instead.
                if (ObjectUtils.isEmpty(skuData)) {
                    showToast("商品不存在");
                    finish();
                    return;
                }
                // The order matters. The real service must sit at index 0, because the store
                // pickers read spec_datas1.get(0), and the empty-id entry marks "no service" for
                // confirm and for the store row.
                spec_datas1 = new ArrayList<>();
                if (data.getGoodsServiceVO() != null)
                    spec_datas1.add(data.getGoodsServiceVO());
                spec_datas1.add(new GoodsSkuBean.DataBean.GoodsServiceVOBean("", "无需服务"));
                // With isShow false, the call would only fill the caches; the only call here
                // passes true.
                if (isShow) {
                    showTag(btnType);
                }
            }
        });
    }

    /**
     * Selected SKU and service indexes. Both start at 0, so the first entries are preselected, and
     * both become -1 when a selection is cleared, which confirm rejects.
     */
    int spec1 = 0;
    int spec2 = 0;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean> tagAdapter1;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean> tagAdapter2;
    /**
     * Built on the first showTag call and only re-shown after that. Its listeners therefore keep
     * the mode string from that first call, while the label and prices are refreshed on every
     * call.
     */
    Dialog show1;

    /**
     * Maps the mode to the main button label: "cart" gives 加入购物车, "pd" gives 发起拼团, "buy" and
     * "join" give 立即购买, and any other value, "tag" included, gives an empty label.
     */
    private void showTag(String s) {
        String flag = "立即购买";
        if (s.equals("cart")) {
            flag = "加入购物车";
        } else if (s.equals("pd")) {
            flag = "发起拼团";
        } else if (!s.equals("buy") && !s.equals("join")) {
            flag = "";
        }

        //添加标签
        if (show1 == null) {
            View dialog = LayoutInflater.from(this).inflate(R.layout.check_pd_tag_layout, null);

            ivStore = dialog.findViewById(R.id.iv_store);
            tvStoreName = dialog.findViewById(R.id.tv_store_name);
            tvStoreRound = dialog.findViewById(R.id.tv_store_round);
            tvStoreAddress = dialog.findViewById(R.id.tv_store_address);

            TagFlowLayout flowLayout1 = dialog.findViewById(R.id.fl_desc1);
            TagFlowLayout flowLayout2 = dialog.findViewById(R.id.fl_desc2);

            skuPrice = dialog.findViewById(R.id.tv_buy_price);
            ImageView ivSc = dialog.findViewById(R.id.iv_tag_image);
            // Any exception while loading the image is printed so the rest of the dialog still
            // gets built.
            try {
                Glide.with(MyApp.getApplication()).load(data.getDoubleOrderShareGoodsVO().getShareImg()).apply(options).into(ivSc);
            } catch (Exception e) {
                e.printStackTrace();
            }

            btnBuy = dialog.findViewById(R.id.btn_buy2);
            llPt1 = dialog.findViewById(R.id.ll_pt);
            btnBuy10 = dialog.findViewById(R.id.btn_buy1);
            btnPd10 = dialog.findViewById(R.id.btn_pd);
            etNum = dialog.findViewById(R.id.et_num);
            TextView btnAddCart = dialog.findViewById(R.id.btn_add_cart);

            llMd = dialog.findViewById(R.id.ll_md);
            checkMd = dialog.findViewById(R.id.btn_check_md);
            RoundLinearLayout llNum = dialog.findViewById(R.id.ll_num);

            // 购买事件
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirms with the mode captured when the dialog was built, for example
                    // "join" when the dialog was opened from btn_join.
                    confirm(s);
                }
            });

            // 购买事件
            btnBuy10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm("buy");
                }
            });

            // 开团事件
            btnPd10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In "join" mode this button confirms a join; in every other mode it starts a
                    // new group with "pd".
                    if (s.equals("join")) {
                        confirm("join");
                    } else
                        confirm("pd");
                }
            });

            // 加购事件
            btnAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm("cart");
                }
            });

            // 减事件
            dialog.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decrements the quantity but never below 1; for example 3 becomes 2 and 1
                    // stays 1.
                    int num = Integer.parseInt(etNum.getText().toString());
                    if (num > 1)
                        num--;
                    else
                        num = 1;
                    etNum.setText(num + "");
                }
            });

            // 加事件
            dialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Increments the quantity with no upper bound.
                    int num = Integer.parseInt(etNum.getText().toString()) + 1;
                    etNum.setText(num + "");
                }
            });

            checkMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PdDetailActivity.this, CheckStoreActivity.class);
                    // Always passes the service at index 0, which is the real service when one
                    // exists. Request code 111 is the one onActivityResult checks.
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = " + spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });

            llMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PdDetailActivity.this, CheckStoreActivity.class);
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = " + spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });

            //初始化数据1
            tagAdapter1 = new TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean>(skuData) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsSkuVOListBean s) {
                    TextView tv = (TextView) LayoutInflater.from(PdDetailActivity.this).inflate(R.layout.item_flow1, flowLayout1, false);
                    tv.setText(s.getModel());
                    return tv;
                }
            };
            // Preselects spec1 before the adapter is attached so the layout shows it highlighted.
            tagAdapter1.setSelectedList(spec1);
            flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    try {
                        // If the selection set is empty, next() throws, and the catch records
                        // spec1 = -1 so that confirm asks for a spec.
                        Integer next = selectPosSet.iterator().next();
                        spec1 = next;
                        // The top price follows the mode, showing the group price in "pd" mode and
                        // the regular price otherwise. The two buttons always show both prices.
                        if (s.equals("pd"))
                            skuPrice.setText("¥" + skuData.get(spec1).getPdPrice());
                        else
                            skuPrice.setText("¥" + skuData.get(spec1).getPrice());
                        btnPd10.setText("¥" + skuData.get(spec1).getPdPrice() + "\r\n一键拼单");
                        btnBuy10.setText("¥" + skuData.get(spec1).getPrice() + "\r\n单独购买");
                    } catch (Exception e) {
                        e.printStackTrace();
                        spec1 = -1;
                    }
                }
            });
            // The store row is hidden when the only option is the empty-id "no service" entry.
            dialog.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.size() < 2 ? View.GONE : View.VISIBLE);
            flowLayout1.setAdapter(tagAdapter1);

            // ---------------------- 服务规格 -----------------------
            tagAdapter2 = new TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean>(spec_datas1) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsServiceVOBean s) {
                    TextView tv = (TextView) LayoutInflater.from(PdDetailActivity.this).inflate(R.layout.item_flow1, flowLayout2, false);
                    // An empty id marks the "no service" option, which is shown by name only.
                    // Otherwise the servicePrice extra is appended; for example, name "X" with
                    // extra "30" shows "X | ¥30".
                    if (s.getId().equals("")) {
                        tv.setText(s.getName());
                    } else {
                        tv.setText(s.getName() + " | ¥" + getIntent().getStringExtra("servicePrice"));
                    }
                    return tv;
                }
            };
            flowLayout2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    try {
                        Integer next = selectPosSet.iterator().next();
                        spec2 = next;
                        // Shows the store row only while the selected service has a non-empty id;
                        // clearing the selection sets spec2 = -1 through the catch.
                        dialog.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.get(spec2).getId().equals("") ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        spec2 = -1;
                    }
                }
            });
            // Preselects index 0, which is the real service when the server returned one.
            tagAdapter2.setSelectedList(spec2);
            flowLayout2.setAdapter(tagAdapter2);

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show1.dismiss();
                }
            });
            // Shown at the bottom, then stretched to full width with a transparent window
            // background.
            show1 = DialogUIUtils.showCustomAlert(this, dialog, Gravity.BOTTOM).show();
            Window win = show1.getWindow();
            win.setWindowAnimations(R.style.dialogWindowAnim);
            win.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            show1.show();
        }

        // The steps below run on every call, whether the dialog was just built or only re-shown.
        btnBuy.setText(flag);
        // With no SKU selected, the top price falls back to the shared goods price and the buttons
        // fall back to SKU 0.
        if (spec1 == -1) {
            skuPrice.setText("¥" + data.getDoubleOrderShareGoodsVO().getPrice());
            btnPd10.setText("¥" + skuData.get(0).getPdPrice() + "\r\n一键拼单");
            btnBuy10.setText("¥" + skuData.get(0).getPrice() + "\r\n单独购买");
        } else {
            btnPd10.setText("¥" + skuData.get(spec1).getPdPrice() + "\r\n一键拼单");
            btnBuy10.setText("¥" + skuData.get(spec1).getPrice() + "\r\n单独购买");
            if (s.equals("pd"))
                skuPrice.setText("¥" + skuData.get(spec1).getPdPrice());
            else
                skuPrice.setText("¥" + skuData.get(spec1).getPrice());
        }
        // "tag" mode shows the pair of buy and group buttons and hides the single button; every
        // other mode does the reverse.
        llPt1.setVisibility(s.equals("tag") ? View.VISIBLE : View.GONE);
        btnBuy.setVisibility(!s.equals("tag") ? View.VISIBLE : View.GONE);
    }

    private void confirm(String s) {
        // Logged-out users are sent to login, and the dialog stays open.
        if (!MyApp.isLogin(PdDetailActivity.this)) {
            startActivity(LoginActivity.class);
            return;
        }
        if (spec1 < 0) {
            showToast("请选择规格");
            return;
        }
        if (spec2 < 0) {
            showToast("请选择服务");
            return;
        }
        // A store is required only when the chosen service has a non-empty id. shopId starts as ""
        // and is set by the store picker result.
        if (TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(spec_datas1.get(spec2).getId())) {
            showToast("请选择服务门店");
            return;
        }
        Intent intent = new Intent(PdDetailActivity.this, ConfirmOrderActivity.class);
        intent.putExtra("goodsName", data.getDoubleOrderShareGoodsVO().getName());
        intent.putExtra("goodsImg", data.getDoubleOrderShareGoodsVO().getShareImg());
        intent.putExtra("goodsId", getIntent().getStringExtra("goodsId"));
        intent.putExtra("goodsSku", skuData.get(spec1).getModel());
        intent.putExtra("goodsSkuId", skuData.get(spec1).getId());
        intent.putExtra("buyNum", etNum.getText().toString());
        intent.putExtra("goodsPrice", skuData.get(spec1).getPrice());
        // Sends "0" as the service price when "no service" is chosen, and the intent's
        // servicePrice otherwise.
        intent.putExtra("servicePrice", TextUtils.isEmpty(spec_datas1.get(spec2).getId()) ? "0" : getIntent().getStringExtra("servicePrice"));

        intent.putExtra("serviceId", spec_datas1.get(spec2).getId());
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", name);
        intent.putExtra("shopCity", shopCity);
        // The order type is fixed at "2". doubleOrderPrice carries the SKU's group price, and
        // organizerId is the first participant's id, not their userId.
        intent.putExtra("orderType", "2");
        intent.putExtra("shopAddress", address);
        intent.putExtra("doubleOrderPrice", skuData.get(spec1).getPdPrice());
        intent.putExtra("organizerId", data.getDoubleOrderSharePersonVOList().get(0).getId());
        startActivity(intent);
        // Closes the dialog only after the order screen has been started; a failed check above
        // leaves it open.
        show1.dismiss();
    }

    /**
     * Store fields, empty until CheckStoreActivity returns a result; confirm forwards them to the
     * order screen.
     */
    String shopId = "";
    String name = "";
    String img = "";
    String shopCity = "";
    String address = "";
    String distance = "";
    String organizerId = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here data is the result Intent parameter, which shadows the field of the same name. The
        // dialog views are set only because request 111 is started from inside the dialog.
        if (resultCode == RESULT_OK && requestCode == 111) { //门店选择
            shopId = data.getStringExtra("shopId");
            name = data.getStringExtra("name");
            img = data.getStringExtra("img");
            address = data.getStringExtra("address");
            shopCity = data.getStringExtra("shopCity");
            distance = data.getStringExtra("distance");
            tvStoreAddress.setText(address);
            tvStoreName.setText(name);
            tvStoreRound.setText(distance);
            Glide.with(MyApp.getApplication()).load(img).apply(options).into(ivStore);
            // After a pick, the chosen store row replaces the "choose store" button.
            llMd.setVisibility(View.VISIBLE);
            checkMd.setVisibility(View.GONE);
        }
    }

    ShareInfoBean.DataBean shareData;

    private void getShareData() { //查询分享参数
        // Reuses the share parameters fetched earlier, so repeat invites make no request.
        if (!ObjectUtils.isEmpty(shareData)) {
            shareWeb(shareData.getTitle(), null, shareData.getUrl(), "", SHARE_MEDIA.WEIXIN, listener);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Looked up by the "orderId" extra, with type and shareChannel both fixed at "2".
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("type", "2");
        map.put("shareChannel", "2");
        new InternetRequestUtils(this).post(map, "https://api.shop.example/activities/doubleOrder/queryShareParam", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                shareData = new Gson().fromJson(result, ShareInfoBean.class).getData();
                // Shares to WeChat with the fetched title and url, passing null and an empty
                // string for the other two arguments; listener reports the outcome.
                shareWeb(shareData.getTitle(), null, shareData.getUrl(), "", SHARE_MEDIA.WEIXIN, listener);
            }
        });
    }


    //-----------友盟分享开始-----------

    /*分享方式*/
    UMShareListener listener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Only logged; the user sees nothing when sharing starts.
            Logger.e("onStart");
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The SDK reported success.
            showToast("分享成功");
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Logs the SDK's error message and tells the user that sharing failed.
            Logger.e("onError" + t.getMessage());
            showToast("分享失败");
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The user backed out of sharing.
            showToast("分享取消");
        }

    };
}
