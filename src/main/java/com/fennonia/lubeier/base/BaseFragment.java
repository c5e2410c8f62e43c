/*
 * Gives fragments the same helpers the activity base offers: a reusable loading popup, toasts,
 * Glide image options, sharing, dialing, empty-state views, view snapshots and opening the
 * customer chat screen. Most helpers build on getActivity() or getContext(), so they should be
 * called only while the fragment is attached to an activity. Unlike the activity base, it does not
 * wrap any layout in a shared frame.
 */
package com.fennonia.lubeier.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.live800.Live800ChattingActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseFragment extends Fragment {
    protected RelativeLayout rlRoot;

    /**
     * Unlike the activity version, the error drawable here is the same gray as the placeholder.
     */
    public RequestOptions options = new RequestOptions()
        .placeholder(new ColorDrawable(Color.GRAY))
        .error(new ColorDrawable(Color.GRAY))
        .transform(new GlideRoundTransform())
        .fallback(new ColorDrawable(Color.GRAY));

    public GlideRoundTransform1 getTransformation() {
        // getContext() is null when the fragment is detached.
        GlideRoundTransform1 glideRoundTransform1 = new GlideRoundTransform1(getContext(), NumberProgressBar.dip2px(getContext(), 5));
        glideRoundTransform1.setExceptCorner(false, false, true, true);
        return glideRoundTransform1;
    }

    public RequestOptions headOptions = new RequestOptions()
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .fallback(R.mipmap.default_head);

    BasePopupView popupView;

    View rootViews;

    /**
     * 显示等待进度条
     */
    public void showProgressDialog() {
        if (popupView == null) {
            // The popup is built on the host activity and reused on later calls, so its text is
            // fixed at the first call.
            popupView = new XPopup.Builder(getActivity())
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
            popupView.smartDismiss();
            // Asks for dismissal right away and again after 300 ms, as the activity base does.
            popupView.delayDismiss(300);
        }
    }

    public void showToast(String msg) {
        // Nothing is logged here, unlike the activity version, and null or empty text is ignored.
        if(msg != null && !msg.equals("")) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    /**
     * Text made only of spaces still counts as non-empty.
     */
    public boolean textIsEmpty(String s) {
        if(s == null || "".equals(s)) {
            return true;
        }
        return false;
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * Sets the alpha of the host activity's whole window, for example 0.5 to darken it and 1.0 to
     * restore it. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void callPhone(String phone){
        //提示跳转到拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public View getEmpeyViews(String tishi) {
        // Inflated with no parent, so the caller must attach it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(tishi);
        return view;
    }

    public void shareWeb(String title, String image, String url, String description, SHARE_MEDIA platform,
                         UMShareListener listener) {
        // The URL goes through unchanged, without the "http" fallback the activity version
        // applies.
        UMWeb web = new UMWeb(url);
        UMImage thumb;
        // Only null selects the app logo. An empty string is passed on as an image URL.
        if (image == null) {
            thumb = new UMImage(getActivity(), R.mipmap.app_logo);
        } else {
            thumb = new UMImage(getActivity(), image);
        }
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(getActivity())
                .setPlatform(platform)
                .setCallback(listener)
                .withMedia(web)
                .share();
    }

    public void shareImage(Bitmap bitmap, SHARE_MEDIA platform,
                           UMShareListener listener) {
        UMImage thumb = new UMImage(getActivity(), bitmap);
        // The same bitmap is used as both the shared image and its thumbnail.
        UMImage image = new UMImage(getActivity(), bitmap);
        image.setThumb(thumb);
        new ShareAction(getActivity())
                .setPlatform(platform)
                .withText("999")
                .withMedia(image).setCallback(listener)
                .share();
    }

    public Bitmap convertViewToBitmap(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws when the width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void goCustomer() {
        //打开在线客服页面
        Intent openIntent = new Intent(getActivity(), Live800ChattingActivity.class);
        // Asks the chat page to hide its navigation bar.
        openIntent.putExtra("h5_nav_hidden", true);
        String url = "http://multinew.dev.live800.com/live800/chatClient/chatbox.jsp?companyID=10000&configID=3362&navHidden=1" + "&navHidden=1";
        openIntent.putExtra("url", url);
        startActivity(openIntent);
    }
}
