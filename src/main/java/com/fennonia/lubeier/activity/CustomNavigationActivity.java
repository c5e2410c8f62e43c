package com.fennonia.lubeier.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fennonia.lubeier.CustomNavigationJsObject;
import com.fennonia.lubeier.R;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class CustomNavigationActivity extends Activity {
    private WebView mWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview1);
        mWebView = findViewById(R.id.webview); // 在xml中需要添加相应的webview
        // Must run before setWebViewListener, because that method ends by loading the first URL
        // and the settings need to be in place by then.
        initWebView(mWebView);// 设置webview
        // Found before the listeners are attached, so the progress callback never sees a null bar.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        setWebViewListener();
    }


    private void setWebViewListener() {
        // The WebViewClient below captures this one instance, so header values that the page
        // stores through the bridge are read on the next link the page follows.
        CustomNavigationJsObject jsObject = new CustomNavigationJsObject(this);
        mWebView.addJavascriptInterface(jsObject, "czb"); //添加js监听 这样html就能调用客户端
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            // The dialog does not block, so the permission callback runs later from one of its
            // buttons: "允许" grants and "拒绝" denies, and retain=false means the page is asked again
            // each time.
            @Override
            public void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback) {
                // 每次由用户确认，且不记住授权
                new XPopup.Builder(CustomNavigationActivity.this)
                        .asConfirm(null, paramString + " 请求获取您的位置", "拒绝", "允许",
                                () -> paramCallback.invoke(paramString, true, false),
                                () -> paramCallback.invoke(paramString, false, false), false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(paramString, paramCallback);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("url=" + url);
                if (url.startsWith("weixin://") || isHaveAliPayLink(url)) {//微信支付或支付宝
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(CustomNavigationActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                // The original load is cancelled and reissued with the single stored header. Then
                // the key and value are cleared, so the header goes with one navigation only and
                // later links fall through.
                if (jsObject != null && jsObject.getKey() != null) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put(jsObject.getKey(), jsObject.getValue());
                    view.loadUrl(url, extraHeaders);
                    jsObject.setKey(null);
                    jsObject.setValue(null);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("Url"));
        Logger.e("首次 url=" + getIntent().getStringExtra("Url"));
    }


    /**
     * Returns false for null or empty input; any other URL passes only on the alipay prefix.
     */
    private boolean isHaveAliPayLink(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();// 返回前一个页面
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Replaces the whole user agent rather than adding to it, so the WebView's default string
        // is not sent.
        webSettings.setUserAgentString("YOUR_PLATFORM_ID" + "Android");
        // Removes the cache, disk files included, every time the screen is set up, so the caching
        // enabled above starts empty.
        webView.clearCache(true);
    }
}
