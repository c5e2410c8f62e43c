/*
 * Holds one video's detail: title, info, play count, creation time, the poster's nickName, avatar
 * and phone, plus headImg, bgImg and qrImg image urls.
 */
package com.fennonia.lubeier.bean;

/**
 * Video detail (video/video/queryVideoById).
 */
public class VideoDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String info;
        /**
         * playNum is a string, so a counter display shows it as sent and any arithmetic on it must
         * parse it.
         */
        private String playNum;
        private String createTime;
        private String nickName;
        private String avatar;
        private String phone;
        private String headImg;
        /**
         * Each image field is a separate url, and any of them stays null when the response leaves
         * it out.
         */
        private String bgImg;
        private String qrImg;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getPlayNum() {
            return playNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getQrImg() {
            return qrImg;
        }
    }
}
