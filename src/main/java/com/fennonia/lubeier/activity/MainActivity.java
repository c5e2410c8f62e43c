/*
 * Hosts the app's five bottom tabs, switching fragments inside the fl_context frame, and takes one
 * location fix that is used to report the user's city. onCreate registers for events, binds the
 * tab buttons, shows the "main" tab, sets the push alias and then asks
 * MainActivityPermissionsDispatcher to check the location permission, which leads to location().
 * The fix arrives in onLocationChanged, is stored through SharedUtils, and goes on to updateArea,
 * which refreshes the main fragment's city button and posts the derived city code. Tab switching
 * shares the tags, transaction and mFragmentList fields between showFragment and hide, and needs
 * initView to have run first.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.fragment.FragmentCate;
import com.fennonia.lubeier.fragment.FragmentCenter;
import com.fennonia.lubeier.fragment.FragmentMain;
import com.fennonia.lubeier.fragment.FragmentStore;
import com.fennonia.lubeier.fragment.FragmentUser;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    protected FrameLayout flContext;
    protected RadioButton rbMain;
    protected RadioButton btnCenter,btnUser;
    /**
     * Holds every tab fragment created by showFragment, so hide() can hide them all before the
     * chosen one is shown; only fragments added here are in it.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Set by hide() and then replaced by showFragment, so it only ever holds the transaction being
     * built at that moment.
     */
    FragmentTransaction transaction;
    String tags;
    protected RadioButton btnCate;//便民超市
    protected RadioButton btnStore;
    int badgeCount = 1;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    int tabNum=1;
    /**
     * Created anew on each call to location(), with this activity as its listener.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, posted Event<String> objects
        // reach onEvent.
        EventBusUtils.register(this);
        setNoTitle();
        super.setContentView(R.layout.activity_main);
        // Must come before showFragment, which calls setChecked on the buttons this looks up.
        initView();//初始化
        showFragment("main");//显示首页
        getData();
        initTag();  //设置tag

        // Runs once the views exist; the dispatcher either calls location() at once, shows the
        // rationale dialog, or asks the system, whose answer returns through
        // onRequestPermissionsResult.
        MainActivityPermissionsDispatcher.locationWithPermissionCheck(this);


    }
    private void initTag() {
        // Uses the stored userId as the push alias, with 2 as the sequence number of the call.
        JPushInterface.setAlias(getApplicationContext(),2,SharedUtils.getData(this,"userId"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Works in two steps: it checks the tab button and styles the status bar for the tag, then
     * hides every tracked fragment in its own committed transaction, and finally, in a second
     * transaction, shows the fragment with that tag or creates one. For example, the first
     * showFragment("cate") checks btnCate, hides the main fragment, finds no "cate" fragment and
     * adds a new FragmentCate tagged "cate"; a later call only shows it again. A tag outside the
     * five checks no button.
     */
    public void showFragment(String tags) {
        // Clears the launcher icon's badge count on every tab switch.
        ShortcutBadger.applyCount(this, 0);//remove the badge
        Logger.e(tags+MyApp.isLogin(this));

        //重新设置选中的标签和状态栏
        if (tags.equals("main")) { //主页
            rbMain.setChecked(true);
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)     //状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init();
        } else if (tags.equals("cate")) { //便民超市
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)     //状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init();
            btnCate.setChecked(true);

        } else if (tags.equals("center")) { //卡券
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)     //状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init();
            btnCenter.setChecked(true);

        } else if (tags.equals("store")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)     //状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init();
            btnStore.setChecked(true);
        } else if (tags.equals("user")) {//我的
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)     //状态栏颜色
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init();
            btnUser.setChecked(true);
        }
        this.tags = tags;
        hide();

        transaction = getSupportFragmentManager().beginTransaction();
        // The tab name doubles as the fragment tag, so a tab shown before is found here and only
        // shown again, keeping its state.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (mFragment == null) {
            if (tags.equals("main")) { //首页
                FragmentMain fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)     //状态栏颜色
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .init();
            } else if (tags.equals("cate")) { //便民
                FragmentCate fragment = new FragmentCate();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)     //状态栏颜色
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .init();
            } else if (tags.equals("center")) { //卡券
                FragmentCenter fragment = new FragmentCenter();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)     //状态栏颜色
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .init();
            } else if (tags.equals("store")) {
                FragmentStore fragment = new FragmentStore();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)     //状态栏颜色
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .init();
            } else if (tags.equals("user")) {
                FragmentUser fragment = new FragmentUser();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)     //状态栏颜色
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .init();
            }
            else {
                // An unknown tag still gets a FragmentMain, added under that unknown tag.
                FragmentMain fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);

            }
        } else {
            transaction.show(mFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, where commit() would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every fragment in mFragmentList in a separate transaction that is committed before
     * showFragment starts its own.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        Iterator<Fragment> iterator = mFragmentList.iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            transaction.hide(fragment);
        }
        transaction.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press exit: a press more than 2000 ms after the last recorded one shows the
            // toast and records the time; a second press within 2000 ms exits. Pressing at 0 ms
            // and again at 1500 ms exits; pressing again at 2500 ms shows the toast once more.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getApplication().exitApp();
            }
            // Consuming the back key keeps the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回调结果转发给首页fragment
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result, whatever its requestCode, goes to the fragment tagged "main"; if that
        // fragment is not found, the exception is caught and printed so that super still runs.
        try {

            if (requestCode == 1002) {
                getSupportFragmentManager().findFragmentByTag("main").onActivityResult(requestCode, resultCode, data);
            }else {
                getSupportFragmentManager().findFragmentByTag("main").onActivityResult(requestCode, resultCode, data);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab button id to its tag; tabNum becomes 1 to 4 for main, cate, center and
        // user, while the store tab leaves it unchanged.
        if (v.getId() == R.id.rb_main) {
            tabNum = 1;
            showFragment("main");//首页
        } else if (v.getId() == R.id.btn_cate) {
            tabNum = 2;
            showFragment("cate");
        } else if (v.getId() == R.id.btn_center) {
            tabNum = 3;
            showFragment("center");
        } else if (v.getId() == R.id.btn_user) {
            tabNum = 4;
            showFragment("user");
        }else if (v.getId() == R.id.btn_store) {
            showFragment("store");
        }
    }

    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnUser = findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        btnCenter = findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        btnCate = findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        btnStore = findViewById(R.id.btn_store);
        btnStore.setOnClickListener(this);
    }

    @Subscribe
    public void onEvent(Event<String> e) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
    private void getData() {
        if (!MyApp.isLogin(this)) {

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Requests a single high-accuracy fix; because the listener is this activity, the result
     * arrives in onLocationChanged.
     */
    public void location() {

        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //给定位客户端对象设置定位参数
        mLocationOption.setOnceLocation(true);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(30000);
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();


    }

    /**
     * 高德地图定位
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored; error code 0 means success, and any other code is only logged.
        if (aMapLocation != null) {

            if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                double latitude = aMapLocation.getLatitude();//获取纬度
                double longitude = aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                // Latitude and longitude are stored as strings under "lat" and "lng", which
                // MapActivity reads back for its shop query.
                SharedUtils.saveData(this, "lat", String.valueOf(latitude));
                SharedUtils.saveData(this, "lng", String.valueOf(longitude));
                SharedUtils.saveData(this, "citys", aMapLocation.getCity());
                // cityCode first holds the raw area code; updateArea overwrites it with the
                // derived code only after the server accepts it.
                SharedUtils.saveData(this, "cityCode", aMapLocation.getAdCode());
                Logger.e("-----定位成功" + aMapLocation.toString());
                SharedUtils.saveData(this, "addressDetail", aMapLocation.getAoiName());

                updateArea(aMapLocation.getAdCode());

            } else {
                //定位失败
                Logger.e("定位失败 --- location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                Logger.e("-----定位失败" + aMapLocation.getLocationDetail());
            }
        }
    }

    /**
     * 更新所在城市
     * @param areaId 区域id
     */
    private void updateArea(String areaId) {
        // The cast holds because showFragment only ever adds a FragmentMain under "main"; the city
        // button is refreshed before the empty check, so it updates even without an area id.
        FragmentMain fragment = (FragmentMain) getSupportFragmentManager().findFragmentByTag("main");
        if (fragment != null) {
            fragment.btnCity.setText(SharedUtils.getData(this, "citys"));
        }
        // A null or empty area id stops here, so no request is sent.
        if (TextUtils.isEmpty(areaId)) {
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder(areaId);
        // 区县编码的最后两位替换为 00，得到城市编码
        int i = areaId.length() - 2;
        stringBuilder.replace(i, i + 2, "00");
        hashMap.put("areaId", stringBuilder.toString());
        new InternetRequestUtils(this)
                .post(hashMap, "https://www.api.shop-backend.example/user/userDetails/updateArea", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onSuccess(String success) {
                        // Runs only on success; on error cityCode keeps the raw area code written
                        // in onLocationChanged.
                        SharedUtils.saveData(MainActivity.this, "cityCode", stringBuilder.toString());
                    }

                    @Override
                    public void onErrors(int code, String msg) {

                    }


                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher handles only its location request code and ignores any other.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // delegate the permission handling to the dispatcher
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when a rationale should be shown: confirming calls
     * request.proceed(), which asks the system for the permission, and cancelling calls
     * request.cancel(), which leads to showDeniedForCamera.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        new XPopup.Builder(this)
                .asConfirm(null, "应用需获取定位权限用于获取当前所在城市", "取消", "立即开启", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        request.proceed();  //权限请求进行，对应弹出权限请求对话框
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        request.cancel();
                    }
                }, false).show();

    }

    /**
     * Shown when the permission is denied and the system will no longer show a rationale.
     */
    void showNeverAskForCamera() {
        showToast("权限被拒绝,暂无法定位");
    }

    /**
     * Shown on a plain denial, or when the rationale dialog is cancelled.
     */
    void showDeniedForCamera() {
        showToast("权限被拒绝,暂无法定位");
    }
}
