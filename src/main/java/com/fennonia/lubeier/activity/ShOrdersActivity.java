/*
 * Hosts three FragmentShOrder pages in a ViewPager with a sliding tab strip. Page i is given type
 * "i", so tab titles, fragments and types line up by index.
 */
package com.fennonia.lubeier.activity;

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

public class ShOrdersActivity extends BaseActivity{


    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh_order);
        initView();
        getData();
    }


    /**
     * Only looks up the pager and tab strip; getData depends on both being non-null.
     */
    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }


    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        // The tab order has to match the order of fragments added below, because the adapter pairs
        // them by position.
        mTab.add("售后申请");
        mTab.add("处理中");
        mTab.add("申请记录");

        FragmentShOrder fragmentShOrder0 = new FragmentShOrder();
        fragmentShOrder0.setType("0");
        FragmentShOrder fragmentShOrder1 = new FragmentShOrder();
        fragmentShOrder1.setType("1");
        FragmentShOrder fragmentShOrder2 = new FragmentShOrder();
        fragmentShOrder2.setType("2");

        fragments.add(fragmentShOrder0);
        fragments.add(fragmentShOrder1);
        fragments.add(fragmentShOrder2);

        // The adapter is set before the tab strip is bound, so the strip is bound to a pager that
        // already has its pages.
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With three tabs the limit is 2. All three fragments stay alive, and switching tabs does
        // not rebuild them.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // The caller can open a specific tab with the "pos" extra, for example 2 for the third
        // tab. With no extra it opens the first tab.
        vp.setCurrentItem(getIntent().getIntExtra("pos",0));
    }

}
