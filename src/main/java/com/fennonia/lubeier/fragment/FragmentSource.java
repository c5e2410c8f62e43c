/*
 * Hosts two child fragments, an image list and a video list, in one frame and switches between
 * them with two radio buttons. Each switch first hides every tracked child in its own committed
 * transaction. It then shows the child found by tag, or creates and adds that child if none exists
 * yet. As a result, each child is built on first use and reused afterwards, and the image child is
 * shown when the view is created.
 */
package com.fennonia.lubeier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentSource  extends BaseFragment implements View.OnClickListener {


    FragmentTransaction transaction;
    /**
     * Children created by showFragment; they are hidden as a group before each switch and are
     * looked up again by the tags img and video.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    protected FrameLayout flContext;
    protected RadioButton btnImg;
    protected RadioButton btnVideo;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_source, null);
        initView(rootView);
        // img is the default tab on creation.
        showFragment("img");
        return rootView;
    }

    private void initView(View rootView) {
        flContext = (FrameLayout) rootView.findViewById(R.id.fl_context);
        btnImg = (RadioButton) rootView.findViewById(R.id.btn_img);
        btnImg.setOnClickListener(this);
        btnVideo = (RadioButton) rootView.findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_img) {
            showFragment("img");
        } else if (v.getId() == R.id.btn_video) {
             showFragment("video");
        }
    }

    /**
     * mTag must be img or video. Any other tag only hides all children and then commits an empty
     * transaction.
     */
    public void showFragment(String mTag) {
        hide();
        transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(mTag);
        if (fragment == null) {
            if (mTag.equals("img")){
                FragmentCenterSource fragmentCenterSource = new FragmentCenterSource();
                mFragmentList.add(fragmentCenterSource);
                transaction.add(R.id.fl_context, fragmentCenterSource, mTag);
                // The bar colours are applied only when a child is first added, not when an
                // existing child is shown again.
                ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white).statusBarDarkFont(true).init();
            }else if (mTag.equals("video")){
                FragmentCenterVideo fragmentCenterVideo = new FragmentCenterVideo();
                mFragmentList.add(fragmentCenterVideo);
                transaction.add(R.id.fl_context, fragmentCenterVideo, mTag);
                ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white).statusBarDarkFont(true).init();
            }
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the host's state has been saved,
        // at the cost of this change being lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void hide() {
        MyUtil.addRestored(getChildFragmentManager(), mFragmentList, "img", "video");
        // The hide transaction is committed on its own before showFragment starts its add-or-show
        // transaction, so the chosen child is hidden here and then shown again right after.
        transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }




}
