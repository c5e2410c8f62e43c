/*
 * Shows a list of finished group-buy entries that the host supplies, in a pull-to-refresh list,
 * and makes no request of its own. The host passes the list in through setDataList, and getData
 * wraps whatever list is held in a new adapter. isLoad makes that first wrapping happen in
 * onCreateView, and after that it happens again on each new list. A pull to refresh is passed back
 * to the hosting activity, and each row leads to an order-confirm screen or a detail screen.
 */
package com.fennonia.lubeier.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.newmall.NewConfirmOrderActivity;
import com.fennonia.lubeier.activity.newmall.NewListActivity;
import com.fennonia.lubeier.activity.newmall.NewPtDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.NewListBean;

import java.util.List;

public class FragmentNew1 extends BasePullFragment {
    /**
     * The assignment in setDataList stores this exact list. It stays null until the host calls
     * setDataList, and the adapter built in getData reads this same list.
     */
    List<NewListBean.DataBean.FinishedGroupListBean> dataList;

    /**
     * Becomes true the first time getData runs, which is during onCreateView at the latest. Until
     * then setDataList only stores the list, so getData never runs ahead of the view.
     */
    boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Load-more is switched off because the whole list comes from the host. A refresh casts
        // getActivity() to NewListActivity, so this fragment must sit in that activity.
        ptrlList.setEnableLoadMore(false);
        ptrlList.setOnRefreshListener(refreshLayout -> {
            ((NewListActivity) getActivity()).getData();
        });
        if (!isLoad) {
            getData();
        }
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<NewListBean.DataBean.FinishedGroupListBean> dataList) {
        // Once the view has been built, the adapter is rebuilt at once. Otherwise onCreateView
        // picks up the stored list later.
        this.dataList = dataList;
        if (isLoad) {
            getData();
        }
    }

    RBaseAdapter<NewListBean.DataBean.FinishedGroupListBean> adapter;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void getData() {
        isLoad = true;
        // Ends any running refresh indicator straight away, because no request is made here.
        ptrlList.finishRefresh();
        adapter = new RBaseAdapter<NewListBean.DataBean.FinishedGroupListBean>(R.layout.item_new_list, dataList) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder mHolder, NewListBean.DataBean.FinishedGroupListBean item) {
                Glide.with(getActivity()).load(item.getGoodsInfoVO().getHeadImg()).apply(options).into((ImageView) mHolder.getView(R.id.iv_goods1));
                mHolder.setText(R.id.tv_title, item.getGoodsInfoVO().getName());
                mHolder.setText(R.id.tv_tag, item.getSkuId());//规格参数
                mHolder.setText(R.id.tv_price, "¥" + item.getGoodsInfoVO().getHyzlPrice());
                mHolder.setText(R.id.tv_num, "共1件");
                // setGone(id, true) hides a view. The invoice and delete buttons are always
                // hidden, and the button row is always shown.
                mHolder.setGone(R.id.btn_inv, true);
                mHolder.setGone(R.id.ll_btn, false);
                mHolder.setGone(R.id.btn_del, true);
                // The ended label shows only for state "2", the claim button only for state "4",
                // and the buy button only when stageState reads "1". For example, state "4" with
                // stageState 1 shows both buttons and hides the label.
                mHolder.setGone(R.id.tv_end, !ObjectUtils.equals(item.getState(), "2"));
                mHolder.setGone(R.id.btn_lq, !ObjectUtils.equals(item.getState(), "4"));
                mHolder.setGone(R.id.btn_buy, !ObjectUtils.equals(String.valueOf(item.getStageState()), "1"));

                // Both buttons open the same confirm screen with a quantity of "1" and the
                // organizer price. Only buyType differs: "ptBuy" here and "lq" for the claim
                // button.
                mHolder.getView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewConfirmOrderActivity.class);
                        intent.putExtra("goodsImg", item.getGoodsInfoVO().getHeadImg());
                        intent.putExtra("goodsName", item.getGoodsInfoVO().getName());
                        intent.putExtra("goodsId", item.getGoodsInfoVO().getId());
                        intent.putExtra("goodsSku", item.getGoodsInfoVO().getModel());
                        intent.putExtra("goodsSkuId", item.getSkuId());
                        intent.putExtra("batchNum", item.getId());
                        intent.putExtra("buyNum", "1");
                        intent.putExtra("goodsPrice", item.getOrganizerPrice());
                        intent.putExtra("buyType", "ptBuy");
                        startActivity(intent);
                    }

                });

                mHolder.getView(R.id.btn_lq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewConfirmOrderActivity.class);
                        intent.putExtra("batchNum", item.getId());
                        intent.putExtra("goodsImg", item.getGoodsInfoVO().getHeadImg());
                        intent.putExtra("goodsName", item.getGoodsInfoVO().getName());
                        intent.putExtra("goodsId", item.getGoodsInfoVO().getId());
                        intent.putExtra("goodsSku", item.getGoodsInfoVO().getModel());
                        intent.putExtra("goodsSkuId", item.getSkuId());
                        intent.putExtra("buyNum", "1");
                        intent.putExtra("goodsPrice", item.getOrganizerPrice());
                        intent.putExtra("buyType", "lq");
                        startActivity(intent);

                    }
                });


            }

        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), NewPtDetailActivity.class);
            // Looks up the tapped row by position in the same list the adapter shows, and passes
            // that row's id as the batch.
            intent.putExtra("batch", dataList.get(position).getId());
            startActivity(intent);
        });
        setAdapter(adapter, 1);

    }
}
