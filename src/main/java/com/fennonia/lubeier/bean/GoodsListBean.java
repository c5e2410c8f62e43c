/*
 * Wraps a list of goods entries, each with an id, a name, a head image, a price and a market
 * price. Both prices are strings, so any comparison or discount figure needs parsing first, and a
 * null list must be checked.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods list (user/goods/guessUserLike, user/goods/selectGoodsPage).
 */
public class GoodsListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String headImg;
        private String price;
        private String marketPrice;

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

        public String getMarketPrice() {
            return marketPrice;
        }
    }
}
