/*
 * Store home with three tabs chosen by radio buttons: main, category and cart. Each tab is a
 * fragment in one frame, keyed by the tag "mains", "cate" or "cart". showFragment checks the
 * matching button, hides every known fragment, then adds the tag's fragment on first use or shows
 * the existing one. The static cateId lets other code preselect a category before the category tab
 * appears. Picking the cart while logged out also opens login, and a result whose tags extra is
 * "cart" switches back to the cart tab.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ObjectUtils;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.user.order.OrdersActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.fragment.FragmentShopCart;
import com.fennonia.lubeier.fragment.FragmentShopCate;
import com.fennonia.lubeier.fragment.FragmentShopMain;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商城
 */
public class ShopHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it can be set before showFragment("cate") runs. A newly created category fragment
     * receives it and then clears it; a reused fragment receives it without clearing it.
     */
    public static String cateId = "";
    protected FrameLayout     flContext;
    protected RadioButton     rbMain;
    protected RadioButton     btnCate;
    protected RadioButton     btnCart;
    protected TextView        btnOrder;
    FragmentTransaction transaction;
    List<Fragment>      mFragmentList = new ArrayList<>();
    /**
     * Set by onClick to 1, 2 or 3 for the main, category and cart tabs.
     */
    int tabNum = 1;
    /**
     * The tag most recently passed to showFragment.
     */
    String tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
        setNoTitle();
        super.setContentView(R.layout.activity_shop_home);
        initView();
        showFragment("mains");


        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 替换fragment
     */
    public void showFragment(String tags) {
        this.tags = tags;

        // The button is checked first, so the tab strip also matches when the switch comes from
        // code, such as onActivityResult.
        if (tags.equals("mains")) {
            rbMain.setChecked(true);
        } else if (tags.equals("cate")) {
            btnCate.setChecked(true);
        } else if (tags.equals("cart")) {
            btnCart.setChecked(true);
        }


        hide();
        // The login check does not stop the switch: the cart fragment is still added or shown
        // beneath the login screen.
        if (!MyApp.isLogin(this)) {

            if (tags.equals("cart")) {
                startActivity(LoginActivity.class);
            }

        }
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (fragment == null) {
            if (tags.equals("mains")) {
                FragmentShopMain fsm = new FragmentShopMain();
                mFragmentList.add(fsm);
                transaction.add(R.id.fl_context, fsm, tags);
            } else if (tags.equals("cate")) {
                FragmentShopCate fsc = new FragmentShopCate();
                // An empty string means no category was preselected.
                if (!cateId.equals("")) {
                    fsc.setCateId(cateId);
                }
                mFragmentList.add(fsc);
                transaction.add(R.id.fl_context, fsc, tags);
                cateId = "";
            } else if (tags.equals("cart")) {
                FragmentShopCart fsca = new FragmentShopCart();
                mFragmentList.add(fsca);
                transaction.add(R.id.fl_context, fsca, tags);
            } else {
                FragmentShopMain fsm = new FragmentShopMain();
                mFragmentList.add(fsm);
                transaction.add(R.id.fl_context, fsm, tags);
            }
        } else {
            // A reused category fragment gets the pending cateId, and the category button is
            // checked again.
            if (fragment instanceof FragmentShopCate && !cateId.equals("")) {
                ((FragmentShopCate) fragment).setCateId(cateId);
                btnCate.setChecked(true);
            }
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        // The fragment manager, the list and the three tab tags go to MyUtil.addRestored before
        // the loop hides each listed fragment.
        MyUtil.addRestored(getSupportFragmentManager(), mFragmentList, "mains", "cate", "cart");
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, the first getStringExtra throws and the catch only prints the trace,
        // so no tab switch happens.
        try {
            Logger.e("tags = " + data.getStringExtra("tags"));
            // ObjectUtils.isEmpty treats both null and "" as empty, so equals is reached only with
            // a non-empty string.
            Logger.e("tags1 = " + (!ObjectUtils.isEmpty(data.getStringExtra("tags")) && data.getStringExtra("tags").equals("cart")));
            if (!ObjectUtils.isEmpty(data.getStringExtra("tags")) && data.getStringExtra("tags").equals("cart")) {
                showFragment("cart");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button records tabNum before switching; the order button opens the orders
        // screen and leaves the current tab as it is.
        if (v.getId() == R.id.rb_main) {
            tabNum = 1;
            showFragment("mains");
        } else if (v.getId() == R.id.btn_cate) {
            tabNum = 2;
            showFragment("cate");
        } else if (v.getId() == R.id.btn_cart) {
            tabNum = 3;
            showFragment("cart");
        } else if (v.getId() == R.id.btn_order) {
            startActivity(OrdersActivity.class);
        }
    }


    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnCate = (RadioButton) findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        btnCart = (RadioButton) findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(this);
        btnOrder = (TextView) findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onEvent(Event<String> event) {
    }

    private void getData() {
        if (!MyApp.isLogin(this)) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

}
