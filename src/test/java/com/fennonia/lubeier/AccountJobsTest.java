/*
 * Robolectric tests that drive the account screens end to end: changing the password from
 * settings, editing nickname and avatar and logging out, the cancellation flow, a rejected token,
 * and two screens started directly. Each test first stores a login for its own phone number
 * through Accounts. It then clicks real views, follows each started activity with next, and polls
 * with TestSupport.await because network answers arrive asynchronously. Results are checked both
 * on screen and against the server over HTTP, using BackendServer.lastCode to read SMS codes.
 */
package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.SafeActivity;
import com.fennonia.lubeier.activity.SetPsdActivity;
import com.fennonia.lubeier.activity.UserDetailActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.login.ModifyPsd1Activity;
import com.fennonia.lubeier.activity.login.ModifyPsdActivity;
import com.fennonia.lubeier.activity.user.ModifyInfoActivity;
import com.fennonia.lubeier.activity.user.SettingActivity;
import com.fennonia.lubeier.activity.user.cancellation.Cancellation2Activity;
import com.fennonia.lubeier.activity.user.cancellation.Cancellation3Activity;
import com.fennonia.lubeier.activity.user.cancellation.Cancellation4Activity;
import com.fennonia.lubeier.activity.user.cancellation.CancellationActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvotra.glib.utils.SharedUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The jobs of a logged-in user from SettingActivity, the token check, the screens nothing reaches. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // TestSupport.server() runs before every test, so it comes ahead of any Accounts call or
        // activity creation.
        TestSupport.server();
    }

    /**
     * Polls until from has started something, then consumes that Intent, checks it targets type,
     * and builds type from that same Intent with setup so the extras arrive. If nothing starts in
     * time, intent is null and the next line throws instead of asserting.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the Intent from the shadow's queue, so a later check on
        // from only sees activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast counts: an earlier toast with the same text passes only if no
     * other toast followed it.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Changes the password through SettingActivity, SafeActivity, ModifyPsdActivity and
     * SetPsdActivity. A wrong code is refused inline, the issued code leads on, and afterwards
     * only the new password logs in.
     */
    @Test
    public void j6ChangePasswordFromSettings() {
        String phone = "13900000601";
        // Registers the phone with the password old601, so the two logins at the end can show that
        // it was replaced.
        Accounts.logIn(RuntimeEnvironment.getApplication(), phone, "old601");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_zhaq).performClick();
        SafeActivity safe = next(setting, SafeActivity.class);
        safe.findViewById(R.id.btn_modify_psd).performClick();
        ModifyPsdActivity modify = next(safe, ModifyPsdActivity.class);
        type(modify, R.id.et_phone, phone);
        // Registration has already requested codes for this phone, so before is a real code. The
        // wait below ends only once the server has issued a different one.
        String before = BackendServer.lastCode(phone);
        modify.findViewById(R.id.btn_get_code).performClick();
        TestSupport.await(() -> !before.equals(BackendServer.lastCode(phone)));
        // Any code other than the issued one stays on this screen and sets the tip text, without
        // starting an activity.
        type(modify, R.id.et_code, "12345");
        modify.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的验证码", text(modify, R.id.tv_tip));
        // The server's latest code for the phone is read back directly, so no SMS is involved.
        type(modify, R.id.et_code, BackendServer.lastCode(phone));
        modify.findViewById(R.id.btn_ok).performClick();
        SetPsdActivity set = next(modify, SetPsdActivity.class);
        type(set, R.id.et_psd, "new601");
        type(set, R.id.et_psd_again, "new601");
        set.findViewById(R.id.btn_ok).performClick();
        // Saving the new password finishes both SetPsdActivity and the SettingActivity where the
        // chain began, then starts LoginActivity from set.
        assertTrue(TestSupport.await(() -> set.isFinishing() && setting.isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Checked over HTTP rather than through the UI: the new password gets the success message
        // and the old one gets the wrong-account-or-password message.
        assertEquals("操作成功", Accounts.passwordLogin(phone, "new601"));
        assertEquals("账号或密码错误", Accounts.passwordLogin(phone, "old601"));
    }

    /**
     * Renames the user, uploads an avatar from a simulated picker result, and logs out, checking
     * the settings header, the stored preferences and the server's record.
     */
    @Test
    public void j37NicknameAvatarAndLogout() throws Exception {
        // A null password means register skips setting one, so this account exists only through
        // the SMS login.
        Accounts.logIn(RuntimeEnvironment.getApplication(), "13900003701", null);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        // The header fills in asynchronously. The default nickname the test expects ends in the
        // phone number's last four digits.
        TestSupport.await(() -> text(setting, R.id.et_nickname).equals("车友3701"));
        // nickname: empty is refused, a new one shows in the header
        setting.findViewById(R.id.et_nickname).performClick();
        ModifyInfoActivity info = next(setting, ModifyInfoActivity.class);
        // A single space gets the same please-enter-a-nickname toast as an empty field.
        type(info, R.id.et_nickname, " ");
        // Submit is found by its visible text through Accounts.click, which searches the whole
        // decor view.
        Accounts.click(info.getWindow().getDecorView(), "提交");
        assertTrue(toast("请输入昵称"));
        type(info, R.id.et_nickname, "新昵称3701");
        Accounts.click(info.getWindow().getDecorView(), "提交");
        assertTrue(TestSupport.await(info::isFinishing));
        // Starting ModifyInfoActivity did not pause settings under Robolectric, so the test pauses
        // and resumes it by hand. The header assertion that follows depends on the reload that
        // resume triggers.
        controller.pause().resume();
        assertTrue(TestSupport.await(() -> text(setting, R.id.et_nickname).equals("新昵称3701")));
        // avatar: the picker's result, as PictureSelector returns it, is uploaded and set
        setting.findViewById(R.id.iv_head).performClick();
        // The avatar click starts the image picker for a result. The test checks the request code
        // is 188 and then answers the request itself instead of running the picker.
        ShadowActivity.IntentForResult picker = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        // The base64 literal is written as head.png in the cache dir, so the upload has a real
        // file. The path, cut path and compress path all point at it.
        File png = new File(setting.getCacheDir(), "head.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setCutPath(png.getPath());
        media.setCompressPath(png.getPath());
        media.setCompressed(true);
        // PictureSelector.putIntentResult packs the list the way the library returns it, so the
        // activity reads the result through its normal code path.
        shadowOf(setting).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload counts as done once the stored headimg preference holds a server path
        // containing /upload/.
        assertTrue(TestSupport.await(() -> SharedUtils.getData(setting, "headimg").contains("/upload/")));
        String token = SharedUtils.getData(setting, "token");
        // The server's queryUser, called with the stored token, must report exactly the headimg
        // the app saved locally.
        assertEquals(SharedUtils.getData(setting, "headimg"),
                Accounts.call("/user/userDetails/queryUser", "token", token).getAsJsonObject("data").get("headimg").getAsString());
        // logout
        setting.findViewById(R.id.btn_exit).performClick();
        // The logout confirmation is the latest dialog shown, and its confirm button is found by
        // text.
        Accounts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // Logout leaves an empty stored token, finishes settings and starts MainActivity.
        assertTrue(setting.isFinishing() && SharedUtils.getData(setting, "token").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks the account cancellation flow. A choice from the list alone is refused, a typed reason
     * lets it go on, and the final text depends on the result extra that Cancellation4Activity
     * receives.
     */
    @Test
    public void j38CancellationAsItsCodeHasIt() {
        Accounts.logIn(RuntimeEnvironment.getApplication(), "13900003801", null);
        // SafeActivity is built directly rather than reached from settings.
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.btn_cancellation).performClick();
        CancellationActivity reason = next(safe, CancellationActivity.class);
        RecyclerView list = reason.findViewById(R.id.reason_list);
        // The reason list loads asynchronously, so the test waits for an adapter and laid-out
        // children before pressing next.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        reason.findViewById(R.id.btn_next).performClick();
        assertTrue(toast("请选择或填写注销原因"));
        // Position 6 may be off screen. Scrolling first gives it a ViewHolder that can be looked
        // up and clicked.
        list.scrollToPosition(6);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(6) != null);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Without this reset, the earlier identical toast would satisfy the next check even if
        // this click showed nothing.
        ShadowToast.reset();
        reason.findViewById(R.id.btn_next).performClick();
        // The list choice alone still gets the same refusal. Only text in et_reason moves the flow
        // on.
        assertTrue(toast("请选择或填写注销原因"));
        type(reason, R.id.et_reason, "不再用车");
        reason.findViewById(R.id.btn_next).performClick();
        Cancellation2Activity notice = next(reason, Cancellation2Activity.class);
        notice.findViewById(R.id.btn_next).performClick();
        Cancellation3Activity code = next(notice, Cancellation3Activity.class);
        // A three-digit code is refused with the tip text. The six-digit code below is accepted
        // without consulting lastCode.
        type(code, R.id.et_code, "123");
        code.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的验证码", text(code, R.id.tv_tip));
        type(code, R.id.et_code, "123456");
        code.findViewById(R.id.btn_ok).performClick();
        Cancellation4Activity result = next(code, Cancellation4Activity.class);
        String state = text(result, R.id.tv_state);
        // The expected text follows the result extra: "1" gives the submitted message and any
        // other value the cannot-cancel one, so the test accepts either server outcome.
        assertEquals(result.getIntent().getStringExtra("result").equals("1") ? "您的注销已提交" : "无法注销", state);
        result.findViewById(R.id.btn_ok).performClick();
        // The button on the last screen finishes it together with the reason and notice screens
        // still open beneath it.
        assertTrue(result.isFinishing() && reason.isFinishing() && notice.isFinishing());
    }

    /**
     * A token the server rejects: as soon as settings opens, the app clears token and userId,
     * shows the expired-login toast and starts LoginActivity.
     */
    @Test
    public void rejectedTokenClearsUserAndOpensLogin() {
        // Written straight into the preferences with no login, so the server has never issued this
        // token.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", "expired-token");
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "userId", "10001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(TestSupport.await(() -> shadowOf(setting).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedUtils.getData(setting, "token").isEmpty() && SharedUtils.getData(setting, "userId").isEmpty());
        assertTrue(toast("登录已失效，请重新登录"));
    }

    /**
     * Starts UserDetailActivity and ModifyPsd1Activity directly by Intent. The first must show a
     * fixed ID; the second must accept matching passwords with a success toast.
     */
    @Test
    public void unreachedScreensStartByIntent() {
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        assertTrue(TestSupport.await(() -> text(detail, R.id.tv_id).equals("ID：56465415646")));
        ModifyPsd1Activity psd = Robolectric.buildActivity(ModifyPsd1Activity.class).setup().get();
        type(psd, R.id.et_psd, "abc123");
        type(psd, R.id.et_psd_again, "abc123");
        psd.findViewById(R.id.btn_ok).performClick();
        // Success requires both the toast and the screen finishing, checked together inside a
        // single poll.
        assertTrue(TestSupport.await(() -> toast("修改成功") && psd.isFinishing()));
    }
}
