/*
 * Shows the user's reservations as three swipeable tabs, each backed by its own fragment that is
 * given a type code. onCreate inflates the layout, then looks up the tab strip and the pager. It
 * then builds a title list and a fragment list in matching order, wraps them in an adapter and
 * binds the tab strip to the pager. The launching intent picks the tab that opens first.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentReserve1;
import com.fennonia.lubeier.fragment.FragmentReserve2;
import com.fennonia.lubeier.fragment.FragmentReserve30;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 我的预约
 */
public class ReserveActivity extends BaseActivity {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    /**
     * fragments and mTab are parallel lists: the title at index i labels the fragment at index i,
     * so both must grow in the same order.
     */
    ArrayList<Fragment> fragments;
    List<String>        mTab;

    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("我的预约");
        initView();
        getData();
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("可预约");
        mTab.add("已预约");
        mTab.add("预约记录");
        FragmentReserve1  f1  = new FragmentReserve1();
        // Each fragment gets the type string matching its tab position: "0", "1" and "2".
        f1.setType("0");
        FragmentReserve2  f2  = new FragmentReserve2();
        f2.setType("1");
        FragmentReserve30 f30 = new FragmentReserve30();
        f30.setType("2");

        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f30);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The pager needs its adapter before the tab strip is bound, so the strip can read the
        // pages from it.
        tab.setViewPager(vp);
        // With three titles the limit is 3 - 1 = 2, so every page stays built whichever tab is
        // showing.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // The "pos" extra picks the starting tab and defaults to 0, the first one; for example,
        // pos 2 opens the third tab, "预约记录".
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }


}
