/*
 * Shows nearby stores fetched from a paged server endpoint for a chosen district, with
 * pull-to-refresh, load-more, a district picker and launching of an installed map app for driving
 * directions. onResume calls initCity, which builds the district list from the stored city code,
 * selects its first entry and calls autoRefresh; the refresh listener then resets the page and
 * calls getData. getData posts the district, the stored coordinates and the page number, then
 * either builds a new adapter (page 1) or appends to the existing one. The fields districtVal,
 * page, adapter and dataList are shared by these callbacks, so the order of refresh, load-more and
 * picker calls decides what gets requested.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.MapActivity;
import com.fennonia.lubeier.activity.store.StoreDetailAllActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CityListBean;
import com.fennonia.lubeier.bean.StoreListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentStore extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected EditText etContent;
    protected RoundRelativeLayout btnSearch;
    protected RecyclerView storeList;
    protected TextView btnCity;
    protected SmartRefreshLayout refreshLayout;
    protected TextView btnMap;
    /**
     * Sent as the district filter on every request; initView replaces this default from shared
     * data, and initCity or a picker choice replace it again.
     */
    String   districtVal="500103";//区县编码
    /**
     * 1-based page number for the next request: page 1 rebuilds the adapter, higher pages append
     * to it.
     */
    int      page=1;
    /**
     * Stays null until the first successful page-1 response, which lets load-more fall back to
     * page 1.
     */
    RBaseAdapter<StoreListBean.DataBean> adapter;
    List<StoreListBean.DataBean>         dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store, null);
        initView(rootView);
        // Load-more stays off until a refresh runs, because there is no first page to continue
        // from yet.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page and re-enables load-more; the
                // response then decides whether load-more stays on.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Without an adapter nothing has loaded yet, so the request is for page 1 and will
                // build the adapter instead of appending.
                page = adapter == null ? 1 : page + 1;
                getData();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {

        } else if (v.getId() == R.id.btn_city) {
            showReason();
        } else if (v.getId() == R.id.btn_map) {
            startActivity(MapActivity.class);
        }
    }

    private void initView(View view) {
        etContent = view.findViewById(R.id.et_content);
        btnSearch = view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        storeList = view.findViewById(R.id.store_list);
        // A grid with a span count of 1 lays the stores out in a single column.
        storeList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        btnCity = view.findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btnMap = view.findViewById(R.id.btn_map);
        btnMap.setOnClickListener(this);
        // The stored district code overrides the field's default before any request is made.
        districtVal = SharedUtils.getData(getActivity(), "code");
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // The page size sent here is also the threshold used after the response to decide whether
        // more pages may exist.
        map.put("count", "10000");
        map.put("districtVal", districtVal);
        map.put("lat", SharedUtils.getData(getActivity(), "lat"));
        // The server's "lon" parameter is filled from the value stored under "lng".
        map.put("lon", SharedUtils.getData(getActivity(), "lng"));
        map.put("page", String.valueOf(page));
        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop-service.example/user/shop/selectShopPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String data) {
                // Refresh and load-more share this callback, so both indicators are stopped
                // whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                StoreListBean bean = new Gson().fromJson(data, StoreListBean.class);
                // Page 1 replaces the whole list with a new adapter; later pages keep the adapter
                // and only add rows.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<StoreListBean.DataBean>(R.layout.item_store, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, StoreListBean.DataBean item) {
                            // The item layout's title view is always hidden in this list.
                            holder.setGone(R.id.item_title, true);
                            Glide.with(MyApp.getApplication()).load(item.getShopPageVO().getFirstImg()).apply(options)
                                    .into((ImageView) holder.getView(R.id.iv_store));
                            holder.setText(R.id.tv_store_name, item.getShopPageVO().getName());
                            holder.setText(R.id.tv_store_time, item.getShopPageVO().getOpeningTime() + "-" + item.getShopPageVO().getEndingTime());
                            holder.setText(R.id.tv_store_address, item.getShopPageVO().getAddressFullName());
                            holder.setText(R.id.tv_store_round, item.getShopPageVO().getDistance() + "km");
                            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.tag_list);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                            List<String> tags = new ArrayList<>();
                            // Stores without goods types get an empty tag list, which clears any
                            // tags a recycled row showed before.
                            if (item.getGoodsTypeVOList() != null) {
                                for (int i = 0; i < item.getGoodsTypeVOList().size(); i++) {
                                    tags.add(item.getGoodsTypeVOList().get(i).getName());
                                }
                            }

                            RBaseAdapter tagAdp = new RBaseAdapter<String>(R.layout.item_tag, tags) {

                                @Override
                                protected void convert(BaseViewHolder holder, String item) {
                                    holder.setText(R.id.tv_tag, item);
                                }
                            };
                            recyclerView.setAdapter(tagAdp);

                            // The navigation button passes the bound item's shop data, so each row
                            // opens the map chooser for its own store.
                            holder.getView(R.id.btn_daohang).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    chooseCoupon(item.getShopPageVO());
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), StoreDetailAllActivity.class);
                            // The position indexes dataList, the list the adapter was built with
                            // on page 1.
                            intent.putExtra("shopId", dataList.get(position).getShopPageVO().getId());
                            intent.putExtra("distance", dataList.get(position).getShopPageVO().getDistance());
                            startActivity(intent);
                        }
                    });
                    // Shown when page 1 returns no stores for the current location.
                    adapter.setEmptyView(getEmpeyViews("当前位置暂无门店"));
                    storeList.setAdapter(adapter);
                } else {
                    // Later pages append to the existing rows, keeping earlier pages visible.
                    adapter.addData(bean.getData());
                }
                // Load-more stays on only when a full page came back. With a count of 10000, a
                // response of 10000 items enables it, while 37 items or a null list disable it.
                refreshLayout.setEnableLoadMore(bean.getData() == null || bean.getData().size() < 10000 ? false : true);
            }

            @Override
            public void onErrors(int code, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Steps the counter back after a failed load-more, so the next attempt asks for
                // the same page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }
        });
    }

    /**
     * cityData holds the names shown in the picker and jsonBean holds the matching area entries at
     * the same indexes.
     */
    String[]             cityData;
    List<String>         cityJson;
    List<CityListBean.CityBean.AreaBean> jsonBean;

    private void showReason() {
        initCity();
        new XPopup.Builder(getActivity())
                .maxHeight(NumberProgressBar.dip2px(getActivity(), 300.0F))

                .asBottomList("请选择城市", cityData, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The picker position maps straight into jsonBean because cityData was
                        // built from it in the same order, with the "all" entry at index 0.
                        btnCity.setText(jsonBean.get(position).getName());
                        districtVal=jsonBean.get(position).getCode();
                        getData();
                    }
                })
                .show();
    }

    /**
     * Kept as a field so the popup's selection callback can map a position back to the label it
     * showed.
     */
    List<String> strings;

    private void chooseCoupon(StoreListBean.DataBean.ShopPageVOBean bean) {
        strings = new ArrayList<>();
        try {
            // Labels are added only for installed apps, in the order Baidu, Amap, Tencent, so the
            // popup lists just what can be launched.
            if (AppUtil.isInstallApp(getActivity(), "com.baidu.BaiduMap")) {
                strings.add("百度地图");
            }
            if (AppUtil.isInstallApp(getActivity(), "com.autonavi.minimap")) {
                strings.add("高德地图");
            }
            if (AppUtil.isInstallApp(getActivity(), "com.tencent.map")) {
                strings.add("腾讯地图");
            }
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
            } else {
                // Converts the label list to an array for the bottom-list popup; its indexes match
                // strings.
                String[] couponData = new String[strings.size()];
                String[] str        = strings.toArray(couponData);

                new XPopup.Builder(getActivity())
                        .asBottomList("请选择导航方式", str, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // navigation chooses the app by comparing this label, so the
                                // labels here must match the ones it checks.
                                navigation(strings.get(position), bean);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void navigation(String text, StoreListBean.DataBean.ShopPageVOBean mstoreDetail) {
        //终点经纬度
        double elat = Double.parseDouble(mstoreDetail.getLat());
        double elng = Double.parseDouble(mstoreDetail.getLon());
        // The start pair is read from the same store fields as the destination, so both pairs hold
        // the store's coordinates.
        double slat = Double.parseDouble(mstoreDetail.getLat());
        double slng = Double.parseDouble(mstoreDetail.getLon());
        try {
            Intent intent = null;
            if (text.equals("高德地图")) {
                // Amap route with empty start coordinates and a start name of "我的位置", so the app
                // plans from the device's current position to the store.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("androidamap://route?sourceApplication=appName&" + "slat=" + "&slon=" + "&sname=我的位置" + "&dlat=" + elat + "&dlon=" + elng + "&dname=" + mstoreDetail.getName() + "" + "&dev=0" + "&t=0"));
            } else if (text.equals("腾讯地图")) {
                // Tencent route plan with an empty start, using the store's coordinates as the
                // destination for a driving route.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + mstoreDetail.getName() + "&tocoord=" + elat + "," + elng + "&coord_type=1&policy=0&referer=appName"));
            } else if (text.equals("百度地图")) {
                // Intent.getIntent parses an intent URI that names the Baidu package and its
                // scheme, which is why URISyntaxException is caught below.
                intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" + slat + "," + slng + "|name:" + mstoreDetail.getName() + // 终点
                        "&mode=driving&" + // 导航路线方式
                        "region=-" + "&src=-" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else {
                // A label that matches none of the three apps launches nothing.
                return;
            }
            startActivity(intent);
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
        }
    }

    private void initCity() {
        // The stored city code decides which districts the picker offers.
        String code   = SharedUtils.getData(getActivity(), "cityCode");
        SharedUtils.getData(getActivity(), "citys");
        // Rebuilds only on the first call or when the stored city code has changed, so a plain
        // resume does not reset the filter or reload.
        if (cityData == null || !cityCode.equals(code)) {
            cityCode = code;
            // An empty stored city code falls back to a fixed default city code.
            jsonBean = MyUtil.getInstance().getAreaByCity(TextUtils.isEmpty(cityCode) ? "500100" : cityCode);
            CityListBean.CityBean.AreaBean form = new CityListBean.CityBean.AreaBean();
            form.setCode("");
            form.setName("全部城市");
            // Inserts an "all" entry with an empty code at the front, so choosing it drops the
            // district filter.
            jsonBean.add(0, form);
            cityJson = new ArrayList<>();
            for (int i = 0; i < jsonBean.size(); i++) {
                cityJson.add(jsonBean.get(i).getName());
            }

            String[] couponData = new String[cityJson.size()];
            cityData = cityJson.toArray(couponData);
            if (ObjectUtils.isEmpty(jsonBean)) {
                districtVal=code;

                btnCity.setText("");
            } else {
                // The first entry (the inserted "all" item) becomes the active filter and the
                // button label whenever the city changes.
                districtVal=jsonBean.get(0).getCode();

                btnCity.setText(jsonBean.get(0).getName());
            }
            // Triggers the refresh listener, which resets the page to 1 and requests data for the
            // newly selected district.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Last city code the picker was built for, compared in initCity to detect a city change.
     */
    String cityCode = "";

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a city changed elsewhere rebuilds the picker and reloads the
        // list; the first resume also starts the initial load.
        initCity();
    }

}
