/*
 * Robolectric tests of the wallet screens against the backend replacement. Each test logs in its
 * own phone number, so its user and balances are its own. Tests build screens directly or follow
 * the platform's queue of started activities with next, and they wait on the main looper through
 * TestSupport.await. WeChat is absent, so its login and pay answers are sent through its SDK's
 * message channel to the app's callback activities, which next then builds. Assertions read
 * screens as flattened text through shown and check balances against the server's own records.
 */
package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennonia.lubeier.activity.CouponActivity;
import com.fennonia.lubeier.activity.InputCodeActivity;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.MyCollectionActivity;
import com.fennonia.lubeier.activity.PostalActivity;
import com.fennonia.lubeier.activity.RechargeActivity;
import com.fennonia.lubeier.activity.user.AddBankActivity;
import com.fennonia.lubeier.activity.user.AddOkActivity;
import com.fennonia.lubeier.activity.user.MyCodeActivity;
import com.fennonia.lubeier.activity.user.share.BillListActivity;
import com.fennonia.lubeier.activity.user.share.ShareCenterActivity;
import com.fennonia.lubeier.activity.user.share.ShareDetailActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentPostal;
import com.fennonia.lubeier.fragment.FragmentPostalUser;
import com.fennonia.lubeier.wxapi.WXEntryActivity;
import com.fennonia.lubeier.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.obvotra.glib.utils.SharedUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import backend.BackendServer;

