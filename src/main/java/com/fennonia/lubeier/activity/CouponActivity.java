/*
 * Shows the user's coupons in a pull-to-refresh list with load-more turned off. getData fetches
 * the whole list with no paging parameters, parses it with Gson and builds a new adapter for each
 * response. onResume asks the list to refresh only after the screen has been paused once. del
 * removes one row, but only after the server confirms.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CouponListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BasePullActivity {
    RBaseAdapter<CouponListBean.DataBean> adapter;
    List<CouponListBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        ptrlList.setEnableLoadMore(false);
        actionbar.setCenterText("我的卡券");
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).get(params, "https://api.app-backend.example/userAccount/partnerCoupon/queryCouponList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, final String message) {
                // The request may come from the first load or from a pull, so each indicator is
                // closed with failure only if it is actually running.
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(message);

            }

            @Override
            public void onSuccess(String body) {
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(true);

                CouponListBean data = new Gson().fromJson(body, CouponListBean.class);
                // dataList is replaced rather than filled, so the adapter built below and del both
                // work on this same new list object.
                dataList = data.getData();
                setAdapter(adapter = new RBaseAdapter<CouponListBean.DataBean>(R.layout.item_coupon, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CouponListBean.DataBean item) {
                        helper.setText(R.id.tv_content1, "最后使用时间：" + item.getExpiresTime());
                        helper.setText(R.id.tv_content2, "获取时间：" + item.getGetDate());
                        helper.setText(R.id.tv_content3, "来源：" + item.getSource());

                        helper.setText(R.id.tv_name, item.getName());
                    }
                }, 1);
            }
        });
    }

    private void del(final int pos) {
        Map<String, String> params = new HashMap<>();
        // pos must be a valid index into the current dataList; that index leaves the list and the
        // adapter only on success, so a failed request leaves the row in place.
        params.put("addressId", dataList.get(pos).getId());

        new InternetRequestUtils(this).post(params, "https://api.app-backend.example/user/order/deleteOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String body) {
                dataList.remove(pos);
                adapter.notifyItemRemoved(pos);
                showToast("删除成功");
            }
        });
    }

    /**
     * Set by the first onPause, so the onResume that follows onCreate does not refresh again on
     * top of getData.
     */
    boolean isPlayResume = false;//是否是重新回到本页面的生命周期

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            // page is reset before the refresh, although getData itself sends no page parameter.
            page = 1;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
