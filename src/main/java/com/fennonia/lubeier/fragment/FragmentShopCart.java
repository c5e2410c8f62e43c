/*
 * Shows the signed-in user's shopping cart as a list where the user can tick entries, change
 * quantities or the chosen variant, and then either delete the ticked entries or send them to
 * order confirmation. onCreateView binds the views, sets the edit-mode labels and requests the
 * cart. getData rebuilds the list adapter from the server response, and each row's controls feed
 * checkId, editCart or getSku. Every handler shares checkId (ticked entry ids) and cartData, and
 * all() is run after either changes so the select-all icon, row ticks and total agree. The cart is
 * reloaded when the fragment is shown again or resumed after a pause.
 */
package com.fennonia.lubeier.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * Handles clicks for the header and bottom-bar controls only; controls inside each row get their
 * own listeners in the adapter built by getData.
 */
public class FragmentShopCart extends BaseFragment implements View.OnClickListener{
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop_cart, null);
        // initView must run first, because edit() and getData() both use the view fields it
        // assigns; getData also calls finishRefresh on pullLayout even when the user is not logged
        // in.
        initView(view);
        edit();
        getData();
        return view;
    }

    protected ImageView btnBacks;

    /**
     * Ids of the ticked cart entries in the order they were ticked; that order also decides the
     * order of the items sent to order confirmation.
     */
    List<String> checkId = new ArrayList<>();
    /**
     * Request body for the editGoods call; Gson serialises its fields, so id, num and skuId become
     * the JSON keys.
     */
    public static class ModifyBean{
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
    @Override
    public void onClick(View view) {
        // The back button only leaves edit mode; the ticked entries are kept.
        if (view.getId() == R.id.btn_backs){
            isEdit = false;
            edit();
        }else if (view.getId() == R.id.iv_all){
            // Select-all toggle decided by counts: with 3 entries and 3 ticked, everything is
            // cleared; with 3 entries and 1 ticked, all 3 ids are ticked.
            if (checkId.size() == cartData.size()){
                checkId.removeAll(checkId);
            }else {
                checkId.removeAll(checkId);
                for (int i = 0; i < cartData.size(); i++) {
                    checkId.add(cartData.get(i).getId());
                }
            }
            all();
        }else if(view.getId() == R.id.btn_all) {
            if (checkId.size() == cartData.size()){
                checkId.removeAll(checkId);
            }else {
                checkId.removeAll(checkId);
                for (int i = 0; i < cartData.size(); i++) {
                    checkId.add(cartData.get(i).getId());
                }
            }
            all();
        }else if(view.getId() == R.id.btn_up){
            // Nothing happens for a signed-out user or an empty cart; in edit mode the button
            // deletes, otherwise it checks out.
            if (!MyApp.isLogin(getActivity()))return;
            if (ObjectUtils.isEmpty(cartData))return;
            if (isEdit){
               del();
            }else {
                //去订单
                List<PjCartListBean.DataBean> data = new ArrayList<>();
                // The outer loop runs over checkId, so entries come out in tick order, and ticked
                // ids no longer in cartData add nothing.
                for (int i = 0; i < checkId.size(); i++) {
                    for (int i1 = 0; i1 < cartData.size(); i1++) {
                        if (checkId.get(i).equals(cartData.get(i1).getId())){
                            data.add(cartData.get(i1));
                        }
                    }
                }
                Intent intent = new Intent(getActivity(), ConfirmJpOrderActivity.class);
                // The selected entries go to the confirmation screen as one JSON string under the
                // "goodsData" extra.
                String s = new Gson().toJson(data);
                intent.putExtra("goodsData",s);
                startActivity(intent);
            }

        }else if(view.getId() == R.id.btn_edit){
            // Flips between browsing and edit mode and relabels the controls to match.
            isEdit =!isEdit;
            edit();
        }
    }
    protected TextView btnEdit;
    boolean isEdit = false;
    /**
     * Edit mode shows "完成" and "删除" (done, delete) and the back button, and hides the total;
     * INVISIBLE keeps the total's space so the bottom bar does not shift. Browse mode shows "编辑"
     * and "结算" (edit, checkout).
     */
    private void edit() {
        btnEdit.setText(isEdit ? "完成" : "编辑");
        btnBacks.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvAllPrice.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
        btnUp.setText(isEdit ? "删除" : "结算");
    }
    private void del(){
        Map<String, String> map = new HashMap<>();
        // List.toString gives "[7, 9]" for ids 7 and 9, so after the brackets are stripped the
        // parameter is "7, 9", a comma-and-space separated string.
        map.put("id[]",checkId.toString().replaceAll("\\[","").replaceAll("\\]",""));
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.cartshop.example/user/shopping/removeGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                // After a successful delete the selection is emptied before reloading, so removed
                // ids do not stay ticked.
                checkId.clear();
                getData();
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible; autoRefresh fires the refresh listener,
        // which calls getData.
        if (!hidden){
            pullLayout.autoRefresh();
        }
    }

    protected RecyclerView goodsList;
    protected ImageView ivAll;
    protected TextView btnAll;
    protected TextView tvAllPrice;
    protected RoundTextView btnUp;
    protected SmartRefreshLayout pullLayout;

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
        // A grid with one span lays the rows out as a plain vertical list.
        goodsList.setLayoutManager(new GridLayoutManager(getActivity(),1));
        btnEdit = (TextView) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        pullLayout = (SmartRefreshLayout) view.findViewById(R.id.pull_layout);
        // Only pull-to-refresh is used; the whole cart comes back in one response.
        pullLayout.setEnableLoadMore(false);
        pullLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }
    RBaseAdapter<PjCartListBean.DataBean> adapter;
    private List<PjCartListBean.DataBean> cartData = new ArrayList<>();

    private void getData() {
        // Signed out: the refresh spinner is stopped so it does not keep spinning, and the current
        // list is left as it is.
        if (!MyApp.isLogin(getContext())){
            pullLayout.finishRefresh();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("marketId","902");
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.cartshop.example/user/shopping/queryShoppingCartList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                pullLayout.finishRefresh();
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                pullLayout.finishRefresh();
                PjCartListBean pjCartListBean = new Gson().fromJson(s, PjCartListBean.class);
                // cartData is replaced and the adapter recreated on every load, while checkId is
                // kept, so ticks survive a reload for ids that are still present.
                cartData = pjCartListBean.getData();
                adapter = new RBaseAdapter<PjCartListBean.DataBean>(R.layout.item_pj_cart,cartData) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, PjCartListBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getGoodsData().getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_sku,item.getGoodsSku().getModel());
                        helper.setText(R.id.tv_name,item.getGoodsData().getName());
                        helper.setText(R.id.tv_price,"¥ " + item.getGoodsSku().getPrice());
                        helper.setText(R.id.et_num,String.valueOf(item.getNum()));
                        // The tick icon is drawn from checkId membership each time a row is bound,
                        // so notifyDataSetChanged in all() refreshes every tick.
                        helper.setImageResource(R.id.iv_check,checkId.contains(item.getId()) ? R.mipmap.shopping_yes :  R.mipmap.shopping_no);
                        helper.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles this entry's id, then all() recomputes the select-all
                                // icon and the total.
                                if (checkId.contains(item.getId())){
                                    checkId.remove(item.getId());
                                }else {
                                    checkId.add(item.getId());
                                }
                                all();
                            }
                        });
                        helper.getView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // At quantity 1 the minus button sends no request, so quantity
                                // never drops below 1; at 3 it sends an edit with 2.
                                if (item.getNum() <= 1){
                                    item.setNum(1);
                                }else {
                                    ModifyBean modifyBean = new ModifyBean(item.getId(), item.getNum() - 1, item.getSkuId());
                                    // The position is read when the click happens, so it matches
                                    // the row's current place in the list.
                                    editCart(helper.getLayoutPosition(),modifyBean);
                                }
                            }
                        });
                        helper.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ModifyBean modifyBean = new ModifyBean(item.getId(), item.getNum() + 1, item.getSkuId());
                                editCart(helper.getLayoutPosition(),modifyBean);
                            }
                        });
                        helper.getView(R.id.tv_sku).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Loads the goods' variants and opens the variant dialog for this
                                // row.
                                getSku(helper.getLayoutPosition());
                            }
                        });
                    }
                };
                goodsList.setAdapter(adapter);
                all();
            }
        });
    }

    /**
     * Sends the change as JSON; the local entry is updated only after the server accepts it.
     */
    private void editCart(int pos,ModifyBean modifyBean) {
        new InternetRequestUtils(getActivity()).postJson(new Gson().toJson(modifyBean), "https://www.api.cartshop.example/user/shopping/editGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }
            @Override
            public void onSuccess(String s) {
                // Closes the variant dialog if one was opened; quantity edits from the row buttons
                // reach this too.
                if (show1 != null){
                    show1.dismiss();
                }
                if (modifyBean.getSkuId().equals(cartData.get(pos).getSkuId())){
                    getData();
                }
                // The local entry is updated at once either way, and all() then recomputes the
                // total from the new quantity.
                cartData.get(pos).setNum(modifyBean.getNum());
                cartData.get(pos).setSkuId(modifyBean.getSkuId());
                adapter.notifyDataSetChanged();
                all();
            }
        });
    }

    private void getSku(int pos) {
        Map<String, String> map = new HashMap<>();
        // The variant list is fetched for the goods behind the tapped row.
        map.put("goodsId",cartData.get(pos).getGoodsId());
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.cartshop.example/user/goods/selectGoodsBeforeBuy", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                List<GoodsSkuBean.DataBean.GoodsSkuVOListBean> skuData = new Gson().fromJson(s, GoodsSkuBean.class).getData().getGoodsSkuVOList();
                // With no variants a toast (item does not exist) is shown and no dialog opens.
                if (ObjectUtils.isEmpty(skuData)){

                    showToast("商品不存在");
                    return;
                }
                showTag(skuData,cartData.get(pos),pos);

            }
        });
    }
    /**
     * Variant chosen in the open dialog; showTag resets it to the entry's current variant each
     * time. show1 holds the most recently shown dialog.
     */
    String skuId;
    Dialog show1 ;
    private TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean> tagAdapter1;
    private void showTag(List<GoodsSkuBean.DataBean.GoodsSkuVOListBean> skuData,PjCartListBean.DataBean item, int pos) {
        skuId = item.getSkuId();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pj_cart_tag, null);
        TagFlowLayout flowLayout1 = view.findViewById(R.id.fl_desc1);
        TextView tvBuyPrice = (TextView) view.findViewById(R.id.tv_buy_price);
        tvBuyPrice.setText("¥" + item.getGoodsSku().getPrice());
        ImageView ivTagImage = (ImageView) view.findViewById(R.id.iv_tag_image);
        Glide.with(MyApp.getApplication()).load(item.getGoodsData().getHeadImg()).apply(options).into(ivTagImage);
        TextView btnSub2 = (TextView)view.findViewById(R.id.btn_buy2);
        RoundTextView etNum = (RoundTextView) view.findViewById(R.id.et_num);
        etNum.setText(String.valueOf(item.getNum()));
        // Confirm falls back to quantity 1 if the text is not a number, and sends the selected
        // skuId even when it is unchanged.
        btnSub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int asInt = 1;
                try {
                     asInt = Integer.parseInt(etNum.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ModifyBean modifyBean = new ModifyBean(item.getId(),asInt,skuId);
                editCart(pos,modifyBean);
            }
        });
        view.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = Integer.parseInt(etNum.getText().toString());
                // The dialog's plus and minus buttons only change the displayed number, with a
                // floor of 1; nothing is sent until confirm.
                if (i > 1){
                    i--;
                }else {
                    i = 1;
                }
                etNum.setText(String.valueOf(i));
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = Integer.parseInt(etNum.getText().toString());
                i++;
                etNum.setText(String.valueOf(i));
            }
        });
        tagAdapter1 = new TagAdapter<GoodsSkuBean.DataBean.GoodsSkuVOListBean>(skuData) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsSkuBean.DataBean.GoodsSkuVOListBean o) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_flow1,
                        flowLayout1, false);
                tv.setText(o.getModel());
                return tv;
            }
        };
        // Preselects the tag for the entry's current variant; with no match the first tag (index
        // 0) is selected, and with several matches the last one wins.
        int init = 0;
        for (int i = 0; i < skuData.size(); i++) {
            if (item.getSkuId().equals(skuData.get(i).getId())){
                init = i;
            }
        }
        tagAdapter1.setSelectedList(init);
        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    // If the user deselects every tag the set is empty, next() throws, and the
                    // catch keeps the previous skuId and price.
                    Integer integer = selectPosSet.iterator().next();
                    skuId = skuData.get(integer).getId();
                    tvBuyPrice.setText("¥" + skuData.get(integer).getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        flowLayout1.setAdapter(tagAdapter1);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show1.dismiss();
            }
        });
        // Width and transparent background are set on the window after show(), so they apply to
        // the displayed dialog.
        show1 = DialogUIUtils.showCustomAlert(getActivity(), view, 80).show();
        show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show1.getWindow().getAttributes().width= WindowManager.LayoutParams.MATCH_PARENT;
        show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void all() {
        // The icon is ticked when the counts are equal, which includes an empty cart with nothing
        // ticked (0 and 0).
        ivAll.setImageResource( checkId.size() == cartData.size() ? R.mipmap.shopping_yes : R.mipmap.shopping_no);
        // the adapter only exists once the cart list has been loaded
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The total is built with MoneyUtils string arithmetic from "0.00": a ticked entry at
        // 12.50 × 2 plus one at 3 × 1 adds up to 28.
        String price = "0.00";
        for (int i = 0; i < cartData.size(); i++) {
            if (checkId.contains(cartData.get(i).getId())) {
                price = MoneyUtils.Algorithm.add(price, MoneyUtils.Algorithm.multiply(cartData.get(i).getGoodsSku().getPrice(), String.valueOf(cartData.get(i).getNum())));
            }
        }
        tvAllPrice.setText("合计：¥" + price);
    }
    /**
     * Stays false until the first pause, so the first resume after creation does not reload on top
     * of the getData call in onCreateView.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume){
            pullLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any later resume, for example returning from order confirmation, reloads the cart
        // through autoRefresh.
        isPlayResume = true;
    }
}
