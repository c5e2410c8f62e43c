/*
 * Carries the three strings a share is built from, title, url and originalId, inside one data
 * object; nothing here checks the url prefix, so that choice is left to whoever reads getUrl.
 */
package com.fennonia.lubeier.bean;

/**
 * Share parameters (activities/doubleOrder/queryShareParam).
 * A url starting with http is a web page, otherwise a mini program path.
 */
public class ShareInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;
        private String originalId;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getOriginalId() {
            return originalId;
        }
    }
}
