/*
 * Holds the new mall home page as a three-level tree: one data object, a list of sections with an
 * id and a name, and a list of goods entries inside each section. Every field is private and has
 * only a getter, and no setter or constructor assigns it. Until a field is written reflectively,
 * its Strings and lists read null and its int reads 0. Callers walk getData, then
 * getGoodsDataList, then getGoodsDataVOList, and must check each level for null.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Home page of the new mall (user/optGoods/queryOptMarketHeadPage).
 */
public class NewMallBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsDataListBean> goodsDataList;

        public List<GoodsDataListBean> getGoodsDataList() {
            return goodsDataList;
        }

        public static class GoodsDataListBean {
            private String id;
            private String name;
            private List<GoodsDataVOListBean> goodsDataVOList;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<GoodsDataVOListBean> getGoodsDataVOList() {
                return goodsDataVOList;
            }

            public static class GoodsDataVOListBean {
                private String id;
                private String name;
                private String headImg;
                /**
                 * The price is kept as text, so callers must parse it, and a missing value reads
                 * null rather than zero.
                 */
                private String minimumPrice;
                private String isHyzl;
                private String sales;
                private String groupSecondNum;
                /**
                 * This is a primitive int, unlike its String neighbours, so an absent value cannot
                 * be told apart from an explicit 0.
                 */
                private int goodsCashIntegrate;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getHeadImg() {
                    return headImg;
                }

                public String getMinimumPrice() {
                    return minimumPrice;
                }

                public String getIsHyzl() {
                    return isHyzl;
                }

                public String getSales() {
                    return sales;
                }

                public String getGroupSecondNum() {
                    return groupSecondNum;
                }

                public int getGoodsCashIntegrate() {
                    return goodsCashIntegrate;
                }
            }
        }
    }
}
