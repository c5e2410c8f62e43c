/*
 * Loads one page of the user's orders for the order kind held in type and renders each order as a
 * card. The request sends the page number, the type, the stored user id and a page size of 10. A
 * page-1 response rebuilds the list and creates a new adapter that binds status text, action
 * buttons and a nested horizontal goods list; later pages are appended to that adapter. getData
 * runs once when the view is created and runs again through autoRefresh when the fragment becomes
 * visible or a delivery is confirmed. The pull-to-refresh view ptrlList and the page counter are
 * inherited from the base class and used by every callback.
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
import com.google.gson.Gson;
import com.obvotra.glib.utils.SharedUtils;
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

public class FragmentShopOrder extends BasePullFragment {

    /**
     * Backing list for the current adapter. It is replaced on every page-1 response, and the row
     * click handler reads it to find the clicked order's id.
     */
    List<OrderListBean.DataBean> orderDtas;
    RBaseAdapter<OrderListBean.DataBean> adapter;

    /**
     * isPlayResume is set in onPause and cleared in onResume only while the fragment is visible;
     * isVisibleToUser holds the last setUserVisibleHint value.
     */
    boolean isPlayResume = false, isVisibleToUser;

    /**
     * Order kind sent as the type parameter. It must be set before the view is created, because
     * onCreateView requests data straight away.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return root;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String,String> map = new HashMap<>();
        // page is inherited from the base class. The size of 10 sent here is the same threshold
        // onSuccess uses to decide that no more pages exist.
        map.put("current",page+"");
        map.put("type",type);
        map.put("userId",SharedUtils.getData(getActivity(),"userId"));
        map.put("size","10");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.postJson(map, "https://www.api.mall.example/user/order/queryOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String e) {
                // A failed request ends whichever gesture is running with a failure result, so the
                // refresh or load-more indicator is closed before the error toast appears.
                if (ptrlList.isLoading()){
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()){
                    ptrlList.finishRefresh(false);
                }
                showToast(e);
            }

            @Override
            public void onSuccess(String string) {
                OrderListBean orderListBean = new Gson().fromJson(string,OrderListBean.class);
                ptrlList.finishRefresh(true);
                // The third argument is true when the page is empty or holds fewer than 10 orders.
                // For example, 7 results mark the list as fully loaded, while exactly 10 still
                // allow another load-more.
                ptrlList.finishLoadMore(1,true,ObjectUtils.isEmpty(orderListBean.getData())||orderListBean.getData().size()<10);

                // Only page 1 builds a fresh list and adapter. A null data field becomes an empty
                // list, so the adapter is never given null.
                if (page == 1){
                    orderDtas = orderListBean.getData() == null ? new ArrayList<>() : orderListBean.getData();
                    Logger.e("count = "+orderDtas.size());
                    adapter = new RBaseAdapter<OrderListBean.DataBean>(R.layout.item_order,orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder holder, final OrderListBean.DataBean bean) {
                            // The group-buy status area is shown only for type 1 and type 2
                            // orders; every other type hides it.
                            holder.setGone(R.id.ll_pt,bean.getType().equals("1")||bean.getType().equals("2")?false:true);
                            if (bean.getType().equals("1")){ //邮菜拼团订单
                                // State 0 means unpaid. For any other state, the label comes from
                                // the group status object; when that object is empty, pt_state is
                                // not updated for this card.
                                if (bean.getState().equals("0")){ // 待支付
                                    holder.setText(R.id.pt_state,"待支付");
                                }else{
                                    if (!ObjectUtils.isEmpty(bean.getGroupOrderStateVO())){
                                        String status = bean.getGroupOrderStateVO().getStatus();
                                        String statusStr = "";
                                        // Codes 101 and 102 share the in-progress label with code
                                        // 1. Any other unlisted code leaves statusStr empty, which
                                        // clears pt_state.
                                        if (status.equals("1")){ //拼团中
                                            statusStr = "拼团中";
                                        }else if (status.equals("2")){ //拼团成功   已完成
                                            statusStr = "已完成";
                                        }else if (status.equals("3")){ //拼团失败   待退款
                                            statusStr = "拼团失败";
                                        }else if (status.equals("4")){ //待退款   已完成
                                            statusStr = "待退款";
                                        }else if (status.equals("101")||status.equals("102")){
                                            statusStr = "拼团中";
                                        }
                                        holder.setText(R.id.pt_state,statusStr);
                                    }
                                }
                            }else if (bean.getType().equals("2")){//到店自提拼团订单
                                if (bean.getState().equals("0")){ // 待支付
                                    holder.setText(R.id.pt_state,"待支付");
                                }else{
                                    if (!ObjectUtils.isEmpty(bean.getDoubleOrderStateVO())){
                                        String status = bean.getDoubleOrderStateVO().getStatus();
                                        Logger.e("status = "+status);
                                        String statusStr = "";
                                        // For store-pickup group orders, codes 1 and 3 both map to
                                        // the in-progress label. Codes outside 1 to 4 produce an
                                        // empty label.
                                        if (status.equals("1")||status.equals("3")){ //可拼单   拼单中
                                            statusStr = "拼单中";
                                        }else if (status.equals("2")){ //已核销   已完成
                                            statusStr = "已完成";
                                        }else if (status.equals("4")){ //已取消  已取消
                                            statusStr = "已取消";
                                        }
                                        holder.setText(R.id.pt_state,statusStr);


                                    }
                                }
                            }

                            holder.setText(R.id.tv_order_no,"订单编号："+bean.getId());//订单编号
                            RecyclerView rvGoods = holder.getView(R.id.goods_list);
                            rvGoods.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
                            // gds always holds one empty string, so the nested list shows exactly
                            // one goods row built from the order itself. tv_nums stays hidden
                            // because 1 is not greater than 1, and ll_info stays visible in the
                            // row.
                            List<String> gds = new ArrayList<>();
                            gds.add("");
                            holder.setGone(R.id.tv_nums,gds.size() > 1 ? false:true);
                            holder.setText(R.id.tv_nums,"共"+bean.getNum()+"件"); //商品数量
                            holder.setText(R.id.tv_price,"¥ "+bean.getActualMoney());
                            RBaseAdapter<String> adapterItem = new RBaseAdapter<String>(R.layout.item_order_goods,gds) {
                                @Override
                                protected void convert(BaseViewHolder holder, String item) {
                                    holder.setText(R.id.tv_title,bean.getGoodsName());
                                    holder.setText(R.id.tv_num,"共"+bean.getNum()+"件");
                                    Glide.with(MyApp.getApplication())
                                            .load(bean.getGoodsLogo())
                                            .apply(options)
                                            .into((ImageView) holder.getView(R.id.iv_order_goods));
                                    holder.setGone(R.id.ll_info,gds.size() > 1 ? true:false);
                                }
                            };
                            // Tapping the nested goods row opens the order detail screen for this
                            // card's order, which is the same target as the outer card click.
                            adapterItem.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("orderId",bean.getId());
                                    startActivity(intent);
                                }
                            });
                            rvGoods.setAdapter(adapterItem);
                            String state = bean.getState()+"";
                            int logistics_state ;
                            // A missing logistics object counts as logistics state 0, which the
                            // button and label rules below treat as not shipped.
                            logistics_state = ObjectUtils.isEmpty(bean.getLogisticsVO())? 0:bean.getLogisticsVO().getState();

                            // setGone(id, true) hides a view. Delete is always hidden. Refund
                            // shows only for state 1 with logistics state 4. The two review
                            // buttons show only for state 6, chosen by isComment. Tracking and
                            // confirm-receipt show for state 1 with logistics above 0. Pay shows
                            // for state 0, and buy-again for state 6.
                            holder.setGone(R.id.btn_del,true);
                            holder.setGone(R.id.btn_refund,state.equals("1")&&logistics_state==4?false:true);
                            holder.setGone(R.id.btn_pj,ObjectUtils.equals(state,"6")&&ObjectUtils.equals(bean.getIsComment(),"0")?false:true);
                            holder.setGone(R.id.btn_zcpj,ObjectUtils.equals(state,"6")&&ObjectUtils.equals(bean.getIsComment(),"1")?false:true);
                            holder.setGone(R.id.btn_ckwl,ObjectUtils.equals(state,"1")&&logistics_state>0?false:true);
                            holder.setGone(R.id.btn_pay,ObjectUtils.equals(state,"0")?false:true);
                            holder.setGone(R.id.btn_confirm,ObjectUtils.equals(state,"1")&&logistics_state>0?false:true);
                            holder.setGone(R.id.btn_buy_again,ObjectUtils.equals(state,"6")?false:true);

                            String stateStr = "";
                            if (ObjectUtils.equals(state,"0")){
                                stateStr = "等待付款";
                            }else if (ObjectUtils.equals(state,"1")){ //1已支付/ 2取消支付

                                // State 1 is refined by logistics state: 0 gives the paid label, a
                                // positive value gives the shipped label and a negative value
                                // gives the awaiting-shipment label. States outside 0 to 6 leave
                                // the label empty.
                                stateStr = logistics_state == 0 ?"已支付":(logistics_state > 0?"已发货":"待发货");;
                            }else if (state.equals("2")){
                                stateStr = "取消支付";
                            }else if (ObjectUtils.equals(state,"3")){
                                stateStr = "订单已关闭";
                            }else if (state.equals("4")){
                                stateStr = "已使用";
                            }else if (ObjectUtils.equals(state,"5")){
                                stateStr = "已退款";
                            }else if (state.equals("6")){
                                stateStr = "已完成";
                            }
                            holder.setText(R.id.tv_state,stateStr);

                            holder.getView(R.id.btn_pay).setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("orderId",bean.getId());
                                intent.putExtra("payMoney",bean.getActualMoney());
                                // The pay type sent as isBatch is derived from the order type:
                                // type 2 gives 3, type 3 gives 4, type 1 gives 2, and anything
                                // else gives 0. The starting value 2 is always overwritten.
                                String paytyep = "2";
                                paytyep = bean.getType().equals("2") ? "3":
                                        ObjectUtils.equals(bean.getType(),"3") ? "4" :
                                                ObjectUtils.equals(bean.getType(),"1") ? "2":
                                                        "0";
                                intent.putExtra("isBatch",paytyep);
                                startActivity(intent);
                            });
                            holder.getView(R.id.btn_confirm).setOnClickListener(v -> {
                                // Confirming receipt reloads the list through autoRefresh once the
                                // server accepts the request.
                                confirm(bean.getId());
                            });
                        }
                    };
                    // The card click looks up the id in orderDtas by position, so it relies on the
                    // adapter displaying that same list.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId",orderDtas.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                }else{
                    // Later pages are appended to the adapter created by the page-1 response, so a
                    // page-1 response must arrive before any later page.
                    adapter.addData(orderListBean.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while visible clears the paused flag set in onPause.
        if (isPlayResume && isVisibleToUser){
            isPlayResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume =true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible triggers autoRefresh only once ptrlList exists. A hint delivered before
        // the view is created is only recorded in the field.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)){
            ptrlList.autoRefresh();
        }
    }

    /**
     * Uses post rather than the postJson call used for the list, sending only the order id; a
     * failure is shown as a toast.
     */
    final void confirm(String id){
        Map<String,String> map = new HashMap<>();
        map.put("orderId",id);
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.mall.example/user/order/confirmGetGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String e) {
                showToast(e);
            }

            @Override
            public void onSuccess(String string) {
                showToast("确认成功");
                ptrlList.autoRefresh();
            }
        });
    }

}
