/*
 * Holds the share centre response: one DataBean with the user's balances, earnings and group
 * counts, all as the strings the server sends, with no parsing or arithmetic done here.
 */
package com.fennonia.lubeier.bean;

/**
 * Share centre balance and earnings (userDetails/queryUserShare).
 */
public class ShareDataBean {
    /**
     * Stays null unless the response carries a data object, so callers check it before reading any
     * total.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every amount and count is kept as text, so any sum or comparison must parse it first; a key
     * missing from the response leaves its getter returning null.
     */
    public static class DataBean {
        private String sumBalance;
        private String addMemberEarnings;
        private String sumAddProductEarnings;
        private String freezeBalance;
        private String awaitGrantProductEarnings;
        private String grantProductEarnings;
        private String directSumGroup;
        private String indirectSumGroup;
        private String sumGroup;

        public String getSumBalance() {
            return sumBalance;
        }

        public String getAddMemberEarnings() {
            return addMemberEarnings;
        }

        public String getSumAddProductEarnings() {
            return sumAddProductEarnings;
        }

        public String getFreezeBalance() {
            return freezeBalance;
        }

        public String getAwaitGrantProductEarnings() {
            return awaitGrantProductEarnings;
        }

        public String getGrantProductEarnings() {
            return grantProductEarnings;
        }

        public String getDirectSumGroup() {
            return directSumGroup;
        }

        public String getIndirectSumGroup() {
            return indirectSumGroup;
        }

        public String getSumGroup() {
            return sumGroup;
        }
    }
}
