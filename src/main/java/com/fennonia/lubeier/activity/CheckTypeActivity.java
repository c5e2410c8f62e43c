/*
 * Lets the user choose a delivery method on tabbed `ViewPager` pages. The pickup and logistics
 * pages are always present; a third page is added only when the intent carries a non-empty
 * `serviceId`. The action bar's right button is visible only on page 1 and opens
 * `CheckCityActivity` to add an address. Its result is then passed to each page fragment that was
 * created.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.address.CheckCityActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentAddress;
import com.fennonia.lubeier.fragment.FragmentMd;
import com.fennonia.lubeier.fragment.FragmentZt;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class CheckTypeActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;
    /**
     * The page adapter is built once in `getData`. It takes the fragment list and the title list,
     * which must stay the same length and order.
     */
    MyPageAdapter mAdapter;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    FragmentZt fragment1;
    FragmentAddress fragment2;
    FragmentMd fragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_type);
        // `actionbar` comes from `BaseActivity`. Its right button starts the address editor with
        // "type" set to "new" and an empty `addressId`.
        actionbar.setCenterText("配送方式");
        actionbar.setRightText("新增地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckTypeActivity.this, CheckCityActivity.class);
                intent.putExtra("type", "new");
                intent.putExtra("addressId", "");
                // Request code 100 is not checked here; `onActivityResult` forwards every result
                // to the fragments.
                startActivityForResult(intent, 100);
            }
        });
        initView();
        getData();
    }

    private void initView() {
        tab = findViewById(R.id.tab);

        vp = findViewById(R.id.vp);


    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("自提");
        mTab.add("物流配送");
        fragment1 = new FragmentZt();
        fragment2 = new FragmentAddress();
        fragments.add(fragment1);
        fragments.add(fragment2);
        // When `serviceId` is absent or empty, `fragment3` stays null and the pager has only two
        // pages.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("serviceId"))) {
            mTab.add("配送到店");
            fragment3 = new FragmentMd();
            fragments.add(fragment3);
        }
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // The "pos" extra picks the first page and defaults to 0. A value of 2 only makes sense
        // when the third page exists.
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
        // The initial check uses pos == 1, matching page changes, which show the button only on
        // position 1.
        actionbar.getRightView().setVisibility(getIntent().getIntExtra("pos", 0) == 1 ? View.VISIBLE : View.INVISIBLE);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the logistics page, the only page where adding an address is offered.
                actionbar.getRightView().setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to each non-null fragment in order (1, 2, then 3), so each fragment
        // must ignore request codes it did not start.
        Logger.e("onActivityResult");
        if (fragment1 != null) {
            fragment1.onActivityResult(requestCode, resultCode, data);
            Logger.e("onActivityResult1");
        }
        if (fragment2 != null) {
            fragment2.onActivityResult(requestCode, resultCode, data);
            Logger.e("onActivityResult2");
        }
        if (fragment3 != null) {
            fragment3.onActivityResult(requestCode, resultCode, data);
            Logger.e("onActivityResult3");
        }
        // The superclass call runs after the fragments have received the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
