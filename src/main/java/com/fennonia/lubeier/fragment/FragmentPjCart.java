/*
 * A shopping-cart screen: it loads the cart from the server into a list, lets the user tick rows,
 * change quantities or pick another SKU, and shows the total of the ticked rows. The ids in
 * checkId are the shared selection state. The row checkboxes, the select-all toggle, deletion,
 * checkout and the total all read or write it. cartData is replaced on every successful load,
 * while checkId survives reloads. In edit mode the bottom button deletes the ticked rows;
 * otherwise it sends them as JSON to the order confirmation activity. all() needs cartData and
 * adapter to be set, which only happens after the first successful load.
 */
package com.fennonia.lubeier.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.order.ConfirmJpOrderActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsSkuBean;
import com.fennonia.lubeier.bean.PjCartListBean;
import com.fennonia.lubeier.constant.MyApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentPjCart extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected ImageView btnBacks;
    protected RecyclerView goodsList;
    protected ImageView ivAll;
    protected TextView btnAll;
    protected TextView tvAllPrice;
    protected RoundTextView btnUp;
    protected TextView btnEdit;
    protected SmartRefreshLayout pullLayout;
    /**
     * Ids of the ticked rows. getData does not clear it, so ticks stay on rows whose id is still
     * present after a reload.
     */
    List<String> checkId = new ArrayList<>();
    RBaseAdapter<PjCartListBean.DataBean> adapter;
    /**
     * Rows from the last successful load, in display order. editCart and getSku use adapter
     * positions as indexes into it.
     */
    private List<PjCartListBean.DataBean> cartData;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean> tagAdapter1;
    /**
     * False means checkout mode, true means delete mode. edit() maps it onto the toolbar and
     * bottom-button labels.
     */
    boolean isEdit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pj_cart, null);
        // initView must run first because edit() writes to the views it looks up. getData is
        // asynchronous, so the view is returned before any rows exist.
        initView(view);
        edit();
        getData();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_backs) {
            // The back icon is only visible in edit mode and always returns to checkout mode.
            isEdit = false;
            edit();
        } else if (view.getId() == R.id.iv_all) {
            if (cartData == null) {
                return;
            }
            // Select-all toggle: if the counts match, everything is unticked; otherwise the
            // selection is rebuilt from every row. For example, with 3 rows and 2 ticked, all 3
            // become ticked; with 3 of 3 ticked, none remain.
            if (checkId.size() == cartData.size()) {
                // Removing the list's own contents from itself leaves it empty.
                checkId.removeAll(checkId);
            } else {
                checkId.removeAll(checkId);
                for (int i = 0; i < cartData.size(); i++) {
                    checkId.add(cartData.get(i).getId());
                }
            }
            all();
        } else if (view.getId() == R.id.btn_all) {
            if (cartData == null) {
                return;
            }
            if (checkId.size() == cartData.size()) {
                checkId.removeAll(checkId);
            } else {
                checkId.removeAll(checkId);
                for (int i = 0; i < cartData.size(); i++) {
                    checkId.add(cartData.get(i).getId());
                }
            }
            all();
        } else if (view.getId() == R.id.btn_up) {
            if (isEdit) {
                del();
            } else {
                // The selected rows are collected in the order they were ticked, not in list
                // order, by matching each id against every row.
                List<PjCartListBean.DataBean> tmp = new ArrayList<>();
                for (int i = 0; i < checkId.size(); i++) {
                    for (int j = 0; j < cartData.size(); j++) {
                        if (checkId.get(i).equals(cartData.get(j).getId())) {
                            tmp.add(cartData.get(j));
                        }
                    }
                }
                Intent it = new Intent(getActivity(), ConfirmJpOrderActivity.class);
                // The chosen rows travel to the confirmation screen as a Gson JSON array under the
                // goodsData extra.
                it.putExtra("goodsData", new Gson().toJson(tmp));
                startActivity(it);
            }
        } else if (view.getId() == R.id.btn_edit) {
            isEdit = !isEdit;
            edit();
        }
    }

    private void edit() {
        // Labels mean done/edit and, at 130, delete/checkout. INVISIBLE rather than GONE keeps the
        // total's space in the layout while deleting.
        btnEdit.setText(isEdit ? "完成" : "编辑");
        btnBacks.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvAllPrice.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
        btnUp.setText(isEdit ? "删除" : "结算");
    }

    private void del() {
        Map<String, String> param = new HashMap<>();
        // List.toString gives "[a, b]", and stripping the brackets sends one value "a, b" under
        // the key id[]. For ids 12 and 15 that is "12, 15"; an empty selection sends "".
        param.put("id[]", checkId.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
        new InternetRequestUtils(getActivity()).post(param, "https://api.shop.example/user/shopping/removeGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // The selection is cleared and the total recomputed against the old rows before
                // the reload replaces cartData.
                checkId.clear();
                all();
                getData();
            }
        });
    }

    private void initView(View view) {
        btnBacks = (ImageView) view.findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        goodsList = (RecyclerView) view.findViewById(R.id.goods_list);
        ivAll = (ImageView) view.findViewById(R.id.iv_all);
        ivAll.setOnClickListener(this);
        btnAll = (TextView) view.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        tvAllPrice = (TextView) view.findViewById(R.id.tv_all_price);
        btnUp = (RoundTextView) view.findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        // A one-span grid lays the rows out as a plain vertical list.
        goodsList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        btnEdit = (TextView) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        pullLayout = (SmartRefreshLayout) view.findViewById(R.id.pull_layout);
        // The cart is loaded in one request, so only pull-to-refresh is enabled.
        pullLayout.setEnableLoadMore(false);
        // Pulling to refresh reloads the whole cart, and both getData callbacks end the refresh.
        pullLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // Every load sends the same fixed marketId.
        param.put("marketId", "901");
        new InternetRequestUtils(getActivity()).post(param, "https://api.shop.example/user/shopping/queryShoppingCartList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                // finishRefresh runs on both outcomes so the pull spinner always stops.
                pullLayout.finishRefresh();
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                pullLayout.finishRefresh();
                PjCartListBean bean = new Gson().fromJson(data, PjCartListBean.class);
                // Both the rows and the adapter are replaced on each load instead of updating the
                // existing adapter.
                cartData = bean.getData();
                // convert reads checkId at bind time, so notifyDataSetChanged in all() is enough
                // to redraw every checkmark.
                adapter = new RBaseAdapter<PjCartListBean.DataBean>(R.layout.item_pj_cart, cartData) {
                    @Override
                    protected void convert(BaseViewHolder helper, PjCartListBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getGoodsData().getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_sku, item.getGoodsSku().getModel());
                        helper.setText(R.id.tv_name, item.getGoodsData().getName());
                        helper.setText(R.id.tv_price, "¥ " + item.getGoodsSku().getPrice());
                        helper.setText(R.id.et_num, String.valueOf(item.getNum()));
                        helper.setImageResource(R.id.iv_check, checkId.contains(item.getId()) ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
                        helper.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row checkbox toggles membership; remove works by equality on
                                // the id string.
                                if (checkId.contains(item.getId())) {
                                    checkId.remove(item.getId());
                                } else {
                                    checkId.add(item.getId());
                                }
                                all();
                            }
                        });
                        //减
                        helper.getView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // At quantity 1 no request is sent, so the minus button never
                                // takes a row below 1.
                                if (item.getNum() <= 1) {
                                    item.setNum(1);
                                } else {
                                    // The new quantity only reaches the row after the server
                                    // accepts it in editCart.
                                    ModifyBean bean = new ModifyBean(item.getId(), item.getNum() - 1, item.getSkuId());
                                    // The layout position is taken when clicked, not when bound,
                                    // so it stays right if rows have moved.
                                    editCart(helper.getLayoutPosition(), bean);
                                }
                            }
                        });
                        //加
                        helper.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ModifyBean bean = new ModifyBean(item.getId(), item.getNum() + 1, item.getSkuId());
                                editCart(helper.getLayoutPosition(), bean);
                            }
                        });
                        //sku
                        helper.getView(R.id.tv_sku).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the SKU text fetches the goods' SKU list and then opens
                                // the picker dialog.
                                getSku(helper.getLayoutPosition());
                            }
                        });

                    }
                };
                goodsList.setAdapter(adapter);

            }
        });
    }

    //修改商品
    private void editCart(int pos, ModifyBean bean) {
        // The body is the ModifyBean as JSON, with fields id, num and skuId.
        new InternetRequestUtils(getActivity()).postJson(new Gson().toJson(bean), "https://api.shop.example/user/shopping/editGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // show1 is only set once a SKU dialog has been opened. Edits from the row buttons
                // therefore skip this, and edits from the dialog close it on success.
                if (show1 != null) {
                    show1.dismiss();
                }

                // The whole cart is fetched again, so the row's SKU model and price follow. The local num and
                // skuId are still written below, so the list shows the new values at once and is
                // then replaced when the reload arrives.
                getData();
                // pos indexes the rows held before the reload, and the reload later replaces them
                // wholesale.
                cartData.get(pos).setNum(bean.getNum());
                cartData.get(pos).setSkuId(bean.getSkuId());
                adapter.notifyDataSetChanged();
                // Recomputes the total with the new quantity, which matters when the edited row is
                // ticked.
                all();
            }
        });
    }

    /**
     * Loads the SKUs of the row's goods and opens the picker for that row.
     */
    private void getSku(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", cartData.get(pos).getGoodsId());
        new InternetRequestUtils(getActivity()).post(map, "https://api.shop.example/user/goods/selectGoodsBeforeBuy", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                GoodsSkuBean bean = new Gson().fromJson(data, GoodsSkuBean.class);
                List<GoodsSkuBean.DataBean.GoodsSkuVOListBean> skuData = bean.getData().getGoodsSkuVOList();
                // ObjectUtils.isEmpty covers both a null and an empty list; the toast says the
                // product does not exist.
                if (ObjectUtils.isEmpty(skuData)) {
                    showToast("商品不存在");
                    return;
                }
                showTag(skuData, cartData.get(pos), pos);
            }
        });
    }

    /**
     * The SKU chosen in the open dialog. It starts as the row's SKU, tag taps change it, and the
     * confirm button sends it.
     */
    String skuId;

    /**
     * The cartData parameter is the single row being edited and hides the field of the same name
     * inside this method.
     */
    private void showTag(List<GoodsSkuBean.DataBean.GoodsSkuVOListBean> skuData, PjCartListBean.DataBean cartData, int pos) {
        skuId = cartData.getSkuId();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pj_cart_tag, null);
        TagFlowLayout mFlowLayout1 = (TagFlowLayout) v.findViewById(R.id.fl_desc1);
        TextView tvPrice = (TextView) v.findViewById(R.id.tv_buy_price);
        tvPrice.setText("¥" + cartData.getGoodsSku().getPrice());
        ImageView ivTagImage = (ImageView) v.findViewById(R.id.iv_tag_image);
        Glide.with(MyApp.getApplication()).load(cartData.getGoodsData().getHeadImg()).apply(options).into(ivTagImage);
        TextView btnBuy2 = (TextView) v.findViewById(R.id.btn_buy2);
        RoundTextView etNum = v.findViewById(R.id.et_num);

        // The dialog's quantity starts at the row's. Its plus and minus buttons only change this
        // text; nothing is sent until confirm.
        etNum.setText(String.valueOf(cartData.getNum()));

        btnBuy2.setOnClickListener(new View.OnClickListener() {//修改
            @Override
            public void onClick(View view) {
                int num;
                try {
                    // Any text that is not a number falls back to quantity 1.
                    num = Integer.parseInt(etNum.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    num = 1;
                }
                ModifyBean bean = new ModifyBean(cartData.getId(), num, skuId);
                editCart(pos, bean);
            }
        });

        v.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {//减
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(etNum.getText().toString());
                // Clamps at 1: 3 becomes 2, and 1 stays 1.
                num = num > 1 ? num - 1 : 1;
                etNum.setText(String.valueOf(num));
            }
        });

        v.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {//加
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(etNum.getText().toString()) + 1;
                etNum.setText(String.valueOf(num));
            }
        });
        tagAdapter1 = new TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean>(skuData) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsSkuVOListBean s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_flow1, mFlowLayout1, false);
                tv.setText(s.getModel());
                return tv;
            }
        };
        // If the row's SKU is not in the list, the first tag is preselected; if ids repeat, the
        // last match wins.
        int sel = 0;
        for (int i = 0; i < skuData.size(); i++) {
            if (cartData.getSkuId().equals(skuData.get(i).getId())) {
                sel = i;
            }
        }
        tagAdapter1.setSelectedList(sel);
        mFlowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    // Deselecting leaves an empty set, so next() throws and is caught. skuId and
                    // the price then keep their last values.
                    Integer integer = selectPosSet.iterator().next();
                    skuId = skuData.get(integer).getId();
                    tvPrice.setText("¥" + skuData.get(integer).getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mFlowLayout1.setAdapter(tagAdapter1);
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without sending anything, and the row keeps its SKU and
                // quantity.
                show1.dismiss();
            }
        });

        // The dialog is kept in show1 so editCart can close it after a successful change.
        show1 = DialogUIUtils.showCustomAlert(getActivity(), v, Gravity.BOTTOM).show();
        // The dialog is styled as a bottom sheet with a slide animation, full width and a
        // transparent window, so only the inflated layout is drawn.
        show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show1.getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;// 设置窗体宽度
        show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //全选
    private void all() {
        // The select-all icon is ticked when the counts match; an empty cart with no selection
        // counts as all ticked.
        ivAll.setImageResource(checkId.size() == cartData.size() ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
        adapter.notifyDataSetChanged();
        // The total is summed as decimal strings through MoneyUtils, counting only ticked rows.
        // For example, price 12.5 × 2 plus price 3 × 1 gives 28. The label reads "Total: ¥"
        // followed by the sum.
        String all = "0.00";
        for (int i = 0; i < cartData.size(); i++) {
            if (checkId.contains(cartData.get(i).getId())) {
                String price = MoneyUtils.Algorithm.multiply(cartData.get(i).getGoodsSku().getPrice(), String.valueOf(cartData.get(i).getNum()));
                all = MoneyUtils.Algorithm.add(all, price);
            }
        }
        tvAllPrice.setText("合计：¥" + all);
    }


    /**
     * The request body for editGoods: the cart row id, the new quantity and the chosen SKU id.
     * Gson serializes the fields by these names.
     */
    public static class ModifyBean {
        String id;
        int num;
        String skuId;

        public ModifyBean(String id, int num, String skuId) {
            this.id = id;
            this.num = num;
            this.skuId = skuId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }
    }

    /**
     * The SKU dialog shown most recently. It stays referenced after it is dismissed, so editCart
     * may call dismiss again on a closed dialog.
     */
    Dialog show1;
}
