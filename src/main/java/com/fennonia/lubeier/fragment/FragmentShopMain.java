/*
 * Builds a shop home screen whose content comes from three POST requests started in onCreateView;
 * each request's callback fills its own part of the screen. One banner request fills the
 * auto-looping carousel, and a second banner request fills the single image ivGg. The category
 * request stores its list in cateData. That list then fills three shortcut buttons, a four-column
 * icon grid and a vertical list of category rows, each row holding a horizontal goods list. Goods
 * clicks open GoodsDetailActivity. Icon clicks write the static ShopHomeActivity.cateId and switch
 * the host's fragment, so this fragment must be hosted by ShopHomeActivity.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.GoodsDetailActivity;
import com.fennonia.lubeier.activity.JfStoreActivity;
import com.fennonia.lubeier.activity.ShopHomeActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.JpMainBean;
import com.fennonia.lubeier.constant.MyApp;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentShopMain extends BaseFragment implements View.OnClickListener {


    protected ImageView   btnBacks;
    protected Banner            banner;
    protected LinearLayout      llTop;
    protected LinearLayout btnJf;
    protected LinearLayout btnJs;
    protected LinearLayout btnSg;
    protected LinearLayout btnTc;
    protected ImageView         ivGg;
    protected RecyclerView      cateList;
    protected View         rootView;
    protected ImageView         ivBtn1;
    protected TextView          tvBtn1;
    protected ImageView         ivBtn2;
    protected TextView          tvBtn2;
    protected ImageView         ivBtn3;
    protected TextView          tvBtn3;
    protected RecyclerView      moduleList;
    /**
     * Category list from the category request, null until its success callback runs; getIconData
     * and the goods click handlers read from it.
     */
    List<JpMainBean.DataBean> cateData;
    RBaseAdapter<JpMainBean.DataBean> goodsAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_main, null);
        // Runs before any request is sent, because every callback writes into the views that
        // initView looks up.
        initView(view);
        // The three requests are independent, so their callbacks may arrive in any order; none of
        // them reads another's result.
        getMain1Data();
        getBannerData2();
        getData();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the host activity and the points button opens JfStoreActivity.
        if (view.getId() == R.id.btn_backs) {
            getActivity().finish();
        } else if (view.getId() == R.id.btn_jf) {
            this.startActivity(JfStoreActivity.class);
        } else if (view.getId() == R.id.btn_js || view.getId() == R.id.btn_sg || view.getId() == R.id.btn_tc) {

        }
    }


    private void initView(View view) {
        btnBacks = (ImageView) view.findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        banner = (Banner) view.findViewById(R.id.banner);
        llTop =  view.findViewById(R.id.ll_top);
        btnJf = (LinearLayout) view.findViewById(R.id.btn_jf);
        btnJf.setOnClickListener(this);
        btnJs = (LinearLayout) view.findViewById(R.id.btn_js);
        btnJs.setOnClickListener(this);
        btnSg = (LinearLayout) view.findViewById(R.id.btn_sg);
        btnSg.setOnClickListener(this);
        btnTc = (LinearLayout) view.findViewById(R.id.btn_tc);
        btnTc.setOnClickListener(this);
        ivGg = (ImageView) view.findViewById(R.id.iv_gg);
        ivGg.setOnClickListener(this);
        cateList = (RecyclerView) view.findViewById(R.id.cate_list);
        // A one-column grid lays the category rows out as a vertical list; with nested scrolling
        // off, the list does not take nested scroll gestures for itself.
        cateList.setLayoutManager(new GridLayoutManager(this.getActivity(), 1));
        cateList.setNestedScrollingEnabled(false);
        ivBtn1 = (ImageView) view.findViewById(R.id.iv_btn1);
        tvBtn1 = (TextView) view.findViewById(R.id.tv_btn1);
        ivBtn2 = (ImageView) view.findViewById(R.id.iv_btn2);
        tvBtn2 = (TextView) view.findViewById(R.id.tv_btn2);
        ivBtn3 = (ImageView) view.findViewById(R.id.iv_btn3);
        tvBtn3 = (TextView) view.findViewById(R.id.tv_btn3);
        // llTop is made as tall as the screen minus the pixel value dip2px returns for 92. For
        // example, a 1920-pixel screen and a return value of 276 give a height of 1644.
        DisplayMetrics metrics = getResources().getDisplayMetrics();//获取屏幕信息。
        int screenHeight = metrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = llTop.getLayoutParams();
        layoutParams.height = screenHeight - NumberProgressBar.dip2px(getActivity(), 92);
        llTop.setLayoutParams(layoutParams);
        moduleList = (RecyclerView) view.findViewById(R.id.module_list);
        // Four columns hold the icon grid, whose first cell is the fixed entry added in
        // getIconData.
        moduleList.setLayoutManager(new GridLayoutManager(this.getActivity(), 4));

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        // Sends no parameters; the whole category list with its goods comes back in one response.
        internetRequestUtils.post(params, "https://api.shop.example/user/fine/queryFineHomePage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                JpMainBean jpMainBean = new Gson().fromJson(s, JpMainBean.class);
                // cateData must be assigned before getIconData runs, because getIconData copies it
                // into the icon list.
                cateData = jpMainBean.getData();
                getIconData();
                // Each shortcut button shows one of the first three categories, and it is made
                // visible only when that category exists. With two categories, for example, btnTc
                // keeps its visibility from the layout.
                if (cateData.size() > 0) {
                    tvBtn1.setText(cateData.get(0).getName());
                    Glide.with(MyApp.getApplication()).load(
                            cateData.get(0).getImg()).apply(options).into(ivBtn1);
                    btnJs.setVisibility(View.VISIBLE);
                }
                if (cateData.size() > 1) {
                    tvBtn2.setText(cateData.get(1).getName());
                    Glide.with(MyApp.getApplication()).load(
                            cateData.get(1).getImg()).apply(options).into(ivBtn2);
                    btnSg.setVisibility(View.VISIBLE);
                }
                if (cateData.size() > 2) {
                    tvBtn3.setText(cateData.get(2).getName());
                    Glide.with(MyApp.getApplication()).load(
                            cateData.get(2).getImg()).apply(options).into(ivBtn3);
                    btnTc.setVisibility(View.VISIBLE);
                }
                // Each time a category row is bound, a new horizontal adapter is built over that
                // category's goods list.
                goodsAdapter = new RBaseAdapter<JpMainBean.DataBean>(R.layout.item_cate_goods1, cateData) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, JpMainBean.DataBean item) {
                        helper.setText(R.id.tv_title, item.getName());
                        RecyclerView recyclerView = helper.getView(R.id.goods_lists);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        RBaseAdapter<JpMainBean.DataBean.FineGoodsListBean> goodsBaseAdapter1 =
                                new RBaseAdapter<JpMainBean.DataBean.FineGoodsListBean>(R.layout.mian_goods, item.getFineGoodsList()) {
                                    @Override
                                    protected void convert(@NonNull BaseViewHolder helper1, JpMainBean.DataBean.FineGoodsListBean item1) {
                                        Glide.with(MyApp.getApplication()).load(item1.getHeadImg()).apply(options).into((ImageView) helper1.getView(R.id.iv_goods));
                                        helper1.setText(R.id.tv_title, item1.getName());
                                        // The price is shown with a currency sign put in front of
                                        // it, in whatever form getPrice returns it.
                                        helper1.setText(R.id.tv_price1, "¥" + item1.getPrice());
                                    }
                                };
                        goodsBaseAdapter1.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                                // The goods id is looked up by the clicked position in the same
                                // list that backs this row's adapter, so position and item match.
                                intent.putExtra("goodsId", item.getFineGoodsList().get(position).getId());
                                startActivityForResult(intent, 154);
                            }
                        });
                        recyclerView.setAdapter(goodsBaseAdapter1);

                    }
                };
                // The footer view comes after the last category row.
                goodsAdapter.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.cate_foot, null));
                cateList.setAdapter(goodsAdapter);
            }
        });


    }

    /**
     * Icon list: a placeholder at index 0, then every category shifted up by one.
     */
    List<JpMainBean.DataBean> cateIcon;

    RBaseAdapter<JpMainBean.DataBean> moduleAdapter;

    /**
     * Builds the icon grid from cateData. Categories A and B give the list [placeholder, A, B], so
     * grid position 2 maps to B.
     */
    private void getIconData() {
        cateIcon = new ArrayList<>();
        cateIcon.add(new JpMainBean.DataBean());
        cateIcon.addAll(cateData);
        moduleAdapter = new RBaseAdapter<JpMainBean.DataBean>(R.layout.item_module_jf, cateIcon) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, JpMainBean.DataBean item) {
                // Position 0 shows a fixed label and a local mipmap image in place of the
                // placeholder bean's fields. The casts to Object give both branches of the
                // conditional one type for Glide's load.
                helper.setText(R.id.tv_icon, helper.getLayoutPosition() == 0 ? "积分福利" : item.getName());
                Glide.with(MyApp.getApplication()).load(helper.getLayoutPosition() == 0 ? (Object) R.mipmap.shop_jf : (Object) item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_icon));
            }
        };
        moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The fixed first cell only shows a toast and does not navigate.
                if (position == 0) {
                    showToast("正在开发中...");
                } else {
                    ShopHomeActivity shopHomeActivity = (ShopHomeActivity) getActivity();
                    // Because of the placeholder at index 0, the clicked position indexes cateIcon
                    // directly and not cateData. The id is written to the static field before
                    // showFragment("cate") is called.
                    ShopHomeActivity.cateId = cateIcon.get(position).getId();
                    shopHomeActivity.showFragment("cate");
                }
            }
        });
        moduleList.setAdapter(moduleAdapter);

    }

    List<Object> paths;

    /**
     * Fills the carousel from the banner endpoint, using location 311.
     */
    private void getMain1Data() {
        Map<String, String> params = new HashMap<>();
        params.put("location", "311");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(params, "https://api.shop.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                List<BannerBean.DataBean> dataBeans = bannerBean.getData();
                // The banner is hidden when the list is empty or missing, and nothing more is set
                // up for it.
                banner.setVisibility(ObjectUtils.isEmpty(dataBeans) ? View.GONE : View.VISIBLE);
                if (ObjectUtils.isEmpty(dataBeans)) {
                    return;
                }
                // paths holds the items in the same order as dataBeans, so the position the banner
                // reports on a click indexes dataBeans as well.
                paths = new ArrayList<>();
                for (int i = 0; i < dataBeans.size(); i++) {
                    paths.add(dataBeans.get(i).getImgUrl());
                }
                // Auto-looping with a circle indicator, and MyBannerAdapter draws the image URLs
                // gathered above.
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(getActivity()))
                        .setAdapter(new MyBannerAdapter(paths, getActivity()));
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // dataBeans is captured from the enclosing callback, so clicks always use
                        // the list from this response.
                        MyUtil.jump(getActivity(), dataBeans.get(position));
                    }
                });
            }
        });

    }

    /**
     * Shows the first result for location 321 in the single image ivGg, or hides ivGg when the
     * list is empty or missing; any other items are ignored.
     */
    private void getBannerData2() {
        Map<String, String> params = new HashMap<>();
        params.put("location", "321");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(params, "https://api.shop.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                BannerBean bannerBean = new Gson().fromJson(s, BannerBean.class);
                List<BannerBean.DataBean> data = bannerBean.getData();
                if (!ObjectUtils.isEmpty(data)) {
                    ivGg.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.getApplication()).load(data.get(0).getImgUrl()).apply(options).into(ivGg);
                } else {
                    ivGg.setVisibility(View.GONE);
                }
            }
        });


    }


}
