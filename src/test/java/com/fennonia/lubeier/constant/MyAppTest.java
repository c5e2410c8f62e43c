/*
 * Checks that MyApp reports a login exactly while a token is stored. Also checks that its activity
 * manager finishes the open screens of one class, or all of them.
 */
package com.fennonia.lubeier.constant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennonia.lubeier.activity.FWBDetailActivity;
import com.fennonia.lubeier.activity.SafeActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The application's login state and its list of open screens. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void loginFollowsTheStoredToken() {
        MyApp app = MyApp.getApplication();
        assertFalse(MyApp.isLogin(app));
        SharedUtils.saveData(app, "token", "abc");
        assertTrue(MyApp.isLogin(app));
        // Removing all stored data also removes the token, so the app reads as logged out again.
        SharedUtils.removeAllData(app);
        assertFalse(MyApp.isLogin(app));
    }

    @Test
    public void screensAreFinishedByClassOrAll() {
        SafeActivity safe = Robolectric.setupActivity(SafeActivity.class);
        FWBDetailActivity text = Robolectric.setupActivity(FWBDetailActivity.class);
        // Only the SafeActivity instance finishes, and the other open screen stays until
        // finishAll.
        MyApp.getActivityManage().removeActivity(SafeActivity.class);
        assertTrue(safe.isFinishing());
        assertFalse(text.isFinishing());
        MyApp.getActivityManage().finishAll();
        assertTrue(text.isFinishing());
    }
}
