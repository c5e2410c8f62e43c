/*
 * Sends HTTP requests on behalf of one Activity and routes every reply through a shared ApiResule
 * callback. Each request method fills in common fields (channel, token, a timestamp) or signature
 * fields, depending on the variant, and attaches a Bearer authorization header where used. It then
 * executes the call asynchronously and returns the builder it configured. Every HTTP reply goes to
 * success, which closes the popup, reads the BaseDataBean code and then either forwards the raw
 * body, opens order detail or login for particular codes, or reports onErrors. Transport failures
 * go to error, which turns the exception text into a code. Both handlers do nothing when context
 * is null.
 */
package com.fennonia.lubeier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ObjectUtils;
import com.obvotra.glib.bean.BaseDataBean;
import com.obvotra.glib.utils.LecoOkHttpUtil;
import com.obvotra.glib.utils.Md5Encoder;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务请求
 */

public class InternetRequestUtils {
    /**
     * Source of the stored token read through SharedUtils and the Activity from which success
     * starts other screens; success and error return early when it is null.
     */
    Activity context;
    LecoOkHttpUtil httpUtil;
    /**
     * Popup that closeProgressDialog dismisses; it is only touched when non-null.
     */
    BasePopupView popupView;
    Dialog loading;
    public InternetRequestUtils(Activity activity){
        this.context=activity;
    }
    /**
     * postString请求
     *可自定义请求头
     */
    public PostStringBuilder postJson(Map<String, ? super String> params, String url, final ApiResule apiResule){
        // Puts channel into the caller's own map, and token when a non-empty one is stored; a null
        // map is replaced with a new one so the body still carries these fields.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        params.put("channel", "5");
        // An empty stored token counts as absent, so no blank token field is added to the body.
        if(SharedUtils.getData(context,"token")!=null&&!SharedUtils.getData(context,"token").equals("")){
            params.put("token", SharedUtils.getData(context,"token"));
        }
        httpUtil = new LecoOkHttpUtil();
        PostStringBuilder postStringBuilder;
        // Serialization happens after the extra fields are put, so the body holds them too; for
        // example, a map {a=1} with a stored token is sent as an object with a, channel and token.
        String jsonString = JSON.toJSONString(params);
        Logger.e("jsonString = "+jsonString);
        postStringBuilder =  LecoOkHttpUtil.postString()
                .content(jsonString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url);
        // Unlike the body token field, this header is added without checking whether a token is
        // stored.
        postStringBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        // execute is asynchronous, so the builder is returned before either callback runs; both
        // callbacks go through the shared success and error handlers, which keeps popup closing
        // and code handling in one place.
        postStringBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postStringBuilder;
    }
    /**
     * postString请求
     *可自定义请求头
     */
    public PostStringBuilder postJson(String params, String url, final ApiResule apiResule){
        // The string is sent exactly as given, so unlike the map overload no channel or token
        // field is injected; the token travels only in the authorization header.
        showProgressDialog();
        httpUtil = new LecoOkHttpUtil();
        PostStringBuilder postStringBuilder;
        Logger.e("jsonString =  "+params);
        postStringBuilder =  LecoOkHttpUtil.postString()
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url);
        postStringBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        postStringBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postStringBuilder;
    }
    /**
     * postform请求
     */
    public PostFormBuilder post(Map<String, String> params, String url, final ApiResule apiResule){
        // Adds channel, a timestamp and a stored token to the caller's map, then copies every
        // entry into a form field; empty values go out as empty strings.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        Date date = new Date();
        long time = date.getTime();
        params.put("channel", "5");
        // The value is milliseconds since the epoch, unlike the seconds-based time field in the
        // upload overloads and in get.
        params.put("timestamp",time+""); //多加一个时间戳参数
        if(SharedUtils.getData(context,"token")!=null&&!SharedUtils.getData(context,"token").equals("")){
            params.put("token", SharedUtils.getData(context,"token"));
        }
        httpUtil = new LecoOkHttpUtil();
        PostFormBuilder postFormBuilder = LecoOkHttpUtil.post()
                .url(url);
        postFormBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        List<String > keys = new ArrayList<>();
        if(params!=null){
            for (String key:params.keySet()) {
                String value = params.get(key);
                if(ObjectUtils.isEmpty(value)){
                    value="";
                }
                postFormBuilder.addParams(key,value);
                keys.add(key);
                Logger.e(key+"= "+value);
            }
        }
        Collections.sort(keys); //排序
        String signStr ="";
        for (int i = 0; i < keys.size(); i++) {
            signStr +=keys.get(i)+params.get(keys.get(i)); //拼接签名  无等号链接
        }

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postFormBuilder;
    }
    /**
     * 签名鉴权-json请求
     */
    public PostStringBuilder postYb(Map<String,Object> params, String url, final ApiResule resule){
        // Signs the body instead of sending a token. The body is the Gson serialization of params,
        // and data-signature is the MD5 of appId followed by that same text. Any change to the
        // body after signing would make the two disagree.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        // The time-stamp header is in milliseconds and is not part of the signed string.
        long time = new Date().getTime();
        Gson gson = new Gson();
        // Gson is used here where postJson uses fastjson; no channel or token is added, so a null
        // or empty map gives the body {}.
        String s = gson.toJson(params);
        String appId = "YOUR_APP_ID";//平台身份ID
        String signature = appId+s;
        String signatureMd5 = Md5Encoder.getMd5(signature); //md5加密
        Logger.e("time-stamp = "+time);
        Logger.e("signature加密后 = "+signatureMd5);
        Logger.e("参数jsonString = "+ s);
        httpUtil = new LecoOkHttpUtil();
        PostStringBuilder postStringBuilder;
        postStringBuilder =  LecoOkHttpUtil.postString()
                .content(s)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url);
        postStringBuilder.addHeader("time-stamp",String.valueOf(time)); //时间戳
        postStringBuilder.addHeader("data-signature",signatureMd5); //加密字段
        postStringBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError ");
                error(e,url, resule);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("onResponse "+url);
                Logger.e("response "+response);
                success(response, resule);
            }
        });
        return postStringBuilder;
    }

    /**
     * postform请求
     */
    public PostFormBuilder postTy(Map<String, String> params, String url, final ApiResule apiResule){
        // Form request with no token or authorization header: it adds a millisecond timestamp,
        // then sorts the field names and signs them. The sign field is the MD5 of each name
        // followed by its value, with no separators. Example: {b=2, a=1, timestamp=T} gives the
        // string a1b2timestampT before hashing.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        Date date = new Date();
        long time = date.getTime();
        params.put("timestamp",time+""); //多加一个时间戳参数
        httpUtil = new LecoOkHttpUtil();
        PostFormBuilder postFormBuilder = LecoOkHttpUtil.post()
                .url(url);
        List<String > keys = new ArrayList<>();
        if(params!=null){
            for (String key:params.keySet()) {
                String value = params.get(key);
                if(ObjectUtils.isEmpty(value)){
                    value="";
                }
                postFormBuilder.addParams(key,value);
                keys.add(key);
                Logger.e(key+"= "+value);
            }
        }
        // Sorting uses String natural order, which is case-sensitive, so names starting with
        // uppercase letters come before lowercase ones.
        Collections.sort(keys); //排序
        String signStr ="";
        for (int i = 0; i < keys.size(); i++) {
            signStr +=keys.get(i)+params.get(keys.get(i)); //拼接签名  无等号链接
        }
        String signs = Md5Encoder.getMd5(signStr);
        // sign is added after the string is hashed, so it is not itself part of the signed text.
        postFormBuilder.addParams("sign",signs);
        Logger.e("signs_md5后 = "+signs);
        Logger.e("sign_md5前 = "+signStr);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postFormBuilder;
    }
    /**
     * postform请求 多文件同个名称
     */
    public PostFormBuilder post(Map<String, String> params, Map<String,String> files, String url, final ApiResule apiResule){
        // Adds channel, time and token, then signs the sorted fields as name=value& pairs ending
        // with key=<sign key>. For {b=2, a=1} the string is a=1&b=2&channel=5&time=…&token=…&key=…
        // before MD5.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        Date date = new Date();
        long time = date.getTime();
        params.put("channel", "5");
        // Integer division turns the millisecond clock into whole seconds.
        params.put("time",time/1000+""); //多加一个时间戳参数
        if(SharedUtils.getData(context,"token")!=null&&!SharedUtils.getData(context,"token").equals("")){
            params.put("token", SharedUtils.getData(context,"token"));
        }
        httpUtil = new LecoOkHttpUtil();
        PostFormBuilder postFormBuilder = LecoOkHttpUtil.post()
                .url(url);
        postFormBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        List<String > keys = new ArrayList<>();
        if(params!=null){
            for (String key:params.keySet()) {
                keys.add(key);
                String value = params.get(key);
                if(ObjectUtils.isEmpty(value)){
                    value="";
                }
                postFormBuilder.addParams(key,value);
                Logger.e(key+"= "+value);
            }
        }
        Collections.sort(keys); //排序
        String signStr ="";
        for (int i = 0; i < keys.size(); i++) {
            signStr +=keys.get(i)+"="+params.get(keys.get(i))+"&"; //拼接签名  有等号链接
        }
        signStr+="key="+"YOUR_SIGN_KEY"; //最后加入自己的key

        String signs = Md5Encoder.getMd5(signStr);
        postFormBuilder.addParams("sign",signs);
        Logger.e("signs = "+signs);

        // Each entry maps a form field name to a file path; the uploaded file name is the part
        // after the last slash, so dir/pics/b.jpg is sent as b.jpg. Files are added after sign is
        // computed and are not covered by it.
        if(files!=null){
            for (String key: files.keySet()){
                String s = files.get(key);
                String[] split = s.split("/");
                postFormBuilder.addFile(key,split[split.length-1],new File(s));
                Logger.e(key+"= "+s);
            }
        }

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postFormBuilder;
    }
    /**
     * postform请求  多张图片同一名称
     */
    public PostFormBuilder post(Map<String, String> params, List<LocalMedia> files, String url, final ApiResule apiResule){
        // Same field handling and signing as the map-of-files overload, but every image is sent
        // under the one field name files.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        Date date = new Date();
        long time = date.getTime();
        params.put("channel", "5");
        params.put("time",time/1000+""); //多加一个时间戳参数
        if(SharedUtils.getData(context,"token")!=null&&!SharedUtils.getData(context,"token").equals("")){
            params.put("token", SharedUtils.getData(context,"token"));
        }
        httpUtil = new LecoOkHttpUtil();
        PostFormBuilder postFormBuilder = LecoOkHttpUtil.post()
                .url(url);
        postFormBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        List<String > keys = new ArrayList<>();
        if(params!=null){
            for (String key:params.keySet()) {
                keys.add(key);
                String value = params.get(key);
                if(ObjectUtils.isEmpty(value)){
                    value="";
                }
                postFormBuilder.addParams(key,value);
                Logger.e(key+"= "+value);
            }
        }
        Collections.sort(keys); //排序
        String signStr ="";
        for (int i = 0; i < keys.size(); i++) {
            signStr +=keys.get(i)+"="+params.get(keys.get(i))+"&"; //拼接签名  有等号链接
        }
        signStr+="key="+"YOUR_SIGN_KEY"; //最后加入自己的key

        String signs = Md5Encoder.getMd5(signStr);
        postFormBuilder.addParams("sign",signs);
        Logger.e("signs = "+signs);

        if(!ObjectUtils.isEmpty(files)){
            for (int i = 0; i < files.size(); i++) {
                String key = "files";
                // The compressed path is used, so each LocalMedia must have one set; a null path
                // would fail at split.
                String s = files.get(i).getCompressPath();
                String[] split = s.split("/");
                postFormBuilder.addFile(key,split[split.length-1],new File(s));
                Logger.e(key+" = "+s);
            }
        }

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return postFormBuilder;
    }
    /**
     * get  GetBuilder
     */
    public GetBuilder get(Map<String,String> params, String url, final ApiResule apiResule){
        // Signs like the upload overloads but adds no time field; all fields, including sign, are
        // handed to GetBuilder as request parameters.
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        Date date = new Date();
        long time = date.getTime();
        params.put("channel", "5");
        if(SharedUtils.getData(context,"token")!=null&&!SharedUtils.getData(context,"token").equals("")){
            params.put("token", SharedUtils.getData(context,"token"));
        }
        httpUtil = new LecoOkHttpUtil();
        GetBuilder getBuilder = LecoOkHttpUtil.get()
                .url(url);
        getBuilder.addHeader("authorization","Bearer "+SharedUtils.getData(context,"token")); //请求头加入token
        List<String > keys = new ArrayList<>();
        if(params!=null){
            for (String key:params.keySet()) {
                String value = params.get(key);
                if(ObjectUtils.isEmpty(value)){
                    value="";
                }
                getBuilder.addParams(key,value);
                keys.add(key);
                Logger.e(key+"= "+value);
            }
        }
        Collections.sort(keys); //排序
        String signStr ="";
        for (int i = 0; i < keys.size(); i++) {
            signStr +=keys.get(i)+"="+params.get(keys.get(i))+"&"; //拼接签名  有等号链接
        }
        signStr+="key="+"YOUR_SIGN_KEY"; //最后加入自己的key

        String signs = Md5Encoder.getMd5(signStr);
        getBuilder.addParams("sign",signs);
        Logger.e("signs = "+signs);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url, apiResule);
            }

            @Override
            public void onResponse(String response, int id) {
                success(response, apiResule);
                Logger.e("onResponse "+url);
            }
        });
        return getBuilder;
    }

    /**
     * Runs for every HTTP response. Only code 200 reaches onSuccess, and it receives the raw body
     * rather than the parsed bean, so callers parse data themselves.
     */
    void success(String response, ApiResule resule){
        if(context==null)//上下文为空时不处理 防止报错
                  return;
        Logger.e(response);
        closeProgressDialog();
        BaseDataBean baseDataBean = new Gson().fromJson(response, BaseDataBean.class);
        // The body must carry a code field. Every non-200 branch also runs it through
        // Integer.parseInt, so the code must be numeric.
        if(baseDataBean.getCode().equals("200")){
            resule.onSuccess(response);
        }else{
            // The data field is read as a string and passed as orderId. If data is missing, the
            // JSONException is only printed and no screen opens, but onErrors still runs
            // afterwards.
            if(baseDataBean.getCode().equals("10505")){ //跳转订单详情
                try {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    intent.putExtra("orderId",data);
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 629 is the one case where the whole response body replaces msg as the error
                // text.
                resule.onErrors(Integer.parseInt(baseDataBean.getCode()),!baseDataBean.getCode().equals("629")?baseDataBean.getMsg():response);
            }else if(baseDataBean.getCode().equals("21002")||baseDataBean.getCode().equals("21003")||baseDataBean.getCode().equals("21006")){ //token失效或者未登录
                //清除token信息
                SharedUtils.removeAllData(context);
                // removeAllData clears every stored value, not just the token, before login is
                // shown. REORDER_TO_FRONT brings an existing LoginActivity in the task forward
                // instead of stacking a new one.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                resule.onErrors(Integer.parseInt(baseDataBean.getCode()),""+baseDataBean.getMsg());
            }else{
                resule.onErrors(Integer.parseInt(baseDataBean.getCode()),!baseDataBean.getCode().equals("629")?baseDataBean.getMsg():response);
            }
        }
    }

    /**
     * Maps a transport failure by searching the exception's toString, testing 404 before 500. Any
     * other failure becomes -10 with a network message, and text that contains both numbers
     * reports 404.
     */
    void error(Exception e,String url, ApiResule resule){
        if(context==null)//上下文为空时不处理 防止报错
            return;
        Logger.e("onError "+url);
        closeProgressDialog();
        if(e.toString().contains("404")){
            resule.onErrors(404,"请求失败-404");
        }else if (e.toString().contains("500")){
            resule.onErrors(500,"请求失败-500");
        }else{
            resule.onErrors(-10,"当前网络不佳...");
        }
    }

    public void showProgressDialog() {
    }
    /**
     * Nothing happens while popupView is null; otherwise smartDismiss runs first and
     * delayDismiss(300) follows it.
     */
    public void closeProgressDialog() {
        if(popupView!=null){
            popupView.smartDismiss();
            popupView.delayDismiss(300); //延迟消失
        }
    }
    /**
     * Contract for callers: onSuccess gets the raw body, and onErrors gets either a server code
     * with its msg (or the full body for 629) or one of the local codes 404, 500 or -10.
     */
    public interface ApiResule{
        void onSuccess(String data);
        void onErrors(int code,String errorMsg);
    }
}
