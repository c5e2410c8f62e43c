/*
 * Loads a paged list of the stored user's reservation records and shows them in the
 * pull-to-refresh list from BasePullFragment. A page-1 response rebuilds the adapter, and later
 * pages are appended to it. Each row shows the price, service name and shop name from nested
 * objects of ReserveList2Bean.DataBean, along with a one-entry horizontal goods strip. A tap on
 * the row or the strip opens ReserveDetailActivity with the record id. btn_over can call confirm
 * with the record's order number, which posts to the server and, on success, asks ptrlList to
 * refresh. The first request reads the type passed to setType, so set it before the view is
 * created.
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
import com.fennonia.lubeier.bean.ReserveList2Bean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
已预约
 */
public class FragmentReserve30 extends BasePullFragment {
    /**
     * Built on each page-1 success and extended by later pages through addData.
     */
    RBaseAdapter<ReserveList2Bean.DataBean> adapter;
    /**
     * The list given to the adapter; row taps index into it by adapter position.
     */
    List<ReserveList2Bean.DataBean> orderDtas;
    private String type;

    /**
     * Set by onPause, and cleared in onResume only while the fragment is visible.
     */
    boolean isPlayResume = false;
    /**
     * Mirror of the last visibility hint, read by onResume.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Fires the first request as soon as the base view exists; rows appear when onSuccess
        // runs.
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
        // The same paged body as the other reserve list: page as text, a fixed size of 10, and
        // userId from shared storage. Only the endpoint differs.
        Map map = new HashMap<>();
        map.put("current", page+"");
        map.put("type", type);
        map.put("userId", SharedUtils.getData(getActivity(), "userId"));
        map.put("size", "10");
        new InternetRequestUtils(getActivity()).postJson(map, "https://www.api.ldwlfgs.com/user/reserve/queryUserReserveRecord", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                // On failure, only the gesture in progress is finished, marked unsuccessful, and
                // then the error text is shown.
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                ReserveList2Bean data = new Gson().fromJson(result, ReserveList2Bean.class);
                ptrlList.finishRefresh(true);
                // Paging ends when the page comes back empty or with fewer than 10 rows. For
                // example, 4 rows sets the final flag.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(data.getData()) || data.getData().size() < 10);

                // Page 1 replaces the list and adapter. Any other page needs the adapter left by
                // an earlier page-1 success.
                if (page == 1) {
                    // A missing data list is treated as empty, so the size log and the adapter
                    // never get null.
                    orderDtas = data.getData() != null ? data.getData() : new ArrayList<>();
                    Logger.e("count = " + orderDtas.size());
                    adapter = new RBaseAdapter<ReserveList2Bean.DataBean>(R.layout.item_reserve, orderDtas) {

                        @Override
                        protected void convert(BaseViewHolder holder, ReserveList2Bean.DataBean itemP) {
                            holder.setGone(R.id.ll_pt, true);
                            holder.setText(R.id.tv_order_no, "订单编号：" + itemP.getId());

                            RecyclerView myGoodsRV = holder.getView(R.id.goods_list);
                            myGoodsRV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

                            // The goods strip always has one entry. tv_nums is therefore always
                            // hidden and ll_info always shown; only the count is read.
                            List<String> objects = new ArrayList<>();
                            objects.add("");
                            holder.setGone(R.id.tv_nums, objects.size() <= 1 ? true : false);
                            holder.setText(R.id.tv_nums, "共" + itemP.getNum() + "件");
                            // Price and service name are read from nested goods objects, so every
                            // record bound here is expected to carry both getGoodsInfoVO and
                            // getGoodsServiceVO.
                            holder.setText(R.id.tv_price, "¥ " + itemP.getGoodsInfoVO().getPrice());
                            holder.setText(R.id.tv_service, "服务： " + itemP.getGoodsServiceVO().getName());
                            holder.setText(R.id.tv_store, "门店： " + itemP.getShopName());
                            // This list has no address line, so it is always hidden.
                            holder.setGone(R.id.tv_store_address, true);
                            // The child row takes its title from the service name and its image
                            // from the goods info of the outer record itemP.
                            RBaseAdapter<String> adapterGoods = new RBaseAdapter<String>(R.layout.item_order_goods, objects) {
                                @Override
                                protected void convert(BaseViewHolder holder1, String itemG) {
                                    holder1.setText(R.id.tv_title, itemP.getGoodsServiceVO().getName());
                                    holder1.setText(R.id.tv_num, "共" + itemP.getNum() + "件");
                                    Glide.with(MyApp.getApplication()).load(itemP.getGoodsInfoVO().getImg()).apply(options).into((ImageView) holder1.getView(R.id.iv_order_goods));
                                    holder1.setGone(R.id.ll_info, objects.size() > 1 ? true : false);
                                }
                            };
                            // A tap in the nested strip leads to the same detail screen as a row
                            // tap, with the same id.
                            adapterGoods.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                                    intent.putExtra("orderId", itemP.getId());
                                    startActivity(intent);
                                }
                            });
                            myGoodsRV.setAdapter(adapterGoods);

                            // Captured at bind time; the click handler below uses this value
                            // rather than re-reading the record.
                            String orderState = itemP.getState();
                            // btn_over is hidden for state "1" and shown for every other state.
                            // btn_pj, btn_reserve and btn_zp are always hidden.
                            holder.setGone(R.id.btn_over, orderState.equals("1"));
                            holder.setGone(R.id.btn_pj,  true);
                            holder.setGone(R.id.btn_reserve, true);
                            holder.setGone(R.id.btn_zp, true);
                            // The click re-checks the state, so confirm runs only for state "0".
                            // For example, a visible button on a state "2" record does nothing
                            // when tapped.
                            holder.getView(R.id.btn_over).setOnClickListener(view -> {
                                if (orderState.equals("0")) {
                                    confirm(itemP.getOrderNum());
                                }
                            });
                            holder.getView(R.id.btn_pj).setOnClickListener(view -> {
                            });
                            holder.getView(R.id.btn_zp).setOnClickListener(view -> {
                            });
                          }
                    };
                    // Row taps look up the record in orderDtas by adapter position.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), ReserveDetailActivity.class);
                        // The outer row passes getId under the same "orderId" key.
                        intent.putExtra("orderId", orderDtas.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Rows from later pages are appended to the existing adapter.
                    adapter.addData(data.getData());
                }
            }
        });
    }

    /**
     * Sends the record's order number under the key orderId, using post rather than the postJson
     * used by getData.
     */
    private void confirm(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.ldwlfgs.com/user/order/confirmGetGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                // On failure, only the message is shown and the list is left as it was.
                showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                showToast("确认成功");
                // After a successful confirm, the list is refreshed so that rows show the updated
                // state.
                ptrlList.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while visible after a pause only resets the flag; no request is sent here.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause for the next onResume check.
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
