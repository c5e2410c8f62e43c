/*
 * Wraps a list of banner entries, each with an image url, a jump type and a params string. The
 * params stay raw text, so the caller must parse them and handle null or malformed values itself.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Banners (user/mall/banner/selectBanner).
 * bannerParams is a JSON string (url, goodsId, newPrice, oldPrice).
 */
public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;
        private String jumpType;
        private String bannerParams;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getBannerParams() {
            return bannerParams;
        }
    }
}
