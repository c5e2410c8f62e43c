package com.fennonia.lubeier;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeAllScreens {
    @Test
    public void all() throws Exception {
        TestSupport.server();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.fennonia.lubeier", PackageManager.GET_ACTIVITIES);
        for (ActivityInfo a : info.activities) {
            try {
                Class<? extends Activity> c = Class.forName(a.name).asSubclass(Activity.class);
                Activity act = Robolectric.buildActivity(c).setup().get();
                TestSupport.await(() -> false);
                System.out.println("SMOKE OK " + a.name);
            } catch (Throwable t) {
                StackTraceElement top = null;
                for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.fennonia") || e.getClassName().startsWith("com.obvotra")) { top = e; break; }
                Throwable root = t; while (root.getCause() != null) root = root.getCause();
                System.out.println("SMOKE FAIL " + a.name + " :: " + root + " @ " + top);
            }
        }
    }
}
