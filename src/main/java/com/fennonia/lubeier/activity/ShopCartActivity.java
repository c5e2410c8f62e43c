/*
 * Hosts the shopping cart fragment in a single frame. onCreate calls showFragment with a fixed
 * tag. showFragment first hides every fragment this activity created. It then either adds a new
 * cart fragment under that tag or shows the fragment the manager already holds for it.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentPjCart;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity {

    protected FrameLayout     flContext;
    FragmentTransaction transaction;
    /**
     * Holds only the fragments this instance created; hide() walks this list.
     */
    List<Fragment>      mFragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shop_cart);
        setNoTitle();
        initView();
        showFragment("pjcCarts");


    }

    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
    }

    public void showFragment(String tags) {
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        // Looking up by tag means a repeated call with the same tag reuses the existing fragment
        // instead of adding a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (fragment == null) {
            // Any tag not found gets a FragmentPjCart, whatever the tag is.
            FragmentPjCart fpjc = new FragmentPjCart();
            mFragmentList.add(fpjc);
            transaction.add(R.id.fl_context, fpjc, tags);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the state is saved; the
        // change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏
     */
    private void hide() {
        // Hiding uses its own transaction, committed before showFragment begins the next one.
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


}
