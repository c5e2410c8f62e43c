/*
 * Describes one store for its detail page: name, address, hours, details, coordinates, banner
 * images and offered services, all nested under a single data object.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Store info (user/shop/selectShopInfo).
 */
public class ShopDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;
        private String openingTime;
        private String endingTime;
        private String details;
        /**
         * Coordinates arrive as strings; a map or distance feature has to parse lat and lon to
         * numbers, and a missing value comes back null.
         */
        private String lat;
        private String lon;
        /**
         * Each banner entry holds just an image url, kept in the order of the response.
         */
        private List<ShopBannerVOListBean> shopBannerVOList;
        /**
         * Services carry an id and a display name, so a screen can show the name and still key any
         * action on the id.
         */
        private List<ShopServiceListBean> shopServiceList;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getOpeningTime() {
            return openingTime;
        }

        public String getEndingTime() {
            return endingTime;
        }

        public String getDetails() {
            return details;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public List<ShopBannerVOListBean> getShopBannerVOList() {
            return shopBannerVOList;
        }

        public List<ShopServiceListBean> getShopServiceList() {
            return shopServiceList;
        }

        public static class ShopBannerVOListBean {
            private String img;

            public String getImg() {
                return img;
            }
        }

        public static class ShopServiceListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
