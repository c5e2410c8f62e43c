/*
 * Wraps a list of coupon entries with an id, a name, an expiry time, a get date and a source, all
 * as strings. No date is parsed here, so expiry checks and display formatting belong to the
 * caller, which must also handle a null list.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Coupons (userAccount/partnerCoupon/queryCouponList).
 */
public class CouponListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String expiresTime;
        private String getDate;
        private String source;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExpiresTime() {
            return expiresTime;
        }

        public String getGetDate() {
            return getDate;
        }

        public String getSource() {
            return source;
        }
    }
}
