/*
 * Wraps a flat list of category entries, each with an id, a name and an img string. getData()
 * returns null if nothing filled the list, so callers check it first.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Parts categories (user/goods/selectGoodsCategory).
 */
public class CateOneBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
