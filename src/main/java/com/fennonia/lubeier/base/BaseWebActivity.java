/*
 * Configures the WebView before loading, so JavaScript, DOM storage and wide-viewport settings
 * apply from the first page. A WebChromeClient drives the progress bar and copies each page title
 * to the action bar. A WebViewClient catches navigations and sends payment-app schemes out as VIEW
 * intents. Back presses walk the WebView history first.
 */
package com.fennonia.lubeier.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennonia.lubeier.R;
import com.orhanobut.logger.Logger;

/**
 * Web screen: loads the "Url" extra in a WebView under the title bar, which shows the page title.
 * WeChat and Alipay payment links are handed to their apps.
 */
public class BaseWebActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview1);
        mWebView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        initWebView();
        // Read once here. Later links stay inside the WebView, except for the payment schemes
        // handled below.
        String url = getIntent().getStringExtra("Url");
        Logger.e("url = " + url);
        mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together with overview mode, makes pages follow their viewport meta tag and open zoomed
        // out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown for any lower value, so it reappears on every
                // new navigation.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The action bar follows each page's title, replacing any text set earlier.
                actionbar.setCenterText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.startsWith("alipay")) { //微信支付或支付宝
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // Thrown when no installed app handles the scheme.
                        showToast("未安装相应的客户端");
                    }
                    // true is returned in both cases, so the WebView never tries to load these
                    // schemes itself.
                    return true;
                }
                // false lets the WebView load every other URL in place.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
