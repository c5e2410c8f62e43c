/*
 * Wraps one DataBean holding a title and a url string; neither is checked here, so a null or
 * malformed url reaches the caller unchanged.
 */
package com.fennonia.lubeier.bean;

/**
 * Share link of an article (article/queryArticleShareUrl).
 */
public class LinkBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
