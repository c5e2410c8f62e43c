/*
 * Models a two-level category reply: each DataBean has an id, a name and a list of
 * GoodsTypeListBean entries with an id, a name and an image. CateBean and CateBean.CateTwoBean
 * have matching fields, so callers can copy each level into them; nothing here performs that copy.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Goods categories with their types (user/goods/selectGoodsType).
 */
public class MainCateBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private List<GoodsTypeListBean> goodsTypeList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<GoodsTypeListBean> getGoodsTypeList() {
            return goodsTypeList;
        }

        public static class GoodsTypeListBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
