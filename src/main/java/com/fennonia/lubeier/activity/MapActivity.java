/*
 * Shows a map with one marker per shop returned by the shop-page query around the stored location,
 * then moves the camera to fit them all. The MapView's lifecycle calls are forwarded from the
 * activity, and the query runs once, from onCreate, after the map has been obtained. Each marker
 * is kept in the markers list.
 */
package com.fennonia.lubeier.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.StoreListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity {
    protected MapView mapView;
    AMap aMap;
    /**
     * Sent as districtVal with every query; nothing in this class changes it.
     */
    String districtVal="500103";
    List<Marker> markers=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_map);
        actionbar.setCenterText("地图选址");
        mapView = (MapView) findViewById(R.id.map_view);
        //MapView 需要跟随 Activity 的生命周期调用
        mapView.onCreate(savedInstanceState);
        initView();
        getData();
    }
    private void initView() {
        aMap = mapView.getMap();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    /**
     * 获取数据
     */
    private void getData() {

        // Asks for page 1 with a count of 10, around the lat and lng values that
        // MainActivity.onLocationChanged stored.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("count", "10");
        hashMap.put("districtVal", districtVal);
        hashMap.put("lat", SharedUtils.getData(this, "lat"));
        hashMap.put("lon", SharedUtils.getData(this, "lng"));
        hashMap.put("page", "1");

        new InternetRequestUtils(this)
                .postJson(hashMap, "https://www.api.shop-backend.example/user/shop/selectShopPage", new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int i, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String success) {
                        StoreListBean rows = new Gson().fromJson(success, StoreListBean.class);
                        LatLngBounds.Builder b = new LatLngBounds.Builder();
                        LatLng ll;
                        List<StoreListBean.DataBean> data = rows.getData();
                        for (int i=0;i<data.size();i++){
                            // Each shop's lat and lon are strings; Double.parseDouble throws
                            // NullPointerException on null and NumberFormatException on text that
                            // is not a number.
                            ll = new LatLng(Double.parseDouble(data.get(i).getShopPageVO().getLat()), Double.parseDouble(data.get(i).getShopPageVO().getLon()));

                            initMarker(ll);
                            // The bounds builder grows to take in every marker position, so the
                            // camera fit covers all of them.
                            b.include(ll);
                        }

                        // Fits the camera to the markers with 200 px of padding. If the list is
                        // empty, build() has no points to use, so the camera is left as is.
                        if (!data.isEmpty()) {
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(),200));
                        }
                    }
                });
    }

    /**
     * 标记定位点
     * @param ll
     */
    private void initMarker(LatLng ll) {
        // Each marker uses the R.drawable.marker image, decoded again on every call, and can be
        // dragged.
        Marker marker = aMap.addMarker(new MarkerOptions()

                .position(ll)//定位点位置
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.marker)))//设置定位点的图标
                .draggable(true));//设置定位点是否可以拖拽
        markers.add(marker);
    }
}
