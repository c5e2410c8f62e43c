/*
 * Hosts four child fragments in fl_context and switches between them with four radio buttons,
 * starting on the "sc" tab. Each switch goes through showFragment, which first hides every known
 * child and then shows the tagged one, creating and adding it the first time. Tapping a button
 * also sets its text to 17sp and the other three to 15sp.
 */
package com.fennonia.lubeier.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvotra.glib.widget.CircleImageView;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentCenter extends BaseFragment implements View.OnClickListener {

    protected RadioButton btnJxwz;
    protected RadioButton btnSc;
    protected RadioButton btnMe;
    protected CircleImageView ivHead;
    protected FrameLayout flContext;
    protected RadioButton btnSP;
    protected View rootView;

    /**
     * Shared by hide and showFragment, and each of them overwrites it with a new transaction.
     * showFragment must begin its own transaction only after hide returns, or hide would replace
     * it.
     */
    FragmentTransaction transaction;
    /**
     * Holds every child fragment this host has created, so hide() can reach them all. Fragments
     * restored by the manager are picked up by tag in hide().
     */
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center, null);
        initView(view);
        // The default tab is shown here without a tap, so the button text sizes stay as the layout
        // sets them until the first tap.
        showFragment("sc");
        return view;
    }

    private void initView(View view) {
        btnJxwz = (RadioButton) view.findViewById(R.id.btn_jxwz);
        btnJxwz.setOnClickListener(this);
        btnSc = (RadioButton) view.findViewById(R.id.btn_sc);
        btnSc.setOnClickListener(this);
        btnMe = (RadioButton) view.findViewById(R.id.btn_me);
        btnMe.setOnClickListener(this);
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        flContext = (FrameLayout) view.findViewById(R.id.fl_context);
        btnSP = (RadioButton) view.findViewById(R.id.btn_sP);
        btnSP.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each branch maps one button to its tag: btn_jxwz to "jx", btn_sc to "sc", btn_me to "me"
        // and btn_sP to "video".
        if (view.getId() == R.id.btn_jxwz){
            showFragment("jx");
            btnJxwz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            btnSc.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnMe.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnSP.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else if (view.getId() == R.id.btn_sc){
            showFragment("sc");
            btnJxwz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSc.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            btnMe.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnSP.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else if (view.getId() == R.id.btn_me){
            showFragment("me");
            btnJxwz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSc.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnMe.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            btnSP.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else if (view.getId() == R.id.btn_sP){
            showFragment("video");
            btnJxwz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btnSc.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnMe.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btnSP.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }
    }

    /**
     * 显示指定标签的Fragment，不存在时先创建
     */
    public void showFragment(String tag){

        // The hide is committed as its own transaction before the show is built; committed
        // transactions run in order, so the target is hidden first and then shown, not the
        // reverse.
        this.hide();
        transaction = getChildFragmentManager().beginTransaction();

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        // A fragment is created only when none with this tag exists, so each tab is built once and
        // kept hidden between visits. An unknown tag adds nothing, which leaves every child
        // hidden.
        if (fragment == null){
            if (tag.equals("jx")){
                FragmentCenterNew fragmentInterflow = new FragmentCenterNew();
                mFragmentList.add(fragmentInterflow);
                transaction.add(R.id.fl_context, fragmentInterflow, tag);
            }else if (tag.equals("sc")){
                FragmentSource fragmentAttention = new FragmentSource();
                mFragmentList.add(fragmentAttention);
                transaction.add(R.id.fl_context, fragmentAttention, tag);
            }else if (tag.equals("me")){
                FragmentMe fragmentMe = new FragmentMe();
                mFragmentList.add(fragmentMe);
                transaction.add(R.id.fl_context, fragmentMe, tag);
            }else if (tag.equals("video")){
                FragmentCenterVideo fragmentVideoCenter = new FragmentCenterVideo();
                mFragmentList.add(fragmentVideoCenter);
                transaction.add(R.id.fl_context, fragmentVideoCenter, tag);
            }
        }else {
            transaction.show(fragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the host's state is saved,
        // but such a change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 隐藏所有
     */
    private void hide(){
        transaction = getChildFragmentManager().beginTransaction();

        MyUtil.addRestored(getChildFragmentManager(), mFragmentList, "jx", "sc", "me", "video");

        // Hides each listed child, including the one about to be shown; showFragment's later
        // transaction shows it again.
        for (Fragment fragment : mFragmentList){
            transaction.hide(fragment);
        }
        transaction.commit();
    }

}
