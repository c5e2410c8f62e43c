/*
 * Follows one service order through the reservation screens. The order is created and paid
 * straight through the server API. It is then found under the first of ReserveActivity's three
 * fragments (to reserve, reserved, record), reserved from its detail, and finally completed from
 * the record. ReserveActivity is opened anew through the user tab after the reservation, so its
 * fragments show the changed order. open needs a set-up MainActivity, and next takes the screen
 * the last click started.
 */
package com.fennonia.lubeier.activity;

import static com.fennonia.lubeier.StoreContentSteps.call;
import static com.fennonia.lubeier.StoreContentSteps.find;
import static com.fennonia.lubeier.StoreContentSteps.next;
import static com.fennonia.lubeier.StoreContentSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.StoreContentSteps;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.fragment.FragmentReserve3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A paid service order is reservable, then reserved, then done in the record. */
@RunWith(RobolectricTestRunner.class)
public class ReserveJobsTest {

    @Test
    public void paidServiceOrderIsReservedThenCompleted() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned token is what the API calls below send. The login also stores the session,
        // so the screens act as the same user.
        String token = StoreContentSteps.login(app, "13700000028");
        // a paid oil change with its service at store 1
        String orderId = call("/user/order/createOrder?skuId=1011&sum=1&isService=1&shippingAddressType=2&shippingAddressId=1", token)
                .getAsJsonObject().get("orderId").getAsString();
        // Paying the order is what makes it show as reservable on the screens.
        call("/user/order/payOrder?orderId=" + orderId + "&payWayType=1", token);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReserveActivity reserve = open(main);
        View reservable = reserve.fragments.get(0).getView();
        assertTrue(TestSupport.await(() -> find(reservable, "服务： 小保养") != null));
        reservable.findViewById(R.id.btn_reserve).performClick();
        ReserveDetailActivity detail = next(reserve, ReserveDetailActivity.class);
        View dv = detail.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(dv, "门店： 驰骋汽车服务中心(解放碑店)") != null));
        dv.findViewById(R.id.btn_reserve).performClick();
        // The button checks the date first: with none picked it toasts and nothing is sent.
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        dv.findViewById(R.id.tv_date).performClick();
        pick("确定");
        dv.findViewById(R.id.btn_reserve).performClick();
        assertTrue(TestSupport.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        // On success the detail finishes itself.
        assertTrue(detail.isFinishing());

        reserve = open(main);
        View again = reserve.fragments.get(0).getView(), reserved = reserve.fragments.get(1).getView(), record = reserve.fragments.get(2).getView();
        assertTrue(TestSupport.await(() -> find(reserved, "门店： 驰骋汽车服务中心(解放碑店)") != null && find(record, "服务： 小保养") != null));
        // reserved: the reserve button no longer opens the detail
        shadowOf(reserve).clearNextStartedActivities();
        again.findViewById(R.id.btn_reserve).performClick();
        assertNull(shadowOf(reserve).getNextStartedActivity());
        StoreContentSteps.row(reserved.findViewById(R.id.tv_order_no)).performClick();
        ReserveDetailActivity byRecord = next(reserve, ReserveDetailActivity.class);
        View rv = byRecord.getWindow().getDecorView();
        assertTrue(TestSupport.await(() -> find(rv, "美孚1号 全合成机油 0W-40") != null));
        rv.findViewById(R.id.tv_date).performClick();
        pick("确定");
        rv.findViewById(R.id.btn_reserve).performClick();
        // A second reservation of the same order is refused, and the detail shows the server's
        // message.
        assertTrue(TestSupport.await(() -> "该订单已预约".equals(ShadowToast.getTextOfLatestToast())));

        record.findViewById(R.id.btn_over).performClick();
        // The button is looked up again inside the wait, and null is checked first, since the row
        // can be rebound while the list reloads.
        assertTrue(TestSupport.await(() -> record.findViewById(R.id.btn_over) != null && record.findViewById(R.id.btn_over).getVisibility() == View.GONE));

        // FragmentReserve3, which no screen hosts, added to a host's container beside the home tab (whose answers may still come): the reserved order
        FragmentReserve3 already = new FragmentReserve3();
        already.setType("1");
        // commitNow runs the transaction at once, so the fragment's view exists for the wait
        // below. Type "1" is set before the commit.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_context, already).commitNow();
        assertTrue(TestSupport.await(() -> find(already.getView(), "订单编号：" + orderId) != null));
    }

    private static ReserveActivity open(MainActivity main) {
        main.findViewById(R.id.btn_user).performClick();
        // Idling lets the tab switch's fragment transaction run, so the "user" fragment has a view
        // to search.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.btn_appointment).performClick();
        return next(main, ReserveActivity.class);
    }
}
