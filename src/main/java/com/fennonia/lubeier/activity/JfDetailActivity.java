/*
 * Shows a month selector label and a single-column list of point records. onCreate sets the title
 * and labels the button with the current month, then getData fills the list once its request
 * succeeds. Tapping the label opens a date picker whose start callback only rewrites that label.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.TimeUtil;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JfDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnTime;
    protected RecyclerView jfList;
    RBaseAdapter<String> adapter;
    List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_jf_detail);
        actionbar.setCenterText("积分明细");
        initView();
        // Uses the same yyyy年MM月 pattern as the picker callback, so the label format stays the
        // same before and after a pick.
        btnTime.setText(TimeUtil.formatData(new Date(), "yyyy年MM月"));
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_time) {
            DataPickerUtil timeUtil = new DataPickerUtil(this, new DataPickerUtil.DataCall() {
                @Override
                public void start(Date date) {
                    btnTime.setText(TimeUtil.formatData(date, "yyyy年MM月"));
                }

                @Override
                public void end(Date date) {

                }
            });
            timeUtil.checkData();
        }
    }

    private void initView() {
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);
        jfList = findViewById(R.id.jf_list);
        // A grid with a span count of 1 lays the items out as one column.
        jfList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                dataList = new ArrayList<>();
                // Three passes that each add three empty strings give nine placeholder items;
                // convert never reads the strings themselves.
                for (int i = 0; i < 3; i++) {
                    dataList.add("");
                    dataList.add("");
                    dataList.add("");
                }
                adapter = new RBaseAdapter<String>(R.layout.item_jf, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String o) {
                        holder.setText(R.id.tv_title, "邀请好友张三获得积分");
                        holder.setText(R.id.tv_time, "2020年11月11日");
                        holder.setText(R.id.tv_num, "+1000");
                    }
                };
                // The empty view with 暂无数据 shows only when the list has no items, which does not
                // happen with the nine items built above.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                jfList.setAdapter(adapter);
            }
        });
    }
}
