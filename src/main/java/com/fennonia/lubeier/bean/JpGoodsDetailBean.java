/*
 * Wraps one DataBean with a name, a price string and a head image; getData() is null when nothing
 * was filled, so callers check it before reading.
 */
package com.fennonia.lubeier.bean;

/**
 * Fine goods detail (user/fine/queryFineGoods).
 */
public class JpGoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String price;
        private String headImg;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
