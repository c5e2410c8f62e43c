/*
 * Hosts two tabbed pages in a ViewPager, one FragmentNew and one FragmentNew1, and fills both from
 * a single request. getData posts an empty parameter map. It hands the reply's groupList to the
 * first fragment and finishedGroupList to the second. initTab calls it once and onResume calls it
 * again on every return to the front, so the first launch sends two requests.
 */
package com.fennonia.lubeier.activity.newmall;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.NewListBean;
import com.fennonia.lubeier.fragment.FragmentNew;
import com.fennonia.lubeier.fragment.FragmentNew1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tablayout.SlidingTabLayout;

public class NewListActivity extends BaseActivity {


    protected SlidingTabLayout tab;
    protected ViewPager vp;
    /**
     * Binds the fragments to the tab titles by index, so mTab and fragments must be added in the
     * same order.
     */
    MyPageAdapter mAdapter;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    FragmentNew orderNew;
    FragmentNew1 orderNew1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        actionbar.setCenterText("待成团订单");
        initView();
        initTab();
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("拼团中");
        mTab.add("拼团结束");
        orderNew = new FragmentNew();
        orderNew1 = new FragmentNew1();
        fragments.add(orderNew);
        fragments.add(orderNew1);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With two tabs the limit is 1, so the page not on screen stays attached while the user
        // swipes.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // The pos extra picks the starting tab, defaulting to 0, the first tab.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
        getData();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.postJson(params, "https://www.api.shop.example/activities/groupLegUp/queryGroupListPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int t, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String modelStr) {
                // Only the data part of the reply is kept, and each of its two lists goes to its
                // own fragment.
                NewListBean.DataBean bean = new Gson().fromJson(modelStr, NewListBean.class).getData();
                // Each fragment gets its list only if its field is set; initTab assigns both
                // before the first request.
                if (!ObjectUtils.isEmpty(orderNew))
                    orderNew.setDataList(bean.getGroupList());
                if (!ObjectUtils.isEmpty(orderNew1))
                    orderNew1.setDataList(bean.getFinishedGroupList());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
