/*
 * Shows one goods item identified by the "goodsId" intent extra. Three independent POST requests
 * fill it: getData fills the header (price, title, banner image), getDetail fills the rich-text
 * details, and getSku fetches the SKU list on demand for a picker dialog. The review list is
 * filled locally, not from a response. A scroll listener fades the tab bar and checks the tab for
 * the section in view, and tapping a tab scrolls to that section. The SKU dialog shares state
 * through fields: skuVOList from getSku, spec1 as the selected index into it, and the dialog views
 * that upDialog refreshes after each cart request succeeds.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.JpGoodsDetailBean;
import com.fennonia.lubeier.bean.JpSkuBean;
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

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the selected SKU in skuVOList; -1 means no tag is selected, and every dialog button
     * handler and upDialog then do nothing.
     */
    int spec1 = 0;
    protected LinearLayout llPj;
    protected TextView tvTag;
    protected TextView tvSc;
    protected ImageView ivSc;
    protected TextView tvPrice2;
    protected TextView tvPrice1;
    protected RoundTextView btnSeeAll;
    protected RoundTextView btnInv;
    protected TextView btnCustomer;
    protected TextView btnShoppingCart;
    protected TextView btnAddCart;
    protected RadioButton btnDetail;
    protected RadioButton btnPj;
    protected RadioButton btnGoods;
    protected RadioGroup llTab;
    protected CustomScrollView scrollView;
    protected LinearLayout btnCheckTag;
    protected TextView tvTitle;
    protected RoundTextView tvNum;
    protected Banner banner;
    protected RecyclerView pjList;
    protected TextView tvDetail;
    /**
     * Scroll offsets set in initView: s_y is the distance over which the tab bar alpha grows, and
     * pj and detail are the offsets where the review and detail tabs take over.
     */
    int s_y, pj, detail;
    /**
     * Header data from getData; stays null until that request succeeds, and showTag returns
     * without opening until then.
     */
    JpGoodsDetailBean.DataBean goodsDetail;
    protected ImageView btnBacks;
    RBaseAdapter<String> adapter;//评论列表
    /**
     * Placeholder rows for the review list; the row content is chosen by position in convert, not
     * taken from these entries.
     */
    List<String> dataList;
    /**
     * Image sources handed to the banner adapter.
     */
    List<Object> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_goods_detail);

        // Views must be bound first, because the request callbacks started next write into them.
        initView();
        getData();
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_inv:
                break;
            case R.id.btn_see_all:
                break;
            case R.id.btn_goods:
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.btn_pj:
                // Scrolls one pixel past pj so the listener's dy > pj test checks the review tab
                // rather than the goods tab; the detail case works the same way.
                scrollView.smoothScrollTo(0, pj + 1);
                break;
            case R.id.btn_detail:
                scrollView.smoothScrollTo(0, detail + 1);
                break;
            case R.id.btn_backs:
                finish();
                break;
            // Both buttons open the SKU picker, fetching the SKU list anew each time.
            case R.id.btn_check_tag:
                getSku();
                break;
            case R.id.btn_add_cart:
                getSku();
                break;
            case R.id.btn_customer:
                goCustomer();
                break;
            case R.id.btn_shopping_cart:
                // Hands tags=cart back to the caller as an OK result and closes this screen.
                Intent intent = new Intent();
                intent.putExtra("tags", "cart");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void initView() {
        // Thresholds for the scroll listener, converted by dip2px from 236, 329 and 622.
        s_y = NumberProgressBar.dip2px(GoodsDetailActivity.this, 236);
        pj = NumberProgressBar.dip2px(GoodsDetailActivity.this, 329);
        detail = NumberProgressBar.dip2px(GoodsDetailActivity.this, 622);

        banner = findViewById(R.id.banner);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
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
        // Nested scrolling is off so the list moves with the outer CustomScrollView instead of
        // scrolling on its own.
        pjList.setNestedScrollingEnabled(false);

        btnGoods = findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        btnPj = findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        btnDetail = findViewById(R.id.btn_detail);
        btnDetail.setOnClickListener(this);
        llTab = findViewById(R.id.ll_tab);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int dx, int dy, int oldDx, int oldDy) {
                // Alpha grows linearly with the offset: at dy equal to half of s_y it is 0.5, and
                // at dy equal to s_y it is 1.
                setAlphaAllView(llTab, dy / (float) s_y);

                // Ranges: above pj and up to detail checks the review tab, above detail the detail
                // tab, anything up to pj the goods tab; for example dy = pj checks goods, and dy =
                // pj + 1 checks reviews.
                if (detail >= dy && dy > pj) {
                    btnPj.setChecked(true);
                } else if (dy > detail) {
                    btnDetail.setChecked(true);
                } else {
                    btnGoods.setChecked(true);
                }
            }
        });
        btnAddCart = findViewById(R.id.btn_add_cart);
        btnAddCart.setOnClickListener(this);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnShoppingCart = findViewById(R.id.btn_shopping_cart);
        btnShoppingCart.setOnClickListener(this);

        tvNum = findViewById(R.id.tv_num);
        tvDetail = findViewById(R.id.tv_detail);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));

        new InternetRequestUtils(GoodsDetailActivity.this).post(params, "https://www.api.shop.example/user/fine/queryFineGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // An empty or missing data object ends the screen with a message before any view
                // is filled.
                JpGoodsDetailBean jpGoodsDetailBean = new Gson().fromJson(result, JpGoodsDetailBean.class);
                goodsDetail = jpGoodsDetailBean.getData();
                if (ObjectUtils.isEmpty(goodsDetail)) {
                    showToast("该商品不存在");
                    finish();
                    return;
                }
                // tvPrice1 shows the raw price; tvPrice2 shows the same price with a ¥ prefix, or
                // nothing when the price is empty.
                tvPrice1.setText(goodsDetail.getPrice());
                tvPrice2.setText(TextUtils.isEmpty(goodsDetail.getPrice()) ? "" : "¥" + goodsDetail.getPrice());
                tvTitle.setText(goodsDetail.getName());

                // The banner gets a single image, the head image.
                paths = new ArrayList<>();
                paths.add(goodsDetail.getHeadImg());
                dataList = new ArrayList<>();
                // One empty entry, so the review list shows exactly one row and only the
                // position-0 branch of convert is displayed.
                for (int i = 0; i < 1; i++) {
                    dataList.add("");
                }

                //设置banner样式
                banner.isAutoLoop(true)
                        .setIndicator(new CircleIndicator(GoodsDetailActivity.this))
                        .setAdapter(new MyBannerAdapter(paths, GoodsDetailActivity.this));

                adapter = new RBaseAdapter<String>(R.layout.item_pj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        // Every field here is fixed text or a bundled image chosen by layout
                        // position, not review data from a response.
                        Glide.with(MyApp.getApplication()).load(holder.getLayoutPosition() == 0 ? R.mipmap.wxhy : R.mipmap.pj5).apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                        holder.setText(R.id.tv_nickname, holder.getLayoutPosition() == 0 ? "林晓" : "周南");
                        holder.setText(R.id.tv_time, holder.getLayoutPosition() == 0 ? "2021-03-10" : "2021-03-03");
                        holder.setText(R.id.tv_content, holder.getLayoutPosition() == 0 ? "非常喜欢这款米其林轮胎205/55R16 91V 韧悦，真的很安静，刹车也很灵。开起来比我原车的轮胎强了好几个档次，真的太舒服了。一分钱一分货，米其林的轮胎真不是吹牛的。" : "给一个四星好评吧！还有一星是位置太远了，一点也不好找，这一星没了！师傅的技术还是不错的，下次还要再来！");
                        holder.setText(R.id.tv_tag, holder.getLayoutPosition() == 0 ? "205/55R16 91V 韧悦" : "空气滤芯空滤C35154");
                    }
                };
                pjList.setAdapter(adapter);
            }
        });
    }

    /**
     * Builds and shows the SKU picker from skuVOList, which getSku has already found non-empty.
     */
    private void showTag() {
        if (goodsDetail == null) {
            return;
        }
        // Each opening starts on the first SKU; spec_datas holds one model label per SKU in list
        // order, so a tag's position is also its SKU index.
        spec1 = 0;
        spec_datas = new ArrayList<>();
        for (int i = 0; i < skuVOList.size(); i++) {
            spec_datas.add(skuVOList.get(i).getModel());
        }

        // The dialog views go into fields so upDialog can refresh them later from request
        // callbacks.
        View view = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.tag_layout, null);

        TagFlowLayout flowLayout1 = view.findViewById(R.id.fl_desc1);
        Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into((ImageView) view.findViewById(R.id.iv_goods));
        tvPrice10 = view.findViewById(R.id.tv_buy_price);
        btnAdd = view.findViewById(R.id.btn_add_Cart);
        llNum = view.findViewById(R.id.ll_num);
        tvNum10 = view.findViewById(R.id.et_num);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addCart adds one unit to the SKU selected at the time of the click.
                if (spec1 < 0) {
                    return;
                }
                addCart(skuVOList.get(spec1));
            }
        });
        view.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spec1 < 0) {
                    return;
                }
                // Decrements only above 1, so this button never takes the count to 0. The text
                // first shows the current count, and upDialog replaces it once editCart succeeds.
                if (skuVOList.get(spec1).getNum() > 1) {
                    editCart(skuVOList.get(spec1).getShoppingId(), skuVOList.get(spec1).getNum() - 1, skuVOList);
                }
                tvNum10.setText(String.valueOf(skuVOList.get(spec1).getNum()));
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spec1 < 0) {
                    return;
                }
                addCart(skuVOList.get(spec1));
            }

        });

        tagAdapter1 = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.item_flow, flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };

        // Preselects the first tag to match spec1 = 0.
        tagAdapter1.setSelectedList(spec1);
        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // When the user deselects the only selected tag the set is empty and next()
                // throws, so spec1 becomes -1 and the buttons stop acting; the dialog keeps
                // showing the last SKU's values.
                try {
                    Integer integer = selectPosSet.iterator().next();//拿到第一个值，即点击的item的位置
                    spec1 = integer;
                    upDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = -1;
                }

            }
        });
        flowLayout1.setAdapter(tagAdapter1);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show1.dismiss();
            }
        });

        // Centered dialog on a transparent window background, 250 wide after dip2px; the final
        // upDialog fills price and count for the preselected SKU.
        show1 = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        show1.getWindow().setWindowAnimations(R.style.AnimCenter);
        show1.getWindow().getAttributes().width = NumberProgressBar.dip2px(this, 250);
        show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        upDialog();
    }

    Dialog show1;
    private TagAdapter<String> tagAdapter1;
    List<String> spec_datas;
    RoundTextView btnAdd;//添加购物车按钮
    RoundLinearLayout llNum;//数量
    TextView tvPrice10;
    RoundTextView tvNum10;

    /**
     * Refreshes the open dialog for the selected SKU: a count of 0 shows the add button and hides
     * the quantity row, and any other count does the reverse. For example, after the first
     * successful addCart the count goes from 0 to 1, and the quantity row appears showing 1.
     */
    private void upDialog() {
        if(spec1 >= 0 && !ObjectUtils.isEmpty(skuVOList)){
            tvPrice10.setText("¥" + skuVOList.get(spec1).getPrice());
            tvNum10.setText(String.valueOf(skuVOList.get(spec1).getNum()));
            llNum.setVisibility(skuVOList.get(spec1).getNum() == 0 ? View.GONE : View.VISIBLE);
            btnAdd.setVisibility(skuVOList.get(spec1).getNum() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * SKU list from the latest getSku response; each fetch replaces it, so counts updated locally
     * are discarded along with the old list.
     */
    List<JpSkuBean.DataBean> skuVOList;

    /**
     * The edit callback writes num into the SKU that was selected when the request was made.
     */
    private void editCart(String id, int num, List<JpSkuBean.DataBean> skuVOList) {
        // The parameter list shadows the field, and spec1 is read here as the request starts.
        final JpSkuBean.DataBean sku = skuVOList.get(spec1);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("num", num);

        new InternetRequestUtils(GoodsDetailActivity.this).postJson(params, "https://www.api.shop.example/user/shopping/editGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // The local count changes only after the server accepts the edit; on error it
                // stays as it was.
                sku.setNum(num);
                upDialog();
            }
        });
    }

    /**
     * Fetches the SKU list for the current goodsId and opens the picker; an empty or missing list
     * shows a message and opens nothing.
     */
    private void getSku() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));

        new InternetRequestUtils(GoodsDetailActivity.this).post(params, "https://www.api.shop.example/user/fine/queryFineSkuList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                JpSkuBean jpGoodsDetailBean = new Gson().fromJson(result, JpSkuBean.class);
                skuVOList = jpGoodsDetailBean.getData();
                if (ObjectUtils.isEmpty(skuVOList)) {
                    showToast("商品不存在");
                    return;
                }

                showTag();
            }
        });
    }

    /**
     * Posts a one-unit add for the given SKU, with fixed delivery method, market id and num values
     * sent as strings.
     */
    private void addCart(final JpSkuBean.DataBean skuData) {
        Map<String, Object> params = new HashMap<>();
        params.put("deliveriesMethod", "1");
        params.put("goodsId", getIntent().getStringExtra("goodsId"));
        params.put("marketId", "902");
        params.put("num", "1");
        params.put("skuId", skuData.getId());

        new InternetRequestUtils(GoodsDetailActivity.this).postJson(params, "https://www.api.shop.example/user/shopping/addGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // Only a successful add raises the local count, by one, matching the num of 1
                // sent.
                skuData.setNum(skuData.getNum() + 1);
                upDialog();
            }
        });
    }

    /**
     * Loads the rich-text description into tvDetail, independently of getData.
     */
    private void getDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));

        new InternetRequestUtils(GoodsDetailActivity.this).post(params, "https://www.api.shop.example/user/goods/selectGoodsDetails", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // A missing data object or details key, or malformed JSON, throws
                    // JSONException, which is logged and leaves tvDetail unchanged.
                    String content = data.getJSONObject("data").getString("details");
                    RichText.from(content).into(tvDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
