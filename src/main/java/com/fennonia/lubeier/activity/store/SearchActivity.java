/*
 * Shows a search box, the stored search history and a hot list, and hands any search term to
 * SearchResultActivity under goodsLike before closing. History lives in shared preferences under
 * history as terms each followed by a pipe, for example a|b|. save appends a term unless it is
 * already stored, and getHistory splits that string to rebuild the tag list. Both the keyboard
 * action and the cancel button submit through save, while tapping a history tag searches that term
 * without saving. The hot list is filled in the callback of a post request.
 */
package com.fennonia.lubeier.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView btnBacks;
    protected EditText etContent;
    protected TextView btnCancel;
    protected LinearLayout llHistory;
    protected ImageView btnDel;
    protected TagFlowLayout historyList;
    protected RecyclerView hotList;
    List<String> dataList;
    List<String> historyData;
    /**
     * Holds the last split of the stored history; save works on its own local array instead.
     */
    String[] split;
    RBaseAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        setNoTitle();
        // initView must come first, because getHistory and the hot-list callback use the views it
        // looks up.
        initView();
        getHistory();
        getHotData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs){
            finish();
        }else if (v.getId() == R.id.btn_cancel){
            // The cancel button, visible only while the box has text, submits the current text.
            save(etContent.getText().toString());
        }else if (v.getId() == R.id.btn_del){
            // Empties the stored history and then rebuilds the tag list from it, which hides the
            // history block.
            SharedUtils.saveData(this,"history","");
            getHistory();
        }
    }

    private void initView() {

        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etContent = findViewById(R.id.et_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnDel = findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        historyList = findViewById(R.id.history_list);
        hotList = findViewById(R.id.hot_list);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Visibility is updated on every change, so the button shows only while there is
                // text to search.
                if (TextUtils.isEmpty(etContent.getText().toString())){
                    btnCancel.setVisibility(View.GONE);
                }else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action submits; returning false lets the default action handling
                // continue.
                save(etContent.getText().toString());
                return false;
            }
        });

        hotList.setLayoutManager(new GridLayoutManager(this,1));

        llHistory = findViewById(R.id.ll_history);

    }

    private void getHotData() {
        HashMap<String ,String> params =new HashMap<>();
        InternetRequestUtils internetrequestutils = new InternetRequestUtils(this);
        internetrequestutils.post(params, "https://www.api.app-backend.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The list always gets nine entries, the strings 0 to 8, regardless of the
                // response body.
                dataList =new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    dataList.add(String.valueOf(i));
                }
                adapter = new RBaseAdapter<String>(R.layout.item_hot,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Each row's image is looked up by name: position 0 uses the mipmap hot1
                        // and position 8 uses hot9; getIdentifier returns 0 when no such resource
                        // exists.
                        helper.setImageResource(R.id.iv_num,getResources().getIdentifier("hot"+(helper.getLayoutPosition()+1),"mipmap",getPackageName()));
                        helper.setText(R.id.tv_hot_txt,"壳牌超级合成机油");
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                    }
                });
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                hotList.setAdapter(adapter);
            }
        });
    }

    private void getId(){
        getResources().getIdentifier("", "string", getPackageName());

    }

    private void getHistory() {

        // Java's split drops the trailing empty entry left by the final pipe; any other empty
        // entries are skipped below.
        split = SharedUtils.getData(this, "history").split("\\|");
        historyData = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if (!split[i].equals("")){
                // Keeps the last eight stored terms, the newest ones, and then reverses them so
                // the newest of those comes first.
                if (historyData.size() >= 8){
                    // For example, with ten stored terms t1 to t10, t1 and t2 are removed here and
                    // the tags read t10 down to t3.
                    historyData.remove(0);
                }
                historyData.add(split[i]);
            }
        }
        Collections.reverse(historyData);//倒序
        // The history block is hidden when no stored term remains.
        llHistory.setVisibility(historyData.size() > 0?View.VISIBLE:View.GONE);
        final TagAdapter tagAdapter = new TagAdapter<String>(historyData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RoundTextView tv = (RoundTextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_his,
                        historyList, false);
                tv.setText(s);
                return tv;
            }
        };
        historyList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // historyData is the reversed list the adapter was built from, so position maps to
                // the tag shown.
                getSearchData(historyData.get(position));
                return true;
            }
        });
        historyList.setAdapter(tagAdapter);
    }

    /**
     * Only a non-empty box searches and saves, and at both call sites s is the box text.
     * getSearchData finishes the activity, but finish does not stop this method, so the history is
     * still written below.
     */
    private void save(String s) {
        if (TextUtils.isEmpty(etContent.getText().toString())){
            return;
        }else {
            etContent.clearFocus();
            KeyboardUtils.hideKeyboard(etContent);
            getSearchData(s);
        }
        String data = SharedUtils.getData(this, "history");
        // Matching is exact, so a term already stored is not moved to the newest place.
        String[] split = data.split("\\|");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(s)){//如果历史搜索中有这个关键词则不保存
                return;
            }
        }
        // For example, history a| with the term b becomes a|b|.
        data += s+"|";
        SharedUtils.saveData(this,"history",data);
    }

    private void getSearchData(String s) {
        //搜索查看结果
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("goodsLike",s);
        startActivity(intent);
        // The result screen replaces this one rather than stacking above it.
        finish();
    }
}
