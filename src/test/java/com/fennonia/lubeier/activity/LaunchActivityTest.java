/*
 * Covers the splash's first-run consent. After its countdown the splash shows a dialog whose text
 * carries two links to legal texts; agreeing starts MainActivity and is kept for the next launch,
 * and declining closes the splash. countDown is the shared step and must follow setupActivity. The
 * dialog only appears once the countdown's delayed work has run on the main looper.
 */
package com.fennonia.lubeier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First-run consent, its legal texts, and the way on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The splash after its countdown: the consent dialog, or null when consent was given. */
    private Dialog countDown(Activity splash) {
        // The permission callback is fed by hand with empty arrays, and the countdown is then run
        // by moving the main looper four seconds ahead.
        splash.onRequestPermissionsResult(123, new String[0], new int[0]);
        // Clearing first means any started activity read later comes from the countdown or from a
        // later click.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingOpensMainAndIsRemembered() {
        Activity splash = Robolectric.setupActivity(LaunchActivity.class);
        Dialog consent = countDown(splash);
        TextView content = consent.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Index 0 is taken as the user agreement, which opens with type "6". Index 1 is the second
        // text, which opens with type "7".
        assertEquals(2, links.length);

        links[0].onClick(content);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals("6", agreement.getStringExtra("type"));
        FWBDetailActivity text = Robolectric.buildActivity(FWBDetailActivity.class, agreement).setup().get();
        TextView title = text.findViewById(R.id.tv_title);
        assertTrue(TestSupport.await(() -> "用户服务协议".equals(title.getText().toString())));
        links[1].onClick(content);
        assertEquals("7", shadowOf(splash).getNextStartedActivity().getStringExtra("type"));

        consent.findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Otherwise the first run's dialog would still be the latest, and the null check below
        // would not prove that no dialog was shown.
        ShadowDialog.reset();
        Activity again = Robolectric.setupActivity(LaunchActivity.class);
        assertNull(countDown(again));
        // With consent kept, the countdown leads straight to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        Activity splash = Robolectric.setupActivity(LaunchActivity.class);
        countDown(splash).findViewById(R.id.tv_cancle).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After declining, the splash finishes without starting anything, and the value read back
        // under this key is empty.
        assertEquals("", SharedUtils.getData(splash, "xxxxxx"));
    }
}
