/*
 * Shows sharing details as three FragmentDetail tabs in a ViewPager with a sliding tab strip. Tab
 * titles and fragment types "0" to "2" line up by index. onCreate sets the action-bar title
 * through the base class, binds the views, and then builds the pages. It has no starting-tab
 * extra, so the first tab is shown first.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentDetail;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class ShareDetailActivity extends BaseActivity {


    protected TextView tvWait;
    protected TextView tvNow;
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_detail);
        // actionbar comes from BaseActivity and is used here only after setContentView.
        actionbar.setCenterText("分享明细");

        initView();
        getData();

    }

    private void initView() {
        tvWait = findViewById(R.id.tv_wait);
        tvNow = findViewById(R.id.tv_now);
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;
    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        // The tab order has to match the fragment order below, because the adapter pairs titles
        // and fragments by position.
        mTab.add("待到账");
        mTab.add("已到账");
        mTab.add("退款订单");

        FragmentDetail fragmentDetail0 = new FragmentDetail();
        fragmentDetail0.setType("0");
        FragmentDetail fragmentDetail1 = new FragmentDetail();
        fragmentDetail1.setType("1");
        FragmentDetail fragmentDetail2 = new FragmentDetail();
        fragmentDetail2.setType("2");

        fragments.add(fragmentDetail0);
        fragments.add(fragmentDetail1);
        fragments.add(fragmentDetail2);


        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With three tabs the limit is 2, which keeps every page alive while switching.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }
}
