/*
 * Shows a paged, pull-to-refresh feed in center_list under a header of banner and car card views,
 * and opens ReleaseCenterActivity from btn_fabu. The refresh and load-more callbacks from
 * refreshLayout only set page and call getData, which posts that page number and handles the reply
 * in a callback. The callback rebuilds the adapter when page is 1 and appends to it otherwise, so
 * page is the state the listeners and the reply share. Item taps open OrderDetailActivity with the
 * tapped entry as its id.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.ReleaseCenterActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.timqi.collapsibletextview.CollapsibleTextView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCarCenter extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    protected View rootView;
    protected Banner banner;
    protected SmartRefreshLayout refreshLayout;
    protected TextView btnAddCar;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView tvCarContent;
    protected TextView btnQh;
    protected LinearLayout llCart;
    protected RecyclerView centerList;
    protected ImageView btnFabu;
    /**
     * Created on each successful page-1 reply, replacing any earlier one; onLoadMore treats null
     * as meaning no page has loaded yet.
     */
    RBaseAdapter<String> adapter;

    List<String> dataList;

    /**
     * 1-based page number sent as the "page" parameter; onRefresh resets it to 1 and onLoadMore
     * raises it.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_center, null);
        initView(view);
        getData();
        return view;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is bumped before the request is sent, or kept at 1 while no page has loaded
        // yet. onSuccess reads it to decide between rebuilding and appending.
        page = adapter == null ? 1 : page + 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    public void getData(){
        // The page number is read here when the request is built, and read again from the field
        // inside onSuccess when the reply arrives.
        Map<String,String> param = new HashMap<>();
        param.put("page",""+page);
        InternetRequestUtils.ApiResule apiResule = new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int s, String error) {
                // Both finish calls are made because either gesture could have started this
                // request; false marks the gesture as failed.
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishRefresh(false);
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                refreshLayout.finishRefresh(true);
                // Ends loading after 1 ms and sets the no-more-data state once page is above 2:
                // replies for pages 1 and 2 still allow more loading, and the reply for page 3
                // stops it.
                refreshLayout.finishLoadMore(1,true,page > 2);
                if (page == 1){
                    // Page 1 builds a fresh list of ten entries cycling "0" to "4"
                    // (0,1,2,3,4,0,1,2,3,4) and a new adapter over it, which also drops anything
                    // earlier load-more replies appended.
                    dataList = new ArrayList<>();
                    for (int i = 0; i<10;i++){
                        dataList.add(String.valueOf(i%5));
                    }

                    adapter = new RBaseAdapter<String>(R.layout.item_center,dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, String items) {
                            // Each row loads the head image, fills the collapsible text from a
                            // string resource, and gives the R.id.nine_pic view a list of six
                            // copies of one image URL.
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                            CollapsibleTextView ct = holder.getView(R.id.tv_content);
                            ct.setText(getString(R.string.content));

                            MultiImageView multiImageView = holder.getView(R.id.nine_pic);
                            List<String> list = new ArrayList<>();

                            for (int i = 0; i<6;i++){
                                list.add("https://dealer2.autoimg.cn/dealerdfs/g25/M06/F3/46/autohomedealer__ChsEmF8MCuaAA33EABMA3Fiwo2g942.JPG");
                            }

                            multiImageView.setList(list);


                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
                            // The tapped entry's string goes to the detail screen as its "id"
                            // extra.
                            intent.putExtra("id",dataList.get(position));
                            startActivity(intent);
                        }
                    });

                    centerList.setAdapter(adapter);

                }else {
                    // Each later page appends one entry, "1", to the existing adapter.
                    adapter.addData("1");
                }

            }
        };

        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(param,"https://api.shop.example/user/goods/selectGoodsType", apiResule);



    }


    private void initView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        btnAddCar = (TextView) view.findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        ivCarLogo = (ImageView) view.findViewById(R.id.iv_car_logo);
        tvCarTitle = (TextView) view.findViewById(R.id.tv_car_title);
        tvCarContent = (TextView) view.findViewById(R.id.tv_car_content);
        btnQh = (TextView) view.findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = (LinearLayout) view.findViewById(R.id.ll_cart);
        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        // A one-span grid lays the rows out as a single vertical list; nested scrolling is
        // switched off for this list.
        centerList.setLayoutManager(new GridLayoutManager(getActivity(),1));
        centerList.setNestedScrollingEnabled(false);
        btnFabu = (ImageView) view.findViewById(R.id.btn_fabu);
        btnFabu.setOnClickListener(this);

    }

    /**
     * Dispatches by view id; only btn_fabu starts a screen, ReleaseCenterActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_car){

        }else if (view.getId() == R.id.btn_qh){

        }else if (view.getId() == R.id.btn_fabu){
                startActivity(ReleaseCenterActivity.class);
        }
    }
}
