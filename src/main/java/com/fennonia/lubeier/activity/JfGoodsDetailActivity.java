/*
 * Shows one goods item with an image banner, prices and a rich-text description, under a title bar
 * that fades in as the page scrolls. onCreate binds views, calls setNoTitle and starts two
 * independent requests. getData fills the banner and recolors the exchange button, while getDetail
 * renders the data.details string from its response into tvDetail. Either response may arrive
 * first, since each touches only its own views. The exchange button opens ConfirmJfOrderActivity
 * and the back button finishes the screen.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.order.ConfirmJfOrderActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JfGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    protected Banner banner;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected LinearLayout llPrice2;
    protected TextView tvTitle;
    protected CustomScrollView scrollView;
    protected View llTab;
    protected ImageView btnBacks;
    protected RoundTextView btnInv;
    protected RoundTextView btnDh;
    protected TextView tvDetail;
    List<Object> paths;
    int scrollY;//标题栏完全不透明时的滑动距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_jf_goods);
        initView();
        setNoTitle();
        getData();
        getDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backs) {
            //返回
            finish();
        } else if (v.getId() == R.id.btn_inv) {
            //邀请好友

        } else if (v.getId() == R.id.btn_dh) {
            //积分兑换
            startActivity(ConfirmJfOrderActivity.class);
        }
    }

    private void initView() {
        // 236 dp converted to pixels; at a density of 2 this is 472, so a scroll offset of 236 px
        // gives alpha 0.5 and 472 px gives 1.
        scrollY= (int) NumberProgressBar.dip2px(this, 236);
        banner = findViewById(R.id.banner);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        llPrice2 = findViewById(R.id.ll_price2);
        tvTitle = findViewById(R.id.tv_title);
        scrollView = findViewById(R.id.scrollView);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        // The callback reads llTab only when a scroll happens, so assigning llTab a few lines
        // later works as long as no scroll event arrives before initView returns.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Past scrollY the ratio exceeds 1; for example, 944 px at density 2 gives 2.0,
                // and the value is passed on unclamped here.
                float a = (float) t / (float) scrollY;
                setAlphaAllView(llTab, a);
            }
        });
        llTab = findViewById(R.id.ll_tab);
        btnDh = findViewById(R.id.btn_dh);
        btnDh.setOnClickListener(this);
        tvDetail = findViewById(R.id.tv_detail);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                btnDh.getDelegate().setBackgroundColor(0xffC8C8C8);
                // Of the two calls, the second sets the color left on the button after the
                // response.
                btnDh.getDelegate().setBackgroundColor(0xffEB9046);
                paths = new ArrayList<>();
                // Two entries of the same local image resource; the list holds Objects so the
                // banner adapter receives resource ids as its items.
                for (int i = 0; i < 2; i++) {
                    paths.add(R.mipmap.jf_goods_top);
                }
                banner.isAutoLoop(true)
                        .setIndicator(new CircleIndicator(JfGoodsDetailActivity.this))
                        .setAdapter(new MyBannerAdapter(paths, JfGoodsDetailActivity.this));

            }
        });
    }


    /**
     * 获取商品详情
     */
    private void getDetail() {
        Map<String, String> params = new HashMap<>();//参数列表,可不写
        // The goodsId extra is sent as given; if the intent lacks it, the map holds a null value.
        params.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils utils = new InternetRequestUtils(this);
        utils.post(params, "https://api.mall.example/user/goods/selectGoodsDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONObject and getString throw JSONException when data is missing or not
                    // an object, or when details is missing. Such a response only prints the stack
                    // trace and leaves tvDetail unchanged.
                    JSONObject data = object.getJSONObject("data");
                    String details = data.getString("details");
                    RichText.from(details).into(tvDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
