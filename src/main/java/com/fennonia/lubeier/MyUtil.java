/*
 * Static helpers for a region hierarchy read from the pca-code.json asset, banner navigation,
 * screen-size and dp arithmetic, and re-adding restored fragments to a list. getInstance must run
 * before any region lookup, because it loads the asset text into jsonString, which getAllProvince
 * and getAllCity parse. Each of those two parses once and keeps its list in a static field for the
 * life of the process. The code-based city and area lookups all walk the cached province list.
 */
package com.fennonia.lubeier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvotra.glib.utils.ToastUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.activity.H5PayActivity;
import com.fennonia.lubeier.activity.WHShopDetailActivity;
import com.fennonia.lubeier.activity.gsl.GslListActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.newmall.NewMallActivity;
import com.fennonia.lubeier.activity.pjshop.PjHomeActivity;
import com.fennonia.lubeier.activity.pxb.PxbActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.fennonia.lubeier.activity.user.share.ShareCenterActivity;
import com.fennonia.lubeier.bean.BannerBean;
import com.fennonia.lubeier.bean.CityListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyUtil {
    /**
     * Singleton with no instance fields; all state lives in the static fields below.
     */
    static MyUtil mInstance;
    static List<CityListBean> provinceList; //省
    /**
     * Raw asset text; getInstance loads it again on later calls while it is still null or empty.
     */
    static String jsonString;
    static List<CityListBean.CityBean> cityList;    //市

    /**
     * The instance is created under the class lock, but the jsonString load below runs outside the
     * lock.
     */
    public static MyUtil getInstance() {
        if (mInstance == null) {
            synchronized (MyUtil.class) {
                if (mInstance == null) {
                    mInstance = new MyUtil();
                }
            }
        }
        if(jsonString==null||jsonString.equals("")){
            //加载地址json 数据
            jsonString = getJson(MyApp.getApplication(), "pca-code.json");//获得assets目录下的json文件数据
        }
        return mInstance;
    }

    /**
     * 获取所有省市 多级
     * @return
     */
    public static List<CityListBean> getAllProvince() {
        // Filled only on the first call. If parsing fails, the stack trace is printed and the
        // empty or partial list stays cached, so later calls never retry.
        if(provinceList==null){
            provinceList = new ArrayList<>();
            try {
                JSONArray jarry = new JSONArray(jsonString);
                CityListBean cityListBean;
                Gson gson = new Gson();//创建gson
                for (int i = 0; i < jarry.length(); i++) {	//循环将数据添加到集合中
                    org.json.JSONObject jsonObject = jarry.optJSONObject(i);
                    // Each element is turned back into text and parsed by Gson, so CityListBean's
                    // fields must match the asset's keys.
                    cityListBean =  gson.fromJson(jsonObject.toString(), CityListBean.class); //利用泛型，直接快速解析出数据
                    provinceList.add(cityListBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinceList;
    }
    /**
     * 获取所有市县 多级
     * @return
     */
    public static List<CityListBean.CityBean> getAllCity() {
        // Flattens every province's city list into one cached list in asset order; like
        // provinceList, it is filled once and never rebuilt.
        if(cityList==null){
            cityList = new ArrayList<>();
            try {
                JSONArray jarry = new JSONArray(jsonString);
                CityListBean cityListBean;
                Gson gson = new Gson();//创建gson
                for (int i = 0; i < jarry.length(); i++) {	//循环将数据添加到集合中
                    org.json.JSONObject jsonObject = jarry.optJSONObject(i);
                    cityListBean =  gson.fromJson(jsonObject.toString(), CityListBean.class); //利用泛型，直接快速解析出数据
                    cityList.addAll(cityListBean.getCity());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }

    /**
     * 根据省的code获取相应的市列表 多级
     * @return
     */
    public static List<CityListBean.CityBean> getCityByProvince(String ProvinceCode) {
        // Returns the city list of the first province whose code matches; an unknown code gives a
        // new empty list.
        List<CityListBean.CityBean> cityList = new ArrayList<>();
        List<CityListBean> allProvince = getAllProvince();
        for (int i = 0; i < allProvince.size(); i++) {
            if(allProvince.get(i).getCode().equals(ProvinceCode)){
                cityList = allProvince.get(i).getCity();
                break;
            }
        }
        return cityList;
    }
    /**
     * 根据市的code获取相应的县区列表 多级
     * @return
     */
    public static List<CityListBean.CityBean.AreaBean> getAreaByCity(String cityCode) {
        List<CityListBean.CityBean.AreaBean> areaList = new ArrayList<>();
        List<CityListBean> allProvince = getAllProvince();
        // The labelled break stops both loops at the first city with that code; with no match the
        // new empty list is returned.
        out:for (int i = 0; i < allProvince.size(); i++) { //遍历 标签
            List<CityListBean.CityBean> city = allProvince.get(i).getCity();
            for (int j = 0; j < city.size(); j++) {
                if(city.get(j).getCode().equals(cityCode)){
                    areaList = city.get(j).getArea();
                    break out;
                }
            }
        }
        return areaList;
    }

    /**
     * 根据市的code获取该市县区名称  多级
     * @return
     */
    public static List<String> getAreaNameByCity(String cityCode) {
        // Same search as getAreaByCity, but only area names are copied into a new list; a city
        // with areas X and Y gives [X, Y].
        List<String> nameList = new ArrayList<>();
        List<CityListBean> allProvince = getAllProvince();
        out:for (int i = 0; i < allProvince.size(); i++) { //遍历 标签 当找到的时候在这个标签作废
            List<CityListBean.CityBean> city = allProvince.get(i).getCity();
            for (int j = 0; j < city.size(); j++) {
                if(city.get(j).getCode().equals(cityCode)){
                    for (int k = 0; k < city.get(j).getArea().size(); k++) {
                        nameList.add(city.get(j).getArea().get(k).getName());
                    }
                    break out;
                }
            }
        }
        return nameList;
    }
    //读取json文件获取数据
    public static String getJson(Context context, String fileName) {

        // Lines are appended without separators, which is enough for one JSON value. A missing
        // asset prints the stack trace and returns an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 根据跳转方式跳转
     */
    public static void jump(Activity activity, BannerBean.DataBean dataBean){
        // bannerParams is parsed for every banner, though only types 1, 21 and 23 read url or
        // goodsId from it. jumpType must be non-null, because a switch on a null String throws.
        Intent intent = null;

        String jumpType = dataBean.getJumpType();
        JSONObject jsonObject = JSON.parseObject(dataBean.getBannerParams());
        switch (jumpType){ //1/21.h5跳转 6.品酒 7.新超市 8.实体店 10.高速列表 12.分享中心 17.品学苑 20.订单列表 23.新超市详情
            case "1":
            case "21":
                intent = new Intent(activity, H5PayActivity.class);
                intent.putExtra("Url",jsonObject.getString("url"));
                break;
            case "6":
                intent = new Intent(activity, PjHomeActivity.class);
                break;
            case "7":
                intent = new Intent(activity, NewMallActivity.class);
                break;
            case "8":
                intent = new Intent(activity, WHShopDetailActivity.class);
                break;
            case "10":
                intent = new Intent(activity, GslListActivity.class);
                break;
            case "12":
                intent = new Intent(activity, ShareCenterActivity.class);
                break;
            case "17":
                intent = new Intent(activity, PxbActivity.class);
                break;
            case "20":
                intent = new Intent(activity, OrdersActivity.class);
                break;
            case "23":
                intent = new Intent(activity, NewGoodsDetailActivity.class);
                intent.putExtra("goodsId",jsonObject.getString("goodsId"));
                break;
            // Unlisted types show a toast and return, so a null intent never reaches
            // startActivity.
            default:
                ToastUtils.showToast(activity,"正在开发中");
                return;
        }
        activity.startActivity(intent);
    }

    /**
     * 获取控件对应的高度 适用于宽肯定小于高度
     * @param activity
     * @param margin 左右两边的边距 dp
     * @param colums 列数
     * @param h_w 高宽比
     * @return
     */
    public static int getHeight(Activity activity,float margin,float colums,float h_w){
        // Example: width 1080 px and margin 20 dp at density 3 (60 px) give w = 1020; with 2
        // columns and h_w 1.5, h = 1020 / 2 × 1.5 = 765.
        int marginPt = dip2px(activity, margin);
        int windowWeight = MyUtil.getWindowWeight(activity); //获取屏幕宽度
        float w = windowWeight-marginPt;
        float h = w/colums*h_w;
        Logger.e("h = "+h);
        return (int) h;
    }
    /**
     * 获取控件对应的高度 适用于宽肯定大于于高度
     * @param activity
     * @param top,bottom 上下左右两边的边距 dp
     * @param top_bottom_left_right 上下左右边距总和
     * @param colums 列数
     * @param h_w 高宽比
     * @return
     */
    public static int getHeight1(Activity activity,float top,float top_bottom_left_right,float bottom,float colums,float h_w){
        int toppt = dip2px(activity, top);
        int bottompt = dip2px(activity, bottom);
        int windowWeight = MyUtil.getWindowWeight(activity); //获取屏幕宽度
        // Width minus the top and bottom pixels is divided by top_bottom_left_right and by colums,
        // then scaled. Example: 1080 minus 30 and 30 px leaves 1020; with values 1, 2 and 0.5 this
        // gives 255.
        float h = (windowWeight-toppt-bottompt)/top_bottom_left_right/colums*h_w;
        Logger.e("heights = "+h);
        return (int) h;
    }
    /**
     * 获取屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getWindowHeight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getWindowWeight(Activity activity) {
        // Returns widthPixels of the default display; getHeight and getHeight1 both measure from
        // it.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * dp转换为px
     * @param context
     * @param dp
     * @return
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        float f = context.getResources().getDisplayMetrics().density;
        return (int)(dp * f + 0.5f);
    }

    /**
     * Adds to the tab list the pages that the manager restored under these tags after recreation,
     * so that hiding the list hides them too.
     */
    public static void addRestored(FragmentManager manager, List<Fragment> fragments, String... tags) {
        // Tags with no fragment are skipped and fragments already in the list are not added again,
        // so repeated calls keep the list free of duplicates; new entries follow the order of
        // tags.
        for (String tag : tags) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null && !fragments.contains(restored)) {
                fragments.add(restored);
            }
        }
    }
}
