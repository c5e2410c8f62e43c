// Stand-in for Umeng's share SDK (U-Share): a WeChat mini program card, shared as its fallback web link.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {

    public UMMin(String url) {
        super(url);
    }

    /** Opening a mini program page needs WeChat; the share sheet gets the link instead. */
    public void setPath(String path) {
    }

    /** The mini program's id matters to WeChat only. */
    public void setUserName(String userName) {
    }
}
