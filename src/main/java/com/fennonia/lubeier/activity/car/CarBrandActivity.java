/*
 * Loads every car brand from the server and shows them grouped by initial letter, each group row
 * holding its own nested list of brand names and logos. A letter index bar beside the list scrolls
 * to a group, and a floating overlay briefly shows the touched letter. Tapping a brand starts
 * CarYearActivity for result with request code 111. When that screen returns OK, this one passes
 * its model, year, series and subBrand on, adds the stored logo and brand, sets its own result and
 * finishes. The overlay is added to the window in initOverlay and removed in finish.
 */
package com.fennonia.lubeier.activity.car;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.LetterView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.CrBrandBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarBrandActivity extends BaseActivity {

    protected RecyclerView brandList;
    private Handler handler;
    /**
     * Runnable posted one second after each letter touch to hide the overlay again.
     */
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private TextView overlay;
    /**
     * Becomes true only after the overlay is attached and the handler exists; until then letter
     * touches are ignored, so overlay and handler are never used while null.
     */
    private boolean mReady;
    protected LetterView letterView;
    /**
     * Replaced by the server list on success; each entry is one initial-letter group with its
     * brands.
     */
    List<CrBrandBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<CrBrandBean.DataBean> adapter;
    /**
     * logo and brand hold the values of the last tapped brand, so onActivityResult can return them
     * alongside the reply from the next screen.
     */
    String logo;
    String brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_car_brand);
        actionbar.setCenterText("添加爱车");
        // initView must run first because the request callback uses brandList and letterView.
        initView();
        getData();
    }

    private void initView() {
        brandList=findViewById(R.id.brand_list);
        letterView=findViewById(R.id.letterView);
        // A grid with span count 1 lays the groups out as a single column.
        brandList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    public void getData(){
        // The dialog is closed in both the error and the success callback.
        showProgressDialog();
        String url = "https://api.carapp.example/user/car/selectAllBrands";
        // No parameters are sent, so the request asks for the full brand list.
        HashMap<String,String> map = new HashMap<>();
        new InternetRequestUtils(this).post( map,url,new InternetRequestUtils.ApiResule(){
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String str) {
                closeProgressDialog();
                CrBrandBean bean=new Gson().fromJson(str,CrBrandBean.class);
                List<CrBrandBean.DataBean> dataBeans=bean.getData();
                // A null or empty list closes the screen before initLetter runs, so no overlay is
                // ever created; the null check in finish covers this path.
                if(ObjectUtils.isEmpty(dataBeans)){
                    showToast("暂无数据");
                    finish();
                    return;
                }
                dataList=dataBeans;
                // initLetter reads dataList, so it must follow the assignment above.
                initLetter();
                // Outer adapter with one row per letter group; each row binding builds a fresh
                // inner adapter over that group's brands.
                adapter=new RBaseAdapter<CrBrandBean.DataBean>(R.layout.item_brand_main,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, CrBrandBean.DataBean itemP) {
                        helper.setText(R.id.tv_initials,itemP.getInitial());
                        // This local nested list shadows the brandList field; each group row has
                        // its own.
                        RecyclerView brandList=helper.getView(R.id.brand_list_two);
                        brandList.setLayoutManager(new GridLayoutManager(CarBrandActivity.this, 1));
                        RBaseAdapter<CrBrandBean.DataBean.BrandInfoVOListBean> adapter=new RBaseAdapter<CrBrandBean.DataBean.BrandInfoVOListBean>(R.layout.item_brand_two,itemP.getBrandInfoVOList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, CrBrandBean.DataBean.BrandInfoVOListBean itemP) {
                                helper.setText(R.id.tv_brand_name,itemP.getName());
                                Logger.e(itemP.getName());
                                // Glide is given the application context and the options field,
                                // and loads into the row's logo view.
                                Glide.with(MyApp.getApplication()).load(itemP.getLogo()).apply(CarBrandActivity.this.options).into((ImageView) helper.getView(R.id.iv_brand_logo));
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // position indexes the inner list of the group itemP, so the brand
                                // is picked within the tapped letter group rather than across all
                                // brands.
                                brand=itemP.getBrandInfoVOList().get(position).getName();
                                logo=itemP.getBrandInfoVOList().get(position).getLogo();
                                Intent intent=new Intent(CarBrandActivity.this,CarYearActivity.class);
                                intent.putExtra("carName",itemP.getBrandInfoVOList().get(position).getName());
                                intent.putExtra("nextDepth",itemP.getBrandInfoVOList().get(position).getNextDepth());
                                intent.putExtra("parentId",itemP.getBrandInfoVOList().get(position).getId());
                                intent.putExtra("logo",logo);
                                intent.putExtra("brand",brand);
                                // Request code 111 is matched in onActivityResult to forward the
                                // chosen car back.
                                startActivityForResult(intent,111);
                            }
                        });
                        CarBrandActivity.this.adapter.setEmptyView(getEmpeyViews("暂无数据"));
                        brandList.setAdapter(adapter);
                    }
                };
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                brandList.setAdapter(adapter);
            }
        });
    }

    private void initLetter() {
        List<String> letterStr = new ArrayList<>();
        // Letters are added in dataList order, so letter index i matches adapter position i; with
        // groups [A, B, C], touching B gives position 1 and scrolls to the B group.
        for (int i = 0; i < dataList.size(); i++) {
            letterStr.add(dataList.get(i).getInitial());
        }
        // Transparent bar background, orange for the selected letter and grey for the rest.
        letterView.setBgColor(Color.parseColor("#00000000"))
                .setSelectTextColor(Color.parseColor("#FE7513"))
                .setTextColor(Color.parseColor("#555555"))
                .setTextSize(15)
                .setLetters(letterStr);//设置数据集合
        letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, int position) {
                if (mReady) {
                    overlay.setText(s);
                    brandList.scrollToPosition(position);//根据你的position 来滚动条目
                    overlay.setVisibility(View.VISIBLE);
                    // Cancelling the pending hide before reposting keeps the overlay visible until
                    // one second after the last touch; sliding quickly from A to C hides it one
                    // second after C.
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                }
            }
        });
        initOverlay();
        letterView.requestLayout();
        letterView.invalidate();
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it goes straight into its own window instead of into the
        // activity layout.
        overlay = (TextView) inflater.inflate(R.layout.letter_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Wrap-content window that cannot take focus or touches, so drags on the letter bar and
        // list pass through it; translucent pixel format.
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        // Only when the window service is obtained are mReady, the Runnable and the handler set
        // up; otherwise letter touches leave the overlay alone.
        if (windowManager != null) {
            windowManager.addView(overlay, mParams);
            mReady = true;
            overlayThread = new OverlayThread();
            handler = new Handler();
        }
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // GONE rather than INVISIBLE, so the overlay takes no space while hidden.
            overlay.setVisibility(View.GONE);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // The overlay was added to the window directly, so it is not removed with the activity
        // layout and is taken out here; overlay stays null when the empty-data path finishes
        // early.
        if (overlay != null) {
            windowManager.removeView(overlay);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the brand tap is forwarded; data is read without a null check
        // on this path.
        if (resultCode==RESULT_OK&&requestCode==111){
            Intent intent=new Intent();
            intent.putExtra("model",data.getStringExtra("model"));
            intent.putExtra("year",data.getStringExtra("year"));
            intent.putExtra("series",data.getStringExtra("series"));
            intent.putExtra("subBrand",data.getStringExtra("subBrand"));
            // logo and brand come from this screen's fields, set at tap time, not from the reply.
            intent.putExtra("logo",logo);
            intent.putExtra("brand",brand);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
