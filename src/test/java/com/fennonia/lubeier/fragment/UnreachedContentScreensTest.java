/*
 * Builds screens directly from explicit intents, or adds FragmentCarCenter to MainActivity's
 * container, then waits for the backend's sample rows. StoreContentSteps supplies find, which
 * locates a view by its text, row, which gives the clickable row around it, and next, which
 * returns the started screen as an instance of the given class. Each form is submitted once per
 * missing field to check the toast in order, and finally submitted in full, after which it must
 * toast success and finish.
 */
package com.fennonia.lubeier.fragment;

import static com.fennonia.lubeier.StoreContentSteps.find;
import static com.fennonia.lubeier.StoreContentSteps.next;
import static com.fennonia.lubeier.StoreContentSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.ApplyPxbActivity;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.MyCollectionActivity;
import com.fennonia.lubeier.activity.ReleaseCenterActivity;
import com.fennonia.lubeier.activity.pxb.PxbActivity;
import com.fennonia.lubeier.activity.pxb.PxbDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app reaches, started as their host would, showing what their code has. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedContentScreensTest {

    @Test
    public void pxbScreensShowTheirSamplesAndTheActivationFormChecksItsFields() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        PxbActivity pxb = Robolectric.buildActivity(PxbActivity.class, new Intent(app, PxbActivity.class)).setup().get();
        View v = pxb.getWindow().getDecorView();
        // Both sample rows are awaited because each leads to a different screen below.
        assertTrue(TestSupport.await(() -> find(v, "再次激活") != null && find(v, "服务已完成") != null));
        row(find(v, "再次激活")).performClick();
        ApplyPxbActivity apply = next(pxb, ApplyPxbActivity.class);
        // Required fields are checked in the order name, phone, plate; each submit stops at the
        // first empty one.
        apply.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_name)).setText("李明");
        apply.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13700000032");
        apply.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_car)).setText("渝A88888");
        apply.findViewById(R.id.btn_ok).performClick();
        // Submission is asynchronous, so both the success toast and finishing are awaited.
        assertTrue(TestSupport.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && apply.isFinishing()));

        row(find(v, "服务已完成")).performClick();
        PxbDetailActivity detail = next(pxb, PxbDetailActivity.class);
        assertNotNull(find(detail.getWindow().getDecorView(), "提交时间:2020-12-01 11:20"));
    }

    @Test
    public void carCircleFeedPostsAndTheNewsFavourites() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the feed fragment in a host's container
        FragmentCarCenter feed = new FragmentCarCenter();
        // commitNow runs the transaction at once, so the fragment's view exists before the wait
        // starts.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_context, feed).commitNow();
        // The feed counts as loaded when its adapter holds the backend's 10 sample posts.
        assertTrue(TestSupport.await(() -> feed.adapter != null && feed.adapter.getItemCount() == 10));
        feed.getView().findViewById(R.id.btn_fabu).performClick();
        ReleaseCenterActivity release = next(main, ReleaseCenterActivity.class);
        release.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_content)).setText("周末洗车去");
        release.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && release.isFinishing()));

        Application app = RuntimeEnvironment.getApplication();
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class)).setup().get();
        favourites.findViewById(R.id.btn_cate).performClick();
        // Runs the fragment transaction posted by the category click, so the "news" fragment can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        View news = favourites.getSupportFragmentManager().findFragmentByTag("news").getView();
        // The news favourites load asynchronously; the price text shows that the list has been
        // filled.
        assertTrue(TestSupport.await(() -> find(news, "¥188.00") != null));
    }
}
