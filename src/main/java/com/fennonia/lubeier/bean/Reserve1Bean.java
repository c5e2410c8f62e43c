/*
 * Holds orders waiting for a reservation as a flat list. Each has an id, a count, the paid amount,
 * service and goods names, a logo, a reservation flag and address details, all as Strings.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Orders waiting for a reservation (user/order/queryReserveOrder).
 */
public class Reserve1Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String num;
        private String actualMoney;
        private String serviceName;
        private String goodsName;
        private String goodsLogo;
        /**
         * isReserve is a String, not a boolean, so checking it needs an exact text match.
         */
        private String isReserve;
        /**
         * This is kept as a raw String, and this class does not parse any structure inside it.
         */
        private String shippingAddressDetails;

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public String getActualMoney() {
            return actualMoney;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getIsReserve() {
            return isReserve;
        }

        public String getShippingAddressDetails() {
            return shippingAddressDetails;
        }
    }
}
