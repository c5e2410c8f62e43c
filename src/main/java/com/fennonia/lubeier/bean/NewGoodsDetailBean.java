/*
 * Wraps one DataBean describing a goods item by its name, images, sales, details and brand, plus a
 * list of GoodsSkuListBean entries, one per spec. Prices appear only on the specs, so a caller
 * shows the price of whichever spec is chosen; the item itself has no price field.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods detail of the new mall (user/optGoods/queryGoodsDetailedData).
 * goodsImgList holds image urls for the banner.
 */
public class NewGoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String headImg;
        private String sales;
        private String details;
        private String brand;
        /**
         * Typed as List<Object>, so elements have no fixed type here; a caller must cast or
         * convert each one, for example with toString(), before using it as an image url.
         */
        private List<Object> goodsImgList;
        private List<GoodsSkuListBean> goodsSkuList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getSales() {
            return sales;
        }

        public String getDetails() {
            return details;
        }

        public String getBrand() {
            return brand;
        }

        public List<Object> getGoodsImgList() {
            return goodsImgList;
        }

        public List<GoodsSkuListBean> getGoodsSkuList() {
            return goodsSkuList;
        }

        public static class GoodsSkuListBean {
            private String id;
            private String model;
            private String price;
            private String marketPrice;
            private String isHyzl;
            /**
             * Held as text, like the prices; nothing here parses it.
             */
            private String groupSecondNum;
            /**
             * Primitive int, so a spec without it reads 0.
             */
            private int goodsCashIntegrate;

            public String getId() {
                return id;
            }

            public String getModel() {
                return model;
            }

            public String getPrice() {
                return price;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public String getIsHyzl() {
                return isHyzl;
            }

            public String getGroupSecondNum() {
                return groupSecondNum;
            }

            public int getGoodsCashIntegrate() {
                return goodsCashIntegrate;
            }
        }
    }
}
