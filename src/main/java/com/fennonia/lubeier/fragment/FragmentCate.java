/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list of
 * sections, each with a 3-column grid of subcategories. getData posts for the category tree and
 * parses it with Gson into CateBean objects. It then works out each section's pixel offset in the
 * right list, and only after that builds and attaches both adapters. The right list's scroll
 * listener and the left list's click handler use those offsets to keep pos, the selected left row,
 * in step with y, the right list's scroll total. Taps on a subcategory open PjListActivity, and
 * taps on a section open PjCateActivity.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.pjshop.PjCateActivity;
import com.fennonia.lubeier.activity.pjshop.PjListActivity;
import com.fennonia.lubeier.activity.store.SearchActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CateBean;
import com.fennonia.lubeier.bean.MainCateBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentCate extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected EditText etContent;
    protected RoundRelativeLayout btnSearch;
    protected RecyclerView cateList;
    /**
     * cateAdapter and goodsAdapter both take cateData as their items, so position i is the same
     * category in both lists.
     */
    RBaseAdapter<CateBean> cateAdapter;
    RBaseAdapter<CateBean> goodsAdapter;
    List<CateBean> cateData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cate, null);
        initView(rootView);
        getData();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search){
            startActivity(SearchActivity.class);
        }

    }

    protected RecyclerView goodsList;

    /**
     * y is the running vertical scroll of goodsList in pixels, summed from onScrolled deltas; pos
     * is the highlighted row of cateList.
     */
    int y = 0;
    int pos = 0;

    private void initView(View view) {
        etContent = (EditText) view.findViewById(R.id.et_content);

        btnSearch = (RoundRelativeLayout) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        cateList = (RecyclerView) view.findViewById(R.id.cate_list);
        goodsList = (RecyclerView) view.findViewById(R.id.goods_list);
        cateList.setLayoutManager(new GridLayoutManager(getContext(),1));
        goodsList.setLayoutManager(new GridLayoutManager(getContext(),1));
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y+=dy;

                // 根据滚动距离选中左侧对应分类
                for (int i = 0;i<cateData.size();i++){
                    // Offsets rise strictly with i because every section adds at least its 40dp
                    // header, so the last category whose offset is at or below y wins. With
                    // offsets 0, 252dp and 556dp and y at 300dp, pos ends at 1.
                    if (y>= cateData.get(i).getHeight()){
                        pos = i;
                        cateAdapter.notifyDataSetChanged();
                    }

                }



            }
        });
    }

    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        InternetRequestUtils.ApiResule apiResule = new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int s, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                // Each top-level entry becomes a CateBean with its id, name and CateTwoBean
                // children (name, image, id), in the order the server sent them.
                List<MainCateBean.DataBean> bean = new Gson().fromJson(result, MainCateBean.class).getData();
                cateData = new ArrayList<>();
                // Fixed section sizes converted from dp to pixels for this screen: 106dp per grid
                // row, 88dp per row for the section at index 1, and 40dp for a section header.
                int height = NumberProgressBar.dip2px(getActivity(),106);
                int headerHeight = NumberProgressBar.dip2px(getActivity(),40);
                int height2 = NumberProgressBar.dip2px(getActivity(),88);



                for (int i = 0;i<bean.size();i++){
                    List<CateBean.CateTwoBean> cateTwoBeans = new ArrayList<>();
                    for (int j = 0;j<bean.get(i).getGoodsTypeList().size();j++){
                        cateTwoBeans.add(new CateBean.CateTwoBean(bean.get(i).getGoodsTypeList().get(j).getName(),bean.get(i).getGoodsTypeList().get(j).getImg(),bean.get(i).getGoodsTypeList().get(j).getId()));
                    }

                    cateData.add(new CateBean(bean.get(i).getId(),bean.get(i).getName(),cateTwoBeans));

                }

                // 计算每个分类在右侧列表中的滚动位置
                for (int i = 0; i<cateData.size();i++){


                    // k is the previous category, whose section ends where category i starts.
                    int k = i == 0 ? 0 : i - 1;
                    // Rows are the item count divided by 3, rounded up by adding one when s1 is
                    // not zero. If category 0 has 5 items, s = 1 and s1 = 2 give 2 rows, so its
                    // section is 2 × 106dp + 40dp = 252dp and category 1 starts at 252dp.
                    int s = cateData.get(k).getCateTwo().size()/3;
                    int s1 = cateData.get(k).getCateTwo().size()%3;

                    // Pixel height of category k's own section. Seven items at index 1 give 3 ×
                    // 88dp + 40dp = 304dp.
                    int footrH = (k == 1 ? height2:height)*(s1 == 0? s:s+1) + headerHeight;

                    // The stored value accumulates: category 0 starts at 0, and each later one
                    // adds the previous category's section height to the previous total.
                    cateData.get(i).setHeight(i == 0 ? 0 : ( footrH )+(cateData.get(i-1).getHeight()));

                    Logger.e("s = "+String.valueOf(s));
                    Logger.e("s1s = "+String.valueOf(s1));

                    Logger.e("hs = "+String.valueOf(cateData.get(i).getHeight()));
                }



                // In the left list, v_check is shown and the name background is white only for the
                // row at pos; every other row gets grey 0xFFF6F6F6. Rows redraw through
                // notifyDataSetChanged whenever pos changes.
                cateAdapter = new RBaseAdapter<CateBean>(R.layout.item_cate,cateData) {
                    @Override
                    protected void convert(BaseViewHolder holder, CateBean items) {
                        holder.setText(R.id.tv_cate_name,items.getTitle());
                        holder.setGone(R.id.v_check,!(holder.getLayoutPosition() == pos));
                        holder.setBackgroundColor(R.id.tv_cate_name,holder.getLayoutPosition() == pos ? Color.WHITE : 0xFFF6F6F6);
                    }
                };

                cateAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {

                        // Jumps the right list so section i sits at the top, then sets y to that
                        // section's stored offset so later scroll deltas add onto the matching
                        // total.
                        pos = i;
                        cateAdapter.notifyDataSetChanged();
                        goodsList.scrollToPosition(i);
                        ((GridLayoutManager)goodsList.getLayoutManager()).scrollToPositionWithOffset(i,0);
                        y = cateData.get(i).getHeight();
                    }
                });


                // Each section binds its title and a new 3-column inner grid of its subcategories.
                goodsAdapter = new RBaseAdapter<CateBean>(R.layout.item_cate_goods,cateData) {
                    @Override
                    protected void convert(BaseViewHolder holder, CateBean items) {
                        holder.setText(R.id.tv_title,items.getTitle());
                        RecyclerView rcv = holder.getView(R.id.cate_lists);
                        rcv.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        RBaseAdapter<CateBean.CateTwoBean> cateTwoAdapter = new RBaseAdapter<CateBean.CateTwoBean>(R.layout.cate_goods,items.getCateTwo()) {
                            @Override
                            protected void convert(BaseViewHolder holder2, CateBean.CateTwoBean bean) {
                                Glide.with(MyApp.getApplication()).load(bean.getImg()).apply(options).into((ImageView) holder2.getView(R.id.iv_goods));
                                holder2.setText(R.id.tv_name,bean.getName());
                                // Subcategory names are hidden in any section whose title contains
                                // "推荐"; the images still show.
                                holder2.setGone(R.id.tv_name,items.getTitle().contains("推荐"));
                            }
                        };
                        cateTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Intent intent = new Intent(getActivity(),PjListActivity.class);
                                // items is the section this row was bound with, so position
                                // indexes that section's subcategories; the chosen one's id goes
                                // out as "type".
                                intent.putExtra("type",items.getCateTwo().get(position).getId());
                                startActivity(intent);
                            }
                        });

                        rcv.setAdapter(cateTwoAdapter);
                    }
                };

                goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intent intent = new Intent(getActivity(), PjCateActivity.class);
                        // A section tap sends the category id as "categoryList" along with its
                        // title.
                        intent.putExtra("categoryList",cateData.get(position).getId());
                        intent.putExtra("title",cateData.get(position).getTitle());
                        startActivity(intent);
                    }
                });

                // The footer comes after the last section and is not counted in any stored offset.
                goodsAdapter.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.cate_foot,null));
                // Adapters are attached only here, after the offsets exist, so neither list shows
                // rows before a successful reply.
                cateList.setAdapter(cateAdapter);
                goodsList.setAdapter(goodsAdapter);

            }
        };

        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        // The whole tree comes from one request with no parameters; on error only the message is
        // shown, and neither list gets an adapter.
        internetRequestUtils.post(param, "https://api.shop.example/user/goods/selectGoodsType", apiResule);

    }



}
