/*
 * Shows one store's details, fetched with the "shopId" intent extra. The page has banner images,
 * name, address, a horizontal row of service tags, a review list, a rich-text description, and a
 * navigation button that offers the map apps installed on the device. getData() stores the
 * response in dataBean and fills the views in its success callback; navigation() later reads the
 * store's coordinates and name from that same dataBean. The confirm button finishes with RESULT_OK
 * so the calling screen's onActivityResult can react.
 */
package com.fennonia.lubeier.activity.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.widget.MultiImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ShopDetailBean;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zzhoujay.richtext.RichText;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {
    protected Banner banner;
    protected TextView tvStoreName;
    protected TextView tvStoreAddress;
    protected TextView btnDaohang;
    protected RecyclerView tagList;
    protected RecyclerView pjList;
    protected RoundTextView btnSeeAll;
    protected TextView tvPjNum;
    protected LinearLayout llPj;
    protected TextView tvOpenTime;
    protected TextView tvDetail;
    protected RoundTextView btnOk;
    protected LinearLayout llSeeAll;
    /**
     * Set only by the success callback in getData(); it is read later by navigation().
     */
    ShopDetailBean.DataBean dataBean;
    RBaseAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("门店详情");
        super.setContentView(R.layout.activity_store_detail);
        // Set up before getData() because the success callback renders the description with
        // RichText.
        RichText.initCacheDir(this);
        initView();
        getData();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_daohang) {
            chooseCoupon();

        } else if (view.getId() == R.id.btn_see_all) {
            Intent intent = new Intent(this, StorePjActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        } else if (view.getId() == R.id.ll_see_all) {
            Intent intent = new Intent(this, StorePjActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_ok) {
            // Returns RESULT_OK with an "ada" extra to the caller, then closes this screen.
            Intent intent = new Intent();
            intent.putExtra("ada", "--");
            setResult(RESULT_OK, intent);
            finish();
            Logger.e("onActivityResult---");
        }
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        btnDaohang = (TextView) findViewById(R.id.btn_daohang);
        btnDaohang.setOnClickListener(this);
        tagList = (RecyclerView) findViewById(R.id.tag_list);
        pjList = (RecyclerView) findViewById(R.id.pj_list);
        btnSeeAll = (RoundTextView) findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        llPj = (LinearLayout) findViewById(R.id.ll_pj);
        // A one-column grid; nested scrolling is disabled so the review list scrolls with the
        // surrounding page instead of on its own.
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        pjList.setNestedScrollingEnabled(false);
        tvPjNum = (TextView) findViewById(R.id.tv_pj_num);
        llSeeAll = (LinearLayout) findViewById(R.id.ll_see_all);
        llSeeAll.setOnClickListener(this);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    /**
     * paths holds the banner image URLs for MyBannerAdapter, strings holds the map-app labels
     * offered in the dialog, and dataList backs the review list.
     */
    List<Object> paths;
    List<String> strings;
    List<String> dataList;

    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("shopId", getIntent().getStringExtra("shopId"));

        new InternetRequestUtils(this).post(params, "https://www.api.shop-service.example/user/shop/selectShopInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);

            }

            @Override
            public void onSuccess(String string) {
                // dataBean stays null until this response arrives, so navigation before then does
                // nothing.
                dataBean = new Gson().fromJson(string, ShopDetailBean.class).getData();

                tvOpenTime.setText("营业时间：");
                tvStoreName.setText(dataBean.getName());
                tvStoreAddress.setText(dataBean.getAddress());
                paths = new ArrayList<>();
                dataList = new ArrayList<>();
                // A null banner list leaves paths empty, so the banner is given an adapter with no
                // images.
                if (dataBean.getShopBannerVOList() != null)
                    for (int i = 0; i < dataBean.getShopBannerVOList().size(); i++) {
                        paths.add(dataBean.getShopBannerVOList().get(i).getImg());
                    }
                // Three passes of three adds give the review list nine rows.
                for (int i = 0; i < 3; i++) {
                    dataList.add("");
                    dataList.add("");
                    dataList.add("");
                }
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(StoreDetailActivity.this)).setAdapter(new MyBannerAdapter(paths, StoreDetailActivity.this));
                adapter = new RBaseAdapter<String>(R.layout.item_all_pj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_nickname, "二狗");
                        helper.setText(R.id.tv_car_name, "上汽大众-330TSI ");
                        helper.setText(R.id.tv_content, "因为买了新车?买好多好多的配 都贴合贴合 超靓 超正 全部自己动手 虽然要些时间 但自己动手很有成就感哦 东西都可以 可以 ");
                        helper.setText(R.id.tv_tag, "10L萌萌熊温控数显");
                        helper.setText(R.id.tv_reply, "商家回复：感谢您对车小葱京东自营旗舰店的认可！我家店铺物流全国八仓最快次日可达哟！感谢您的下次光临！这款是店铺热卖款哈，好用喜欢可推荐给好友哦！推荐有优惠哟！再次感谢！产品使用有任何问题随时联系我们哈");
                        RatingBar ratingBar = helper.getView(R.id.star);
                        ratingBar.setRating(4);

                        // The nine-image grid and the store reply are shown only for the row at
                        // adapter position 2 and are hidden on every other row.
                        helper.setGone(R.id.nine_pic, helper.getAdapterPosition() != 2);
                        helper.setGone(R.id.tv_reply, helper.getAdapterPosition() != 2);
                        MultiImageView nineGridLayout = helper.getView(R.id.nine_pic);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < 9; i++) {
                            list.add("https://dealer2.autoimg.cn/dealerdfs/g25/M06/F3/46/autohomedealer__ChsEmF8MCuaAA33EABMA3Fiwo2g942.JPG");
                        }
                        nineGridLayout.setList(list);


                    }
                };
                pjList.setAdapter(adapter);
                initTag();
                RichText.from(dataBean.getDetails()).into(tvDetail);
            }
        });
    }

    /**
     * The five service tags are fixed here and are not taken from the response.
     */
    private void initTag() {
        tagList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        List<String> list = new ArrayList<>();
        list.add("保养");
        list.add("维修");
        list.add("洗车/美容");
        list.add("轮胎");
        list.add("钣漆");

        RBaseAdapter adapter = new RBaseAdapter<String>(R.layout.item_tag, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_tag, item);
            }
        };
        tagList.setAdapter(adapter);
    }


    /**
     * Offers only the installed apps among three map packages, in a fixed order; when none is
     * installed, a toast is shown and no dialog opens.
     */
    private void chooseCoupon() {
        strings = new ArrayList<>();
        try {
            if (AppUtil.isInstallApp(this, "com.baidu.BaiduMap")) {
                strings.add("百度地图");
            }
            if (AppUtil.isInstallApp(this, "com.autonavi.minimap")) {
                strings.add("高德地图");
            }
            if (AppUtil.isInstallApp(this, "com.tencent.map")) {
                strings.add("腾讯地图");
            }

            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }

            // Copies the labels into an array sized to the list, as asBottomList takes an array.
            String arr[] = new String[strings.size()];
            arr = strings.toArray(arr);


            new XPopup.Builder(this)
                    .asBottomList("请选择导航方式", arr,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The dialog position indexes the same strings list the array
                                    // was built from, and navigation() matches on the label text.
                                    navigation(strings.get(position));
                                }
                            })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }

    }

    /**
     * Builds a driving-route intent for the chosen app, using the store's coordinates and name.
     * Coordinates are parsed from strings; a missing or non-numeric value starts nothing.
     */
    private void navigation(String method) {
        // Tapping a map app before the store data has arrived, or when either coordinate is
        // missing, returns without starting anything.
        if (dataBean == null || dataBean.getLat() == null || dataBean.getLon() == null) {
            return;
        }
        try {
            double lat = Double.parseDouble(dataBean.getLat());
            double lon = Double.parseDouble(dataBean.getLon());
            double lat_b = Double.parseDouble(dataBean.getLat());
            double lon_b = Double.parseDouble(dataBean.getLon());
            Intent intent = null;
            // Each branch puts the parsed latitude before the longitude and inserts the store name
            // into the URI as it is; an unknown label returns without starting anything.
            if (method.equals("百度地图")) {

                // Intent.getIntent parses an intent: URI and can throw URISyntaxException, which
                // the catch below handles.
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        +lat_b+","+lon_b+"|name:"
                        +dataBean.getName()+ "&mode=driving&region=-&src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else if (method.equals("高德地图")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="
                        + lat + "&dlon=" + lon + "&dname=" + dataBean.getName() + "&dev=0&t=0"));
            } else if (method.equals("腾讯地图")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to="
                        + dataBean.getName() + "&tocoord=" + lat + "," + lon + "&coord_type=1&policy=0&referer=appName"));
            } else {
                return;
            }
            startActivity(intent);
        } catch (URISyntaxException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
