/*
 * Holds a page of members this user recommended, each with memberId, nikeName, phone, createTime
 * and createWay as strings.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Recommended members (userDetails/queryRecommendSonList).
 */
public class TjListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String memberId;
        /**
         * The field is spelled nikeName and the getter follows it, so the JSON key must match that
         * spelling to fill it.
         */
        private String nikeName;
        private String phone;
        private String createTime;
        private String createWay;

        public String getMemberId() {
            return memberId;
        }

        public String getNikeName() {
            return nikeName;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateWay() {
            return createWay;
        }
    }
}
