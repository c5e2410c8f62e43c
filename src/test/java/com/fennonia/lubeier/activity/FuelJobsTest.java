/*
 * Walks the fuel flow on Robolectric against the test server. With coordinates preset, the home
 * tab's fuel entry first demands login and then opens the station list, where the grade, sort and
 * brand filters each re-query and the test waits for the list to settle. The first station leads
 * to its detail page, where a gun must be chosen in a dialog before the pay web page loads with
 * the station id and gun number. The page's geolocation prompt is answered through an in-app
 * dialog, and an unknown station id ends in a toast.
 */
package com.fennonia.lubeier.activity;

import static com.fennonia.lubeier.StoreContentSteps.find;
import static com.fennonia.lubeier.StoreContentSteps.next;
import static com.fennonia.lubeier.StoreContentSteps.row;
import static com.fennonia.lubeier.StoreContentSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.StoreContentSteps;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.gsl.GslDetailActivity;
import com.fennonia.lubeier.activity.gsl.GslListActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.obvotra.glib.utils.SharedUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab's fuel module lists stations, filters re-query them, a gun leads to the pay page. */
@RunWith(RobolectricTestRunner.class)
public class FuelJobsTest {

    @Test
    public void stationGunOpensThePayPage() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The coordinates are stored before MainActivity is built, so they are already in shared
        // preferences when the screens start.
        SharedUtils.saveData(app, "lat", "29.5630");
        SharedUtils.saveData(app, "lng", "106.5516");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        // The home modules arrive from the test server asynchronously, so the fuel entry is polled
        // for rather than looked up once.
        assertTrue(TestSupport.await(() -> find(home, "加油") != null));
        // fuel needs login
        row(find(home, "加油")).performClick();
        // Without a session the click starts LoginActivity; after StoreContentSteps.login the same
        // click opens GslListActivity.
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        StoreContentSteps.login(app, "13700000029");
        row(find(home, "加油")).performClick();
        GslListActivity list = next(main, GslListActivity.class);
        View lv = list.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(lv, "中国石油观音桥加油站") != null));

        // 95#, cheapest first: the station without 95 drops out; each filter waits till the list is at rest again,
        // as the list takes no new filter while it still refreshes
        SmartRefreshLayout refresh = lv.findViewById(R.id.refreshLayout);
        lv.findViewById(R.id.btn_qy).performClick();
        ((View) find(lv, "95#").getParent()).performClick();
        assertTrue(TestSupport.await(() -> find(lv, "中国石油观音桥加油站") == null && refresh.getState() == RefreshState.None));
        lv.findViewById(R.id.btn_sort).performClick();
        lv.findViewById(R.id.btn_sort3).performClick();
        RecyclerView stations = lv.findViewById(R.id.gsl_list);
        // Cheapest first means the top row must show the lowest 95# price, ¥7.70; the
        // refresh-state check keeps the next filter from arriving mid-refresh.
        assertTrue(TestSupport.await(() -> stations.getChildCount() > 0 && find(stations.getChildAt(0), "¥7.70") != null
                && refresh.getState() == RefreshState.None));
        // brands: all start chosen; dropping the private stations leaves one
        lv.findViewById(R.id.btn_brand).performClick();
        // Idling the main looper lets the brand panel lay out, so its rows exist before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        row(find(lv, "民营油站")).performClick();
        lv.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestSupport.await(() -> find(lv, "渝通加油站(大坪)") == null));
        stations.getChildAt(0).performClick();
        GslDetailActivity detail = next(list, GslDetailActivity.class);
        View dv = detail.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(dv, "中国石化解放碑加油站") != null));
        dv.findViewById(R.id.btn_ok).performClick();
        // The gun picker is the newest dialog; confirming it before a grade and gun are chosen
        // raises the toast checked below.
        Dialog guns = ShadowDialog.getLatestDialog();
        guns.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择油枪号", ShadowToast.getTextOfLatestToast());
        ((View) find(guns.getWindow().getDecorView(), "95#").getParent()).performClick();
        ((View) find(guns.getWindow().getDecorView(), "5号").getParent()).performClick();
        guns.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> !guns.isShowing()));
        CustomNavigationActivity pay = next(detail, CustomNavigationActivity.class);
        WebView web = pay.findViewById(R.id.webview);
        // The pay URL is the test server base plus the station id CQ0001 and the chosen gun
        // number, 5.
        assertEquals(TestSupport.server() + "/h5/oilPay?gasId=CQ0001&gunNo=5", shadowOf(web).getLastLoadedUrl());
        // the page's location request waits for the user's yes, and the yes is not kept
        List<String> answers = new ArrayList<>();
        // The callback records origin, allow and retain as one string, so the list shows whether
        // and how the page's request was answered.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(TestSupport.server(),
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        assertTrue(answers.isEmpty());
        // The consent dialog must be a new one, not the gun picker still reported as the latest
        // dialog.
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != guns && ShadowDialog.getLatestDialog().isShowing()));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许").performClick();
        assertEquals(List.of(TestSupport.server() + " true false"), answers);

        // a station the platform no longer knows
        Intent gone = new Intent(app, GslDetailActivity.class).putExtra("gasId", "CQ9999");
        // Built from just a gasId extra; the toast comes only after the lookup returns, hence the
        // await.
        Robolectric.buildActivity(GslDetailActivity.class, gone).setup();
        assertTrue(TestSupport.await(() -> "油站信息不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
