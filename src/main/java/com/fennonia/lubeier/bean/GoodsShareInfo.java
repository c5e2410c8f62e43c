/*
 * Wraps one DataBean of poster values: a head image, a phone, a name, a nick name, two price
 * strings and two image strings, shareImg and qrimg. All are text held as parsed, and nothing here
 * formats, validates or loads them, so a null field reaches the caller unchanged.
 */
package com.fennonia.lubeier.bean;

/**
 * Share poster data (groupLegUp/queryGroupShareImg, user/optGoods/queryShareImg).
 */
public class GoodsShareInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headImg;
        private String phone;
        private String name;
        private String nickName;
        /**
         * Separate from price; neither is parsed here.
         */
        private String hyzlPrice;
        private String price;
        private String shareImg;
        private String qrimg;

        public String getHeadImg() {
            return headImg;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHyzlPrice() {
            return hyzlPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getQrimg() {
            return qrimg;
        }
    }
}
