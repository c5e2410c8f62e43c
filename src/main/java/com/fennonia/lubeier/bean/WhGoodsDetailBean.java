/*
 * Holds a culture good's detail as three strings, name, price and head image, inside one data
 * object that stays null when the response has none.
 */
package com.fennonia.lubeier.bean;

/**
 * Culture goods detail (user/goods/culture/queryCultureGoodsInfo).
 */
public class WhGoodsDetailBean {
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