/** Share centre, withdraw and transfer, coupons, my QR code and the screens nothing reaches. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** A POST form to the server replacement; answers the envelope. */
    static JsonObject call(String path, String form, String token) {
        // The argument order differs from TestSupport.call: the form comes before the token.
        return TestSupport.call(path, token, form);
    }

    /** Logs in by captcha (a new phone makes a new user) and keeps what LoginActivity keeps; answers the token. */
    public static String login(String phone) throws Exception {
        // The first call makes the server issue a code for the phone, which lastCode reads back.
        call("/user/login/getCaptcha/" + phone, "", null);
        // The form is built by hand, since phone digits need no encoding; the envelope's data is
        // the token.
        return TestSupport.keepLogin(call("/user/login/captchaLogin", "phone=" + phone + "&captcha=" + BackendServer.lastCode(phone), null)
                .get("data").getAsString());
    }

    static JsonObject user(String token) throws Exception {
        // The user is read fresh from the server each time, so balances asserted after an action
        // are the server's, not the screen's.
        return call("/user/userDetails/queryUser", "", token).getAsJsonObject("data");
    }

    /** The activity started next (the platform keeps one queue), built as the platform would. */
    public static <T extends Activity> T next(Class<T> type) {
        ShadowApplication platform = shadowOf(RuntimeEnvironment.getApplication());
        // A screen may start only after an HTTP answer reaches the main looper, so the test waits;
        // the assertion message names the expected screen.
        assertTrue(type.getSimpleName(), TestSupport.await(() -> platform.peekNextStartedActivity() != null));
        Intent intent = platform.getNextStartedActivity();
        // Intents come out in start order, so a test must take screens in the order the app starts
        // them.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** WeChat's answer, sent as WeChat sends it (its SDK's message channel) to the app's callback screen. */
    static void wechatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields in the form the SDK reads back in the callback
        // activity.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // send starts the entry activity with the bundle; next then builds it, so its creation
        // handles the response.
        MMessageActV2.send(app, args);
        next(entry);
    }

    static Fragment tab(FragmentActivity host, Class<? extends Fragment> type) {
        // A one-slot array lets the lambda hand the fragment out. When several fragments match,
        // the last one in the manager's list wins.
        Fragment[] found = new Fragment[1];
        assertTrue(TestSupport.await(() -> {
            // Only a fragment whose view exists counts, so callers can look up views in it at
            // once.
            for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        }));
        return found[0];
    }

    /** Taps "all" until the balance has come and fills the amount (the tab ignores taps before). */
    static void balanceShown(Fragment transfer) {
        EditText money = (EditText) view(transfer, R.id.et_money);
        assertTrue(TestSupport.await(() -> {
            // The button is tapped on every turn, because taps before the balance arrives change
            // nothing.
            view(transfer, R.id.btn_all).performClick();
            return money.getText().length() > 0;
        }));
    }

    static View view(Fragment f, int id) {
        // Needs the fragment's view, which tab waits for.
        return f.getView().findViewById(id);
    }

    static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    /** The shown TextView under root with this text. */
    public static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Unlike StoreContentSteps.find, the text is compared without trimming.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = byText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    public static boolean toast(String text) {
        // Only the newest toast is compared, so a test that expects an earlier toast's text again
        // must reset ShadowToast first.
        return TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** MainActivity on its user tab, once that tab shows the user's nickname. */
    public static MainActivity userTab(String nickname) {
        // Built fresh, so each call gives its own MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_user).performClick();
        // The nickname shows once the user request has answered.
        assertTrue(TestSupport.await(() -> TestSupport.texts(main.findViewById(R.id.fl_context)).contains(nickname)));
        // the system's location permission request is left unanswered
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    public static String shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    @Test
    public void shareCentreShowsEarningsTeamAndBills() throws Exception {
        // The figures below are fixed to what the server holds for this phone.
        String token = login("13800138000");
        // The total balance is taken from the server instead of being fixed, so only the other
        // figures are literal.
        JsonObject share = call("/user/userDetails/queryUserShare", "", token).getAsJsonObject("data");
        MainActivity main = userTab("山城车友");
        main.findViewById(R.id.btn_user_2).performClick();
        Activity centre = next(ShareCenterActivity.class);
        // Waits for a member of the default team list; the other team's member must not show until
        // btn_jt switches lists.
        assertTrue(TestSupport.await(() -> shown(centre).contains("王强")));
        String s = shown(centre);
        assertTrue(s, s.contains(share.get("sumBalance").getAsString()) && s.contains("¥120.00") && s.contains("¥356.80")
                && s.contains("¥321.30") && !s.contains("刘洋"));
        centre.findViewById(R.id.btn_jt).performClick();
        assertTrue(TestSupport.await(() -> shown(centre).contains("刘洋") && !shown(centre).contains("王强")));
        // the bill by type: income is signed "+", a purchase "-"
        centre.findViewById(R.id.btn_money_detail).performClick();
        Activity bills = next(BillListActivity.class);
        // The type buttons are tapped only once the list has its adapter.
        assertTrue(TestSupport.await(() -> ((RecyclerView) bills.findViewById(R.id.bill_list)).getAdapter() != null));
        bills.findViewById(R.id.btn_type1).performClick();
        // After the income filter, income shows signed "+" and the recharge row is filtered out.
        assertTrue(TestSupport.await(() -> shown(bills).contains("+¥15.90") && !shown(bills).contains("余额充值")));
        assertTrue(shown(bills).contains("推广收益-智能车载充气泵"));
        // earnings detail: the received tab lists the settled goods
        centre.findViewById(R.id.btn_share_detail).performClick();
        Activity detail = next(ShareDetailActivity.class);
        assertTrue(TestSupport.await(() -> shown(detail).contains("¥321.30") && shown(detail).contains("美孚1号 全合成机油 0W-40")));
        centre.findViewById(R.id.btn_postal).performClick();
        next(PostalActivity.class);
        centre.findViewById(R.id.btn_recharge).performClick();
        next(RechargeActivity.class);
    }

    @Test
    public void withdrawThenTransferMoveTheBalance() throws Exception {
        // The recipient logs in first, so the later login leaves the payer as the stored user the
        // screens act for.
        String to = login("13600136021");
        String toId = user(to).get("userMemberId").getAsString();
        String token = login("13600136020");
        BigDecimal before = new BigDecimal(user(token).get("balance").getAsString());
        // ShareCenterActivity is built directly here rather than reached from the user tab.
        ShareCenterActivity centre = Robolectric.buildActivity(ShareCenterActivity.class).setup().get();
        centre.findViewById(R.id.btn_postal).performClick();
        PostalActivity postal = next(PostalActivity.class);
        Fragment withdraw = tab(postal, FragmentPostal.class);
        // The fee text shows once the withdraw settings have loaded.
        assertTrue(TestSupport.await(() -> ((TextView) view(withdraw, R.id.tv_sd)).getText().toString().contains("6%")));
        view(withdraw, R.id.btn_wx).performClick();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-h-13600136020";
        // WeChat's authorisation answer goes to WXEntryActivity; the withdraw tab then shows its
        // button as authorised.
        wechatAnswers(auth, WXEntryActivity.class);
        assertEquals("已授权", ((TextView) view(withdraw, R.id.btn_wx)).getText().toString());
        type(withdraw, R.id.et_money, "10");
        view(withdraw, R.id.btn_ok).performClick();
        // A successful submit toasts and closes the screen.
        assertTrue(toast("提交成功") && postal.isFinishing());

        centre.findViewById(R.id.btn_postal).performClick();
        PostalActivity postal2 = next(PostalActivity.class);
        ((ViewPager) postal2.findViewById(R.id.vp)).setCurrentItem(1);
        // Page 1 of the pager is the transfer tab.
        Fragment transfer = tab(postal2, FragmentPostalUser.class);
        balanceShown(transfer);
        type(transfer, R.id.et_phone, "13600136021");
        type(transfer, R.id.et_id, toId);
        type(transfer, R.id.et_money, "5.50");
        // The withdrawal already left the same success toast; without the reset, toast() would
        // pass at once.
        ShadowToast.reset();
        view(transfer, R.id.btn_ok).performClick();
        assertTrue(toast("提交成功") && postal2.isFinishing());
        // Worked: 10 withdrawn plus 5.50 transferred is 15.50 off the payer's balance, with no fee
        // taken from the balance.
        assertEquals(before.subtract(new BigDecimal("15.50")), new BigDecimal(user(token).get("balance").getAsString()));
        // The recipient is a new user, so its balance is exactly the transfer.
        assertEquals("5.50", user(to).get("balance").getAsString());

        centre.findViewById(R.id.btn_money_detail).performClick();
        Activity bills = next(BillListActivity.class);
        // Both outgoing amounts are listed with a minus sign.
        assertTrue(TestSupport.await(() -> shown(bills).contains("-¥5.50") && shown(bills).contains("-¥10.00")));
        assertTrue(shown(bills).contains("转账给") && shown(bills).contains("提现到微信零钱"));
        // The recipient's monthly details for type=3 must hold the incoming transfer with
        // changeType 1.
        String theirs = call("/user/userDetails/queryMoneyDetailsByMonth", "type=3", to).toString();
        assertTrue(theirs, theirs.contains("收到江北车友的转账") && theirs.contains("\"changeType\":\"1\""));
    }

    @Test
    public void withdrawAndTransferChecks() throws Exception {
        login("13600136022");
        PostalActivity postal = Robolectric.buildActivity(PostalActivity.class).setup().get();
        Fragment withdraw = tab(postal, FragmentPostal.class);
        // Both pager pages must have views without a swipe.
        Fragment transfer = tab(postal, FragmentPostalUser.class);
        // Waits until the fee text loads before tapping.
        assertTrue(TestSupport.await(() -> ((TextView) view(withdraw, R.id.tv_sd)).getText().length() > 0));
        view(withdraw, R.id.btn_ok).performClick();
        // Without WeChat authorisation the withdrawal is refused before the amount is checked.
        assertTrue(toast("请先微信授权"));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-h-13600136022";
        wechatAnswers(auth, WXEntryActivity.class);
        // Once authorised, the empty amount is what gets refused.
        view(withdraw, R.id.btn_ok).performClick();
        assertTrue(toast("请输入金额"));
        // the transfer: a short phone is refused; an amount above the balance becomes the balance
        balanceShown(transfer);
        // Seven digits are too short for a phone.
        type(transfer, R.id.et_phone, "1360013");
        view(transfer, R.id.btn_ok).performClick();
        assertTrue(toast("请输入手机号"));
        type(transfer, R.id.et_money, "30");
        // This new user's balance is 0.00, so the typed 30 is replaced by it.
        assertEquals("0.00", ((EditText) view(transfer, R.id.et_money)).getText().toString());
        // the recharge screen: no amount, an amount that is no number
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // No amount at all is refused before any parsing.
        recharge.findViewById(R.id.btn_ok).performClick();
        assertTrue(toast("请输入金额"));
        ((EditText) recharge.findViewById(R.id.et_money)).setText(".");
        recharge.findViewById(R.id.btn_ok).performClick();
        // A lone dot is not a number.
        assertTrue(toast("金额输入错误"));
    }

    @Test
    public void rechargePaysThroughWechat() throws Exception {
        login("13600136023");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50");
        // The tap asks the server for a prepay order.
        recharge.findViewById(R.id.btn_ok).performClick();
        // the prepay answered, the app asks WeChat to pay (WeChat itself is absent)
        Field api = BaseActivity.class.getDeclaredField("mWXApi");
        api.setAccessible(true);
        assertTrue(TestSupport.await(() -> {
            try {
                return api.get(recharge) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        PayResp paid = new PayResp();
        // errCode 0 is the SDK's success code.
        paid.errCode = 0;
        wechatAnswers(paid, WXPayEntryActivity.class);
        // A paid recharge toasts and closes the screen.
        assertTrue(toast("充值成功") && recharge.isFinishing());
    }

    @Test
    public void couponsFromTheUserTab() throws Exception {
        login("13600136024");
        MainActivity main = userTab("车友6024");
        // btn_user_11 opens the coupon list.
        main.findViewById(R.id.btn_user_11).performClick();
        CouponActivity coupons = next(CouponActivity.class);
        assertTrue(TestSupport.await(() -> shown(coupons).contains("新人保养券 满300减50")));
        // The expiry and source lines come from the server's coupon record.
        assertTrue(shown(coupons).contains("最后使用时间：2024-12-31") && shown(coupons).contains("来源：新人礼包"));
    }

    @Test
    public void myCodeShowsTheUserAndClosesOnError() throws Exception {
        String token = login("13600136025");
        MainActivity main = userTab("车友6025");
        main.findViewById(R.id.btn_code).performClick();
        MyCodeActivity code = next(MyCodeActivity.class);
        // The ID line is built from the server's userMemberId.
        String id = "ID:" + user(token).get("userMemberId").getAsString();
        assertTrue(TestSupport.await(() -> shown(code).contains(id) && shown(code).contains("车友6025")));
        // Overwrites the stored token, so the next screen's request is refused.
        SharedUtils.saveData(main, "token", "expired");
        MyCodeActivity stale = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        // The refused request makes the screen close; its toast is read once the screen is
        // finishing.
        assertTrue(TestSupport.await(stale::isFinishing));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardFlowAsItsCodeHasIt() throws Exception {
        login("13600136026");
        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        ((EditText) bank.findViewById(R.id.et_name)).setText("张三");
        // With the agreement unticked the form is refused.
        bank.findViewById(R.id.btn_ok).performClick();
        assertTrue(toast("请查看并勾选协议"));
        // Ticking it lets the same tap open the code screen.
        bank.findViewById(R.id.cb_xy).performClick();
        bank.findViewById(R.id.btn_ok).performClick();
        InputCodeActivity input = next(InputCodeActivity.class);
        ((EditText) input.findViewById(R.id.et_code)).setText("123");
        input.findViewById(R.id.btn_ok).performClick();
        // A three-digit code is refused in tv_tip, not through a toast.
        assertEquals("请输入正确的验证码", ((TextView) input.findViewById(R.id.tv_tip)).getText().toString());
        ((EditText) input.findViewById(R.id.et_code)).setText("123456");
        input.findViewById(R.id.btn_ok).performClick();
        // A six-digit code closes the input screen and starts the result screen.
        assertTrue(TestSupport.await(input::isFinishing));
        AddOkActivity ok = next(AddOkActivity.class);
        // Either result text is accepted.
        assertTrue(shown(ok).contains("添加成功") || shown(ok).contains("信息校验失败"));
    }

    @Test
    public void favouritesAsTheirCodeHasThem() throws Exception {
        login("13600136027");
        MyCollectionActivity fav = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Waits for a favourite's price, which shows once the list loads.
        assertTrue(TestSupport.await(() -> shown(fav).contains("¥188.00")));
        // The edit link is found by its text.
        byText(fav.getWindow().getDecorView(), "编辑").performClick();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.ll_bottom).getVisibility());
        // btn_center switches to the history tab.
        fav.findViewById(R.id.btn_center).performClick();
        // the history tab has its own edit state
        assertEquals(View.GONE, fav.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("删除", ((TextView) fav.findViewById(R.id.btn_del)).getText().toString());
    }
}
