/*
 * Checks through SharedUtils which preferences removeAllData keeps, and checks that the app's
 * string and colour resources are reachable in Robolectric.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fennonia.lubeier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preferences that keep the login data and the consent flag, and the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void clearingKeepsConsentAndHistoryButDropsLoginData() {
        Context context = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(context, "token", "t1");
        SharedUtils.saveData(context, "xxxxxx", "1");
        SharedUtils.saveData(context, "history", "机油");
        // The literal string "null" is stored as a value and reads back as an empty string.
        SharedUtils.saveData(context, "nickName", "null");
        assertEquals("", SharedUtils.getData(context, "nickName"));

        // Only login data is cleared; the "xxxxxx" and "history" keys survive.
        SharedUtils.removeAllData(context);
        assertEquals("", SharedUtils.getData(context, "token"));
        assertEquals("1", SharedUtils.getData(context, "xxxxxx"));
        assertEquals("机油", SharedUtils.getData(context, "history"));
    }

    @Test
    public void appResourcesAreLinked() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(context.getString(R.string.main_exit_app).isEmpty());
        // Colour ints are ARGB, so opaque white is 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, context.getResources().getColor(R.color.white, null));
    }
}
