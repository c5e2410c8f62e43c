/*
 * Holds reservation records. Each record has ids, a count, a shop name and a state, plus a goods
 * summary with a price and an image, and a service summary with only a name.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Reservation records (user/reserve/queryUserReserveRecord).
 */
public class ReserveList2Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * orderNum and num are separate fields, and neither is derived from the other here.
         */
        private String orderNum;
        private String num;
        private String shopName;
        private String state;
        /**
         * Both nested objects may be null, so read price, img or the service name only after
         * checking getGoodsInfoVO and getGoodsServiceVO.
         */
        private GoodsInfoVOBean goodsInfoVO;
        private GoodsServiceVOBean goodsServiceVO;

        public String getId() {
            return id;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getNum() {
            return num;
        }

        public String getShopName() {
            return shopName;
        }

        public String getState() {
            return state;
        }

        public GoodsInfoVOBean getGoodsInfoVO() {
            return goodsInfoVO;
        }

        public GoodsServiceVOBean getGoodsServiceVO() {
            return goodsServiceVO;
        }

        public static class GoodsInfoVOBean {
            private String price;
            private String img;

            public String getPrice() {
                return price;
            }

            public String getImg() {
                return img;
            }
        }

        public static class GoodsServiceVOBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
