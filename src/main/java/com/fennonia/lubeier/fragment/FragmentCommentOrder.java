/*
 * Lists orders for commenting, where a type string chosen by the caller sets which action buttons
 * each row shows. Each load posts the page number and the type. Only a page-1 success builds rows:
 * three fixed entries whose buttons depend on both the type and the row position. Each button
 * opens CommentActivity with a commentType code, and a tap on the row opens ShDetailActivity. The
 * pause, resume and visibility handling matches the favorites list: a pause sets a flag, and the
 * next resume refreshes only while the fragment is visible.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.comment.CommentActivity;
import com.fennonia.lubeier.activity.user.sh.ShDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCommentOrder extends BasePullFragment {
    /**
     * Last value passed to setUserVisibleHint; it is read by onResume.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return v;
    }

    /**
     * Must be set to a non-null value before rows bind, because convert calls type.equals. It is
     * also sent as the type parameter. "0" shows the single comment button, and "1" shows the
     * position-based follow-up buttons.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as text alongside the type.
        params.put("page", page + "");
        params.put("type", type);
        new InternetRequestUtils(getActivity()).post(params, "https://www.api.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // A failure ends whichever load is active as unsuccessful, then shows the server
                // message.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }

                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }

                if (ptrlList.isLoading()) {
                    // The last argument is page > 2, so it becomes true from page 3 on.
                    ptrlList.finishLoadMore(1, true, page > 2);
                }
                // Only page 1 builds rows. A later page just ends the load-more state and adds
                // nothing.
                if (page == 1) {

                    orderDtas = new ArrayList<>();
                    // Three rows with the values "0", "1" and "2"; i % 3 leaves 0 to 2 unchanged.
                    for (int i = 0; i < 3; i++) {
                        orderDtas.add(String.valueOf(i % 3));
                    }
                    adapter = new RBaseAdapter<String>(R.layout.item_comment_order, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder holder, String item) {
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) holder.getView(R.id.iv_order_goods));
                            holder.setText(R.id.tv_num, "共 1 件");
                            holder.setText(R.id.tv_order_no, "订单编号：562626262");
                            holder.setText(R.id.tv_title, "70迈智能行车记录仪1S 1080P高清星光夜视大广角 隐藏...");
                            // btn_comment appears only for type "0", on every row.
                            holder.setGone(R.id.btn_comment, !type.equals("0"));
                            // For type "1" the buttons depend on layout position. Row 0 shows
                            // comment-again; row 1 shows goods-again and store; row 2 shows goods
                            // and store-again; any other position shows none. Each button stays
                            // hidden unless both the type and the position match.
                            holder.setGone(R.id.btn_comment_again, !type.equals("1") || holder.getLayoutPosition() != 0);
                            holder.setGone(R.id.btn_comment_goods, !type.equals("1") || holder.getLayoutPosition() != 2);
                            holder.setGone(R.id.btn_comment_goods_again, !type.equals("1") || holder.getLayoutPosition() != 1);
                            holder.setGone(R.id.btn_comment_store, !type.equals("1") || holder.getLayoutPosition() != 1);
                            holder.setGone(R.id.btn_comment_store_again, !type.equals("1") || holder.getLayoutPosition() != 2);
                            // Every button opens CommentActivity with a commentType extra: "0" for
                            // the two general buttons, "1" for the goods pair and "2" for the
                            // store pair. Listeners are attached again on each bind, replacing the
                            // previous ones.
                            holder.getView(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "0");
                                    startActivity(data);
                                }
                            });
                            holder.getView(R.id.btn_comment_again).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "0");
                                    startActivity(data);
                                }
                            });
                            holder.getView(R.id.btn_comment_goods).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "1");
                                    startActivity(data);
                                }
                            });
                            holder.getView(R.id.btn_comment_goods_again).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "1");
                                    startActivity(data);
                                }
                            });
                            holder.getView(R.id.btn_comment_store).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "2");
                                    startActivity(data);
                                }
                            });
                            holder.getView(R.id.btn_comment_store_again).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent data = new Intent(getActivity(), CommentActivity.class);
                                    data.putExtra("commentType", "2");
                                    startActivity(data);
                                }
                            });


                        }
                    };
                    // A tap on the row opens the detail screen with type "1" and the row's string
                    // value as the id.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent data = new Intent(getActivity(), ShDetailActivity.class);
                            data.putExtra("type", "1");
                            data.putExtra("id", orderDtas.get(position));
                            startActivity(data);
                        }
                    });
                    // The adapter is installed only here, so it exists only after a page-1
                    // success.
                    setAdapter(adapter, 1);
                }
            }
        });
    }


    RBaseAdapter<String> adapter;

    List<String> orderDtas;

    // set on pause so the list refreshes when resumed while visible
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // A refresh happens only after a pause and while visible; clearing the flag limits it to
        // one per pause.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next resume should reload.
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // ptrlList is null if the hint arrives before the view is created; the first load then
        // comes from onCreateView.
        if (isVisibleToUser && ptrlList != null)
            ptrlList.autoRefresh();
    }
}
