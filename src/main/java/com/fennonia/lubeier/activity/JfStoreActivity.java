/*
 * Shows a points store screen with a header whose title colour, back icon and transparency follow
 * the scroll offset, four clickable controls, and a two-column staggered goods grid. onCreate
 * binds the views in initView before calling getData, so the grid and its layout manager exist
 * when the request callback sets the adapter. The scroll callback reads s_y, which initView sets
 * just before registering it. Two of the controls open the same goods screen and differ only in
 * the type extra they pass.
 */
package com.fennonia.lubeier.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.utils.ToolUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CustomScrollView;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JfStoreActivity extends BaseActivity implements View.OnClickListener{
    protected RoundTextView tvLyg;
    protected TextView tvJfNum;
    protected ImageView btnJdDetail;
    protected LinearLayout btnJfdh;
    protected RoundTextView tvJjg;
    protected LinearLayout btnJfgm;
    protected RecyclerView goodsList;
    protected CustomScrollView scrollView;
    protected RelativeLayout llTop;
    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected LinearLayout btnSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_jf_store);
        setNoTitle();
        initView();
        getData();
    }
    private void initView() {
        tvLyg = (RoundTextView) findViewById(R.id.tv_lyg);
        tvJfNum = (TextView) findViewById(R.id.tv_jf_num);
        btnJdDetail = (ImageView) findViewById(R.id.btn_jd_detail);
        btnJdDetail.setOnClickListener(this);
        btnSign = (LinearLayout)findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(this);
        btnJfdh = (LinearLayout) findViewById(R.id.btn_jfdh);
        btnJfdh.setOnClickListener(this);
        tvJjg = (RoundTextView) findViewById(R.id.tv_jjg);
        btnJfgm = (LinearLayout) findViewById(R.id.btn_jfgm);
        btnJfgm.setOnClickListener(this);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        // Two columns laid out vertically; items of different heights are packed into the shorter
        // column instead of being aligned in rows.
        goodsList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        // The grid sits inside the scroll view, so turning off its own nested scrolling lets the
        // outer CustomScrollView move the whole page and drive the header callback below.
        goodsList.setNestedScrollingEnabled(false);
        // The gradient runs top to bottom over one line height of tvLyg, and REPEAT restarts it on
        // every further line; the same shader is reused for tvJjg, so both texts use tvLyg's line
        // height.
        LinearGradient linearGradient=new LinearGradient(0,0,0, tvLyg.getLineHeight(), 0xFF765331
                , 0xFF291806,Shader.TileMode.REPEAT);//创建一个线性渐变
        tvLyg.getPaint().setShader(linearGradient);//给TextView上的画笔设置渐变
        tvJjg.getPaint().setShader(linearGradient);//给TextView上的画笔设置渐变
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        llTop = (RelativeLayout) findViewById(R.id.ll_top);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // s_y is the scroll distance over which the header fades in; it has to be assigned before
        // the callback is registered, because the callback divides by it.
        s_y = ToolUtils.dip2px(JfStoreActivity.this, 80);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // From 120 pixels of scroll onward the header switches to a black title and the
                // backs icon; below that it shows a white title and the back icon.
                tvTitles.setTextColor(t>=120?Color.BLACK:Color.WHITE);
                btnBacks.setImageResource(t>=120?R.mipmap.backs:R.mipmap.back);
                // The float cast keeps the ratio fractional: with s_y at 240, t = 120 gives 0.5,
                // where integer division would give 0 until t reached 240; values above 1 are
                // passed once t goes past s_y.
                BaseActivity.setAlphaAllView(llTop, (float)t/s_y);
            }
        });
    }
    /**
     * Assigned once in initView and read on every scroll event.
     */
    int s_y;
    @Override
    public void onClick(View v) {
        // Branches on the view id; each branch matches one listener registered in initView.
        if(v.getId()==R.id.btn_jd_detail){
            startActivity(JfDetailActivity.class);
        }else if(v.getId()==R.id.btn_sign){
            // the sign button has no action
        }else if(v.getId()==R.id.btn_jfdh){
            Intent intent = new Intent(this,JfGoodsActivity.class);
            // JfGoodsActivity receives type "1" here and "2" from btnJfgm; that extra is the only
            // difference between the two entries.
            intent.putExtra("type","1");
            startActivity(intent);
        }else if(v.getId()==R.id.btn_jfgm){
            Intent intent = new Intent(this,JfGoodsActivity.class);
            intent.putExtra("type","2");
            startActivity(intent);
        }
    }
    /**
     * Rebuilt on every successful response together with the adapter, which is replaced rather
     * than updated.
     */
    List<String> dataList;
    RBaseAdapter<String> adapter;
    /**
     * Posts an empty parameter map; on failure only a toast with the returned message is shown and
     * the grid keeps whatever adapter it had.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.shop.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                dataList = new ArrayList<>();
                // Three passes of three adds give nine entries; convert does not read the strings,
                // only their count and positions matter.
                for (int i = 0; i < 3; i++) {
                    dataList.add("");
                    dataList.add("");
                    dataList.add("");
                }
                adapter = new RBaseAdapter<String>(R.layout.item_jf_goods, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        Glide.with(MyApp.getApplication()).load(R.mipmap.main_goods).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_title,"适用于JEEP牧马人机盖锁 牧马人改装机盖引擎盖锁防盗");
                        helper.setText(R.id.tv_price1,"9");
                        helper.setText(R.id.tv_price2,"16.00");
                        // setGone hides ll_price2 when the position is even, so items 0, 2 and 4
                        // show one price and items 1, 3 and 5 show both.
                        helper.setGone(R.id.ll_price2,helper.getLayoutPosition()%2==0);
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // No extras are passed, so every item opens JfGoodsDetailActivity the same
                        // way.
                        Intent intent = new Intent(JfStoreActivity.this,JfGoodsDetailActivity.class);
                        startActivity(intent);
                    }
                });
                // The adapter shows this view when dataList holds no entries.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                goodsList.setAdapter(adapter);
            }
        });
    }
}
