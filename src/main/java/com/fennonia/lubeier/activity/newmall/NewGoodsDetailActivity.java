/*
 * Shows a mall product's detail page: it loads the goods record for the "goodsId" intent extra,
 * fills the banner, title, sales count, price and rich-text details, and tracks the chosen SKU as
 * the index spec1 into skuData. A bottom-sheet dialog, built once in showTag, lets the user pick a
 * SKU and a quantity. initSku copies that SKU's model, id, price and the quantity into fields, and
 * the buy button forwards them to the order-confirmation screen. SKUs whose isHyzl flag is "1"
 * turn the secondary action into a group-buy launch (takePt); other SKUs open a share chooser
 * offering a mini-program link or a poster whose data is fetched once and cached.
 */
package com.fennonia.lubeier.activity.newmall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.GoodsShareInfo;
import com.fennonia.lubeier.bean.NewGoodsDetailBean;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.live800.Live800ChattingActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * goodsSku, goodsSkuId, buyNum and goodsPrice are snapshots of skuData[spec1] written by
     * initSku (goodsPrice also by showTag and the selection listener); the order intent reads
     * them, so initSku must run for the current selection before launching.
     */
    String goodsSku;
    String goodsSkuId;
    String buyNum;
    String goodsPrice;
    /**
     * These belong to the SKU dialog's view and stay null until showTag first inflates it.
     */
    TextView title, tag, price0, price1,tvPrice10;
    /**
     * The goods record's SKU list; every spec1 lookup indexes into it, so the code expects it to
     * be non-empty once goodsDetail is set.
     */
    List<NewGoodsDetailBean.DataBean.GoodsSkuListBean> skuData;
    private TagAdapter<NewGoodsDetailBean.DataBean.GoodsSkuListBean> tagAdapter1;
    /**
     * Index of the selected SKU; it starts at 0 so the first SKU is the default, and the selection
     * handler resets it to 0 when reading the selection fails.
     */
    int spec1 = 0;
    NewGoodsDetailBean.DataBean goodsDetail;
    /**
     * The SKU dialog, created on the first showTag call and reused afterwards; its listeners keep
     * the views from that first inflation.
     */
    Dialog show1;
    /**
     * btnPt2 stays null until the SKU dialog is built, which is what initSku checks before
     * touching the dialog's views.
     */
    RoundTextView btnBuys,btnPt2;
    /**
     * infoDialog is rebuilt on every showInfo call; pdDialog is kept so showShares can skip
     * building a second poster dialog while one is showing.
     */
    Dialog infoDialog, pdDialog;
    /**
     * Cached poster data; once set, getShareData reuses it instead of fetching again.
     */
    GoodsShareInfo.DataBean shareData;
    /**
     * Tag on the page that shows the selected SKU's cash-integrate points.
     */
    RoundTextView tagJf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData, because the request callback writes into the views
        // bound there; the RichText cache directory is set before any details are rendered.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_goods_detail);
        RichText.initCacheDir(this);
        setNoTitle();
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Until the detail request succeeds, goodsDetail is null, and every branch below reads it
        // or skuData, so taps made before loading finishes are ignored.
        if (ObjectUtils.isEmpty(goodsDetail)) {
            return;
        }
        if (v.getId() == R.id.ll_tag) {
            showTag();
        } else if (v.getId() == R.id.ll_address) {

        } else if (v.getId() == R.id.ll_detail) {
            showInfo();
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
            showCheck();
        } else if (v.getId() == R.id.btn_customer) {
            goCustomer();
        } else if (v.getId() == R.id.btn_pt) {
            // For a group-buy SKU (isHyzl "1"), the sheet opens so the group can be started from
            // its btn_pt2; otherwise the share chooser opens. getData and initSku set this
            // button's label to match.
            if (ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1")) {
                showTag();
            } else {
                showCheck();
            }

        } else if (v.getId() == R.id.btn_buy) {
            // Buying always goes through the sheet so the user confirms the SKU and quantity
            // there.
            showTag();
        } else if (v.getId() == R.id.ll_team) {
            showRule();
        }
    }

    /**
     * Posts the current goodsSkuId as JSON to create a group; it relies on initSku having run for
     * the current selection, which the btnPt2 handler does just before calling it.
     */
    private void takePt() {
        Map<String, Object> params = new HashMap<>();
        params.put("skuId", goodsSkuId);
        new InternetRequestUtils(this).postJson(params, "https://api.mall.example/activities/groupLegUp/CreateGroupLegUp", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                // On failure, the server message is shown and the list screen is opened.
                showToast(msg);
                startActivity(NewListActivity.class);
            }

            @Override
            public void onSuccess(String json) {
                showToast("发起成功");
                try {
                    // Reads data.id from the response and passes it as the "batch" extra; if the
                    // field is missing, a JSONException is printed and no screen opens after the
                    // toast.
                    JSONObject jsonObject = new JSONObject(json);
                    String batchId = jsonObject.getJSONObject("data").getString("id");
                    Intent intent = new Intent(NewGoodsDetailActivity.this, NewPtDetailActivity.class);
                    intent.putExtra("batch", batchId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * View fields bound once in initView.
     */
    protected Banner banner;
    protected TextView tvNum, tvPrice1, tvDetail, tvTags, tvTeamNum, tvTitle;
    protected LinearLayout llTag, llAddress, llDetail, llInfo;
    protected CustomScrollView scrollView;
    protected RadioGroup llTab;
    protected ImageView btnBacks, btnShare;
    protected TextView btnCustomer;
    protected RoundTextView btnPt, btnBuy;
    protected LinearLayout llChecks, llTeam;

    /**
     * Binds the page views and registers this activity as the click listener of the tappable rows
     * and buttons, so onClick dispatches them by id.
     */
    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        llTag = (LinearLayout) findViewById(R.id.ll_tag);
        llTag.setOnClickListener(this);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);
        llDetail.setOnClickListener(this);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        llTab = (RadioGroup) findViewById(R.id.ll_tab);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnPt = findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llChecks = findViewById(R.id.ll_checks);
        tvTags = findViewById(R.id.tv_tags);
        tvTeamNum = findViewById(R.id.tv_team_num);
        llTeam = findViewById(R.id.ll_team);
        llTeam.setOnClickListener(this);
        tagJf = findViewById(R.id.tag_jf);
    }

    @Override
    public void goCustomer() {
        Intent intent = new Intent(this, Live800ChattingActivity.class);
        intent.putExtra("h5_nav_hidden", true);
        intent.putExtra("url", "http://multinew.dev.live800.com/live800/chatClient/chatbox.jsp?companyID=10000&configID=3362&navHidden=1" + "&navHidden=1");
        startActivity(intent);
    }

    /**
     * Fetches the goods record by the "goodsId" extra; on error it shows the message and closes
     * the activity, since the page cannot render without the record.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(params, "https://api.mall.example/user/optGoods/queryGoodsDetailedData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
                finish();
            }

            @Override
            public void onSuccess(String json) {
                // onSuccess assumes data is present and has at least one SKU; on the first load
                // spec1 is 0, so the first SKU drives the labels below.
                NewGoodsDetailBean bean = new Gson().fromJson(json, NewGoodsDetailBean.class);
                goodsDetail = bean.getData();
                skuData = goodsDetail.getGoodsSkuList();
                btnPt.setText(ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1") ? "一键拼团" : "一键分享");

                // The team size is always read from the first SKU, whatever spec1 is.
                tvTeamNum.setText(goodsDetail.getGoodsSkuList().get(0).getGroupSecondNum() + "人团");

                llTeam.setVisibility(ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1") ? View.VISIBLE : View.GONE);
                tvNum.setText(goodsDetail.getSales() + "人已付款");
                tvTitle.setText(goodsDetail.getName());
                tvPrice1.setText(skuData.get(spec1).getPrice());
                RichText.from(goodsDetail.getDetails()).into(tvDetail);
                // The banner auto-loops with a circle indicator over an adapter built from the
                // goods image list.
                banner
                        .isAutoLoop(true)
                        .setIndicator(new CircleIndicator(NewGoodsDetailActivity.this));
                banner.setAdapter(getBannerAdapter(goodsDetail.getGoodsImgList()));
                // Seeds quantity "1" and the selected-SKU fields, so the snapshots are filled
                // before the sheet is ever opened.
                initSku("1");
            }
        });
    }

    /**
     * Re-derives every selection-dependent field and label from skuData[spec1] and returns early
     * when skuData is null or empty. For example, with spec1 = 2 and buyNum "3", goodsSkuId
     * becomes the third SKU's id and buyNum becomes "3".
     */
    private void initSku(String buyNum) {
        if (ObjectUtils.isEmpty(skuData)) {
            return;
        }
        // The points tag shows only when the integrate value is positive: 0 hides it, and 50 shows
        // "+50积分".
        tagJf.setText("+" + skuData.get(spec1).getGoodsCashIntegrate() + "积分");
        tagJf.setVisibility(skuData.get(spec1).getGoodsCashIntegrate() > 0 ? View.VISIBLE : View.GONE);
        // btnPt2 and tvPrice10 are assigned together in the first showTag call, so a non-null
        // btnPt2 means tvPrice10 is also set.
        if (btnPt2 != null) {
            btnPt2.setVisibility(ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1") ? View.VISIBLE : View.GONE);
            tvPrice10.setVisibility(skuData.get(spec1).getGoodsCashIntegrate() > 0 ? View.VISIBLE : View.GONE);
            tvPrice10.setText("+" + skuData.get(spec1).getGoodsCashIntegrate() + "积分");
        }

        goodsSku = skuData.get(spec1).getModel();
        goodsSkuId = skuData.get(spec1).getId();
        this.buyNum = buyNum;
        goodsPrice = skuData.get(spec1).getPrice();
        tvPrice1.setText(goodsPrice);
        tvTags.setText(goodsSku);
        btnPt.setText(ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1") ? "一键拼团" : "一键分享");
    }

    /**
     * Builds the SKU sheet on the first call; every call then re-syncs the selection, prices and
     * buttons with spec1.
     */
    private void showTag() {
        if (show1 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.check_new_tag, null);
            title = view.findViewById(R.id.tv_title);
            tag = view.findViewById(R.id.tv_tag);
            price0 = view.findViewById(R.id.tv_buy_price0);
            // Strikes through the market price so it reads as the original price next to the sale
            // price.
            price0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            price1 = view.findViewById(R.id.tv_buy_price);
            tvPrice10 = view.findViewById(R.id.tv_buy_price10);
            final TagFlowLayout flowLayout1 = view.findViewById(R.id.fl_desc1);
            ImageView iv_tag_image = view.findViewById(R.id.iv_tag_image);
            // Glide is bound to the application context, using the inherited request options.
            Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into(iv_tag_image);
            RoundTextView et_num = view.findViewById(R.id.et_num);
            // Increment has no upper bound; decrement stops at 1, so the quantity never drops
            // below 1.
            view.findViewById(R.id.btn_add).setOnClickListener(v -> {
                et_num.setText(String.valueOf(Integer.parseInt(et_num.getText().toString()) + 1));
            });
            view.findViewById(R.id.btn_sub).setOnClickListener(v -> {
                int integer = Integer.parseInt(et_num.getText().toString());
                if (integer > 1) {
                    et_num.setText(String.valueOf(integer - 1));
                }
            });

            // Renders each SKU as an item_flow1 text view showing its model string.
            tagAdapter1 = new TagAdapter<NewGoodsDetailBean.DataBean.GoodsSkuListBean>(skuData) {
                @Override
                public View getView(FlowLayout parent, int position, NewGoodsDetailBean.DataBean.GoodsSkuListBean t) {
                    TextView tv = (TextView) LayoutInflater.from(NewGoodsDetailActivity.this).inflate(R.layout.item_flow1, flowLayout1, false);
                    tv.setText(t.getModel());
                    return tv;
                }
            };
            // Preselects the current SKU so the sheet opens with it highlighted.
            int[] ints = new int[]{spec1};
            tagAdapter1.setSelectedList(ints);

            // Takes the first index of the selected set. If the set is empty because the tag was
            // deselected, next() throws and the catch falls back to the first SKU and reselects
            // it.
            flowLayout1.setOnSelectListener(selectPosSet -> {
                try {
                    spec1 = (int) selectPosSet.iterator().next();
                    tag.setText("规格参数：" + skuData.get(spec1).getModel());
                    price0.setText(skuData.get(spec1).getMarketPrice());
                    price1.setText(skuData.get(spec1).getPrice());
                    // Passes the current quantity text, so the snapshot fields and the page's
                    // price and label follow the new SKU.
                    initSku(et_num.getText().toString());

                    goodsPrice = skuData.get(spec1).getPrice();
                    tvPrice1.setText(goodsPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = 0;
                    tagAdapter1.setSelectedList(new int[]{0});
                }

            });
            // The adapter is attached after the listener and the initial selection are set up.
            flowLayout1.setAdapter(tagAdapter1);
            view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                show1.dismiss();

            });
            // Kept in fields so later showTag calls and initSku can update them.
            btnBuys = view.findViewById(R.id.btn_buy2);
            btnPt2 = view.findViewById(R.id.btn_pt2);
            // Re-runs initSku with the current quantity so the order gets the latest selection,
            // then launches confirmation with buyType "buy"; the sheet is dismissed in either
            // case.
            btnBuys.setOnClickListener(v -> {
                if (spec1 < 0) {
                    showToast("请选择sku");
                    return;
                }
                initSku(et_num.getText().toString());
                if (!ObjectUtils.isEmpty(goodsSkuId)) {
                    Intent intent = new Intent(NewGoodsDetailActivity.this, NewConfirmOrderActivity.class);
                    intent.putExtra("goodsImg", goodsDetail.getHeadImg());
                    intent.putExtra("goodsName", goodsDetail.getName());
                    intent.putExtra("goodsId", goodsDetail.getId());
                    intent.putExtra("goodsSku", goodsSku);
                    intent.putExtra("goodsSkuId", goodsSkuId);
                    intent.putExtra("buyNum", buyNum);
                    intent.putExtra("integrate", skuData.get(spec1).getGoodsCashIntegrate());
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("buyType", "buy");
                    startActivity(intent);
                } else {
                    showToast("请先选择规格");
                }
                show1.dismiss();
            });
            // Requires a SKU id, refreshes the snapshot, then starts a group for a group-buy SKU
            // or opens the share chooser otherwise.
            btnPt2.setOnClickListener(v -> {
                if (ObjectUtils.isEmpty(goodsSkuId)){
                    showToast("请选择sku");
                    return;
                }
                initSku(et_num.getText().toString());
                if (ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1")) {
                    takePt();
                } else {
                    showCheck();
                }
                show1.dismiss();
            });
            // Shows the sheet as a full-width bottom dialog with a transparent background and the
            // slide animation.
            show1 = DialogUIUtils.showCustomAlert(NewGoodsDetailActivity.this, view, Gravity.BOTTOM).show();
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            show1.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            // Reused dialogs keep their previous quantity text; the steps below refresh everything
            // else.
            show1.show();
        }

        // Clamps spec1 so the lookups below never use a negative index.
        if (spec1 < 0) {
            spec1 = 0;
        }
        // Re-syncs the selected tag, model, market and sale prices, title, button text, group
        // button visibility and the page price with spec1.
        int[] ints = new int[]{spec1};
        tagAdapter1.setSelectedList(ints);
        tag.setText("规格参数：" + skuData.get(spec1).getModel());
        price0.setText(skuData.get(spec1).getMarketPrice());
        price1.setText(skuData.get(spec1).getPrice());
        title.setText(goodsDetail.getName());

        btnBuys.setText("购买");
        btnPt2.setVisibility(ObjectUtils.equals(skuData.get(spec1).getIsHyzl(), "1") ? View.VISIBLE : View.GONE);
        goodsPrice = skuData.get(spec1).getPrice();
        tvPrice1.setText(goodsPrice);
    }


    /**
     * Inflates a new info sheet on each call; the brand shows "无" when empty, and both buttons
     * only dismiss it.
     */
    private void showInfo() {
        View view = LayoutInflater.from(this).inflate(R.layout.info_layout, null);
        ((TextView) view.findViewById(R.id.tv_brand)).setText(TextUtils.isEmpty(goodsDetail.getBrand()) ? "无" : goodsDetail.getBrand());
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        infoDialog = DialogUIUtils.showCustomAlert(NewGoodsDetailActivity.this, view, Gravity.BOTTOM).show();
        infoDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        infoDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * A confirm popup with the group-buy rule text from resources and only a confirm button.
     */
    private void showRule() {
        new XPopup.Builder(this)
                .asConfirm("拼团规则", getString(R.string.ptn),
                        null, "确认",
                        null,
                        null, true)
                .show();
    }

    /**
     * Builds the poster dialog from shareData; it returns early while one is already showing, so
     * repeated taps do not stack dialogs.
     */
    private void showShares() {

        if (pdDialog != null && pdDialog.isShowing()) {

            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tv_goods_name = view.findViewById(R.id.tv_goods_name);
        TextView tv_goods_price = view.findViewById(R.id.tv_goods_price);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        ((TextView) view.findViewById(R.id.tv_name)).setText(shareData.getNickName());
        CircleImageView iv_head = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(shareData.getHeadImg()).apply(options).into(iv_head);
        tv_phone.setText(shareData.getPhone());
        tv_goods_name.setText(shareData.getName());
        tv_goods_price.setText("¥" + shareData.getPrice());
        ImageView iv_image = view.findViewById(R.id.iv_image);
        ImageView iv_code = view.findViewById(R.id.iv_code);
        RoundLinearLayout share_view = view.findViewById(R.id.share_view);
        RelativeLayout image_bac = view.findViewById(R.id.image_bac);
        // The frame and the image get the same computed height, so the image fills its frame.
        image_bac.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        iv_image.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        Glide.with(MyApp.getApplication()).load(shareData.getShareImg()).apply(options).into(iv_image);
        Glide.with(MyApp.getApplication()).load(shareData.getQrimg()).apply(options).into(iv_code);
        // The poster is rendered to a bitmap at tap time, so it holds whatever Glide has loaded by
        // then; the share result goes to listener.
        view.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(share_view), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(share_view), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        // Saves the rendered poster; an IOException is only printed with no toast, and the dialog
        // closes either way.
        view.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(share_view), NewGoodsDetailActivity.this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();

        });
        pdDialog = DialogUIUtils.showCustomAlert(NewGoodsDetailActivity.this, view, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams attributes = pdDialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Reuses cached share data when present; otherwise it fetches it behind a progress dialog that
     * both callbacks close.
     */
    private void getShareData() {
        if (!ObjectUtil.isEmpty(shareData)) {
            showShares();
            return;
        }
        showProgressDialog();
        Map<String, String> prams = new HashMap<>();
        prams.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(prams, "https://api.mall.example/user/optGoods/queryShareImg", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                closeProgressDialog();
                GoodsShareInfo goodsShareInfo = new Gson().fromJson(json, GoodsShareInfo.class);
                // Caching here lets later poster requests skip the network.
                shareData = goodsShareInfo.getData();
                showShares();
            }
        });
    }

    private void shareMiniApp() {
        // Shares a mini-program page whose path carries the goods id and the sharer's stored
        // userId, with the head image as the thumbnail and no result listener.
        shareMini(goodsDetail.getName(),
                "/pages/subpackages/mall01/pages/details/details?gid=" + goodsDetail.getId() + "&sharerId=" + SharedUtils.getData(this, "userId"),
                "YOUR_MINI_PROGRAM_ID",
                goodsDetail.getHeadImg(),
                SHARE_MEDIA.WEIXIN, null
        );
    }

    private void showCheck() {
        // Offers two choices: index 0 shares the mini-program link, and any other index goes to
        // the poster flow.
        new XPopup.Builder(this)
                .asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 0) {
                                    shareMiniApp();
                                } else {
                                    getShareData();
                                }
                            }
                        })
                .show();

    }

    /**
     * Result listener for poster shares; it logs each phase and shows a toast for success, failure
     * or cancel.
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
