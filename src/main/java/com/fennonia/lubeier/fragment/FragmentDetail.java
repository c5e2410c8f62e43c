/*
 * Shows earnings records for the type set by the caller, fetched as one full list in a single JSON
 * request. Load-more is switched off, and each refresh parses the response with Gson into
 * ShareListBean, then replaces both the list and the adapter. Each row shows product, quantity,
 * payment time and four money fields; the type picks which of two labels appears.
 */
package com.fennonia.lubeier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ShareListBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDetail extends BasePullFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        // Load-more is off because getData sends no page number and fetches the whole list.
        ptrlList.setEnableLoadMore(false);
        recycleView.setBackgroundColor(0XFFF1F1F1);
        return v;
    }

    /**
     * Sent as the request's type. "1" shows the yjsr label and "2" shows the jsje label.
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
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The type is posted in a JSON body rather than as form fields.
        new InternetRequestUtils(getActivity()).postJson(params, "https://www.api.example/user/userDetails/queryProductEarnings", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // A failure still ends the refresh so its indicator stops.
                ptrlList.finishRefresh();
            }

            @Override
            public void onSuccess(String msg) {
                ptrlList.finishRefresh();
                // Each success replaces dataList and builds a new adapter, so a pull-to-refresh
                // redraws every row from scratch.
                ShareListBean data = new Gson().fromJson(msg, ShareListBean.class);
                dataList = data.getData();
                adapter = new RBaseAdapter<ShareListBean.DataBean>(R.layout.item_detail, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, ShareListBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getGoodsLogo()).apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                        // ObjectUtils.equals is null-safe, so a missing refundState hides the
                        // refund block instead of throwing.
                        holder.setGone(R.id.ll_refund, !ObjectUtils.equals(item.getRefundState(), "1"));
                        holder.setText(R.id.tv_goods_name, item.getGoodsName());
                        holder.setText(R.id.tv_goods_tag, "数量 " + item.getNum() + "  规格：" + item.getSkuName());
                        holder.setText(R.id.tv_time, item.getPayDate() + " 付款");
                        holder.setText(R.id.tv_money1, item.getActualMoney());
                        holder.setText(R.id.tv_money2, item.getSettlementMoney());
                        holder.setText(R.id.tv_money3, item.getPredictMoney());
                        holder.setText(R.id.tv_money4, item.getCommissionScale());

                        // Any type other than "1" or "2" hides both labels.
                        holder.setGone(R.id.yjsr, !ObjectUtils.equals(type, "1"));
                        holder.setGone(R.id.jsje, !ObjectUtils.equals(type, "2"));
                    }
                };
                adapter.setOnItemClickListener((adapter, view, position) -> {

                });
                setAdapter(adapter, 1);
            }
        });
    }


    RBaseAdapter<ShareListBean.DataBean> adapter;
    List<ShareListBean.DataBean> dataList;
}
