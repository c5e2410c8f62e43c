/*
 * Holds the group buying market list. Each entry names a goods item and one SKU, with four prices
 * and two counts, all as Strings.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Group buying goods (activities/groupOrder/queryGroupMarket).
 */
public class PtGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String skuId;
        private String skuName;
        /**
         * The four prices are separate fields, and none is derived from another here. Any
         * difference shown must come from parsing them; for example, "99" and "79" give 20.
         */
        private String skuPrice;
        private String groupPrice;
        private String organizerPrice;
        private String organizerSecondPrice;
        /**
         * firstNum and secondNum are text here, while PtDetailBean keeps secondNum as an int.
         */
        private String firstNum;
        private String secondNum;

        public String getId() {
            return id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSkuPrice() {
            return skuPrice;
        }

        public String getGroupPrice() {
            return groupPrice;
        }

        public String getOrganizerPrice() {
            return organizerPrice;
        }

        public String getOrganizerSecondPrice() {
            return organizerSecondPrice;
        }

        public String getFirstNum() {
            return firstNum;
        }

        public String getSecondNum() {
            return secondNum;
        }
    }
}
