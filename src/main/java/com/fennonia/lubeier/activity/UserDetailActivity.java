/*
 * Shows a user header and a one-column activity list in which one row at a time is expanded.
 * onCreate binds the views, then getDate posts a request whose success callback fills the header
 * with fixed text and builds an adapter over ten empty entries. The pos field holds the index of
 * the expanded row. convert shows tv_content only in the row whose layout position equals pos, and
 * a tap stores the new position and rebinds every row.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.chaui.widget.CircleImageView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDetailActivity extends BaseActivity {
    protected CircleImageView ivHead;
    protected RoundTextView tvPartner;
    protected TextView tvNickname;
    protected TextView tvId;
    protected LinearLayout llUserInfo;
    protected RecyclerView infoList;


    RBaseAdapter<String> adapter;
    List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_detail);

        initView();

        getDate();
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvPartner = (RoundTextView) findViewById(R.id.tv_partner);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvId = (TextView) findViewById(R.id.tv_id);
        llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        infoList = (RecyclerView) findViewById(R.id.info_list);
        // A grid with one span lays rows out as a single vertical list.
        infoList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void getDate() {
        HashMap<String, String> map = new HashMap<>();

        new InternetRequestUtils(this)
                .post(map, "https://www.api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {

                        Glide.with(UserDetailActivity.this).load("").apply(headOptions).into(ivHead);
                        tvNickname.setText("昵称");
                        tvId.setText("ID：56465415646");

                        // The response is not read here; the list always has ten entries, so the
                        // empty view set below does not appear after a successful load.
                        dataList = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            dataList.add("");
                        }

                        adapter = new RBaseAdapter<String>(R.layout.item_user_detail, dataList) {
                            @Override
                            protected void convert(BaseViewHolder holder, String s) {
                                holder.setText(R.id.tv_title, "查看了你分享的文章");
                                holder.setText(R.id.tv_time, "2020.11.14 13：24");
                                holder.setText(R.id.tv_content, "米其林轮胎Michelin汽车轮胎 205/55R16 91V 韧悦 ENERGY XM2 适配Golf/朗逸/新迈腾");
                                // Content is hidden in every row except the one at pos; with the
                                // starting value 0, the first row opens expanded.
                                holder.setGone(R.id.tv_content, pos != holder.getLayoutPosition());
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                pos = position;
                                // Rebinding every row makes the old expanded row collapse and the
                                // tapped one expand. For example, tapping row 3 sets pos to 3, and
                                // after the rebind only row 3 shows its content.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        adapter.setEmptyView(getEmpeyViews("暂无数据"));
                        infoList.setAdapter(adapter);


                    }
                });
    }

    /**
     * Index of the expanded row, shared by convert and the click listener; it starts at 0.
     */
    int pos=0;
}
