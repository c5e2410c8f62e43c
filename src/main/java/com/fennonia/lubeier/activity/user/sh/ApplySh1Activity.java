/*
 * After-sales application form whose sections and checks depend on the "type" extra, "1", "2" or
 * "3", which ApplyShActivity sends. Type "1" shows a tag flow of three topics and requires one to
 * be chosen. Types "2" and "3" require a reason and a receipt state, each picked from a bottom
 * list; type "3" also shows a further section and a quantity row. Pictures or a video are added
 * through a grid whose footer cell opens the picker; the results arrive in onActivityResult and
 * the grid is rebuilt. Submitting only checks the required choices, then opens ShDetailActivity
 * with the same type.
 */
package com.fennonia.lubeier.activity.user.sh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplySh1Activity extends BaseActivity implements View.OnClickListener {

    protected TagFlowLayout flowLayout1;
    List<String> spec_datas1;
    private TagAdapter<String> tagAdapter1;
    protected RecyclerView imgList;
    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvGoodsTag;
    protected TextView tvPrice;
    protected RoundTextView btnOk;
    protected LinearLayout llInfo;
    protected LinearLayout llType1;
    protected LinearLayout btnSub;
    protected RoundTextView etNum;
    protected TextView btnAdd;
    protected LinearLayout llNum;
    protected LinearLayout llType2;
    protected LinearLayout llType3;
    RBaseAdapter<LocalMedia> adapter;
    /**
     * Must come from the launching Intent: onCreate calls equals on it straight away, before any
     * view exists.
     */
    String type;
    protected TextView btnState;
    protected TextView btnReason;
    /**
     * Index in spec_datas1 of the selected topic, or -1 when none is selected; for example, 1
     * means the second tag.
     */
    int spec1 = -1;
    /**
     * Media chosen in the picker; each picker result replaces this list rather than adding to it.
     */
    List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * "0" means images and "1" means videos, taken from the row position in the chooser popup.
     */
    String imgType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_sh1);
        type = getIntent().getStringExtra("type");
        // Any type other than "1", "2" or "3" leaves the title empty.
        actionbar.setCenterText(type.equals("1") ? "售后/投诉" : type.equals("2") ? "申请退款" : type.equals("3") ? "退货退款" : "");
        // initView must come first, since initData and initImg use flowLayout1 and imgList.
        initView();
        initData();
        initImg();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            upData();
        } else if (v.getId() == R.id.btn_sub) {

        } else if (v.getId() == R.id.btn_add) {

        } else if (v.getId() == R.id.btn_state) {
            showState();
        } else if (v.getId() == R.id.btn_reason) {
            showReason();
        }
    }

    private void upData() {
        // Type "1" needs only a topic; the other types need both popup choices instead.
        if (type.equals("1")) {
            if (spec1 == -1) {
                showToast("请选择售后主题...");
                return;
            }
        } else {
            // Both buttons stay empty until showReason and showState write the chosen text onto
            // them, so their text doubles as the stored choice.
            if (btnReason.getText().toString().equals("") || btnState.getText().toString().equals("")) {
                showToast("请选择原因和商品状态...");
                return;
            }
        }
        // Only the type is put in the Intent; the topic, reason, state and media stay in this
        // screen.
        Intent intent =new Intent(this, ShDetailActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    private void initView() {
        flowLayout1 = findViewById(R.id.fl_desc1);
        imgList = findViewById(R.id.img_list);
        ivGoods = findViewById(R.id.iv_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvGoodsTag = findViewById(R.id.tv_goods_tag);
        tvPrice = findViewById(R.id.tv_price);
        llInfo = findViewById(R.id.ll_info);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        imgList.setNestedScrollingEnabled(false);
        llType1 = findViewById(R.id.ll_type1);
        btnSub = findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        etNum = findViewById(R.id.et_num);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        llNum = findViewById(R.id.ll_num);
        llType2 = findViewById(R.id.ll_type2);
        llType3 = findViewById(R.id.ll_type3);
        //售后/投诉
        llType1.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        //退货退款/退款
        llType2.setVisibility(type.equals("2") || type.equals("3") ? View.VISIBLE : View.GONE);
        // Only type "3" shows the third section and the quantity row.
        llType3.setVisibility(type.equals("3") ? View.VISIBLE : View.GONE);
        llNum.setVisibility(type.equals("3") ? View.VISIBLE : View.GONE);
        btnState = findViewById(R.id.btn_state);
        btnState.setOnClickListener(this);
        btnReason = findViewById(R.id.btn_reason);
        btnReason.setOnClickListener(this);
    }

    private void initData() {
        spec_datas1 = new ArrayList<>();
        spec_datas1.add("质量问题");
        spec_datas1.add("安装使用问题");
        spec_datas1.add("仓储物流问题");

        tagAdapter1 = new TagAdapter<String>(spec_datas1) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Passing false inflates each tag with flowLayout1's layout params without
                // attaching it, because the flow layout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(ApplySh1Activity.this).inflate(R.layout.item_flow2,
                        flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };

        flowLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the only tag gives an empty set, so next() throws
                // NoSuchElementException; the catch turns that into -1, meaning nothing is chosen.
                // With several positions, the first one from the iterator is kept.
                try {
                    Integer next = selectPosSet.iterator().next();
                    spec1 = next;
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = -1;
                }
            }
        });
        flowLayout1.setAdapter(tagAdapter1);
    }

    private void initImg() {
        // Six columns, so thumbnails and the footer add-cell wrap after every sixth cell.
        imgList.setLayoutManager(new GridLayoutManager(this, 6));
        adapter = new RBaseAdapter<LocalMedia>(R.layout.item_add_pic, mediaList) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                // Images are shown from their compressed path and videos from their original path,
                // depending on imgType.
                Glide.with(MyApp.getApplication()).load(imgType.equals("0") ? item.getCompressPath() : item.getPath()).apply(options).into((ImageView) helper.getView(R.id.iv_image));
                Logger.e("getPath = " + item.getPath());
                Logger.e("getCompressPath" + item.getCompressPath());
                // Passing false keeps the delete icon visible on every chosen item.
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the row's current position from the same list the
                        // adapter shows, then animates that one removal.
                        mediaList.remove(helper.getLayoutPosition());
                        adapter.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        // The footer add-cell reuses the thumbnail layout with its delete icon hidden; INVISIBLE
        // keeps the icon's space, so it lines up with the other cells.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_add_pic, null);
        itemView.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType();
            }
        });
        adapter.addFooterView(itemView);
        // The footer flows as one grid cell after the thumbnails instead of taking a full row.
        adapter.setFooterViewAsFlow(true);
        adapter.setEmptyView(getEmpeyViews("暂无数据"));
        imgList.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 188 are handled the same way. initImg is called again because the
        // old adapter still holds the list it was built with, and reassigning mediaList does not
        // change that list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 图片、视听选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    initImg();
                    break;
                case 188:
                    // 图片、视听选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    initImg();
                    break;
            }

        }
    }

    private void showType() {
        // Once media exist, imgType is fixed and the picker for that kind reopens with the current
        // list; the image-or-video chooser appears only while the list is empty.
        if (mediaList != null && mediaList.size() > 0) {
            if (imgType.equals("0")) {
                CheckImageUtils.checkImg(this, mediaList);
            } else {
                CheckImageUtils.chooseVideo(this, mediaList);
            }
        } else {
            new XPopup.Builder(this)
                    .asBottomList("请选择类型", new String[]{"图片", "视频"},
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Row 0 gives "0" for images and row 1 gives "1" for videos.
                                    imgType = position + "";
                                    if (imgType.equals("0")) {
                                        CheckImageUtils.checkImg(ApplySh1Activity.this, mediaList);
                                    } else {
                                        CheckImageUtils.chooseVideo(ApplySh1Activity.this, mediaList);
                                    }
                                }
                            })
                    .show();
        }
    }

    private void showState() {
        new XPopup.Builder(this)
                .asBottomList("请选择商品收货状态", new String[]{"已收到货", "未收到货"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The chosen text is written onto the button, where upData reads
                                // it back.
                                btnState.setText(text);
                            }
                        })
                .show();
    }

    private void showReason() {
        new XPopup.Builder(this)
                .asBottomList("请选择理由", new String[]{"七天无理由", "描述不符", "不需要了", "商品损坏", "描述不符", "描述不符", "描述不符"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Same pattern as showState: the button text holds the chosen
                                // reason for upData's check.
                                btnReason.setText(text);
                            }
                        })
                .show();
    }
}
