/*
 * Lists the service shops near the user for a service chosen in the host activity, and returns the
 * picked shop to whoever started that activity. getData posts the area, stored coordinates and
 * service id, parses the reply into CheckStoreBean and builds a fresh adapter over its data. A
 * shop is picked either from its check button or by opening StoreDetailActivity and coming back
 * with RESULT_OK. Both routes put the same shop extras and type "2" into the activity result and
 * finish the host.
 */
package com.fennonia.lubeier.fragment;

import android.app.Activity;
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
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.store.StoreDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CheckStoreBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMd extends BasePullFragment {
    List<CheckStoreBean.DataBean> dataList;
    RBaseAdapter<CheckStoreBean.DataBean> adapter;
    /**
     * The row whose detail screen was opened last. onActivityResult reads it to know which shop to
     * return.
     */
    CheckStoreBean.DataBean items;
    String addId = "";
    /**
     * Fixed area id sent as areaId on every request.
     */
    String districtVal = "500103";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getData();
        // Load-more is turned off because the whole list comes back in one response and there is
        // no page parameter.
        ptrlList.setEnableLoadMore(false);
        return v;
    }

    @Override
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", districtVal);
        map.put("lat",  SharedUtils.getData(getActivity(),"lat"));
        map.put("lon",  SharedUtils.getData(getActivity(),"lng"));
        // serviceId is read from the host activity's launch intent, so this fragment depends on
        // being placed in an activity started with that extra.
        map.put("serviceId",  getActivity().getIntent().getStringExtra("serviceId"));
        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop.example/user/shop/queryServiceShopList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                // Only refresh is finished, since load-more is disabled for this list.
                ptrlList.finishRefresh(true);
                CheckStoreBean bean = new Gson().fromJson(msg, CheckStoreBean.class);
                dataList = bean.getData();
                // Each success replaces both the list and the adapter rather than merging into the
                // old ones.
                adapter = new RBaseAdapter<CheckStoreBean.DataBean>(R.layout.item_check_store, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CheckStoreBean.DataBean items) {
                        Glide.with(MyApp.getApplication()).load(items.getFirstImg()).apply(options).into((ImageView) helper.getView(R.id.iv_store));
                        helper.setText(R.id.tv_store_name, items.getName());
                        helper.setText(R.id.tv_store_time, items.getOpeningTime() + "-" + items.getEndingTime());
                        helper.setText(R.id.tv_store_address, items.getAddressFullName());
                        helper.setText(R.id.tv_store_round, items.getDistance());
                        helper.getView(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the tapped row's layout position as a string before
                                // returning.
                                addId = "" + helper.getLayoutPosition();
                                adapter.notifyDataSetChanged();
                                Intent intent = new Intent();
                                intent.putExtra("shopId", items.getId());
                                intent.putExtra("shopName", items.getName());
                                intent.putExtra("shopAddress", items.getAddress());
                                intent.putExtra("shopCity", items.getAddressFullName());
                                intent.putExtra("type", "2");
                                // Sets the result on the host activity and finishes it, so the
                                // choice goes back to the screen that launched the host.
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        });
                    }

                };

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                        intent.putExtra("shopId", dataList.get(position).getId());
                        // Request code 111 ties this launch to the branch in onActivityResult.
                        startActivityForResult(intent, 111);
                        // The row is saved in the field so it can be returned when the detail
                        // screen comes back with RESULT_OK.
                        items = dataList.get(position);
                    }
                });
                setAdapter(adapter, 1);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult20");
        // Only a RESULT_OK for request 111 returns a shop. Any other result leaves the list open.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("shopId", items.getId());
            intent.putExtra("shopName", items.getName());
            intent.putExtra("shopAddress", items.getAddress());
            intent.putExtra("shopCity", items.getAddressFullName());
            intent.putExtra("type", "2");
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

}
