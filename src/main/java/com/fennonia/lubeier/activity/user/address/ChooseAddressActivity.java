/*
 * Requests a single high-accuracy AMap fix when the screen opens and again from the locate button.
 * onLocationChanged keeps the last good fix in aMapLocation and shows its address. The OK button
 * hands that fix back to the caller through setResult. The location client is destroyed together
 * with the activity.
 */
package com.fennonia.lubeier.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.orhanobut.logger.Logger;

/**
 * 门店定位: locates the device once and returns its district code ("areaId"), "longitude" and
 * "latitude".
 */
public class ChooseAddressActivity extends BaseActivity implements AMapLocationListener {
    protected TextView tvAddress;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The last successful fix. It is null until one arrives, and a later failed attempt does not
     * clear it.
     */
    AMapLocation aMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_choose_address);
        actionbar.setCenterText("门店定位");
        tvAddress = findViewById(R.id.tv_address);
        findViewById(R.id.btn_location).setOnClickListener(v -> location());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // Nothing can be returned before a fix has arrived.
            if (aMapLocation == null) {
                showToast("正在定位，请稍候");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("areaId", aMapLocation.getAdCode());
            // Coordinates go back as strings, so 116.4 becomes "116.4" and the caller must parse
            // them.
            intent.putExtra("longitude", String.valueOf(aMapLocation.getLongitude()));
            intent.putExtra("latitude", String.valueOf(aMapLocation.getLatitude()));
            setResult(RESULT_OK, intent);
            finish();
        });
        location();
    }

    /**
     * 定位
     */
    public void location() {
        tvAddress.setText("正在定位...");
        // Each call builds a new client and option object and overwrites both fields.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        // Once mode delivers a single result and then stops, so each locate request yields one
        // callback.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored, and the label keeps showing the in-progress text.
        if (location != null) {
            // Error code 0 means success. Any other code keeps the earlier fix, if there is one,
            // so OK can still return a location from an earlier attempt.
            if (location.getErrorCode() == 0) {
                aMapLocation = location;
                tvAddress.setText(location.getAddress());
            } else {
                Logger.e("定位失败 --- location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                tvAddress.setText("定位失败，请重试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mlocationClient is always set here, because onCreate calls location() before this can
        // run.
        mlocationClient.onDestroy();
    }
}
