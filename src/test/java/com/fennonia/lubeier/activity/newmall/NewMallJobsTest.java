/*
 * Exercises the goods mall against the test server: browsing and searching goods, buying now with
 * and without points, sharing a goods item, and the group challenge from its start to an order.
 * Tests mix screen steps with direct API calls through call and data, which set up or check server
 * state such as addresses, orders and joining friends. login stores the session the screens use,
 * while token only gives extra users a token. start builds the screen from the last intent an
 * activity started, so it must follow the click that started it. The tall screen qualifier lets
 * lists lay out their rows as children.
 */
package com.fennonia.lubeier.activity.newmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The goods mall, goods detail and buy now, share goods, the group challenge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewMallJobsTest {

    @Before
    public void setUp() {
        // Every test starts the test server before any screen or call reaches it.
        TestSupport.server();
    }

    /** The mall's banners and sections -> a category's list; search "车载" -> sorted by price, low to high. */
    @Test
    public void browseSearchAndSortByPrice() {
        NewMallActivity mall = Robolectric.buildActivity(NewMallActivity.class).setup().get();
        RecyclerView sections = mall.findViewById(R.id.main_list);
        Banner banner = mall.findViewById(R.id.banner);
        // rows gives -1 until an adapter is set, so the wait cannot end on a list that is not yet
        // bound. Two sections and two banner items mean the home answer has arrived.
        assertTrue(TestSupport.await(() -> rows(sections) == 2 && banner.getRealCount() == 2));
        String shown = TestSupport.texts(sections);
        // The collected text is the assertion message, so a failure prints what the sections
        // showed.
        assertTrue(shown, shown.contains("车载好物") && shown.contains("智能车载充气泵") && shown.contains("3人拼团热销"));
        // The row at adapter position 1 is clicked, and it starts the category list.
        click(sections, 1);
        NewGoodsListActivity cate = start(mall, NewGoodsListActivity.class);
        RecyclerView cateList = cate.findViewById(R.id.goods_list);
        assertTrue(TestSupport.await(() -> rows(cateList) == 2));
        assertEquals(List.of("汽车应急启动电源", "无线手持车载吸尘器"), texts(cateList, R.id.tv_title));

        mall.findViewById(R.id.btn_search).performClick();
        NewSearchActivity search = start(mall, NewSearchActivity.class);
        EditText word = search.findViewById(R.id.et_content);
        // With the field still empty, the search action is ignored and nothing is started.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty word is ignored", shadowOf(search).getNextStartedActivity());
        word.setText("车载");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NewGoodsListActivity list = start(search, NewGoodsListActivity.class);
        RecyclerView goods = list.findViewById(R.id.goods_list);
        assertTrue(TestSupport.await(() -> rows(goods) == 3));
        // The search list first arrives in the server's order, not sorted by price.
        assertEquals(List.of("¥159.00", "¥249.00", "¥139.00"), texts(goods, R.id.tv_price));
        list.findViewById(R.id.btn_tab1).performClick();
        // btn_tab1 opens the sort choices and btn_3 picks ascending price. The tab's label then
        // reads that order.
        list.findViewById(R.id.btn_3).performClick();
        // The sort is done once the rows read 139, 159, 249.
        assertTrue(TestSupport.await(() -> texts(goods, R.id.tv_price).equals(List.of("¥139.00", "¥159.00", "¥249.00"))));
        assertEquals("价格升序", text(list, R.id.btn_tab1));
    }

    /** SKU "无线版" x2 with points -> the server's order is priced (199+10)*2-20 and the cashier opens. */
    @Test
    public void buyNowWithPoints() throws IOException {
        // A password login; the confirmation page below shows 100 points for this account.
        String token = login("13800138013", "123456");
        NewGoodsDetailActivity detail = detail("401");
        assertEquals("+10积分", text(detail, R.id.tag_jf));
        detail.findViewById(R.id.btn_buy).performClick();
        // The SKU sheet is the latest dialog. Child 1 of its tag group is the second SKU, 无线版.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ViewGroup) sheet.findViewById(R.id.fl_desc1)).getChildAt(1).performClick();
        assertEquals("规格参数：无线版", text(sheet, R.id.tv_tag));
        // btn_add raises the quantity from 1 to 2.
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.findViewById(R.id.btn_buy2).performClick();

        NewConfirmOrderActivity confirm = start(detail, NewConfirmOrderActivity.class);
        assertTrue(TestSupport.await(() -> text(confirm, R.id.tv_name).equals("赵磊") && text(confirm, R.id.tv_integrate).startsWith("目前您有100积分")));
        // Two of the chosen SKU at 199+10 = 209 each give ¥418.00 before points.
        assertEquals("¥418.00", text(confirm, R.id.tv_price1));
        confirm.findViewById(R.id.cb_integrate).performClick();
        // Ticking points takes 20 off the 418.00, giving 398.00.
        assertEquals("398.00", text(confirm, R.id.tv_price_all));
        confirm.findViewById(R.id.btn_up).performClick();
        // The cashier only starts after the server has answered the order request, so its start is
        // awaited rather than read at once.
        assertTrue(TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("398.00", pay.getStringExtra("payMoney"));
        assertEquals("0", pay.getStringExtra("orderType"));
        // The order is read back from the server to check that it holds what the screen showed:
        // SKU 4012, quantity 2, 398.00 paid and 20 points.
        JsonObject order = data(call("/user/order/queryOrderDetails", "orderId=" + pay.getStringExtra("orderId"), token)).getAsJsonObject();
        assertEquals("4012 2 398.00 20", order.get("skuId").getAsString() + " " + order.get("num").getAsString() + " "
                + order.get("actualMoney").getAsString() + " " + order.get("points").getAsString());
        // The confirmation has closed itself after starting the cashier.
        assertTrue(confirm.isFinishing());
    }

    /** Buy-now checks: quantity stays at 1 or more; a SKU stays chosen; no address; an unpaid order of the SKU (10505) opens that order. */
    @Test
    public void buyNowChecks() throws IOException {
        // A captcha login with a phone of its own, so the account starts with 0 points and no
        // address.
        String token = login("13913000001", null);
        NewGoodsDetailActivity detail = detail("404");
        detail.findViewById(R.id.btn_buy).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Subtracting at quantity 1 leaves 1; the quantity never drops below 1.
        sheet.findViewById(R.id.btn_sub).performClick();
        assertEquals("1", text(sheet, R.id.et_num));
        ViewGroup tags = sheet.findViewById(R.id.fl_desc1);
        // Clicking the chosen SKU again keeps it checked rather than clearing it.
        tags.getChildAt(0).performClick();
        assertTrue("a SKU stays chosen", ((Checkable) tags.getChildAt(0)).isChecked());
        sheet.findViewById(R.id.btn_buy2).performClick();
        NewConfirmOrderActivity confirm = start(detail, NewConfirmOrderActivity.class);
        // The chosen SKU of goods 404, 4041, reaches the confirmation as an extra.
        assertEquals("4041", confirm.getIntent().getStringExtra("goodsSkuId"));
        assertTrue(TestSupport.await(() -> text(confirm, R.id.tv_integrate).startsWith("目前您有0积分")));
        confirm.findViewById(R.id.btn_up).performClick();
        // With no address, submitting only toasts.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // An address is added and an unpaid order for the same SKU is created by API. The next
        // submit therefore meets the server's unpaid-order answer.
        call("/user/order/addOrderAddress", "consigneeName=钱多&consigneePhone=13913000001&address=红旗河沟1号&areaId=500105", token);
        String id = data(call("/user/order/getDefaultAddress", "", token)).getAsJsonObject().get("id").getAsString();
        String unpaid = data(call("/user/order/createOrder", "goodsId=404&skuId=4041&sum=1&shippingAddressId=" + id, token))
                .getAsJsonObject().get("orderId").getAsString();
        detail.findViewById(R.id.btn_buy).performClick();
        sheet.findViewById(R.id.btn_buy2).performClick();
        NewConfirmOrderActivity again = start(detail, NewConfirmOrderActivity.class);
        // The new address is the one the confirmation now shows.
        assertTrue(TestSupport.await(() -> text(again, R.id.tv_name).equals("钱多")));
        again.findViewById(R.id.btn_up).performClick();
        // Instead of the cashier, the screen finishes and opens the existing unpaid order by its
        // id.
        assertTrue(TestSupport.await(again::isFinishing));
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(unpaid, open.getStringExtra("orderId"));
    }

    /** The mini program card and the poster both reach Android's share sheet. */
    @Test
    public void shareGoods() {
        login("13800138013", "123456");
        NewGoodsDetailActivity detail = detail("402");
        // For goods 402 the group button reads as a share button, and its dialog offers the
        // poster.
        assertEquals("一键分享", text(detail, R.id.btn_pt));
        detail.findViewById(R.id.btn_share).performClick();
        // The card is checked only as far as Android's chooser: the wrapped intent's text starts
        // with the goods name.
        clickText(ShadowDialog.getLatestDialog(), "分享到微信好友");
        Intent card = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, card.getAction());
        assertTrue(((Intent) card.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("车载负离子空气净化器"));

        detail.findViewById(R.id.btn_pt).performClick();
        clickText(ShadowDialog.getLatestDialog(), "分享海报");
        // pdDialog is set only once the poster has been built, so the test waits for it before
        // reading its fields.
        assertTrue(TestSupport.await(() -> detail.pdDialog != null));
        View poster = detail.pdDialog.getWindow().getDecorView();
        // The poster joins the user's nickname and phone with the goods name and price, each read
        // from its own field.
        assertEquals("积分车友 13800138013 车载负离子空气净化器 ¥249.00", text(poster, R.id.tv_name) + " " + text(poster, R.id.tv_phone)
                + " " + text(poster, R.id.tv_goods_name) + " " + text(poster, R.id.tv_goods_price));
        poster.findViewById(R.id.btn_wxhy).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, image.getAction());
        // Sharing the poster starts the chooser and toasts success right away.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Start a challenge (members, countdown); starting it again fails and opens the group list,
     * which shows it; once two friends join, the organizer buys at the group price and the cashier opens.
     */
    @Test
    public void groupChallenge() throws IOException {
        // A new captcha user is given an address by API, so the group order below has somewhere to
        // go.
        String token = login("13913000002", null);
        call("/user/order/addOrderAddress", "consigneeName=孙悦&consigneePhone=13913000002&address=南坪万达1号&areaId=500103", token);
        NewGoodsDetailActivity detail = detail("401");
        assertEquals("一键拼团", text(detail, R.id.btn_pt));
        detail.findViewById(R.id.btn_pt).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // btn_pt2 starts the challenge, and the server's answer then starts the group detail.
        sheet.findViewById(R.id.btn_pt2).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        NewPtDetailActivity group = start(detail, NewPtDetailActivity.class);
        // batch identifies the challenge, and the friends below join it by this value.
        String batch = group.getIntent().getStringExtra("batch");
        // "1/3" means the organizer alone out of three members. The countdown's hours show 23 once
        // the timer runs.
        assertTrue(TestSupport.await(() -> text(group, R.id.tv_user_num).equals("1/3")));
        assertTrue(TestSupport.await(() -> text(group, R.id.tv_h).equals("23")));
        assertTrue(TestSupport.texts(group.findViewById(R.id.user_list1)).contains("车友0002"));
        // The buy button stays hidden while the group is incomplete.
        assertEquals(View.GONE, group.findViewById(R.id.btn_buy).getVisibility());

        detail.findViewById(R.id.btn_pt).performClick();
        // Starting again fails with a toast and starts the group list instead of a detail.
        sheet.findViewById(R.id.btn_pt2).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals("您已发起该商品的挑战，请勿重复发起", ShadowToast.getTextOfLatestToast());
        NewListActivity lists = start(detail, NewListActivity.class);
        // orderNew is the fragment listing challenges in progress, and it shows the one just
        // started.
        RecyclerView going = lists.orderNew.getView().findViewById(R.id.recycle_view);
        assertTrue(TestSupport.await(() -> texts(going, R.id.tv_title).contains("智能车载充气泵")));

        for (String friend : new String[]{"13913000003", "13913000004"}) {
            // Each friend registers by captcha and joins with the batch, filling the group to 3/3.
            call("/activities/groupLegUp/joinGroupLegUp", "batch=" + batch, token(friend, null));
        }
        NewListActivity again = Robolectric.buildActivity(NewListActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.vp)).setCurrentItem(1);
        // The pager is moved to page 1 first, which holds orderNew1, the finished challenges,
        // where the buy button can appear.
        RecyclerView finished = again.orderNew1.getView().findViewById(R.id.recycle_view);
        assertTrue(TestSupport.await(() -> firstRowButton(finished, R.id.btn_buy) != null));
        firstRowButton(finished, R.id.btn_buy).performClick();
        NewConfirmOrderActivity confirm = start(again, NewConfirmOrderActivity.class);
        assertTrue(TestSupport.await(() -> text(confirm, R.id.tv_name).equals("孙悦")));
        // The confirmation carries the group price, 99.50.
        assertEquals("99.50", text(confirm, R.id.tv_price_all));
        confirm.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("99.50", pay.getStringExtra("payMoney"));
        JsonObject order = data(call("/user/order/queryOrderDetails", "orderId=" + pay.getStringExtra("orderId"), token)).getAsJsonObject();
        // The server's order holds SKU 4011 at 99.50.
        assertEquals("4011 99.50", order.get("skuId").getAsString() + " " + order.get("actualMoney").getAsString());
    }

    /** A challenge whose price drops to 0 once a friend joins -> 零元购买, 领取 orders it paid, the cashier is skipped. */
    @Test
    public void freeChallenge() throws IOException {
        String token = login("13900015101", null);
        call("/user/order/addOrderAddress", "consigneeName=周正&consigneePhone=13900015101&address=观音桥1号&areaId=500105", token);
        NewGoodsDetailActivity detail = detail("405");
        detail.findViewById(R.id.btn_pt).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_pt2).performClick();
        assertTrue(TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        NewPtDetailActivity group = start(detail, NewPtDetailActivity.class);
        // For goods 405 one friend is enough. The detail rebuilt from the same intent then shows
        // its button as 零元购买.
        call("/activities/groupLegUp/joinGroupLegUp", "batch=" + group.getIntent().getStringExtra("batch"), token("13900015102", null));
        NewPtDetailActivity free = Robolectric.buildActivity(NewPtDetailActivity.class, group.getIntent()).setup().get();
        assertTrue(TestSupport.await(() -> text(free, R.id.btn_buy).equals("零元购买")));

        NewListActivity lists = Robolectric.buildActivity(NewListActivity.class).setup().get();
        ((ViewPager) lists.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView finished = lists.orderNew1.getView().findViewById(R.id.recycle_view);
        assertTrue(TestSupport.await(() -> firstRowButton(finished, R.id.btn_lq) != null));
        // In the finished list this row offers btn_lq instead of btn_buy.
        firstRowButton(finished, R.id.btn_lq).performClick();
        NewConfirmOrderActivity confirm = start(lists, NewConfirmOrderActivity.class);
        assertTrue(TestSupport.await(() -> text(confirm, R.id.tv_name).equals("周正")));
        // The confirmation's total is 0.00.
        assertEquals("0.00", text(confirm, R.id.tv_price_all));
        confirm.findViewById(R.id.btn_up).performClick();
        assertTrue(TestSupport.await(confirm::isFinishing));
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // With a zero total, the confirmation finishes with a success toast and starts no cashier.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // The first order in the returned list holds SKU 4051, price 0.00 and state 1.
        JsonObject order = data(call("/user/order/queryOrder", "type=", token)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("4051 0.00 1", order.get("skuId").getAsString() + " " + order.get("actualMoney").getAsString() + " " + order.get("state").getAsString());
    }

    // ---- helpers ----

    static NewGoodsDetailActivity detail(String goodsId) {
        // Builds the goods detail for an id and waits until goodsDetail is set, so callers can
        // read its fields and click its buttons at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailActivity.class).putExtra("goodsId", goodsId);
        NewGoodsDetailActivity detail = Robolectric.buildActivity(NewGoodsDetailActivity.class, intent).setup().get();
        assertTrue(TestSupport.await(() -> detail.goodsDetail != null));
        return detail;
    }

    /** Logs in as LoginActivity does and stores what it stores. */
    static String login(String phone, String password) {
        // keepLogin stores the session for the screens. IOException is rethrown unchecked, so
        // tests that don't declare it can log in.
        try {
            return TestSupport.keepLogin(token(phone, password));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A session from the server's login path: password, else captcha (a new phone registers). */
    static String token(String phone, String password) throws IOException {
        // With a password, the password path answers the token as its data. Otherwise a captcha is
        // requested and read back through BackendServer.lastCode, which also registers a phone the
        // server has not seen.
        if (password != null) return data(call("/user/login/passwordLogin", "phone=" + phone + "&password=" + password, null)).getAsString();
        call("/user/login/getCaptcha/" + phone, "", null);
        return data(call("/user/login/captchaLogin", "phone=" + phone + "&captcha=" + BackendServer.lastCode(phone), null)).getAsString();
    }

    static String call(String path, String form, String token) throws IOException {
        // The answer is turned back into its JSON text for data to parse.
        return TestSupport.call(path, token, form).toString();
    }

    static com.google.gson.JsonElement data(String answer) {
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        // The whole answer is the failure message, so a code other than "200" shows the server's
        // reply.
        assertEquals(answer, "200", o.get("code").getAsString());
        return o.get("data");
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickText(Dialog dialog, String label) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches shown text; the first match is clicked, and an empty result
        // throws.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static int rows(RecyclerView list) {
        // -1 marks a list with no adapter yet, apart from an empty list's 0. Only laid-out
        // children are counted.
        return list.getAdapter() == null ? -1 : list.getChildCount();
    }

    /** The first row's button when that row holds it and shows it, else null (the empty view holds none). */
    static View firstRowButton(RecyclerView list, int id) {
        // The first row is only searched when rows finds at least one child.
        View button = rows(list) > 0 ? list.getChildAt(0).findViewById(id) : null;
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
    }

    static void click(RecyclerView list, int position) {
        // The holder is null for a position that is not laid out, and then the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this view are skipped, so the result can be shorter than the row count.
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The screen the activity started last, built from that intent as Android would. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each started screen can be taken only
        // once. A wrong class fails the check before anything is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
