/*
 * Drives MainActivity under Robolectric against the local backend that TestSupport.server starts,
 * and checks where the home tab's modules, banners, tiles and stores lead. Most tests call
 * openHome first, which fills the main and home fields and waits until the needed rows are laid
 * out. The tests then click views and read the Intent that the activity's shadow recorded, using
 * next, classOf and clickBanner. One test runs its own HttpServer through the api.base property
 * and restores the shared server at the end. The MyUtil test needs no home tab, and login fetches
 * a real token from the backend.
 */
package com.fennonia.lubeier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.H5PayActivity;
import com.fennonia.lubeier.activity.H5PaysActivity;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.WHShopDetailActivity;
import com.fennonia.lubeier.activity.group.PtShopActivity;
import com.fennonia.lubeier.activity.gsl.GslListActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.newmall.NewMallActivity;
import com.fennonia.lubeier.activity.pjshop.PjHomeActivity;
import com.fennonia.lubeier.activity.pxb.PxbActivity;
import com.fennonia.lubeier.activity.store.StoreDetailAllActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.fennonia.lubeier.activity.user.share.ShareCenterActivity;
import com.fennonia.lubeier.bean.BannerBean;
import com.google.gson.Gson;
import com.obvotra.glib.utils.SharedUtils;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The home tab beyond its content (where modules, banners, tiles and stores lead; pull to refresh) and the banner web page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    /**
     * Set by openHome or by the empty-server test, and null before either runs; next() needs it.
     */
    private MainActivity main;
    private FragmentMain home;

    @Before
    public void setUp() {
        // The same call closes the empty-server test after api.base has pointed elsewhere, and its
        // return value is the base URL that the web banner test compares against.
        TestSupport.server();
    }

    /**
     * A list with no adapter yet counts as 0, so await predicates can poll before the first
     * response arrives without throwing.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The home tab shows the server's banners, modules, goods and stores; a goods tap opens its detail. */
    @Test
    public void homeShowsServerDataAndOpensGoods() {
        // A local variable that hides the field, so next() and clickBanner cannot be used in this
        // test.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView goods = main.findViewById(R.id.goods_list);
        RecyclerView modules = main.findViewById(R.id.module_list);
        RecyclerView stores = main.findViewById(R.id.store_list);
        Banner banner = main.findViewById(R.id.banner);
        // More than one goods item is required because position 1 is clicked below.
        assertTrue(TestSupport.await(() -> count(goods) > 1 && count(modules) > 0 && count(stores) > 0
                && banner.getRealCount() > 0));
        String shown = TestSupport.texts(main.getWindow().getDecorView());
        // The visible text is passed as the failure message, so a miss prints what the screen
        // showed.
        assertTrue(shown, shown.contains("配件商城") && shown.contains("附近门店") && shown.contains("¥"));

        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call consumes
        // one start and gives null when nothing was started.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("goodsId").length() > 0);
    }

    /** The home tab as the app opens it, once its sections have loaded. */
    private void openHome() {
        // setup runs create, start and resume; the test relies on MainActivity adding the home
        // fragment under the tag "main".
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (FragmentMain) main.getSupportFragmentManager().findFragmentByTag("main");
        // Module row 4 must be laid out because the module test clicks rows 0 to 4; store row 0
        // and both banners are needed for later clicks.
        assertTrue(TestSupport.await(() -> item(home.moduleList, 4) != null && item(home.storeList, 0) != null
                && home.banner1.getAdapter() != null && home.activitys != null));
    }

    /**
     * Gives null while the row is not laid out, so it can sit inside await predicates; callers
     * that click it must have awaited it first.
     */
    static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private Class<?> next() {
        return classOf(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Wraps the checked exception so callers need no throws clause; a null intent or an implicit
     * one with no component throws NullPointerException here.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Autoplay is stopped so the page cannot move between jumping to it and clicking it;
     * setCurrentItem without smooth scroll skips the animation. Page k of the banner's data sits
     * at pager position k+1, and child 0 of the ViewPager2 is its internal RecyclerView.
     */
    private Intent clickBanner(Banner banner, int k) {
        banner.stop();
        banner.setCurrentItem(k + 1, false);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        assertTrue(TestSupport.await(() -> item(pages, k + 1) != null));
        item(pages, k + 1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void modulesBannersTilesAndStoresLeadWhereTheCodeSends() throws Exception {
        openHome();
        // The order of the module rows 0 to 4; row 4 leads to login only while no token is saved.
        Class<?>[] modules = {PjHomeActivity.class, NewMallActivity.class, WHShopDetailActivity.class, PtShopActivity.class, LoginActivity.class};
        for (int i = 0; i < modules.length; i++) {
            item(home.moduleList, i).performClick();
            assertEquals(modules[i], next());
        }

        assertEquals(PjHomeActivity.class, classOf(clickBanner(home.banner, 0)));
        // Banner page 1 opens a goods detail whose goodsId comes from the backend's banner data.
        Intent goods = clickBanner(home.banner, 1);
        assertEquals(NewGoodsDetailActivity.class, classOf(goods));
        assertEquals("401", goods.getStringExtra("goodsId"));
        Intent web = clickBanner(home.banner, 2);
        assertEquals(H5PayActivity.class, classOf(web));
        assertTrue(web.getStringExtra("Url").endsWith("/h5/activity?id=1"));
        // banner1 is the second banner on the tab, with its own pages.
        assertEquals(GslListActivity.class, classOf(clickBanner(home.banner1, 0)));
        assertEquals(ShareCenterActivity.class, classOf(clickBanner(home.banner1, 1)));

        assertEquals("限时秒杀", home.tag1.getText().toString());
        home.btnMain2.performClick();
        // btnMain2 starts nothing and only toasts.
        assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());

        // Robolectric has no map app installed, so the navigation button can only show its toast.
        item(home.storeList, 0).findViewById(R.id.btn_daohang).performClick();
        assertEquals("您的手机当前没有安装导航软件", ShadowToast.getTextOfLatestToast());
        item(home.storeList, 0).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreDetailAllActivity.class, classOf(store));
        // The shopId extra is the id of the first store's shop page, read from the fragment's
        // loaded storeData.
        assertEquals(home.storeData.get(0).getShopPageVO().getId(), store.getStringExtra("shopId"));

        // logged in, the fuel module opens the station list
        SharedUtils.saveData(main, "token", login("13900000711"));
        item(home.moduleList, 4).performClick();
        assertEquals(GslListActivity.class, next());
    }

    @Test
    public void theWebBannerOpensItsPage() {
        openHome();
        Intent web = clickBanner(home.banner, 2);
        // Both web activities are built from the same banner intent, and each must load its Url
        // extra into its WebView.
        for (Class<? extends Activity> page : new Class[]{H5PayActivity.class, H5PaysActivity.class}) {
            Activity shown = Robolectric.buildActivity(page, web).setup().get();
            WebView view = shown.findViewById(R.id.webview);
            assertEquals(web.getStringExtra("Url"), shadowOf(view).getLastLoadedUrl());
        }
        // The page URL is built on the live server's base under /h5/.
        assertTrue(web.getStringExtra("Url").startsWith(TestSupport.server() + "/h5/"));
    }

    @Test
    public void pullToRefreshLoadsTheTabAgain() {
        openHome();
        // The adapters are kept so the check below can see, by reference, that a refresh installs
        // new ones rather than reusing them.
        RecyclerView.Adapter<?> modules = home.moduleList.getAdapter(), goods = home.goodsList.getAdapter();
        home.refreshLayout.autoRefresh();
        // The wait also covers the end of refreshing, so the spinner is known to stop once loading
        // finishes.
        assertTrue(TestSupport.await(() -> home.moduleList.getAdapter() != modules && item(home.moduleList, 4) != null
                && home.goodsList.getAdapter() != goods && !home.refreshLayout.isRefreshing()));
    }

    @Test
    public void myUtilJumpsByJumpTypeAndAnUnknownOneOnlyToasts() {
        // A bare Activity is enough because MyUtil.jump only needs something to start intents from
        // and to toast on.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Pairs of jumpType and bannerParams JSON, matched by index to targets; type 21 carries a
        // url in its params and opens H5PayActivity.
        String[][] cases = {{"7", "{}"}, {"8", "{}"}, {"17", "{}"}, {"20", "{}"}, {"21", "{\"url\":\"http://127.0.0.1/h5/x\"}"}};
        Class<?>[] targets = {NewMallActivity.class, WHShopDetailActivity.class, PxbActivity.class, OrdersActivity.class, H5PayActivity.class};
        for (int i = 0; i < cases.length; i++) {
            MyUtil.jump(activity, banner(cases[i][0], cases[i][1]));
            assertEquals(targets[i], classOf(shadowOf(activity).getNextStartedActivity()));
        }
        // A jumpType with no branch starts nothing, so the queue stays empty and only a toast
        // appears.
        MyUtil.jump(activity, banner("99", "{}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
    }

    private static BannerBean.DataBean banner(String jumpType, String params) {
        // The bean is built through Gson as the server's JSON would be. bannerParams is a JSON
        // string holding JSON, so params is quoted by toJson first: {} becomes "{}" inside the
        // outer object.
        return new Gson().fromJson("{\"jumpType\":\"" + jumpType + "\",\"bannerParams\":" + new Gson().toJson(params) + "}", BannerBean.DataBean.class);
    }

    @Test
    public void anEmptySecondBannerAndFewerThanThreeTilesAreHidden() throws Exception {
        // a server holding no second banner and only two activity tiles
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered. Requests whose body carries location=131 get two tiles, and all
        // others get an empty list.
        empty.createContext("/", ex -> {
            String asked = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = asked.contains("location=131") ? "[{\"imgUrl\":\"\",\"jumpType\":\"14\",\"bannerParams\":\"{}\"},"
                    + "{\"imgUrl\":\"\",\"jumpType\":\"15\",\"bannerParams\":\"{}\"}]" : "[]";
            // Wraps the data in the code, msg and data envelope, with code as the string "200".
            byte[] body = ("{\"code\":\"200\",\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response is not chunked.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // Points the app's requests at this server before MainActivity is built.
        System.setProperty("api.base", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            home = (FragmentMain) main.getSupportFragmentManager().findFragmentByTag("main");
            assertTrue(TestSupport.await(() -> home.activitys != null && home.moduleData != null));
            // banner1 is hidden once its empty list arrives, and with only two tiles main1 is
            // hidden as well.
            assertTrue(TestSupport.await(() -> home.banner1.getVisibility() == View.GONE));
            assertEquals(2, home.activitys.size());
            assertEquals(View.GONE, home.main1.getVisibility());
        } finally {
            // Stops at once and re-creates the shared server, so later tests in the run reach it
            // again.
            empty.stop(0);
            TestSupport.server();
        }
    }

    /** Logs a phone in over the server's captcha login, as EditCodeActivity does; answers the token. */
    static String login(String phone) throws Exception {
        // Asks for a captcha, reads the code that the backend issued for that phone, and posts
        // both as a form; the data field of the reply is the token string.
        TestSupport.call("/user/login/getCaptcha/" + phone, null, "");
        String code = backend.BackendServer.lastCode(phone);
        return TestSupport.call("/user/login/captchaLogin", null, TestSupport.form("phone", phone, "captcha", code))
                .get("data").getAsString();
    }
}
