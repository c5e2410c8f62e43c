/*
 * Walks the store tab with a saved position and city. It checks the district's stores with their
 * distances, then a district change that empties the list and one that refills it. It then checks
 * a store's detail with its services, booking sheet, navigation and evaluation links, and finally
 * the map of stores. The location keys must be saved before MainActivity is built. Each screen is
 * reached by a click followed by next, and each server answer is awaited before its views are
 * searched.
 */
package com.fennonia.lubeier.activity;

import static com.fennonia.lubeier.StoreContentSteps.find;
import static com.fennonia.lubeier.StoreContentSteps.next;
import static com.fennonia.lubeier.StoreContentSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.StoreContentSteps;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.store.StoreDetailAllActivity;
import com.fennonia.lubeier.activity.store.StorePjActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store tab, a store's detail and booking sheet, and the stores on the map. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Test
    public void storesOfTheDistrictOpenTheirDetailAndShowOnTheMap() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // what MainActivity's location fix stores
        SharedUtils.saveData(app, "lat", "29.5630");
        SharedUtils.saveData(app, "lng", "106.5516");
        SharedUtils.saveData(app, "cityCode", "500100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_store).performClick();
        // The tab switch commits its fragment through the main looper. Idling first makes
        // findFragmentByTag return a fragment that has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View store = main.getSupportFragmentManager().findFragmentByTag("store").getView();
        assertTrue(TestSupport.await(() -> find(store, "途远轮胎快修(观音桥店)") != null));
        assertNotNull(find(store, "2.2km"));

        store.findViewById(R.id.btn_city).performClick();
        pick("沙坪坝区");
        // The picker replaces the district. This district has no stores and shows the empty text.
        // The next choice brings in another district's stores and drops the first store.
        assertTrue(TestSupport.await(() -> find(store, "当前位置暂无门店") != null));
        store.findViewById(R.id.btn_city).performClick();
        pick("渝中区");
        assertTrue(TestSupport.await(() -> find(store, "安途汽车养护(大坪店)") != null));
        assertEquals(null, find(store, "途远轮胎快修(观音桥店)"));

        RecyclerView list = store.findViewById(R.id.store_list);
        list.getChildAt(0).performClick();
        StoreDetailAllActivity detail = next(main, StoreDetailAllActivity.class);
        View dv = detail.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(dv, "小保养工时") != null));
        assertNotNull(find(dv, "重庆市渝中区民生路235号"));
        StoreContentSteps.row(find(dv, "精致洗车")).performClick();
        // Choosing a service row updates the detail, and the wait ends when 88.00 shows.
        assertTrue(TestSupport.await(() -> find(dv, "88.00") != null));

        // the booking sheet with its date and time pickers
        find(dv, "预约").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows its price, 35.00, as soon as it opens.
        assertEquals("35.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        sheet.findViewById(R.id.tv_date).performClick();
        pick("确定");
        sheet.findViewById(R.id.tv_time).performClick();
        pick("13:00-15:00");
        // The time picker's choice is written back into the sheet's time field.
        assertEquals("13:00-15:00", ((TextView) sheet.findViewById(R.id.tv_time)).getText().toString());
        sheet.dismiss();

        dv.findViewById(R.id.btn_daohang).performClick();
        // The test device has no navigation app, so the detail toasts instead of leaving the app.
        assertEquals("您的手机当前没有安装导航软件", ShadowToast.getTextOfLatestToast());
        dv.findViewById(R.id.btn_see_all).performClick();
        StorePjActivity pj = next(detail, StorePjActivity.class);
        assertNotNull(find(pj.getWindow().getDecorView(), "只看有图"));

        // AMap's MapView is built here and takes the markers; its native renderer never starts
        store.findViewById(R.id.btn_map).performClick();
        MapActivity map = next(main, MapActivity.class);
        // markers fills once the stores' answer arrives. Two stores give two markers, the first
        // placed at its store's coordinates.
        assertTrue(TestSupport.await(() -> map.markers.size() == 2));
        assertEquals(new LatLng(29.5589, 106.5743), map.markers.get(0).getPosition());
    }
}
