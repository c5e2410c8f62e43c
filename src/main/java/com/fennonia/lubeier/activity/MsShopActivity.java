/*
 * Lists flash-sale items in a pull-to-refresh list with a banner header and opens the detail page
 * for a tapped item that is still running and in stock. getData fetches the list and, depending on
 * the page and on whether the adapter exists, builds the adapter and header, replaces the items,
 * or appends them. It then reports to the pull layout whether more can load. dataList is shared
 * between the adapter setup and the click handler, which reads it by position.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.MsGoodsBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MsShopActivity extends BasePullActivity {
    /**
     * The list first handed to the adapter; the click handler looks up items in it by position.
     */
    List<MsGoodsBean.DataBean.SeckillSkuVoListBean> dataList;
    RBaseAdapter<MsGoodsBean.DataBean.SeckillSkuVoListBean> adapter;
    /**
     * Banner header, inflated once by getHead and reused afterwards.
     */
    View head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("限时秒杀");
        recycleView.setBackgroundResource(R.color.f6);
    }

    @Override
    public void getData() {
        HashMap<String, String> parms = new HashMap<>();
        new InternetRequestUtils(this)
                .get(parms, "https://www.api.shop-backend.example/activities/seckillSku/querySeckillSkuList", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onSuccess(String success) {
                        ptrlList.finishRefresh();
                        MsGoodsBean rows = new Gson().fromJson(success, MsGoodsBean.class);
                        MsGoodsBean.DataBean data = rows.getData();
                        // Three cases: the first page-1 load builds the adapter and header; a
                        // later page-1 load clears and refills the items; any other page appends.
                        if (page == 1) {
                            if (adapter == null) {
                                dataList = data.getSeckillSkuVoList();
                                adapter = new RBaseAdapter<MsGoodsBean.DataBean.SeckillSkuVoListBean>(R.layout.item_ms_shop, dataList) {

                                    @Override
                                    protected void convert(BaseViewHolder helper, MsGoodsBean.DataBean.SeckillSkuVoListBean item) {
                                        Glide.with(MyApp.getApplication()).load(item.getGoodsLogo()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                                        helper.setText(R.id.tv_name, item.getGoodsName());
                                        helper.setText(R.id.tv_price, "¥" + item.getPrice());
                                        helper.setText(R.id.tv_price1, "市场价：¥" + item.getOriginalPrice());
                                        // Example: num 3 shows "马上抢" on btn_shape10, and num 0
                                        // shows "已抢光" on btn_shapeg10.
                                        helper.setText(R.id.btn_num, item.getNum()>0 ? "马上抢" : "已抢光");
                                        helper.setBackgroundResource(R.id.btn_num, item.getNum()>0 ? R.drawable.btn_shape10 : R.drawable.btn_shapeg10);
                                    }
                                };
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // The end date converted to milliseconds, minus the
                                        // current time, ≤ 0 means the sale is over; this is
                                        // checked before stock, so an ended item that still has
                                        // stock only gets the ended toast.
                                        if (TimeUtil.dateToStamp(dataList.get(position).getEndDate())-new Date().getTime()<=0){
                                            showToast("本场活动已结束，请期待下场活动开始");
                                        }else {
                                            if (dataList.get(position).getNum()>0){
                                                Intent in= new Intent(MsShopActivity.this,MsGoodsDetailActivity.class).putExtra("goodsId",dataList.get(position).getGoodsId());
                                                // The detail page receives the goodsId and the whole
                                                // item serialized to JSON with Gson.
                                                in.putExtra("goodsData",new Gson().toJson(dataList.get(position)));
                                                startActivity(in);
                                            }else {
                                                showToast("该商品已被抢光啦...");
                                            }
                                        }

                                    }
                                });
                                // The header is attached only while the adapter is being built, so
                                // later page-1 loads do not call getHead.
                                adapter.addHeaderView(getHead(data.getUrl()));
                                setAdapter(adapter, 1);
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                adapter.addData(data.getSeckillSkuVoList());
                            }
                        } else {
                            adapter.addData(data.getSeckillSkuVoList());
                        }
                        // Reports that there is no more data when the returned page is empty or holds
                        // fewer than 10 items.
                        List<MsGoodsBean.DataBean.SeckillSkuVoListBean> pageList = data.getSeckillSkuVoList();
                        ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(pageList) || (pageList.size() < 10));
                    }

                    @Override
                    public void onErrors(int code, String msg) {
                        // Both the refresh and the load-more are finished on error, so whichever
                        // indicator is showing stops.
                        showToast(msg);
                        ptrlList.finishRefresh();
                        ptrlList.finishLoadMore();

                    }
                });

    }
    ImageView ivBanner;
    /**
     * The first call inflates the header and caches its ImageView; later calls only load the new
     * image into that cached view and return the same header.
     */
    private View getHead(String logo) {
        if (head == null) {
            head = LayoutInflater.from(this).inflate(R.layout.image_layout, null);
            ivBanner = head.findViewById(R.id.iv_banner);
            Glide.with(MyApp.getApplication()).load(logo).apply(options).into(ivBanner);
        } else {
            Glide.with(MyApp.getApplication()).load(logo).apply(options).into(ivBanner);
        }
        return head;
    }
}
