/*
 * Shows a paged list of videos with title, play count and cover image, loading 10 per request and
 * opening a detail screen on tap. getData rebuilds the adapter for page 1 and appends later pages.
 * It then ends the refresh or load-more, flagging no more data when a page comes back short.
 * Pause, resume and visibility hints share two flags, so the list refreshes once after returning
 * while visible, and each time it becomes visible.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.cyq.VideoDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.VideoListBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCenterVideo extends BasePullFragment {
    RBaseAdapter<VideoListBean.DataBean> adapter;
    List<VideoListBean.DataBean> dataList;
    boolean isVisibleToUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recycleView.setPadding(MyUtil.dip2px(getActivity(),10),0,MyUtil.dip2px(getActivity(),10),0);
        getData();
        return view;
    }

    @Override
    public void getData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page + "");
        maps.put("size", "10");

        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(maps, "https://www.api.service.example/video/video/queryVideoList", new InternetRequestUtils.ApiResule() {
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
                VideoListBean bean = new Gson().fromJson(response, VideoListBean.class);
                // Each first-page response builds a fresh adapter over the new list; only later
                // pages append.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<VideoListBean.DataBean>(R.layout.item_video_source, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, VideoListBean.DataBean bean) {
                            helper.setText(R.id.tv_title, bean.getTitle());
                            helper.setText(R.id.tv_share_num, "播放量" + bean.getPlayNum());

                            // The cover loads with the base class's options plus the
                            // transformation from getTransformation.
                            Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(options.transform(getTransformation())).into((ImageView) helper.getView(R.id.iv_image));
                        }
                    };
                    // Passes the tapped video's id and url to the detail screen.
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        Intent intent0 = new Intent(getActivity(), VideoDetailActivity.class);
                        intent0.putExtra("id", dataList.get(position).getId());
                        intent0.putExtra("url", dataList.get(position).getUrl());

                        startActivity(intent0);
                    });

                    setAdapter(adapter, 2);
                } else {
                    adapter.addData(bean.getData());
                }

                ptrlList.finishRefresh(true);
                // A page shorter than the 10 requested, for example 4 items, flags that no more
                // data remains.
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
            }
        });
    }

    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once after a pause, and only if the fragment was last reported visible.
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
        // No refresh is started while ptrlList is still null, before the view is built.
        if (isVisibleToUser && ptrlList != null) {
            ptrlList.autoRefresh();
        }
    }
}
