/*
 * Lets the user rate and review a goods item, a store, or both on one screen. Each side has a star
 * bar that sets a good, medium or bad label, a text box with a live counter against 500, and a
 * four-column grid of picked photos that ends in an add tile. The commentType intent extra decides
 * which sides are shown. Both add tiles call the same picker helper and share one
 * onActivityResult, so checkType is set just before each launch to say which list the returned
 * photos replace. After a result, the matching grid's adapter is rebuilt around the new list.
 */
package com.fennonia.lubeier.activity.user.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.CheckImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {

    protected ImageView ivGoods;
    protected TextView tvGoodsName;
    protected RatingBar rbStar1;
    protected TextView tvText1;
    protected EditText etContent1;
    protected TextView tvNum1;
    protected RecyclerView imgList1;
    protected CheckBox cbNm1;
    protected ImageView ivStore;
    protected TextView tvStoreName;
    protected RatingBar rbStar2;
    protected TextView tvText2;
    protected EditText etContent2;
    protected TextView tvNum2;
    protected RecyclerView imgList2;
    protected CheckBox cbNm2;
    protected LinearLayout llStore;
    protected LinearLayout llGoods;
    /**
     * Adapters for the goods and store photo grids; each is created anew by its init method
     * whenever its list field is replaced.
     */
    RBaseAdapter<LocalMedia> adapter1;
    RBaseAdapter<LocalMedia> adapter2;
    /**
     * Photos shown in the goods grid; a picker result replaces the whole list, and each photo's
     * close icon removes one entry.
     */
    List<LocalMedia> mediaList1 = new ArrayList<>();
    /**
     * Which grid last opened the picker, "1" for goods and "2" for store; onActivityResult reads
     * it to choose the list to replace.
     */
    String checkType = "1";
    List<LocalMedia> mediaList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_comment);
        actionbar.setCenterText("评价");
        // initView must run first, because both grid setups use imgList1 and imgList2, which it
        // looks up.
        initView();
        initImg1();
        initImg2();
    }

    private void initView() {
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        rbStar1 = (RatingBar) findViewById(R.id.rb_star1);
        tvText1 = (TextView) findViewById(R.id.tv_text1);
        etContent1 = (EditText) findViewById(R.id.et_content1);
        tvNum1 = (TextView) findViewById(R.id.tv_num_1);
        imgList1 = (RecyclerView) findViewById(R.id.img_list1);
        cbNm1 = (CheckBox) findViewById(R.id.cb_nm_1);
        ivStore = (ImageView) findViewById(R.id.iv_store);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        rbStar2 = (RatingBar) findViewById(R.id.rb_star2);
        tvText2 = (TextView) findViewById(R.id.tv_text2);
        etContent2 = (EditText) findViewById(R.id.et_content2);
        tvNum2 = (TextView) findViewById(R.id.tv_num_2);
        imgList2 = (RecyclerView) findViewById(R.id.img_list2);
        cbNm2 = (CheckBox) findViewById(R.id.cb_nm_2);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        llStore = (LinearLayout) findViewById(R.id.ll_store);
        etContent1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounted from the whole text on every change, so a 12-character entry reads
                // 12/500.
                tvNum1.setText(etContent1.getText().toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvNum2.setText(etContent2.getText().toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rbStar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Five stars gives the positive label, two or fewer gives the negative one, and
                // any value between them, such as 3 or 4, gives the neutral one.
                tvText1.setText(rating >= 5 ? "好评" : rating <= 2 ? "差评" : "中评");
            }
        });
        rbStar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same thresholds as the goods rating.
                tvText2.setText(rating >= 5 ? "好评" : rating <= 2 ? "差评" : "中评");
            }
        });
        // The extra must be present and be "0", "1" or "2"; any other value hides both sections.
        String commentType = getIntent().getStringExtra("commentType");
        //0商品和店铺 1商品 2店铺
        llGoods.setVisibility(commentType.equals("0") || commentType.equals("1") ? View.VISIBLE : View.GONE);
        llStore.setVisibility(commentType.equals("0") || commentType.equals("2") ? View.VISIBLE : View.GONE);
    }

    private void initImg1() {
        // Four photos per row, with the add tile appended as a footer after the last photo.
        imgList1.setLayoutManager(new GridLayoutManager(this, 4));
        adapter1 = new RBaseAdapter<LocalMedia>(R.layout.item_add_pic1, mediaList1) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                // Each cell shows the compressed file of the picked item.
                Glide.with(MyApp.getApplication())
                        .load(item.getCompressPath())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_image));
                // Shows the close icon on every picked photo; only the add tile hides it.
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured in convert, so
                        // it still matches this row after earlier removals; the list and the
                        // adapter are updated together to keep the grid in step.
                        mediaList1.remove(helper.getLayoutPosition());
                        adapter1.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        // The add tile reuses the photo item layout so it matches the photo cells in size; its
        // close icon is made INVISIBLE rather than GONE so the icon keeps its space.
        View v = LayoutInflater.from(this).inflate(R.layout.item_add_pic1, null);
        View iv = v.findViewById(R.id.iv_close);
        iv.setVisibility(View.INVISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before launching so that onActivityResult knows the returned photos
                // belong to the goods grid.
                checkType = "1";
                CheckImageUtils.checkImg(CommentActivity.this, mediaList1);
            }
        });
        // Places the footer as one grid cell beside the photos instead of as a full-width row.
        adapter1.setFooterViewAsFlow(true);
        adapter1.addFooterView(v);
        imgList1.setAdapter(adapter1);
    }

    /**
     * Mirror of initImg1 for the store grid, using mediaList2, adapter2 and checkType "2".
     */
    private void initImg2() {
        imgList2.setLayoutManager(new GridLayoutManager(this, 4));
        adapter2 = new RBaseAdapter<LocalMedia>(R.layout.item_add_pic1, mediaList2) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                Glide.with(MyApp.getApplication())
                        .load(item.getCompressPath())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_image));
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaList2.remove(helper.getLayoutPosition());
                        adapter2.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        View v = LayoutInflater.from(this).inflate(R.layout.item_add_pic1, null);
        View iv = v.findViewById(R.id.iv_close);
        iv.setVisibility(View.INVISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkType = "2";
                CheckImageUtils.checkImg(CommentActivity.this, mediaList2);
            }
        });
        adapter2.addFooterView(v);
        adapter2.setFooterViewAsFlow(true);
        imgList2.setAdapter(adapter2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: result of the picture selector
        if (resultCode == RESULT_OK && requestCode == 188) {
            // A result replaces the whole list rather than adding to it, and the grid is rebuilt
            // because the old adapter still holds the previous list object.
            if (checkType.equals("1")) {
                mediaList1 = PictureSelector.obtainMultipleResult(data);
                initImg1();
            } else if (checkType.equals("2")) {
                mediaList2 = PictureSelector.obtainMultipleResult(data);
                initImg2();
            }
        }
    }
}
