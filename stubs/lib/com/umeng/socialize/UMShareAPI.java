// Stand-in for Umeng's share SDK (U-Share): activity results of shares.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** ShareAction reports its outcome when the share sheet opens, so no result is awaited here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
