/*
 * Loads the user's shared materials ten per page from Api.SEE_ME and shows them in a two-column
 * grid. Page 1 builds a new adapter and replaces the list, later pages append to it, and the
 * refresh layout is closed on both success and error. The page value is read from BasePullFragment
 * as it stands when the request starts.
 */
package com.fennonia.lubeier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.obvotra.glib.constant.Api;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.SourceListBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于我: the materials this user has shared (the share records), with their share counts, in two
 * columns.
 */
public class FragmentAboutMe extends BasePullFragment {
    RBaseAdapter<SourceListBean.DataBean> adapter;
    List<SourceListBean.DataBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 10dp of padding on the left and right, converted to pixels for the current screen, keeps
        // the two columns off the edges.
        recycleView.setPadding(MyUtil.dip2px(getActivity(), 10), 0, MyUtil.dip2px(getActivity(), 10), 0);
        getData();
        return view;
    }

    @Override
    public void getData() {
        Map<String, String> maps = new HashMap<>();
        // Sends the current page number and a fixed size of 10; the last-page check below relies
        // on that same 10.
        maps.put("page", page + "");
        maps.put("size", "10");
        new InternetRequestUtils(getActivity()).post(maps, Api.SEE_ME, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Closes whichever of load-more or refresh is running as failed so its spinner
                // stops; the rows already shown stay.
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
                SourceListBean bean = new Gson().fromJson(response, SourceListBean.class);
                // Page 1 rebuilds both list and adapter, so a refresh drops old rows instead of
                // adding to them.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<SourceListBean.DataBean>(R.layout.item_source, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SourceListBean.DataBean item) {
                            // Shows the count as 被分享N次, so a shareNum of "3" gives 被分享3次.
                            helper.setText(R.id.tv_share_num, "被分享" + item.getShareNum() + "次");
                            helper.setGone(R.id.btn_share, true);
                            Glide.with(MyApp.getApplication()).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_image));
                        }
                    };
                    setAdapter(adapter, 2);
                } else {
                    // Later pages append to the adapter built on page 1, so page 1 must have
                    // loaded first.
                    adapter.addData(bean.getData());
                }
                // Both ends are closed as successful; a page of 7 rows then tells the layout there
                // is no more data, while 10 rows keep load-more on.
                ptrlList.finishRefresh(true);
                // Fewer than 10 items marks the last page.
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
            }
        });
    }
}
