/*
 * Loads one article by the "id" intent extra, shows its title, time and HTML body, and lets the
 * user share it as a mini-program page through the social share SDK. The body is rendered two ways
 * on every load: RichText fills a TextView and a WebView gets the same HTML. Only visibility
 * decides which one shows: the WebView when the raw content contains "video", the text layout
 * otherwise. A successful load also posts a hit count, and each share tap posts a share count.
 * Sharing does nothing until the loaded article is stored in the data field.
 */
package com.fennonia.lubeier.activity.cyq;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.NewsDetailBean;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_news_detail);
        // RichText needs its cache directory set before from() is called in the load callback.
        RichText.initCacheDir(this);
        actionbar.setRightIcon(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUrl();
            }
        });

        // The views this request fills are assigned by initView further down this method, and they
        // are used only inside the request callback.
        getData();

        initView();
        initWeb();
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/article/queryArticleDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                NewsDetailBean bean = new Gson().fromJson(data, NewsDetailBean.class);
                NewsDetailActivity.this.data = bean.getData();
                // Adds a full-width style to each img tag, so "<img src=a>" becomes "<img
                // style='width:100%' src=a>" and images fit the screen width.
                String imgRegex = "<img";
                String imgReplace = "<img style='width:100%'";
                String content = NewsDetailActivity.this.data.getContent().replaceAll(imgRegex, imgReplace);
                Logger.e("content = " + content);

                tvTitle.setText(NewsDetailActivity.this.data.getTitle());
                tvTime.setText(NewsDetailActivity.this.data.getCreateTime());
                RichText.from(content)
                        .into(tvContent);

                // The hit count is posted only after the article has loaded.
                addHint();

                webView.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
                // The test uses the unmodified content; for example, a body containing "<video"
                // shows the WebView and hides llContent, and any other body does the reverse.
                webView.setVisibility(NewsDetailActivity.this.data.getContent().contains("video") ? View.VISIBLE : View.GONE);
                llContent.setVisibility(NewsDetailActivity.this.data.getContent().contains("video") ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Null until getData succeeds; showShares returns early while it is null.
     */
    NewsDetailBean.DataBean data;

    /**
     * Each share stage is logged, and result, error and cancel each show their own toast.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.e("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.e("onError" + t.getMessage());
            showToast("分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.e("onCancel");
            showToast("分享取消");
        }
    };

    private void showShares() {
        if (data == null) {
            return;
        }
        // The share count is posted before sharing starts, whatever the outcome of the share.
        addShare();
        // The page path carries the article id, shareType=3, and the sharer's stored userId as
        // query parameters.
        shareMini(data.getTitle(),
                "pages/subpackages/carcircle/pages/articledetails/articledetails?id=" + data.getId()+"&shareType=3&sharerId="+SharedUtils.getData(this, "userId"),
                "gh_000000000000",
                data.getHeadImg(),
                SHARE_MEDIA.WEIXIN, listener);
    }

    protected TextView tvTitle;
    protected TextView tvTime;
    protected TextView tvContent;
    protected WebView webView;
    protected LinearLayout llContent;

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.web_view);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }


    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // TEXT_AUTOSIZING exists from API 19; older devices fall back to SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//自动打开窗口
        webSettings.setSupportMultipleWindows(true);//多窗口

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        //关闭滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    Dialog pdDialog;

    public void addHint() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        // Both callbacks are empty, so a failed hit count is not reported to the user.
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/article/addHits", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    public void getUrl() {
        // The share icon goes through here to showShares.
        showShares();
    }

    public void addShare() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.garage-app.example/article/addShareNum", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * 复制文本
     *
     * @param txt
     */
    private void copyTxt(String txt) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(txt);
        showToast("复制成功");
    }

}
