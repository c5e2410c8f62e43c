/*
 * Wraps a list of spec entries with an id, a model, a price, a shoppingId and a count. Only num
 * has a setter, so a caller can change a count in place while every other value stays as parsed.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Fine goods specs with the cart count (user/fine/queryFineSkuList).
 */
public class JpSkuBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String model;
        private String price;
        private String shoppingId;
        /**
         * Primitive int, so an entry with no count reads 0.
         */
        private int num;

        public String getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }

        public String getShoppingId() {
            return shoppingId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
