/*
 * Robolectric tests that drive the buyer's order screens against the backend. Each test logs in
 * and creates, pays or confirms orders directly through server calls, then opens activities and
 * checks what the list tabs, detail, comment and after-sales screens show, and which server state
 * a click leaves. The helpers fall into two groups: view lookups (buttons, shown, row, tab,
 * tapInDialog) and server calls (api and its wrappers address, order, pay, detail, login). login
 * must run before any screen opens so the session is stored where the screens read it. Screens are
 * chained by building the intent the previous one recorded with start.
 */
package com.fennonia.lubeier;

import static com.fennonia.lubeier.TestSupport.await;
import static com.fennonia.lubeier.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.user.comment.CommentOrdersActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.fennonia.lubeier.activity.user.sh.ApplySh1Activity;
import com.fennonia.lubeier.activity.user.sh.ApplyShActivity;
import com.fennonia.lubeier.activity.user.sh.ShOrdersActivity;
import com.fennonia.lubeier.fragment.FragmentNewOrder;
import com.fennonia.lubeier.fragment.FragmentShopOrder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

import backend.BackendServer;

/** Orders, commenting an order and after-sales, on the seeded buyer 13900016001. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Test
    public void ordersShowUnderTheirStateAndTheDetailActs() throws Exception {
        // login returns the token that later direct server calls need, and also stores the session
        // through TestSupport.keepLogin so the screens opened afterwards act as this buyer.
        String token = login("13900016001", "160016");
        // Three orders in different states: one left unpaid, one paid with shipping type "1" to
        // the first queried address, and one paid with type "2", which passes "1" as its address
        // id; the detail for that third order is later expected to show a store.
        String unpaid = order(token, "1041", "1", address(token));
        String shipped = order(token, "2011", "1", address(token));
        pay(token, shipped);
        String atStore = order(token, "2021", "2", "1");
        pay(token, atStore);

        // the user tab's 全部订单
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The all-orders button exists only after the user tab has rendered, so the test waits for
        // it before clicking.
        main.findViewById(R.id.btn_user).performClick();
        await(() -> main.findViewById(R.id.btn_all_order) != null);
        main.findViewById(R.id.btn_all_order).performClick();
        // Robolectric only records the started intent; start builds it so the order tabs can be
        // inspected.
        FragmentActivity orders = (FragmentActivity) start(shadowOf(main).getNextStartedActivity());
        // Tabs fill their lists asynchronously, so await polls until both rows appear; the
        // following assertions look the rows up again rather than keeping a reference.
        assertTrue(await(() -> row(tab(orders, "1"), unpaid) != null && row(tab(orders, "2"), atStore) != null));
        assertTrue(texts(row(tab(orders, "1"), unpaid)).contains("等待付款"));
        // buttons joins every visible label in its fixed id order, so an exact string also proves
        // that no other order button is visible on that row.
        assertEquals("去付款", buttons(row(tab(orders, "1"), unpaid)));
        assertEquals("查看物流 确认收货", buttons(row(tab(orders, "2"), shipped)));
        assertEquals("申请退款 查看物流 确认收货", buttons(row(tab(orders, "2"), atStore)));
        // row returns null when no list row shows the id, so this checks that tab "5" does not
        // list the shipped order.
        assertNull(row(tab(orders, "5"), shipped));

        // confirm receipt completes the shipped order
        row(tab(orders, "2"), shipped).findViewById(R.id.btn_confirm).performClick();
        // The confirmation goes through the server; waiting for the toast ensures the reply has
        // arrived before the state is queried.
        assertTrue(await(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast())));
        // Checked on the server, not on the screen: a confirmed order reads state "6".
        assertEquals("6", detail(token, shipped).get("state").getAsString());

        // the unpaid order's detail: countdown, address, totals; pay again opens the cashier; cancel closes it
        row(tab(orders, "1"), unpaid).performClick();
        Activity detail = start(shadowOf(orders).getNextStartedActivity());
        // The detail fills in after its server reply; the countdown label is the sign that loading
        // has finished.
        assertTrue(await(() -> texts(detail.getWindow().getDecorView()).contains("剩余：")));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("等待付款") && shown.contains("赵磊") && shown.contains("重庆市 重庆市 江北区") && shown.contains("¥ 128.00"));
        assertEquals("取消支付 去支付", buttons(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.btn_pay).performClick();
        // The pay click only records an intent; building that intent shows the cashier receives
        // the same total as the detail.
        Activity cashier = start(shadowOf(detail).getNextStartedActivity());
        assertTrue(texts(cashier.getWindow().getDecorView()).contains("¥ 128.00"));
        // Cancel is clicked on the detail after the cashier has been built; the order is expected
        // to close with state "3".
        detail.findViewById(R.id.btn_cancel_pay).performClick();
        assertTrue(await(() -> texts(detail.getWindow().getDecorView()).contains("订单已关闭")));
        assertEquals("3", detail(token, unpaid).get("state").getAsString());

        // the order sent to a store shows the store; its refund button opens the after-sales choice
        row(tab(orders, "2"), atStore).performClick();
        Activity store = start(shadowOf(orders).getNextStartedActivity());
        assertTrue(await(() -> texts(store.getWindow().getDecorView()).contains("驰骋汽车服务中心(解放碑店)")));
        store.findViewById(R.id.btn_refund).performClick();
        // Only the class of the next started intent is checked; the after-sales choice screen is
        // not built.
        assertEquals(ApplyShActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // the older order centre (banner jumpType 20) lists them by its own tabs
        FragmentActivity older = (FragmentActivity) start(new Intent(main, OrdersActivity.class));
        assertTrue(await(() -> row(tab(older, "4"), unpaid) != null && row(tab(older, "3"), shipped) != null));
        assertTrue(texts(row(tab(older, "4"), unpaid)).contains("订单已关闭"));
        // The shipped order was confirmed earlier in this same test, which is why its row offers
        // rating and buying again.
        assertEquals("评价 再次购买", buttons(row(tab(older, "3"), shipped)));
    }

    @Test
    public void commentOpensFromACompletedOrder() throws Exception {
        String token = login("13900016001", "160016");
        String done = order(token, "2031", "1", address(token));
        pay(token, done);
        // Confirmation is done through the server, so the detail opens on an order that is already
        // completed.
        api(token, "/user/order/confirmGetGoods", "orderId", done);
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", done));
        assertTrue(await(() -> texts(detail.getWindow().getDecorView()).contains("已完成")));
        assertEquals("评价 再次购买", buttons(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.btn_pj).performClick();
        Activity comment = start(shadowOf(detail).getNextStartedActivity());
        ((RatingBar) comment.findViewById(R.id.rb_star1)).setRating(5);
        ((EditText) comment.findViewById(R.id.et_content1)).setText("安装顺利");
        // After setting five stars and typing four characters, the screen is expected to show the
        // good-rating label and the counter "4/500", with ll_store visible for this order.
        String shown = texts(comment.getWindow().getDecorView());
        assertTrue(shown, shown.contains("好评") && shown.contains("4/500") && comment.findViewById(R.id.ll_store).isShown());

        // the comment-order centre, which nothing opens, starts the same screen from its 评价 button
        Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), CommentOrdersActivity.class));
        // The centre's list loads asynchronously; shown searches the whole tree for the first
        // visible comment button.
        assertTrue(await(() -> shown(centre.getWindow().getDecorView(), R.id.btn_comment) != null));
        shown(centre.getWindow().getDecorView(), R.id.btn_comment).performClick();
        // The screen started from the centre must have its goods block, ll_goods, visible.
        assertTrue(start(shadowOf(centre).getNextStartedActivity()).findViewById(R.id.ll_goods).isShown());
    }

    @Test
    public void afterSalesRunsAsItsPrototype() throws Exception {
        // No user logs in here; the list is matched only by its order-number label.
        TestSupport.server();
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), ShOrdersActivity.class));
        // row returns the first list row containing the label, so this waits until at least one
        // order is listed.
        assertTrue(await(() -> row(list.getWindow().getDecorView(), "订单编号") != null));
        shown(list.getWindow().getDecorView(), R.id.btn_apply_sh).performClick();
        Activity choose = start(shadowOf(list).getNextStartedActivity());
        // After ll_refundts is chosen, the form needs both a reason and a goods state, each picked
        // from its own dialog, before OK opens the next screen.
        choose.findViewById(R.id.ll_refundts).performClick();
        Activity form = start(shadowOf(choose).getNextStartedActivity());
        form.findViewById(R.id.btn_reason).performClick();
        // tapInDialog acts on the latest dialog, so each call must come right after the click that
        // opens that dialog.
        tapInDialog("不需要了");
        form.findViewById(R.id.btn_state).performClick();
        tapInDialog("未收到货");
        form.findViewById(R.id.btn_ok).performClick();
        Activity sh = start(shadowOf(form).getNextStartedActivity());
        // The screen reached after submitting is expected to show the cancelled-service text.
        assertTrue(await(() -> texts(sh.getWindow().getDecorView()).contains("服务已取消")));
    }

    @Test
    public void orderChecks() throws Exception {
        // The returned token is not used; only the stored session matters for these screens.
        login("13900016001", "160016");
        // an unknown order id: the server's message, the screen stays empty
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "0"));
        assertTrue(await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        // rl_root stays hidden because no detail was loaded.
        assertFalse(detail.findViewById(R.id.rl_root).isShown());

        // after-sales without a subject, without a reason and goods state
        Intent complaint = new Intent(RuntimeEnvironment.getApplication(), ApplySh1Activity.class).putExtra("type", "1");
        // Type "1" with nothing chosen: OK shows the subject prompt.
        start(complaint).findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择售后主题...", ShadowToast.getTextOfLatestToast());
        // A copy of the same intent with type "2". Choosing only a reason is not enough, because
        // the goods state is also required, and no activity is started.
        Activity refund = start(new Intent(complaint).putExtra("type", "2"));
        refund.findViewById(R.id.btn_reason).performClick();
        tapInDialog("描述不符");
        refund.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择原因和商品状态...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refund).getNextStartedActivity());
    }

    /** The labels of the order buttons shown under root, in layout order. */
    static String buttons(View root) {
        StringBuilder out = new StringBuilder();
        // The order of this id array fixes the order of labels in the result. Absent or hidden
        // buttons are skipped, and an empty string means none is visible.
        for (int id : new int[]{R.id.btn_del, R.id.btn_refund, R.id.btn_pj, R.id.btn_zcpj, R.id.btn_ckwl, R.id.btn_cancel_pay, R.id.btn_pay,
                R.id.btn_confirm, R.id.btn_buy_again}) {
            View b = root.findViewById(id);
            // A separator is added only once a label is already present, so labels are joined by
            // single spaces with none at either end.
            if (b != null && b.isShown()) out.append(out.length() > 0 ? " " : "").append(((TextView) b).getText());
        }
        return out.toString();
    }

    /** The first shown view with this id under root. */
    static View shown(View root, int id) {
        // A depth-first search that checks the root before its children. isShown also requires
        // every ancestor to be visible, so views in hidden branches never match; the result is
        // null when nothing matches.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the last view in the found list within the latest dialog's window; if nothing
     * matches, get throws an index exception and the test fails.
     */
    static void tapInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    /**
     * Returns the view of the first order fragment of either class whose type equals the argument;
     * && binds tighter than ||, so each instanceof guards its own cast.
     */
    static View tab(FragmentActivity host, String type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentNewOrder && type.equals(((FragmentNewOrder) f).getType())
                    || f instanceof FragmentShopOrder && type.equals(((FragmentShopOrder) f).getType())) return f.getView();
        // A missing tab fails the test here instead of returning null.
        throw new AssertionError("no tab " + type);
    }

    /** The innermost list row under root that shows text. */
    static View row(View root, String text) {
        // Inside a RecyclerView, an item containing the text is narrowed further. If a nested list
        // within the item has a matching row, that inner row is returned; otherwise the item
        // itself is.
        if (root instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (texts(item).contains(text)) return row(item, text) != null ? row(item, text) : item;
            }
        }
        // Outside lists the search goes depth first. Text outside any RecyclerView never counts,
        // so null means no list row shows the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // Builds whatever activity class the intent names, running setup with that intent; this
        // fails if the intent has no component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String address(String token) throws IOException {
        // Takes the id of the first address the server returns; this fails if the buyer has none.
        return api(token, "/user/order/queryOrderAddress").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
    }

    static JsonObject detail(String token, String orderId) throws IOException {
        return api(token, "/user/order/queryOrderDetails", "orderId", orderId).getAsJsonObject();
    }

    static String order(String token, String skuId, String shipType, String shipTo) throws IOException {
        // Creates an order for one unit with no service and an empty remark, and returns its id as
        // a string.
        return api(token, "/user/order/createOrder", "skuId", skuId, "sum", "1", "isService", "0", "remark", "",
                "shippingAddressType", shipType, "shippingAddressId", shipTo).getAsJsonObject().get("orderId").getAsString();
    }

    static void pay(String token, String orderId) throws IOException {
        // Pays with payWayType "1" as a single, non-batch order; api fails the test unless the
        // code is "200".
        api(token, "/user/order/payOrder", "orderId", orderId, "payWayType", "1", "isBatch", "0");
    }

    /** Calls a server path as the app does (form post, token in the header) and answers the envelope's data. */
    static JsonElement api(String token, String path, String... kv) throws IOException {
        // kv is read as alternating key and value pairs that TestSupport.form turns into the form
        // body.
        JsonObject body = TestSupport.call(path, token, TestSupport.form(kv));
        // Any code other than "200" fails the test, and the whole body becomes the message.
        assertEquals(body.toString(), "200", body.get("code").getAsString());
        return body.get("data");
    }

    /** Logs in through the server (password, or the captcha when password is null) and keeps the session as LoginActivity does. */
    static String login(String phone, String password) throws IOException {
        String token;
        // With a null password, a code is requested and then read back from BackendServer.lastCode
        // to log in with it.
        if (password == null) {
            api("", "/user/login/getCaptcha", "phone", phone);
            token = api("", "/user/login/captchaLogin", "phone", phone, "captcha", BackendServer.lastCode(phone)).getAsString();
        } else {
            token = api("", "/user/login/passwordLogin", "phone", phone, "password", password).getAsString();
        }
        return TestSupport.keepLogin(token);
    }
}
