/*
 * Exposes two calls to a WebView page's JavaScript. One stores a key/value pair, which Java code
 * later reads back through getKey and getValue. The other turns a destination into a geo: URI and
 * opens it with any installed map app.
 */
package com.fennonia.lubeier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Object the fuel-station page calls as "czb": it leaves one header (key and value) for the next
 * page load, and asks for navigation to a station in a map app.
 */
public class CustomNavigationJsObject {
    /**
     * Used only to start the map activity.
     */
    private Activity activity;
    private String key;
    private String value;

    public CustomNavigationJsObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        // Each call overwrites both values, so only the latest pair is kept. Both stay null until
        // the page calls this.
        this.key = key;
        this.value = value;
    }

    @JavascriptInterface
    public void startNavigate(String startLat, String startLng, String srcName, String endLat, String endLng, String dstName) {
        // Only the destination is used. For example, endLat "31.2", endLng "121.5" and dstName "A
        // B" give geo:31.2,121.5?q=A%20B. The start coordinates and srcName are ignored.
        // Uri.encode stops spaces or & in the name from breaking the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + endLat + "," + endLng + "?q=" + Uri.encode(dstName)));
        try {
            // Failures to start an activity, such as no app handling geo: links, are caught and
            // only logged, so the JavaScript call returns normally.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
