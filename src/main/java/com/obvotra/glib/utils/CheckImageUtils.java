/*
 * Opens the PictureSelector gallery or camera from an Activity so the user can pick or record
 * images or videos. The picked media comes back through that Activity's result callback under a
 * request code. The two image pickers use 188, chooseVideo uses 2, and takeVideo uses the caller's
 * code. Gallery and camera screens load thumbnails through GlideEngine, and clearCache deletes the
 * library's image cache directory.
 */
package com.obvotra.glib.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.List;

/**
 * 图片选择
 */
public class CheckImageUtils {
    private static String TAG=CheckImageUtils.class.getSimpleName();

    /**
     *打开相册
     */
    public static void checkImg(Activity activity,List<LocalMedia> value) {
        // Allows multiple images and compresses them. Because it answers under code 188, the same
        // code as checkOneImg, one result handler receives both.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .forResult(188);

    }

    //头像
    public static void checkOneImg(Activity activity,boolean crop) {
        // Allows a single image and compresses it. When crop is true, the crop box is fixed to a
        // 1:1 square.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .synOrAsy(false)
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(crop)
                .isCompress(true)
                .withAspectRatio(1,  1)
                .forResult(188);

    }

    /**
     * 清除缓存
     */
    public static void clearCache(Activity activity){
        // Passing ofImage limits the deletion to the image cache, so cached video files stay in
        // place.
        PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage());
    }

    public static void chooseVideo(Activity activity, List<LocalMedia> media){
        // Allows one gallery video between 3 and 15 seconds long, with the camera entry hidden.
        // The media list is handed in as the current selection, so earlier picks show as already
        // chosen.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isCamera(false)
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMedia(media)
                .minimumCompressSize(100)
                .isAndroidQTransform(false)
                .videoMaxSecond(15)
                .videoMinSecond(3)
                .recordVideoSecond(15)
                .forResult(2);
    }

    public static void takeVideo(Activity activity,int requestCode){
        // Records straight from the camera with a 15-second limit and answers under the
        // requestCode the caller passes.
        PictureSelector.create(activity).openCamera(PictureMimeType.ofVideo())
                .previewVideo(true)
                .compress(true)
                .isAndroidQTransform(false)
                .recordVideoSecond(15)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }



}
