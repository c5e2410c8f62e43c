/*
 * Exercises the cashier, the cart, the culture shop and the older mall screens under Robolectric
 * against the local backend. Most setup bypasses the UI: `login` gets a token over HTTP and writes
 * the SharedUtils keys LoginActivity would write, and `call` sends requests with that token and
 * asserts the response code "200". This lets tests create cart rows and orders directly, then read
 * back order state, balance and cart contents after acting on screens. The next screen is built
 * from the Intent the previous one recorded, through `start`, which builds whatever activity class
 * the Intent names. The `find`, `row` and `click` helpers locate views by the exact text they
 * display, in a window or in the latest dialog.
 */
package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.activity.KjShopActivity;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.PaySuccessActivity;
import com.fennonia.lubeier.activity.ShopCartActivity;
import com.fennonia.lubeier.activity.ShopHomeActivity;
import com.fennonia.lubeier.activity.WHShopDetailActivity;
import com.fennonia.lubeier.activity.WhGoodsDetailActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmJfOrderActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmWhOrderActivity;
import com.fennonia.lubeier.wxapi.WXPayEntryActivity;
import com.obvotra.glib.utils.SharedUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** The cashier, the cart, the culture shop and the shop screens nothing reaches, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {
    /** The catalogue's shopper: balance 300.00 and one address. */
    private static final String SHOPPER = "13900150015";

    /**
     * The Robolectric application, set fresh for each test and used as the context for Intents and
     * SharedUtils.
     */
    private Application app;
    /**
     * Bearer token sent by `call`; it stays empty until `login` runs, so earlier requests carry
     * "Bearer " with nothing after it.
     */
    private String token = "";

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    // After an order is taken, balance pays it at once; the cashier opens the success screen
    // and closes itself and the confirm screen
    @Test
    public void payByBalance() throws Exception {
        login(SHOPPER);
        String balance = user().getString("balance");
        // These extras stand in for what the goods screen passes to the confirm screen: goods 303,
        // SKU 3031, one unit at 89.00.
        Intent taken = new Intent(app, ConfirmWhOrderActivity.class).putExtra("goodsName", "汽车文化帆布包").putExtra("goodsId", "303")
                .putExtra("goodsSku", "卡其色").putExtra("goodsSkuId", "3031").putExtra("buyNum", "1").putExtra("goodsPrice", "89.00");
        Activity confirm = start(taken);
        // The confirm screen loads the default address asynchronously; its contact name appears
        // once loading is done.
        assertTrue(TestSupport.await(() -> TestSupport.texts(confirm.getWindow().getDecorView()).contains("赵敏")));
        confirm.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        // The cashier Intent carries the new order's id, which is read later to check its state.
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        PayActivity pay = (PayActivity) start(cashier);
        assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).contains("¥ 89.00"));
        // Alipay picked after balance is not paid from the balance
        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_zfb).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> "不支持的支付方式".equals(ShadowToast.getTextOfLatestToast())));
        // The refused method left the server balance unchanged.
        assertEquals(balance, user().getString("balance"));
        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // A balance payment finishes the cashier and the confirm screen as it opens the success
        // screen.
        assertTrue(pay.isFinishing() && confirm.isFinishing());
        // State "1" is the paid state; the unpaid orders in the other tests stay "0".
        assertEquals("1", detail(new JSONObject().put("orderId", cashier.getStringExtra("orderId"))).getString("state"));
        // With the catalogue balance, 300.00 − 89.00 gives "211.00"; BigDecimal keeps the scale of
        // 2, so the string matches the server's format.
        assertEquals(new BigDecimal(balance).subtract(new BigDecimal("89.00")).toPlainString(), user().getString("balance"));
    }

    // WeChat pay sends the SDK request; WeChat's answer comes back through WXPayEntryActivity;
    // balance too low shows the tip; leaving asks to confirm
    @Test
    public void cashierWeChatLowBalanceAndLeave() throws Exception {
        login("13900150016");
        // The order is created over HTTP, so the test starts at the cashier with no confirm
        // screen.
        JSONObject order = call("/user/order/createOrder", "{\"goodsId\":\"302\",\"skuId\":\"3021\",\"sum\":\"1\",\"shippingAddressType\":\"0\"}");
        PayActivity pay = cashier(order);
        // With no method picked, OK goes through the WeChat SDK; the SDK logs a failed sendReq,
        // and the test waits for that log line.
        pay.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed"))));
        // WeChat is absent: its answer (the user left the pay sheet) reaches the app as WeChat sends it
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // Unlike the auth answer in LoginJobsTest, a pay answer names its target class, so it is
        // delivered to WXPayEntryActivity.
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        // A cancelled payment shows the failure toast, leaves the cashier open and leaves the
        // order unpaid.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("0", detail(order).getString("state"));

        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        // This user's balance is below the order amount, so a balance payment shows the
        // low-balance dialog instead of paying.
        assertTrue(TestSupport.await(() -> dialogText().contains("您的账户余额不足，请切换支付方式。")));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertFalse(pay.isFinishing());

        // Back does not close the cashier directly; it raises a confirm dialog, and only
        // confirming finishes the screen.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.await(() -> dialogText().contains("确认离开收银台"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(pay.isFinishing());
        // Leaving the cashier does not cancel or pay the order; it stays unpaid.
        assertEquals("0", detail(order).getString("state"));
    }

    // Check rows, see the totals, change a quantity, check out into one batch order with the goods' service per unit
    @Test
    public void cartCheckout() throws Exception {
        login(SHOPPER);
        // Both SKUs go into market 901's cart on the server before the cart screen loads them.
        call("/user/shopping/addGoods", "{\"marketId\":\"901\",\"skuId\":\"1041\",\"num\":\"1\"}");
        call("/user/shopping/addGoods", "{\"marketId\":\"901\",\"skuId\":\"1021\",\"num\":\"1\"}");
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, new Intent(app, ShopCartActivity.class)).setup().get();
        RecyclerView list = cart.findViewById(R.id.goods_list);
        assertTrue(TestSupport.await(() -> list.getChildCount() == 2));
        TextView total = cart.findViewById(R.id.tv_all_price);
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        // Checking only the first row totals 128.00.
        assertEquals("合计：¥128.00", total.getText().toString());
        cart.findViewById(R.id.btn_all).performClick();
        // Checking all rows adds the second row, 173.00 − 128.00 = 45.00.
        assertEquals("合计：¥173.00", total.getText().toString());
        list.getChildAt(1).findViewById(R.id.btn_add).performClick();
        // One more unit of the second row adds another 45.00: 173.00 + 45.00 = 218.00. The change
        // goes through the server, so the test waits.
        assertTrue(TestSupport.await(() -> total.getText().toString().equals("合计：¥218.00")));

        cart.findViewById(R.id.btn_up).performClick();
        Activity confirm = start(shadowOf(cart).getNextStartedActivity());
        assertTrue(TestSupport.await(() -> TestSupport.texts(confirm.getWindow().getDecorView()).contains("赵敏")));
        assertEquals("共2件", ((TextView) confirm.findViewById(R.id.tv_goods_num)).getText().toString());
        // The confirm total is 40.00 above the cart's 218.00, the service the confirm screen adds
        // for the goods.
        assertEquals("¥258.00", ((TextView) confirm.findViewById(R.id.tv_price_all)).getText().toString());
        confirm.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // A cart checkout opens the cashier for one batch order, marked isBatch "1", with the
        // confirm screen's total as payMoney.
        assertEquals("1", pay.getStringExtra("isBatch"));
        assertEquals("258.00", pay.getStringExtra("payMoney"));
        // Placing the order empties market 901's cart on the server.
        assertEquals(0, call("/user/shopping/queryShoppingCartList?marketId=901", null).getJSONArray("data").length());
    }

    // The quantity never drops below 1; the SKU changes; edit mode deletes
    @Test
    public void cartQuantitySkuAndDelete() throws Exception {
        login("13900150018");
        call("/user/shopping/addGoods", "{\"marketId\":\"901\",\"skuId\":\"1031\",\"num\":\"1\"}");
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, new Intent(app, ShopCartActivity.class)).setup().get();
        RecyclerView list = cart.findViewById(R.id.goods_list);
        assertTrue(TestSupport.await(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_sub).performClick();
        // The minus button on a quantity of 1 leaves both the server row and the shown number at
        // 1.
        assertEquals(1, cartRow().getInt("num"));
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.et_num)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_sku).performClick();
        assertTrue(TestSupport.await(() -> dialogText().contains("215/55R17 94V")));
        Dialog sku = ShadowDialog.getLatestDialog();
        ((ViewGroup) sku.findViewById(R.id.fl_desc1)).getChildAt(1).performClick();
        sku.findViewById(R.id.btn_buy2).performClick();
        assertTrue(TestSupport.await(() -> !sku.isShowing()));
        assertEquals("1032", cartRow().getString("skuId"));

        cart.findViewById(R.id.btn_edit).performClick();
        // In edit mode the bottom button becomes the delete button, which removes the checked
        // rows.
        assertEquals("删除", ((TextView) cart.findViewById(R.id.btn_up)).getText().toString());
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        cart.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(() -> list.getChildCount() == 0));
        assertEquals(0, call("/user/shopping/queryShoppingCartList?marketId=901", null).getJSONArray("data").length());
    }

    private JSONObject cartRow() throws Exception {
        // First cart row of market 901; getJSONObject(0) throws if the cart is empty.
        return call("/user/shopping/queryShoppingCartList?marketId=901", null).getJSONArray("data").getJSONObject(0);
    }

    // Culture shop -> goods -> SKU and quantity -> confirm with the default address -> cashier
    @Test
    public void cultureShopOrder() throws Exception {
        login(SHOPPER);
        WHShopDetailActivity shop = Robolectric.buildActivity(WHShopDetailActivity.class, new Intent(app, WHShopDetailActivity.class)).setup().get();
        RecyclerView list = shop.findViewById(R.id.goods_list);
        // The shop lists three goods once its request returns.
        assertTrue(TestSupport.await(() -> list.getChildCount() == 3));
        row(list, "经典跑车合金模型 1:24").performClick();
        Activity goods = start(shadowOf(shop).getNextStartedActivity());
        assertTrue(TestSupport.await(() -> TestSupport.texts(goods.getWindow().getDecorView()).contains("经典跑车合金模型 1:24")));
        goods.findViewById(R.id.btn_buy2).performClick();
        assertTrue(TestSupport.await(() -> dialogText().contains("银色")));
        Dialog sku = ShadowDialog.getLatestDialog();
        ((ViewGroup) sku.findViewById(R.id.fl_desc1)).getChildAt(1).performClick();
        sku.findViewById(R.id.btn_add).performClick();
        sku.findViewById(R.id.btn_buy2).performClick();
        Activity confirm = start(shadowOf(goods).getNextStartedActivity());
        assertTrue(TestSupport.await(() -> TestSupport.texts(confirm.getWindow().getDecorView()).contains("赵敏")));
        // 398.00 is two units, so 199.00 each for this SKU.
        assertEquals("¥398.00", ((TextView) confirm.findViewById(R.id.tv_price4)).getText().toString());
        confirm.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = detail(new JSONObject().put("orderId", pay.getStringExtra("orderId")));
        assertEquals("3022", order.getString("skuId"));
        // The server order holds the chosen SKU and quantity and is still unpaid.
        assertEquals("2", order.getString("num"));
        assertEquals("398.00", pay.getStringExtra("payMoney"));
        assertEquals("0", order.getString("state"));
    }

    // "请选择规格", not logged in, "请选择收货地址"
    @Test
    public void cultureShopChecks() throws Exception {
        // No login here, so the stored token is empty for this test's first part.
        Intent intent = new Intent(app, WhGoodsDetailActivity.class).putExtra("goodsId", "301");
        Activity goods = Robolectric.buildActivity(WhGoodsDetailActivity.class, intent).setup().get();
        goods.findViewById(R.id.btn_buy2).performClick();
        assertTrue(TestSupport.await(() -> dialogText().contains("350ml")));
        Dialog sku = ShadowDialog.getLatestDialog();
        View tag = ((ViewGroup) sku.findViewById(R.id.fl_desc1)).getChildAt(0);
        // The first tag is selected when the dialog opens, so this click clears it and buying is
        // refused with a choose-a-spec toast.
        tag.performClick();
        sku.findViewById(R.id.btn_buy2).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        // A second click selects the tag again; buying while logged out then opens LoginActivity.
        tag.performClick();
        sku.findViewById(R.id.btn_buy2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

        login("13900150017");
        goods.findViewById(R.id.btn_buy2).performClick();
        // The dialog keeps the selection from before, so confirming it goes straight to the
        // confirm screen.
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_buy2).performClick();
        Activity confirm = start(shadowOf(goods).getNextStartedActivity());
        confirm.findViewById(R.id.btn_up).performClick();
        // This user has no address, so placing the order shows the choose-address toast and starts
        // nothing.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);
    }

    // the older fine-goods mall: a goods row opens its detail, where adding puts it in the server's cart (902)
    @Test
    public void oldMallAddToCart() throws Exception {
        login("13900150019");
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, new Intent(app, ShopHomeActivity.class)).setup().get();
        assertTrue(TestSupport.await(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("车载香薰 古龙香型")));
        row(home.getWindow().getDecorView(), "车载香薰 古龙香型").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity goods = start(started);
        assertTrue(TestSupport.await(() -> TestSupport.texts(goods.getWindow().getDecorView()).contains("车载香薰 古龙香型")));
        goods.findViewById(R.id.btn_add_cart).performClick();
        assertTrue(TestSupport.await(() -> dialogText().contains("海洋")));
        Dialog sku = ShadowDialog.getLatestDialog();
        // Adding uses the default SKU (2011) and quantity 1; the quantity row appears once the add
        // succeeds.
        sku.findViewById(R.id.btn_add_Cart).performClick();
        assertTrue(TestSupport.await(() -> sku.findViewById(R.id.ll_num).getVisibility() == View.VISIBLE));
        JSONObject row = call("/user/shopping/queryShoppingCartList?marketId=902", null).getJSONArray("data").getJSONObject(0);
        assertEquals("2011", row.getString("skuId"));
        assertEquals(1, row.getInt("num"));

        goods.findViewById(R.id.btn_shopping_cart).performClick();
        // Robolectric does not return a finished activity's result by itself, so the goods
        // screen's result code and data are handed to the home screen here, which then shows its
        // cart fragment.
        shadowOf(home).receiveResult(started, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertTrue(TestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("cart") != null
                && TestSupport.texts(home.getSupportFragmentManager().findFragmentByTag("cart").getView()).contains("古龙")));
    }

    // the points mall and the bargain list show what their code has
    @Test
    public void pointsMallAndBargain() throws Exception {
        // Points mall and bargain screens are opened without a login.
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, new Intent(app, ShopHomeActivity.class)).setup().get();
        home.findViewById(R.id.btn_jf).performClick();
        Activity store = start(shadowOf(home).getNextStartedActivity());
        store.findViewById(R.id.btn_jfdh).performClick();
        Activity jfGoods = start(shadowOf(store).getNextStartedActivity());
        String jeep = "适用于JEEP牧马人机盖锁 牧马人改装机盖引擎盖锁防盗";
        assertTrue(TestSupport.await(() -> TestSupport.texts(jfGoods.getWindow().getDecorView()).contains(jeep)));
        row(jfGoods.getWindow().getDecorView(), jeep).performClick();
        Activity detail = start(shadowOf(jfGoods).getNextStartedActivity());
        detail.findViewById(R.id.btn_dh).performClick();
        Activity confirm = start(shadowOf(detail).getNextStartedActivity());
        assertTrue(confirm instanceof ConfirmJfOrderActivity);
        assertTrue(TestSupport.await(() -> TestSupport.texts(confirm.getWindow().getDecorView()).contains("车饰抱枕N95")));
        store.findViewById(R.id.btn_jd_detail).performClick();
        Activity points = start(shadowOf(store).getNextStartedActivity());
        assertTrue(TestSupport.await(() -> TestSupport.texts(points.getWindow().getDecorView()).contains("邀请好友张三获得积分")));
        Activity kj = Robolectric.buildActivity(KjShopActivity.class, new Intent(app, KjShopActivity.class)).setup().get();
        assertTrue(TestSupport.await(() -> TestSupport.texts(kj.getWindow().getDecorView()).contains("8人团")));
    }

    // ---- helpers ----

    private PayActivity cashier(JSONObject order) throws Exception {
        JSONObject data = order.getJSONObject("data");
        // Builds the cashier Intent from createOrder's data, with the same orderId and payMoney
        // extras the confirm screens pass.
        Intent intent = new Intent(app, PayActivity.class).putExtra("orderId", data.getString("orderId")).putExtra("payMoney", data.getString("payMoney"));
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class the Intent names; asSubclass throws if it is not an Activity, and an
        // Intent without a component throws before that.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private JSONObject detail(JSONObject order) throws Exception {
        // Accepts either a createOrder response, whose id is under "data", or a bare {"orderId":
        // …}.
        String id = order.has("data") ? order.getJSONObject("data").getString("orderId") : order.getString("orderId");
        return call("/user/order/queryOrderDetails?orderId=" + id, null).getJSONObject("data");
    }

    private JSONObject user() throws Exception {
        return call("/user/userDetails/queryUser", null).getJSONObject("data");
    }

    /** Logs in over the server (password for the shopper, else an SMS code) and stores what LoginActivity stores. */
    private void login(String phone) throws Exception {
        // Cleared first so the login requests go out with no token from an earlier login.
        token = "";
        if (phone.equals(SHOPPER)) {
            // The shopper logs in by password; any other phone requests a code and logs in with
            // the code the backend issued.
            token = call("/user/login/passwordLogin?password=150015&phone=" + phone, null).getString("data");
        } else {
            call("/user/login/getCaptcha/" + phone, null);
            token = call("/user/login/captchaLogin?phone=" + phone + "&captcha=" + BackendServer.lastCode(phone), null).getString("data");
        }
        // The token is saved before user() runs, and call() sends it, so the user query is made as
        // this user.
        SharedUtils.saveData(app, "token", token);
        JSONObject u = user();
        // Mirrors the keys LoginActivity stores, so screens built afterwards see a logged-in user.
        SharedUtils.saveData(app, "userId", u.getString("userId"));
        SharedUtils.saveData(app, "phone", u.getString("phone"));
        SharedUtils.saveData(app, "nickname", u.getString("nickName"));
        SharedUtils.saveData(app, "id", u.getString("userMemberId"));
    }

    private JSONObject call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        c.setRequestProperty("authorization", "Bearer " + token);
        // Writing a body with setDoOutput turns the request into a POST; without a body it stays a
        // GET with any parameters in the path.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so only successful responses are parsed.
        try (InputStream in = c.getInputStream()) {
            JSONObject r = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The server's msg becomes the failure message when the body's code is not "200".
            assertEquals(r.optString("msg"), "200", r.getString("code"));
            return r;
        }
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one is dismissed, so contains() checks keep
        // waiting instead of throwing.
        return d == null || !d.isShowing() ? "" : TestSupport.texts(d.getWindow().getDecorView());
    }

    /** The list row (a child of a RecyclerView) showing the text. */
    private static View row(View root, String text) {
        // find returns null when no view shows this exact text, so the text must already be on
        // screen.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void click(View root, String text) {
        find(root, text).performClick();
    }

    private static View find(View v, String text) {
        // Matches a view whose whole text equals the string, not a substring; contentEquals also
        // compares text with spans.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            // Depth first in child order, so the first matching view in tree order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
