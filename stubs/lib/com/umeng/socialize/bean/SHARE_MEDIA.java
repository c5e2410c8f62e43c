// Stand-in for Umeng's share SDK (U-Share): the target a share is meant for.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * This stub has only these two of U-Share's many platforms.
     */
    WEIXIN, WEIXIN_CIRCLE
}
