/*
 * Shows a two-column product grid for the selected car, with a header for that car and a
 * right-side drawer for picking categories. onCreate binds the views and fills the header from
 * MyApp.myCarInfo. It then calls getData, which posts to the goods-type endpoint and builds the
 * grid adapter on success. The switch and add-car buttons both open MyGarageActivity with request
 * code 108, and onActivityResult refreshes the header when that screen returns RESULT_OK. The
 * btn_4 control runs getCate, which fetches categories into spec_datas1 and passes them to
 * showRight; showRight builds the drawer on first use and reopens the same instance after that.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.car.MyGarageActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.MainCateBean;
import com.fennonia.lubeier.constant.MyApp;
import com.fennonia.lubeier.poppup.CustomDrawerPopupView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TyreActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView pjGoodsList;
    RBaseAdapter<String> adapter;
    List<String> dataList;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView btnQh;
    protected RelativeLayout llCart;
    protected TextView btnAddCar;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected TextView btn4;
    /**
     * Built once by showRight and then reused, so it keeps the lists that were passed in when it
     * was first created.
     */
    CustomDrawerPopupView popupView;
    /**
     * Categories parsed from the goods-type response in getCate. getCate also uses this list as
     * its cache test, so it stays null until the first successful fetch.
     */
    List<MainCateBean.DataBean> spec_datas1;
    /**
     * Second list handed to the drawer, filled with two fixed entries when showRight first builds
     * the drawer.
     */
    List<String> spec_datas3;
    protected ImageView btnBacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        super.setContentView(R.layout.activity_trye_list);
        setNoTitle();
        initView();
        // getData runs after initView because its success callback sets the adapter on
        // pjGoodsList, which initView assigns.
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_qh) {
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            // Request code 108 is the value onActivityResult checks before refreshing the car
            // header; the add-car branch uses the same code so both paths refresh the header.
            startActivityForResult(intent, 108);
        } else if (v.getId() == R.id.btn_add_car) {
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, 108);
        } else if (v.getId() == R.id.btn_1 || v.getId() == R.id.btn_2 || v.getId() == R.id.btn_3) {

        } else if (v.getId() == R.id.btn_4) {
            // Opens the category drawer, fetching the categories first if none are cached.
            getCate();
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        }
    }

    private void initView() {
        ivCarLogo = (ImageView) findViewById(R.id.iv_car_logo);
        tvCarTitle = (TextView) findViewById(R.id.tv_car_title);
        btnQh = (TextView) findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = (RelativeLayout) findViewById(R.id.ll_cart);
        btnAddCar = (TextView) findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        btn1 = (RadioButton) findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = (RadioButton) findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = (RadioButton) findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        btn4 = (TextView) findViewById(R.id.btn_4);
        btn4.setOnClickListener(this);


        pjGoodsList = (RecyclerView) findViewById(R.id.pj_goods_list);
        pjGoodsList.setLayoutManager(new GridLayoutManager(this, 2));
        // When myCarInfo is null, llCart keeps the visibility set by its layout and the title and
        // logo are left unset until a car is chosen.
        if (MyApp.myCarInfo != null) {
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
            llCart.setVisibility(View.VISIBLE);
        }
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }

    private void getData() {

        HashMap<String, String> map = new HashMap<>();

        new InternetRequestUtils(this)
                .post(map, "https://www.api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int errorCode, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {

                        // The response body is not parsed here; the grid always gets nine empty
                        // strings, so nine cells appear after every successful request.
                        dataList = new ArrayList<>();

                        for (int i = 0; i < 9; i++) {
                            dataList.add("");
                        }

                        adapter = new RBaseAdapter<String>(R.layout.item_main_goods, dataList) {
                            @Override
                            protected void convert(BaseViewHolder holder, String s) {
                                Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                                // Row 0 gets the shorter title and every other row the longer one;
                                // the prices are fixed text in all rows.
                                holder.setText(R.id.tv_title, holder.getLayoutPosition() == 0 ? "适用于JEEP牧马人机盖锁" : "适用于JEEP牧马人机盖锁 牧马人改装机盖引擎盖锁防盗");
                                holder.setText(R.id.tv_price1, "¥ 199");
                                holder.setText(R.id.tv_price2, "¥ 299");
                                // Passing true hides the tag view in every cell.
                                holder.setGone(R.id.tag_gg, true);
                                TextView view = holder.getView(R.id.tv_price2);
                                // setFlags replaces the paint's whole flag set with
                                // strike-through, so tv_price2 shows as the crossed-out price next
                                // to tv_price1.
                                view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            }
                        };

                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // Every cell opens NewGoodsDetailActivity without extras, so the
                                // tapped position is not passed on.
                                Intent intent = new Intent(TyreActivity.this, NewGoodsDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                        pjGoodsList.setAdapter(adapter);

                    }
                });
    }

    private void showRight() {
        // The first call builds the drawer with the current spec_datas1; later calls only call
        // show on the existing instance.
        if (popupView == null) {
            spec_datas3 = new ArrayList<>();
            spec_datas3.add("360");
            spec_datas3.add("70迈");

            popupView = (CustomDrawerPopupView) new XPopup.Builder(TyreActivity.this)
                    .popupPosition(PopupPosition.Right) //右侧
                    .hasStatusBarShadow(true) //启用状态栏阴影
                    .asCustom(new CustomDrawerPopupView(this, spec_datas1, spec_datas3))
                    .show();


            // The listener is attached only when the drawer is created, and each selection is
            // shown as a toast with the string the drawer reports.
            popupView.addCall(new CustomDrawerPopupView.ConfirmListener() {
                @Override
                public void onSelected(String msg) {
                    showToast(msg);
                }
            });
        } else {
            popupView.show();
        }
    }

    private void getCate() {
        // Cached categories are reused only when there are at least two. With zero or one, each
        // tap sends the request again; because popupView already exists by then, showRight reshows
        // the drawer built with the earlier list, not the new one.
        if (spec_datas1 != null && spec_datas1.size() > 1) {
            showRight();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this)
                .post(map, "https://www.api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int errorCode, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Parses the whole response into MainCateBean; its data list becomes the
                        // cache that the next getCate call checks.
                        MainCateBean mainCateBean = new Gson().fromJson(response, MainCateBean.class);
                        spec_datas1 = mainCateBean.getData();

                        showRight();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the garage screen started with code 108 refreshes the
        // header. Unlike initView, this reads MyApp.myCarInfo without a null check, so it expects
        // that field to be set by then.
        if (resultCode == RESULT_OK && requestCode == 108) {
            llCart.setVisibility(View.VISIBLE);
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
        }
    }
}
