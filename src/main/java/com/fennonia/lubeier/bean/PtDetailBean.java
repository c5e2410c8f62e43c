/*
 * Holds one group order's detail: an end time, a goods summary and a list of participants. A
 * participant comes either from the loaded data through the no-argument constructor, or from the
 * seven-argument constructor, which lets callers build entries and add them to the list. Only
 * userAvatar, identity and payState have getters; id, userId, nickName and defaultAvatar are
 * stored but cannot be read through this class.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Group order detail (activities/groupOrder/queryGroupOrderDetails).
 */
public class PtDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String endTime;
        private GroupGoodsVOBean groupGoodsVO;
        private List<GroupOrderVOListBean> groupOrderVOList;

        public String getEndTime() {
            return endTime;
        }

        public GroupGoodsVOBean getGroupGoodsVO() {
            return groupGoodsVO;
        }

        public List<GroupOrderVOListBean> getGroupOrderVOList() {
            return groupOrderVOList;
        }

        public static class GroupGoodsVOBean {
            private String goodsImg;
            private String goodsName;
            private String groupPrice;
            private String firstNum;
            /**
             * secondNum is an int while firstNum is a String, so the two counts need different
             * handling; for example, firstNum must be parsed before subtracting it from secondNum.
             */
            private int secondNum;
            private String skuName;
            private String organizerPrice;
            private String organizerSecondPrice;

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGroupPrice() {
                return groupPrice;
            }

            public String getFirstNum() {
                return firstNum;
            }

            public int getSecondNum() {
                return secondNum;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getOrganizerPrice() {
                return organizerPrice;
            }

            public String getOrganizerSecondPrice() {
                return organizerSecondPrice;
            }
        }

        public static class GroupOrderVOListBean {
            private String id;
            private String userId;
            private String nickName;
            private String userAvatar;
            private String identity;
            private String payState;
            /**
             * defaultAvatar is set only by the full constructor and has no getter.
             */
            private int defaultAvatar;

            /**
             * This constructor leaves the Strings null and defaultAvatar at 0. Declaring the
             * seven-argument constructor removes the implicit default one, so this one is needed
             * wherever an instance is created without arguments.
             */
            public GroupOrderVOListBean() {
            }

            // Also used for the empty seats of the group
            public GroupOrderVOListBean(String id, String userId, String nickName, String userAvatar,
                                        String identity, String payState, int defaultAvatar) {
                // Values are stored exactly as passed, with no checks, so null avatars or
                // identities are kept as null.
                this.id = id;
                this.userId = userId;
                this.nickName = nickName;
                this.userAvatar = userAvatar;
                this.identity = identity;
                this.payState = payState;
                this.defaultAvatar = defaultAvatar;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public String getIdentity() {
                return identity;
            }

            public String getPayState() {
                return payState;
            }
        }
    }
}
