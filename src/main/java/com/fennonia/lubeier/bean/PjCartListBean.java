/*
 * Holds cart lines under data. Each line has ids, a quantity, and nested goods and SKU summaries.
 * This is the only class here with setters, on skuId and num, so a line's SKU and quantity can be
 * changed in place after loading. goodsData and goodsSku stay as they were loaded.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Cart items (user/shopping/queryShoppingCartList).
 */
public class PjCartListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String goodsId;
        private String skuId;
        private int num;
        private GoodsDataBean goodsData;
        private GoodsSkuInfoBean goodsSku;

        public String getId() {
            return id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getSkuId() {
            return skuId;
        }

        /**
         * Setting skuId does not refresh goodsSku, so model and price still describe the earlier
         * SKU until the line is rebuilt.
         */
        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public int getNum() {
            return num;
        }

        /**
         * num accepts any int, including zero or negative values, because no range is enforced
         * here.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public GoodsDataBean getGoodsData() {
            return goodsData;
        }

        public GoodsSkuInfoBean getGoodsSku() {
            return goodsSku;
        }

        public static class GoodsDataBean {
            private String name;
            private String headImg;
            private String servicePrice;

            public String getName() {
                return name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getServicePrice() {
                return servicePrice;
            }
        }

        public static class GoodsSkuInfoBean {
            private String model;
            /**
             * The price is text, so a line total such as num 3 at "12.50" needs parsing to give
             * 37.5.
             */
            private String price;

            public String getModel() {
                return model;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
