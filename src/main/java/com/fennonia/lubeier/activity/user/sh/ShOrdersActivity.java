/*
 * Hosts three after-sales tabs in a ViewPager, backed by a SlidingTabLayout. Each tab is a
 * FragmentShOrder given type "0", "1" or "2", in the same order as the tab titles. getData builds
 * both lists, attaches the adapter and tab strip, and opens the tab named by the "pos" extra.
 */
package com.fennonia.lubeier.activity.user.sh;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentShOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class ShOrdersActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh_order);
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
        mTab.add("售后申请");
        mTab.add("处理中");
        mTab.add("申请记录");
        FragmentShOrder fragmentLocation = new FragmentShOrder();
        // The type codes line up with mTab by index, so the title list and the fragment list must
        // be kept in the same order.
        fragmentLocation.setType("0");
        FragmentShOrder fragmentLocation1 = new FragmentShOrder();
        fragmentLocation1.setType("1");
        FragmentShOrder fragmentLocation2 = new FragmentShOrder();
        fragmentLocation2.setType("2");
        fragments.add(fragmentLocation);
        fragments.add(fragmentLocation1);
        fragments.add(fragmentLocation2);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With three tabs the limit is 2, which keeps every page alive while the user switches
        // tabs.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // Defaults to the first tab. ViewPager clamps values outside 0–2 to the nearest page.
        vp.setCurrentItem(getIntent().getIntExtra("pos",0));
    }
}
