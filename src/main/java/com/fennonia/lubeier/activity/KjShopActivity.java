/*
 * Shows a pull-to-refresh goods list on top of BasePullActivity, which supplies actionbar,
 * recycleView, ptrlList and setAdapter. onCreate starts a request, then sets the title and list
 * background. Both request callbacks stop the refresh and load-more indicators; on success a new
 * adapter of ten identical rows is built and handed to the base class.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KjShopActivity extends BasePullActivity{

    RBaseAdapter<String> adapter;
    List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("砍价商城");
        recycleView.setBackgroundResource(R.color.f6);
    }

    @Override
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                dataList = new ArrayList<>();
                // Ten entries; convert ignores the string and fills every row from the same image
                // and text.
                for (int i = 0; i < 10; i++) {
                    dataList.add("");
                }
                // A new adapter is created on each success and passed to setAdapter, replacing the
                // one from any earlier load.
                adapter = new RBaseAdapter<String>(R.layout.item_pt_shop, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        Glide.with(MyApp.getApplication()).load(R.mipmap.goods_detail).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_name,"凌度（BLACKVIEW）行车记录仪前后录高清夜视隐藏式WIFI互联倒车影像BL9...");
                        helper.setText(R.id.tv_price,"¥ 188.00");
                        helper.setText(R.id.tv_price1,"单买价：¥264.00");
                        helper.setText(R.id.btn_num,"8人团");
                    }
                };
                setAdapter(adapter,1);
            }
        });
    }
}
