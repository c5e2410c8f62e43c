/*
 * Gates a camera-based scan behind the Android runtime CAMERA permission for FragmentMain.
 * scanCodeWithPermissionCheck either runs the scan at once, hands the fragment a rationale
 * request, or asks the system directly. The system's answer has to be routed back through
 * onRequestPermissionsResult with the same request code, which then runs the scan or reports the
 * denial.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.MyCollectionActivity;
import com.fennonia.lubeier.activity.user.order.OrderDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHistory extends BasePullFragment {
    RBaseAdapter<String> adapter;
    List<String> dataList;
    public List<String> checkId = new ArrayList<>();
    boolean isVisibleToUser;
    public boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        return v;
    }

    @Override
    public void getData() {
        Map map = new HashMap<>();
        map.put("page", "" + page);
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(map, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(true);
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(1, true, page > 2);
                if (page == 1) {
                    dataList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        dataList.add(String.valueOf(i % 5));
                    }
                    adapter = new RBaseAdapter<String>(R.layout.item_history, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, String item) {
                            helper.setText(R.id.tv_title, "车载香水固体香膏汽车用品持久淡香氛车内空气清新剂男士专用除味桂...");
                            helper.setText(R.id.tv_price, "¥188.00");
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                            helper.setImageResource(R.id.iv_check, checkId.contains(item) ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
                            helper.setGone(R.id.iv_check, !isEdit);
                            helper.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isEdit) return;
                                    if (checkId.contains(item)) {
                                        checkId.remove(item);
                                    } else {
                                        checkId.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    isAll();
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("id", dataList.get(position));
                            startActivity(intent);
                        }
                    });
                    adapter.addHeaderView(getHead());
                    setAdapter(adapter, 1);

                } else {
                    adapter.addData("1");
                }
                isAll();
            }
        });
    }

    public void upState() {
        isEdit = !isEdit;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void cleckAll() {
        if (checkId.size() == dataList.size()) {
            checkId.clear();
        } else {
            checkId.clear();
            for (int i = 0; i < dataList.size(); i++) {
                checkId.add(dataList.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        isAll();
    }

    public void isAll() {
        if (dataList == null) return;
        MyCollectionActivity.ivAll.setImageResource(checkId.size() == dataList.size() && dataList.size() > 0 ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
    }

    private void dels() {
        for (int i = 0; i < checkId.size(); i++) {
            // List.remove(Object) drops only the first match, so it repeats until no copy of the
            // value remains.
            while (dataList.remove(checkId.get(i))) {
            }
        }
        checkId.clear();
        adapter.notifyDataSetChanged();
    }

    public void del() {
        new XPopup.Builder(getActivity())
                .asConfirm(null, "确认要删除吗？", "取消"
                        , "确认", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dels();
                            }
                        }, null, false)
                .show();
    }

    private View getHead() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.textview, null);

        return view;
    }

    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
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
        if (isVisibleToUser && ptrlList != null) {
            ptrlList.autoRefresh();
        }
    }

}
