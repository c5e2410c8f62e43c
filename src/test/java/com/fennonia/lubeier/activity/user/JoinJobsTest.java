/*
 * Tests the merchant join application and the customer chat screens. Shared steps from
 * WalletJobsTest log in, open the user tab, take the next started screen and check toasts.
 * BackendServer reads the stored application and sets its review state. pick answers the photo
 * picker's start intent with temporary image files. time confirms a time dialog. submitShows
 * presses submit and expects one toast. The first test leaves fields empty one at a time in form
 * order, fills each and finally checks the stored application. The second test maps review states
 * to the join button's toasts. The last two check the chat page URLs.
 */
package com.fennonia.lubeier.activity.user;

import static com.fennonia.lubeier.WalletJobsTest.byText;
import static com.fennonia.lubeier.WalletJobsTest.login;
import static com.fennonia.lubeier.WalletJobsTest.next;
import static com.fennonia.lubeier.WalletJobsTest.shown;
import static com.fennonia.lubeier.WalletJobsTest.toast;
import static com.fennonia.lubeier.WalletJobsTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.store.StoreDetailAllActivity;
import com.fennonia.lubeier.activity.user.address.ChooseAddressActivity;
import com.fennonia.lubeier.live800.Live800Activity;
import com.fennonia.lubeier.live800.Live800ChattingActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Merchant join application and customer chat. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

    /** Taps the control, then the picker answers with n photos of the device. */
    static void pick(Activity a, android.view.View control, int n) throws Exception {
        // the picker ignores an open within 800 ms (real time) of the last one
        Thread.sleep(800);
        // The click must start the picker. Its intent is taken next and handed back with the
        // result, so the screen receives the result for the request it made.
        control.performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        List<LocalMedia> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each photo is a real temporary file holding a few header bytes. Its path and
            // compressed path both point at that file, so whichever one the screen reads exists.
            File f = File.createTempFile("store", ".png");
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setCompressPath(f.getPath());
            photos.add(m);
        }
        // PictureSelector.putIntentResult packs the photo list into the result intent that the
        // screen unpacks.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(photos));
    }

    /** Taps the time control and confirms the picker's time. */
    static void time(Activity a, int control) {
        a.findViewById(control).performClick();
        // The time picker is the newest dialog, and its confirm button is found by its text.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    static void submitShows(JoinApplyActivity a, String toast) {
        a.findViewById(R.id.btn_up).performClick();
        // The expected text doubles as the failure message, so a failing step names the toast it
        // was waiting for.
        assertTrue(toast, toast(toast));
    }

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void joinApplicationChecksEachFieldThenIsStored() throws Exception {
        String phone = "13600136030";
        login(phone);
        // The expected nickname ends with the last four digits of the logged-in phone, here 6030.
        MainActivity main = userTab("车友6030");
        main.findViewById(R.id.btn_user_9).performClick();
        JoinActivity join = next(JoinActivity.class);
        join.findViewById(R.id.btn_pxb).performClick();
        JoinDetailActivity detail = next(JoinDetailActivity.class);
        detail.findViewById(R.id.btn_join).performClick();
        JoinApplyActivity apply = next(JoinApplyActivity.class);
        assertEquals("拼修宝门店", ((TextView) apply.findViewById(R.id.tv_store_type)).getText().toString());
        // Each submit reports only the first field still missing, in form order. Filling that
        // field moves the message on to the next one.
        submitShows(apply, "请输入门店名称");
        fill(apply, R.id.et_store_name, "江北拼修宝");
        submitShows(apply, "请输入店长名字");
        fill(apply, R.id.et_store_manager, "周店长");
        submitShows(apply, "请输入联系电话");
        fill(apply, R.id.et_store_phone, "1360013603");
        // A ten-digit number gets the same message as an empty field. The eleven-digit login phone
        // then passes.
        submitShows(apply, "请输入联系电话");
        fill(apply, R.id.et_store_phone, phone);
        submitShows(apply, "请输入店铺详细地址");
        fill(apply, R.id.et_store_address, "观音桥步行街8号");
        submitShows(apply, "请选择定位");
        // the location screen gets its fix from the location service and hands it back
        apply.findViewById(R.id.btn_location).performClick();
        ChooseAddressActivity where = next(ChooseAddressActivity.class);
        // This fix stands in for the location service. Its ad code 500105 later appears as areaId
        // in the stored application.
        AMapLocation fix = new AMapLocation("gps");
        fix.setAdCode("500105");
        fix.setLatitude(29.5750);
        fix.setLongitude(106.5310);
        fix.setAddress("重庆市江北区观音桥步行街");
        where.onLocationChanged(fix);
        where.findViewById(R.id.btn_ok).performClick();
        // The address screen was started for a result. Its result code and intent are delivered to
        // the join form against the intent that started it, and the location button then reads as
        // chosen.
        shadowOf(apply).receiveResult(where.getIntent(), shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        assertEquals("已选择", ((TextView) apply.findViewById(R.id.btn_location)).getText().toString());
        submitShows(apply, "请上传门店协议");
        pick(apply, apply.findViewById(R.id.btn_xieyi), 1);
        // The chosen image is handled after the result arrives, so the test waits until the
        // agreement field is set before submitting again.
        assertTrue(TestSupport.await(() -> !apply.agreementImg.isEmpty()));
        submitShows(apply, "请上传门店头图");
        pick(apply, apply.findViewById(R.id.iv_main_img), 1);
        assertTrue(TestSupport.await(() -> !apply.headImg.isEmpty()));
        // Some expected messages end with a space, and the toast must match exactly.
        submitShows(apply, "请上传营业执照 ");
        pick(apply, apply.findViewById(R.id.iv_yyzz), 1);
        assertTrue(TestSupport.await(() -> !apply.licenseImg.isEmpty()));
        submitShows(apply, "请选择营业开始时间 ");
        time(apply, R.id.btn_start_time);
        submitShows(apply, "请选择营业结束时间 ");
        time(apply, R.id.btn_end_time);
        submitShows(apply, "请选择服务项目");
        // two services: the tags are many-choice
        TagFlowLayout tags = apply.findViewById(R.id.fl_desc1);
        // The four service tags load from the server, so the test waits before tapping them.
        assertTrue(TestSupport.await(() -> tags.getChildCount() == 4));
        tags.getChildAt(0).performClick();
        // Tags 0 and 2 are stored as service ids "1" and "3".
        tags.getChildAt(2).performClick();
        submitShows(apply, "请上传门店图片");
        RecyclerView photos = apply.findViewById(R.id.img_list);
        // The photo list's add control is the first child of its adapter footer. Two photos are
        // picked here.
        pick(apply, ((BaseQuickAdapter<?, ?>) photos.getAdapter()).getFooterLayout().getChildAt(0), 2);
        submitShows(apply, "提交成功");
        // A successful submit finishes the form and both screens that led to it.
        assertTrue(apply.isFinishing() && join.isFinishing() && detail.isFinishing());

        String stored = BackendServer.application(phone);
        // openingTime is compared with the value the form itself holds, because the time picker's
        // default decides it.
        assertTrue(stored, stored.contains("\"name\":\"江北拼修宝\"") && stored.contains("\"areaId\":\"500105\"") && stored.contains("\"isPxb\":\"1\"")
                && stored.contains("\"serviceGoodsIdList\":[\"1\",\"3\"]") && stored.contains("\"openingTime\":\"" + apply.openingTime + "\""));
        // three single images and two store photos
        assertEquals(5, stored.split("/upload/", -1).length - 1);
        main.findViewById(R.id.btn_user_9).performClick();
        // With an application pending, the join button shows a toast instead of opening the form.
        assertTrue(toast("您的申请已提交，请耐心等待"));
    }

    @Test
    public void joinButtonFollowsTheReview() throws Exception {
        String phone = "13600136031";
        login(phone);
        MainActivity main = userTab("车友6031");
        // Review states 1, 2 and 3 each give their own toast on the join button.
        BackendServer.review(phone, 1);
        main.findViewById(R.id.btn_user_9).performClick();
        assertTrue(toast("您的申请已通过审核，请登录商家端查看"));
        BackendServer.review(phone, 2);
        main.findViewById(R.id.btn_user_9).performClick();
        assertTrue(toast("您的门店已被冻结，请联系平台商务"));
        BackendServer.review(phone, 3);
        main.findViewById(R.id.btn_user_9).performClick();
        assertTrue(toast("您的申请已被拒绝，请重新提交资料"));
        // A rejected application also reopens the join screen so the data can be sent again.
        next(JoinActivity.class);
    }

    @Test
    public void customerChatFromTheStore() throws Exception {
        login("13600136032");
        Intent intent = new Intent().putExtra("shopId", "1");
        StoreDetailAllActivity store = Robolectric.buildActivity(StoreDetailAllActivity.class, intent).setup().get();
        store.findViewById(R.id.btn_customer).performClick();
        Live800ChattingActivity chat = next(Live800ChattingActivity.class);
        String url = shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the start of the URL is checked, with the company and config ids. Anything appended
        // after that may vary.
        assertTrue(url, url.startsWith("http://multinew.dev.live800.com/live800/chatClient/chatbox.jsp?companyID=10000&configID=3362"));
    }

    @Test
    public void chatDemoScreenChecksAndSavesItsUrl() {
        Live800Activity demo = Robolectric.buildActivity(Live800Activity.class).setup().get();
        EditText url = demo.findViewById(R.id.url_et);
        url.setText("http://chat.example/chatbox.jsp?configID=1");
        demo.findViewById(R.id.click_to_enter_tv).performClick();
        // A URL without a company id is refused with a message, and the chat does not open.
        assertTrue(TestSupport.await(() -> shown(demo).contains("请指明公司ID")));
        url.setText("http://chat.example/chatbox.jsp?companyID=7");
        demo.findViewById(R.id.save_tv).performClick();
        demo.findViewById(R.id.click_to_enter_tv).performClick();
        Live800ChattingActivity chat = next(Live800ChattingActivity.class);
        // Entering the chat appends navHidden=0 to the saved URL.
        assertEquals("http://chat.example/chatbox.jsp?companyID=7&navHidden=0", shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl());
        Live800Activity again = Robolectric.buildActivity(Live800Activity.class).setup().get();
        // A fresh demo screen shows the saved URL, so saving outlives the screen instance.
        assertEquals("http://chat.example/chatbox.jsp?companyID=7", ((EditText) again.findViewById(R.id.url_et)).getText().toString());
    }
}
