/*
 * Shows one article, chosen by the "id" extra, and lets it be shared. getData loads the detail,
 * fills the title and time, and renders the HTML both as rich text in a TextView and in a WebView;
 * it then shows only one of them, depending on whether the content mentions video, and reports a
 * hit. The share icon first requests a share link, then opens a bottom sheet whose buttons share
 * that link through the Umeng share listener and close the sheet. The hit and share counts are
 * posted with empty callbacks, so their failures go unnoticed.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.LinkBean;
import com.fennonia.lubeier.bean.NewsDetailBean;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity {
    protected TextView tvTitle;
    protected TextView tvTime;
    protected TextView tvContent;
    protected WebView webView;
    protected LinearLayout llContent;
    /**
     * Null until the detail arrives, which is why the friend share checks it.
     */
    NewsDetailBean.DataBean data;
    /**
     * Kept in a field so each share-sheet button can dismiss the sheet it belongs to; replaced
     * every time the sheet opens.
     */
    Dialog pdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_news_detail);
        // RichText needs its cache directory set before the first from(...).into call in getData.
        RichText.initCacheDir(this);
        actionbar.setRightIcon(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUrl();
            }
        });
        // The request starts before the views are looked up. Its success handler writes to those
        // views, so it relies on the response being delivered after onCreate has finished.
        getData();
        initView();
        initWeb();
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/article/queryArticleDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                data = new Gson().fromJson(result, NewsDetailBean.class).getData();
                tvTitle.setText(data.getTitle());
                tvTime.setText(data.getCreateTime());
                RichText.from(data.getContent()).into(tvContent);
                // A hit is counted only after the detail has loaded successfully.
                addHint();
                // Loaded with no base URL, so relative links and images in the content have
                // nothing to resolve against.
                webView.loadDataWithBaseURL(null, data.getContent(), "text/html", "UTF-8", null);
                // This is a plain substring test on the HTML. Any occurrence of "video", even in
                // ordinary text, switches to the WebView; otherwise the rich-text layout is shown.
                webView.setVisibility(data.getContent().contains("video")?View.VISIBLE:View.GONE);
                llContent.setVisibility(data.getContent().contains("video")?View.GONE:View.VISIBLE);
            }

            @Override
            public void onErrors(int ecode, String msg) {
                showToast(msg);
            }
        });
    }

    private void showShares(LinkBean.DataBean link) {
        // The share count is posted as soon as the sheet opens, before the user picks a target or
        // closes it.
        addShare();
        View view = LayoutInflater.from(this).inflate(R.layout.share_news_layout, null);
        view.findViewById(R.id.btn_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Moments share passes an empty description. The friend share uses the full
                // article HTML as its description, or an empty one while data is not loaded
                // (it is null if the detail request failed).
                shareWeb(link.getTitle(), null, link.getUrl(), "", SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                pdDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeb(link.getTitle(), null, link.getUrl(), data == null ? "" : data.getContent(), SHARE_MEDIA.WEIXIN, listener);
                pdDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only closes the sheet; nothing is shared.
                pdDialog.dismiss();
            }
        });
        // The sheet is anchored to the bottom, with the dialogWindowAnim style and a transparent
        // window background, so the inflated layout supplies the visible shape.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = pdDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.web_view);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void initWeb() {
        WebSettings webSetting = webView.getSettings();
        // 支持javascript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        //自适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING exists only from KitKat on, so older versions fall back to
            // SINGLE_COLUMN.
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        //设置是否允许访问文件数据
        webSetting.setAllowFileAccess(true);
        //设置是否加载图片
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        //关闭webview中缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(true);
        //支持js跳转web内页面
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        //设置是否显示水平滚动
        webView.setHorizontalScrollBarEnabled(false);
        //设置是否显示竖排滚动
        webView.setVerticalScrollBarEnabled(false);

    }

    public void addHint() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/article/addHits", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onErrors(int ecode, String msg) {
            }
        });
    }

    public void getUrl() {
        // This endpoint is called through postJson, hence the Object-valued map; the other
        // requests here use post with a String map.
        Map<String, Object> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).postJson(map, "https://www.api.autoshop.example/article/queryArticleShareUrl", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
              LinkBean.DataBean data=new Gson().fromJson(result,LinkBean.class).getData();
                // The share sheet opens only once the link arrives. On error nothing happens, so
                // the icon tap has no visible effect.
                showShares(data);
            }

            @Override
            public void onErrors(int ecode, String msg) {
            }
        });
    }
    public void addShare() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://www.api.autoshop.example/article/addShareNum", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onErrors(int ecode, String msg) {
            }
        });
    }

    /**
     * Shared by both share buttons. Each outcome is logged, and every outcome except start is also
     * shown as a toast.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.e("onResult");
            showToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.e("onError" + throwable.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.e("onCancel");
            showToast("分享取消");
        }

    };
}
