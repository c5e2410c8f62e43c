/*
 * Wraps one DataBean with a title and a content string; content comes back as stored, leaving any
 * rendering to the caller.
 */
package com.fennonia.lubeier.bean;

/**
 * Rich text page (mall/text/selectRichTextById).
 */
public class FwbDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
