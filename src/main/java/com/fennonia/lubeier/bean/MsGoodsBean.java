/*
 * Wraps one DataBean that pairs a url string with a list of SeckillSkuVoListBean entries. Each
 * entry ties a goods id and name to a sku id and name, with a price, an original price, an end
 * date and a count. Prices and the end date are text, so any countdown or discount must parse them
 * first.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Seckill goods (activities/seckillSku/querySeckillSkuList).
 */
public class MsGoodsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Belongs to the whole reply, not to any one entry in the list.
         */
        private String url;
        private List<SeckillSkuVoListBean> seckillSkuVoList;

        public String getUrl() {
            return url;
        }

        public List<SeckillSkuVoListBean> getSeckillSkuVoList() {
            return seckillSkuVoList;
        }

        public static class SeckillSkuVoListBean {
            private String id;
            private String goodsId;
            private String goodsName;
            private String goodsLogo;
            private String skuId;
            private String skuName;
            private String price;
            private String originalPrice;
            private String endDate;
            /**
             * Primitive int, so an entry with no count reads 0 rather than null; it is the only
             * non-text value in an entry.
             */
            private int num;

            public String getId() {
                return id;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsLogo() {
                return goodsLogo;
            }

            public String getSkuId() {
                return skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getPrice() {
                return price;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public String getEndDate() {
                return endDate;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
