/*
 * Loads a paged list of the stored user's already-reserved orders and shows them in the
 * pull-to-refresh list provided by BasePullFragment. onCreateView starts the first request, and
 * the base class's page counter and ptrlList drive later refresh and load-more calls to getData. A
 * page-1 response rebuilds the adapter. Any later page is appended to the existing adapter. Each
 * row shows order fields and a one-entry horizontal goods strip, and a tap on either the row or
 * the strip opens ReserveDetailActivity with the order id. The first request reads the type passed
 * to setType, so set it before the view is created.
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
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.ReserveDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.OrderListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
已预约
 */
public class FragmentReserve3 extends BasePullFragment {
    /**
     * Created on every page-1 success and reused by later pages, which append to it through
     * addData.
     */
    RBaseAdapter<OrderListBean.DataBean> adapter;
    /**
     * List that the adapter is built from; row taps look up the tapped order here by adapter
     * position.
     */
    List<OrderListBean.DataBean> orderDtas;
    private String type;

    /**
     * Set by onPause, and cleared by onResume only when the fragment is also visible to the user.
     */
    boolean isPlayResume = false;
    /**
     * Last value received through setUserVisibleHint, checked in onResume.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The first page is requested as soon as the view exists; the result arrives later through
        // the callbacks in getData.
        getData();
        return v;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        // Request body: current is the base class's page number as text, and userId comes from
        // shared storage. size is fixed at 10, the same number the load-more check below compares
        // against.
        Map map = new HashMap<>();
        map.put("current", page+"");
        map.put("type", type);
        map.put("userId", SharedUtils.getData(getActivity(), "userId"));
        map.put("size", "10");
        new InternetRequestUtils(getActivity()).postJson(map, "https://www.api.ldwlfgs.com/user/reserve/queryUserAlreadyReserve", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                // On failure, only the gesture still in progress is finished, and it is marked
                // unsuccessful before the server message is shown.
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                OrderListBean data = new Gson().fromJson(result, OrderListBean.class);
                ptrlList.finishRefresh(true);
                // The last argument is true when the page is empty or shorter than the 10 rows
                // requested. For example, 7 rows sets it and 10 rows leaves it false.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(data.getData()) || data.getData().size() < 10);

                // Page 1, from the first load or a refresh, replaces both the list and the
                // adapter. Later pages rely on an adapter left by an earlier page-1 success.
                if (page == 1) {
                    // A null data list becomes an empty list, so the size log and the adapter
                    // never receive null.
                    orderDtas = data.getData() == null ? new ArrayList<>() : data.getData();
                    Logger.e("count = " + orderDtas.size());
                    adapter = new RBaseAdapter<OrderListBean.DataBean>(R.layout.item_reserve, orderDtas) {

                        @Override
                        protected void convert(BaseViewHolder holder, OrderListBean.DataBean itemP) {
                            holder.setGone(R.id.ll_pt, true);
                            holder.setText(R.id.tv_order_no, "订单编号：" + itemP.getId());

                            RecyclerView myGoodsRV = holder.getView(R.id.goods_list);
                            myGoodsRV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

                            // The goods strip always holds exactly one entry, so tv_nums is always
                            // hidden here and ll_info is always shown in the child row. Only the
                            // count of the entry is used, never its value.
                            List<String> objects = new ArrayList<>();
                            objects.add("");
                            holder.setGone(R.id.tv_nums, objects.size() <= 1 ? true : false);
                            holder.setText(R.id.tv_nums, "共" + itemP.getNum() + "件");
                            holder.setText(R.id.tv_price, "¥ " + itemP.getActualMoney());
                            holder.setText(R.id.tv_service, "服务： " + itemP.getServiceId());
                            holder.setText(R.id.tv_store, "门店： " + itemP.getServiceId());
                            holder.setText(R.id.tv_store_address, "地址： " + itemP.getServiceId());
                            // The inner adapter takes its title, count and image from the
                            // enclosing order itemP, not from its own String item.
                            RBaseAdapter<String> adapterGoods = new RBaseAdapter<String>(R.layout.item_order_goods, objects) {
                                @Override
                                protected void convert(BaseViewHolder holder1, String itemG) {
                                    holder1.setText(R.id.tv_title, itemP.getGoodsName());
                                    holder1.setText(R.id.tv_num, "共" + itemP.getNum() + "件");
                                    Glide.with(MyApp.getApplication()).load(itemP.getGoodsLogo()).apply(options).into((ImageView) holder1.getView(R.id.iv_order_goods));
                                    holder1.setGone(R.id.ll_info, objects.size() > 1 ? true : false);
                                }
                            };
                            // A tap inside the nested goods strip opens the same detail screen as
                            // a tap on the row, keyed by the same order id.
                            adapterGoods.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                                    intent.putExtra("orderId", itemP.getId());
                                    startActivity(intent);
                                }
                            });
                            myGoodsRV.setAdapter(adapterGoods);

                            // The state is turned into text for the equals checks below.
                            String orderState = itemP.getState() + "";
                            // With no logistics object, the logistics state defaults to 0. That
                            // never equals 4, so btn_over then stays hidden.
                            int pstate   = ObjectUtils.isEmpty(itemP.getLogisticsVO()) ? 0 : itemP.getLogisticsVO().getState();
                            // btn_over shows only for state "1" with logistics state 4. btn_pj
                            // shows only for state "6" with isComment "0", and btn_zp only for
                            // state "6" with isComment "1". For example, state "6" with isComment
                            // "1" shows only btn_zp.
                            holder.setGone(R.id.btn_over, (orderState.equals("1") && pstate==4) ? false : true);
                            holder.setGone(R.id.btn_pj, (orderState.equals("6") && itemP.getIsComment().equals("0")) ? false : true);
                            holder.setGone(R.id.btn_zp, (orderState.equals("6") && itemP.getIsComment().equals("1")) ? false : true);
                            holder.getView(R.id.btn_over).setOnClickListener(view -> {
                            });
                            holder.getView(R.id.btn_pj).setOnClickListener(view -> {
                            });
                            holder.getView(R.id.btn_zp).setOnClickListener(view -> {
                            });
                          }
                    };
                    // Row taps read the order from orderDtas using the adapter position.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                        intent.putExtra("orderId", orderDtas.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Rows from later pages are appended to the adapter built on page 1.
                    adapter.addData(data.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning while visible after a pause only resets the flag; no reload happens here.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause so that the next resume while visible can see it.
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
