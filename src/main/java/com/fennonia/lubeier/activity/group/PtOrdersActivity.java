/*
 * Hosts four pages of group-buy orders in a ViewPager under a sliding tab bar. Each page is a
 * FragmentPtOrder given a type: null for the first tab and "1" to "3" for the rest, in the same
 * order as the tab titles.
 */
package com.fennonia.lubeier.activity.group;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentPtOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class PtOrdersActivity extends BaseActivity {

    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    List<String> mTab;
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("订单中心");
        initView();
        getData();
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Tab titles and fragments are built as two parallel lists passed to MyPageAdapter, so entry i
     * of each list must belong to the same page.
     */
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("拼团中");
        mTab.add("拼团成功");
        mTab.add("拼团失败");
        FragmentPtOrder fragmentPtOrder = new FragmentPtOrder();
        fragmentPtOrder.setType(null);
        FragmentPtOrder fragmentPtOrder1 = new FragmentPtOrder();
        fragmentPtOrder1.setType("1");
        FragmentPtOrder fragmentPtOrder2 = new FragmentPtOrder();
        fragmentPtOrder2.setType("2");
        FragmentPtOrder fragmentPtOrder3 = new FragmentPtOrder();
        fragmentPtOrder3.setType("3");
        fragments.add(fragmentPtOrder);
        fragments.add(fragmentPtOrder1);
        fragments.add(fragmentPtOrder2);
        fragments.add(fragmentPtOrder3);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // Size minus 1, which is 3, keeps the three other pages alive beside the current one, so
        // all four stay loaded. The "pos" extra picks the starting tab, with 0 as the default.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        vp.setCurrentItem(getIntent().getIntExtra("pos",0));

    }
}
