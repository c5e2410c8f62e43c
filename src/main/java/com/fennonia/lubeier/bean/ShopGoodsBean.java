/*
 * Holds one category's list of fine goods, each with the id, name, head image and price a product
 * grid needs to draw a card and open the item.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fine goods of a category (user/fine/queryFineGoodsByCategory).
 */
public class ShopGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String headImg;
        /**
         * price stays a string, so any sorting by it must parse it first.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPrice() {
            return price;
        }
    }
}
