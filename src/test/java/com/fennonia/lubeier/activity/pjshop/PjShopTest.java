/*
 * Drives the parts-mall screens against the test server that setUp starts, checking lists by their
 * joined row texts and following taps to the screens they open. list waits until a list's first
 * row is bound before handing it back. tap clicks a view, asserts which activity class starts next
 * and returns that intent, so a test can check its extras and then build the next screen from it.
 * The first test walks from the main screen's categories tab to a sub-category's goods and to a
 * category page. The second checks the parts-mall home's modules, type cards, guess-you-like rows
 * and banner pages.
 */
package com.fennonia.lubeier.activity.pjshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The categories tab, a category page, the goods of a sub-category, and the parts mall home. */
@RunWith(RobolectricTestRunner.class)
public class PjShopTest {

    @Before
    public void setUp() {
        // Called before each test so the screens' requests have a server to answer them; the
        // address it returns is not needed here.
        TestSupport.server();
    }

    /**
     * Answers null while the row at position has no bound holder, for example before layout or
     * after it scrolls off, so callers can wait on it instead of failing at once.
     */
    static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static RecyclerView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // An empty list, or one whose data never arrives, fails here rather than as a null row in
        // a later lookup.
        assertTrue(TestSupport.await(() -> item(list, 0) != null));
        return list;
    }

    /** Taps the view and answers the screen it starts. */
    private static Intent tap(Activity from, View view, Class<?> expected) {
        view.performClick();
        // The recorded intent is taken from the shadow. If the tap started nothing it is null, and
        // the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void categoriesLeadToTheirPagesAndGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_cate).performClick();
        // The tab fragment appears under tag "cate" only after the click is processed, so the test
        // waits for it before reading its view.
        assertTrue(TestSupport.await(() -> main.getSupportFragmentManager().findFragmentByTag("cate") != null));
        View tab = main.getSupportFragmentManager().findFragmentByTag("cate").getView();
        RecyclerView left = list(tab, R.id.cate_list), right = list(tab, R.id.goods_list);
        assertEquals("保养配件\n轮胎轮毂\n汽车用品\n", TestSupport.texts(left));
        // The right list shows each section header followed by its sub-categories, so this prefix
        // covers the first two sections.
        assertTrue(TestSupport.texts(right).startsWith("保养配件\n机油\n滤清器\n刹车片\n轮胎轮毂\n轮胎\n轮毂"));

        // a sub-category card lists the goods of that type
        RecyclerView subs = item(right, 0).findViewById(R.id.cate_lists);
        // The first sub-category card of the first section opens the goods list with type "101",
        // and that intent builds the list screen.
        Intent type = tap(main, item(subs, 0), PjListActivity.class);
        assertEquals("101", type.getStringExtra("type"));
        PjListActivity goods = Robolectric.buildActivity(PjListActivity.class, type).setup().get();
        RecyclerView found = list(goods, R.id.recycle_view);
        String shown = TestSupport.texts(found);
        // The shown text is the failure message. Both oils must appear and the filter sub-category
        // must not, which shows the list is limited to type 101.
        assertTrue(shown, shown.contains("美孚1号 全合成机油 0W-40") && shown.contains("壳牌 喜力HX7 5W-30") && !shown.contains("滤清器"));
        assertEquals("101", tap(goods, item(found, 0), NewGoodsDetailActivity.class).getStringExtra("goodsId"));

        // the left list marks the tapped category
        item(left, 2).performClick();
        // The mark moves: row 2's check becomes visible and row 0's goes away. The test waits
        // because the update can land after the click.
        assertTrue(TestSupport.await(() -> item(left, 2).findViewById(R.id.v_check).getVisibility() == View.VISIBLE
                && item(left, 0).findViewById(R.id.v_check).getVisibility() == View.GONE));

        // a section opens the category page: its sub-categories, type cards and guess-you-like
        Intent section = tap(main, item(right, 1), PjCateActivity.class);
        // Row 1 of the right list is the second section, and it passes categoryList "2".
        assertEquals("2", section.getStringExtra("categoryList"));
        PjCateActivity page = Robolectric.buildActivity(PjCateActivity.class, section).setup().get();
        RecyclerView cates = list(page, R.id.cate_list), cards = list(page, R.id.cate_goods_list), like = list(page, R.id.goods_list);
        assertEquals("轮胎\n轮毂\n", TestSupport.texts(cates));
        assertEquals("202", tap(page, item(cates, 1), PjListActivity.class).getStringExtra("type"));
        assertTrue(TestSupport.texts(cards).startsWith("保养配件\n"));
        // The first icon of the first type card opens goods 101.
        assertEquals("101", tap(page, item(cards, 0).findViewById(R.id.iv_icon1), NewGoodsDetailActivity.class).getStringExtra("goodsId"));
        // For guess-you-like, only the class of the started screen is checked.
        tap(page, item(like, 1), NewGoodsDetailActivity.class);
    }

    @Test
    public void partsMallHomeShowsItsBannersCategoriesAndGoods() {
        PjHomeActivity home = Robolectric.buildActivity(PjHomeActivity.class).setup().get();
        RecyclerView modules = list(home, R.id.module_list), types = list(home, R.id.type_list), like = list(home, R.id.goods_list);
        // Two banners must load, and the ad image must be shown, before the lists are compared.
        assertTrue(TestSupport.await(() -> home.banner.getRealCount() == 2 && home.ivMainGg.getVisibility() == View.VISIBLE));
        assertEquals("保养配件\n轮胎轮毂\n汽车用品\n", TestSupport.texts(modules));
        assertEquals("保养配件\n轮胎轮毂\n汽车用品\n", TestSupport.texts(types));

        Intent cate = tap(home, item(modules, 1), PjCateActivity.class);
        assertEquals("2", cate.getStringExtra("categoryList"));
        assertEquals("轮胎轮毂", cate.getStringExtra("title"));
        assertEquals("103", tap(home, item(types, 1).findViewById(R.id.iv_icon1), NewGoodsDetailActivity.class).getStringExtra("goodsId"));
        tap(home, item(like, 1), NewGoodsDetailActivity.class);

        Banner banner = home.banner;
        // Autoplay is stopped and the pager jumps to position 2 without animation, so the page
        // found and tapped below is the one asked for. Its adapter position 2 opens the orders
        // screen.
        banner.stop();
        banner.setCurrentItem(2, false);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        assertTrue(TestSupport.await(() -> item(pages, 2) != null));
        tap(home, item(pages, 2), OrdersActivity.class);
    }
}
