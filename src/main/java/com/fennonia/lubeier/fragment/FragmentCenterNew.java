/*
 * Shows a paged, pull-to-refresh list of articles under a header of filter tags, fetched 10 at a
 * time from the article page endpoint. getData builds each request from the base class's page and
 * the selected tag held in spec1. Its success callback does one of three things: on the very first
 * load it builds the adapter and attaches the header, on a later first-page refresh it refills the
 * existing list, and on later pages it appends. The tag header writes spec1 and starts a refresh,
 * so the next request carries the new filter. Pause, resume and visibility hints share two flags
 * that decide when the list refreshes itself.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.cyq.NewsDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.NewsListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentCenterNew extends BasePullFragment {

    RBaseAdapter<NewsListBean.DataBean> adapter;
    List<NewsListBean.DataBean> dataList;

    View head;
    List<String> spec_datas;
    /**
     * Index of the selected tag; it is -1 until a tag is chosen or after the selection is cleared,
     * and both -1 and 0 send no type filter.
     */
    int spec1 = -1;

    /**
     * Last value passed to setUserVisibleHint; onResume refreshes only while this is true.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return view;
    }

    @Override
    public void getData() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("page", page);
        maps.put("size", "10");
        // tag 0 means "all", so no type filter is sent
        if (spec1 > 0) {
            maps.put("type", spec1);
        }
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.postJson(maps, "https://www.api.service.example/article/queryArticlePage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                NewsListBean bean = new Gson().fromJson(response, NewsListBean.class);
                // Page 1 covers both the initial load and every pull-to-refresh; the adapter is
                // built only the first time and later refreshes reuse it.
                if (page == 1) {
                    if (adapter == null) {
                        dataList = bean.getData();
                        adapter = new RBaseAdapter<NewsListBean.DataBean>(R.layout.item_center_new, dataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, NewsListBean.DataBean item) {
                                helper.setText(R.id.tv_title, item.getTitle());
                                helper.setText(R.id.tv_time, item.getCreateTime());
                                helper.setText(R.id.tv_num, "该文章已被分享" + item.getShareNum() + "次");

                                Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));

                            }
                        };

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent0 = new Intent(getActivity(), NewsDetailActivity.class);
                                // Opens the detail screen for the tapped article, passing its id.
                                intent0.putExtra("id", dataList.get(position).getId());
                                startActivity(intent0);
                            }
                        });
                        // The tag header is attached once, when the adapter is created.
                        adapter.addHeaderView(getHead());
                        setAdapter(adapter, 1);
                    } else {
                        // A refresh replaces the rows in place, so the existing adapter and its
                        // header stay attached.
                        dataList.clear();
                        dataList.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Later pages are appended after what is already shown.
                    adapter.addData(bean.getData());
                }

                ptrlList.finishRefresh(true);
                // Fewer items than the 10 requested marks this as the last page; for example, 7
                // items flags no more data, while exactly 10 leaves load-more on.
                ptrlList.finishLoadMore(1, true, bean.getData().size()< 10);
            }
        });
    }

    private TagAdapter<String> tagAdapter1;

    /**
     * Builds the tag header once and caches it in head; later calls return the same view, so the
     * tags and their selection are not rebuilt.
     */
    private View getHead() {

        if (head != null) {
            return head;
        }
        head = LayoutInflater.from(getActivity()).inflate(R.layout.checks_tag_layout, null);


        final TagFlowLayout flDesc1 = (TagFlowLayout) head.findViewById(R.id.tag_layout);
        //往容器添加几条数据
        if (spec_datas == null) {
            spec_datas = new ArrayList<>();
            spec_datas.add("全部");
            spec_datas.add("活动推广");
            spec_datas.add("百科贴士");

        }

        // Each tag is a TextView inflated from item_flow100 against the flow layout without
        // attaching, so the layout adds it itself.
        tagAdapter1 = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_flow100, flDesc1, false);
                tv.setText(s);
                return tv;
            }
        };
        flDesc1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    // Deselecting the only selected tag leaves the set empty, so next() throws;
                    // the catch then reselects tag 0, clears the filter and refreshes, so one tag
                    // always stays selected.
                    Integer aa = selectPosSet.iterator().next();
                    spec1 = aa;
                    ptrlList.autoRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    tagAdapter1.setSelectedList(0);
                    spec1 = -1;
                    ptrlList.autoRefresh();
                }

            }
        });
        // Tag 0 starts selected, matching the unfiltered first request.
        tagAdapter1.setSelectedList(0);
        flDesc1.setAdapter(tagAdapter1);

        return head;
    }


    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only once after a pause, and only while the fragment is the visible one.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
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
        this.isVisibleToUser = isVisibleToUser;
        // ptrlList can still be null when the hint arrives before the view is built, so no refresh
        // is started then.
        if (isVisibleToUser&&ptrlList != null) {
            ptrlList.autoRefresh();
        }
    }
}
