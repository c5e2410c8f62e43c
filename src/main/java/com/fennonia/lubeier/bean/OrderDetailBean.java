/*
 * Describes one order: ids and type and state codes, address and payment choice, a set of amounts,
 * the goods and SKU bought, and three optional nested status objects. The nested objects cover
 * logistics, group orders and double orders. Everything is reached through getData, and
 * getLogisticsVO, getGroupOrderStateVO and getDoubleOrderStateVO may each return null. There are
 * no setters, so the object holds only what was written into its fields when it was built.
 */
package com.fennonia.lubeier.bean;

/**
 * Order detail (user/order/queryOrderDetails).
 * shippingAddressDetails is a JSON string of a StoreAddressBean.
 */
public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * state and type are String codes, so compare them by exact text rather than as numbers.
         */
        private String state;
        private String type;
        private String createDate;
        private String shippingAddressType;
        private String shippingAddressDetails;
        private String payWayType;
        /**
         * sumMoney, serviceMoney, expressMoney, actualMoney and skuMoney are Strings. Adding them
         * as text concatenates, so "10" + "5" gives "105"; parse each one first. None of them is
         * computed from the others here.
         */
        private String sumMoney;
        private String serviceMoney;
        private String expressMoney;
        private String actualMoney;
        private String skuMoney;
        private String goodsId;
        private String goodsName;
        private String goodsLogo;
        /**
         * num is a text count and must be parsed before multiplying by skuMoney.
         */
        private String num;
        private String skuName;
        private String isComment;
        /**
         * Which of these three nested objects is present depends on the data, so check each getter
         * for null before reading from it.
         */
        private LogisticsVOBean logisticsVO;
        private GroupOrderStateVOBean groupOrderStateVO;
        private DoubleOrderStateVOBean doubleOrderStateVO;

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getShippingAddressType() {
            return shippingAddressType;
        }

        public String getShippingAddressDetails() {
            return shippingAddressDetails;
        }

        public String getPayWayType() {
            return payWayType;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public String getServiceMoney() {
            return serviceMoney;
        }

        public String getExpressMoney() {
            return expressMoney;
        }

        public String getActualMoney() {
            return actualMoney;
        }

        public String getSkuMoney() {
            return skuMoney;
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

        public String getNum() {
            return num;
        }

        public String getSkuName() {
            return skuName;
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
             * The logistics state is a primitive int, so an absent value reads 0, while the
             * order's own state is a String.
             */
            private int state;

            public int getState() {
                return state;
            }
        }

        public static class GroupOrderStateVOBean {
            private String status;
            private String lackNum;
            /**
             * remainTime and lackNum are Strings, so a countdown needs remainTime parsed first.
             */
            private String remainTime;
            private String batch;

            public String getStatus() {
                return status;
            }

            public String getLackNum() {
                return lackNum;
            }

            public String getRemainTime() {
                return remainTime;
            }

            public String getBatch() {
                return batch;
            }
        }

        public static class DoubleOrderStateVOBean {
            /**
             * Only the double-order status object carries its own id; the group status object has
             * none.
             */
            private String id;
            private String status;
            private String lackNum;
            private String remainTime;

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getLackNum() {
                return lackNum;
            }

            public String getRemainTime() {
                return remainTime;
            }
        }
    }
}
