/*
 * Wraps every subclass screen in a shared frame with an action bar, a spacer the height of the
 * status bar and a divider line, and adds shared helpers for loading popups, toasts, sharing,
 * saving images, storing login data and starting a payment request. onCreate inflates the frame,
 * finds its views and sizes the spacer. After that, a subclass's setContentView call puts its own
 * layout inside the frame's root, below the line. onCreate registers each instance with the
 * application object, and onDestroy unregisters it.
 */
package com.fennonia.lubeier.base;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.live800.Live800ChattingActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    protected RelativeLayout llBasetitleRoot;
    /**
     * Gray is shown while loading and when the source is null, light gray on error, and the loaded
     * image is rounded by GlideRoundTransform.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(0xFFC4C4C4))
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY));
    /**
     * Avatar images show the default head picture while loading, on error and when the source is
     * null.
     */
    public RequestOptions headOptions = new RequestOptions()
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .fallback(R.mipmap.default_head);

    /**
     * Assigned in initView, so it stays null until onCreate has run.
     */
    public RequestOptions goodsOptions;

    protected ActionBar actionbar;
    /**
     * Spacer view whose height is set to the status bar height, so the action bar sits below the
     * status bar that ImmersionBar styles.
     */
    protected TextView tvState;
    View rootView;
    protected View line;

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    BasePopupView popupView;

    Dialog loading;

    IWXAPI mWXApi;

    /**
     * Static, so all activities share one font once initTypeFace has loaded it.
     */
    public static Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView directly, because this class's own override would add
        // the layout into llBasetitleRoot, which is still null at this point.
        super.setContentView(R.layout.activity_base);

        // White status bar with dark icons, so the icons stay visible on the light background.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb) //导航栏颜色，不写默认黑色
                .statusBarColor(R.color.white) //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true).init();

        // Must come after the frame is inflated, because initView looks up views that exist only
        // in activity_base.
        initView();
        MyApp.getApplication().addActivity(this);
        // A tap on the root area that no child handles hides the soft keyboard.
        llBasetitleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(llBasetitleRoot);
            }
        });
        //初始化缓存文件夹
        RichText.initCacheDir(this);
    }

    /**
     * Installs an inflater factory that applies the shared typeface to every TextView, including
     * subclasses such as Button and EditText. A LayoutInflater accepts only one factory and throws
     * IllegalStateException if one is already set, so the position of this call relative to other
     * factory installs matters.
     */
    private void initTypeFace() {
        if(typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/tt.ttf");
        }
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null here creates no view and leaves creation to the inflater. The
                // four-argument variant below is the one that does the work.
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                AppCompatDelegate delegate = getDelegate();
                // The AppCompat delegate builds AppCompat widget variants. It can return null for
                // tags it does not handle, and such views are inflated without the typeface.
                View view = delegate.createView(parent, name, context, attrs);
                if(view != null && view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }
        });
    }

    public MyBannerAdapter getBannerAdapter(List<Object> datas) {
        return new MyBannerAdapter(datas, this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent, so the layout params on its XML root are dropped
        // and replaced by the match-parent params below.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the subclass content under the divider line, and so under the action bar.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
        // If this runs before onCreate has found the root, the inflated layout is never attached.
        if (llBasetitleRoot != null) {
            llBasetitleRoot.addView(rootView, layoutParams);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The soft input mode belongs to the whole window and stays in force after this call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initView() {

        actionbar = findViewById(R.id.actionbar);
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        // The left icon of the action bar closes this activity.
        actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        line = findViewById(R.id.line);
        tvState = findViewById(R.id.state);

        initState();

        // Same placeholder and error drawables as options, but rounded by getTransformation
        // instead.
        goodsOptions = new RequestOptions()
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(new ColorDrawable(0xFFC4C4C4))
                .transform(getTransformation())
                .fallback(new ColorDrawable(Color.GRAY));
    }

    private void initState() {
        ViewGroup.LayoutParams layoutParams = tvState.getLayoutParams();
        // The result is in pixels.
        layoutParams.height = getStatusBarHeight(this);
        tvState.setLayoutParams(layoutParams);
    }

    public void setNoState() {
        tvState.setVisibility(View.GONE);
    }

    //单位是像素
    public int getStatusBarHeight(Context context) {
        // Reads the platform's own dimen resource by name. If the resource is missing,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }


    /**
     * 显示等待进度条
     */
    public void showProgressDialog() {
        // Only one popup is ever built, so its loading text is fixed at the first call, and later
        // calls show the same instance again.
        if (popupView == null) {
            popupView = new XPopup.Builder(this)
                    .asLoading("正在加载中")
                    .show();
        } else {
            popupView.show();
        }
    }

    /**
     * 关闭等待进度条
     */
    public void closeProgressDialog() {
        if (popupView != null) {
            // Asks for dismissal right away and again after 300 ms.
            popupView.smartDismiss();
            popupView.delayDismiss(300);
        }
    }

    public void showToast(String msg) {
        // Every message is logged before the empty check, but only non-null, non-empty text
        // produces a toast.
        Logger.e(msg);
        if (msg != null && !msg.equals("")) {
            ToastUtils.showToast(this, msg);
        }
    }

    public static void setAlphaAllView(View view, float alpha) {
        // Values above 1 are clamped to 1. Values below 0 are passed through unchanged.
        if (alpha > 1)
            alpha = 1;
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // mutate gives this view its own drawable state, so other views sharing the same
            // background are not changed. For example, alpha 0.5 sets the background alpha to 127.
            view.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        view.setAlpha(alpha);

        // Children get the same alpha, and view alpha multiplies down the tree. A child at 0.5
        // inside a parent at 0.5 is therefore drawn at 0.25.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setAlphaAllView(child, alpha);
            }
        }
    }

    public String getFileName(String pathandname){
        // Returns the text after the last slash, so "a/b/c.png" gives "c.png". With no slash,
        // lastIndexOf returns -1, the start becomes 0 and the whole string is returned.
        return pathandname.substring(pathandname.lastIndexOf("/") + 1);
    }

    public void setNoTitle() {
        actionbar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void shareWeb(String title, String image, String url, String description, SHARE_MEDIA platform,
                         UMShareListener listener) {

        // Any URL not starting with "http" is replaced by a fixed site. "https" links pass this
        // check.
        if(!url.startsWith("http")){
            url = "https://www.api.shop.example/";
        }
        UMWeb web = new UMWeb(url);
        UMImage thumb;
        // Only null selects the app logo. An empty string goes on to the other branch, unlike
        // shareMini, which also treats empty as missing.
        if (image == null) {
            thumb = new UMImage(this, R.mipmap.app_logo);
        } else {
            thumb = new UMImage(this, image);
        }
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(this)
                .setPlatform(platform)
                .setCallback(listener)
                .withMedia(web)
                .share();
    }

    public void shareImage(Bitmap bitmap, SHARE_MEDIA platform,
                           UMShareListener listener) {
        // The same bitmap serves as both the shared image and its thumbnail.
        UMImage thumb = new UMImage(this, bitmap);
        UMImage image = new UMImage(this, bitmap);
        image.setThumb(thumb);
        new ShareAction(this)
                .setPlatform(platform)
                .withText("999")
                .withMedia(image).setCallback(listener)
                .share();
    }

    public void shareMini(String title, String path, String userName, String image, SHARE_MEDIA platform,
                          UMShareListener listener) {

        Logger.e("path = " + path);
        UMImage thumb;
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(image)) {
            thumb = new UMImage(this, R.mipmap.app_logo);
        } else {
            thumb = new UMImage(this, image);
        }
        // 兼容低版本的网页链接
        UMMin umMin = new UMMin("http://api.shop.example/");
        // 小程序消息封面图片
        umMin.setThumb(thumb);
        // 小程序消息title
        umMin.setTitle(title);
        // 小程序消息描述
        umMin.setDescription("");
        //小程序页面路径
        umMin.setPath(path);
        // 小程序原始id,在微信平台查询
        umMin.setUserName(userName);
        new ShareAction(this)
                .withMedia(umMin)
                .setPlatform(platform)
                .setCallback(listener)
                .share();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the addActivity call in onCreate.
        if (loading != null) loading.dismiss();
        MyApp.getApplication().removeActivity(this);
    }

    public Bitmap convertViewToBitmap(View view) {
        // Draws the view at its current size. Bitmap.createBitmap throws IllegalArgumentException
        // when the width or height is 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void callPhone(String phone) {
        //提示跳转到拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void saveBitmaps(Bitmap bitmap) {
        // Get the contentResolver
        ContentResolver contentResolver = getContentResolver();

        // Create the ContentValues
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image.png");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The title comes from the current time in milliseconds, while the display name is the
        // same on every save.
        contentValues.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis() + ".png");

        // Add path
        // 高版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        }

        // insert returns null when the row cannot be created. In that case nothing is written and
        // no toast appears.
        Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (url != null) {
            OutputStream imageOut = null;
            try {
                imageOut = contentResolver.openOutputStream(url);
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, imageOut);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            } finally {
                // The stream is closed in finally, so it is released on both success and failure.
                if (imageOut != null) {
                    try {
                        imageOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public View getEmpeyViews(String tishi) {
        // Inflated with no parent, so the caller must attach the returned view.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(tishi);
        return view;
    }

    public View getEmpeyViews1() {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout1, null);
        return view;
    }

    /**
     * Expects JSON shaped as data → user_info holding the six keys below. getString throws on the
     * first missing key and stops the remaining saves. For example, if "phone" is absent, user_id,
     * nickname and headimg are stored but phone, token and pay_password are not.
     */
    public void saveUser(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            JSONObject object = resultObject.getJSONObject("data");
            JSONObject userObject = object.getJSONObject("user_info");
            SharedUtils.saveData(this, "user_id", userObject.getString("id"));

            SharedUtils.saveData(this, "nickname", userObject.getString("nickname"));

            SharedUtils.saveData(this, "headimg", userObject.getString("headimg"));

            SharedUtils.saveData(this, "phone", userObject.getString("phone"));

            SharedUtils.saveData(this, "token", userObject.getString("token"));

            SharedUtils.saveData(this, "pay_password", userObject.getString("pay_password"));

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    public GlideRoundTransform1 getTransformation() {
        // The radius is 5 dp, converted to pixels by NumberProgressBar.dip2px.
        GlideRoundTransform1 glideRoundTransform1 = new GlideRoundTransform1(this, NumberProgressBar.dip2px(this, 5));
        glideRoundTransform1.setExceptCorner(false, false, true, true);
        return glideRoundTransform1;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void openWXPay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign) {
        // A new API object is created and registered on every payment call.
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");

        //添加開啟各個參數
        SortedMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("partnerid", partnerId);
        params.put("prepayid", prepayId);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", nonceStr);
        params.put("timestamp", timeStamp);

        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        // The signature is passed through as received and is not computed here.
        payReq.sign = sign;
        mWXApi.sendReq(payReq);
    }

    public void goCustomer() {
        //打开在线客服页面
        Intent openIntent = new Intent(BaseActivity.this, Live800ChattingActivity.class);
        // The extra and the navHidden query parameter both ask the chat page to hide its
        // navigation bar.
        openIntent.putExtra("h5_nav_hidden", true);
        String url = "http://multinew.dev.live800.com/live800/chatClient/chatbox.jsp?companyID=10000&configID=3362&navHidden=1" + "&navHidden=1";
        openIntent.putExtra("url", url);
        startActivity(openIntent);
    }
}
