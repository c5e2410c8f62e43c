/*
 * Shows two pages of orders under a sliding tab strip: orders waiting for a review, and orders
 * already reviewed or with a follow-up review. Each page is a FragmentCommentOrder given its type
 * ("0" or "1") before it goes to the pager adapter, and the starting page comes from the "pos"
 * intent extra.
 */
package com.fennonia.lubeier.activity.user.comment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentCommentOrder;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class CommentOrdersActivity extends  BaseActivity  {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments;
    List<String> mTab;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh_order);
        initView();
        // getData needs the tab and pager views that initView looks up.
        getData();
    }


    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }


    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        mTab.add("待评价");
        mTab.add("已评价/追评");

        FragmentCommentOrder fragmentLogin=new FragmentCommentOrder ();
        fragmentLogin.setType("0");
        FragmentCommentOrder fragmentReg=new FragmentCommentOrder ();
        fragmentReg.setType("1");

        fragments.add(fragmentLogin);
        fragments.add(fragmentReg);
        mAdapter=new MyPageAdapter(getSupportFragmentManager(),fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With two tabs this is 1, so both pages stay alive while switching between them.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // Falls back to the first tab when no pos extra is passed.
        vp.setCurrentItem(getIntent().getIntExtra("pos",0));
    }
}
