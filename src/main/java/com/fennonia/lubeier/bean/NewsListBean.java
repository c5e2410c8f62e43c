/*
 * Holds a page of article summaries as a list under data. Each entry has an id, a title, a
 * creation time, a share count and an image, all as Strings.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Articles (article/queryArticlePage).
 */
public class NewsListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String createTime;
        /**
         * shareNum is text, so parse it before any arithmetic, and expect null when it is absent.
         */
        private String shareNum;
        private String headImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getShareNum() {
            return shareNum;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
