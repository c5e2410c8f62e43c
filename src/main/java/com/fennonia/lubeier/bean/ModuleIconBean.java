/*
 * Wraps a list of icon entries, each with a title, an image url and a jump type string. The jump
 * type is kept raw, so the caller decides how each value is handled.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Home module icons (user/mall/banner/selectModule).
 */
public class ModuleIconBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String imgUrl;
        private String jumpType;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpType() {
            return jumpType;
        }
    }
}
