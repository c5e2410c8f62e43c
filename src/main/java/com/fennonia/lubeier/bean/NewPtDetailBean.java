/*
 * Carries the detail of one group challenge: the group's own fields, a nested goods summary and a
 * list of members that each wrap a user record. Read it top-down through getData, then
 * getGoodsInfoVO or getGroupUserList and getUserVO. Any level may be null, because nothing here
 * assigns the fields. Counts, prices and times are all Strings, so the caller must parse them
 * before any arithmetic.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Group challenge detail (activities/groupLegUp/queryGroupDetailsPage).
 */
public class NewPtDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String skuId;
        private String state;
        private String stageState;
        /**
         * endTime is a raw String, and its format is not fixed here, so any parsing must match
         * what the response actually contains.
         */
        private String endTime;
        /**
         * userNum and secondNum are text counts, and comparing them as Strings puts "10" before
         * "9", so parse them before comparing or subtracting.
         */
        private String userNum;
        private String secondNum;
        private String organizerPrice;
        private GoodsInfoVOBean goodsInfoVO;
        /**
         * The member list may be null or empty, and each entry's userVO may also be null.
         */
        private List<GroupUserListBean> groupUserList;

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

        public String getEndTime() {
            return endTime;
        }

        public String getUserNum() {
            return userNum;
        }

        public String getSecondNum() {
            return secondNum;
        }

        public String getOrganizerPrice() {
            return organizerPrice;
        }

        public GoodsInfoVOBean getGoodsInfoVO() {
            return goodsInfoVO;
        }

        public List<GroupUserListBean> getGroupUserList() {
            return groupUserList;
        }

        public static class GoodsInfoVOBean {
            private String id;
            private String name;
            private String headImg;
            private String model;
            private String sales;
            private String hyzlPrice;
            private String organizerFirstDiscount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getModel() {
                return model;
            }

            public String getSales() {
                return sales;
            }

            public String getHyzlPrice() {
                return hyzlPrice;
            }

            public String getOrganizerFirstDiscount() {
                return organizerFirstDiscount;
            }
        }

        public static class GroupUserListBean {
            /**
             * identity is a primitive int, so a member without one reads 0, the same as an
             * explicit 0.
             */
            private int identity;
            private String createTime;
            private UserVOBean userVO;

            public int getIdentity() {
                return identity;
            }

            public String getCreateTime() {
                return createTime;
            }

            public UserVOBean getUserVO() {
                return userVO;
            }

            public static class UserVOBean {
                /**
                 * The field is spelled headimg with a lower-case i, unlike headImg in
                 * GoodsInfoVOBean, so code shared between the two must call getHeadimg here.
                 */
                private String headimg;
                private String nickName;

                public String getHeadimg() {
                    return headimg;
                }

                public String getNickName() {
                    return nickName;
                }
            }
        }
    }
}
