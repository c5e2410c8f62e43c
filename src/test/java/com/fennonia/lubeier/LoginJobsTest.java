/*
 * Drives the app's login screens under Robolectric against the local backend and checks both what
 * the screens do and what the server holds afterwards. Each test opens the next screen from the
 * Intent the previous one recorded in its shadow, so the chain from LoginActivity through
 * EditCodeActivity, BindActivity or ForgetPsdActivity to SetPsdActivity follows the app's own
 * navigation. Small helpers type into fields and compare the latest toast, and `sent` records
 * every request the shared OkHttpUtils client makes during a step. Results are then checked
 * through SharedUtils, `Accounts` and `BackendServer.lastCode`, which gives the code the backend
 * last issued for a phone.
 */
package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennonia.lubeier.activity.BindActivity;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.SetPsdActivity;
import com.fennonia.lubeier.activity.login.EditCodeActivity;
import com.fennonia.lubeier.activity.login.ForgetPsdActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.wxapi.WXEntryActivity;
import com.obvotra.glib.utils.LecoOkHttpUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/** The login jobs from LoginActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // Runs before any activity is built; the same call's result prefixes the request URLs
        // asserted in the tests.
        TestSupport.server();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails here if the previous screen navigated somewhere else, rather than building the
        // expected screen from an Intent meant for another one; an Intent without a component
        // throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and initial
        // requests exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toast(String text) {
        // Written as text.equals(...) so that no toast yet (a null latest toast) gives false
        // instead of throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Puts the login screen in password mode and submits phone and password. */
    private static void passwordLogin(LoginActivity login, String phone, String password) {
        // The screen opens in code mode; this click switches it to password mode, and a second
        // click switches it back, as the wrong-code test shows.
        login.findViewById(R.id.btn_login_type).performClick();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psd, password);
        login.findViewById(R.id.btn_ok).performClick();
    }

    /** The method and URL of each request that the app sends while the step runs. */
    private static List<String> sent(Runnable step) {
        // Called before the client is read, so the client wrapped below is the one in place after
        // this helper has run.
        LecoOkHttpUtil.get();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // A copy-on-write list, because the interceptor runs on OkHttp's threads while the test
        // thread reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // The copy keeps the original client's settings and adds one interceptor that records
        // "METHOD url" and then passes the request on unchanged.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().method() + " " + chain.request().url());
            return chain.proceed(chain.request());
        }).build());
        try {
            step.run();
        } finally {
            // Restored in finally so a failing assertion inside the step cannot leave the
            // recording client in place for later tests.
            OkHttpUtils.initClient(client);
        }
        // Entries are in the order the requests went out, e.g. ["POST
        // <server>/user/login/updatePasswordNew"] for a single password change.
        return sent;
    }

    /** Types a code into EditCodeActivity's code boxes. */
    private static void typeCode(EditCodeActivity edit, String code) {
        ((EditText) ((ViewGroup) edit.findViewById(R.id.icv_1)).getChildAt(1)).setText(code);
    }

    @Test
    public void j2PasswordLoginShowsUserInFragmentUser() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_user).performClick();
        // The user fragment loads after the tab click, so the settings button is only looked up
        // once it exists.
        TestSupport.await(() -> main.findViewById(R.id.btn_setting) != null);
        main.findViewById(R.id.btn_setting).performClick();
        // When no one is logged in, the settings button leads to LoginActivity; start() asserts
        // exactly that.
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        // the password goes in the body of a POST, not in the URL
        List<String> sent = sent(() -> {
            passwordLogin(login, "13800138000", "123456");
            // The wait is inside the recorded step so the login request is captured before the
            // recording client is removed.
            assertTrue(TestSupport.await(login::isFinishing));
        });
        assertTrue(sent.contains("POST " + TestSupport.server() + "/user/login/passwordLogin"));
        // The password login stores the server's user id for this phone under "userId".
        assertEquals("10001", SharedUtils.getData(login, "userId"));
        // Pausing and resuming MainActivity makes it read the stored login again and fill the user
        // header.
        controller.pause().resume();
        View header = main.findViewById(R.id.ll_user_info);
        assertTrue(TestSupport.await(() -> TestSupport.texts(header).contains("山城车友")));
        // the next start registers the push alias of this user
        Robolectric.buildActivity(MainActivity.class).setup();
        // Mode 0 is MODE_PRIVATE; the alias is the user id stored by the login above.
        assertEquals("10001", main.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void j3CodeLoginMakesNewUser() {
        String phone = "13900000301";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        // In code mode, OK with only a phone asks the server for a code and opens
        // EditCodeActivity.
        login.findViewById(R.id.btn_ok).performClick();
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        EditCodeActivity edit = start(EditCodeActivity.class, shadowOf(login).getNextStartedActivity());
        // Typing all digits completes the code; no button is pressed, and both screens close on
        // success.
        typeCode(edit, BackendServer.lastCode(phone));
        assertTrue(TestSupport.await(() -> edit.isFinishing() && login.isFinishing()));
        String token = SharedUtils.getData(edit, "token");
        // Querying the user with the stored token returns this fresh phone, which shows the code
        // login created the account.
        assertEquals(phone, Accounts.call("/user/userDetails/queryUser", "token", token).getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void wrongCodeOrPasswordRefusedWithServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the tips for a short phone and password
        login.findViewById(R.id.btn_login_type).performClick();
        // A 7-digit phone and a 3-character password are both too short, so each field's tip
        // shows.
        type(login, R.id.et_phone, "1380013");
        type(login, R.id.et_psd, "123");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_phone_tip).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_psd_tip).getVisibility());
        type(login, R.id.et_phone, "13800138000");
        type(login, R.id.et_psd, "654321");
        login.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> toast("账号或密码错误")));
        // The failed login keeps the screen open and stores no token, so the stored token reads as
        // empty.
        assertTrue(!login.isFinishing() && SharedUtils.getData(login, "token").isEmpty());

        login.findViewById(R.id.btn_login_type).performClick();
        type(login, R.id.et_phone, "13900000302");
        login.findViewById(R.id.btn_ok).performClick();
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        EditCodeActivity edit = start(EditCodeActivity.class, shadowOf(login).getNextStartedActivity());
        // Picks a code the server cannot have issued: if the last code was "000000" it types
        // "111111", otherwise "000000".
        typeCode(edit, BackendServer.lastCode("13900000302").equals("000000") ? "111111" : "000000");
        assertTrue(TestSupport.await(() -> toast("验证码错误")));
        assertTrue(!edit.isFinishing() && SharedUtils.getData(edit, "token").isEmpty());
    }

    @Test
    public void j4WeChatAnswerLeadsToBindingPhone() {
        String phone = "13900000401";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        // Drops whatever the WeChat button started, so the peek below sees only what the answer
        // leads to.
        shadowOf(login).clearNextStartedActivities();
        // WeChat answers the auth request: its SendAuth.Resp goes to the app's WXEntryActivity over the SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is a successful auth; the code field carries the value the backend will treat
        // as this WeChat account.
        resp.errCode = 0;
        resp.code = "wx-openid-401";
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send starts an activity on the application context, so its Intent is read from the
        // application's shadow, not the login screen's.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = start(WXEntryActivity.class, answer);
        // WXEntryActivity hands the answer on and finishes during setup.
        assertTrue(entry.isFinishing());
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindActivity bind = start(BindActivity.class, shadowOf(login).getNextStartedActivity());
        type(bind, R.id.et_phone, phone);
        bind.findViewById(R.id.btn_get_code).performClick();
        TestSupport.await(() -> BackendServer.lastCode(phone) != null);
        // The bind screen takes the SMS code in its et_psd field.
        type(bind, R.id.et_psd, BackendServer.lastCode(phone));
        bind.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> bind.isFinishing() && login.isFinishing()));
        assertEquals(phone, SharedUtils.getData(bind, "phone"));
        // the WeChat account is now bound: its code logs in at once
        assertEquals("200", Accounts.call("/user/login/wxLogin", "code", "wx-openid-401").get("code").getAsString());
    }

    @Test
    public void j5ForgotPasswordSetsNewPassword() {
        String phone = "13900000501";
        // Registers the account with the old password, so the last step can check that this
        // password is refused.
        Accounts.register(phone, "old501");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_type).performClick();
        login.findViewById(R.id.btn_forget_psd).performClick();
        ForgetPsdActivity forget = start(ForgetPsdActivity.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.et_phone, phone);
        // Kept so the wait below ends only when a new code differs from the one left by
        // registration.
        String before = BackendServer.lastCode(phone);
        forget.findViewById(R.id.btn_get_code).performClick();
        TestSupport.await(() -> !before.equals(BackendServer.lastCode(phone)));
        type(forget, R.id.et_psd, BackendServer.lastCode(phone));
        forget.findViewById(R.id.btn_ok).performClick();
        TestSupport.await(() -> shadowOf(forget).peekNextStartedActivity() != null);
        SetPsdActivity set = start(SetPsdActivity.class, shadowOf(forget).getNextStartedActivity());
        type(set, R.id.et_psd, "new501");
        type(set, R.id.et_psd_again, "new502");
        set.findViewById(R.id.btn_ok).performClick();
        // Mismatched passwords show the tip on the second field.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_psd_again_tip).getVisibility());
        type(set, R.id.et_psd_again, "new501");
        List<String> sent = sent(() -> {
            set.findViewById(R.id.btn_ok).performClick();
            assertTrue(TestSupport.await(() -> toast("修改成功") && set.isFinishing()));
        });
        // Exactly one request goes out for the matching passwords: a POST, so the new password is
        // not in the URL.
        assertEquals(List.of("POST " + TestSupport.server() + "/user/login/updatePasswordNew"), sent);
        // After a successful change the set screen opens LoginActivity again.
        LoginActivity again = start(LoginActivity.class, shadowOf(set).getNextStartedActivity());
        passwordLogin(again, phone, "new501");
        assertTrue(TestSupport.await(again::isFinishing));
        // The old password is now refused with the server's wrong-password message.
        assertEquals("账号或密码错误", Accounts.passwordLogin(phone, "old501"));
    }
}
