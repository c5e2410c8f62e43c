/*
 * Lists store entries, each holding an id, a name, a first image, opening and ending times,
 * address fields and a distance, all as plain strings. Nothing here parses or compares the times,
 * so sorting and formatting fall to the caller.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Stores offering a service (user/shop/queryServiceShopList).
 */
public class CheckStoreBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String firstImg;
        private String openingTime;
        private String endingTime;
        private String address;
        private String addressFullName;
        /**
         * Held as text, not a number, so sorting by distance requires the caller to parse it
         * first.
         */
        private String distance;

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

        public String getAddress() {
            return address;
        }

        public String getAddressFullName() {
            return addressFullName;
        }

        public String getDistance() {
            return distance;
        }
    }
}
