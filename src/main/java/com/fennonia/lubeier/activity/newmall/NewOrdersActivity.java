/*
 * Shows the order center as five swipeable tabs. Each page is a FragmentNewOrder given its own
 * type code, and the tab strip is bound to the pager so tabs and swipes stay in step. initView
 * must run before getData, because the adapter is attached to views it looks up.
 */
package com.fennonia.lubeier.activity.newmall;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentNewOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class NewOrdersActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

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

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        // Titles and fragments are matched by list index, so both lists must keep the same order:
        // position 2 pairs "待发货" with type "5", and position 3 pairs "待收货" with type "2".
        mTab.add("全部");

        mTab.add("待付款");
        mTab.add("待发货");
        mTab.add("待收货");
        mTab.add("已完成");
        FragmentNewOrder fragment0 = new FragmentNewOrder();
        fragment0.setType("0");
        FragmentNewOrder fragment1 = new FragmentNewOrder();
        fragment1.setType("1");
        FragmentNewOrder fragment5 = new FragmentNewOrder();
        fragment5.setType("5");
        FragmentNewOrder fragment2 = new FragmentNewOrder();
        fragment2.setType("2");
        FragmentNewOrder fragment3 = new FragmentNewOrder();
        fragment3.setType("3");

        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment5);
        fragments.add(fragment2);
        fragments.add(fragment3);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With five titles the limit is 4, so every page stays alive once it has been created.
        vp.setOffscreenPageLimit(mTab.size() - 1);//限制预加载的页面个数
        // A caller may pass "pos" to open on a given tab; with no extra the pager starts at 0, the
        // "全部" tab.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
