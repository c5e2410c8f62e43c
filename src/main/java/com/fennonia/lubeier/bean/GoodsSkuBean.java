/*
 * Wraps one DataBean that combines a list of spec entries with a single service entry. Each spec
 * holds an id, a model, a price and pdPrice, all as strings, and the service entry holds an id and
 * a name. GoodsServiceVOBean is the only class here with constructors, so callers can build one
 * directly.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Specs and service of a goods before buying (user/goods/selectGoodsBeforeBuy).
 */
public class GoodsSkuBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsSkuVOListBean> goodsSkuVOList;
        private GoodsServiceVOBean goodsServiceVO;

        public List<GoodsSkuVOListBean> getGoodsSkuVOList() {
            return goodsSkuVOList;
        }

        public GoodsServiceVOBean getGoodsServiceVO() {
            return goodsServiceVO;
        }

        public static class GoodsSkuVOListBean {
            private String id;
            private String model;
            private String price;
            private String pdPrice;

            public String getId() {
                return id;
            }

            public String getModel() {
                return model;
            }

            public String getPrice() {
                return price;
            }

            public String getPdPrice() {
                return pdPrice;
            }
        }

        public static class GoodsServiceVOBean {
            private String id;
            private String name;

            /**
             * Kept because declaring the two-argument constructor removes Java's default one;
             * without it, code that creates the bean with no arguments would fail to compile or
             * fail at run time.
             */
            public GoodsServiceVOBean() {
            }

            public GoodsServiceVOBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
