/*
 * Holds a list of address records, each a nested DataBean read through getData(). Every field is
 * private and has no setter, so values can only be filled by reflection. getData() returns null
 * when nothing filled the list, so a caller checks it before iterating.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Address list (user/order/queryOrderAddress).
 */
public class AddressListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String consigneeName;
        private String consigneePhone;
        private String areaName;
        private String areaId;
        private String address;
        /**
         * Primitive boolean, so an unfilled record reads false, not null; its getter is
         * isIsDefault, after the field name.
         */
        private boolean isDefault;
        private String postCode;

        public String getId() {
            return id;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAddress() {
            return address;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public String getPostCode() {
            return postCode;
        }
    }
}
