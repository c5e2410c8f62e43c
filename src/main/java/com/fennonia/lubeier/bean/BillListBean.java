/*
 * Carries one month of money records as a list of DataBean entries. Every value, including number
 * and createDate, is kept as text, so any sum, sort or date handling falls to the caller, which
 * must also allow for a null list.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Money details of a month (userDetails/queryMoneyDetailsByMonth).
 */
public class BillListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String heading;
        private String createDate;
        private String msg;
        private String changeType;
        private String number;

        public String getHeading() {
            return heading;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getMsg() {
            return msg;
        }

        public String getChangeType() {
            return changeType;
        }

        public String getNumber() {
            return number;
        }
    }
}
