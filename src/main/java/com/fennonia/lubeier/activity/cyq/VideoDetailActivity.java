/*
 * Plays a video given by URL, shows its details, and lets the user share a rendered card about it.
 * onCreate binds the views, applies the player options from getGSYVideoOptionBuilder through the
 * base class, starts playback and then fetches the details by the "id" extra. The response is
 * stored in videoDetail, which the share sheet reads later. The share sheet draws its card view
 * into a bitmap, then either hands it to UMeng for WeChat sharing, with results reported through
 * listener, or saves it to storage.
 */
package com.fennonia.lubeier.activity.cyq;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.bean.VideoDetailBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The GSY detail base class drives the player through getGSYVideoPlayer and
 * getGSYVideoOptionBuilder, so both must return ready values before initVideoBuilderMode runs.
 */
public class VideoDetailActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener {

       protected ActionBar actionbar;
       protected TextView btnShare;
       StandardGSYVideoPlayer detailPlayer;
       protected TextView tvInfo;
       protected TextView tvNumAndTime;
       protected TextView tvTitle;

    public RequestOptions headOptions = new RequestOptions()
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .fallback(R.mipmap.default_head);
    /**
     * Gray placeholder, error and fallback drawable for the share card's images; showShares
     * applies it with fitCenter.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(Color.GRAY))
            .fallback(new ColorDrawable(Color.GRAY));
    /**
     * Posts the "id" intent extra to the video query endpoint. On success it parses the body with
     * Gson, keeps the data in videoDetail for showShares, and fills the title, the info and a line
     * with the play count and creation time. onErrors does nothing, so after a failed request
     * videoDetail stays null and the share button has no effect.
     */
    public void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/video/video/queryVideoById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errors, String msg) {

            }

            @Override
            public void onSuccess(String response) {
                // initView has already run in onCreate before getData, so the text views written
                // below are bound.
                videoDetail = new Gson().fromJson(response, VideoDetailBean.class).getData();

                tvTitle.setText(videoDetail.getTitle());

                tvInfo.setText(videoDetail.getInfo());
                tvNumAndTime.setText("播放量" + videoDetail.getPlayNum() + "       发布时间 " + videoDetail.getCreateTime());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           super.setContentView(R.layout.activity_video_detail);
          ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
           // Must come before initVideoBuilderMode, which reaches detailPlayer through
           // getGSYVideoPlayer, and before getData, whose callback writes to the text views.
           initView();
           actionbar.setCenterText("视频播放");
        // Applies the builder from getGSYVideoOptionBuilder to detailPlayer through the base
        // class; startPlayLogic comes after it so playback uses that URL and those settings.
        initVideoBuilderMode();
        detailPlayer.startPlayLogic();
        getData();
    }

       @Override
       public StandardGSYVideoPlayer getGSYVideoPlayer() {
           return detailPlayer;
       }

       @Override
       public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
           // The video URL comes from the "url" extra, and setCacheWithPlay caches the stream
           // while it plays. The title is left blank because initView also hides the player's
           // title view.
           return new GSYVideoOptionBuilder()
                   .setUrl(getIntent().getStringExtra("url"))
                   .setCacheWithPlay(true)
                   .setVideoTitle("")
                   .setIsTouchWiget(true)
                   .setStartAfterPrepared(true)
                   .setAutoFullWithSize(true)
                   .setRotateViewAuto(false)
                   .setLockLand(false)
                   .setShowFullAnimation(false)
                   .setNeedLockFull(true)
                   .setSeekRatio(1);
       }

       /**
        * Returning false keeps the detail page from rotating with the device.
        */
       @Override
       public boolean getDetailOrientationRotateAuto() {
           return false;
       }

       @Override
       public void clickForFullScreen() {

       }

   
       private void initView() {
           actionbar = (ActionBar) findViewById(R.id.actionbar);
           detailPlayer = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
           // The player's own title and back button are hidden because the action bar carries the
           // page title.
           detailPlayer.getTitleTextView().setVisibility(View.GONE);
           detailPlayer.getBackButton().setVisibility(View.GONE);
           tvTitle = (TextView) findViewById(R.id.tv_title);
           tvNumAndTime = (TextView) findViewById(R.id.tv_num_and_time);
           btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        tvInfo = (TextView) findViewById(R.id.tv_info);

   }


    @Override
    public void onClick(View v) {
        // btn_share is the only view that registers this listener.
        if (v.getId() == R.id.btn_share) {
            showShares();
        }
    }

    Dialog pdDialog;
    VideoDetailBean.DataBean videoDetail;

    /**
     * Builds a bottom sheet holding a share card made from videoDetail, with buttons for WeChat
     * Moments, WeChat friend, saving to storage and cancel. Does nothing while videoDetail is
     * still null.
     */
    private void showShares() {
        if (videoDetail == null) {
            return;
        }

        // Inflated without a parent; the dialog created at the end of this method becomes its
        // container.
        View view = LayoutInflater.from(this).inflate(R.layout.share_video_layout, null);

        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageView ivBac = view.findViewById(R.id.iv_bac);
        TextView tvShareTitle = view.findViewById(R.id.tv_title);
        TextView tvShareTime = view.findViewById(R.id.tv_time);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        RelativeLayout sahreView = view.findViewById(R.id.share_view);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);

        tvShareTime.setText(videoDetail.getCreateTime());
        tvName.setText(videoDetail.getNickName());
        tvShareTitle.setText(videoDetail.getTitle());
        CircleImageView ivHead = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(videoDetail.getAvatar()).into(ivHead);
        tvPhone.setText(videoDetail.getPhone());
        // Heights are set from MyUtil.getHeight before loading, so Glide fits each image into the
        // already sized view.
        ivImage.getLayoutParams().height = MyUtil.getHeight(this, 30, 160, 90);
        ivBac.getLayoutParams().height = MyUtil.getHeight(this, 30, 720, 128);
        Glide.with(MyApp.getApplication()).load(videoDetail.getHeadImg()).apply(options.fitCenter()).into(ivImage);
        Glide.with(MyApp.getApplication()).load(videoDetail.getBgImg()).apply(options.fitCenter()).into(ivBac);
        Glide.with(MyApp.getApplication()).load(videoDetail.getQrImg()).into(ivCode);
        // Each share button snapshots share_view at the moment of the tap, so the card includes
        // whatever images Glide has loaded by then. The dialog is dismissed once the share is
        // handed off.
        view.findViewById(R.id.btn_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(convertViewToBitmap(sahreView), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                pdDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(convertViewToBitmap(sahreView), SHARE_MEDIA.WEIXIN, listener);
                pdDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveFile can throw IOException; in that case no success toast is shown, but the
                // dialog still closes.
                try {
                    SaveNetPhotoUtils.saveFile(convertViewToBitmap(sahreView), VideoDetailActivity.this);
                    ToastUtils.showToast(VideoDetailActivity.this, "保存成功");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pdDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();
        });

        // pdDialog is assigned here, before any button can be tapped, so the click handlers above
        // can dismiss it.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams params = pdDialog.getWindow().getAttributes();  //获取dialog的属性
        // The sheet spans the full width and its height wraps the content; the transparent
        // resource replaces the default window background.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //设置长度
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Wraps the same bitmap in two UMImage objects, one set as the other's thumbnail, and sends it
     * with fixed text to the chosen platform. The outcome arrives through the given listener.
     */
    public void shareImage(Bitmap bitmap, SHARE_MEDIA shareMedia, UMShareListener listener) {
        UMImage thumb = new UMImage(this, bitmap);
        UMImage image = new UMImage(this, bitmap);
        image.setThumb(thumb);

        new ShareAction(VideoDetailActivity.this).
                setPlatform(shareMedia)
                .withText("999")
                .withMedia(image)
                .setCallback(listener)
                .share();

    }

    /**
     * Copies the view's current drawing into a new ARGB_8888 bitmap of the view's laid-out size,
     * at 4 bytes per pixel; for example, 720 x 1280 takes about 3.7 MB. The view must already be
     * laid out with a nonzero size, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap convertViewToBitmap(View view) {
        int measuredWidth = view.getWidth();
        int measuredHeight = view.getHeight();
        Bitmap output = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);//创建一个相同大小的bitmap
        Canvas canvas = new Canvas(output);
        view.draw(canvas);//将view画在画布上

        return output;
    }

    /**
     * Shared by both WeChat share buttons; it logs each stage and shows a toast for result, error
     * and cancel.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            Logger.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.e("onResult");
            ToastUtils.showToast(VideoDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.e("onError" + throwable.getMessage());
            ToastUtils.showToast(VideoDetailActivity.this, "分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.e("onCancel");
            ToastUtils.showToast(VideoDetailActivity.this, "分享取消");

        }
    };
}
