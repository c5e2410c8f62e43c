/*
 * Integration tests for the group-buy, seckill and double-order purchase paths, the
 * delivery-method picker, and the refusals along the way. All of them run against the in-process
 * backend. Each test logs in through the server's captcha path and then walks screens by taking
 * the next started intent and building its activity, because Robolectric does not start activities
 * itself. Results from picker screens are handed back by hand with receiveResult. Server state is
 * checked with direct form calls to the same endpoints the app uses. Most waits are on
 * asynchronous loads that fill views or start the next screen.
 */
package com.fennonia.lubeier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennonia.lubeier.activity.CheckTypeActivity;
import com.fennonia.lubeier.activity.MsGoodsDetailActivity;
import com.fennonia.lubeier.activity.MsShopActivity;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.PdDetailActivity;
import com.fennonia.lubeier.activity.group.PtDetailActivity;
import com.fennonia.lubeier.activity.group.PtGoodsDetailActivity;
import com.fennonia.lubeier.activity.group.PtOrdersActivity;
import com.fennonia.lubeier.activity.group.PtShopActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.store.CheckStoreActivity;
import com.fennonia.lubeier.activity.store.StoreDetailActivity;
import com.fennonia.lubeier.activity.user.order.ConfirmOrderActivity;
import com.fennonia.lubeier.activity.user.address.CheckCityActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Group buying, seckill, double orders and the delivery-method picker, each run from its entry. */
@RunWith(RobolectricTestRunner.class)
public class GroupOrderJobsTest {
    /**
     * Name of the first store offered for service 1. pickStore always takes the first store, so
     * both the goods sheet and the order screen must show this name.
     */
    static final String STORE = "驰骋汽车服务中心(解放碑店)";

    @Before
    public void setUp() {
        // Each test needs the backend running before any screen makes a request.
        TestSupport.server();
    }

