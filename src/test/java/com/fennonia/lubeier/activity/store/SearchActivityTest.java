/*
 * Tests keyword search against the test server: the entry screen stores history and opens the
 * results screen, which sorts, pages and opens goods details. It also tests the category drawer
 * that the results screen and TyreActivity share. search types a keyword, taps the search control
 * and builds the results screen from the intent it started, or answers null when nothing started.
 * ids reads the loaded goods in list order. filter drives the drawer dialog, picking fixed rows,
 * and checks the confirm toast.
 */
package com.fennonia.lubeier.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.TyreActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Search, results from the server with sort, paging, history and the category drawer; TyreActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null means the row at that position is not bound yet, which lets callers wait on it.
        return holder == null ? null : holder.itemView;
    }

    /** Types the keyword and taps search; answers the results screen it opens, or null. */
    private static SearchResultActivity search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_content)).setText(keyword);
        // The search is triggered through btn_cancel. An empty keyword starts nothing, so the
        // helper answers null, as the second test relies on.
        search.findViewById(R.id.btn_cancel).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    private static List<String> ids(SearchResultActivity results) {
        // dataList is null until the first answer arrives, so callers wait for it before calling
        // this.
        return results.dataList.stream().map(GoodsListBean.DataBean::getId).collect(Collectors.toList());
    }

    /** Opens the category drawer with btn_4, marks the second category and the first brand, confirms. */
    private static void filter(Activity screen) {
        screen.findViewById(R.id.btn_4).performClick();
        // The drawer is a dialog, so the test waits for the newest dialog to exist and be showing.
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog drawer = ShadowDialog.getLatestDialog();
        RecyclerView cates = drawer.findViewById(R.id.cate_list), brands = drawer.findViewById(R.id.brand_list);
        // Both lists must have bound the rows the helper taps: the third category and the second
        // brand.
        assertTrue(TestSupport.await(() -> item(cates, 2) != null && item(brands, 1) != null));
        assertEquals("保养配件\n轮胎轮毂\n汽车用品\n", TestSupport.texts(cates));
        item(cates, 1).performClick();
        item(brands, 0).performClick();
        drawer.findViewById(R.id.btn_ok).performClick();
        // Confirming shows a toast with the picked category's name followed by the picked brand's
        // value, and it closes the drawer.
        assertEquals("轮胎轮毂 360", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isShowing());
    }

    @Test
    public void aKeywordFindsTheServersGoodsSortedAndKeptInHistory() {
        SearchActivity entry = Robolectric.setupActivity(SearchActivity.class);
        SearchResultActivity results = search(entry, "机油");
        // Opening the results also finishes the entry screen.
        assertTrue(entry.isFinishing());
        // History is one stored string, each keyword followed by "|".
        assertEquals("机油|", SharedUtils.getData(entry, "history"));
        assertTrue(TestSupport.await(() -> results.dataList != null));
        // The default order for this keyword is goods 101, then 102.
        assertEquals(List.of("101", "102"), ids(results));
        // a short page: nothing more to load
        assertFalse(results.pullLayout.autoLoadMore());

        // by sales: the tap reloads the list
        results.findViewById(R.id.btn_2).performClick();
        // The test waits until the reload has put 102 first and the refresh has ended, so the list
        // is not read halfway through a reload.
        assertTrue(TestSupport.await(() -> ids(results).get(0).equals("102") && !results.pullLayout.isRefreshing()));
        assertEquals(List.of("102", "101"), ids(results));
        RecyclerView list = results.findViewById(R.id.pj_goods_list);
        // After the sort, row 1 is goods 101, so the detail intent carries that id.
        item(list, 1).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("goodsId"));
        filter(results);

        // the next visit shows the history; a tag searches again
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        View history = again.findViewById(R.id.history_list);
        assertEquals("机油\n", TestSupport.texts(history));
        ((android.view.ViewGroup) history).getChildAt(0).performClick();
        assertEquals("机油", shadowOf(again).getNextStartedActivity().getStringExtra("goodsLike"));
    }

    @Test
    public void emptyKeywordNoMatchAndHistoryLimitAndClear() {
        SearchActivity entry = Robolectric.setupActivity(SearchActivity.class);
        assertNull(search(entry, ""));
        // An empty keyword leaves the entry screen open.
        assertFalse(entry.isFinishing());

        SearchResultActivity none = search(entry, "无此商品");
        assertTrue(TestSupport.await(() -> none.dataList != null));
        RecyclerView list = none.findViewById(R.id.pj_goods_list);
        // The answer for an unknown keyword still sets dataList, and the list then shows the
        // empty-state text.
        assertTrue(TestSupport.await(() -> TestSupport.texts(list).contains("暂无数据")));

        // Nine entries are stored, oldest first. The next visit shows them newest first and at
        // most eight, so "a" is dropped.
        SharedUtils.saveData(entry, "history", "a|b|c|d|e|f|g|h|i|");
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        assertEquals("i\nh\ng\nf\ne\nd\nc\nb\n", TestSupport.texts(again.findViewById(R.id.history_list)));
        again.findViewById(R.id.btn_del).performClick();
        // Deleting hides the whole history block and stores an empty string.
        assertEquals(View.GONE, again.findViewById(R.id.ll_history).getVisibility());
        assertEquals("", SharedUtils.getData(again, "history"));
    }

    @Test
    public void tyreListShowsItsRowsAndTheCategoryDrawer() {
        TyreActivity tyres = Robolectric.setupActivity(TyreActivity.class);
        RecyclerView list = tyres.findViewById(R.id.pj_goods_list);
        assertTrue(TestSupport.await(() -> list.getAdapter() != null && item(list, 0) != null));
        // The tyre list loads nine rows, and its first row opens a goods detail.
        assertEquals(9, list.getAdapter().getItemCount());
        item(list, 0).performClick();
        assertEquals(NewGoodsDetailActivity.class.getName(), shadowOf(tyres).getNextStartedActivity().getComponent().getClassName());
        // The same drawer steps work here because TyreActivity uses the same view ids.
        filter(tyres);
    }
}
