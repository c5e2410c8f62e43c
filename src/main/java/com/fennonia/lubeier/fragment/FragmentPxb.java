/*
 * Shows a pull-to-refresh list of ten placeholder rows, with load-more switched off, once a POST
 * to the goods-type endpoint succeeds. onCreateView builds the base view and then calls getData.
 * The success callback builds a fresh adapter over the placeholder list, passes it to setAdapter,
 * and makes each row open ApplyPxbActivity. Each row's icon, labels and button visibility are
 * chosen only from the row's position, never from the item itself.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.ApplyPxbActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPxb extends BasePullFragment {


    RBaseAdapter<String> adapter;
    List<String> dataList;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base view is built first because getData's callbacks, and the two lines after this
        // call, use ptrlList and recycleView, which come from the base class.
        getData();
        ptrlList.setEnableLoadMore(false);
        recycleView.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void getData() {
        // The request carries no parameters; the same empty map is sent on every refresh.
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(params, "https://api.backend.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Refresh is ended on failure as well as on success, so the pull indicator stops
                // whatever the reply.
                ptrlList.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                // The response is not used; ten rows with fixed sample content are shown
                dataList = new ArrayList<>();
                for (int i = 0; i< 10; i++) {
                    dataList.add("");
                }
                // A new adapter and list are built on every successful load and replace the ones
                // from the previous load, so a refresh always shows exactly ten rows.
                adapter = new RBaseAdapter<String>(R.layout.item_pxb, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Icon by adapter position: 1 gets ysx and 2 gets ygq, while 0 and every
                        // row from 3 onward keep the default wsx.
                        int resId = R.mipmap.wsx;
                        if (helper.getAdapterPosition() == 0) {
                            resId = R.mipmap.wsx;
                        }else if (helper.getAdapterPosition() == 1) {
                            resId = R.mipmap.ysx;
                        }else if (helper.getAdapterPosition() == 2) {
                            resId = R.mipmap.ygq;
                        }
                        helper.setImageResource(R.id.iv_state, resId);
                        // Visibility reads getLayoutPosition while the icon and text read
                        // getAdapterPosition; the two agree once layout has caught up with adapter
                        // changes. Example for position 1: ysx icon, tv_remark hidden, tv_num
                        // shown, btn_activation gone.
                        helper.setVisible(R.id.tv_remark, helper.getLayoutPosition() == 0);
                        helper.setGone(R.id.tv_num, helper.getLayoutPosition() != 1);
                        helper.setGone(R.id.btn_activation, helper.getLayoutPosition() == 1);
                        helper.setText(R.id.tv_title, "玻璃宝");
                        helper.setText(R.id.tv_num, "剩余次数 2");
                        helper.setText(R.id.tv_time, "最后激活时间:2020-12-01 11:20");
                        // Button text by adapter position: 0, 1 and 3 each get their own label,
                        // while 2 and every row past 3 keep the default. Row 1's empty text is
                        // never seen because its button is gone.
                        String text = "去激活";
                        if (helper.getAdapterPosition() == 0) {
                            text = "再次激活";
                        }else if (helper.getAdapterPosition() == 1) {
                            text = "";
                        }else if (helper.getAdapterPosition() == 2) {
                            text = "去激活";
                        }else if (helper.getAdapterPosition() == 3) {
                            text = "审核中";
                        }
                        helper.setText(R.id.btn_activation, text);
                    }
                };
                // Every row opens the same screen, because position is not read.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intent intent = new Intent(getContext(), ApplyPxbActivity.class);
                        intent.putExtra("", "");
                        startActivity(intent);
                    }
                });

                setAdapter(adapter, 1);
            }
        });
    }
}
