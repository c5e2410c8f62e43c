/*
 * Search screen that keeps a short search history in shared preferences under the key "history",
 * stored as one string in which each entry is followed by "|". On creation it wires up the views,
 * then getHistory rebuilds the tag list from that string, newest first and capped at eight. Text
 * is submitted by the keyboard action or by btn_cancel, and both go through save. save starts the
 * goods list for the word, closes this screen, and appends the word to the stored string unless it
 * is already there. Tapping a history tag starts the same search without changing the history.
 */
package com.fennonia.lubeier.activity.newmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class NewSearchActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etContent;
    protected ImageView btnBacks;
    protected ImageView btnDel;
    protected TextView btnCancel;
    protected TagFlowLayout historyList;
    protected RecyclerView hotList;
    /**
     * Entries shown as tags, newest first. Tag clicks index into this list, so it must stay in
     * step with the tag adapter built from it.
     */
    List<String> historyData;
    RBaseAdapter<String> adapter;
    List<String> dataList;
    /**
     * Raw pieces of the stored history from the last getHistory call. Empty pieces are kept here
     * and skipped when historyData is filled.
     */
    String[] split;
    protected LinearLayout llHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        setNoTitle();
        // initView must run first, because getHistory writes to llHistory and historyList, and
        // those views are only looked up in initView.
        initView();
        getHistory();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_cancel) {
            save(etContent.getText().toString());
        } else if (view.getId() == R.id.btn_del) {
            // Overwrites the stored history with an empty string, so the next getHistory call
            // finds no entries and hides llHistory.
            SharedUtils.saveData(this, "history", "");
        }
    }

    private void initView() {
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnDel = (ImageView) findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        historyList = (TagFlowLayout) findViewById(R.id.history_list);
        hotList = (RecyclerView) findViewById(R.id.hot_list);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // btnCancel works as the submit button, so it is shown only while the field holds
                // text; save also refuses empty text.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    btnCancel.setVisibility(View.GONE);
                } else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any editor action submits the text, not just one particular action id. Returning false
        // leaves the event unconsumed, so the default handling still runs.
        etContent.setOnEditorActionListener((v, actionId, event) -> {
            save(etContent.getText().toString());
            return false;
        });
        // A one-column grid, so hot items stack as a single vertical list.
        hotList.setLayoutManager(new GridLayoutManager(this, 1));
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
    }

    private void getHotData() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(map, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String response) {
                dataList = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    dataList.add(String.valueOf(i));
                }
                adapter = new RBaseAdapter<String>(R.layout.item_hot, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String s) {
                        holder.setImageResource(R.id.iv_num, NewSearchActivity.this.getResources().getIdentifier("hot" +
                                (holder.getLayoutPosition() + 1), "mipmap", NewSearchActivity.this.getPackageName()));
                        holder.setText(R.id.tv_hot_txt, "壳牌超级合成机油");
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?,
                            ?> adapter, View view, int position) {

                    }
                });
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                hotList.setAdapter(adapter);
            }
        });
    }

    private void getId() {
        getResources().getIdentifier("", "string", getPackageName());
    }

    /**
     * Reads at most the last 8 non-empty saved entries and then reverses them, so the newest of
     * those eight comes first. Older entries beyond those eight are not shown.
     */
    private void getHistory() {
        // Entries are stored as "a|b|c|". split drops the trailing empty piece and gives [a, b,
        // c], while an empty stored string gives a single empty piece that the loop below skips.
        split = SharedUtils.getData(this, "history").split("\\|");
        historyData = new ArrayList<>();
        // Walking backwards and inserting at index 0 keeps the stored order among the kept
        // entries. For [a, b, c] the list grows [c], then [b, c], then [a, b, c], which the
        // reverse below turns into [c, b, a].
        for (int i = split.length - 1; i >= 0; i--) {
            if (!split[i].equals("")) {
                if (historyData.size() < 8) {
                    historyData.add(0, split[i]);
                }
            }
        }
        Collections.reverse(historyData);
        // The whole history block is hidden when there is nothing to show.
        if (historyData.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
        } else {
            llHistory.setVisibility(View.GONE);
        }
        TagAdapter<String> tagAdapter = new TagAdapter<String>(historyData) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                RoundTextView tv = (RoundTextView) LayoutInflater.from(NewSearchActivity.this)
                        .inflate(R.layout.item_his, historyList, false);
                tv.setText(o);
                return tv;
            }
        };
        historyList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes historyData directly because the tag adapter was built from the
                // same list in the same order. Returning true marks the tap as handled.
                getSearchData(historyData.get(position));
                return true;
            }
        });
        historyList.setAdapter(tagAdapter);
    }

    private void save(String data) {
        // The check uses the field's current text rather than data; both callers pass that same
        // text.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            return;
        }
        etContent.clearFocus();
        KeyboardUtils.hideKeyboard(etContent);
        String search = data;
        // getSearchData calls finish(), but finish only schedules the close, so the history update
        // below still runs.
        getSearchData(search);
        String before = SharedUtils.getData(this, "history");
        String[] temp = before.split("\\|");
        // An exact match with any stored entry skips saving, so a repeated search keeps its
        // original place in the string.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].equals(search)) {
                return;
            }
        }
        // Each entry carries its own trailing separator, e.g. "a|" plus "b" gives "a|b|". Older
        // entries are not trimmed here; only getHistory limits the display to eight.
        String history = before + search + "|";
        SharedUtils.saveData(this, "history", history);
    }

    private void getSearchData(String search) {
        // The NewGoodsListActivity class is handed to the app's activity manager for removal
        // before a fresh one is started with the word as the "searchWord" extra, and then this
        // screen closes.
        MyApp.getActivityManage().removeActivity(NewGoodsListActivity.class);
        Intent intent = new Intent(this, NewGoodsListActivity.class);
        intent.putExtra("searchWord", search);
        startActivity(intent);
        finish();
    }
}
