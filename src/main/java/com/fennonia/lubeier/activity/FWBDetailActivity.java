/*
 * Shows one rich-text article fetched by the id passed in the "type" extra. getData starts the
 * request first, but its response handler writes to the views that initView binds and initWeb
 * configures, so those must be ready before a response is handled. The content is rendered twice,
 * as text in a TextView through RichText and as HTML in the WebView. Only one of them is shown:
 * the WebView when the markup contains "video", and the text layout otherwise.
 */
package com.fennonia.lubeier.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.FwbDetailBean;
import com.orhanobut.logger.Logger;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class FWBDetailActivity extends BaseActivity {
    protected TextView tvTitle;
    protected TextView tvContent;
    protected WebView webView;
    protected LinearLayout llContent;
    FwbDetailBean.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fwb_detail);
        // RichText needs its cache directory before RichText.from is called in the response
        // handler.
        RichText.initCacheDir(this);
        getData();
        initView();
        initWeb();
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("type"));
        new InternetRequestUtils(this).post(params, "https://api.app-backend.example/mall/text/selectRichTextById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, final String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String body) {
                FwbDetailBean bean = new Gson().fromJson(body, FwbDetailBean.class);
                data = bean.getData();
                String resStr = data.getContent();
                // A null or empty body becomes "", so the replace and contains calls below never
                // see null.
                String content = ObjectUtils.isEmpty(resStr) ? "" : resStr;
                // Each img tag gets a full-width style so images scale to the width of the view in
                // both renderers.
                content = content.replaceAll("<img", "<img style='width:100%'");
                Logger.e("content = " + content);
                tvTitle.setText(data.getTitle());
                actionbar.setCenterText(data.getTitle());

                RichText.from(content).into(tvContent);
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                // This is a plain substring test, so any occurrence of "video" selects the
                // WebView; a paragraph that merely mentions the word video switches views even
                // without a video tag.
                webView.setVisibility(content.contains("video") ? View.VISIBLE : View.GONE);
                llContent.setVisibility(content.contains("video") ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.web_view);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }


    private void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //该语句不能少,设置是否为大视图模式
        settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setSupportZoom(true); //是否可以缩放，默认true
        // TEXT_AUTOSIZING exists only from KitKat on; older versions fall back to SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setDomStorageEnabled(true);//开启本地存储

        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With LOAD_NO_CACHE above, resources the content refers to, such as images, are always
        // fetched from the network.
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
    }
}
