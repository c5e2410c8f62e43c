/*
 * Tests the main screen's content tab and its child fragments. Each one is reached by clicking a
 * tab button, idling the main looper and looking the fragment up by its tag. Counts are compared
 * with the server's own answers, read through StoreContentSteps.call before and after an action,
 * so hits, shares and plays only need to rise by one. Covers article paging and tag filtering,
 * article hits and shares, sharing a material poster and its listing under 关于我, and a video
 * detail's play count and URL.
 */
package com.fennonia.lubeier.fragment;

import static com.fennonia.lubeier.StoreContentSteps.call;
import static com.fennonia.lubeier.StoreContentSteps.find;
import static com.fennonia.lubeier.StoreContentSteps.next;
import static com.fennonia.lubeier.StoreContentSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.StoreContentSteps;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.cyq.NewsDetailActivity;
import com.fennonia.lubeier.activity.cyq.VideoDetailActivity;
import com.google.gson.JsonElement;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The content tab's articles, share material and videos, and 关于我. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /** The content tab as the bottom bar shows it. */
    private static Fragment center(MainActivity main) {
        main.findViewById(R.id.btn_center).performClick();
        // Idling runs the pending fragment transaction, so the lookup by tag finds the fragment
        // the click added.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("center");
    }

    /** The child a tab button of parent shows (button 0: the one shown first). */
    private static Fragment child(Fragment parent, int button, String tag) {
        // Button 0 means no click, because the first child is already shown.
        if (button != 0) parent.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void articlesPageFilterAndOpenWithHitAndShareCounted() {
        // This test uses the plain test server. The material test logs in through
        // StoreContentSteps instead.
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentCenterNew articles = (FragmentCenterNew) child(center(main), R.id.btn_jxwz, "jx");
        View v = articles.getView();
        RecyclerView list = v.findViewById(R.id.recycle_view);
        SmartRefreshLayout pull = v.findViewById(R.id.ptrl_list);
        // the tag header and a full page of 10; the second page is short and ends paging
        assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11));
        // The first load must settle before the load-more is started.
        assertTrue(TestSupport.await(() -> pull.getState() == RefreshState.None));
        assertTrue(pull.autoLoadMore());
        // Header plus ten rows plus the second page's two rows makes 13, and the footer then reads
        // "No More Data".
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 13 && find(v, "No More Data") != null));
        // Scrolling back to the top lays out the tag header again, so its tag text can be found.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        ((View) find(v, "百科贴士").getParent()).performClick();
        // The filtered list has eight rows, and an article outside that tag is gone.
        assertTrue(TestSupport.await(() -> list.getAdapter().getItemCount() == 8));
        assertNull(find(v, "夏季用车：空调保养的五个要点"));
        // Hits are read from the server before opening. Opening article 2 must raise them by
        // exactly one.
        int before = hits("2");
        row(find(v, "新能源车冬季续航缩水怎么办")).performClick();
        NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        View dv = detail.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(dv, "新能源车冬季续航缩水怎么办") != null));
        assertTrue(TestSupport.await(() -> before + 1 == hits("2")));

        // the share icon counts the share and hands the mini-program card to the share stand-in
        int shares = shareNum("/article/queryArticlePage?type=2", "2");
        ((ActionBar) detail.findViewById(R.id.actionbar)).getRightView().performClick();
        assertTrue(TestSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        // Sharing starts a chooser intent, recorded on the detail screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        assertTrue(TestSupport.await(() -> shareNum("/article/queryArticlePage?type=2", "2") == shares + 1));

        // an article the server does not know
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "999")).setup();
        assertTrue(TestSupport.await(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void materialPosterSharesAndShowsUnderAboutMe() {
        Application app = RuntimeEnvironment.getApplication();
        StoreContentSteps.login(app, "13700000031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment center = center(main);
        // Both levels show their first child, so button 0 is used and no click is made.
        FragmentCenterSource feed = (FragmentCenterSource) child(child(center, 0, "sc"), 0, "img");
        View v = feed.getView();
        // The test waits until the feed shows twelve shares and the poster code URL ends with this
        // user's stored id.
        assertTrue(TestSupport.await(() -> find(v, "被分享12次") != null && feed.codeUrl.endsWith("/img/qr_" + SharedUtils.getData(app, "userId") + ".png")));
        row(find(v, "被分享12次")).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        // Opening the poster already counts a share, so the row moves to thirteen.
        assertTrue(TestSupport.await(() -> find(v, "被分享13次") != null));
        poster.findViewById(R.id.btn_wxhy).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        // Sharing from the poster closes it.
        assertFalse(poster.isShowing());

        // 关于我 lists what this user shared
        FragmentAboutMe about = (FragmentAboutMe) child(child(center, R.id.btn_me, "me"), 0, "aboutMe");
        assertTrue(TestSupport.await(() -> find(about.getView(), "被分享13次") != null));
    }

    @Test
    public void videoDetailShowsItsCountAndPlaysItsUrl() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = child(center(main), R.id.btn_sP, "video").getView();
        assertTrue(TestSupport.await(() -> find(v, "三分钟学会检查机油") != null));
        // Plays are read from the server before opening, because opening the detail adds one and
        // the screen shows that new count.
        int plays = call("/video/video/queryVideoList", null).getAsJsonArray().get(0).getAsJsonObject().get("playNum").getAsInt();
        row(find(v, "三分钟学会检查机油")).performClick();
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        assertTrue(TestSupport.await(() -> find(detail.getWindow().getDecorView(), "自己动手看油尺，判断机油是否需要更换。") != null));
        TextView count = detail.findViewById(R.id.tv_num_and_time);
        assertTrue(count.getText().toString().startsWith("播放量" + (plays + 1)));
        // The playing VideoView is the first child of the detail_player container.
        VideoView player = (VideoView) ((ViewGroup) detail.findViewById(R.id.detail_player)).getChildAt(0);
        // TestSupport.server() also returns the server's base address, and the video URL is that
        // address plus the media path.
        assertEquals(TestSupport.server() + "/media/v1.mp4", shadowOf(player).getVideoURIString());
    }

    private static int hits(String id) {
        return call("/article/queryArticleDetail?id=" + id, null).getAsJsonObject().get("hits").getAsInt();
    }

    /** The share count of the item with this id in a list the server answers. */
    private static int shareNum(String list, String id) {
        for (JsonElement e : call(list, null).getAsJsonArray())
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("shareNum").getAsInt();
        // An id absent from the list gives -1, so a count comparison fails instead of throwing.
        return -1;
    }
}
