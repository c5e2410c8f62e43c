/*
 * Shows a paged list of shareable images and lets the user share or save each one as a picture of
 * a share layout that loads the item image and the user's QR code. getData loads 10 items per
 * page. getCode fetches the user's details at creation and keeps the QR code URL in codeUrl for
 * later share sheets. Tapping an item or its share button calls showShares, which first reports
 * the share through addHint. It then opens a bottom dialog whose buttons send a bitmap of the
 * layout to WeChat Moments or a WeChat chat, or save it to the device. Share outcomes come back
 * through onActivityResult and the listener field, and pause, resume and visibility hints decide
 * when the list refreshes.
 */
package com.fennonia.lubeier.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.MyUtil;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.SourceListBean;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCenterSource extends BasePullFragment {
    RBaseAdapter<SourceListBean.DataBean> adapter;
    List<SourceListBean.DataBean> dataList;

    public RequestOptions options0 = new RequestOptions()
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.load_error)
            .transform(new GlideRoundTransform())
            .fallback(R.mipmap.loading);

    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recycleView.setPadding(MyUtil.dip2px(getActivity(), 10), 0, MyUtil.dip2px(getActivity(), 10), 0);
        recycleView.setBackgroundResource(R.color.white);
        getData();
        // Passing null only caches the QR code URL; no share sheet opens.
        getCode(null);
        return view;
    }


    @Override
    public void getData() {
        Map<String, String> maps = new HashMap<>();
        // The page number goes in as a string because this request takes a String map.
        maps.put("page", page + "");
        maps.put("size", "10");

        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(maps, "https://www.api.service.example/source/querySourcePage", new InternetRequestUtils.ApiResule() {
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
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }
                if (ptrlList.isLoading()) {
                    // No-more-data is decided after parsing, from how many items the page holds.
                    ptrlList.finishLoadMore(1, true, false);
                }
                SourceListBean bean = new Gson().fromJson(response, SourceListBean.class);
                // Only pages after the first can mark the end; a first page of any size leaves
                // load-more enabled.
                if (page > 1 && bean.getData().size() < 10) {
                    ptrlList.setNoMoreData(true);
                }
                // Every first-page result builds a new adapter over the new list, replacing
                // whatever was shown.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<SourceListBean.DataBean>(R.layout.item_source, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, SourceListBean.DataBean bean) {
                            helper.setText(R.id.tv_share_num, "被分享" + bean.getShareNum() + "次");
                            ImageView iv_image = helper.getView(R.id.iv_image);
                            // The cell's image height is set through MyUtil from the item's stored
                            // width and height before Glide loads, so the cell is sized before the
                            // picture arrives.
                            iv_image.getLayoutParams().height = MyUtil.getHeight1(getActivity(), 32, 2, 12, bean.getImgWidth(), bean.getImgHeight());
                            Glide.with(MyApp.getApplication()).load(bean.getImg()).apply(options0).into(iv_image);
                            // Each bind sets a new listener that captures this row's item, so a
                            // recycled view shares the item it currently shows.
                            helper.getView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showShares(bean);
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // A tap anywhere on the item opens the same share sheet as the share
                            // button.
                            showShares(dataList.get(position));
                        }
                    });
                    setAdapter(adapter, 2, true);
                } else {
                    adapter.addData(bean.getData());
                }
            }
        });
    }

    /**
     * Opens the share sheet for one item; the code image loads from whatever codeUrl holds at this
     * moment.
     */
    private void showShares(final SourceListBean.DataBean dataBean) {
        // The share count is reported as soon as the sheet opens, whether or not the user goes on
        // to share.
        addHint(dataBean);
        View view0 = LayoutInflater.from(getActivity()).inflate(R.layout.share_img_layout, null);
        ImageView iv_image = (ImageView) view0.findViewById(R.id.iv_image);
        ImageView iv_code = (ImageView) view0.findViewById(R.id.iv_code);
        RelativeLayout share_view = (RelativeLayout) view0.findViewById(R.id.share_view);
        // The image and the share container get the same computed height, so the captured area
        // matches the image.
        iv_image.getLayoutParams().height = MyUtil.getHeight(getActivity(), 30, dataBean.getImgWidth(), dataBean.getImgHeight());
        share_view.getLayoutParams().height = MyUtil.getHeight(getActivity(), 30, dataBean.getImgWidth(), dataBean.getImgHeight());
        Glide.with(MyApp.getApplication()).load(dataBean.getImg()).into(iv_image);

        Glide.with(MyApp.getApplication()).load(codeUrl).apply(options).into(iv_code);

        view0.findViewById(R.id.btn_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share layout is captured to a bitmap at click time, so the bitmap holds
                // whatever the two images show at that moment.
                shareImage(convertViewToBitmap(share_view), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                pdDialog.dismiss();
            }
        });
        view0.findViewById(R.id.btn_wxhy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(convertViewToBitmap(share_view), SHARE_MEDIA.WEIXIN, listener);
                pdDialog.dismiss();
            }
        });

        view0.findViewById(R.id.btn_xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Saving can throw IOException; the failure is only printed, the success toast
                    // is skipped, and the dialog still closes.
                    SaveNetPhotoUtils.saveFile(convertViewToBitmap(share_view), getActivity());
                    showToast("保存成功");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pdDialog.dismiss();
            }
        });
        view0.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdDialog.dismiss();
            }
        });

        // The dialog is kept in pdDialog so each button's handler can dismiss it.
        pdDialog = DialogUIUtils.showCustomAlert(getActivity(), view0, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);

        WindowManager.LayoutParams params = pdDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clears the window's default background so only the inflated layout is drawn.
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns a pseudo-random value from 100 to 399. Raw values below 200 are raised by 100 and
     * values above 400 are lowered by 100, so 50 becomes 150 and 450 becomes 350, while 200 to 400
     * pass unchanged.
     */
    private int getH() {
        int val = (int) (500 * Math.random());
        if (val < 200) {
            val = val + 100;
        } else if (val > 400) {
            val = val - 100;
        }
        return val;
    }

    Dialog pdDialog;
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    /**
     * Receives the share SDK's callbacks for shareImage and reports each outcome with a toast,
     * while onStart only logs.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.e("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.e("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.e("onError" + throwable.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.e("onCancel");
            showToast("分享取消");
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && ptrlList != null) {
            ptrlList.autoRefresh();
        }
    }

    /**
     * Forwards activity results to UMShareAPI, which the share SDK needs in order to deliver
     * outcomes to the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the QR code URL once getCode succeeds; showShares reads it each time a sheet opens.
     */
    String codeUrl = "";

    /**
     * Fetches the current user's details and stores the QR code URL; when an item is passed, the
     * share sheet opens for it after the URL arrives.
     */
    private void getCode(final SourceListBean.DataBean dataBean) {
        Map<String, String> map = new HashMap<>();
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.get(map, "https://www.api.service.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                codeUrl = bean.getData().getQrCode();
                // ObjectUtils.isEmpty treats null as empty, so the startup call with null stops
                // here.
                if (!ObjectUtils.isEmpty(dataBean)) {
                    showShares(dataBean);
                }
            }
        });
    }

    public void addHint(final SourceListBean.DataBean dataBean) {
        Map<String, String> map = new HashMap<>();
        map.put("id", dataBean.getId());
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        // A failed request does nothing, leaving the shown count as it was.
        request.post(map, "https://www.api.service.example/source/addSourceShareNum", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

            }

            @Override
            public void onSuccess(String response) {
                // After the server accepts, the local count goes up by one (a count of "5" shows
                // as 6) and the list redraws.
                dataBean.setShareNum(Integer.parseInt(dataBean.getShareNum()) + 1);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
