/*
 * Lists the user's shipping addresses in the pull-to-refresh list from BasePullActivity, with
 * edit, delete and optional pick actions on each row. getData posts the page number, parses the
 * response, builds a new adapter over the returned list and passes it to setAdapter. The screen
 * and the current adapter share dataList, so del removes from that same list and notifies the
 * adapter. Load-more is off. After the first pause, each resume resets page to 1 and starts a
 * refresh, so changes saved in AddAddressActivity appear.
 */
package com.fennonia.lubeier.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BasePullActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.AddressListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BasePullActivity {

    /**
     * Replaced by each successful load and shared with the adapter built in that load; del removes
     * from it by position.
     */
    List<AddressListBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<AddressListBean.DataBean> adapter;
    /**
     * Stays false until the first onPause, so the onResume that follows onCreate does not refresh
     * on top of the getData already started.
     */
    boolean isPlayResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getData();

        // Only page-one loading is used, so load-more is turned off while page is still sent.
        ptrlList.setEnableLoadMore(false);
        actionbar.setCenterText("收货地址管理");
        actionbar.setRightText("新建地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, CheckCityActivity.class);
                intent.putExtra("type", "new");
                // An empty addressId is the value AddAddressActivity treats as creating a new
                // address.
                intent.putExtra("addressId", "");
                startActivity(intent);
            }
        });
    }


    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        // page comes from BasePullActivity; onResume resets it to 1.
        map.put("page", "" + page);


        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/order/queryOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Ends whichever loading state is active with a failure flag before showing the
                // error.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(true);
                }


                // Each response replaces dataList and the adapter entirely instead of appending to
                // them.
                AddressListBean bean = new Gson().fromJson(data, AddressListBean.class);
                dataList = bean.getData();

                adapter = new RBaseAdapter<AddressListBean.DataBean>(R.layout.item_address1, dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, AddressListBean.DataBean item) {
                        holder.setText(R.id.tv_name, item.getConsigneeName()).setText(R.id.tv_phone, item.getConsigneePhone()).setText(R.id.tv_city, item.getAreaName()).setText(R.id.tv_address, item.getAddress());
                        // The check mark stays hidden on every row of this list.
                        holder.setGone(R.id.iv_check, true);

                        holder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends every extra that AddAddressActivity prefills in edit mode.
                                // The row's id becomes addressId, so saving goes to the update
                                // endpoint.
                                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                                intent.putExtra("city", item.getAreaName());
                                intent.putExtra("addressId", item.getId());
                                intent.putExtra("areaId", item.getAreaId());
                                intent.putExtra("address", item.getAddress());
                                intent.putExtra("consigneeName", item.getConsigneeName());
                                intent.putExtra("consigneePhone", item.getConsigneePhone());
                                intent.putExtra("isDefault", item.isIsDefault());
                                intent.putExtra("postCode", item.getPostCode());
                                startActivity(intent);
                            }
                        });
                        holder.getView(R.id.btn_del).setOnClickListener(view -> {

                            // The row's layout position also indexes dataList, because the adapter
                            // is built over that list.
                            del(holder.getLayoutPosition());
                        });

                        // only when opened for picking an address, the chosen item is returned
                        holder.getView(R.id.btn_item).setOnClickListener(view -> {

                            // Without a type extra the tap does nothing. A caller that passes any
                            // type gets the row as JSON under addInfo with result -1, which is
                            // RESULT_OK.
                            if (!ObjectUtils.isEmpty(getIntent().getStringExtra("type"))) {
                                Intent intent = new Intent();
                                intent.putExtra("addInfo", new Gson().toJson(item));
                                setResult(-1, intent);
                                finish();
                            }


                        });
                    }
                };

                setAdapter(adapter, 1);
            }
        });
    }

    /**
     * Asks the server to delete the address at pos, and only on success removes it locally with an
     * item animation. For example, deleting position 2 of 4 rows leaves 3 rows without a reload.
     */
    private void del(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("addressId", dataList.get(pos).getId());
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/order/deleteOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {

                dataList.remove(pos);
                adapter.notifyItemRemoved(pos);

                showToast("删除成功");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            // Resets to the first page before autoRefresh, so returning from the add or edit form
            // shows the list reloaded from its start.
            page = 1;
            ptrlList.autoRefresh();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, every resume refreshes the list.
        isPlayResume = true;
    }
}
