/*
 * Builds a two-tab pager. Titles and fragments go into two lists in matching order and are wrapped
 * in MyPageAdapter on the support fragment manager. The tab strip is bound to the pager
 * afterwards.
 */
package com.fennonia.lubeier.activity.pxb;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentPxb;
import com.fennonia.lubeier.fragment.FragmentPxbHistory;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 拼修宝: the service items and the service record, one tab each.
 */
public class PxbActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the tab and vp ids looked up below.
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("拼修宝");
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);

        List<String> mTab = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Entry i of mTab labels fragment i, so both lists must change together.
        mTab.add("我的服务");
        mTab.add("服务记录");
        fragments.add(new FragmentPxb());
        fragments.add(new FragmentPxbHistory());
        vp.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragments, mTab));
        // Bound last, once the pager has an adapter to read titles from.
        tab.setViewPager(vp);
    }
}
