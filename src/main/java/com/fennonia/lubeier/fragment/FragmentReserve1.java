/*
 * Lists a user's reserve orders page by page, ten per request, filtered by a type string that the
 * host sets through setType. getData sends the base class's page counter, the type, the stored
 * userId and the page size as JSON. On success, page 1 builds a new adapter over the returned
 * list, and later pages append to that adapter. Each order row holds a nested horizontal list with
 * one cell drawn from the order's own goods fields. Goods taps always open ReserveDetailActivity
 * with the order id, while row and reserve-button taps do so only when isReserve is "1".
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
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.ReserveDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.Reserve1Bean;
import com.fennonia.lubeier.bean.StoreAddressBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentReserve1 extends BasePullFragment {

    RBaseAdapter<Reserve1Bean.DataBean> adapter;
    List<Reserve1Bean.DataBean> orderDtas;
    /**
     * Sent as the type filter. It has to be set before the view is created, because onCreateView
     * fetches at once; otherwise the parameter map holds null for it.
     */
    private String type;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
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
        // page comes from the base class and selects which slice the server returns. size has to
        // stay in step with the 10 used below to detect the last page.
        params.put("current", page+"");
        params.put("type", type);
        params.put("userId", SharedUtils.getData(getActivity(), "userId"));
        params.put("size", "10");
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.postJson(params, "https://api.backend.example/user/order/queryReserveOrder",  new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Only an indicator that is actually running is closed as failed, so a failed
                // load-more leaves refresh alone and vice versa.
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
                Reserve1Bean bean = new Gson().fromJson(result, Reserve1Bean.class);
                ptrlList.finishRefresh(true);
                // The last page is flagged when the response has null or empty data or fewer than
                // 10 rows. For example, 7 rows gives true, so no further load-more is offered.
                // isEmpty is checked first, so size() is never called on null.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
                // Page 1 replaces the whole list and adapter; any other page appends to the
                // adapter built for page 1, so that adapter must already exist.
                if (page == 1) {
                    // Null data becomes an empty list, so the log line and the adapter always get
                    // a list.
                    orderDtas = bean.getData() != null ? bean.getData() : new ArrayList<>();
                    Logger.e("count = "+ orderDtas.size());
                    adapter = new RBaseAdapter<Reserve1Bean.DataBean>(R.layout.item_reserve, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder helper, Reserve1Bean.DataBean item) {
                            helper.setGone(R.id.ll_pt, true);
                            helper.setText(R.id.tv_order_no, "订单编号："+item.getId());
                            RecyclerView goodsList = helper.getView(R.id.goods_list);
                            // A new layout manager and goods adapter are created each time a row
                            // is bound, so a recycled row never keeps the previous order's nested
                            // list.
                            goodsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            // The nested list always holds one placeholder entry whose text is
                            // ignored. With size 1, tv_nums is gone and ll_info is shown.
                            List<String> goods = new ArrayList<>();
                            goods.add("");
                            helper.setGone(R.id.tv_nums, goods.size() <= 1);
                            helper.setText(R.id.tv_nums, "共"+item.getNum()+"件");
                            helper.setText(R.id.tv_price, "¥ "+item.getActualMoney());
                            helper.setText(R.id.tv_service, "服务： "+item.getServiceName());
                            // The shipping address arrives as a JSON string inside the item and is
                            // parsed on every bind to get the store's name and address.
                            StoreAddressBean addressBean = new Gson().fromJson(item.getShippingAddressDetails(), StoreAddressBean.class);
                            helper.setText(R.id.tv_store, "门店： "+addressBean.getConsigneeName());
                            helper.setText(R.id.tv_store_address, "地址： "+addressBean.getAddress());
                            RBaseAdapter<String> goodsAdapter = new RBaseAdapter<String>(R.layout.item_order_goods, goods) {
                                @Override
                                protected void convert(BaseViewHolder helper, String goodsItem) {
                                    helper.setText(R.id.tv_title, item.getGoodsName());
                                    helper.setText(R.id.tv_num, "共"+item.getNum()+"件");
                                    // Glide is given the application context, so the load is tied
                                    // to the application's lifecycle rather than to this
                                    // fragment's. options comes from the base class.
                                    Glide.with(MyApp.getApplication()).load(item.getGoodsLogo()).apply(options).into((ImageView) helper.getView(R.id.iv_order_goods));
                                    helper.setGone(R.id.ll_info, goods.size() > 1);
                                }
                            };
                            goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                                    Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                                    intent.putExtra("orderId", item.getId());
                                    startActivity(intent);

                                }
                            });
                            goodsList.setAdapter(goodsAdapter);
                            RoundTextView reserveView = helper.getView(R.id.btn_reserve);
                            // The background uses one colour when isReserve is "1" and another for
                            // any other value.
                            reserveView.getDelegate().setBackgroundColor(item.getIsReserve().equals("1") ? 0xffdd261b:0xffc8c8c8);
                            // Only the reserve button is shown; btn_over, btn_pj and btn_zp are
                            // hidden on every row.
                            helper.setGone(R.id.btn_reserve, false);
                            helper.setGone(R.id.btn_over, true);
                            helper.setGone(R.id.btn_pj, true);
                            helper.setGone(R.id.btn_zp, true);
                            helper.getView(R.id.btn_over).setOnClickListener(v->{
                            });
                            helper.getView(R.id.btn_pj).setOnClickListener(v->{});
                            helper.getView(R.id.btn_zp).setOnClickListener(v ->{
                            } );
                            helper.getView(R.id.btn_reserve).setOnClickListener(v->{
                                // ObjectUtils.equals accepts a null isReserve, and only "1" opens
                                // the details.
                                if (ObjectUtils.equals(item.getIsReserve(), "1")) {
                                    Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                                    intent.putExtra("orderId", item.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener((adapter1 ,view ,  position) -> {
                        // The row position indexes orderDtas, the list handed to the adapter on
                        // page 1, and applies the same isReserve rule as the reserve button.
                        if (ObjectUtils.equals(orderDtas.get(position).getIsReserve(), "1")) {
                            Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                            intent.putExtra("orderId", orderDtas.get(position).getId());
                            startActivity(intent);
                        }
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

}
