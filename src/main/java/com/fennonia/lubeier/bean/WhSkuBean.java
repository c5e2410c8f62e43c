/*
 * Lists a culture good's specs; each row pairs an id with a model name and its own price, so the
 * price shown can follow the chosen spec.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Culture goods specs (user/goods/culture/queryCultureSkuList).
 */
public class WhSkuBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String model;
        private String price;

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }
    }
}
