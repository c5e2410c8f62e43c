/*
 * Builds the app's home screen: initView binds the views and click handlers, then a 2-second
 * CountDownTimer calls initData. initData starts seven independent requests, and their success
 * callbacks parse each reply with Gson into banners, adapters, tiles or the car card;
 * pull-to-refresh runs initData again. The error callbacks of six requests, and the success
 * callbacks of the icon, goods and store requests, call finishRefresh, so the spinner stops at the
 * first of these to return. State is shared through MyApp.myCarInfo, which getDefaultCar or the
 * garage screen fills and setCarInfo shows, and through activitys, which the location-131 reply
 * fills and jumpActivity reads. Results from the garage, city and scan screens come back through
 * onActivityResult under request codes 108, 101 and 999. A shop's navigation button runs
 * chooseCoupon, then navigation.
 */
package com.fennonia.lubeier.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.CityListActivity;
import com.fennonia.lubeier.activity.WHShopDetailActivity;
import com.fennonia.lubeier.activity.car.MyGarageActivity;
import com.fennonia.lubeier.activity.group.PtShopActivity;
import com.fennonia.lubeier.activity.gsl.GslListActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.newmall.NewMallActivity;
import com.fennonia.lubeier.activity.pjshop.PjHomeActivity;
import com.fennonia.lubeier.activity.store.SearchActivity;
import com.fennonia.lubeier.activity.store.StoreDetailAllActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.bean.ModuleIconBean;
import com.fennonia.lubeier.bean.MyCarBean;
import com.fennonia.lubeier.bean.StoreListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * The fragment is its own View.OnClickListener, so every button registered in initView ends up in
 * onClick, which tells them apart by view id.
 */
public class FragmentMain extends BaseFragment implements View.OnClickListener {



    /**
     * Shows the city saved under the SharedUtils key "citys". It is set once in initView and again
     * when CityListActivity returns with code 101.
     */
    public TextView btnCity;
    protected TextView btnQh;
    protected LinearLayout llCart;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView tvCarContent;
    /**
     * storeList uses a one-column grid, goodsList a two-column vertical staggered grid, and
     * moduleList a four-column grid, all set in initView.
     */
    protected RecyclerView storeList,goodsList,moduleList;

    protected SmartRefreshLayout refreshLayout;
    /**
     * All three adapters are built anew inside each successful reply, not updated in place, so
     * every refresh swaps in a fresh adapter.
     */
    RBaseAdapter<GoodsListBean.DataBean> adapter;
    RBaseAdapter<ModuleIconBean.DataBean> moduleAdapter;
    RBaseAdapter<StoreListBean.DataBean> storeAdapter;
    /**
     * Each list is replaced by its request's reply. The click handlers index into these fields by
     * position, which keeps them matched to the adapter built from the same reply.
     */
    List<GoodsListBean.DataBean> dataList;
    List<StoreListBean.DataBean> storeData;
    List<ModuleIconBean.DataBean> moduleData;
    /**
     * Null until the location-131 reply arrives. jumpActivity depends on that null check.
     */
    List<BannerBean.DataBean> activitys;
    /**
     * Image URL lists for banner (location 111), banner1 (location 121) and the three activity
     * tiles (location 131), in that order.
     */
    List<Object> paths,paths1,paths3;
    protected Banner banner,banner1;
    protected TextView btnAddCar;
    protected RoundRelativeLayout btnMain1,btnMain2,btnMain3;
    /**
     * Holds the three activity tiles. getMain3Data hides it whenever fewer than three entries come
     * back.
     */
    protected RoundLinearLayout main1;
    protected ImageView ivMainGg;
    protected ImageView ivMain1;
    /**
     * ivMainPrice1 and ivMainPrice0 show tile 1's newPrice and oldPrice. ivMainPrice2/20 and
     * ivMainPrice3/30 do the same for tiles 2 and 3.
     */
    protected TextView ivMainPrice1;
    protected TextView ivMainPrice0;
    protected ImageView ivMain2;
    protected TextView ivMainPrice2;
    protected ImageView ivMain3;
    protected TextView ivMainPrice3;
    protected RoundTextView tag1;
    protected RoundTextView tag2;
    protected RoundTextView tag3;
    protected TextView ivMainPrice20;
    protected TextView ivMainPrice30;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's own layout_* attributes are not resolved against a
        // container. The fragment manager attaches the returned view afterwards.
        View view = inflater.inflate(R.layout.fragment_main, null);


