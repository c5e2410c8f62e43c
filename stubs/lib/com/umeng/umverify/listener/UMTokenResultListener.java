// Stand-in for Umeng's one-key sign-in (U-Verify): the outcome of a token request.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
