/*
 * Shows a city list grouped by first letter, with a letter index bar and a floating overlay of the
 * touched letter. It also runs a one-shot location lookup so the user can pick the located city.
 * `getData` groups the sorted cities into `CitysBean` rows, `initLetter` builds the index from
 * those rows in the same order, and `initOverlay` adds the overlay to the window. Picking a city
 * from the list or from the location button goes through `updateArea`. That method posts the area
 * code, saves the name and code, returns them as the result, and finishes. `finish` removes the
 * overlay from the window.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.LetterView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CityListBean;
import com.fennonia.lubeier.fragment.FragmentMain;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

public class CityListActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    protected RoundTextView btnLocationCity;
    protected RoundTextView btnCity;
    protected RecyclerView brandList;
    protected TextView tvInitials;
    protected RecyclerView brandListTwo;
    protected LetterView letterView;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private TextView overlay;
    /**
     * Runnable that hides the overlay. It is posted with a delay after each letter touch.
     */
    private OverlayThread overlayThread;
    private Handler handler;
    private WindowManager windowManager;
    /**
     * Set only after the overlay has been added to the window. Until then, letter touches are
     * ignored.
     */
    private boolean mReady;
    RBaseAdapter<CitysBean> adapter;
    AMapLocation aMapLocation;
    /**
     * One entry per initial letter, in sorted order. A position in this list is both the adapter
     * row and the letter index used for scrolling.
     */
    List<CitysBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_city_list);
        actionbar.setCenterText("城市列表");
        initView();
        // Measures how long `getData` takes and logs the milliseconds. Location starts only after
        // the list has been built.
        long ti = new Date().getTime();
        getData();
        Logger.e("耗时" + String.valueOf(new Date().getTime() - ti));
        location();
    }

    private void initView() {
        brandList = findViewById(R.id.brand_list);
        letterView = findViewById(R.id.letterView);
        RecyclerView.LayoutManager manager1 = new GridLayoutManager(this, 1);
        brandList.setLayoutManager(manager1);
        btnLocationCity = findViewById(R.id.btn_location_city);
        btnLocationCity.setOnClickListener(this);
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        // Shows the last saved city name, stored under "citys" by `updateArea`.
        btnCity.setText(SharedUtils.getData(this, "citys"));
    }


    public void getData() {
        List<CityListBean.CityBean> cityBean = MyUtil.getInstance().getAllCity();
        // Cities must be sorted by first character before grouping, because the loop below starts
        // a new group whenever the character changes.
        Collections.sort(cityBean, (o1, o2) -> o1.getFirstChar().compareTo(o2.getFirstChar()));
        List<CityListBean.CityBean> childList = new ArrayList<>();
        String firstChar = "";
        for (int j = 0; j < cityBean.size(); j++) {

            // A city with an empty first character triggers a toast with its name, and it is still
            // grouped.
            if (ObjectUtil.isEmpty(cityBean.get(j).getFirstChar())) {
                showToast(cityBean.get(j).getName());
            }
            String firstChar2 = cityBean.get(j).getFirstChar();

            // Grouping trace for sorted initials A, A, B. At j=0, "" differs from "A" but is
            // empty, so nothing is flushed and the A group starts. At j=1 the city is appended. At
            // j=2, "B" differs, so group A with 2 cities is flushed and B starts. Since j=2 is
            // last, B is flushed too, giving 2 rows.
            if (!ObjectUtil.equal(firstChar, firstChar2)) {
                if (!ObjectUtil.isEmpty(firstChar)) {
                    CitysBean citysBean = new CitysBean();
                    // The group is copied into a fresh list before storing it, and `childList` is
                    // then replaced, so each stored row owns its own list.
                    List<CityListBean.CityBean> tempList = new ArrayList<>();
                    tempList.addAll(childList);
                    citysBean.setInitial(firstChar);
                    citysBean.setCityList(tempList);
                    dataList.add(citysBean);
                }
                firstChar = firstChar2;
                childList = new ArrayList<>();
                childList.add(cityBean.get(j));
            } else {
                childList.add(cityBean.get(j));
            }

            // The last city never reaches a character change, so the open group is flushed here.
            // With an empty city list the loop does not run and `dataList` stays empty.
            if (j == cityBean.size() - 1) {
                CitysBean citysBean = new CitysBean();
                List<CityListBean.CityBean> tempList = new ArrayList<>();
                tempList.addAll(childList);
                citysBean.setInitial(firstChar);
                citysBean.setCityList(tempList);
                dataList.add(citysBean);
            }

        }
        // The letter index must be built after `dataList` is filled, because it reads the initials
        // from it.
        initLetter();

        // Each outer row holds its own nested `RecyclerView` with a one-column grid and a new
        // inner adapter over that row's cities, built on each bind.
        adapter = new RBaseAdapter<CitysBean>(R.layout.item_brand_main, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, CitysBean item) {
                holder.setText(R.id.tv_initials, item.getInitial());
                RecyclerView view = holder.getView(R.id.brand_list_two);
                RecyclerView.LayoutManager manager = new GridLayoutManager(CityListActivity.this, 1);
                view.setLayoutManager(manager);
                RBaseAdapter<CityListBean.CityBean> adapter1 = new RBaseAdapter<CityListBean.CityBean>(R.layout.item_citys, item.getCityList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, CityListBean.CityBean item) {
                        helper.setText(R.id.tv_brand_name, item.getName());

                    }
                };
                adapter1.setOnItemClickListener((adapter, view1, position) -> {
                    // The tapped city is looked up by position in this row's list, not in the
                    // whole list.
                    updateArea(item.getCityList().get(position).getName(), item.getCityList().get(position).getCode());

                });
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                view.setAdapter(adapter1);
            }
        };
        adapter.setEmptyView(getEmpeyViews("暂无数据"));
        brandList.setAdapter(adapter);
    }

    private void initLetter() {
        List<String> lettersList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            lettersList.add(dataList.get(i).getInitial());

        }
        letterView.setBgColor(Color.parseColor("#00000000"))
                .setSelectTextColor(Color.parseColor("#FE7513"))
                .setTextColor(Color.parseColor("#555555"))
                .setTextSize(15f)
                .setLetters(lettersList);

        // `index` is the position in `lettersList`, which matches the `dataList` position, so
        // `scrollToPosition` jumps straight to that letter's row.
        letterView.setOnTouchingLetterChangedListener((s, index) -> {
            if (mReady) {
                overlay.setText(s);
                brandList.scrollToPosition(index);
                overlay.setVisibility(View.VISIBLE);
                // Any pending hide is cancelled and then reposted, so the overlay stays visible
                // until 1 second after the last letter change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        });
        initOverlay();
        letterView.requestLayout();
        letterView.invalidate();
    }

    /**
     * 悬浮dialog
     */
    private void initOverlay() {
        // The overlay is added straight to the window manager, not to the layout.
        // `FLAG_NOT_FOCUSABLE` and `FLAG_NOT_TOUCHABLE` let touches pass through it.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.letter_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // If no window manager is returned, the method leaves before `mReady`, `overlayThread` and
        // `handler` are set, and the letter listener then does nothing.
        if (windowManager != null) {
            windowManager.addView(overlay, lp);
        } else {
            return;
        }
        mReady = true;
        overlayThread = new OverlayThread();
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_city) {
            //使用定位城市
            if (aMapLocation == null || TextUtils.isEmpty(aMapLocation.getAdCode())) {
                showToast("定位失败");
                return;
            }
            // The last two characters of the area code are replaced with "00"; for example,
            // "110105" becomes "110100". The located city is then saved with that code.
            String cityCode = aMapLocation.getAdCode();
            StringBuilder stringBuilder = new StringBuilder(cityCode).replace(
                    cityCode.length() - 2,
                    cityCode.length(),
                    "00"
            );
            cityCode = stringBuilder.toString();
            updateArea(aMapLocation.getCity(), cityCode);
        } else if (v.getId() == R.id.btn_city) {
            //取消选择，直接关闭页面
            finish();
        }
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Removes the overlay that `initOverlay` added to the window, once the activity is
        // finishing.
        if (overlay != null)
            windowManager.removeView(overlay);
    }


    /**
     * Shows a confirm dialog explaining the location permission. Confirm calls `proceed` on the
     * request and cancel calls `cancel`. The final false is passed to XPopup's `asConfirm` builder
     * as its last argument.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        new XPopup.Builder(this)
                .asConfirm(null, "应用需获取定位权限用于获取当前所在城市",
                        "取消", "立即开启",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                request.proceed();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                request.cancel();
                            }
                        }, false)
                .show();
    }

    void showDeniedForCamera() {
        showToast("权限被拒绝,暂无法定位");
    }

    void showNeverAskForCamera() {
        showToast("权限被拒绝,暂无法定位");
    }


    /**
     * 定位
     */
    public void location() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        // One-shot mode returns a single fix. The 30-second interval is still set on the option.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000 * 30);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * One list row: an initial letter and the cities that share it.
     */
    public static class CitysBean {
        private String initial;
        private List<CityListBean.CityBean> cityList;

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public List<CityListBean.CityBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListBean.CityBean> cityList) {
            this.cityList = cityList;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Only error code 0 counts as success. Then the fix is kept for the location button,
            // latitude and longitude are saved as strings under "lat" and "lng", and the city name
            // is shown. Any other code is only logged, and `aMapLocation` keeps its previous
            // value.
            if (location.getErrorCode() == 0) {
                aMapLocation = location;
                int locationType = location.getLocationType();
                double latitude = location.getLatitude(); //获取纬度
                double longitude = location.getLongitude(); //获取经度
                float accuracy = location.getAccuracy(); //获取精度信息
                SharedUtils.saveData(CityListActivity.this, "lat", String.valueOf(latitude));
                SharedUtils.saveData(CityListActivity.this, "lng", String.valueOf(longitude));
                Logger.e("-----定位成功" + location.toString());
                btnLocationCity.setText(location.getCity());
            } else {
                Logger.e("定位失败 --- location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                Logger.e("-----定位失败" + location.getLocationDetail());
            }
        }
    }

    /**
     * Shared by list taps and the location button. It shows a progress dialog until the request
     * ends either way.
     */
    private void updateArea(String name, String code) {
        showProgressDialog();
        FragmentMain frag = (FragmentMain) getSupportFragmentManager().findFragmentByTag("main");
        if (frag != null) {
            // Uses the city name already saved under "citys", which is the value stored before
            // this request.
            frag.btnCity.setText(SharedUtils.getData(this, "citys"));
        }
        Map<String, String> map = new HashMap<>();
        map.put("areaId", code);
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(map, "https://www.api.mall.example/user/userDetails/updateArea", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int ret, String msg) {
                showToast(msg);
                closeProgressDialog();
            }

            @Override
            public void onSuccess(String content) {
                closeProgressDialog();
                // The new name and code are saved only after the server accepts the area. They are
                // then returned as "cityName" and "code" with `RESULT_OK`.
                SharedUtils.saveData(CityListActivity.this, "citys", name);
                SharedUtils.saveData(CityListActivity.this, "cityCode", code);
                Intent intent = new Intent();
                intent.putExtra("cityName", name);
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the PermissionsDispatcher class so it can call the matching
        // handler for this request code.
        CityListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
