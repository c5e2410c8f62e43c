/*
 * Lists a user's reservation records page by page, ten per request, filtered by a type string set
 * through setType. getData posts the base class's page counter, the type, the stored userId and
 * the page size as JSON. Page 1 builds a new adapter over the result, and later pages append to
 * it. Each row shows price, service and shop from nested objects of the record, in a one-cell
 * horizontal goods list, and row or goods taps open ReserveDetailActivity with the record id.
 * confirm posts an order number to the confirm-receipt endpoint and asks the list to refresh after
 * success.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.ReserveDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ReserveList2Bean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentReserve2 extends BasePullFragment {

    RBaseAdapter<ReserveList2Bean.DataBean> adapter;
    List<ReserveList2Bean.DataBean> orderDtas;
    /**
     * This has to be set before the view is created, because onCreateView fetches straight away
     * with it; otherwise the map holds null for type.
     */
    private String type;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        // current is the base class's page counter; size 10 is also the threshold for the
        // last-page check in onSuccess.
        params.put("current", page+"");
        params.put("type", type);
        params.put("userId", SharedUtils.getData(getActivity(), "userId"));
        params.put("size", "10");
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.postJson(params, "https://api.backend.example/user/reserve/queryUserReserveRecord",  new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Each indicator that is running is closed as failed, and one that is not running
                // is left alone.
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
                ReserveList2Bean bean = new Gson().fromJson(result, ReserveList2Bean.class);
                ptrlList.finishRefresh(true);
                // There are no more pages when data is null, empty or shorter than 10. For
                // example, a full page of 10 leaves load-more on, and a next request returning 0
                // rows then ends it.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
                // Page 1 swaps in a new list and adapter; other pages append to the page-1
                // adapter, which therefore has to exist already.
                if (page == 1) {
                    // Null data becomes an empty list, so the log line and the adapter always get
                    // a list.
                    orderDtas = bean.getData() != null ? bean.getData() : new ArrayList<>();
                    Logger.e("count = "+ orderDtas.size());
                    adapter = new RBaseAdapter<ReserveList2Bean.DataBean>(R.layout.item_reserve, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder helper, ReserveList2Bean.DataBean item) {
                            helper.setGone(R.id.ll_pt, true);
                            helper.setText(R.id.tv_order_no, "订单编号："+item.getId());
                            RecyclerView goodsList = helper.getView(R.id.goods_list);
                            // The layout manager and goods adapter are recreated on every bind, so
                            // a recycled row never keeps the previous record's nested list.
                            goodsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            List<String> goods = new ArrayList<>();
                            // One placeholder entry makes the nested list draw a single goods cell
                            // from the outer record. With size 1, tv_nums is gone and ll_info is
                            // shown.
                            goods.add("");
                            helper.setGone(R.id.tv_nums, goods.size() <= 1);
                            helper.setText(R.id.tv_nums, "共"+item.getNum()+"件");
                            // Price and image come from getGoodsInfoVO, and title and service come
                            // from getGoodsServiceVO, so every record needs both nested objects
                            // present.
                            helper.setText(R.id.tv_price, "¥ "+item.getGoodsInfoVO().getPrice());
                            helper.setText(R.id.tv_service, "服务： "+item.getGoodsServiceVO().getName());
                            helper.setText(R.id.tv_store, "门店： "+item.getShopName());
                            // The address line is hidden, and only the shop name is shown.
                            helper.setGone(R.id.tv_store_address, true);
                            RBaseAdapter<String> goodsAdapter = new RBaseAdapter<String>(R.layout.item_order_goods, goods) {
                                @Override
                                protected void convert(BaseViewHolder helper, String goodsItem) {
                                    helper.setText(R.id.tv_title, item.getGoodsServiceVO().getName());
                                    helper.setText(R.id.tv_num, "共"+item.getNum()+"件");
                                    // Glide is given the application context, so the image load
                                    // follows the application's lifecycle rather than this
                                    // fragment's. options comes from the base class.
                                    Glide.with(MyApp.getApplication()).load(item.getGoodsInfoVO().getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_order_goods));
                                    helper.setGone(R.id.ll_info, goods.size() > 1);
                                }
                            };
                            goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                                    Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                                    // Goods taps and row taps below both pass getId
                                    // under the same "orderId" key.
                                    intent.putExtra("orderId", item.getId());
                                    startActivity(intent);
                                }
                            });
                            goodsList.setAdapter(goodsAdapter);
                            // The state is copied into an effectively final local so that the
                            // click lambda below can read it.
                            String state = item.getState();
                            // btn_see is shown and btn_over, btn_pj, btn_reserve and btn_zp are
                            // hidden on every row.
                            helper.setGone(R.id.btn_see, false);
                            helper.setGone(R.id.btn_over, true);
                            helper.setGone(R.id.btn_pj, true);
                            helper.setGone(R.id.btn_reserve, true);
                            helper.setGone(R.id.btn_zp, true);
                            helper.getView(R.id.btn_over).setOnClickListener(v->{
                                // Only state "0" triggers confirm, and it passes getOrderNum, not
                                // getId, as the order id.
                                if (state.equals("0")) {
                                    confirm(item.getOrderNum());
                                }
                            });
                            helper.getView(R.id.btn_pj).setOnClickListener(v->{});
                            helper.getView(R.id.btn_zp).setOnClickListener(v ->{
                            });
                        }
                    };

                    // Unlike the reserve-order list, row taps here open the details for every
                    // record, with no reserve flag checked.
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                        intent.putExtra("orderId", orderDtas.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                }else {
                    adapter.addData(bean.getData());
                }
            }
        });
    }
    /**
     * Set on every pause, and cleared on resume only when the last visibility hint was true.
     */
    boolean isPlayResume = false;
    boolean isVisibleToUser;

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
        // Records the latest hint so that onResume can test it.
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Posts the given value under the orderId key. On success it shows a toast and triggers a
     * refresh; on failure only the server's message is shown, and the list is left as it is.
     */
    private void confirm(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(params, "https://api.backend.example/user/order/confirmGetGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("确认成功");
                // autoRefresh puts the pull list into its refreshing state as if the user had
                // pulled, so the list can show the record's state after confirmation.
                ptrlList.autoRefresh();
            }
        });
    }

}
