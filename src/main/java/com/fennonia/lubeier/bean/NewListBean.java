/*
 * Wraps one DataBean holding two separate lists: running entries as GroupListBean and finished
 * ones as FinishedGroupListBean. Each entry carries an id, a sku id and its own nested
 * GoodsInfoVOBean, and the finished form adds state, stageState and organizerPrice. The two
 * GoodsInfoVOBean classes are distinct types with different fields, so code written for one list
 * cannot take items of the other.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Group challenges: running and finished (activities/groupLegUp/queryGroupListPage).
 */
public class NewListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GroupListBean> groupList;
        private List<FinishedGroupListBean> finishedGroupList;

        public List<GroupListBean> getGroupList() {
            return groupList;
        }

        public List<FinishedGroupListBean> getFinishedGroupList() {
            return finishedGroupList;
        }

        public static class GroupListBean {
            private String id;
            private String skuId;
            private GoodsInfoVOBean goodsInfoVO;

            public String getId() {
                return id;
            }

            public String getSkuId() {
                return skuId;
            }

            public GoodsInfoVOBean getGoodsInfoVO() {
                return goodsInfoVO;
            }

            /**
             * Holds only an image, a name and hyzlPrice; unlike the finished-list version it has
             * no id or model.
             */
            public static class GoodsInfoVOBean {
                private String headImg;
                private String name;
                private String hyzlPrice;

                public String getHeadImg() {
                    return headImg;
                }

                public String getName() {
                    return name;
                }

                public String getHyzlPrice() {
                    return hyzlPrice;
                }
            }
        }

        public static class FinishedGroupListBean {
            private String id;
            private String skuId;
            /**
             * state and stageState are both raw strings; nothing here maps them to meanings, so
             * the caller decides how each value is shown.
             */
            private String state;
            private String stageState;
            /**
             * A price string held on the entry itself, separate from hyzlPrice inside goodsInfoVO;
             * nothing here relates the two.
             */
            private String organizerPrice;
            private GoodsInfoVOBean goodsInfoVO;

            public String getId() {
                return id;
            }

            public String getSkuId() {
                return skuId;
            }

            public String getState() {
                return state;
            }

            public String getStageState() {
                return stageState;
            }

            public String getOrganizerPrice() {
                return organizerPrice;
            }

            public GoodsInfoVOBean getGoodsInfoVO() {
                return goodsInfoVO;
            }

            /**
             * Shares its simple name with GroupListBean.GoodsInfoVOBean, so code that uses both
             * must qualify each by its outer class.
             */
            public static class GoodsInfoVOBean {
                private String id;
                private String headImg;
                private String name;
                private String model;
                private String hyzlPrice;

                public String getId() {
                    return id;
                }

                public String getHeadImg() {
                    return headImg;
                }

                public String getName() {
                    return name;
                }

                public String getModel() {
                    return model;
                }

                public String getHyzlPrice() {
                    return hyzlPrice;
                }
            }
        }
    }
}
