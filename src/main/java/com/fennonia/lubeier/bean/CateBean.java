/*
 * Built in code rather than parsed: the constructor fixes id, title and the CateTwoBean list, and
 * only height changes later, through setHeight. The list is stored as passed, not copied, so later
 * changes the caller makes to it show through getCateTwo().
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * One category section of the category tab, built from MainCateBean.
 * height is the scroll offset of the section.
 */
public class CateBean {
    private String id;
    private String title;
    private List<CateTwoBean> cateTwo;
    /**
     * Starts at 0 because the constructor never sets it, so a caller must call setHeight before
     * reading a real offset.
     */
    private int height;

    public CateBean(String id, String title, List<CateTwoBean> cateTwo) {
        this.id = id;
        this.title = title;
        this.cateTwo = cateTwo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<CateTwoBean> getCateTwo() {
        return cateTwo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static class CateTwoBean {
        private String name;
        private String img;
        private String id;

        public CateTwoBean(String name, String img, String id) {
            this.name = name;
            this.img = img;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getId() {
            return id;
        }
    }
}
