// Stand-in for the RichText library: shows HTML in a TextView via android.text.Html, loading <img> pictures with Glide.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RichText {
    private final String html;
    private final Map<String, Drawable> images = new HashMap<>();

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    /** Makes the picture cache folder; Glide keeps the downloaded pictures. */
    public static void initCacheDir(Context context) {
        // Nothing here ever writes to this folder. The RichText library caches its downloaded
        // pictures in the cache folder set by this call, but this stub leaves caching to Glide.
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** Shows the text at once; each picture fills in, scaled to the view's width, when loaded. */
    public RichText into(TextView textView) {
        Context context = textView.getContext().getApplicationContext();
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
            Drawable image = images.get(source);
            if (image != null) return image;
            images.put(source, new ColorDrawable(0));
            Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    int width = resource.getIntrinsicWidth(), height = resource.getIntrinsicHeight();
                    int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (max > 0 && width > max) {
                        height = height * max / width;
                        width = max;
                    }
                    resource.setBounds(0, 0, width, height);
                    images.put(source, resource);
                    into(textView);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return images.get(source);
        }, null));
        return this;
    }
}
