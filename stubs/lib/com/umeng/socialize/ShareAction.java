// Stand-in for Umeng's share SDK (U-Share): hands the text, link or picture to Android's share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        // U-Share sends the share to the chosen platform's app; in this stub the platform only
        // labels the listener calls, and the share always goes to Android's share sheet.
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /** Also takes a UMMin, shared as its web link. */
    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The sheet gives no answer back, so opening it counts as the result. */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder body = new StringBuilder();
        append(body, text);
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.toUrl());
        }
        if (image != null) {
            Uri uri = saveToGallery(image.asBitmap());
            if (uri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                append(body, image.toUrl());
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
            // U-Share calls onResult only after the platform reports back. Here it fires as soon
            // as the share sheet starts, and onCancel is never called.
            if (listener != null) listener.onResult(platform);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    private static void append(StringBuilder body, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (body.length() > 0) body.append('\n');
        body.append(part);
    }

    /** Other apps can read a picture only from shared storage; null when it cannot be stored. */
    private Uri saveToGallery(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
            return uri == null ? null : Uri.parse(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
