/*
 * Shows the user's orders in five swipeable tabs, each page a FragmentShopOrder given a type code
 * from "0" to "4" in the same order as the tab titles. onCreate sets the layout and title, looks
 * up the tab strip and ViewPager, then getData builds the title and fragment lists side by side.
 * It hands both lists to one adapter, links the tab strip to the pager, and opens the page chosen
 * by the "pos" extra.
 */
package com.fennonia.lubeier.activity.user.order;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentShopOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class OrdersActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    ArrayList<Fragment> fragments;
    protected ViewPager vp;
    MyPageAdapter mAdapter;
    List<String> mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("订单中心");
        // initView must run first, because getData calls methods on vp and tab.
        initView();
        getData();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("待付款");
        mTab.add("待收货");
        mTab.add("已完成");
        mTab.add("已取消");
        FragmentShopOrder order1 = new FragmentShopOrder();
        order1.setType("0");
        FragmentShopOrder order2 = new FragmentShopOrder();
        order2.setType("1");
        FragmentShopOrder order3 = new FragmentShopOrder();
        order3.setType("2");
        FragmentShopOrder order4 = new FragmentShopOrder();
        order4.setType("3");
        FragmentShopOrder order5 = new FragmentShopOrder();
        order5.setType("4");
        // Fragments are added in the same order as mTab, so index 2 pairs the "2" page with the
        // third title.
        fragments.add(order1);
        fragments.add(order2);
        fragments.add(order3);
        fragments.add(order4);
        fragments.add(order5);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The tab strip is bound only after vp has its adapter.
        tab.setViewPager(vp);
        // With five tabs the limit is 4, so every other page stays alive and switching tabs does
        // not recreate its fragment.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // Without a "pos" extra the first tab opens; for example, pos 3 opens the type "3" page.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
