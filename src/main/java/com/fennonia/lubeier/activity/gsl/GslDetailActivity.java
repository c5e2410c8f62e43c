/*
 * Shows one gas station's details, fetched by the id in the launching intent. The user can switch
 * oil type to update three prices, pick an oil type and pump gun to open a payment page, or send
 * the station's coordinates to an installed map app. getResult fills resultBean once on load;
 * clicks do nothing until then, and the dialogs, price labels and navigation all read from it. The
 * oil index gslNo and gun index gunNo are shared by the purchase dialog, setGunData and getLink,
 * so a gun is always chosen from the list of the oil type currently shown.
 */
package com.fennonia.lubeier.activity.gsl;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.CustomNavigationActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.MyGslDetailBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GslDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivLogo;
    protected TextView tvName;
    protected TextView tvAddress;
    protected TextView tvDistance;
    protected TextView btnNo;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvPrice3;
    protected RoundTextView btnOk;
    protected RoundTextView tvTime;
    /**
     * show1 holds the oil-type picker from showTag so its selection listener can close it. dialogs
     * holds the purchase dialog from showTag2; the getLink and getAuthCode callbacks close it
     * before opening the next screen.
     */
    Dialog show1;
    Dialog dialogs;
    private TagAdapter<String> tagAdapter1;
    private TagAdapter<String> gslAdapter2;
    private TagAdapter<String> gunAdapter2;
    /**
     * gslNoList and spec_datas are built from the price list on first use and then reused.
     * gunNoList is rebuilt by setGunData on each oil type change, and each entry is the gun number
     * plus a suffix that getLink strips again.
     */
    List<String> gslNoList;
    List<String> gunNoList;
    List<String> spec_datas;
    /**
     * spec1 is the oil type last chosen in showTag, or -1 after a failed selection; it only drives
     * the labels and is separate from gslNo.
     */
    int spec1 = -1;
    private static final String ApisAuthCode = "https://test-mcs.czb365.com/services/v3/begin/getSecretCode";
    /**
     * gslNo indexes getOilPriceVOList for the purchase flow and starts at 0, the entry shown after
     * loading. gunNo indexes that entry's gun list and stays -1 until a gun tag is picked.
     */
    int gslNo = 0;
    int gunNo = -1;
    List<String> strings;
    /**
     * Holds the parsed station detail; it is set only when the response has a station and a
     * non-empty price list.
     */
    MyGslDetailBean.DataBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in it.
        super.setContentView(R.layout.activity_gsl_detail);
        actionbar.setCenterText("加油站详情");
        initView();
        // The request starts after the views exist because its success callback writes into them.
        getResult();
    }

    @Override
    public void onClick(View v) {
        if (resultBean == null) {
            return;
        }
        if (v.getId() == R.id.btn_no) {
            showTag();
        } else if (v.getId() == R.id.btn_ok) {
            showTag2();
        } else if (v.getId() == R.id.tv_distance) {
            chooseCoupon();
        }
    }

    private void initView() {
        ivLogo = findViewById(R.id.iv_logo);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvDistance = findViewById(R.id.tv_distance);
        tvDistance.setOnClickListener(this);
        btnNo = findViewById(R.id.btn_no);
        btnNo.setOnClickListener(this);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvPrice3 = findViewById(R.id.tv_price3);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_time);
    }

    /**
     * Posts the "gasId" intent extra and the phone number from shared preferences, then fills the
     * header from the first price entry.
     */
    private void getResult() {
        Map<String, String> headerMaps = new HashMap<>();
        headerMaps.put("gasId", getIntent().getStringExtra("gasId"));
        headerMaps.put("phone", SharedUtils.getData(GslDetailActivity.this, "phone"));
        new InternetRequestUtils(GslDetailActivity.this).post(headerMaps, "https://api.oilstation.example/oil/getOilStationDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, final String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(final String result) {
                // Any missing part (data, station, or price list) leaves this activity showing
                // only the toast. resultBean is then left unset, so the click handlers stay
                // blocked.
                MyGslDetailBean bean = new Gson().fromJson(result, MyGslDetailBean.class);
                MyGslDetailBean.DataBean data = bean.getData();
                if (ObjectUtils.isEmpty(data) || ObjectUtils.isEmpty(data.getOilStationDO()) ||
                        ObjectUtils.isEmpty(data.getOilPriceVOList())) {
                    showToast("油站信息不存在");
                    return;
                }
                resultBean = data;
                // The logo loads against the application context, not this activity.
                Glide.with(MyApp.getApplication()).load(resultBean.getOilStationDO().getGasLogoBig()).apply(options).into(ivLogo);
                tvName.setText(resultBean.getOilStationDO().getGasName());
                // Province, city and street are joined with no separator, so "A", "B" and "C"
                // become "ABC".
                tvAddress.setText(resultBean.getOilStationDO().getProvinceName() + resultBean.getOilStationDO().getCityName() +
                        resultBean.getOilStationDO().getGasAddress());
                // Index 0 is reached only after the empty-list check above. Appending "" turns a
                // null oil name into the text "null".
                btnNo.setText(resultBean.getOilPriceVOList().get(0).getOilName() + "");
                tvPrice1.setText("¥" + resultBean.getOilPriceVOList().get(0).getPriceYfq());
                tvPrice2.setText("¥" + resultBean.getOilPriceVOList().get(0).getPriceGun());
                tvPrice3.setText("¥" + resultBean.getOilPriceVOList().get(0).getPriceOfficial());
                tvTime.setText(resultBean.getOilStationDO().getBusinessHours());
                // The distance is not computed here; it is the text the caller passed in the
                // "distance" extra.
                tvDistance.setText(getIntent().getStringExtra("distance"));
            }
        });
    }

    /**
     * Each call inflates a new bottom dialog with its own adapter and listener. The name list is
     * reused, so it keeps the oil names from the first load.
     */
    private void showTag() {
        if (spec_datas == null) {
            spec_datas = new ArrayList<>();
            for (int i = 0; i < resultBean.getOilPriceVOList().size(); i++) {
                spec_datas.add(resultBean.getOilPriceVOList().get(i).getOilName());
            }
        }
        View dialog = LayoutInflater.from(GslDetailActivity.this).inflate(R.layout.chec_gsl_no, null);
        TagFlowLayout flowLayout1 = dialog.findViewById(R.id.fl_desc1);
        tagAdapter1 = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslDetailActivity.this).inflate(R.layout.item_flow,
                        flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    // Only the first element of the selected set is used. If the set is empty,
                    // next() throws NoSuchElementException; the catch resets spec1 and the labels
                    // keep the previous type.
                    Integer ints = selectPosSet.iterator().next();
                    spec1 = ints;
                    btnNo.setText(resultBean.getOilPriceVOList().get(spec1).getOilName());
                    tvPrice1.setText("¥" + resultBean.getOilPriceVOList().get(spec1).getPriceYfq());
                    tvPrice2.setText("¥" + resultBean.getOilPriceVOList().get(spec1).getPriceGun());
                    tvPrice3.setText("¥" + resultBean.getOilPriceVOList().get(spec1).getPriceOfficial());
                    // The dialog closes only after a successful pick; an empty selection leaves it
                    // open.
                    show1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = -1;
                }
            }
        });
        flowLayout1.setAdapter(tagAdapter1);
        // show() returns the Dialog, which is kept so the listener above can dismiss it. The
        // window settings after it make the sheet full width, with a transparent background and
        // the custom animation.
        show1 = DialogUIUtils.showCustomAlert(GslDetailActivity.this, dialog, Gravity.BOTTOM).show();
        show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show1.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Builds the purchase dialog: oil types on top, the guns of gslNo below, and a confirm button
     * that needs a gun choice.
     */
    private void showTag2() {
        if (gslNoList == null) {
            gslNoList = new ArrayList<>();
            for (int i = 0; i < resultBean.getOilPriceVOList().size(); i++) {
                gslNoList.add(resultBean.getOilPriceVOList().get(i).getOilName());
            }
        }
        View dialog = LayoutInflater.from(GslDetailActivity.this).inflate(R.layout.gsl_no_layout, null);
        TagFlowLayout flowLayout1 = dialog.findViewById(R.id.fl_desc1);
        gslAdapter2 = new TagAdapter<String>(gslNoList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslDetailActivity.this).inflate(R.layout.item_flow,
                        flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    Integer ints = selectPosSet.iterator().next();
                    gslNo = ints;
                    btnNo.setText(resultBean.getOilPriceVOList().get(gslNo).getOilName());
                    // Adding or subtracting "0" keeps the amount but routes it through MoneyUtils.
                    // These labels therefore show the string MoneyUtils returns, not the raw price
                    // that getResult and showTag display.
                    tvPrice1.setText("¥" + MoneyUtils.Algorithm.add(resultBean.getOilPriceVOList().get(gslNo).getPriceYfq(), "0"));
                    tvPrice2.setText("¥" + MoneyUtils.Algorithm.subtract(resultBean.getOilPriceVOList().get(gslNo).getPriceGun(), "0"));
                    tvPrice3.setText("¥" + MoneyUtils.Algorithm.add(resultBean.getOilPriceVOList().get(gslNo).getPriceOfficial(), "0"));
                    // Rebuilding the gun list also resets gunNo, so a gun picked for the previous
                    // oil type cannot be sent with the new one.
                    setGunData(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                    // gslNo keeps the last valid oil type, matching the labels still shown.
                }
            }
        });
        // Preselects the oil type last picked here; gslNo starts at 0, matching the first entry
        // shown after loading. A tag tapped off leaves gslNo at the last valid pick, which is
        // passed here and to setGunData.
        gslAdapter2.setSelectedList(new int[]{gslNo});
        flowLayout1.setAdapter(gslAdapter2);

        // The gun list for the preselected gslNo is filled before the dialog is shown.
        setGunData(dialog);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gunNo is -1 until a gun tag is tapped, including right after each oil type
                // change.
                if (gunNo < 0) {
                    showToast("请选择油枪号");
                    return;
                }
                // getLink reads gunNo and gunNoList, which match the oil type now selected.
                getLink();
            }
        });
        // Kept in dialogs so the success callbacks can close it.
        dialogs = DialogUIUtils.showCustomAlert(GslDetailActivity.this, dialog, Gravity.BOTTOM).show();
        dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialogs.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Each gun is shown as its number followed by "号", so gun 7 becomes "7号". fl_desc2 is looked
     * up inside the given view, so the caller must pass the view inflated in showTag2.
     */
    private void setGunData(View dialog) {
        // the gun list is rebuilt for the current oil type, so an earlier gun choice no longer applies
        gunNo = -1;
        gunNoList = new ArrayList<>();
        // gunNoList is rebuilt in the same order as getGunNos, so a position in it is also a
        // position in the gun list; getAuthCode relies on this.
        for (int i = 0; i < resultBean.getOilPriceVOList().get(gslNo).getGunNos().size(); i++) {
            gunNoList.add(resultBean.getOilPriceVOList().get(gslNo).getGunNos().get(i).getGunNo() + "号");
        }
        TagFlowLayout flowLayout2 = dialog.findViewById(R.id.fl_desc2);
        gunAdapter2 = new TagAdapter<String>(gunNoList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GslDetailActivity.this).inflate(R.layout.item_flow,
                        flowLayout2, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    Integer ints = selectPosSet.iterator().next();
                    // An empty set throws in next() and sends gunNo back to -1, so confirm asks
                    // for a gun again.
                    gunNo = ints;
                } catch (Exception e) {
                    e.printStackTrace();
                    gunNo = -1;
                }
            }
        });
        flowLayout2.setAdapter(gunAdapter2);
    }

    /**
     * Posts a platform id, an app key and the phone number to the secret-code service. On success
     * it builds a redirect URL from the returned code, the station id and the gun number at gunNo
     * under gslNo, which must both still index valid entries. Request errors are ignored, so the
     * dialog stays open.
     */
    private void getAuthCode() {
        Map<String, String> headerMaps = new HashMap<>();
        headerMaps.put("platformId", "YOUR_PLATFORM_ID");
        headerMaps.put("app_key", "YOUR_APP_KEY");
        headerMaps.put("phone", SharedUtils.getData(GslDetailActivity.this, "phone"));
        new InternetRequestUtils(GslDetailActivity.this).postTy(headerMaps, ApisAuthCode, new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The dialog closes before parsing. A response without "result" throws
                    // JSONException, so the dialog is gone and nothing opens.
                    dialogs.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    String authCode = jsonObject.getString("result");
                    Intent intent = new Intent(GslDetailActivity.this, CustomNavigationActivity.class);
                    intent.putExtra("Url", "https://test-open.czb365.com/redirection/todo/" + "?platformType=" + "YOUR_PLATFORM_ID" + "&authCode=" +
                            authCode + "&gasId=" + resultBean.getOilStationDO().getGasId() +
                            "&gunNo=" + resultBean.getOilPriceVOList().get(gslNo).getGunNos().get(gunNo).getGunNo());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the station id and the chosen gun number to the redirect service through
     * InternetRequestUtils.get, then opens the returned page. Removing the suffix turns "7号" back
     * into "7".
     */
    private void getLink() {
        Map map = new HashMap<>();
        map.put("gasId", resultBean.getOilStationDO().getGasId());
        map.put("gunNo", gunNoList.get(gunNo).replaceAll("号", ""));
        // Logs the request parameters at error level through Logger.
        Logger.e("ppp = " + map.toString());
        new InternetRequestUtils(this).get(map, "https://api.oilstation.example/oil/redirectPayHtml", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The dialog closes before parsing, so a response without "data" closes it and
                    // opens nothing. Request errors leave it open.
                    dialogs.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    // The "data" string is used as the whole page URL and passed to
                    // CustomNavigationActivity under the "Url" extra.
                    String url = jsonObject.getString("data");
                    Intent intent = new Intent(GslDetailActivity.this, CustomNavigationActivity.class);
                    intent.putExtra("Url", url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Lists only the installed apps out of three package names, in a fixed order. strings is a
     * field so the list callback can map the chosen position back to a name.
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
            // If no app is installed, a toast is shown and no list opens.
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            String[] stringItems = new String[strings.size()];
            String[] mapName = strings.toArray(stringItems);

            new XPopup.Builder(GslDetailActivity.this)
                    .asBottomList("请选择导航方式", mapName, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // position indexes strings, which holds the same names in the same
                            // order as mapName.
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
     * Both coordinate pairs come from the station's own fields, so my_lat/my_lon and lat/lon hold
     * the same values. Parsing runs outside the try block, which only catches URISyntaxException.
     */
    private void navigation(String mapName) {
        double my_lat = Double.parseDouble(resultBean.getOilStationDO().getGasAddressLatitude());
        double my_lon = Double.parseDouble(resultBean.getOilStationDO().getGasAddressLongitude());
        double lat = Double.parseDouble(resultBean.getOilStationDO().getGasAddressLatitude());
        double lon = Double.parseDouble(resultBean.getOilStationDO().getGasAddressLongitude());
        try {
            Intent intent = null;
            if (mapName.equals("百度地图")) {
                String uri = "intent://map/direction?" +
                        "destination=latlng:" + lat + "," + lon + "|name:" + resultBean.getOilStationDO().getGasName() +          // 终点
                        "&mode=driving&region=-&src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                intent = Intent.getIntent(uri);
            } else if (mapName.equals("高德地图")) {
                // The start latitude and longitude are sent as empty values with a fixed start
                // name; the destination is the station's coordinates and name.
                String uri = "androidamap://route?" +
                        "sourceApplication=appName&slat=" + '&' +                                     //起点latitude
                        "slon=" +                                    //起点　longitude
                        "&sname=我的位置" +                            //起点名称
                        "&dlat=" + my_lat +                                     //终点　latitude
                        "&dlon=" + my_lon +                                     //终点　longitude
                        "&dname=" + resultBean.getOilStationDO().getGasName() +          //终点名称
                        "&dev=0" +//是否偏移(0:lat 和 lon 是已经加密后的,不需要调整, 1:lat 和 lon 是未加密的,需要调整)
                        "&t=0";
                intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            } else if (mapName.equals("腾讯地图")) {
                // The start name and coordinates are left empty; tocoord is the station as
                // "lat,lon".
                String uri = "qqmap://map/routeplan?" +
                        "type=drive" +
                        "&from=" +                            //起点　名称
                        "&fromcoord=" +  //起点　latlng
                        "&to=" + resultBean.getOilStationDO().getGasName() +                        //终点　名称
                        "&tocoord=" + my_lat + "," + my_lon +    //终点　lat,lon
                        "&coord_type=1" +     //0为非标准地理坐标(如gps) //1为标准地理坐标(如百度坐标)
                        "&policy=0" +
                        "&referer=appName";   //第三方调用应用标识
                intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            } else {
                // A name not matched by the three branches opens nothing.
                return;
            }
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

}
