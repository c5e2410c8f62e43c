/*
 * Hosts child fragments in the fl_context container and switches between them with two radio
 * buttons. The first view shows "aboutMe". Each switch first commits a transaction that hides
 * every fragment created here, then commits a second one that shows or adds the one for the
 * requested tag.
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

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentMe extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    FragmentTransaction transaction;
    /**
     * Keeps every child created in showFragment so hide can reach them. A fragment is added only
     * the first time its tag is missing.
     */
    List<Fragment> mFragmentList = new ArrayList<>();

    protected FrameLayout flContext;
    protected RadioButton btnImg;
    protected RadioButton btnVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        initView(view);
        showFragment("aboutMe");
        return view;
    }

    private void initView(View view) {

        flContext = (FrameLayout) view.findViewById(R.id.fl_context);
        btnImg = (RadioButton) view.findViewById(R.id.btn_img);
        btnImg.setOnClickListener(this);
        btnVideo = (RadioButton) view.findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_img) {
            // btn_img asks for "publish", but showFragment creates only "aboutMe". For this tag it
            // shows an existing child found by that tag, or adds nothing and leaves the container
            // showing no visible child.
            showFragment("publish");
        } else if (v.getId() == R.id.btn_video) {
            showFragment("aboutMe");
        }
    }

    public void showFragment(String tag) {
        hide();
        transaction = getChildFragmentManager().beginTransaction();
        Fragment f = getChildFragmentManager().findFragmentByTag(tag);
        // An unknown tag finds no fragment and, unless it is "aboutMe", produces an empty
        // transaction.
        if (f == null) {
            if (tag.equals("aboutMe")) {
                FragmentAboutMe myFragment = new FragmentAboutMe();
                mFragmentList.add(myFragment);
                transaction.add(R.id.fl_context, myFragment, tag);
            }
        } else {
            transaction.show(f);
        }
        // Unlike the hide step, this commit tolerates running after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void hide() {
        // Runs as its own transaction, committed before showFragment's transaction, so the
        // fragment shown next is the only one left visible.
        transaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : mFragmentList) {
            transaction.hide(f);
        }
        transaction.commit();
    }
}
