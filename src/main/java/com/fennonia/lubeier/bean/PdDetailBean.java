/*
 * Holds a double-order share page: an end timestamp, one goods summary, one SKU model and the list
 * of people who joined. All of it is reached through getData. Callers should null-check each
 * nested object and the list.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Double order share detail (activities/doubleOrder/queryShareDataById).
 */
public class PdDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * endTimestamp is a primitive long, unlike the String times elsewhere, so an absent value
         * reads 0. Its unit is not fixed here, so confirm it before comparing it with a clock.
         */
        private long endTimestamp;
        private DoubleOrderShareGoodsVOBean doubleOrderShareGoodsVO;
        private DoubleOrderShareSkuVOBean doubleOrderShareSkuVO;
        /**
         * The person list may be null or empty.
         */
        private List<DoubleOrderSharePersonVOListBean> doubleOrderSharePersonVOList;

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public DoubleOrderShareGoodsVOBean getDoubleOrderShareGoodsVO() {
            return doubleOrderShareGoodsVO;
        }

        public DoubleOrderShareSkuVOBean getDoubleOrderShareSkuVO() {
            return doubleOrderShareSkuVO;
        }

        public List<DoubleOrderSharePersonVOListBean> getDoubleOrderSharePersonVOList() {
            return doubleOrderSharePersonVOList;
        }

        public static class DoubleOrderShareGoodsVOBean {
            private String name;
            /**
             * The price is a String, so it must be parsed or formatted explicitly.
             */
            private String price;
            private String shareImg;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getShareImg() {
                return shareImg;
            }
        }

        public static class DoubleOrderShareSkuVOBean {
            private String model;

            public String getModel() {
                return model;
            }
        }

        public static class DoubleOrderSharePersonVOListBean {
            private String id;
            private String userId;
            private String userHeadImg;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserHeadImg() {
                return userHeadImg;
            }
        }
    }
}
