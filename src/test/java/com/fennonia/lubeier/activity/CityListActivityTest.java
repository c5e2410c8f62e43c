/*
 * Drives the city picker end to end on Robolectric against the test server. The home tab's city
 * button starts CityListActivity for a result, and the test builds that activity from the captured
 * intent. It checks the grouped A-Z list, tries the locate button with no fix and with a fix that
 * has an empty area code, jumps with the letter index, then picks a city. The pick must land in
 * shared preferences, and the result, handed back by hand, must update the home tab's button.
 */
package com.fennonia.lubeier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.fragment.FragmentMain;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home tab's city button, the A-Z city list, the picked city back on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    /**
     * Returns null while the adapter position has no bound holder yet, which is why callers poll
     * it through TestSupport.await instead of reading it once.
     */
    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void aPickedCityIsStoredAndShownOnTheHomeTab() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentMain home = (FragmentMain) main.getSupportFragmentManager().findFragmentByTag("main");
        home.btnCity.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not launch the requested activity itself, so it is built from the
        // intent the home tab asked with, keeping the request that the result will answer.
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, asked.intent).setup().get();
        RecyclerView list = cities.findViewById(R.id.brand_list);
        assertTrue(TestSupport.await(() -> item(list, 0) != null));
        assertTrue(TestSupport.texts(list).startsWith("B\n北京市\nC\n重庆市\nG\n广州市\nS\n上海市\n深圳市"));

        // no fix from the location client here
        cities.findViewById(R.id.btn_location_city).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // a fix with no area code (outside the mainland's coverage) counts as none, on both screens
        AMapLocation abroad = new AMapLocation("");
        abroad.setAdCode("");
        main.onLocationChanged(abroad);
        cities.onLocationChanged(abroad);
        ShadowToast.reset();
        cities.findViewById(R.id.btn_location_city).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        // the letter index scrolls the list to its letter (S, the fourth of five)
        View letters = cities.findViewById(R.id.letterView);
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 0.7f, 0));
        // Row 3 is group S in the order B, C, G, S; the wait covers the scroll laying that row
        // out.
        assertTrue(TestSupport.await(() -> item(list, 3) != null));

        RecyclerView groupS = item(list, 3).findViewById(R.id.brand_list_two);
        // Each group row holds its own inner list; in group S, index 0 is 上海市 and index 1 is 深圳市.
        item(groupS, 1).performClick();
        assertTrue(TestSupport.await(cities::isFinishing));
        assertEquals("深圳市", SharedUtils.getData(cities, "citys"));
        assertEquals("440300", SharedUtils.getData(cities, "cityCode"));
        // Robolectric does not route results between separately built activities, so the result is
        // handed to MainActivity before the button text is checked.
        shadowOf(main).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("深圳市", home.btnCity.getText().toString());
    }
}
