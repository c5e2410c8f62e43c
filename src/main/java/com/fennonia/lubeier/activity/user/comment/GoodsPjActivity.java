/*
 * Shows a goods item's reviews as a row of filter tags above a single-column list of review cards.
 * getData posts an empty parameter map to the server. On success it fills the list with ten
 * placeholder rows whose cards show fixed sample text, a four-star rating and sample photos. Only
 * after that does it build the filter tags. Picking a tag stores its index in spec1 and shows the
 * tag text as a toast.
 */
package com.fennonia.lubeier.activity.user.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.MultiImageView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GoodsPjActivity extends BaseActivity  {
    protected TagFlowLayout flDesc1;
    protected RecyclerView pjList;
    protected TextView tvNum;
    protected TextView tvHpl;
    RBaseAdapter<String> adapter;
    List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_goods_pj);
        actionbar.setCenterText("商品评价");

        initView();
        getData();
    }


    private void initView() {
        flDesc1 = (TagFlowLayout) findViewById(R.id.fl_desc1);
        pjList = (RecyclerView) findViewById(R.id.pj_list);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvHpl = (TextView) findViewById(R.id.tv_hpl);
        // One column makes the grid act as a plain vertical list; nested scrolling is turned off
        // on both views so they scroll with their parent rather than on their own.
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        pjList.setNestedScrollingEnabled(false);
        flDesc1.setNestedScrollingEnabled(false);

    }




    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        new InternetRequestUtils(this).post(param, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(final int errors_code, final String errors) {
                // On failure only the error text is shown, and neither the list nor the tags are
                // built.
                showToast(errors);
            }
            @Override
            public void onSuccess(final String result) {
                // The response body is not read; the ten empty strings only give the adapter ten
                // rows to draw.
                dataList = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    dataList.add("");
                }

                adapter = new RBaseAdapter<String>(R.layout.item_all_pj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_nickname, "二狗");
                        helper.setText(R.id.tv_car_name, "上汽大众-330TSI ");
                        helper.setText(R.id.tv_content, "因为买了新车?买好多好多的配 都贴合贴合 超靓 超正 全部自己动手 虽然要些时间 但自己动手很有成就感哦 东西都可以 可以 ");
                        helper.setText(R.id.tv_tag, "10L萌萌熊温控数显");
                        helper.setText(R.id.tv_reply, "商家回复：感谢您对车小葱京东自营旗舰店的认可！我家店铺物流全国八仓最快次日可达哟！感谢您的下次光临！这款是店铺热卖款哈，好用喜欢可推荐给好友哦！推荐有优惠哟！再次感谢！产品使用有任何问题随时联系我们哈");

                        RatingBar star = helper.getView(R.id.star);
                        star.setRating(4);
                        // setGone with false shows the view, so only the row at position 2 shows
                        // its photos, seller reply and follow-up block, and every other row hides
                        // them.
                        helper.setGone(R.id.nine_pic, helper.getAdapterPosition() == 2 ? false : true);
                        helper.setGone(R.id.tv_reply, helper.getAdapterPosition() == 2 ? false : true);
                        helper.setGone(R.id.ll_zp, helper.getAdapterPosition() == 2 ? false : true);

                        MultiImageView multiImageView = helper.getView(R.id.nine_pic);
                        MultiImageView multiImageView1 = helper.getView(R.id.zp_nine_pic);
                        // Nine copies of one sample image fill both photo grids.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < 9; i++) {
                            list.add("https://dealer2.autoimg.cn/dealerdfs/g25/M06/F3/46/autohomedealer__ChsEmF8MCuaAA33EABMA3Fiwo2g942.JPG");
                        }

                        multiImageView.setList(list);
                        multiImageView1.setList(list);
                        // Only that same row gets follow-up text and its day label.
                        if (helper.getLayoutPosition() == 2) {
                            helper.setText(R.id.tv_zy_content, "东西都可以 可以 ");
                            helper.setText(R.id.tv_zy_day, "用户90天后追评");
                        }
                    }
                };
                pjList.setAdapter(adapter);
                initTag();
            }
        });
    }

    /**
     * Filter tag labels, built once so that a later call to initTag reuses the list instead of
     * adding the five labels again.
     */
    List<String> spec_datas;
    private TagAdapter<String> tagAdapter1;
    /**
     * Index of the selected filter tag, or -1 when none is selected.
     */
    int spec1 = -1;

    private void initTag() {
        if (spec_datas == null) {
            spec_datas = new ArrayList<>();
            spec_datas.add("全部评价");

            spec_datas.add("最新");
            spec_datas.add("好评750+");
            spec_datas.add("中评50+");
            spec_datas.add("差评10+");
        }

        // Each tag is a new TextView from item_flow, inflated against flDesc1 for its layout
        // params but not attached to it.
        tagAdapter1 = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(GoodsPjActivity.this)
                        .inflate(R.layout.item_flow, flDesc1, false);
                tv.setText(o);
                return tv;
            }
        };
        flDesc1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                try {
                    // Takes the first selected index; when the selection is cleared the set is
                    // empty, next() throws, and the catch resets spec1 to -1.
                    Integer index = selectPosSet.iterator().next();
                    spec1 = index;
                    showToast(spec_datas.get(spec1));
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = -1;
                }
            }
        });
        flDesc1.setAdapter(tagAdapter1);
    }


}
