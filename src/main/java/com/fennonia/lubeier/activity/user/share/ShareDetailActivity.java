/*
 * Shows share-earnings details: a header with pending and received earnings, and three tabbed
 * FragmentDetail pages. onCreate binds the views, builds the tabs, then posts to the same
 * queryUserShare endpoint that ShareCenterActivity uses and writes two of its figures into the
 * header.
 */
package com.fennonia.lubeier.activity.user.share;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.ShareDataBean;
import com.fennonia.lubeier.fragment.FragmentDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tablayout.SlidingTabLayout;

public class ShareDetailActivity extends BaseActivity {


    protected TextView tvWait;
    protected TextView tvNow;
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_detail);
        actionbar.setCenterText("分享明细");
        initView();
        initTab();
        getData();
    }


    private void initView() {
        tvWait = (TextView) findViewById(R.id.tv_wait);
        tvNow = (TextView) findViewById(R.id.tv_now);
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Titles and fragments are matched by index: pending (type "1"), received (type "2") and
     * refund orders (type "3"). Adding a tab means changing both lists together.
     */
    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("待到账");
        mTab.add("已到账");
        mTab.add("退款订单");
        FragmentDetail fragment = new FragmentDetail();
        fragment.setType("1");
        FragmentDetail fragment1 = new FragmentDetail();
        fragment1.setType("2");
        FragmentDetail fragment2 = new FragmentDetail();
        fragment2.setType("3");
        fragments.add(fragment);
        fragments.add(fragment1);
        fragments.add(fragment2);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // The tab strip reads its pages from the ViewPager, so the adapter must be set first.
        tab.setViewPager(vp);
        // A limit of size - 1, here 2, keeps all three pages alive off-screen, so switching tabs
        // does not recreate the fragments.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }


    /**
     * On failure it only shows a toast, and the header keeps the text from the layout.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://www.api.shop.example/user/userDetails/queryUserShare", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String msg) {
                ShareDataBean share = new Gson().fromJson(msg, ShareDataBean.class);
                ShareDataBean.DataBean data = share.getData();
                // Pending earnings get a text prefix, while received earnings get a ¥ sign.
                tvWait.setText("待到账：" + data.getAwaitGrantProductEarnings());
                tvNow.setText("¥" + data.getGrantProductEarnings());
            }
        });
    }
}
