/*
 * Holds a list of group orders. Each has an orderId, a state String, a short goods summary and an
 * optional logistics object with an int state. Reach the goods through getGroupGoodsVO and the
 * shipping state through getLogisticsVO, checking each for null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Group orders (activities/groupOrder/queryGroupOrderList).
 */
public class PtOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String state;
        private GroupGoodsVOBean groupGoodsVO;
        private LogisticsVOBean logisticsVO;

        public String getOrderId() {
            return orderId;
        }

        public String getState() {
            return state;
        }

        public GroupGoodsVOBean getGroupGoodsVO() {
            return groupGoodsVO;
        }

        public LogisticsVOBean getLogisticsVO() {
            return logisticsVO;
        }

        public static class GroupGoodsVOBean {
            private String goodsName;
            private String goodsImg;
            /**
             * groupPrice is text and must be parsed before any sum.
             */
            private String groupPrice;

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGroupPrice() {
                return groupPrice;
            }
        }

        public static class LogisticsVOBean {
            /**
             * This state is a primitive int that defaults to 0, unlike the order's String state.
             */
            private int state;

            public int getState() {
                return state;
            }
        }
    }
}
