package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.PostalActivity;
import com.fennonia.lubeier.activity.RechargeActivity;
import com.fennonia.lubeier.activity.user.share.BillListActivity;
import com.fennonia.lubeier.activity.user.share.ShareCenterActivity;
import com.fennonia.lubeier.activity.user.share.ShareDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Share centre, withdraw and transfer, coupons, my QR code and the screens nothing reaches. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** A POST form to the server replacement; answers the envelope. */
    static JsonObject call(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in by captcha (a new phone makes a new user) and keeps what LoginActivity keeps; answers the token. */
    static String login(String phone) throws Exception {
        call("/user/login/getCaptcha/" + phone, "", null);
        String token = call("/user/login/captchaLogin", "phone=" + phone + "&captcha=" + BackendServer.lastCode(phone), null).get("data").getAsString();
        JsonObject u = user(token);
        Application app = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(app, "token", token);
        SharedUtils.saveData(app, "userId", u.get("userId").getAsString());
        SharedUtils.saveData(app, "phone", phone);
        SharedUtils.saveData(app, "headimg", u.get("headimg").getAsString());
        SharedUtils.saveData(app, "nickname", u.get("nickName").getAsString());
        SharedUtils.saveData(app, "id", u.get("userMemberId").getAsString());
        SharedUtils.saveData(app, "partner", u.get("partnerName").getAsString());
        return token;
    }

    static JsonObject user(String token) throws Exception {
        return call("/user/userDetails/queryUser", "", token).getAsJsonObject("data");
    }

    /** The activity the given one started last, built as the platform would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity on its user tab, once that tab shows the user's nickname. */
    static MainActivity userTab(String nickname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_user).performClick();
        assertTrue(TestSupport.await(() -> TestSupport.texts(main.findViewById(R.id.fl_context)).contains(nickname)));
        return main;
    }

    static String shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    @Test
    public void shareCentreShowsEarningsTeamAndBills() throws Exception {
        String token = login("13800138000");
        JsonObject share = call("/user/userDetails/queryUserShare", "", token).getAsJsonObject("data");
        MainActivity main = userTab("山城车友");
        main.findViewById(R.id.btn_user_2).performClick();
        Activity centre = next(main, ShareCenterActivity.class);
        assertTrue(TestSupport.await(() -> shown(centre).contains("王强")));
        String s = shown(centre);
        assertTrue(s, s.contains(share.get("sumBalance").getAsString()) && s.contains("¥120.00") && s.contains("¥356.80")
                && s.contains("¥321.30") && !s.contains("刘洋"));
        centre.findViewById(R.id.btn_jt).performClick();
        assertTrue(TestSupport.await(() -> shown(centre).contains("刘洋") && !shown(centre).contains("王强")));
        // the bill by type: income is signed "+", a purchase "-"
        centre.findViewById(R.id.btn_money_detail).performClick();
        Activity bills = next(centre, BillListActivity.class);
        bills.findViewById(R.id.btn_type1).performClick();
        assertTrue(TestSupport.await(() -> shown(bills).contains("+¥15.90")));
        assertTrue(shown(bills).contains("推广收益-智能车载充气泵") && !shown(bills).contains("余额充值"));
        // earnings detail: the received tab lists the settled goods
        centre.findViewById(R.id.btn_share_detail).performClick();
        Activity detail = next(centre, ShareDetailActivity.class);
        assertTrue(TestSupport.await(() -> shown(detail).contains("¥321.30") && shown(detail).contains("美孚1号 全合成机油 0W-40")));
        centre.findViewById(R.id.btn_postal).performClick();
        next(centre, PostalActivity.class);
        centre.findViewById(R.id.btn_recharge).performClick();
        next(centre, RechargeActivity.class);
    }
}
