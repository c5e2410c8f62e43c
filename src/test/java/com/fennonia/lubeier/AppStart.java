/*
 * Drives one cold start of the app in Robolectric and prints what each screen shows. It starts the
 * in-process backend, resolves the launcher intent, and grants every permission the splash screen
 * asks for. It then lets the splash screen's delayed work run and accepts the consent dialog if
 * one appears in place of a started screen. Last, it builds the screen the splash starts and dumps
 * the home tab's text.
 */
package com.fennonia.lubeier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The start (the host's part, run by JUnit: `mvn -q surefire:test -Dtest=AppStart`): the backend replacement,
 * then the manifest's launcher started through its launcher intent in the app's Application, as Android
 * would; it prints the text each screen shows, on to the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + TestSupport.server());
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the merged manifest through the package manager, so the test starts
        // whichever activity declares the launcher category.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        // the system's permission dialog: the user allows all
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Granting on the application shadow and then calling onRequestPermissionsResult copies
        // what the system does after the user accepts. The first keeps later permission checks
        // consistent, and the second runs the splash screen's own handler.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Drops anything started so far, so the intent read after the idle can only be one the
        // splash started after permissions were granted.
        shadowOf(splash).clearNextStartedActivities();
        show(splash.getClass().getSimpleName(), TestSupport.texts(splash.getWindow().getDecorView()));
        // The main looper is paused under Robolectric, so delayed posts run only when its clock is
        // advanced. Four seconds covers the splash screen's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No started screen means the splash stopped at its consent dialog. Clicking tv_ok on it
        // is what starts the next screen.
        if (next == null) {
            Dialog consent = ShadowDialog.getLatestDialog();
            show("consent dialog", TestSupport.texts(consent.getWindow().getDecorView()));
            consent.findViewById(R.id.tv_ok).performClick();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = start(next);
        TestSupport.await(() -> false);
        show(main.getClass().getSimpleName() + " (home tab)", TestSupport.texts(main.getWindow().getDecorView()));
        BackendServer.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Throws NullPointerException for an implicit intent without a component, and
        // ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, post-create, resume and visible, so its
        // views are laid out before any text is read.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(String screen, String texts) {
        System.out.println("==== " + screen + "\n" + texts);
    }
}
