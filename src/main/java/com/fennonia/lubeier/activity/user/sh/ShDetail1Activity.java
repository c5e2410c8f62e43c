/*
 * Read-only after-sales detail screen. It looks up its views, then posts an empty parameter map
 * through InternetRequestUtils. On success it builds an image grid; on error it toasts the
 * message. The grid has no adapter until the request succeeds, so it stays blank while the request
 * is pending or after it fails.
 */
package com.fennonia.lubeier.activity.user.sh;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看详情
 */
public class ShDetail1Activity extends BaseActivity {
    protected TextView tvTitle1;
    protected TextView tvTime1;
    protected TextView tvTitle2;
    protected TextView tvTime2;
    protected TextView tvTitle3;
    protected TextView tvTime3;
    protected RoundTextView tvDescription;
    protected RecyclerView imgList;
    List<String> mediaList = new ArrayList<>();
    RBaseAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sh_detail1);
        initView();
        getData();
    }

    private void initView() {
        tvTitle1 = findViewById(R.id.tv_title1);
        tvTime1 = findViewById(R.id.tv_time1);
        tvTitle2 = findViewById(R.id.tv_title2);
        tvTime2 = findViewById(R.id.tv_time2);
        tvTitle3 = findViewById(R.id.tv_title3);
        tvTime3 = findViewById(R.id.tv_time3);
        tvDescription = findViewById(R.id.tv_description);
        imgList = findViewById(R.id.img_list);
        imgList.setNestedScrollingEnabled(false);
    }

    private void getData() {
        // No request parameters are added, so the post body carries an empty map.
        HashMap<String, String> hashMap = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);
        requestUtils.post(hashMap, "https://api.shop-backend.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err) {
                showToast(err);
            }

            @Override
            public void onSuccess(String data) {
                // The response string is not read; the list is rebuilt with eight empty-string
                // entries, which fill a six-column grid as one full row plus two cells.
                mediaList = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    mediaList.add("");
                }
                // The layout manager and adapter are both created inside the callback, so each
                // success replaces the previous grid completely.
                imgList.setLayoutManager(new GridLayoutManager(ShDetail1Activity.this, 6));
                adapter = new RBaseAdapter<String>(R.layout.item_add_pic, mediaList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Each entry is handed to Glide as the load source for iv_image, with
                        // options shared from the base class.
                        Glide.with(MyApp.getApplication()).load(item).apply(options).into((ImageView) helper.getView(R.id.iv_image));
                        // The delete icon is hidden and given no handler, so items here cannot be
                        // removed, unlike the editable grid in ApplySh1Activity.
                        helper.setVisible(R.id.iv_close, false);
                    }
                };
                imgList.setAdapter(adapter);
            }
        });
    }

}
