/*
 * Holds a store's service goods. Each item has a name, info text, a head image and a list of SKUs
 * that carry only a price.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Service goods of a store (user/shop/selectShopGoods).
 */
public class ServiceGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String info;
        private String headImg;
        /**
         * goodsSkuVO is a list despite its singular name, so one item can have several prices.
         * Finding the lowest means parsing each price String.
         */
        private List<GoodsSkuVOBean> goodsSkuVO;

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getHeadImg() {
            return headImg;
        }

        public List<GoodsSkuVOBean> getGoodsSkuVO() {
            return goodsSkuVO;
        }

        public static class GoodsSkuVOBean {
            private String price;

            public String getPrice() {
                return price;
            }
        }
    }
}
