// Stand-in for Umeng's one-key sign-in (U-Verify): there is no carrier here, so it never opens a page or gives a token.
package com.umeng.umverify;

public class UMVerifyHelper {

    /** No sign-in page is ever opened, so there is none to close. */
    public void quitLoginPage() {
    }

    /** The carrier environment is never available, so no sign-in starts. */
    public void checkEnvAvailable(int type) {
    }
}
