/*
 * Wraps a single goods record holding a name, a head image, a service price string and a list of
 * GoodsImgListBean entries, each with one image path. The price stays text and the image list may
 * be null, so callers must check it before building a gallery.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods data (user/goods/selectGoodsData).
 */
public class GoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String headImg;
        private String servicePrice;
        private List<GoodsImgListBean> goodsImgList;

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getServicePrice() {
            return servicePrice;
        }

        public List<GoodsImgListBean> getGoodsImgList() {
            return goodsImgList;
        }

        public static class GoodsImgListBean {
            private String imgPath;

            public String getImgPath() {
                return imgPath;
            }
        }
    }
}