        initView(view);
        // onTick is empty, so the timer only adds a 2000 ms delay before initData runs on the main
        // thread. By then initView has bound every view that the callbacks write to.
        new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                initData();
            }
        }.start();

        return view;
    }

    private void initData()

    {
        // Called by the startup timer and by pull-to-refresh. Each call fires all seven requests
        // again, in no guaranteed completion order, because the callbacks arrive asynchronously.
        getMain1Data();
        getMain2Data();
        getMain3Data();
        getGoodsData();
        getIconData();
        getDefaultCar();
        getStore();

    }

    protected View rootView;
    protected RoundTextView btnSearch;

    protected ImageView btnMsg;

    @Override
    public void onClick(View view) {

        // Tap on btn_msg, btn_main_4 or iv_main_gg: they match a branch, but nothing happens.
        if (view.getId() == R.id.btn_search) {
            startActivity(SearchActivity.class);
        } else if (view.getId() == R.id.btn_msg) {
        } else if (view.getId() == R.id.btn_qh) {
            // Both car buttons open the garage with SELECTED_CAR, so onActivityResult re-reads
            // MyApp.myCarInfo when the garage returns RESULT_OK.
            Intent intent = new Intent(getActivity(), MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, SELECTED_CAR);
        } else if (view.getId() == R.id.btn_add_car) {
            Intent intent = new Intent(getActivity(), MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, SELECTED_CAR);
        } else if (view.getId() == R.id.btn_main_1) {
            jumpActivity(0);
        } else if (view.getId() == R.id.btn_main_2) {
            jumpActivity(1);
        } else if (view.getId() == R.id.btn_main_3) {
            jumpActivity(2);
        } else if (view.getId() == R.id.btn_main_4) {

        } else if (view.getId() == R.id.iv_main_gg) {
        } else if (view.getId() == R.id.btn_city) {
            // The literal 101 must match the city case in onActivityResult, which reloads the
            // saved city name.
            startActivityForResult(new Intent(getActivity(), CityListActivity.class), 101);
        }
    }

    /**
     * Index i is 0, 1 or 2, matching btn_main_1 to btn_main_3. It reads activitys, which
     * getMain3Data fills. Until that data arrives, activitys is null and a tap does nothing. Jump types
     * 14, 15 and 16 all show the same toast, and any other type does nothing.
     */
    private void jumpActivity(int i)
    {
        if(activitys == null){
            return;
        }
        if(activitys.get(i).getJumpType().equals("14")){
            showToast("正在开发中...");
        }else if(activitys.get(i).getJumpType().equals("15")){
            showToast("正在开发中...");
        }else if(activitys.get(i).getJumpType().equals("16")){
            showToast("正在开发中...");
        }
    }

    /**
     * Shared by scanCode and the REQUEST_CODE_SCAN case in onActivityResult.
     */
    final int REQUEST_CODE_SCAN = 999;

    /**
     * Opens the scanner screen. Its result comes back in onActivityResult under the extra
     * "codedContent".
     */
    public void scanCode() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Explains why the camera is needed. The positive button calls request.proceed() to continue
     * the pending permission request, and the negative button calls request.cancel().
     */
    void showRationaleForCamera(final PermissionRequest request) {

        new AlertDialog.Builder(getActivity())
                .setMessage("扫码需要相机权限")
                .setPositiveButton("立即获取", (dialog, button) -> request.proceed())
                .setNegativeButton("取消", (dialog, button) -> request.cancel())
                .show();
    }

    void showNeverAskForCamera() {
    }

    void showDeniedForCamera() {
    }

    /**
     * A final int with a constant initializer, so it counts as a compile-time constant and can
     * serve as a switch case label in onActivityResult.
     */
    final int SELECTED_CAR =108;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results, with this fragment, to FragmentMainPermissionsDispatcher.
        FragmentMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for all three request codes, so the car card,
        // city and scan handling run only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case SELECTED_CAR:
                // The garage screen sets the shared MyApp.myCarInfo, and setCarInfo redraws the
                // card from it.
                setCarInfo();
                break;
            case REQUEST_CODE_SCAN:
                if (data != null) {
                    String path = data.getStringExtra("codedContent");

                    // Logs the text after the first '?' with every "code=" removed. For example,
                    // "a?code=ABC" becomes "code=ABC", then "ABC". With no '?', indexOf gives -1
                    // and substring(0) keeps the whole string.
                    Logger.e("扫描结果为：" + path.substring(path.indexOf("?") + 1).replaceAll("code=",""));
                }
                break;
            case 101:// 城市选择
                // CityListActivity saves its choice under "citys", so the button is refreshed from
                // storage, not from the returned intent.
                btnCity.setText( SharedUtils.getData(getActivity(),"citys"));
                break;
                
        }
    }

    private void initView(View view)

    {

        btnCity = (TextView) view.findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        btnSearch = (RoundTextView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnMsg = (ImageView) view.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        ivCarLogo = (ImageView) view.findViewById(R.id.iv_car_logo);
        tvCarTitle = (TextView) view.findViewById(R.id.tv_car_title);
        tvCarContent = (TextView) view.findViewById(R.id.tv_car_content);
        btnQh = (TextView) view.findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = (LinearLayout) view.findViewById(R.id.ll_cart);
        btnAddCar = (TextView) view.findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        banner = (Banner) view.findViewById(R.id.banner);
        ivMainGg = (ImageView) view.findViewById(R.id.iv_main_gg);
        ivMainGg.setOnClickListener(this);
        ivMain1 = (ImageView) view.findViewById(R.id.iv_main1);
        ivMainPrice1 = (TextView) view.findViewById(R.id.iv_main_price_1);
        ivMainPrice0 = (TextView) view.findViewById(R.id.iv_main_price_0);
        ivMain2 = (ImageView) view.findViewById(R.id.iv_main2);
        ivMainPrice2 = (TextView) view.findViewById(R.id.iv_main_price_2);
        ivMainPrice20 = (TextView) view.findViewById(R.id.iv_main_price_20);
        ivMain3 = (ImageView) view.findViewById(R.id.iv_main3);
        ivMainPrice3 = (TextView) view.findViewById(R.id.iv_main_price_3);
        ivMainPrice30 = (TextView) view.findViewById(R.id.iv_main_price_30);
        goodsList = (RecyclerView) view.findViewById(R.id.goods_list);
        // Two staggered columns stacked vertically. With nested scrolling off, the list does not
        // run its own nested scroll with the parent.
        StaggeredGridLayoutManager layoutManager =new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsList.setNestedScrollingEnabled(false);
        moduleList = (RecyclerView) view.findViewById(R.id.module_list);
        moduleList.setLayoutManager(new GridLayoutManager(getActivity(),4));
        banner1 = (Banner) view.findViewById(R.id.banner1);
        storeList = (RecyclerView) view.findViewById(R.id.store_list);
        storeList.setLayoutManager(new GridLayoutManager(getActivity(),1));
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more is turned off, so only a pull-down gesture triggers initData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // Shows a cached car at once. Otherwise the card waits for onResume, getDefaultCar or the
        // garage result.
        if (MyApp.myCarInfo != null) {
            setCarInfo();
        }
        btnCity.setText( SharedUtils.getData(getActivity(),"citys"));

        // Banner heights are set in code before any image loads. The two MyUtil.getHeight calls
        // differ only in the last argument, 125 versus 90.
        int height = MyUtil.getHeight(getActivity(), 32, 343, 125);
        banner.getLayoutParams().height = height;
        int height1 = MyUtil.getHeight(getActivity(), 32, 343, 90);
        banner1.getLayoutParams().height = height1;

        // These tile views are bound here, before the 2-second timer lets getMain3Data write to
        // them.
        main1 = (RoundLinearLayout) view.findViewById(R.id.main_1);
        tag1 = (RoundTextView) view.findViewById(R.id.tag1);
        tag2 = (RoundTextView) view.findViewById(R.id.tag2);
        tag3 = (RoundTextView) view.findViewById(R.id.tag3);
        btnMain1 = (RoundRelativeLayout) view.findViewById(R.id.btn_main_1);
        btnMain1.setOnClickListener(this);
        btnMain2 = (RoundRelativeLayout) view.findViewById(R.id.btn_main_2);
        btnMain2.setOnClickListener(this);
        btnMain3 = (RoundRelativeLayout) view.findViewById(R.id.btn_main_3);
        btnMain3.setOnClickListener(this);
    }



    private void getIconData()
    {




        Map<String, String> params = new HashMap<String, String>();
        // Location "1" asks the banner service for the module icon grid, not a banner.
        params.put("location", "1");
        new InternetRequestUtils(getActivity()).post(params, "https://api.carmall.example/user/mall/banner/selectModule", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                // The only place in this class that sets refreshLayout to VISIBLE, and it happens
                // only after a successful icon reply.
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
                ModuleIconBean menu = new Gson().fromJson(data, ModuleIconBean.class);
                moduleData = menu.getData();
                moduleAdapter = new RBaseAdapter<ModuleIconBean.DataBean>(R.layout.item_module_icon, moduleData) {
                    @Override
                    protected void convert(BaseViewHolder helper, final ModuleIconBean.DataBean item) {
                        helper.setText(R.id.tv_icon,item.getTitle());
                        // Loads through the application context, so the request follows the
                        // application's lifecycle rather than this fragment's.
                        Glide.with(MyApp.getApplication()).load(item.getImgUrl()).apply(options).into((ImageView) helper.getView(R.id.iv_icon));
                    }
                };
                // Jump type "6" opens PjHomeActivity, "7" NewMallActivity, "8"
                // WHShopDetailActivity and "15" PtShopActivity. "10" opens GslListActivity when
                // logged in, otherwise LoginActivity. Any other type shows a toast. Unlike
                // jumpActivity, type "15" here opens a screen.
                moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if(moduleData.get(position).getJumpType().equals("6")){
                            startActivity(PjHomeActivity.class);
                        }else if(moduleData.get(position).getJumpType().equals("7")){
                            startActivity(NewMallActivity.class);
                        }
                        else if(moduleData.get(position).getJumpType().equals("8")){
                            startActivity(WHShopDetailActivity.class);
                        } else if(moduleData.get(position).getJumpType().equals("15")){
                            Intent intent=new Intent(getActivity(), PtShopActivity.class);
                            startActivity(intent);
                        }else if(moduleData.get(position).getJumpType().equals("10")){
                            if(MyApp.isLogin(getActivity())){
                                Intent intent = new Intent(getActivity(), GslListActivity.class);
                                startActivity(intent);
                            }else {
                                startActivity(LoginActivity.class);
                            }
                        }
                        else {
                            showToast("正在开发中");
                        }
                    }
                });
                moduleList.setAdapter(moduleAdapter);

            }
        });

    }

    private void getGoodsData()
    {
        Map<String, Object> params = new HashMap<String, Object>();

        // Requests the first page of 30 items. Both values are strings, and the request body is
        // sent as JSON through postJson.
        params.put("page", "1");
        params.put("count", "30");
        new InternetRequestUtils(getActivity()).postJson(params, "https://api.carmall.example/user/goods/guessUserLike" , new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {

                refreshLayout.finishRefresh();
                GoodsListBean menu = new Gson().fromJson(data, GoodsListBean.class);
                dataList = menu.getData();

                adapter = new RBaseAdapter<GoodsListBean.DataBean>(R.layout.item_main_goods, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_title,item.getName());
                        // The item at layout position 0 hides its prices and title, so it shows
                        // only its image. The click handler below also ignores position 0.
                        helper.setGone(R.id.tv_price1,helper.getLayoutPosition()==0);
                        helper.setGone(R.id.tv_price2,helper.getLayoutPosition()==0);
                        helper.setGone(R.id.tv_title,helper.getLayoutPosition()==0);
                        helper.setText(R.id.tv_price1,"¥ "+item.getPrice());
                        // An empty market price leaves the field blank. Otherwise the text is "¥ "
                        // plus the price, so "99" becomes "¥ 99".
                        helper.setText(R.id.tv_price2,TextUtils.isEmpty(item.getMarketPrice())?"":"¥ "+item.getMarketPrice());
                        // setGone(id, true) hides the view, so tag_gg is hidden on every item.
                        helper.setGone(R.id.tag_gg,true);
                        TextView priceNew=helper.getView(R.id.tv_price2);
                        // setFlags replaces the paint's flag set with strike-through, drawing the
                        // market price crossed out.
                        priceNew.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
                    }
                };
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    if (position==0){
                        return;
                    }
                    Intent intent=new Intent(getActivity(), NewGoodsDetailActivity.class);
                    // The goods id comes from dataList at the tapped position, which is the list
                    // this adapter was built from.
                    intent.putExtra("goodsId", dataList.get(position).getId());
                    startActivity(intent);
                });
                goodsList.setAdapter(adapter);
            }
        });
    }

    private void getMain1Data()
    {
        Map<String , String> params=new HashMap<>();
        // Location "111" selects the main banner. getMain2Data and getMain3Data use "121" and
        // "131" on the same endpoint.
        params.put("location","111");
        new InternetRequestUtils(getActivity()).post(params,"https://api.carmall.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                BannerBean bean = new Gson().fromJson(data, BannerBean.class);
                List<BannerBean.DataBean> dataBeans=bean.getData();
                // The URL list is rebuilt on each reply, in the same order as dataBeans, so banner
                // index i maps to dataBeans.get(i).
                paths = new ArrayList<>();
                for(int i = 0;i< dataBeans.size();i++){
                    paths.add(dataBeans.get(i).getImgUrl());
                }
                banner.isAutoLoop( true )
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setAdapter(new MyBannerAdapter(paths,getActivity()));
                // Clicking page i passes the bean at the same index to MyUtil.jump, which handles
                // the navigation.
                banner.setOnBannerListener((o, i) -> {
                    MyUtil.jump(getActivity(),dataBeans.get(i));
                });
            }
        });
    }

    private void getMain2Data()
    {
        Map<String , String> params=new HashMap<>();
        params.put("location","121");
        new InternetRequestUtils(getActivity()).post(params,"https://api.carmall.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                BannerBean bean = new Gson().fromJson(data, BannerBean.class);
                List<BannerBean.DataBean> dataBeans=bean.getData();
                // An empty or missing list hides the secondary banner. A null list stops here
                // before the loop below.
                banner1.setVisibility(ObjectUtils.isEmpty(dataBeans)?View.GONE:View.VISIBLE);
                if (dataBeans == null) {
                    return;
                }

                paths1 = new ArrayList<>();
                for(int i = 0;i< dataBeans.size();i++){
                    paths1.add(dataBeans.get(i).getImgUrl());
                }
                // Configured the same way as the main banner, but only after the null check above.
                banner1.isAutoLoop( true )
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setAdapter(new MyBannerAdapter(paths1,getActivity()));
                banner1.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object o, int i) {
                        MyUtil.jump(getActivity(),dataBeans.get(i));
                    }
                });
            }
        });
    }

    private void getMain3Data()
    {
        Map<String , String> params=new HashMap<>();
        // Location "131" supplies the three activity tiles and the entries that jumpActivity
        // reads.
        params.put("location","131");
        new InternetRequestUtils(getActivity()).post(params,"https://api.carmall.example/user/mall/banner/selectBanner", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                BannerBean bean = new Gson().fromJson(data, BannerBean.class);
                activitys= bean.getData();
                // Fewer than three entries hides the whole tile block. Inside the else branch,
                // paths3 therefore has at least three URLs, so all three tiles below are filled.
                if(ObjectUtils.isEmpty(activitys) || activitys.size()<3){
                    main1.setVisibility(View.GONE);
                }else{
                    main1.setVisibility(View.VISIBLE);
                    paths3 = new ArrayList<>();
                    for(int i = 0;i< activitys.size();i++){
                        paths3.add(activitys.get(i).getImgUrl());
                    }
                    if(paths3!=null && paths3.size()>0){
                        Glide.with(MyApp.getApplication()).load(paths3.get(0)).apply(options).into(ivMain1);
                        // bannerParams holds a JSON string parsed with fastjson. For
                        // {"newPrice":"59","oldPrice":"99"}, the tile shows "¥59" and "¥99".
                        JSONObject jsonObject= JSON.parseObject(activitys.get(0).getBannerParams());
                        ivMainPrice1.setText("¥"+jsonObject.getString("newPrice"));
                        ivMainPrice0.setText("¥"+jsonObject.getString("oldPrice"));
                        String type=activitys.get(0).getJumpType();
                        // Jump type "14", "15" or "16" each picks its own tag label, and any other
                        // type leaves the tag empty. Tiles 2 and 3 repeat this with their own
                        // entries.
                        tag1.setText(type.equals("14")?"限时秒杀":
                                (type.equals("15")?"拼团购":
                                        (type.equals("16")?"砍价":"")));
                    }
                    if(paths3!=null && paths3.size()>1){
                        Glide.with(MyApp.getApplication()).load(paths3.get(1)).apply(options).into(ivMain2);
                         JSONObject jsonObject= JSON.parseObject(activitys.get(1).getBannerParams());
                        ivMainPrice2.setText("¥"+jsonObject.getString("newPrice"));
                        ivMainPrice20.setText("¥"+jsonObject.getString("oldPrice"));
                        String type=activitys.get(1).getJumpType();
                        tag2.setText(type.equals("14")?"限时秒杀":
                                (type.equals("15")?"拼团购":
                                        (type.equals("16")?"砍价":"")));

                    }
                    if(paths3!=null && paths3.size()>2){
                        Glide.with(MyApp.getApplication()).load(paths3.get(2)).apply(options).into(ivMain3);
                        JSONObject jsonObject= JSON.parseObject(activitys.get(2).getBannerParams());
                        ivMainPrice3.setText("¥"+jsonObject.getString("newPrice"));
                        ivMainPrice30.setText("¥"+jsonObject.getString("oldPrice"));
                        String type=activitys.get(2).getJumpType();
                        tag3.setText(type.equals("14")?"限时秒杀":
                                (type.equals("15")?"拼团购":
                                        (type.equals("16")?"砍价":"")));
                    }
                }
            }
        });
    }

    private void getStore()
    {
        Map<String, String> params = new HashMap<String, String>();
        // The coordinates come from the SharedUtils keys "lat" and "lng". The "lng" value is sent
        // as the "lon" parameter.
        params.put("lat", SharedUtils.getData(getActivity(),"lat"));
        params.put("lon", SharedUtils.getData(getActivity(),"lng"));
        new InternetRequestUtils(getActivity()).post(params, "https://api.carmall.example/user/shop/queryRecommendShop" , new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                refreshLayout.finishRefresh();
                StoreListBean menu = new Gson().fromJson(data, StoreListBean.class);
                storeData = menu.getData();
                storeAdapter = new RBaseAdapter<StoreListBean.DataBean>(R.layout.item_store, storeData) {
                    @Override
                    protected void convert(BaseViewHolder helper, final StoreListBean.DataBean item) {
                        // setGone(id, false) makes item_title visible on each store row.
                        helper.setGone(R.id.item_title,false);

                        // Without shopPageVO, the image, name, hours, address and distance are not
                        // set for that row.
                        if (item.getShopPageVO()!=null){
                            Glide.with(MyApp.getApplication()).load(item.getShopPageVO().getFirstImg()).apply(options).into((ImageView) helper.getView(R.id.iv_store));
                            helper.setText(R.id.tv_store_name, item.getShopPageVO().getName());
                            // Hours appear as opening time, a hyphen, then closing time, for
                            // example "08:00-18:00".
                            helper.setText(R.id.tv_store_time, item.getShopPageVO().getOpeningTime()+"-"+item.getShopPageVO().getEndingTime());
                            helper.setText(R.id.tv_store_address, item.getShopPageVO().getAddressFullName());
                            helper.setText(R.id.tv_store_round,item.getShopPageVO().getDistance());
                        }
                        RecyclerView tagList = helper.getView(R.id.tag_list);
                        // Each bind creates a new horizontal layout manager and, when goods types
                        // exist, a new tag adapter listing their names in order.
                        tagList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
                        List<String> list=new ArrayList<>();
                        if (null!=item.getGoodsTypeVOList()){
                            for (int i = 0; i < item.getGoodsTypeVOList().size(); i++) {
                                list.add(item.getGoodsTypeVOList().get(i).getName());
                            }
                            RBaseAdapter<String> tagAdapter=new RBaseAdapter<String>(R.layout.item_tag,list) {
                                @Override
                                protected void convert(BaseViewHolder helper, String item) {
                                    helper.setText(R.id.tv_tag,item);
                                }
                            };
                            tagList.setAdapter(tagAdapter);

                        }

                        helper.getView(R.id.btn_daohang).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The navigation button sends this row's shopPageVO to
                                // chooseCoupon, which offers the installed map apps.
                                chooseCoupon(item.getShopPageVO());
                            }
                        });
                    }
                };
                storeAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                        // A shop with no shopPageVO opens nothing when tapped.
                        if (storeData.get(position).getShopPageVO() == null) {
                            return;
                        }
                        Intent intent=new Intent(getActivity(), StoreDetailAllActivity.class);
                        intent.putExtra("shopId", storeData.get(position).getShopPageVO().getId());
                        intent.putExtra("distance", storeData.get(position).getShopPageVO().getDistance());
                        startActivity(intent);

                    }
                });
                storeList.setAdapter(storeAdapter);
            }
        });
    }

    /**
     * Set by onPause and read by onResume, so the default car is re-fetched only when the fragment
     * comes back after a pause.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the car card on every resume, to pick up a MyApp.myCarInfo that another screen
        // may have changed.
        setCarInfo();
        if (isPlayResume) {
            if (isHidden()) {
                // While hidden, the flag stays true, so a later resume that is not hidden still
                // re-fetches the default car.
                return;
            }
            isPlayResume = false;
            getDefaultCar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    /**
     * Requests only when no car is cached and the user is logged in, with an empty parameter map.
     * Every entry whose isDefault is "1" is stored and drawn in turn, so with two such entries the
     * later one is left in MyApp.myCarInfo.
     */
    private void getDefaultCar() {
        if (MyApp.myCarInfo == null) {
            if (MyApp.isLogin(getActivity())) {
                HashMap<String, String> params = new HashMap<String, String>();

                new InternetRequestUtils(getActivity()).post(params, "https://api.carmall.example/user/car/queryCarById", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        MyCarBean myCarBean = gson.fromJson(data, MyCarBean.class);
                        List<MyCarBean.DataBean> myCarInfo = myCarBean.getData();
                        if (myCarInfo != null) {


                            for (int i = 0; i < myCarInfo.size(); i++) {

                                if (myCarInfo.get(i).getIsDefault().equals("1")) {
                                    MyApp.myCarInfo = myCarInfo.get(i);
                                    setCarInfo();
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * With no cached car, the card is hidden. Otherwise the title reads subBrand, a hyphen, then
     * series: subBrand "A" and series "B" give "A-B".
     */
    private void setCarInfo() {
        if (MyApp.myCarInfo == null) {

            llCart.setVisibility(View.GONE);
        } else {
            llCart.setVisibility(View.VISIBLE);
            tvCarContent.setText(MyApp.myCarInfo.getModel());
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks isHidden(), so the card is redrawn only when the fragment becomes hidden, not
        // when it is shown again.
        if (isHidden()) {
            setCarInfo();

        }
    }

    /**
     * Kept as a field so the popup's onSelect can map the chosen position back to the app label
     * that navigation compares against.
     */
    List<String> strings;
    private void chooseCoupon(final StoreListBean.DataBean.ShopPageVOBean dataBean)

    {
        strings=new ArrayList<>();

        try{

            // The three package checks run in a fixed order, which sets the menu order. The
            // position reported by the popup indexes this same list.
            if(AppUtil.isInstallApp(getActivity(), "com.baidu.BaiduMap")){
                strings.add("百度地图");
            }
            if(AppUtil.isInstallApp(getActivity(), "com.autonavi.minimap")){
                strings.add("高德地图");
            }
            if(AppUtil.isInstallApp(getActivity(), "com.tencent.map")){
                strings.add("腾讯地图");
            }
            // With none of the three packages installed, a toast is shown and no menu opens.
            if(strings.size()<1){
                showToast("您的手机当前没有安装导航软件");
                return;
            }

            // The array has exactly the list's size, so toArray fills it and returns that same
            // array.
            String[] items = new String[strings.size()];

            String[] items2 = strings.toArray(items);

            // Opens a bottom list of the installed map app labels. The chosen label and the shop
            // are passed to navigation.
            new XPopup.Builder(getActivity())
                    .asBottomList("请选择导航方式", items2,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    navigation(strings.get(position),dataBean);
                                }
                            })
                    .show();

        }catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * integer holds the app label chosen in chooseCoupon. It must exactly equal one of the three
     * strings added there, or the method returns without starting anything.
     */
    private void navigation(String integer,StoreListBean.DataBean.ShopPageVOBean dataBean) {
        double endLatLng=Double.parseDouble(dataBean.getLat());
        double endLotLng=Double.parseDouble(dataBean.getLon());
        double latitude = Double.parseDouble(dataBean.getLat());//目的地纬度
        double longitude = Double.parseDouble(dataBean.getLon());//目的地经度
        String name = dataBean.getName();

        try {
            Intent intent = null;
            if(integer.equals("百度地图")){
                // Intent.getIntent parses an intent: URI with the shop's latitude, longitude and
                // name as the destination. A malformed URI ends in the URISyntaxException catch
                // below.
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        + latitude + "," + longitude
                        + "|name:" + name +         // 终点
                        "&mode=driving&region=-&src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            }else if(integer.equals("高德地图")){

                // Builds a VIEW intent on the androidamap route URI, with an empty start point and
                // the shop's coordinates and name as the destination.
                intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?sourceApplication=appName"
                        + "&slat=&slon=&sname=" + "我的位置"
                        + "&dlat=" + latitude
                        + "&dlon=" + longitude
                        + "&dname=" + name
                        + "&dev=" + 0
                        + "&t=" + 0));
            }else if(integer.equals("腾讯地图")){
                // Builds a VIEW intent on the qqmap driving route URI, with the shop's name and
                // coordinates as the destination.
                intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("qqmap://map/routeplan?type=drive" + "&from="
                        + "&fromcoord=&to=" + name + "&tocoord="
                        + latitude + "," + longitude + "&coord_type=1&policy=0&referer=appName"));
            }else {
                return;
            }
            // Starts the map app chosen in the popup, with the intent built for it above.
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

}
