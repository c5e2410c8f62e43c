/*
 * Shows a paged, pull-to-refresh list of group-buy orders filtered by the state in type. Each
 * getData call posts the current page with a page size of 10. Page 1 builds a fresh list and
 * adapter and installs them, and later pages append to that adapter. Each row shows the order's
 * single group good, a state label, and pay or refund buttons chosen from the order state and
 * logistics state. Tapping a row or its good opens the order detail screen. The paging fields, the
 * list widget and the image options come from BasePullFragment.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.PtOrderBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPtOrder extends BasePullFragment {

    /**
     * Last value passed to setUserVisibleHint; onResume reads it.
     */
    boolean isVisibleToUser;

    /**
     * Set on every pause and cleared on the next resume only while the fragment is marked visible;
     * nothing else in this class reads it.
     */
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first page loads as soon as the view exists, so setType must be called before this
        // for the request to carry a state.
        getData();
        return view;
    }

    RBaseAdapter<PtOrderBean.DataBean> adapter;
    /**
     * Backing list of the current adapter; the row click looks orders up in it by position.
     */
    List<PtOrderBean.DataBean> orderDtas;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // type goes out unchanged as the state filter, null included if it was never set.
        map.put("state", type);
        map.put("size", "10");
        InternetRequestUtils.ApiResule apiResule = new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int erroCode, String msg) {
                // Ends whichever gesture is in progress with failure so the pull widget does not
                // stay busy.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {

                Gson gson = new Gson();
                PtOrderBean orderBean = gson.fromJson(json, PtOrderBean.class);
                ptrlList.finishRefresh(true);
                // No more data is signalled when the page is null, empty or shorter than 10: a
                // page of 7 orders ends loading, while a page of 10 allows another request.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(orderBean.getData()) || orderBean.getData().size() < 10);
                if (page == 1) {
                    // A null page becomes an empty list so the adapter always gets a list.
                    orderDtas = orderBean.getData() == null ? new ArrayList<>() : orderBean.getData();
                    Logger.e("count = " + orderDtas.size());
                    adapter = new RBaseAdapter<PtOrderBean.DataBean>(R.layout.item_pt_order, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder holder, PtOrderBean.DataBean itemP) {
                            holder.setGone(R.id.ll_pt, false);
                            String state = itemP.getState();
                            String stateStr = "";
                            // Prefixing with an empty string turns a null state into the text
                            // null, so the equals calls below never throw and such an order gets
                            // an empty label.
                            state = "" + state;
                            holder.setText(R.id.pt_time, "");
                            holder.setText(R.id.tv_order_no, "订单编号：" + itemP.getOrderId());
                            holder.setText(R.id.tv_price, "¥ " + itemP.getGroupGoodsVO().getGroupPrice());


                            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.goods_list);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                            // Each order shows exactly one good, held as one empty-string entry;
                            // the inner convert reads the order's group goods, not the entry.
                            List<String> goods = new ArrayList<>();
                            goods.add("");
                            // With one entry the count text is hidden; it would show only for more
                            // than one entry.
                            holder.setGone(R.id.tv_nums, goods.size() > 1 ? false : true);
                            holder.setText(R.id.tv_nums, "共1件");
                            RBaseAdapter<String> goodAdapter = new RBaseAdapter<String>(R.layout.item_order_goods, goods) {

                                @Override
                                protected void convert(BaseViewHolder holder, String item) {
                                    holder.setText(R.id.tv_title, itemP.getGroupGoodsVO().getGoodsName());
                                    holder.setText(R.id.tv_num, "共1件");
                                    Glide.with(MyApp.getApplication()).load(itemP.getGroupGoodsVO().getGoodsImg()).apply(options).into((ImageView) holder.getView(R.id.iv_order_goods));

                                    // With one entry ll_info stays visible.
                                    holder.setGone(R.id.ll_info, goods.size() > 1);
                                }
                            };

                            goodAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("orderId", itemP.getOrderId());
                                    startActivity(intent);
                                }
                            });

                            recyclerView.setAdapter(goodAdapter);

                            // A missing logistics record counts as state 0, which never shows the
                            // refund button.
                            int logisticsVOState = ObjectUtils.isEmpty(itemP.getLogisticsVO()) ? 0 : itemP.getLogisticsVO().getState();
                            // Delete is always hidden; refund shows only for state 1 with
                            // logistics state 4, and pay only for state 0.
                            holder.setGone(R.id.btn_del, true);
                            holder.setGone(R.id.btn_refund, state.equals("1") && logisticsVOState == 4 ? false : true);
                            holder.setGone(R.id.btn_pay, !state.equals("0"));

                            if (state.equals("0")) {
                                stateStr = "待支付";
                            } else if (state.equals("1")) {
                                stateStr = "拼团中";
                            } else if (state.equals("2")) {
                                stateStr = "已完成";
                            } else if (state.equals("3")) {
                                stateStr = "拼团失败";
                            } else if (state.equals("4")) {
                                stateStr = "待退款";
                            } else if (state.equals("101") || state.equals("102")) {
                                stateStr = "拼团中";
                            }

                            holder.setText(R.id.pt_state, stateStr);
                            holder.setText(R.id.tv_state, stateStr);

                            // Opens the payment screen for this order; the listener is set again
                            // on every bind.
                            holder.getView(R.id.btn_pay).setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("orderId", itemP.getOrderId());
                                startActivity(intent);
                            });
                        }
                    };
                    adapter.setOnItemClickListener((adapter1, view1, position) -> {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId", orderDtas.get(position).getOrderId());
                        startActivity(intent);
                    });
                    // Installs the new adapter through the base class; later pages skip this and
                    // append instead.
                    setAdapter(adapter, 1);
                } else {

                    // Relies on the adapter having been created by an earlier page-1 load.
                    adapter.addData(orderBean.getData());
                }
            }
        };

        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop.example/activities/groupOrder/queryGroupOrderList", apiResule);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for the check in onResume.
        this.isVisibleToUser = isVisibleToUser;
    }
}
