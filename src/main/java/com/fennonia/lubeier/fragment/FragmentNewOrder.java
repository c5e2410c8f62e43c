/*
 * Loads a user's orders for one order type, page by page, and shows each order with a status label
 * and buttons that follow its order and shipping state. getData posts the page number, the type,
 * the stored userId and a page size of 10. Page 1 builds a fresh adapter over the returned list,
 * and later pages append to that adapter. Pay opens the payment screen, confirm-receipt posts to
 * the server and then refreshes, and a tap on a row opens its detail. Becoming visible to the user
 * also triggers a refresh.
 */
package com.fennonia.lubeier.fragment;

import android.annotation.SuppressLint;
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.OrderListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNewOrder extends BasePullFragment {

    /**
     * Sent as the type filter with every request. Set it before the view is created, because
     * onCreateView fetches straight away.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return view;
    }

    RBaseAdapter<OrderListBean.DataBean> adapter;

    @Override
    public void getData() {
        Map map = new HashMap<>();
        map.put("current", page + "");
        map.put("type", type);
        // The user id is read from shared storage under "userId". current carries the inherited
        // page counter.
        map.put("userId", SharedUtils.getData(getActivity(), "userId"));
        map.put("size", "10");
        new InternetRequestUtils(getActivity()).postJson(map, "https://www.api.mallserver.example/user/order/queryOrder", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                // Only the indicator that is actually running is ended and marked as failed, so a
                // failed load-more does not also close a refresh.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                OrderListBean dataBean = new Gson().fromJson(result, OrderListBean.class);
                // The last argument of finishLoadMore is true when the page came back empty or
                // with fewer than the 10 requested. For example, 7 orders end paging, while
                // exactly 10 leave it open.
                ptrlList.finishRefresh(true);
                ptrlList.finishLoadMore(1, true,
                        (ObjectUtils.isEmpty(dataBean.getData()) ||
                                dataBean.getData().size() < 10));
                // Page 1 replaces the whole list with a new adapter. A null data list becomes an
                // empty list, so the adapter and the click lookup below always have a list.
                if (page == 1) {
                    orderDtas = dataBean.getData() == null ? new ArrayList<>() : dataBean.getData();
                    Logger.e("count = " + orderDtas.size());
                    adapter = new RBaseAdapter<OrderListBean.DataBean>(R.layout.item_order_new, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder mHolder, OrderListBean.DataBean itemP) {
                            mHolder.setText(R.id.tv_order_no, "订单编号：" + itemP.getId());
                            // Each order row holds its own horizontal list with one empty entry.
                            // That list therefore draws one goods line, filled from the order's
                            // own fields rather than from the entry.
                            RecyclerView goodsList = mHolder.getView(R.id.goods_list);
                            goodsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            List<String> goods = new ArrayList<>();
                            goods.add("");

                            // With one entry, size > 1 is false, so the outer count is hidden and
                            // the inner ll_info block is shown.
                            mHolder.setGone(R.id.tv_nums, goods.size() > 1 ? false : true);

                            mHolder.setText(R.id.tv_nums, "共" + itemP.getNum() + "件");
                            mHolder.setText(R.id.tv_price, "¥ " + itemP.getActualMoney());

                            RBaseAdapter<String> adapter = new RBaseAdapter<String>(R.layout.item_new_order, goods) {
                                @SuppressLint("SetTextI18n")
                                @Override
                                protected void convert(BaseViewHolder mHolder, String item) {
                                    mHolder.setText(R.id.tv_title, itemP.getGoodsName());
                                    mHolder.setText(R.id.tv_num, "共" + itemP.getNum() + "件");

                                    mHolder.setText(R.id.tv_tag, "规格参数：" + itemP.getGoodsId());

                                    Glide.with(MyApp.getApplication()).load(itemP.getGoodsLogo()).apply(options).into((ImageView) mHolder.getView(R.id.iv_order_goods));

                                    mHolder.setGone(R.id.ll_info, goods.size() > 1);

                                }
                            };
                            // Taps inside the goods strip open the same order detail as a tap on
                            // the row.
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                intent.putExtra("orderId", itemP.getId());
                                startActivity(intent);
                            });
                            goodsList.setAdapter(adapter);

                            String type1 = itemP.getState() + "";
                            // A missing logistics object counts as shipping state 0.
                            int logState = ObjectUtils.isEmpty(itemP.getLogisticsVO()) ? 0 : itemP.getLogisticsVO().getState();
                            // Buttons are hidden unless a rule here shows them. Delete never
                            // shows, and pay shows for state "0". Refund shows for state "1" with
                            // shipping state 4, and tracking and confirm show for state "1" with
                            // any shipping state above 0. Review shows for state "6" with
                            // isComment "0", follow-up review for "6" with isComment "1", and
                            // buy-again for any "6". Example: state "1" with shipping state 4
                            // shows refund, tracking and confirm.
                            mHolder.setGone(R.id.btn_del, true);
                            mHolder.setGone(R.id.btn_refund, type1.equals("1") && logState == 4 ? false : true);
                            mHolder.setGone(R.id.btn_pj, ObjectUtils.equals(type1, "6") && ObjectUtils.equals(itemP.getIsComment(), "0") ? false : true);
                            mHolder.setGone(R.id.btn_zcpj, ObjectUtils.equals(type1, "6") && ObjectUtils.equals(itemP.getIsComment(), "1") ? false : true);
                            mHolder.setGone(R.id.btn_ckwl, ObjectUtils.equals(type1, "1") && logState > 0 ? false : true);
                            mHolder.setGone(R.id.btn_pay, ObjectUtils.equals(type1, "0") ? false : true);
                            mHolder.setGone(R.id.btn_confirm, ObjectUtils.equals(type1, "1") && logState > 0 ? false : true);
                            mHolder.setGone(R.id.btn_buy_again, ObjectUtils.equals(type1, "6") ? false : true);


                            String states = "";
                            if (ObjectUtils.equals(type1, "0")) {
                                states = "等待付款";
                            } else if (ObjectUtils.equals(type1, "1")) {
                                // In state "1" the label depends on shipping: 0 reads as paid and
                                // above 0 as shipped. Only a negative value reaches the
                                // awaiting-shipment text. A state outside "0" to "6" leaves the
                                // label empty.
                                states = logState == 0 ? "已支付" : (logState > 0 ? "已发货" : "待发货");
                            } else if (type1.equals("2")) {
                                states = "取消支付";
                            } else if (ObjectUtils.equals(type1, "3")) {
                                states = "订单已关闭";
                            } else if (type1.equals("4")) {
                                states = "已使用";
                            } else if (ObjectUtils.equals(type1, "5")) {
                                states = "已退款";
                            } else if (type1.equals("6")) {
                                states = "已完成";
                            }
                            mHolder.setText(R.id.tv_state, states);
                            mHolder.getView(R.id.btn_pay).setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("orderId", itemP.getId());
                                intent.putExtra("payMoney", itemP.getActualMoney());
                                // Maps the order type to the payment flag: "2" gives "3", "3"
                                // gives "4", "1" gives "2", and any other type gives "0".
                                intent.putExtra("isBatch", itemP.getType().equals("2") ? "3" : (ObjectUtils.equals(itemP.getType(), "3") ? "4" : (ObjectUtils.equals(itemP.getType(), "1") ? "2" : "0")));
                                startActivity(intent);

                            });
                            mHolder.getView(R.id.btn_confirm).setOnClickListener(view -> {
                                confirm(itemP.getId());
                            });
                        }

                    };
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        // Looks up the order by position in orderDtas, which is the list the
                        // adapter was built on.
                        intent.putExtra("orderId", orderDtas.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);

                } else {
                    // Later pages append to the adapter made on page 1, so a page-1 load must have
                    // succeeded first.
                    adapter.addData(dataBean.getData());
                }

            }
        });
    }

    List<OrderListBean.DataBean> orderDtas;

    /**
     * Set on every pause and cleared by a resume that happens while the fragment is visible.
     */
    boolean isPlayResume = false;

    public void onResume() {
        super.onResume();
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
        }
    }

    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    boolean isVisibleToUser;

    /**
     * Stores the visibility for onResume. When the fragment becomes visible, it starts a refresh,
     * but the empty check skips that refresh while ptrlList is not yet set.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }

    /**
     * Posts the order id as form data to mark the goods received. On success it shows a toast and
     * auto-refreshes so the list shows the new state.
     */
    private void confirm(String orderId) {
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        new InternetRequestUtils(getActivity()).post(param, "https://www.api.mallserver.example/user/order/confirmGetGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("确认成功");
                ptrlList.autoRefresh();
            }
        });
    }


}
