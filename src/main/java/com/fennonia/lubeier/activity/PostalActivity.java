/*
 * Builds a two-tab pager. Tab titles and fragments are added to two lists in the same order, both
 * lists go to MyPageAdapter on the support fragment manager, and the tab strip is then bound to
 * the pager.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentPostal;
import com.fennonia.lubeier.fragment.FragmentPostalUser;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 提现: withdraw to WeChat or transfer to another user, one tab each.
 */
public class PostalActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the tab and vp ids looked up below.
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("提现");
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);

        List<String> mTab = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Titles and fragments pair up by index, so adding or reordering a tab means changing both
        // lists together.
        mTab.add("微信提现");
        mTab.add("转账");
        fragments.add(new FragmentPostal());
        fragments.add(new FragmentPostalUser());
        vp.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragments, mTab));
        // Bound only after the pager has its adapter, since the tab strip takes its titles from
        // that adapter.
        tab.setViewPager(vp);
    }
}
