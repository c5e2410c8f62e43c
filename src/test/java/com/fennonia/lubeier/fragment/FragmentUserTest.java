/*
 * Opens the user tab in MainActivity without logging in and checks its two legal links. Each
 * button click records an intent carrying a type extra, and that intent is used to build
 * FWBDetailActivity. The test waits for the title that the backend supplies and checks the content
 * text too.
 */
package com.fennonia.lubeier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.FWBDetailActivity;
import com.fennonia.lubeier.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legal texts from the user tab: the agreement and the privacy policy, without login. */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserTest {

    @Test
    public void agreementAndPrivacyOpenTheirTexts() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user tab's views appear only after the tab's fragment is added, hence the wait for
        // btn_xy.
        main.findViewById(R.id.btn_user).performClick();
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.btn_xy) != null));
        String[][] links = {{"6", "用户服务协议"}, {"7", "隐私政策"}};
        int[] buttons = {R.id.btn_xy, R.id.btn_ys};
        for (int i = 0; i < 2; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent text = shadowOf(main).getNextStartedActivity();
            assertEquals(links[i][0], text.getStringExtra("type"));
            // The detail page is built from the recorded intent, and its title and content load
            // from the server afterwards.
            FWBDetailActivity page = Robolectric.buildActivity(FWBDetailActivity.class, text).setup().get();
            TextView title = page.findViewById(R.id.tv_title);
            String name = links[i][1];
            assertTrue(TestSupport.await(() -> name.equals(title.getText().toString())));
            // The content must contain the title text too, so the body is known to belong to the
            // document named by that title.
            assertTrue(TestSupport.texts(page.findViewById(R.id.tv_content)).contains(name));
        }
    }
}
