/*
 * Holds one article as a single data object: id, title, body, creation time and image, all as
 * Strings. Each value is null until its field is written, because there is no setter or
 * constructor.
 */
package com.fennonia.lubeier.bean;

/**
 * Article detail (article/queryArticleDetail).
 */
public class NewsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String createTime;
        private String headImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The content is returned exactly as held, with no trimming or decoding in this class.
         */
        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
