package com.obvotra.glib.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner of images; each item is an image URL (String) or a drawable id (Integer).
 */
public class MyBannerAdapter extends BannerImageAdapter<Object> {
    private Context context;

    public MyBannerAdapter(List<Object> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, Object data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(data).into(holder.imageView);
    }
}
