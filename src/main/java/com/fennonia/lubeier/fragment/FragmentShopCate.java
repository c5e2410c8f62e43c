/*
 * Runs a two-pane shop screen, with categories on the left and the goods of the selected category
 * on the right. getData loads cateData and then calls getGoodsData, which picks the category id
 * from a pending cateId or from the index pos. The isLoad flag allows only one goods request at a
 * time. Pulling the goods list down or up steps pos to the previous or next category. Tapping a
 * goods item's tag button fetches its SKUs through getSku, and showTag then opens a dialog;
 * addCart and editCart change the cart on the server first, then the local count, then call
 * upDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.GoodsDetailActivity;
import com.fennonia.lubeier.activity.store.SearchActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.JpMainBean;
import com.fennonia.lubeier.bean.JpSkuBean;
import com.fennonia.lubeier.bean.ShopGoodsBean;
import com.fennonia.lubeier.constant.MyApp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商城分类
 */

public class FragmentShopCate extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected RecyclerView cateList, goodsList;
    protected PullToRefreshLayout refreshLayout;
    protected RoundRelativeLayout btnSearch;
    /**
     * 搜索内容
     */
    protected EditText etContent;

    /**
     * Category id passed in from outside and waiting to be used. Empty means getGoodsData uses pos
     * instead; getGoodsData clears it once it has been read.
     */
    String cateId = "";
    RBaseAdapter<JpMainBean.DataBean> cateAdapter;
    List<JpMainBean.DataBean> cateData;
    RBaseAdapter<ShopGoodsBean.DataBean> goodsAdapter;
    List<ShopGoodsBean.DataBean> goodsData;
    /**
     * Index into cateData of the selected category. The category highlight, item clicks, pull
     * refresh and getGoodsData all read or change it.
     */
    int pos = 0;
    String categoryId;
    /**
     * True while a goods request is running. getGoodsData and category clicks return early while
     * it is set, so pos cannot change under a pending response.
     */
    boolean isLoad = false;
    /**
     * Index into skuVOList of the selected spec tag. It is -1 when no tag is selected, which makes
     * the dialog buttons and upDialog do nothing.
     */
    int spec1 = 0;
    Dialog show1;
    private TagAdapter<String> tagAdapter1;
    List<String> spec_datas;
    TextView tvPrice1;
    /**
     * Replaced on each successful getSku; the open dialog's handlers read and change the counts in
     * this list.
     */
    List<JpSkuBean.DataBean> skuVOList;
    RoundTextView btnAdd, tvNum;
    RoundLinearLayout llNum;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_cate, null);
        initView(rootView);
        // Starts the chain: categories first, then getGoodsData from the category callback.
        getData();
        return rootView;
    }

    /**
     * Stores the id for getGoodsData to resolve. If categories are not loaded yet, the first
     * getGoodsData call from getData will use it. If a request is running, cateId stays set and
     * the next call uses it.
     */
    public void setCateId(String categoryId) {
        this.cateId = categoryId;
        this.categoryId = categoryId;
        if (cateData != null) {
            getGoodsData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                startActivity(SearchActivity.class);
                break;
        }
    }

    private void initView(View rootView) {
        etContent = rootView.findViewById(R.id.et_content);
        btnSearch = rootView.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        cateList = rootView.findViewById(R.id.cate_list);
        goodsList = rootView.findViewById(R.id.goods_list);
        // A span count of 1 makes both lists single columns.
        cateList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        goodsList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull down shows the previous category. getGoodsData turns refresh off at the
                // first category and load-more off at the last, which keeps this step inside
                // cateData.
                pos--;
                getGoodsData();
            }

            @Override
            public void onLoadMore() {
                // Pull up moves on to the next category in the same way.
                pos++;
                getGoodsData();
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(params, "https://www.api.shop-backend.example/user/fine/queryFineHomePage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                //聚品首页类目
                JpMainBean jpMainBean = new Gson().fromJson(result, JpMainBean.class);
                cateData = jpMainBean.getData();
                cateAdapter = new RBaseAdapter<JpMainBean.DataBean>(R.layout.item_shop_cate, cateData) {
                    @Override
                    protected void convert(BaseViewHolder helper, JpMainBean.DataBean item) {
                        helper.setText(R.id.tv_cate_name, item.getName());
                        // Only the row at pos shows the check marker and a white background; the
                        // other rows get the light grey 0xfff6f6f6.
                        helper.setGone(R.id.v_check, helper.getLayoutPosition() != pos);
                        helper.setBackgroundColor(R.id.tv_cate_name, helper.getLayoutPosition() == pos ? 0xffffffff : 0xfff6f6f6);
                    }
                };

                cateAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                        // Ignores taps while goods are loading, so pos only moves once each
                        // response has arrived.
                        if (isLoad) return;
                        pos = i;
                        cateAdapter.notifyDataSetChanged();
                        getGoodsData();
                    }
                });
                cateList.setAdapter(cateAdapter);
                // First goods load, either for pos 0 or for an id stored earlier by setCateId.
                getGoodsData();
            }
        });
    }

    private void getGoodsData() {
        if (isLoad) return;
        isLoad = true;
        // With no pending id, the category comes from pos. Otherwise pos is moved to match the id:
        // with ids [3, 12, 7] and cateId "12", pos becomes 1. If no id matches, pos stays as it
        // was but "12" is still requested.
        if (cateId.equals("")) {
            categoryId = cateData.get(pos).getId();
        } else {
            categoryId = cateId;
            for (int j = 0; j < cateData.size(); j++) {
                if (cateData.get(j).getId().equals(categoryId)) {
                    pos = j;
                }
            }
            // Cleared so that later refreshes and clicks go by pos again.
            cateId = "";
        }
        //根据分类获取商品信息
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        new InternetRequestUtils(getActivity()).post(params, "https://www.api.shop-backend.example/user/fine/queryFineGoodsByCategory", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                isLoad = false;
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                //设置分类刷新
                if (pos <= 0) {
                    refreshLayout.setCanRefresh(false);
                    refreshLayout.setCanLoadMore(cateData.size() > 1);
                    pos = 0;
                } else if (pos >= cateData.size() - 1) {
                    pos = cateData.size() - 1;
                    refreshLayout.setCanRefresh(true);
                    refreshLayout.setCanLoadMore(false);
                } else {
                    refreshLayout.setCanRefresh(true);
                    refreshLayout.setCanLoadMore(true);
                }
                // Redraws the category highlight for the final pos and ends any pull animation
                // before the goods are shown.
                cateAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                isLoad = false;
                //获取商品展示
                ShopGoodsBean shopGoodsBean = new Gson().fromJson(result, ShopGoodsBean.class);
                goodsData = shopGoodsBean.getData();
                // A new adapter is built for each response, so the goods list always shows just
                // the current category.
                goodsAdapter = new RBaseAdapter<ShopGoodsBean.DataBean>(R.layout.item_shop_cate_goods, goodsData) {
                    @Override
                    protected void convert(BaseViewHolder helper, ShopGoodsBean.DataBean item) {
                        //商品图
                        Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));

                        helper.setText(R.id.tv_name, item.getName());
                        // Shows the tag button that opens the spec chooser and hides the per-item
                        // cart button.
                        helper.setGone(R.id.btn_tag, false);
                        helper.setText(R.id.tv_prices, item.getPrice());
                        helper.setGone(R.id.btn_add_cart, true);
                        helper.getView(R.id.btn_tag).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row position at tap time is what getSku uses to index
                                // goodsData.
                                getSku(item, helper.getLayoutPosition());
                            }
                        });
                    }
                };
                goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                        Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                        // Opens the detail screen for the tapped goods item, passing its id with
                        // request code 154.
                        intent1.putExtra("goodsId", goodsData.get(i).getId());
                        startActivityForResult(intent1, 154);
                    }
                });
                // Shown when the category has no goods.
                goodsAdapter.setEmptyView(getEmpeyViews(""));
                goodsList.setAdapter(goodsAdapter);
            }
        });
    }

    private void showTag(ShopGoodsBean.DataBean items) {
        // Preselects the first SKU. The tag labels are built in skuVOList order, so a tag index is
        // also a SKU index.
        spec1 = 0;
        spec_datas = new ArrayList<>();
        for (int j = 0; j < skuVOList.size(); j++) {
            spec_datas.add(skuVOList.get(j).getModel());
        }
        View bottom_view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_layout, null);
        TagFlowLayout flowLayout1 = bottom_view.findViewById(R.id.fl_desc1);
        ImageView ivGoods = bottom_view.findViewById(R.id.iv_goods);
        Glide.with(MyApp.getApplication()).load(items.getHeadImg()).apply(options).into(ivGoods);
        tvPrice1 = bottom_view.findViewById(R.id.tv_buy_price);
        btnAdd = bottom_view.findViewById(R.id.btn_add_Cart);
        llNum = bottom_view.findViewById(R.id.ll_num);
        tvNum = bottom_view.findViewById(R.id.et_num);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler reads spec1 at click time, so it acts on whichever tag is selected.
                if (spec1 < 0)
                    return;
                addCart(items, skuVOList.get(spec1));
            }
        });

        bottom_view.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spec1 < 0)
                    return;
                // Minus only sends an edit while the count is above 1, so this button never
                // removes the item. At 1 it just shows the count again.
                if (skuVOList.get(spec1).getNum() > 1) {
                    editCart(skuVOList.get(spec1).getShoppingId(),skuVOList.get(spec1).getNum() - 1, skuVOList);
                }
                // Shows the count as it is now; the lowered value is shown later by upDialog after
                // editCart succeeds.
                tvNum.setText(String.valueOf(skuVOList.get(spec1).getNum()));
            }
        });

        bottom_view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spec1 < 0)
                    return;
                // Plus works like the first add: each press adds one unit through addCart.
                addCart(items, skuVOList.get(spec1));
            }
        });
        tagAdapter1 = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_flow, flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };
        // Marks tag 0 as selected, to match spec1 = 0.
        tagAdapter1.setSelectedList(new int[]{spec1});
        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the only selected tag leaves the set empty, so next() throws. The
                // catch sets spec1 to -1, which turns off the buttons until a tag is picked.
                try {
                    Integer next = selectPosSet.iterator().next();
                    spec1 = next;
                    upDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = -1;
                }
            }
        });
        flowLayout1.setAdapter(tagAdapter1);
        bottom_view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show1.dismiss();
            }
        });
        //显示居中对话框
        show1 = DialogUIUtils.showCustomAlert(getActivity(), bottom_view, Gravity.CENTER).show();
        //设置窗口动画
        show1.getWindow().setWindowAnimations(R.style.AnimCenter);
        //取出当前的布局属性
        WindowManager.LayoutParams attributes = show1.getWindow().getAttributes();
        // 250 dp converted to pixels for the device's screen density.
        attributes.width = NumberProgressBar.dip2px(getActivity(), 250);
        show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Fills in price and quantity for the preselected spec now that all dialog views are set.
        upDialog();
    }

    private void upDialog() {
        // Returns on a cleared selection or an empty SKU list, before any index is read.
        if (spec1 < 0 || ObjectUtils.isEmpty(skuVOList)) return;
        tvPrice1.setText("¥" + skuVOList.get(spec1).getPrice());
        tvNum.setText(String.valueOf(skuVOList.get(spec1).getNum()));
        // A count of 0 means the SKU is not in the cart, so the add button is shown; otherwise the
        // quantity row replaces it.
        llNum.setVisibility((skuVOList.get(spec1).getNum() == 0) ? View.GONE : View.VISIBLE);
        btnAdd.setVisibility((skuVOList.get(spec1).getNum() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets an exact count on the cart entry shoppingId. The local count only changes after the
     * server accepts the edit.
     */
    private void editCart(String shoppingId, int num, List<JpSkuBean.DataBean> skuVOList) {
        Map<String, Object> params = new HashMap<>();
        params.put("id",shoppingId);
        params.put("num", num);
        new InternetRequestUtils(getActivity()).postJson(params, "https://www.api.shop-backend.example/user/shopping/editGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                skuVOList.get(spec1).setNum(num);
                upDialog();
            }
        });
    }

    /**
     * Asks the server for the SKUs of goodsData[pos2]. A null or empty result shows a toast and
     * opens no dialog.
     */
    private void getSku(ShopGoodsBean.DataBean items, int pos2) {
        //获取商品sku信息
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsData.get(pos2).getId());
        new InternetRequestUtils(getActivity()).post(params, "https://www.api.shop-backend.example/user/fine/queryFineSkuList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                JpSkuBean jpSkuBean = new Gson().fromJson(result, JpSkuBean.class);
                skuVOList = jpSkuBean.getData();
                // The dialog needs at least one SKU, because spec1 starts at 0 and is used as an
                // index straight away.
                if (ObjectUtils.isEmpty(skuVOList)) {
                    showToast("商品不存在");
                    return;
                }
                showTag(items);
            }
        });
    }

    /**
     * Adds one unit of the chosen SKU to the cart. The num, delivery and market values are fixed
     * strings sent with every call.
     */
    private void addCart(ShopGoodsBean.DataBean shopGoods, JpSkuBean.DataBean skuVO) {
        Map<String, Object> params = new HashMap<>();
        params.put("deliveriesMethod","1");
        params.put("goodsId",shopGoods.getId());
        params.put("marketId","902");
        params.put("num","1");
        params.put("skuId",skuVO.getId());
        new InternetRequestUtils(getActivity()).postJson(params, "https://www.api.shop-backend.example/user/shopping/addGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                // Matches the server's one-unit increase locally. For example, going from 0 to 1
                // makes upDialog swap the add button for the quantity row.
                skuVO.setNum(skuVO.getNum() + 1);
                upDialog();
            }
        });
    }
}
