/*
 * Holds recommended goods grouped by category. data is a list of named groups, and each group's
 * goodsData entries carry only an id and a head image.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Recommended goods by category (user/goods/goods/queryRecommendGoodsByCategory).
 */
public class PjMainBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * goodsData may be null or empty, so code that iterates it must handle both cases.
         */
        private List<GoodsDataBean> goodsData;

        public String getName() {
            return name;
        }

        public List<GoodsDataBean> getGoodsData() {
            return goodsData;
        }

        public static class GoodsDataBean {
            private String id;
            private String headImg;

            public String getId() {
                return id;
            }

            public String getHeadImg() {
                return headImg;
            }
        }
    }
}
