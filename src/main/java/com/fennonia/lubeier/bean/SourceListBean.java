/*
 * Holds a page of share materials; FragmentAboutMe reads the image and share count of each to fill
 * its two-column grid.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Share materials (source/querySourcePage).
 */
public class SourceListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String img;
        private String shareNum;
        /**
         * Width and height are ints, so they read 0 when the response leaves them out.
         */
        private int imgWidth;
        private int imgHeight;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getShareNum() {
            return shareNum;
        }

        /**
         * Takes an int but stores its decimal text, so getShareNum returns "12" after
         * setShareNum(12).
         */
        public void setShareNum(int shareNum) {
            this.shareNum = String.valueOf(shareNum);
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }
    }
}
