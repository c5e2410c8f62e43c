/*
 * Shows a flash-sale product page: the sale SKU arrives as JSON in the launching intent, while
 * images, the description and service options are fetched by goodsId over HTTP POST. On create,
 * the page fills in price and title, starts a per-second countdown to the sale end, loads the
 * product data and prefetches the service options. A successful product load triggers a hit-count
 * call, and that call's success loads the rich-text description. Buy-related buttons open a bottom
 * dialog for choosing an optional service and a store, picked in another activity under request
 * code 111. confirm() then passes the collected fields to the order confirmation screen.
 */
package com.fennonia.lubeier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.store.CheckStoreActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmOrderActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsDetailBean;
import com.fennonia.lubeier.bean.GoodsSkuBean;
import com.fennonia.lubeier.bean.MsGoodsBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in stages by asynchronous callbacks: goodsData in initView, goodsDetail after
 * selectGoodsData succeeds, spec_datas1 after selectGoodsBeforeBuy succeeds, and the shop fields
 * after the store picker returns.
 */
public class MsGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    protected Banner banner;
    protected CustomScrollView scrollView;
    protected ImageView btnBacks;
    protected RoundTextView btnInv, tvM, tvH, tvS;
    protected TextView tvPrice1, tvPrice2, tvTitle, tvTag, tvDetail, btnBuy2;
    protected LinearLayout btnCheckTag, llPj, llInfo;
    protected RecyclerView pjList;
    protected RoundTextView btnSeeAll;
    protected RadioGroup llTab;
    protected RadioButton btnGoods, btnPj, btnDetail;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean> tagAdapter2;
    protected ImageView btnShare;
    private CountDownTimer countDownTimer;


    /**
     * initView must run before getData because the product callback writes into banner and pjList.
     * initView also parses goodsData, which the countdown and the dialog read. getSku(false) only
     * prefetches the service options, without opening the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_ms_goods);
        RichText.initCacheDir(this);
        initView();
        getData();
        getSku(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the endless per-second ticks so they no longer write into this activity's text
        // views after it is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Until selectGoodsData has succeeded, every click routed here is ignored, the back and
        // tab buttons included, because the dialog and confirm() read goodsDetail.
        if (goodsDetail == null) return;
        // The end date is turned into a millisecond stamp and compared with now. Any result of
        // zero or less means the sale is over, so a toast is shown and no button acts.
        if (TimeUtil.dateToStamp(goodsData.getEndDate()) - new Date().getTime() <= 0) {
            showToast("本场活动已结束，请期待下场活动开始");
            return;
        }
        if (v.getId() == R.id.btn_inv) {
            // no action
        } else if (v.getId() == R.id.btn_check_tag) {
            // getSku(true) opens the dialog at once if the service options are cached; otherwise
            // it fetches them and opens the dialog in the success callback.
            getSku(true);
        } else if (v.getId() == R.id.btn_see_all) {
            // no action
        } else if (v.getId() == R.id.btn_goods) {
            scrollView.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.btn_pj) {
            // Scrolling one pixel past pj makes the scroll listener's t > pj test select the
            // reviews tab rather than the goods tab. The detail button below uses the same offset.
            scrollView.smoothScrollTo(0, pj + 1);
        } else if (v.getId() == R.id.btn_detail) {
            scrollView.smoothScrollTo(0, detail + 1);
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_add_cart) {
            getSku(true);
        } else if (v.getId() == R.id.btn_pd) {
            getSku(true);
        } else if (v.getId() == R.id.btn_buy1) {
            getSku(true);
        } else if (v.getId() == R.id.btn_buy2) {
            getSku(true);
        }
    }

    /**
     * Pixel offsets that stay 0 until the first scroll event computes them: s_y is the scroll
     * distance over which the tab bar fades in, and pj and detail are the thresholds between tab
     * sections.
     */
    int s_y = 0;
    int pj = 0;
    int detail = 0;

    /**
     * Combines fixed dp offsets with the measured heights of the info and review sections. It runs
     * lazily from the scroll listener because those heights are only known once layout has
     * happened.
     */
    private void getH() {
        s_y = NumberProgressBar.dip2px(this, 140);
        pj = NumberProgressBar.dip2px(this, 244) + llInfo.getHeight();
        detail = NumberProgressBar.dip2px(this, 252) + llInfo.getHeight() + llPj.getHeight();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);

        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        btnCheckTag = findViewById(R.id.btn_check_tag);
        btnCheckTag.setOnClickListener(this);
        pjList = findViewById(R.id.pj_list);
        llPj = findViewById(R.id.ll_pj);
        btnSeeAll = findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        pjList.setNestedScrollingEnabled(false);
        btnGoods = findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        btnPj = findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        btnDetail = findViewById(R.id.btn_detail);
        btnDetail.setOnClickListener(this);
        llTab = findViewById(R.id.ll_tab);
        scrollView = findViewById(R.id.scrollView);
        llInfo = findViewById(R.id.ll_info);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // A zero s_y marks offsets that have not been computed yet, and also keeps the
                // division on the next line from using zero.
                if (s_y == 0) {
                    getH();
                }
                // The tab bar's alpha follows the scroll position: with s_y at 420 and t at 210 it
                // gets 0.5, and from t = 420 on it stays at 1 because setAlphaAllView clamps
                // larger values.
                setAlphaAllView(llTab, (float) t / s_y);
                // The ranges are t > detail for the detail tab, pj < t ≤ detail for the reviews
                // tab, and the goods tab for everything at or above pj.
                if (detail >= t && t > pj) {
                    btnPj.setChecked(true);
                } else if (t > detail) {
                    btnDetail.setChecked(true);
                } else {
                    btnGoods.setChecked(true);
                }
            }
        });


        tvDetail = findViewById(R.id.tv_detail);
        btnBuy2 = findViewById(R.id.btn_buy2);
        btnBuy2.setOnClickListener(this);
        // goodsData comes from the JSON extra "goodsData". It must be parsed here, before the text
        // setters and the timer below, because both read it immediately.
        goodsData = new Gson().fromJson(getIntent().getStringExtra("goodsData"), MsGoodsBean.DataBean.SeckillSkuVoListBean.class);
        tvTag.setText(goodsData.getSkuName());
        tvPrice1.setText(goodsData.getPrice());
        tvPrice2.setText("市场价 ¥" + goodsData.getOriginalPrice());
        tvTitle.setText(goodsData.getGoodsName());
        btnBuy2.setText("马上抢");
        tvH = findViewById(R.id.tv_h);
        tvM = findViewById(R.id.tv_m);
        tvS = findViewById(R.id.tv_s);
        // A timer of effectively unlimited length that ticks every second to refresh the
        // countdown. It is cancelled in onDestroy.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                try {
                    // Each tick re-derives the remaining time from the end date and splits the
                    // formatted string on colons into hours, minutes and seconds. Any exception
                    // from parsing or indexing is printed and swallowed, so the timer keeps
                    // ticking.
                    String str = TimeUtil.formate(TimeUtil.dateToStamp(goodsData.getEndDate()));
                    String[] times = str.split(":");
                    tvH.setText(times[0]);
                    tvM.setText(times[1]);
                    tvS.setText(times[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();

        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

    }

    /**
     * Values above 1 are clamped to 1. The alpha is applied to the view itself, to its background
     * drawable scaled to 0–255 (0.5 gives 127), and recursively to every descendant.
     */
    public static void setAlphaAllView(View view, float alpha) {
        if (alpha > 1) {
            alpha = 1;
        }
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // mutate() gives this view its own drawable state, so changing the alpha does not also
            // fade other views that share the same background resource.
            view.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        view.setAlpha(alpha);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                setAlphaAllView(parent.getChildAt(i), alpha);
            }
        }
    }

    /**
     * goodsDetail stays null until selectGoodsData succeeds, and onClick uses that null as its
     * guard. paths feeds the banner, while dataList and adapter drive the review list.
     */
    GoodsDetailBean.DataBean goodsDetail;
    List<Object> paths;
    List<String> dataList;
    RBaseAdapter<String> adapter;

    /**
     * Loads the product data, fills the banner and review list, then calls addHint. That makes
     * product data, hit count and description a strict chain of three requests.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/selectGoodsData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                goodsDetail = new Gson().fromJson(data, GoodsDetailBean.class).getData();
                paths = new ArrayList<>();
                // Collects each image path in server order, so the banner pages appear in that
                // same order.
                for (int i = 0; i < goodsDetail.getGoodsImgList().size(); i++) {
                    paths.add(goodsDetail.getGoodsImgList().get(i).getImgPath());
                }
                dataList = new ArrayList<>();
                // Two empty strings give the review list exactly two rows. Their content does not
                // come from the list; convert chooses it by row position.
                for (int i = 0; i < 2; i++) dataList.add("");
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(MsGoodsDetailActivity.this)).setAdapter(new MyBannerAdapter(paths, MsGoodsDetailActivity.this));
                adapter = new RBaseAdapter<String>(R.layout.item_pj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Row 0 gets one fixed avatar, name, date, text and tag, and every other
                        // row gets the second set.
                        Glide.with(MyApp.getApplication()).load(helper.getLayoutPosition() == 0 ? R.mipmap.wxhy : R.mipmap.pj5).apply(options).into(((CircleImageView) helper.getView(R.id.iv_head)));
                        helper.setText(R.id.tv_nickname, helper.getLayoutPosition() == 0 ? "用户甲" : "用户乙");
                        helper.setText(R.id.tv_time, helper.getLayoutPosition() == 0 ? "2021-03-10" : "2021-03-03");
                        helper.setText(R.id.tv_content, helper.getLayoutPosition() == 0 ? "非常喜欢这款米其林轮胎205/55R16 91V 韧悦，真的很安静，刹车也很灵。开起来比我原车的轮胎强了好几个档次，真的太舒服了。一分钱一分货，米其林的轮胎真不是吹牛的。" : "给一个四星好评吧！还有一星是位置太远了，一点也不好找，这一星没了！师傅的技术还是不错的，下次还要再来！");
                        helper.setText(R.id.tv_tag, helper.getLayoutPosition() == 0 ? "205/55R16 91V 韧悦" : "空气滤芯空滤C35154");
                    }
                };
                pjList.setAdapter(adapter);
                // addHint runs only after the product data has loaded, so a failed product request
                // also skips the hit count and the description.
                addHint();
            }
        });
    }

    /**
     * spec_datas1 is null until selectGoodsBeforeBuy succeeds. It then holds one or two entries,
     * and its last entry is always the "no service needed" option with an empty id.
     */
    List<GoodsSkuBean.DataBean.GoodsServiceVOBean> spec_datas1;

    /**
     * isShow decides whether a fresh fetch opens the dialog when it finishes. A cached list opens
     * the dialog regardless of isShow, which is why every caller that reaches it passes true.
     */
    private void getSku(boolean isShow) {
        // A non-empty cached list skips the request entirely, so the options are fetched at most
        // once after a success.
        if (!ObjectUtils.isEmpty(spec_datas1)) {
            showTag();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/selectGoodsBeforeBuy", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                GoodsSkuBean.DataBean resData = new Gson().fromJson(data, GoodsSkuBean.class).getData();
                spec_datas1 = new ArrayList<>();
                // The server's service option is optional; without it the list holds only the
                // no-service entry.
                if (resData.getGoodsServiceVO() != null)
                    spec_datas1.add(resData.getGoodsServiceVO());
                // An empty id marks "no service". showTag and confirm test for it to hide the
                // store section, skip the store requirement and send a service price of "0".
                spec_datas1.add(new GoodsSkuBean.DataBean.GoodsServiceVOBean("", "无需服务"));
                if (isShow) showTag();

            }
        });
    }

    /**
     * The dialog and its views are created once in showTag and reused, so the chosen service and
     * store survive closing and reopening the dialog.
     */
    Dialog show1;
    TextView goodsName, skuPrice, tvStoreName, tvStoreAddress, tvStoreRound, btnBuy, checkMd;
    LinearLayout llMd;
    ImageView ivStore;

    /**
     * spec2 is the index of the selected service option. Its default of 0 preselects the first
     * entry, and -1 means the user cleared the selection.
     */
    int spec2 = 0;

    /**
     * Needs both goodsDetail and spec_datas1 to be loaded. The first call inflates and wires the
     * dialog; later calls only show the same dialog again.
     */
    private void showTag() {
        if (show1 == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.check_ms_tag_layout, null);
            goodsName = popView.findViewById(R.id.tv_goods_name);
            ivStore = popView.findViewById(R.id.iv_store);
            tvStoreName = popView.findViewById(R.id.tv_store_name);
            tvStoreRound = popView.findViewById(R.id.tv_store_round);
            tvStoreAddress = popView.findViewById(R.id.tv_store_address);
            goodsName.setText(goodsDetail.getName());
            TagFlowLayout fl2 = popView.findViewById(R.id.fl_desc2);

            skuPrice = popView.findViewById(R.id.tv_buy_price);
            skuPrice.setText(goodsData.getPrice());
            ImageView ivImage = popView.findViewById(R.id.iv_tag_image);
            try {
                Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into(ivImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnBuy = popView.findViewById(R.id.btn_buy2);
            llMd = popView.findViewById(R.id.ll_md);
            checkMd = popView.findViewById(R.id.btn_check_md);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            checkMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MsGoodsDetailActivity.this, CheckStoreActivity.class);
                    // The store picker always receives the id of the first entry in the list,
                    // whichever option is currently selected.
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = " + spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });
            llMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MsGoodsDetailActivity.this, CheckStoreActivity.class);
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = " + spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });
            // With only the no-service entry there is no service to book, so the store section
            // starts hidden.
            popView.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.size() < 2 ? View.GONE : View.VISIBLE);
            tagAdapter2 = new TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean>(spec_datas1) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsServiceVOBean s) {
                    TextView tv = (TextView) LayoutInflater.from(MsGoodsDetailActivity.this).inflate(R.layout.item_flow1,
                            fl2, false);
                    // An empty id shows the name alone; a real service also shows the product's
                    // service price after " | ¥".
                    if (s.getId().equals(""))
                        tv.setText(s.getName());
                    else
                        tv.setText(s.getName() + " | ¥" + goodsDetail.getServicePrice());
                    return tv;
                }
            };
            fl2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    try {
                        // Deselecting the last tag passes an empty set, so next() throws. The
                        // catch then sets spec2 to -1, and confirm() turns that into a "choose a
                        // service" toast.
                        Integer next = selectPosSet.iterator().next();
                        spec2 = next;
                        // The store section is shown only while the selected option is a real
                        // service with a non-empty id.
                        popView.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.get(spec2).getId().equals("") ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        spec2 = -1;
                    }
                }
            });
            // Preselects the tag at spec2 before the adapter is attached; on first build that is
            // index 0.
            tagAdapter2.setSelectedList(new int[]{spec2});
            fl2.setAdapter(tagAdapter2);
            popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show1.dismiss();
                }
            });
            // The dialog is anchored to the bottom of the screen. Its animation, full width and
            // transparent background are applied to the window after it has been shown.
            show1 = DialogUIUtils.showCustomAlert(this, popView, Gravity.BOTTOM).show();
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            show1.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置弹窗背景透明
        } else {
            show1.show();
        }
    }


    /**
     * The checks run in order: the user must be logged in, a service must be selected, and a store
     * must be chosen if the selection is a real service. Only then is the order screen opened.
     */
    private void confirm() {
        if (!MyApp.isLogin(this)) {
            startActivity(LoginActivity.class);
            return;
        }
        if (spec2 < 0) {
            showToast("请选择服务");
            return;
        }
        // A store is required only for a real service. Picking the no-service entry lets the order
        // proceed with an empty shopId.
        if (TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(spec_datas1.get(spec2).getId())) {
            showToast("请选择服务门店");
            return;
        }
        if (!MyApp.isLogin(this)) {
            startActivity(LoginActivity.class);
            return;
        }
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("goodsName", goodsDetail.getName());
        intent.putExtra("goodsImg", goodsDetail.getHeadImg());
        intent.putExtra("goodsId", getIntent().getStringExtra("goodsId"));
        intent.putExtra("goodsSku", goodsData.getSkuName());
        intent.putExtra("goodsSkuId", goodsData.getSkuId());
        intent.putExtra("buyNum", "1");
        intent.putExtra("goodsPrice", goodsData.getPrice());
        intent.putExtra("skuMoney", goodsData.getPrice());
        // The no-service entry sends "0" as the service price; a real service sends the product's
        // service price.
        intent.putExtra("servicePrice", TextUtils.isEmpty(spec_datas1.get(spec2).getId()) ? "0" : goodsDetail.getServicePrice());
        intent.putExtra("serviceId", spec_datas1.get(spec2).getId());
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", name);
        // buyNum and orderType are always sent as the fixed strings "1" and "3", and groupId
        // carries the sale SKU's id.
        intent.putExtra("orderType", "3");
        intent.putExtra("groupId", goodsData.getId());

        intent.putExtra("shopCity", shopCity);
        intent.putExtra("shopAddress", address);
        startActivity(intent);
        // Closes the dialog so the product page is showing when the user comes back from the order
        // screen.
        show1.dismiss();

    }

    /**
     * Empty strings until the store picker returns. An empty shopId is what confirm() treats as
     * "no store chosen yet".
     */
    String shopId = "", name = "", img = "", shopCity = "", address = "", distance = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a request launched with code 111 by either store button is
        // handled; a cancelled picker leaves the previous store in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            shopId = data.getStringExtra("shopId");
            name = data.getStringExtra("name");
            img = data.getStringExtra("img");
            address = data.getStringExtra("address");
            shopCity = data.getStringExtra("shopCity");
            distance = data.getStringExtra("distance");
            // These views exist because the picker can only be launched from inside the dialog,
            // which showTag has already built.
            tvStoreAddress.setText(address);
            tvStoreName.setText(name);
            tvStoreRound.setText(distance);
            Glide.with(MyApp.getApplication()).load(img).apply(options).into(ivStore);
            // Once a store is chosen, the store card replaces the "choose store" button.
            llMd.setVisibility(View.VISIBLE);
            checkMd.setVisibility(View.GONE);
        }
    }

    /**
     * goodsData is parsed from the intent in initView and is read by the countdown, the click
     * guard, the dialog price and the order extras.
     */
    MsGoodsBean.DataBean.SeckillSkuVoListBean goodsData;

    /**
     * Reports a view for the product. Only a successful report goes on to load the description; an
     * error shows a toast, and the description stays empty.
     */
    private void addHint() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/addHits", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                getDetail();
            }
        });
    }

    /**
     * The response is parsed by hand rather than with Gson, and its data.details string is
     * rendered as rich text into tvDetail.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/goods/selectGoodsDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing data or details key throws JSONException, which is only printed,
                    // so the description area stays blank.
                    data = json.getJSONObject("data").getString("details");
                    RichText.from(data).into(tvDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
