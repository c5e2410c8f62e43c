/*
 * Holds a list of order summaries under data, a slimmer form of the order detail. Each entry has
 * ids, type and state codes, a count, the paid amount, goods fields and three optional nested
 * status objects. Here the group and double status objects carry only a status String, and the
 * logistics object carries only an int state.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Orders (user/order/queryOrder, user/reserve/queryUserAlreadyReserve).
 */
public class OrderListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String state;
        private String num;
        private String actualMoney;
        private String goodsId;
        private String goodsName;
        private String goodsLogo;
        /**
         * serviceId appears in this summary but not in the order detail class.
         */
        private String serviceId;
        private String isComment;
        /**
         * Each of these nested objects may be null, depending on the data.
         */
        private LogisticsVOBean logisticsVO;
        private GroupOrderStateVOBean groupOrderStateVO;
        private DoubleOrderStateVOBean doubleOrderStateVO;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getNum() {
            return num;
        }

        public String getActualMoney() {
            return actualMoney;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getIsComment() {
            return isComment;
        }

        public LogisticsVOBean getLogisticsVO() {
            return logisticsVO;
        }

        public GroupOrderStateVOBean getGroupOrderStateVO() {
            return groupOrderStateVO;
        }

        public DoubleOrderStateVOBean getDoubleOrderStateVO() {
            return doubleOrderStateVO;
        }

        public static class LogisticsVOBean {
            /**
             * A missing state reads 0, but a missing logisticsVO makes getLogisticsVO return null,
             * so check for null before calling getState.
             */
            private int state;

            public int getState() {
                return state;
            }
        }

        public static class GroupOrderStateVOBean {
            /**
             * Only status is kept here; lackNum, remainTime and batch exist only in the order
             * detail.
             */
            private String status;

            public String getStatus() {
                return status;
            }
        }

        public static class DoubleOrderStateVOBean {
            private String status;

            public String getStatus() {
                return status;
            }
        }
    }
}
