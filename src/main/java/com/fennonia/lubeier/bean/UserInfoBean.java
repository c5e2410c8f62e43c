/*
 * Holds the signed-in user's profile and money figures: ids, nickname, avatar, phone, QR code,
 * partner name, balances, withdraw tax and cashIntegrate, all as server strings.
 */
package com.fennonia.lubeier.bean;

/**
 * User info (user/userDetails/queryUser).
 */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * userId and userMemberId are two separate ids; code needing one must pick the right
         * getter.
         */
        private String userId;
        private String userMemberId;
        private String nickName;
        private String headimg;
        private String phone;
        private String qrCode;
        private String partnerName;
        /**
         * balance, freezeBalance and partnerFreezeBalance are separate text amounts; any combined
         * figure has to be parsed and worked out by the caller.
         */
        private String balance;
        private String freezeBalance;
        private String partnerFreezeBalance;
        private String withdrawTax;
        private String cashIntegrate;

        public String getUserId() {
            return userId;
        }

        public String getUserMemberId() {
            return userMemberId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getPhone() {
            return phone;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public String getBalance() {
            return balance;
        }

        public String getFreezeBalance() {
            return freezeBalance;
        }

        public String getPartnerFreezeBalance() {
            return partnerFreezeBalance;
        }

        /**
         * withdrawTax is text too and is not applied to any balance here.
         */
        public String getWithdrawTax() {
            return withdrawTax;
        }

        public String getCashIntegrate() {
            return cashIntegrate;
        }
    }
}
