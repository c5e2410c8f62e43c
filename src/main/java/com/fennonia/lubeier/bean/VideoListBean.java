/*
 * Holds one page of the video list; each row carries id, title, playNum, headImg and url, all as
 * strings straight from the response.
 */
package com.fennonia.lubeier.bean;

import java.util.List;

/**
 * Videos (video/video/queryVideoList).
 */
public class VideoListBean {
    /**
     * Rows stay in the order of the response.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String playNum;
        private String headImg;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPlayNum() {
            return playNum;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUrl() {
            return url;
        }
    }
}
