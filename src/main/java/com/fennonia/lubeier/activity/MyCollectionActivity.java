/*
 * Manages a favorites screen with three tabs (tags "goods", "news" and "history"), each a fragment
 * stacked in fl_context. showFragment keeps the tags field as the current tab, hides every cached
 * fragment, then shows or creates the chosen one. The action-bar edit button, the select-all
 * controls and the delete button all act on whichever fragment tags names. The edit button also
 * sets the bottom bar's visibility from that fragment's isEdit. onCreate must bind the views, then
 * pick up restored fragments, then show "goods" before any of these handlers can run.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.fragment.FragmentCollection;
import com.fennonia.lubeier.fragment.FragmentHistory;
import com.fennonia.lubeier.fragment.FragmentNews;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {


    protected RadioButton rbMain;
    protected RadioButton btnCate;
    protected RadioButton btnCenter;
    protected FrameLayout flContext;
    /**
     * Public and static, so these two views can be reached from other classes without an instance;
     * llBottom's visibility tracks the current tab's edit state.
     */
    public static ImageView ivAll;
    protected TextView btnAll;
    protected RoundTextView btnDel;
    public static LinearLayout llBottom;

    /**
     * fragment相关变量
     */
    FragmentTransaction transaction;
    /**
     * 切换fragment的标志
     */
    String tags;
    /**
     * 缓存fragment
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Each of these is assigned when showFragment first creates its fragment, or when a restored
     * fragment is found after recreation; otherwise it stays null until that tab has been shown once.
     */
    FragmentCollection collection;
    FragmentNews news;
    FragmentHistory history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_collection);

        actionbar.setCenterText("收藏夹");
        // Toggles the current fragment with upState, then reads its isEdit to pick the label (完成
        // while editing, 编辑 otherwise) and the bottom bar's visibility. tags is never null here,
        // because onCreate calls showFragment before any click can arrive.
        actionbar.setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tags.equals("goods")) {
                    collection.upState();
                    actionbar.setRightText(collection.isEdit ? "完成" : "编辑");
                    llBottom.setVisibility(collection.isEdit ? View.VISIBLE : View.GONE);
                } else if (tags.equals("news")) {
                    news.upState();
                    actionbar.setRightText(news.isEdit ? "完成" : "编辑");
                    llBottom.setVisibility(news.isEdit ? View.VISIBLE : View.GONE);
                } else if (tags.equals("history")) {
                    history.upState();
                    actionbar.setRightText(history.isEdit ? "完成" : "编辑");
                    llBottom.setVisibility(history.isEdit ? View.VISIBLE : View.GONE);
                }
            }
        });


        initView();
        // This runs before showFragment("goods") so that fragments restored after recreation are
        // already in mFragmentList. hide() can then cover them, and a restored tab cannot stay
        // visible over the goods tab.
        restoreFragments();
        showFragment("goods");
    }

    private void restoreFragments() {
        collection = (FragmentCollection) getSupportFragmentManager().findFragmentByTag("goods");
        news = (FragmentNews) getSupportFragmentManager().findFragmentByTag("news");
        history = (FragmentHistory) getSupportFragmentManager().findFragmentByTag("history");
        // Tabs never shown before recreation come back null and are skipped, so hide() never
        // receives a null fragment.
        for (Fragment f : new Fragment[]{collection, news, history}) {
            if (f != null) {
                mFragmentList.add(f);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rb_main) {
            // Each tab branch switches fragments, enlarges the chosen tab's text to 16dip and sets
            // the others to 14dip. It then syncs the action bar and bottom bar with that
            // fragment's own isEdit, since every fragment keeps its own edit state. The field is
            // non-null here because showFragment has just created or restored it.
            showFragment("goods");
            rbMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnCate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            actionbar.setRightText(collection.isEdit ? "完成" : "编辑");
            llBottom.setVisibility(collection.isEdit ? View.VISIBLE : View.GONE);
            collection.isAll();
            btnDel.setText("取消收藏");
        } else if (view.getId() == R.id.btn_cate) {
            showFragment("news");
            rbMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnCate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            actionbar.setRightText(news.isEdit ? "完成" : "编辑");
            llBottom.setVisibility(news.isEdit ? View.VISIBLE : View.GONE);
            news.isAll();
            btnDel.setText("取消收藏");
        } else if (view.getId() == R.id.btn_center) {
            showFragment("history");
            rbMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnCate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            actionbar.setRightText(history.isEdit ? "完成" : "编辑");
            llBottom.setVisibility(history.isEdit ? View.VISIBLE : View.GONE);
            history.isAll();
            // The history tab labels the delete button 删除, while the goods and news tabs use 取消收藏.
            btnDel.setText("删除");
        } else if (view.getId() == R.id.iv_all) {
            all();
        } else if (view.getId() == R.id.btn_all) {
            all();
        } else if (view.getId() == R.id.btn_del) {
            // Deletion is left to the current tab's fragment; an unknown tag does nothing.
            if (tags.equals("goods")) {
                collection.del();
            } else if (tags.equals("news")) {
                news.del();
            } else if (tags.equals("history")) {
                history.del();
            }
        }
    }

    /**
     * 全选
     */
    private void all() {
        // Reached from both the select-all icon and its text label, so both behave the same.
        if (tags.equals("goods")) {
            collection.cleckAll();
        } else if (tags.equals("news")) {
            news.cleckAll();
        } else if (tags.equals("history")) {
            history.cleckAll();
        }
    }

    private void initView() {
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnCate = (RadioButton) findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        btnCenter = (RadioButton) findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        ivAll.setOnClickListener(this);
        btnAll = (TextView) findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        btnDel = (RoundTextView) findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * Fragment切换
     */
    public void showFragment(String tag) {
        tags = tag;
        // hide() commits its own transaction first. The show or add below starts a second
        // transaction, so afterwards only the chosen fragment is visible.
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        // A fragment found by tag is shown again rather than created twice. Its cached list entry
        // and field come from the earlier add or from restoring after recreation.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Example: on the first tap on "news", mFragmentList holds only collection, and hide()
        // hides it. No fragment is found for "news", so a new FragmentNews is cached and added
        // under that tag. A later tap finds it and only shows it.
        if (fragment == null) {
            if (tag.equals("goods")) {
                collection = new FragmentCollection();
                mFragmentList.add(collection);
                transaction.add(R.id.fl_context, collection, tag);
            } else if (tag.equals("news")) {
                news = new FragmentNews();
                mFragmentList.add(news);
                transaction.add(R.id.fl_context, news, tag);
            } else if (tag.equals("history")) {
                history = new FragmentHistory();
                mFragmentList.add(history);
                transaction.add(R.id.fl_context, history, tag);
            }
        } else {
            transaction.show(fragment);
        }
        // Unlike hide(), this commit is allowed to go ahead after state has been saved, and the
        // change may then not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        // This hides every cached fragment, including the one about to be shown; showFragment
        // shows that one again in its own transaction.
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }
}