    @Test
    public void groupOrderOpensTheCashierIsListedAndShowsItsSlots() {
        // A separate phone per test keeps each user's orders and addresses apart on the shared
        // server.
        login("13900001401");
        PtShopActivity shop = Robolectric.buildActivity(PtShopActivity.class).setup().get();
        clickItem(shop.findViewById(R.id.recycle_view), 0);
        PtGoodsDetailActivity detail = next(shop, PtGoodsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_detail).length() > 0);
        detail.findViewById(R.id.btn_buy2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // pickStore answers the picker's intent, so this checks that the sheet opened the store
        // list for service 1.
        assertEquals("1", pickStore(detail, sheet).getStringExtra("serviceId"));
        assertEquals(STORE, ((TextView) sheet.findViewById(R.id.tv_store_name)).getText().toString());
        sheet.findViewById(R.id.btn_buy2).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        assertEquals(STORE, text(confirm, R.id.tv_shop_name));
        assertEquals("¥379.00", text(confirm, R.id.tv_price4));
        confirm.findViewById(R.id.btn_up).performClick();
        // Submitting the order is asynchronous. The pay screen is started only after the server
        // answers, so the test waits for a started intent before reading it.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("379.00", pay.getStringExtra("payMoney"));
        // isBatch is "2" for a group order. The other tests expect "4" for seckill and "3" for a
        // double order.
        assertEquals("2", pay.getStringExtra("isBatch"));

        PtOrdersActivity orders = Robolectric.buildActivity(PtOrdersActivity.class).setup().get();
        // The list loads from the server, so the test waits until the new order's id appears
        // before asserting its 待支付 state.
        waitFor(() -> TestSupport.texts(orders.getWindow().getDecorView()).contains(pay.getStringExtra("orderId")));
        String shown = TestSupport.texts(orders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待支付"));
        View row = firstRow(orders.findViewById(R.id.recycle_view));
        row.performClick();
        OrderDetailActivity order = next(orders, OrderDetailActivity.class);
        waitFor(() -> order.findViewById(R.id.ll_pt).getVisibility() == View.VISIBLE);
        // The countdown must end in 后结束 and must not read 00:00:00, which means the group is still
        // open.
        assertTrue(text(order, R.id.pt_time), text(order, R.id.pt_time).endsWith("后结束") && !text(order, R.id.pt_time).contains("00:00:00"));
        order.findViewById(R.id.ll_pt).performClick();
        PtDetailActivity group = next(order, PtDetailActivity.class);
        waitFor(() -> text(group, R.id.tv_num_time).length() > 0);
        assertTrue(text(group, R.id.tv_num_time), text(group, R.id.tv_num_time).startsWith("仅剩2个名额。"));
        RecyclerView slots = group.findViewById(R.id.group_list);
        // Three slots with 仅剩2个名额 means the buyer fills one slot as 团长 (the first row) and two
        // remain open.
        assertEquals(3, slots.getAdapter().getItemCount());
        assertEquals("团长", TestSupport.texts(slots.getChildAt(0)).trim());
    }

    @Test
    public void seckillOrderIsMadeAtTheSeckillPrice() {
        String token = login("13900001417");
        MsShopActivity shop = Robolectric.buildActivity(MsShopActivity.class).setup().get();
        // Position 2 is the item with a valid seckill price. Positions 3 and 4 are the sold-out
        // item and the ended session used in the refusal test.
        clickItem(shop.findViewById(R.id.recycle_view), 2);
        MsGoodsDetailActivity detail = next(shop, MsGoodsDetailActivity.class);
        assertEquals("19.90", text(detail, R.id.tv_price1));
        assertEquals("市场价 ¥45.00", text(detail, R.id.tv_price2));
        // The detail text arrives from the server. Opening the sheet before it has loaded would
        // race the page's data.
        waitFor(() -> text(detail, R.id.tv_detail).length() > 0);
        detail.findViewById(R.id.btn_buy2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pickStore(detail, sheet);
        sheet.findViewById(R.id.btn_buy2).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        // two units and the service once: 2 x 19.90 + 20.00
        confirm.findViewById(R.id.btn_add).performClick();
        assertEquals("¥59.80", text(confirm, R.id.tv_price4));
        confirm.findViewById(R.id.btn_up).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("59.80", pay.getStringExtra("payMoney"));
        // isBatch is "4" for a seckill order.
        assertEquals("4", pay.getStringExtra("isBatch"));
        // The server's record must also carry type 3 and the seckill unit price, so the discount
        // is stored and not only shown.
        JsonObject order = call("/user/order/queryOrderDetails", token, "orderId", pay.getStringExtra("orderId")).getAsJsonObject();
        assertEquals("3", order.get("type").getAsString());
        assertEquals("19.90", order.get("skuMoney").getAsString());
    }

    @Test
    public void ownDoubleOrderInvitesAndAnotherUserJoinsIt() {
        String owner = login("13900001481");
        // The owner's order is made directly over the API without a service, which skips the
        // purchase screens already covered elsewhere.
        JsonObject taken = call("/activities/doubleOrder/createDoubleOrder", owner, "goodsId", "101", "skuId", "1011", "sum", "1",
                "shippingAddressType", "0", "isService", "0").getAsJsonObject();
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", taken.get("orderId").getAsString())).setup().get();
        waitFor(() -> order.findViewById(R.id.ll_pt).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.ll_pt).performClick();
        // Peeked before next() takes the intent, so its "id" extra (the shared order's id) can
        // still be read afterwards.
        Intent open = shadowOf(order).peekNextStartedActivity();
        PdDetailActivity own = next(order, PdDetailActivity.class);
        // The button text tells the owner's view (invite) apart from another user's view (join).
        waitFor(() -> text(own, R.id.btn_join).equals("邀请好友拼单"));
        own.findViewById(R.id.btn_join).performClick();
        waitFor(() -> shadowOf(own).peekNextStartedActivity() != null);
        // The started intent is a chooser that wraps the share intent under EXTRA_INTENT. The
        // shared text must end in the link for this double order's id.
        Intent send = shadowOf(own).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String id = open.getStringExtra("id");
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/double?id=" + id));

        // the friend opens the shared order and joins it without a service
        String friend = login("13900001482");
        // Without an address the order screen refuses to submit with 请选择收货地址, as the refusal test
        // shows.
        addAddress(friend, "13900001482");
        PdDetailActivity join = Robolectric.buildActivity(PdDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("goodsId", "101")).setup().get();
        waitFor(() -> text(join, R.id.btn_join).equals("参与TA的拼单"));
        join.findViewById(R.id.btn_join).performClick();
        // The sheet opens after a server answer, so the test waits for it to be showing before
        // using it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.fl_desc2)).getChildAt(1).performClick();
        sheet.findViewById(R.id.btn_buy2).performClick();
        ConfirmOrderActivity confirm = next(join, ConfirmOrderActivity.class);
        // tv_name fills once the default address has loaded. Submitting earlier would meet the
        // no-address refusal.
        waitFor(() -> text(confirm, R.id.tv_name).length() > 0);
        confirm.findViewById(R.id.btn_up).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals("3", pay.getStringExtra("isBatch"));
        assertEquals("359.00", pay.getStringExtra("payMoney"));
        JsonObject shared = call("/activities/doubleOrder/queryShareDataById", friend, "id", id).getAsJsonObject();
        // The share now lists two people: the owner and the friend who joined.
        assertEquals(2, shared.getAsJsonArray("doubleOrderSharePersonVOList").size());
    }

    @Test
    public void eachDeliveryTabReturnsItsChoiceToTheOrderScreen() {
        String token = login("13900001422");
        // A default address lets the logistics tab show an address row to pick.
        addAddress(token, "13900001422");
        // the order screen as the group-buy sheet opens it, with a service and its store
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("goodsName", "美孚1号")
                .putExtra("goodsId", "101").putExtra("goodsSkuId", "1011").putExtra("buyNum", "1").putExtra("goodsPrice", "319.00")
                .putExtra("skuMoney", "319.00").putExtra("servicePrice", "60.00").putExtra("serviceId", "1").putExtra("shopId", "1")
                .putExtra("shopName", STORE).putExtra("orderType", "1").putExtra("groupId", "1");
        // This screen is built straight from the intent, so no goods sheet or store picker is
        // needed to reach it.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, in).setup().get();

        // 自提
        CheckTypeActivity types = pickType(confirm, R.id.btn_send_type2);
        // All three delivery buttons open the same picker with three pages: self-pickup, logistics
        // and delivery to a store.
        assertEquals(3, ((ViewPager) types.findViewById(R.id.vp)).getAdapter().getCount());
        clickItem(page(types, 0), 0);
        // The picker has only set a result; the order screen reacts only once that result is
        // handed back.
        returnTo(confirm, types);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_zt).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_md).getVisibility());

