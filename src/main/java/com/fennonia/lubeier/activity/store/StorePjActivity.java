/*
 * Shows a one-column list of product reviews. onCreate sets the layout and title, initView binds
 * the views and configures the list, then getData posts a request. The adapter is built and
 * attached only inside the success callback, so on an error the list stays without an adapter and
 * only the server message is toasted. Each row is filled with fixed text, a four-star rating and
 * nine copies of one image. The row at adapter position 2 is the only one showing the image grid
 * and the reply.
 */
package com.fennonia.lubeier.activity.store;

import android.os.Bundle;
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
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorePjActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView pjList;

    protected TextView tvNum;
    protected TextView btnOnlySee;
    protected TagFlowLayout flDesc1;
    /**
     * Filled in onSuccess with ten empty strings. The items only set the row count, because
     * convert never reads item.
     */
    List<String> dataList ;
    RBaseAdapter<String> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_store_pj );
        actionbar.setCenterText("商品评价");
        initView();
        getData();
    }

    private void initView() {
        pjList =  findViewById( R.id.pj_list );
        tvNum =  findViewById( R.id.tv_num );

        // A GridLayoutManager with span count 1 lays rows out one per line like a vertical list.
        // Turning nested scrolling off keeps the list from taking part in nested scrolling, so an
        // enclosing scroll container drives the scrolling.
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        pjList.setNestedScrollingEnabled(false);

        btnOnlySee =  findViewById( R.id.btn_only_see );
        btnOnlySee.setOnClickListener( this );

        flDesc1 =  findViewById( R.id.fl_desc1 );
    }

    private void getData(){
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils req = new InternetRequestUtils(this);
        req.post(map, "https://www.api.carservice.example/user/goods/selectGoodsType",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {

                        // Rebuilt on every successful response, so each call replaces the list and
                        // the adapter rather than appending to them.
                        dataList = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            dataList.add("");
                        }

                        adapter = new RBaseAdapter<String>(R.layout.item_all_pj, dataList ) {
                            @Override
                            protected void convert(BaseViewHolder helper, String item) {
                                helper.setText(R.id.tv_nickname,"二狗");
                                helper.setText(R.id.tv_car_name,"上汽大众-330TSI ");
                                helper.setText(R.id.tv_content,"因为买了新车?买好多好多的配 都贴合贴合 超靓 超正 全部自己动手 虽然要些时间 但自己动手很有成就感哦 东西都可以 可以 ");
                                helper.setText(R.id.tv_tag,"10L萌萌熊温控数显");
                                helper.setText(R.id.tv_reply,"商家回复：感谢您对车小葱京东自营旗舰店的认可！我家店铺物流全国八仓最快次日可达哟！感谢您的下次光临！这款是店铺热卖款哈，好用喜欢可推荐给好友哦！推荐有优惠哟！再次感谢！产品使用有任何问题随时联系我们哈");
                                RatingBar star = helper.getView(R.id.star);
                                star.setRating(4);
                                // Here setGone hides the view when its condition is true. The
                                // nine-image grid and the reply therefore appear only on the third
                                // row (position 2), and every other row hides both.
                                helper.setGone(R.id.nine_pic,helper.getAdapterPosition()!=2);
                                helper.setGone(R.id.tv_reply,helper.getAdapterPosition()!=2);
                                MultiImageView multiImageView = helper.getView(R.id.nine_pic);
                                List<String> mPhotos =new ArrayList<>();
                                // The grid receives a fresh list of nine identical image URLs on
                                // every bind.
                                for (int i = 0; i < 9; i++) {
                                    mPhotos.add("https://dealer2.autoimg.cn/dealerdfs/g25/M06/F3/46/autohomedealer__ChsEmF8MCuaAA33EABMA3Fiwo2g942.JPG");
                                }
                                multiImageView.setList(mPhotos);
                            }
                        };

                        // Attaching the adapter here means the RecyclerView has no adapter until
                        // the request succeeds.
                        pjList.setAdapter( adapter );

                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

}
