/*
 * Shows a group-buy product page and leads the user into placing a group order. The header fields
 * come from a JSON group offer passed in the launching intent. Three requests then run in a chain:
 * product data fills the banner and review list, a hit is recorded, and rich-text details are
 * loaded. A separately fetched list of service options, cached after the first load, backs a
 * bottom dialog that is built once and reused. In that dialog the user picks a service and, when a
 * real service is chosen, a store through CheckStoreActivity; confirm() then validates the choice
 * and opens ConfirmOrderActivity.
 */
package com.fennonia.lubeier.activity.group;

import android.app.Activity;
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
import com.fennonia.lubeier.bean.PtGoodsBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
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

/**
 * The scroll listener fades the tab bar in and checks the tab for the section under the top edge,
 * using offsets measured on the first scroll.
 */
public class PtGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected ImageView btnBacks;
    protected RoundTextView btnInv, btnSeeAll;
    protected TextView tvPrice2,tvPrice1,tvTitle,tvTag,tvSc;
    protected ImageView ivSc;
    protected LinearLayout btnCheckTag,llPj,llInfo;
    protected RecyclerView pjList;
    protected RadioGroup llTab;
    protected RadioButton btnGoods, btnPj, btnDetail;
    protected CustomScrollView scrollView;
    protected TextView tvDetail;
    protected  TextView btnBuy2,tvOncePrice1;
    protected TextView tvOnceNum;
    protected TextView tvOncePrice;
    protected TextView tvSecondNum;
    protected ImageView btnShare;
    protected TextView btnCustomer;

    /**
     * s_y is the scroll distance over which the tab bar goes from clear to opaque, and pj and
     * detail are the offsets where the reviews and detail sections begin; all three stay 0 until
     * getH runs. spec2 is the index of the chosen service in spec_datas1, starting at 0 so the
     * first option is preselected, and set to -1 when nothing is selected.
     */
    int s_y = 0, pj = 0, detail = 0,spec1=0,spec2=0;

    /**
     * Filled only from the CheckStoreActivity result; an empty shopId means no store has been
     * picked yet, which confirm() checks.
     */
    String shopId="",name="",img="",address="",shopCity="",distance="",organizerId="";//选择的 店铺信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pt_goods);
        setNoTitle();
        RichText.initCacheDir(this);
        initView();
        // getData starts the chain of product data, hit record and rich-text details; each request
        // runs only after the previous one succeeds.
        getData();
        // Prefetches the service options without opening the dialog, so a later tap can show it
        // with no network wait.
        getSku(false);
    }

    @Override
    public void onClick(View view) {
        // Until the selectGoodsData response sets goodsDetail, every click is ignored, including
        // the back button.
        if(goodsDetail==null)return;
        if (view.getId() == R.id.btn_share) {
        } else if (view.getId() == R.id.btn_customer) {
            goCustomer();
        } else if (view.getId() == R.id.btn_inv) {

        } else if (view.getId() == R.id.btn_check_tag) {
            // The tag row and the cart, buy and group buttons all open the same service dialog,
            // loading the options first if they are not cached.
            getSku(true);
        } else if (view.getId() == R.id.btn_see_all) {

        } else if (view.getId() == R.id.btn_goods) {
            scrollView.smoothScrollTo(0, 0);
        } else if (view.getId() == R.id.btn_pj) {
            // The extra pixel lands the view just past the boundary, so the scroll listener's
            // strict test top > pj checks the reviews tab rather than the goods tab.
            scrollView.smoothScrollTo(0, pj + 1);
        } else if (view.getId() == R.id.btn_detail) {
            // Likewise, the +1 satisfies top > detail so the detail tab becomes checked.
            scrollView.smoothScrollTo(0, detail + 1);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_add_cart) {
            getSku(true);
        } else if (view.getId() == R.id.btn_pd) {
            getSku(true);
        } else if (view.getId() == R.id.btn_buy1) {
            getSku(true);
        } else if (view.getId() == R.id.btn_buy2) {
            getSku(true);
        }
    }

    /**
     * Converts dp offsets to pixels and adds measured section heights. At density 2, s_y is 280 px
     * and pj is 488 px plus the info block height. It runs only on the first scroll callback, and
     * the values are not recomputed afterwards.
     */
    private void getH() {
        s_y = NumberProgressBar.dip2px(this, 140);
        pj = NumberProgressBar.dip2px(this, 230 + 14) + llInfo.getHeight();
        detail = NumberProgressBar.dip2px(this, 252) + llInfo.getHeight() + llPj.getHeight();

    }
    
    private void initView() {
        banner = findViewById(R.id.banner);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnInv =  findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        tvTitle = findViewById(R.id.tv_title);
        ivSc = findViewById(R.id.iv_sc);
        tvSc = findViewById(R.id.tv_sc);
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
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                // s_y is still 0 before the first scroll, so the offsets are measured then, when
                // the layout heights are known.
                if (s_y == 0) getH();
                // Example: top 140 with s_y 280 gives alpha 0.5. Past s_y the ratio exceeds 1 and
                // setAlphaAllView clamps it.
                setAlphaAllView(llTab, (float) top / s_y);
                // A top in (pj, detail] checks the reviews tab, a top above detail checks the
                // detail tab, and anything at or below pj checks the goods tab.
                if (detail >= top && top > pj) btnPj.setChecked(true);
                else if (top > detail) btnDetail.setChecked(true);
                else btnGoods.setChecked(true);
            }
        });
        tvDetail = findViewById(R.id.tv_detail);
        btnBuy2 = findViewById(R.id.btn_buy2);
        tvOnceNum = findViewById(R.id.tv_once_num);
        tvOncePrice = findViewById(R.id.tv_once_price);
        tvSecondNum = findViewById(R.id.tv_second_num);
        btnBuy2.setOnClickListener(this);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        tvOncePrice1 = findViewById(R.id.tv_once_price1);
        // Every header field below is read from this intent extra rather than from the server
        // response.
        goodsData=new Gson().fromJson(getIntent().getStringExtra("goodsData"),PtGoodsBean.DataBean.class);
        tvTag.setText(goodsData.getSkuName());
        tvPrice1.setText(goodsData.getSkuPrice());
        tvOnceNum.setText(goodsData.getFirstNum());
        tvOncePrice.setText("¥"+goodsData.getOrganizerPrice());//下面的 团长价
        tvOncePrice1.setText("¥"+goodsData.getOrganizerSecondPrice());//团员价格
        tvSecondNum.setText(goodsData.getSecondNum());
        // This overwrites the sku price set above, so tvPrice1 ends up showing the group price,
        // while the sku price appears struck through in tvPrice2.
        tvPrice1.setText(goodsData.getGroupPrice());
        tvPrice2.setText(TextUtils.isEmpty(goodsData.getSkuPrice())?"":"¥ "+goodsData.getSkuPrice());
        tvTitle.setText(goodsData.getGoodsName());
        // The \r\n splits the button text so the organizer price sits above the label.
        btnBuy2.setText("¥"+goodsData.getOrganizerPrice()+"\r\n一键拼团");
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
    }

    /**
     * Applies alpha to a view, its background and every descendant by recursion. mutate() gives
     * the view its own drawable state, so changing the background alpha does not touch other views
     * that share the drawable. Example: alpha 0.5 sets the background to 127 out of 255.
     */
    public static void setAlphaAllView(View v, float alpha) {
        if (alpha > 1) alpha = 1;
        if (v == null) {
            return;
        }
        if (v.getBackground() != null) {
            v.getBackground().mutate().setAlpha((int) (alpha * 255));
        }
        v.setAlpha(alpha);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAlphaAllView(group.getChildAt(i), alpha);
            }
        }
    }

    RBaseAdapter<String> adapter;

    private void getData() {
        Map<String, String> param=new HashMap<>();
        param.put("goodsId",getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(param, "https://www.api.shop.example/user/goods/selectGoodsData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // goodsDetail becoming non-null here is what lets onClick respond.
                goodsDetail=new Gson().fromJson(data, GoodsDetailBean.class).getData();
                paths=new ArrayList<>();
                for(int i=0;i<goodsDetail.getGoodsImgList().size();i++){
                    paths.add(goodsDetail.getGoodsImgList().get(i).getImgPath());
                }
                // Two empty strings give the review list two rows. convert fills each row by its
                // position from fixed strings, not from the item value.
                dataList=new ArrayList<>();
                for(int i=0;i<2;i++){
                    dataList.add("");
                }
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(PtGoodsDetailActivity.this)).setAdapter(new MyBannerAdapter(paths, PtGoodsDetailActivity.this));
                adapter=new RBaseAdapter<String>(R.layout.item_pj,dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String data) {
                        Glide.with(MyApp.getApplication()).load(holder.getLayoutPosition() == 0 ? R.mipmap.wxhy : R.mipmap.pj5).apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                        holder.setText(R.id.tv_nickname, holder.getLayoutPosition() == 0 ? "张三" : "李四");
                        holder.setText(R.id.tv_time, holder.getLayoutPosition() == 0 ? "2021-03-10" : "2021-03-03");
                        holder.setText(R.id.tv_content, holder.getLayoutPosition() == 0 ? "非常喜欢这款米其林轮胎205/55R16 91V 韧悦，真的很安静，刹车也很灵。开起来比我原车的轮胎强了好几个档次，真的太舒服了。一分钱一分货，米其林的轮胎真不是吹牛的。" : "给一个四星好评吧！还有一星是位置太远了，一点也不好找，这一星没了！师傅的技术还是不错的，下次还要再来！");
                        holder.setText(R.id.tv_tag, holder.getLayoutPosition() == 0 ? "205/55R16 91V 韧悦" : "空气滤芯空滤C35154");
                    }
                };
                pjList.setAdapter(adapter);
                // The hit is recorded only after the product data loads, and addHint then goes on
                // to the details request.
                addHint();
            }
        });
    }

    List<Object> paths;
    List<String> dataList;
    GoodsDetailBean.DataBean goodsDetail;
    List<GoodsSkuBean.DataBean.GoodsServiceVOBean> spec_datas1;
    PtGoodsBean.DataBean goodsData;

    private void getSku(boolean isShow) {
        // Once options are cached no request is made, and the dialog opens whatever isShow is.
        if(!ObjectUtils.isEmpty(spec_datas1)){
            showTag();
            return;
        }
        Map<String, String> param=new HashMap<>();
        param.put("goodsId",getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(param, "https://www.api.shop.example/user/goods/selectGoodsBeforeBuy", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                GoodsSkuBean.DataBean skuData=new Gson().fromJson(data, GoodsSkuBean.class).getData();
                // The list holds the server's service first, when one exists, and always ends with
                // a "no service" entry whose id is empty. So a size of 1 means only the "no
                // service" choice exists, and index 0 is the real service whenever the size is 2.
                spec_datas1=new ArrayList<>();
                if(skuData.getGoodsServiceVO()!=null)
                    spec_datas1.add(skuData.getGoodsServiceVO());
                spec_datas1.add(new GoodsSkuBean.DataBean.GoodsServiceVOBean("","无需服务"));

                // When called from onCreate with isShow false, the options are only cached.
                if(isShow)showTag();
            }
        });
    }

    Dialog show1;
    ImageView ivStore;
    TextView tvStoreName,tvStoreRound,tvStoreAddress,checkMd,skuPrice;
    TextView btnBuy;
    LinearLayout llMd;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean> tagAdapter2;

    //显示底部弹窗规格
    private void showTag() {
        // The dialog and its views are built only once; later calls reshow the same dialog,
        // keeping the selected service and the picked store.
        if(show1==null) {
            View v = LayoutInflater.from(this).inflate(R.layout.check_pt_tag_layout, null);
            ivStore = v.findViewById(R.id.iv_store);
            tvStoreName = v.findViewById(R.id.tv_store_name);
            tvStoreRound = v.findViewById(R.id.tv_store_round);
            tvStoreAddress = v.findViewById(R.id.tv_store_address);
            final TagFlowLayout flowLayout2 = v.findViewById(R.id.fl_desc2);
            skuPrice = v.findViewById(R.id.tv_buy_price);
            skuPrice.setText(goodsData.getGroupPrice());
            ImageView ivGoods = v.findViewById(R.id.iv_tag_image);
            // If the head image fails to load, the error is printed and the dialog is still built.
            try {
                Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into(ivGoods);
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnBuy = v.findViewById(R.id.btn_buy2);
            llMd = v.findViewById(R.id.ll_md);
            checkMd = v.findViewById(R.id.btn_check_md);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm();
                }
            });
            checkMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PtGoodsDetailActivity.this, CheckStoreActivity.class);
                    // Index 0 is sent because the store section is visible only when a real
                    // service exists, and that service sits at index 0.
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = "+spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });
            llMd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PtGoodsDetailActivity.this, CheckStoreActivity.class);
                    intent.putExtra("serviceId", spec_datas1.get(0).getId());
                    Logger.e("serviceId = "+spec_datas1.get(0).getId());
                    startActivityForResult(intent, 111);
                }
            });

            // With only the "no service" entry there is nothing to book at a store, so the store
            // section starts hidden.
            v.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.size()<2?View.GONE:View.VISIBLE);//可能只有 无需服务一个 这种情况就隐藏掉地址了
            tagAdapter2 = new TagAdapter<GoodsSkuBean.DataBean.GoodsServiceVOBean>(spec_datas1) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsServiceVOBean item) {
                    // Inflating against flowLayout2 without attaching gives the tag the right
                    // layout params, and the TagFlowLayout adds it itself.
                    TextView tv = (TextView) LayoutInflater.from(PtGoodsDetailActivity.this).inflate(R.layout.item_flow1, flowLayout2, false);
                    // An empty id marks the "no service" entry, which shows no price; the real
                    // service shows the servicePrice from goodsDetail.
                    if (item.getId().equals(""))
                        tv.setText(item.getName());
                    else tv.setText(item.getName() + " | ¥" + goodsDetail.getServicePrice());
                    return tv;
                }
            };
            flowLayout2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    try {
                        // When the user deselects the only tag, the set is empty and next() throws
                        // NoSuchElementException. The catch then sets spec2 to -1, which confirm
                        // rejects.
                        spec2 = selectPosSet.iterator().next();
                        // Shows the store section only when the selected option is a real service.
                        v.findViewById(R.id.ll_md_p).setVisibility(spec_datas1.get(spec2).getId().equals("") ? View.GONE : View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                        spec2 = -1;
                    }
                }
            });
            // Preselects spec2, which is 0 on first build, so the dialog opens with the first
            // option checked.
            tagAdapter2.setSelectedList(spec2);
            flowLayout2.setAdapter(tagAdapter2);
            v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show1.dismiss();
                }
            });
            show1 = DialogUIUtils.showCustomAlert(this, v, Gravity.BOTTOM).show();
            // The full width and transparent window background let the bottom sheet span the
            // screen with only the layout's own background showing.
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            show1.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }else
        show1.show();
    }

    /**
     * Checks run in order: login, a service selected, then a store, which is required only for a
     * real service. Example: choosing the "no service" entry at index 1 (empty id) passes with an
     * empty shopId.
     */
    private void confirm() {
        if(!MyApp.isLogin(this)){
            startActivity(LoginActivity.class);
            return;
        }
        if (spec2<0) {
            showToast("请选择服务");
            return;
        }
        if (TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(spec_datas1.get(spec2).getId())) {
            showToast("请选择服务门店");
            return;
        }
        if(!MyApp.isLogin(this)){
            startActivity(LoginActivity.class);
            return;
        }
        Intent intent=new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("goodsName",goodsDetail.getName());
        intent.putExtra("goodsImg",goodsDetail.getHeadImg());
        intent.putExtra("goodsId",getIntent().getStringExtra("goodsId"));
        intent.putExtra("goodsSku",goodsData.getSkuName());
        intent.putExtra("goodsSkuId",goodsData.getSkuId());
        // A group order is always for a single unit, and both price extras carry the organizer
        // price.
        intent.putExtra("buyNum","1");
        intent.putExtra("goodsPrice",goodsData.getOrganizerPrice());
        intent.putExtra("skuMoney",goodsData.getOrganizerPrice());
        // The "no service" choice sends a service price of "0" and an empty serviceId.
        intent.putExtra("servicePrice",TextUtils.isEmpty(spec_datas1.get(spec2).getId())? "0" : goodsDetail.getServicePrice());
        intent.putExtra("serviceId",spec_datas1.get(spec2).getId());

        intent.putExtra("shopId",shopId);
        intent.putExtra("shopName",name);

        intent.putExtra("orderType","1");//拼团
        // The group offer's id links the order to this group-buy offer.
        intent.putExtra("groupId",goodsData.getId());
        intent.putExtra("shopCity",shopCity);
        intent.putExtra("shopAddress",address);
        startActivity(intent);
        // The dialog is closed only after the order screen has been launched; if any check fails,
        // it stays open.
        show1.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful store pick (request 111) is handled. The store views already exist
        // because the picker is reachable only from the dialog built in showTag.
        if (resultCode == Activity.RESULT_OK&&requestCode==111){
            shopId=data.getStringExtra("shopId");
            name=data.getStringExtra("name");
            img=data.getStringExtra("img");
            address=data.getStringExtra("address");
            shopCity=data.getStringExtra("shopCity");
            distance=data.getStringExtra("distance");
            tvStoreAddress.setText(address);
            tvStoreName.setText(name);
            tvStoreRound.setText(distance);
            Glide.with(MyApp.getApplication()).load(img).apply(options).into(ivStore);
            // The store card replaces the "choose store" button, and the saved shop fields are
            // what confirm() sends on.
            llMd.setVisibility(View.VISIBLE);
            checkMd.setVisibility(View.GONE);
        }
    }

    /**
     * Records a view hit for this product; on success it moves on to getDetail, so the rich-text
     * details load only if the hit request succeeds.
     */
    private void addHint() {
        Map<String, String> param=new HashMap<>();
        param.put("goodsId",getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(param, "https://www.api.shop.example/user/goods/addHits", new InternetRequestUtils.ApiResule() {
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
     * Fetches the product's HTML description for the detail section, the last step of the chain
     * started in getData.
     */
    private void getDetail() {
        Map<String, String> param=new HashMap<>();
        param.put("goodsId",getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(param, "https://www.api.shop.example/user/goods/selectGoodsDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The HTML string at data.details is rendered by RichText, whose cache
                    // directory onCreate set up; a JSON parse error is printed and the detail text
                    // stays empty.
                    RichText.from(jsonObject.getJSONObject("data").getString("details")).into(tvDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
