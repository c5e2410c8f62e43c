/*
 * Wraps a list of goods entries, each with an id, a name, a head image, a minimum price, isHyzl,
 * sales and a goodsCashIntegrate value. Apart from that int, every value is text, so the caller
 * parses prices and sales before any math or sorting.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods of the new mall (user/optGoods/queryGoodsList).
 */
public class NewGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String headImg;
        private String minimumPrice;
        private String isHyzl;
        private String sales;
        /**
         * Primitive int, so an entry without it reads 0.
         */
        private int goodsCashIntegrate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getMinimumPrice() {
            return minimumPrice;
        }

        public String getIsHyzl() {
            return isHyzl;
        }

        public String getSales() {
            return sales;
        }

        public int getGoodsCashIntegrate() {
            return goodsCashIntegrate;
        }
    }
}
