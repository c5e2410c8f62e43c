/*
 * Wraps a list of car entries, each with an id, a logo, sub brand, series and model strings, and
 * an isDefault value. A caller builds any display name from the three name parts itself.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Cars of the user (user/car/queryCarById).
 */
public class MyCarBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String logo;
        private String subBrand;
        private String series;
        private String model;
        /**
         * A String, unlike AddressListBean's boolean isDefault, so callers compare text rather
         * than test a flag.
         */
        private String isDefault;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getSubBrand() {
            return subBrand;
        }

        public String getSeries() {
            return series;
        }

        public String getModel() {
            return model;
        }

        public String getIsDefault() {
            return isDefault;
        }
    }
}
