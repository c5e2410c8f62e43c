/*
 * First step of account cancellation: the user picks a reason from a single-column list, or picks
 * the last entry and types one, before moving on to Cancellation2Activity. getData posts a request
 * and, on success, builds the seven reasons locally without reading the response body. It then
 * attaches an adapter whose click listener stores the tapped position in checkId, which both the
 * row binding and onClick read.
 */
package com.fennonia.lubeier.activity.user.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancellationActivity extends BaseActivity implements View.OnClickListener {


    protected RecyclerView reasonList;
    protected EditText etReason;
    protected TextView btnNext;
    protected RoundLinearLayout llReason;
    List<String> dataList;
    RBaseAdapter<String> adapter;
    /**
     * Adapter position of the selected reason, or -1 while nothing is selected.
     */
    int checkId =-1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cancellation);
        actionbar.setCenterText("注销账户");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            // checkId is tested first, so dataList, which is null until the request succeeds, is
            // only read once a row could have been tapped. Example with seven reasons: checkId 2
            // passes, checkId 6 (the last) passes only with typed text, and -1 is rejected.
            if(checkId ==-1 || (checkId == dataList.size()-1 && etReason.getText().toString().equals("")))
            {
                showToast("请选择或填写注销原因");
                return;
            }
            Intent intent = new Intent(this, Cancellation2Activity.class);
            intent.putExtra("", "");
            startActivity(intent);


        }
    }



    private void initView() {
        reasonList = (RecyclerView) findViewById(R.id.reason_list);
        etReason = (EditText) findViewById(R.id.et_reason);
        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Span count 1 makes the grid a single vertical column.
        reasonList.setLayoutManager(new GridLayoutManager(this, 1));
        llReason = (RoundLinearLayout) findViewById(R.id.ll_reason);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();


        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String body) {
                dataList = new ArrayList<>();
                dataList.add("需要解绑手机");
                dataList.add("需要解绑邮箱");
                dataList.add("安全/隐私顾虑");
                dataList.add("这是多余的账户");
                dataList.add("购物遇到困难");
                dataList.add("无法修改会员ID");
                dataList.add("其他");
                adapter = new RBaseAdapter<String>(R.layout.item_reason, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Each row shows the checked image only when its layout position equals
                        // checkId.
                        helper.setImageResource(R.id.iv_check,checkId == helper.getLayoutPosition() ? R.mipmap.yes_yed:R.mipmap.shopping_no )
                                .setText(R.id.tv_reason,item);
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                        checkId = i;
                        // Rebinding every row is what clears the mark from the previously selected
                        // one.
                        baseQuickAdapter.notifyDataSetChanged();
                        // The text box is shown only while the last reason is selected; choosing
                        // another hides it but keeps its text.
                        if(checkId == dataList.size()-1)
                        {
                            llReason.setVisibility(View.VISIBLE);
                        }else {
                            llReason.setVisibility(View.GONE);
                        }

                    }
                });
                // Shown only for an empty list, which these seven fixed entries never are.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                reasonList.setAdapter(adapter);
            }
        });
    }
}
