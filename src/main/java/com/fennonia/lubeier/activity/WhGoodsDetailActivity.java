/*
 * Shows a product detail screen for the goods id passed in the launching Intent. It fetches the
 * goods info to fill the prices, title, banner and a two-row review list, then records a hit and
 * loads the rich-text description. A scroll callback fades the tab bar in with scroll distance and
 * checks the tab for the section in view. Tab clicks scroll to the section offsets that getH
 * computes. The spec row, add-to-cart and buy buttons all load the SKU list once, cache it in
 * skuData and open a bottom dialog, built once and reused, where the user picks a SKU and a
 * quantity before going to order confirmation.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmWhOrderActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.WhGoodsDetailBean;
import com.fennonia.lubeier.bean.WhSkuBean;
import com.fennonia.lubeier.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WhGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnAddCart;
    protected TextView btnBuy2;
    protected LinearLayout btnCheckTag;
    protected TextView btnCustomer;
    protected RoundTextView btnInv;
    protected RadioButton btnDetail;
    protected RadioButton btnGoods;
    protected ImageView btnBacks;
    protected ImageView ivSc;
    protected LinearLayout llChecks;
    protected LinearLayout llInfo;
    protected RecyclerView pjList;
    protected RadioGroup llTab;
    protected CustomScrollView scrollView;
    protected Banner banner;
    protected TextView tvDetail;
    protected  TextView tvPrice1;
    protected  TextView tvPrice2;
    protected TextView tvSc;
    protected TextView tvTag;
    protected LinearLayout llPj;
    protected TextView tvTitle;
    protected RoundTextView btnSeeAll;
    protected RadioButton btnPj;
    /**
     * Scroll offsets in pixels. They stay 0 until getH measures them on the first scroll callback,
     * so s_y == 0 doubles as the "not yet measured" flag.
     */
    int s_y = 0;
    int pj = 0;
    int detail = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there needs the
        // inflated layout. RichText's cache dir is set before getDetail later renders with it.
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_wh_goods);
        RichText.initCacheDir(this);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every button and dispatches on the view id.
        if (v.getId() == R.id.btn_inv) {

        } else if (v.getId() == R.id.btn_check_tag) {
            // The spec row, add-to-cart and buy all open the same SKU dialog through getSku.
            getSku();
        } else if (v.getId() == R.id.btn_see_all) {

        } else if (v.getId() == R.id.btn_goods) {
            scrollView.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.btn_pj) {
            // Scrolling one pixel past pj makes the scroll callback see y > pj, so it checks the
            // review tab rather than the goods tab. The detail branch below relies on the same
            // strict comparison.
            scrollView.smoothScrollTo(0, pj + 1);
        } else if (v.getId() == R.id.btn_detail) {
            scrollView.smoothScrollTo(0, detail + 1);
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.ll_pt) {

        } else if (v.getId() == R.id.btn_add_cart) {
            getSku();
        } else if (v.getId() == R.id.btn_buy2) {
            getSku();
        } else if (v.getId() == R.id.btn_customer) {
            goCustomer();
        }
    }


    /**
     * Offsets come from measured heights, which are 0 before layout, so this runs lazily from the
     * scroll callback rather than in onCreate. For example, at density 3 with llInfo 600px and
     * llPj 900px: s_y = 420, pj = 600 + 732 = 1332, and detail = 600 + 900 + 756 = 2256.
     */
    private void getH() {
        s_y = NumberProgressBar.dip2px(this, 140);
        pj = llInfo.getHeight() + NumberProgressBar.dip2px(this, 244);
        detail = llInfo.getHeight() + llPj.getHeight() + NumberProgressBar.dip2px(this, 244 + 8);
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnInv = (RoundTextView) findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        // Strikes through the second price line.
        tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvTitle = findViewById(R.id.tv_title);
        ivSc = findViewById(R.id.iv_sc);
        tvSc = findViewById(R.id.tv_sc);
        tvTag = findViewById(R.id.tv_tag);
        btnCheckTag = (LinearLayout) findViewById(R.id.btn_check_tag);
        btnCheckTag.setOnClickListener(this);
        pjList = (RecyclerView) findViewById(R.id.pj_list);
        llPj = findViewById(R.id.ll_pj);
        btnSeeAll = findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        // A one-column grid with nested scrolling off lets the reviews scroll with the outer
        // scrollView instead of on their own.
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
        btnAddCart = findViewById(R.id.btn_add_cart);
        btnAddCart.setOnClickListener(this);
        llChecks = (LinearLayout) findViewById(R.id.ll_checks);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // The offsets are measured once; after that s_y is nonzero and getH is skipped.
                if (s_y == 0) {
                    getH();
                }
                // The tab bar's opacity grows with scroll distance. With s_y = 420, y = 210 gives
                // 0.5. Values past s_y exceed 1 and are clamped by setAlphaAllView.
                WhGoodsDetailActivity.setAlphaAllView(llTab, (float) y / s_y);
                // Three bands: y ≤ pj checks goods, pj < y ≤ detail checks reviews, and y > detail
                // checks the description tab.
                if (detail >= y && y > pj) {
                    btnPj.setChecked(true);
                } else if (y > detail) {
                    btnDetail.setChecked(true);
                } else {
                    btnGoods.setChecked(true);
                }
            }
        });
        tvDetail = findViewById(R.id.tv_detail);
        btnBuy2 = findViewById(R.id.btn_buy2);
        btnBuy2.setOnClickListener(this);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);

    }

    /**
     * Applies one alpha to a view and, recursively, to every descendant. Values above 1 are capped
     * at 1. The background gets the same fraction on its 0–255 scale, so 0.5 becomes 127.
     */
    public static void setAlphaAllView(View view, float a) {
        if (a > 1f) {
            a = 1f;
        }
        if (view == null) return;
        if (null != view.getBackground()) {
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other views sharing the same background drawable.
            view.getBackground().mutate().setAlpha((int) (255 * a));
        }
        view.setAlpha(a);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                setAlphaAllView(childView, a);
            }
        }
    }


    /**
     * Loads the goods info for the Intent's goodsId. On success it stores goodsDetail, which
     * showTag needs, fills the header, banner and review list, and starts the hit/description
     * chain.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://api.shop.example/user/goods/culture/queryCultureGoodsInfo",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // Parses the response into WhGoodsDetailBean. The data part becomes
                        // goodsDetail, which stays null until this point.
                        WhGoodsDetailBean goodsDetailbean = gson.fromJson(result, WhGoodsDetailBean.class);
                        goodsDetail = goodsDetailbean.getData();
                        tvPrice1.setText(goodsDetail.getPrice());
                        tvPrice2.setText("¥" + goodsDetail.getPrice());
                        tvTitle.setText(goodsDetail.getName());

                        // The banner gets a single path, the head image.
                        paths = new ArrayList<>();
                        paths.add(goodsDetail.getHeadImg());
                        dataList = new ArrayList<>();
                        // Two placeholder entries fix the review list at two rows. convert ignores
                        // the string and picks its content from the row position instead.
                        for (int i = 0; i < 2; i++) {
                            dataList.add("");
                        }
                        // Auto-loop is turned on and a circle indicator is attached before the
                        // adapter is set.
                        banner.isAutoLoop(true).setIndicator(new CircleIndicator(WhGoodsDetailActivity.this))
                                .setAdapter(new MyBannerAdapter(paths, WhGoodsDetailActivity.this));

                        adapter = new RBaseAdapter<String>(R.layout.item_pj, dataList) {
                            @Override
                            protected void convert(BaseViewHolder holder, String o) {
                                // Row 0 gets the first avatar, name, date, text and tag; every
                                // other position gets the second set.
                                Glide.with(MyApp.getApplication()).load(holder.getLayoutPosition() == 0 ? R.mipmap.wxhy : R.mipmap.pj5).apply(options).into((CircleImageView)holder.getView(R.id.iv_head));
                                holder.setText(R.id.tv_nickname, holder.getLayoutPosition() == 0 ? "用户甲" : "用户乙");
                                holder.setText(R.id.tv_time, holder.getLayoutPosition() == 0 ? "2021-03-10" : "2021-03-03");
                                holder.setText(R.id.tv_content, holder.getLayoutPosition() == 0 ? "非常喜欢这款米其林轮胎205/55R16 91V 韧悦，真的很安静，刹车也很灵。开起来比我原车的轮胎强了好几个档次，真的太舒服了。一分钱一分货，米其林的轮胎真不是吹牛的。" : "给一个四星好评吧！还有一星是位置太远了，一点也不好找，这一星没了！师傅的技术还是不错的，下次还要再来！");
                                holder.setText(R.id.tv_tag, holder.getLayoutPosition() == 0 ? "205/55R16 91V 韧悦" : "空气滤芯空滤C35154");
                            }
                        };
                        pjList.setAdapter(adapter);
                        // The hit request starts only after the info has loaded, so a failed info
                        // request also skips the description.
                        addHint();
                    }
                });
    }

    /**
     * Null until getData succeeds; showTag returns early while it is null.
     */
    WhGoodsDetailBean.DataBean goodsDetail;
    /**
     * Null until the first SKU request succeeds. After that it serves as a cache, so later taps
     * reopen the dialog without a request.
     */
    List<WhSkuBean.DataBean> skuData;
    private void getSku() {
        if (skuData != null) {
            showTag();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("goodsId", getIntent().getStringExtra("goodsId"));
            InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
            internetRequestUtils.post(map, "https://api.shop.example/user/goods/culture/queryCultureSkuList",
                    new InternetRequestUtils.ApiResule() {
                        @Override
                        public void onErrors(int code, String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            // Parses the SKU list. The first SKU's model becomes the default
                            // label, matching spec1's initial value of 0.
                            WhSkuBean skuBean = gson.fromJson(result, WhSkuBean.class);
                            skuData = skuBean.getData();
                            tvTag.setText(skuData.get(0).getModel());
                            showTag();
                        }
                    });
        }
    }

    RBaseAdapter<String> adapter;
    List<String> dataList;
    List<Object> paths;
    Dialog show1;
    /**
     * Index into skuData of the chosen SKU. It starts at 0 so the first SKU is preselected; -1
     * means nothing is selected.
     */
    int spec1 = 0;
    private TagAdapter<WhSkuBean.DataBean> tagAdapter1;

    private void showTag() {
        if (goodsDetail == null) {
            return;
        }
        // The dialog is built only on the first call. Later calls reshow the same dialog, so the
        // selection and quantity persist between openings.
        if (show1 == null) {
            View localView = LayoutInflater.from(this).inflate(R.layout.check_wh_tag_layout, null);
            TagFlowLayout flowLayout1 = (TagFlowLayout) localView.findViewById(R.id.fl_desc1);
            TextView tvPrice = localView.findViewById(R.id.tv_buy_price);
            // The dialog price follows the current selection, falling back to the goods price when
            // none is chosen.
            if (spec1 == -1) {
                tvPrice.setText("¥" + goodsDetail.getPrice());
            } else {
                tvPrice.setText("¥" + skuData.get(spec1).getPrice());
            }
            ImageView ivImg = localView.findViewById(R.id.iv_tag_image);
            Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into(ivImg);
            RoundTextView btnBuy = localView.findViewById(R.id.btn_buy2);
            btnBuy.setVisibility(View.VISIBLE);
            RoundTextView etNum = localView.findViewById(R.id.et_num);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buying needs a selected SKU and a logged-in user, checked in that order.
                    // Each failed check returns before the Intent is built.
                    if (spec1 < 0) {
                        showToast("请选择规格");
                        return;
                    }
                    if (!MyApp.isLogin(WhGoodsDetailActivity.this)) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    // Passes the selected SKU's model, id and price and the quantity text to order
                    // confirmation. The shop and service extras are sent as empty strings.
                    Intent intent = new Intent(WhGoodsDetailActivity.this, ConfirmWhOrderActivity.class);
                    intent.putExtra("goodsName", goodsDetail.getName());
                    intent.putExtra("goodsImg", goodsDetail.getHeadImg());
                    intent.putExtra("goodsId", getIntent().getStringExtra("goodsId"));
                    intent.putExtra("goodsSku", skuData.get(spec1).getModel());
                    intent.putExtra("goodsSkuId", skuData.get(spec1).getId());
                    intent.putExtra("buyNum", etNum.getText().toString());
                    intent.putExtra("goodsPrice", skuData.get(spec1).getPrice());
                    intent.putExtra("servicePrice", "");
                    intent.putExtra("serviceId", "");
                    intent.putExtra("shopId", "");
                    intent.putExtra("shopName", "");
                    intent.putExtra("shopCity", "");
                    intent.putExtra("shopAddress", "");
                    startActivity(intent);
                    // The dialog closes once the confirmation screen has been started.
                    show1.dismiss();
                }
            });
            localView.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements the quantity but never below 1: 3 becomes 2, and 1 stays 1.
                    int num = Integer.parseInt(etNum.getText().toString());
                    if (num > 1) {
                        num--;
                    } else {
                        num = 1;
                    }
                    etNum.setText(String.valueOf(num));
                }
            });
            localView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increments the quantity with no upper bound.
                    int num = Integer.parseInt(etNum.getText().toString());
                    num++;
                    etNum.setText(String.valueOf(num));
                }
            });
            // One tag per SKU, each labelled with that SKU's model.
            tagAdapter1 = new TagAdapter<WhSkuBean.DataBean>(skuData) {
                @Override
                public View getView(FlowLayout parent, int position, WhSkuBean.DataBean bean) {
                    TextView btnTag = (TextView) LayoutInflater.from(WhGoodsDetailActivity.this).inflate(R.layout.item_flow1,
                            flowLayout1, false);
                    btnTag.setText(bean.getModel());
                    return btnTag;
                }
            };
            flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    try {
                        Integer vs = selectPosSet.iterator().next();
                        spec1 = vs;
                        tvTag.setText(skuData.get(spec1).getModel());
                        tvPrice.setText("¥" + skuData.get(spec1).getPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        spec1 = -1;
                    }
                }
            });
            // The adapter is attached before the selection is set, so setSelectedList marks the
            // tag at spec1 as chosen when the dialog first opens.
            flowLayout1.setAdapter(tagAdapter1);
            tagAdapter1.setSelectedList(new int[]{spec1});

            // Cancel only dismisses the dialog. Because it is kept, the next open reuses it.
            localView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show1.dismiss();
                }
            });
            // The dialog is shown at the bottom of the screen. The window setup that follows gives
            // it an enter/exit animation, full width and a transparent background.
            show1 = DialogUIUtils.showCustomAlert(this, localView, Gravity.BOTTOM).show();//底部显示
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            show1.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            show1.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only forwards to the superclass; the page handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Records a hit for this goods id. Only on success does it load the description, so a failed
     * hit request leaves the description empty and shows a toast instead.
     */
    private void addHint() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://api.shop.example/user/goods/addHits",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        getDetail();
                    }
                });
    }

    /**
     * Reads data.details from the response and renders it into tvDetail with RichText. A missing
     * key or malformed JSON is printed and leaves the text empty.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://api.shop.example/user/goods/selectGoodsDetails",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject dataB = jsonObject.getJSONObject("data");
                            // This local detail shadows the scroll-offset field of the same name
                            // and does not change it.
                            String detail = dataB.getString("details");
                            RichText.from(detail).into(tvDetail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