        // 物流配送, whose "新增地址" opens the address flow
        types = pickType(confirm, R.id.btn_send_type0);
        ((ViewPager) types.findViewById(R.id.vp)).setCurrentItem(1);
        ((ActionBar) types.findViewById(R.id.actionbar)).getRightView().performClick();
        // This takes the address-flow intent without following it, so the picked screen's next
        // started intent is left clear.
        Intent add = shadowOf(types).getNextStartedActivity();
        assertEquals(CheckCityActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("new", add.getStringExtra("type"));
        // The row's btn_item, and not the row itself, makes the choice.
        firstRow(page(types, 1)).findViewById(R.id.btn_item).performClick();
        returnTo(confirm, types);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_address).getVisibility());
        // The name matches the address added for this user, which shows the picked address reached
        // the order screen.
        assertEquals("张晓", text(confirm, R.id.tv_name));

        // 配送到店: another store
        types = pickType(confirm, R.id.btn_send_type1);
        ((ViewPager) types.findViewById(R.id.vp)).setCurrentItem(2);
        RecyclerView stores = page(types, 2);
        // Position 1 is the second store, so the choice differs from the preset shop and the
        // change is visible.
        waitFor(() -> stores.findViewHolderForAdapterPosition(1) != null);
        View row = stores.findViewHolderForAdapterPosition(1).itemView;
        String other = ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString();
        row.findViewById(R.id.btn_check).performClick();
        returnTo(confirm, types);
        assertEquals(other, text(confirm, R.id.tv_shop_name));
        confirm.findViewById(R.id.btn_up).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Reads the order back from the server with the orderId of the started pay intent.
        JsonObject order = call("/user/order/queryOrderDetails", token, "orderId",
                shadowOf(confirm).getNextStartedActivity().getStringExtra("orderId")).getAsJsonObject();
        // 2 is the server's shipping type for delivery to a store, and the stored address details
        // carry the chosen store's name.
        assertEquals("2", order.get("shippingAddressType").getAsString());
        assertTrue(order.get("shippingAddressDetails").getAsString().contains(other));
    }

    @Test
    public void ordersStopWithTheCodesMessages() {
        login("13900001499");
        // seckill: a sold-out item and one of an ended session
        MsShopActivity ms = Robolectric.buildActivity(MsShopActivity.class).setup().get();
        clickItem(ms.findViewById(R.id.recycle_view), 3);
        // The sold-out item answers with a toast and starts nothing, and the ended session does
        // the same.
        assertEquals("该商品已被抢光啦...", toast());
        clickItem(ms.findViewById(R.id.recycle_view), 4);
        assertEquals("本场活动已结束，请期待下场活动开始", toast());
        assertNull(shadowOf(ms).getNextStartedActivity());

        // group buying: a service wants its store, no service wants a choice, no address stops the order
        PtShopActivity shop = Robolectric.buildActivity(PtShopActivity.class).setup().get();
        clickItem(shop.findViewById(R.id.recycle_view), 0);
        PtGoodsDetailActivity detail = next(shop, PtGoodsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_detail).length() > 0);
        detail.findViewById(R.id.btn_buy2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Pressing buy with no store chosen is refused first with 请选择服务门店.
        sheet.findViewById(R.id.btn_buy2).performClick();
        assertEquals("请选择服务门店", toast());
        ViewGroup services = sheet.findViewById(R.id.fl_desc2);
        services.getChildAt(0).performClick();
        sheet.findViewById(R.id.btn_buy2).performClick();
        // After the first service choice the sheet asks for a service with 请选择服务. The second
        // choice lets it go on without a store.
        assertEquals("请选择服务", toast());
        services.getChildAt(1).performClick();
        sheet.findViewById(R.id.btn_buy2).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        // This user has no address, so submitting stops with 请选择收货地址.
        confirm.findViewById(R.id.btn_up).performClick();
        assertEquals("请选择收货地址", toast());
        // An empty token counts as logged out. The same sheet's buy button then starts
        // LoginActivity in place of the order screen.
        SharedUtils.saveData(detail, "token", "");
        sheet.findViewById(R.id.btn_buy2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // double order: no sku chosen; goods that are gone
        String owner = login("13900001498");
        String id = call("/activities/doubleOrder/createDoubleOrder", owner, "goodsId", "102", "skuId", "1021", "sum", "1",
                "shippingAddressType", "0", "isService", "0").getAsJsonObject().get("orderId").getAsString();
        // The share id is the id of doubleOrderStateVO in the order details, not the orderId that
        // createDoubleOrder answers.
        id = call("/user/order/queryOrderDetails", owner, "orderId", id).getAsJsonObject().get("doubleOrderStateVO").getAsJsonObject().get("id").getAsString();
        // Logging back in as another user makes the page show the join button and not the invite
        // button.
        login("13900001499");
        PdDetailActivity pd = Robolectric.buildActivity(PdDetailActivity.class, new Intent().putExtra("id", id).putExtra("goodsId", "102")).setup().get();
        waitFor(() -> text(pd, R.id.btn_join).equals("参与TA的拼单"));
        pd.findViewById(R.id.btn_join).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog pdSheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) pdSheet.findViewById(R.id.fl_desc1)).getChildAt(0).performClick();
        pdSheet.findViewById(R.id.btn_buy2).performClick();
        // After the click on the first option of fl_desc1, the sheet answers 请选择规格, meaning no
        // specification counts as chosen.
        assertEquals("请选择规格", toast());
        PdDetailActivity gone = Robolectric.buildActivity(PdDetailActivity.class, new Intent().putExtra("id", id).putExtra("goodsId", "999")).setup().get();
        waitFor(() -> text(gone, R.id.btn_join).equals("参与TA的拼单"));
        gone.findViewById(R.id.btn_join).performClick();
        // goodsId 999 names no goods, so the join is refused with 商品不存在. The toast comes from an
        // asynchronous answer, hence the wait.
        waitFor(() -> "商品不存在".equals(toast()));
    }

    // ---- helpers ----

    /** Logs in over the server's captcha path and stores what LoginActivity stores. */
    static String login(String phone) {
        // The server records the code it sends, and lastCode reads it back, so no message is
        // needed to log in.
        call("/user/login/getCaptcha", null, "phone", phone);
        String token = call("/user/login/captchaLogin", null, "phone", phone, "captcha", BackendServer.lastCode(phone)).getAsString();
        // keepLogin stores the token the way the app does and answers it for later server calls.
        return TestSupport.keepLogin(token);
    }

    /**
     * The address is the default one, so order screens load it without a picker.
     */
    static void addAddress(String token, String phone) {
        call("/user/order/addOrderAddress", token, "consigneeName", "张晓", "consigneePhone", phone,
                "address", "民族路88号", "areaId", "500103", "isDefault", "true");
    }

    /** A form POST to the server; answers the envelope's data, or fails on an error code. */
    static JsonElement call(String path, String token, String... kv) {
        JsonObject answer = TestSupport.call(path, token, TestSupport.form(kv));
        // The full answer is the failure message, so a wrong code shows the server's own error
        // text.
        assertEquals(answer.toString(), "200", answer.get("code").getAsString());
        return answer.get("data");
    }

    static void waitFor(BooleanSupplier done) {
        // Fails the test when await gives up. Some tests call TestSupport.await directly where a
        // timeout should not fail them.
        assertTrue(TestSupport.await(done));
    }

    /** Picks the first store of the service from a goods sheet, on the store's detail page; answers the picker's intent. */
    static Intent pickStore(Activity detail, Dialog sheet) {
        // The picker intent is peeked before next() takes it, because receiveResult needs the same
        // intent to match the request.
        sheet.findViewById(R.id.btn_check_md).performClick();
        Intent pick = shadowOf(detail).peekNextStartedActivity();
        CheckStoreActivity stores = next(detail, CheckStoreActivity.class);
        clickItem(stores.findViewById(R.id.store_list), 0);
        Intent open = shadowOf(stores).peekNextStartedActivity();
        StoreDetailActivity store = next(stores, StoreDetailActivity.class);
        store.findViewById(R.id.btn_ok).performClick();
        // Results go back innermost first: the store page's result to the list, then the list's
        // result to the goods screen. The list's own result is read only after it has been handed
        // the store's.
        shadowOf(stores).receiveResult(open, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(detail).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        return pick;
    }

    /** Opens the delivery-method picker from the order screen. */
    static CheckTypeActivity pickType(ConfirmOrderActivity confirm, int button) {
        confirm.findViewById(button).performClick();
        return next(confirm, CheckTypeActivity.class);
    }

    /** Hands the picked screen's result back to the screen that started it, as the platform would. */
    static void returnTo(Activity caller, Activity picked) {
        // The picked screen's own intent is the one its caller started, so it matches the pending
        // request.
        shadowOf(caller).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    static RecyclerView page(CheckTypeActivity types, int index) {
        ViewPager vp = types.findViewById(R.id.vp);
        // Page fragments get their views only once the pager has attached them, so the test waits
        // until the page at this index has one.
        waitFor(() -> ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView() != null);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView().findViewById(R.id.recycle_view);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes and removes the next started intent. If nothing was started, the intent is null
        // and the component lookup throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void clickItem(RecyclerView list, int position) {
        // A holder exists only for positions that have been laid out, so the list is scrolled
        // first and then the test waits for binding.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static View firstRow(RecyclerView list) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Answers the text of the most recent toast in this test, or null when none has been
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
