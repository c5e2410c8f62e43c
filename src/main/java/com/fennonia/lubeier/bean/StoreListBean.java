/*
 * Holds a page of stores for the list and recommendation endpoints; each row pairs the store's
 * card data in ShopPageVOBean with the names of the goods types it sells.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Stores (user/shop/selectShopPage, user/shop/queryRecommendShop).
 */
public class StoreListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private ShopPageVOBean shopPageVO;
        /**
         * Each goods type holds only a name; check the list for null or empty before listing them
         * for a store.
         */
        private List<GoodsTypeVOListBean> goodsTypeVOList;

        public ShopPageVOBean getShopPageVO() {
            return shopPageVO;
        }

        public List<GoodsTypeVOListBean> getGoodsTypeVOList() {
            return goodsTypeVOList;
        }

        public static class ShopPageVOBean {
            private String id;
            private String name;
            private String firstImg;
            /**
             * Opening and ending times are separate strings, so a screen building an hours range
             * joins the two itself.
             */
            private String openingTime;
            private String endingTime;
            private String addressFullName;
            /**
             * distance comes as text already worked out elsewhere; nothing here computes it from
             * lat and lon.
             */
            private String distance;
            private String lat;
            private String lon;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFirstImg() {
                return firstImg;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public String getEndingTime() {
                return endingTime;
            }

            public String getAddressFullName() {
                return addressFullName;
            }

            public String getDistance() {
                return distance;
            }

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }
        }

        public static class GoodsTypeVOListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
