/*
 * Shows one store's detail page: a banner, opening hours, address, a strip of service tags, the
 * goods for the chosen service, a list of evaluations and the user's car card. onCreate binds the
 * views and then calls getData, which fetches the store by the shopId extra. Its success callback
 * fills the header, builds the banner and evaluation list, and calls initTag, which selects the
 * first service and loads its goods through getService. Two tab bars are kept in step with the
 * scroll position, using an offset that getH measures lazily. Buying a goods item opens a bottom
 * dialog whose date and time pickers write into the shared dates and time fields.
 */
package com.fennonia.lubeier.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.MultiImageView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.car.MyGarageActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ServiceGoodsBean;
import com.fennonia.lubeier.bean.ShopDetailBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zzhoujay.richtext.RichText;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick serves every button that initView registers, and it tells them apart by view
 * id.
 */
public class StoreDetailAllActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView tagList;
    protected RecyclerView pjList;
    protected RecyclerView serviceList;
    protected TextView btnDaohang;
    protected TextView btnAddCar;
    protected TextView btnQh;
    protected TextView tvStoreName;
    protected TextView tvStoreAddress;
    protected TextView tvOpenTime;
    protected Banner banner;
    protected LinearLayout llPj;
    protected LinearLayout llSeeAll;
    protected LinearLayout llCart;
    protected RadioGroup llTab;
    protected LinearLayout llService;
    protected LinearLayout llInfo;
    /**
     * A second copy of the goods and evaluation tabs, shown only after the page has scrolled past
     * llInfo; its buttons are checked together with llTab's.
     */
    protected RadioGroup llTab1;
    protected RoundTextView btnCustomer;
    protected RadioButton btnGoods;
    protected RadioButton btnGoods1;
    protected RadioButton btnPj;
    protected RadioButton btnPj1;
    protected RoundTextView btnSeeAll;
    protected TextView tvPjNum;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView tvCarContent;
    /**
     * Its scroll callback, set in initView, drives the checked tab and whether llTab1 is visible.
     */
    protected CustomScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("门店详情");
        this.setContentView(R.layout.activity_store_detail_all);
        // Sets RichText's cache directory with this activity as context before any content is
        // loaded.
        RichText.initCacheDir(this);

        // initView must run before getData, because getData's callbacks write into the views and
        // lists that initView looks up.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_daohang) {
            // The distance button opens the picker of installed map apps. Despite its name,
            // chooseCoupon builds that picker.
            chooseCoupon();
        } else if (v.getId() == R.id.btn_see_all) {
            // btn_see_all and ll_see_all both open the full evaluation screen in the same way.
            Intent intent = new Intent(this, StorePjActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_see_all) {
            Intent intent = new Intent(this, StorePjActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_add_car) {
            // Request code 108 is the value onActivityResult checks before it refreshes the car
            // card.
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, 108);
        } else if (v.getId() == R.id.btn_qh) {
            Intent intent = new Intent(this, MyGarageActivity.class);
            intent.putExtra("", "");
            startActivityForResult(intent, 108);
        } else if (v.getId() == R.id.btn_goods1) {
            // Both goods tabs scroll to the top, where the store info and service goods begin.
            scrollView.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.btn_pj1) {
            // s_y stays 0 until getH() runs, which makes it a flag for measuring the offsets
            // lazily. Measuring in initView would read heights of 0 because layout has not
            // happened yet.
            if (s_y == 0) {
                getH();
            }
            // The target is pj + 1 because onScrollChanged checks the evaluation tabs only when t
            // > pj. Scrolling to exactly pj would flip the tabs back to goods.
            scrollView.smoothScrollTo(0, pj + 1);
        } else if (v.getId() == R.id.btn_goods) {
            scrollView.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.btn_pj) {
            if (s_y == 0) {
                getH();
            }
            scrollView.smoothScrollTo(0, pj + 1);
        } else if (v.getId() == R.id.btn_customer) {
            goCustomer();
        }
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreAddress = findViewById(R.id.tv_store_address);
        btnDaohang = findViewById(R.id.btn_daohang);
        btnDaohang.setOnClickListener(this);
        tagList = findViewById(R.id.tag_list);
        pjList = findViewById(R.id.pj_list);
        btnSeeAll = findViewById(R.id.btn_see_all);
        btnSeeAll.setOnClickListener(this);
        llPj = findViewById(R.id.ll_pj);
        // A one-span GridLayoutManager lays rows out as a vertical list. Nested scrolling is off
        // so the outer CustomScrollView does all the scrolling.
        pjList.setLayoutManager(new GridLayoutManager(this, 1));
        pjList.setNestedScrollingEnabled(false);
        tvPjNum = findViewById(R.id.tv_pj_num);
        llSeeAll = findViewById(R.id.ll_see_all);
        llSeeAll.setOnClickListener(this);
        tvOpenTime = findViewById(R.id.tv_open_time);
        btnAddCar = findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        ivCarLogo = findViewById(R.id.iv_car_logo);
        tvCarTitle = findViewById(R.id.tv_car_title);
        tvCarContent = findViewById(R.id.tv_car_content);
        btnQh = findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = findViewById(R.id.ll_cart);
        btnGoods = findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        btnPj = findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        llTab = findViewById(R.id.ll_tab);
        serviceList = findViewById(R.id.service_list);
        serviceList.setLayoutManager(new GridLayoutManager(this, 1));
        serviceList.setNestedScrollingEnabled(false);
        pjList.setNestedScrollingEnabled(false);
        llService = findViewById(R.id.ll_service);
        scrollView = findViewById(R.id.scrollView);
        llInfo = findViewById(R.id.ll_info);
        btnGoods1 = findViewById(R.id.btn_goods1);
        btnGoods1.setOnClickListener(this);
        btnPj1 = findViewById(R.id.btn_pj1);
        btnPj1.setOnClickListener(this);
        llTab1 = findViewById(R.id.ll_tab1);

        // The car card is filled and shown only when MyApp.myCarInfo holds a car; otherwise llCart
        // keeps the visibility set in the layout.
        if (MyApp.myCarInfo != null){
            tvCarContent.setText(MyApp.myCarInfo.getModel());
            tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
            Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
            llCart.setVisibility(View.VISIBLE);
        }

        // Runs on every scroll step, so the offsets are measured at the first scroll after layout
        // or after a goods reload.
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (s_y == 0) {
                    getH();
                }
                // With pj at 1500, a scroll of t = 1600 checks both evaluation tabs, while t =
                // 1200 or t = 1500 checks both goods tabs.
                if (t > pj) {
                    btnPj.setChecked(true);
                    btnPj1.setChecked(true);
                } else {
                    btnGoods.setChecked(true);
                    btnGoods1.setChecked(true);
                }
                // The sticky tab bar appears once the scroll passes llInfo's current height and is
                // removed again above it.
                llTab1.setVisibility(t > llInfo.getHeight() ? View.VISIBLE : View.GONE);
            }
        });

        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);

        // Without a distance extra the button shows the fixed navigation label; with one it shows
        // the value plus "km", so "3.2" becomes "3.2km".
        btnDaohang.setText(getIntent().getStringExtra("distance") == null ? "导航" : getIntent().getStringExtra("distance") + "km");
    }

    int s_y = 0, pj = 0;

    /**
     * s_y is set to 140dp in pixels and serves only as a non-zero marker that the offsets are
     * already measured. pj is the combined height of llInfo and llService, the scroll offset where
     * the evaluation section begins; with an info block of 600px and a service block of 900px, pj
     * is 1500. s_y is reset to 0 whenever a goods list loads, so the values are measured again.
     */
    private void getH() {
        s_y = NumberProgressBar.dip2px(this, 140);
        pj = llInfo.getHeight() + llService.getHeight();
    }

    /**
     * Set only by getData's success callback. showBuy and navigation read it, so they depend on
     * the store request having finished.
     */
    ShopDetailBean.DataBean dataBean;
    List<Object> paths;
    List<String> dataList;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The store id comes only from the launching intent's shopId extra.
        map.put("shopId", getIntent().getStringExtra("shopId"));

        new InternetRequestUtils(this).post(map, "https://api.store-service.example/user/shop/selectShopInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                // On a failed request the server message is only shown as a toast, so the views
                // keep their layout defaults.
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                // The whole response is parsed at once, and only its data part is kept for the
                // rest of the screen.
                dataBean = new Gson().fromJson(response, ShopDetailBean.class).getData();
                tvOpenTime.setText("营业时间：" + dataBean.getOpeningTime() + " - " + dataBean.getEndingTime());
                tvStoreName.setText(dataBean.getName());
                tvStoreAddress.setText(dataBean.getAddress());
                paths = new ArrayList<>();
                dataList = new ArrayList<>();
                // Banner images are collected only when the list is present; otherwise the banner
                // gets an empty path list.
                if (dataBean.getShopBannerVOList()!=null){
                    for (int i = 0; i < dataBean.getShopBannerVOList().size(); i++) {
                        paths.add(dataBean.getShopBannerVOList().get(i).getImg());
                    }
                }

                // Each pass adds three entries, so the evaluation list always has nine rows.
                for (int i = 0; i < 3; i++) {
                    dataList.add("");
                    dataList.add("");
                    dataList.add("");
                }

                // The banner loops on its own, shows a circle indicator and loads the collected
                // image paths through MyBannerAdapter.
                banner.isAutoLoop(true)
                        .setIndicator(new CircleIndicator(StoreDetailAllActivity.this))
                        .setAdapter(new MyBannerAdapter(paths, StoreDetailAllActivity.this));

                // Each evaluation row ignores its String item and fills the same fixed nickname,
                // car, text, tag, reply and a four-star rating.
                adapter = new RBaseAdapter<String>(R.layout.item_all_pj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_nickname, "二狗");
                        helper.setText(R.id.tv_car_name, "上汽大众-330TSI ");
                        helper.setText(R.id.tv_content, "因为买了新车?买好多好多的配 都贴合贴合 超靓 超正 全部自己动手 虽然要些时间 但自己动手很有成就感哦 东西都可以 可以 ");
                        helper.setText(R.id.tv_tag, "10L萌萌熊温控数显");
                        helper.setText(R.id.tv_reply, "商家回复：感谢您对车小葱京东自营旗舰店的认可！我家店铺物流全国八仓最快次日可达哟！感谢您的下次光临！这款是店铺热卖款哈，好用喜欢可推荐给好友哦！推荐有优惠哟！再次感谢！产品使用有任何问题随时联系我们哈");
                        RatingBar ratingBar = helper.getView(R.id.star);
                        ratingBar.setRating(4);
                        // setGone(true) hides a view, so only the row at adapter position 2 shows
                        // the picture grid and the merchant reply; every other row hides both.
                        helper.setGone(R.id.nine_pic, helper.getAdapterPosition() == 2 ? false : true);
                        helper.setGone(R.id.tv_reply, helper.getAdapterPosition() == 2 ? false : true);

                        MultiImageView addPhotoLayout = helper.getView(R.id.nine_pic);
                        List<String> photos = new ArrayList<>();
                        // The picture grid gets nine copies of the same image address on every
                        // bind.
                        for (int i = 0; i < 9; i++) {
                            photos.add("https://dealer2.autoimg.cn/dealerdfs/g25/M06/F3/46/autohomedealer__ChsEmF8MCuaAA33EABMA3Fiwo2g942.JPG");
                        }
                        addPhotoLayout.setList(photos);
                    }
                };
                pjList.setAdapter(adapter);

                // Called only after dataBean is set, because initTag reads its service list.
                initTag();
            }
        });
    }

    private void initTag() {
        // Service tags scroll sideways in a single row.
        tagList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapters = new RBaseAdapter<ShopDetailBean.DataBean.ShopServiceListBean>(R.layout.item_tag_big, dataBean.getShopServiceList()) {
            @Override
            protected void convert(BaseViewHolder helper, ShopDetailBean.DataBean.ShopServiceListBean item) {
                helper.setText(R.id.tv_tag, item.getName());
                RoundTextView textView = helper.getView(R.id.tv_tag);
                // The tag at position poss gets the 0xFFDD261B stroke and text colour with a
                // 0x25-alpha fill of that colour; every other tag gets the grey 0xFFF1F1F1 stroke
                // and fill and 0xFF58595B text.
                textView.getDelegate().setStrokeColor(poss == helper.getLayoutPosition() ? 0xFFDD261B : 0xFFF1F1F1);
                textView.getDelegate().setBackgroundColor(poss == helper.getLayoutPosition() ? 0x25DD261B : 0xFFF1F1F1);
                textView.setTextColor(poss == helper.getLayoutPosition() ? 0xFFDD261B : 0xFF58595B);
            }
        };

        adapters.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Records the new selection and redraws every tag so the old one loses its
                // highlight, then loads the goods for the tapped service.
                poss = position;
                adapters.notifyDataSetChanged();
                getService(dataBean.getShopServiceList().get(position).getId());
            }
        });

        tagList.setAdapter(adapters);
        // When the service list is non-empty, the first tag is highlighted and its goods are
        // requested right away. With a null or empty list, no goods request is made.
        if (!ObjectUtils.isEmpty(dataBean.getShopServiceList())) {
            poss = 0;
            getService(dataBean.getShopServiceList().get(0).getId());
        }
    }

    RBaseAdapter<String> adapter;
    RBaseAdapter<ShopDetailBean.DataBean.ShopServiceListBean> adapters;
    RBaseAdapter<ServiceGoodsBean.DataBean> goodsAdapters;
    /**
     * The position of the highlighted service tag, read by the tag adapter during each bind.
     */
    int poss = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the garage screen opened with code 108 refreshes the card,
        // and it reads the car from MyApp.myCarInfo, not from the returned intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 108) {
                llCart.setVisibility(View.VISIBLE);
                tvCarContent.setText(MyApp.myCarInfo.getModel());
                tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
                Glide.with(MyApp.getApplication()).load(MyApp.myCarInfo.getLogo()).apply(options).into(ivCarLogo);
            }
        }
    }

    private void getService(String id) {
        Map<String, String> map = new HashMap<>();
        // Goods are requested by the service id of the chosen tag.
        map.put("serviceId", id);

        new InternetRequestUtils(this).post(map, "https://api.store-service.example/user/shop/selectShopGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                List<ServiceGoodsBean.DataBean> dataBeans = new Gson().fromJson(response, ServiceGoodsBean.class).getData();
                // A new adapter replaces the previous one on every tag change, so the list shows
                // only the goods of the newest response.
                goodsAdapters = new RBaseAdapter<ServiceGoodsBean.DataBean>(R.layout.item_service_goods, dataBeans) {
                    @Override
                    protected void convert(BaseViewHolder helper, ServiceGoodsBean.DataBean item) {
                        helper.setText(R.id.tv_title, item.getName());
                        helper.setText(R.id.tv_title1, item.getInfo());
                        helper.setText(R.id.tv_title2, item.getInfo());
                        // The price is taken from the first SKU when there is one; otherwise the
                        // price field is cleared so a recycled row does not keep an old price.
                        if (item.getGoodsSkuVO() != null && item.getGoodsSkuVO().size() > 0) {
                            helper.setText(R.id.tv_price, item.getGoodsSkuVO().get(0).getPrice());
                        } else {
                            helper.setText(R.id.tv_price, "");
                        }

                        Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options.centerCrop()).into((ImageView) helper.getView(R.id.iv_goods));

                        // The buy listener is set again on every bind, so a recycled row always
                        // opens the dialog for the item it currently shows.
                        helper.getView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBuy(item);
                            }
                        });
                    }
                };

                serviceList.setAdapter(goodsAdapters);
                // Resetting s_y forces getH to measure again on the next scroll or tab tap,
                // because the new goods list changes llService's height and with it pj.
                s_y = 0;
            }
        });
    }

    /**
     * 立即下单
     */
    Dialog buyDialog;

    private void showBuy(ServiceGoodsBean.DataBean dataBeans) {
        // Each call inflates a fresh dialog view. tv_date and tv_time are fields, so they are
        // repointed to this dialog's views, which the shared pickers then update.
        View view = LayoutInflater.from(this).inflate(R.layout.check_buy_layout, null);
        ImageView iv = view.findViewById(R.id.iv_goods);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tvStoreName = view.findViewById(R.id.tv_store_name);
        TextView tvStoreRound = view.findViewById(R.id.tv_store_round);
        TextView tvStoreAddress = view.findViewById(R.id.tv_store_address);
        tv_date = view.findViewById(R.id.tv_date);
        tv_time = view.findViewById(R.id.tv_time);
        RoundTextView btnBuy2 = view.findViewById(R.id.btn_buy2);

        Glide.with(MyApp.getApplication()).load(dataBeans.getHeadImg()).apply(options).into(iv);
        if (dataBeans.getGoodsSkuVO() != null && dataBeans.getGoodsSkuVO().size() > 0) {
            tv_price.setText(dataBeans.getGoodsSkuVO().get(0).getPrice());
        } else {
            tv_price.setText("");
        }
        tvStoreName.setText(dataBeans.getName());
        // The store address from dataBean fills both the round and the address fields; the goods
        // name goes in the store-name field.
        tvStoreRound.setText(dataBean.getAddress());
        tvStoreAddress.setText(dataBean.getAddress());
        // dates survives between dialogs. It defaults to today only when nothing has been picked
        // yet, so a later dialog shows the last confirmed date.
        if (dates.equals("")) {
            dates = TimeUtil.getNowYMD();
        }
        tv_date.setText(dates);
        tv_time.setText(time);


        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is checked while the picker is open. The picker's dismiss callback then
                // sets it from whether a date exists.
                tv_date.setChecked(true);
                checkDate();
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time.setChecked(true);
                checkTime();
            }
        });

        btnBuy2.setOnClickListener(new View.OnClickListener() {
            // The confirm button's click handler has an empty body.
            @Override
            public void onClick(View v) {

            }
        });
        // The dialog is shown from the bottom first; its window animation, full width and
        // transparent background are set on the window after it is shown.
        buyDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        buyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        buyDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        buyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Each popup is built on first use and reused, so its callbacks keep writing into the current
     * tv_date or tv_time field.
     */
    BasePopupView dateDialog, timeDialog;
    CheckBox tv_date, tv_time;

    /**
     * 选择日期
     */
    String dates = "", time = "";

    /**
     * Builds a year-month-day picker on first use whose range starts at the current moment. A
     * confirmed date is stored in dates as yyyy-MM-dd, for example 2 March as "…-03-02", and shown
     * in the current dialog.
     */
    private void checkDate() {
        if (dateDialog == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            TimePickerPopup datePicker = new TimePickerPopup(this).setDateRang(calendar, null)
                    .setMode(TimePickerPopup.Mode.YMD)
                    .setTimePickerListener(new TimePickerListener() {
                        @Override
                        public void onTimeConfirm(Date date, View view) {
                            dates = TimeUtil.formatData(date, "yyyy-MM-dd");
                            tv_date.setText(dates);
                        }

                        @Override
                        public void onTimeChanged(Date date) {
                        }
                    });
            dateDialog = new XPopup.Builder(this).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow(BasePopupView popupView) {

                }

                @Override
                public void onDismiss(BasePopupView popupView) {
                    // Because showBuy fills dates before any picker opens, this normally leaves
                    // the date box checked after dismissal.
                    tv_date.setChecked(!dates.equals(""));
                }

                @Override
                public void beforeDismiss(BasePopupView popupView) {

                }

                @Override
                public boolean onBackPressed(BasePopupView popupView) {
                    return false;
                }

                @Override
                public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                }

                @Override
                public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                }

                @Override
                public void onCreated(BasePopupView popupView) {

                }

                @Override
                public void beforeShow(BasePopupView popupView) {

                }
            }).asCustom(datePicker).show();
        } else {
            // A later call only reshows the same popup, keeping its last range and selection.
            dateDialog.show();
        }

    }

    /**
     * Offers four fixed two-hour slots in a bottom list. The chosen label, such as "13:00-15:00",
     * is stored in time and shown in the current dialog.
     */
    private void checkTime() {
        if (timeDialog == null) {
            timeDialog = new XPopup.Builder(this).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow(BasePopupView popupView) {

                }

                @Override
                public void onDismiss(BasePopupView popupView) {
                    // The time box stays checked only once some slot has been chosen; before that,
                    // dismissing the list unchecks it.
                    tv_time.setChecked(!time.equals(""));
                }

                @Override
                public void beforeDismiss(BasePopupView popupView) {

                }

                @Override
                public boolean onBackPressed(BasePopupView popupView) {
                    return false;
                }

                @Override
                public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                }

                @Override
                public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                }

                @Override
                public void onCreated(BasePopupView popupView) {

                }

                @Override
                public void beforeShow(BasePopupView popupView) {

                }
            }).asBottomList("请选择时间", new String[]{"09:00-11:00", "11:00-13:00", "13:00-15:00", "15:00-17:00"}, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    time = text;
                    tv_time.setText(time);
                }
            }).show();
        } else {
            timeDialog.show();
        }
    }

    List<String> strings;

    /**
     * Builds a list of the installed map apps, checked by package name in a fixed order, and
     * offers them in a bottom list. When none is installed it shows a toast and returns without
     * opening a popup.
     */
    private void chooseCoupon() {
        strings = new ArrayList<>();
        try {
            if (AppUtil.isInstallApp(this, "com.baidu.BaiduMap")) {
                strings.add("百度地图");
            }
            if (AppUtil.isInstallApp(this, "com.autonavi.minimap")) {
                strings.add("高德地图");
            }
            if (AppUtil.isInstallApp(this, "com.tencent.map")) {
                strings.add("腾讯地图");
            }
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            // asBottomList takes an array, so the list is copied into one of the same order.
            String[] str = new String[strings.size()];
            str = strings.toArray(str);

            new XPopup.Builder(this).asBottomList("请选择导航方式", str, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    // The position indexes strings, which has the same order as the array shown,
                    // so the picked label maps back to its app.
                    navigation(strings.get(position));
                }
            }).show();
        }catch (Exception e){
            e.printStackTrace();
            showToast(e.getMessage());
        }

    }

    /**
     * Builds a driving-route deep link for the chosen app, with the store's latitude, longitude
     * and name as the destination, and starts it. An unknown label returns without starting
     * anything.
     */
    private void navigation(String name) {
        // Latitude and longitude arrive as strings. parseDouble throws for null or malformed
        // values, and that exception is caught by the handler below.
        try {
            double slat = Double.parseDouble(dataBean.getLat());
            double slon = Double.parseDouble(dataBean.getLon());
            // The destination uses the same store coordinates as slat and slon.
            double dlat = Double.parseDouble(dataBean.getLat());//终点纬度
            double dlon = Double.parseDouble(dataBean.getLon());//终点经度
            Intent intent;
            if (name.equals("百度地图")) {
                // Intent.getIntent parses an intent: URI, which can throw URISyntaxException on a
                // malformed string.
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        + dlat + "," + dlon + "|name:" + dataBean.getName() + // 终点
                        "&mode=driving&" + // 导航路线方式
                        "region=-&" +
                        "src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

            } else if (name.equals("高德地图")) {
                intent = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse("androidamap://route?sourceApplication=appName&slat="
                                + "&slon=" + "&sname=我的位置&dlat="
                                + dlat + "&dlon=" + dlon + "&dname="
                                + dataBean.getName() + "&dev=0&t=0"));
            } else {
                // Any label other than the three offered ends the method here.
                if (!name.equals("腾讯地图")) {
                    return;
                }
                intent = new Intent("android.intent.action.VIEW", Uri.parse("qqmap://map/routeplan?type=drive"
                        + "&from=" + //出发地名称
                        "&fromcoord=" + //出发地的经纬度，经纬度间用逗号隔开
                        "&to=" + dataBean.getName() + //目的地名称
                        "&tocoord=" + dlat + "," + dlon + //目的地经纬度，经纬度间用逗号隔开
                        "&coord_type=1" + //坐标体系（1-gps经纬度，2-搜狗经纬度，3-国测局经纬度（高德火星体系），4-百度经纬度，5-mapbar，6-gps世界标准体系）
                        "&policy=0" + //导航策略[0:推荐 1：避开高速 2：距离优先 3：少走高速]
                        "&referer=appName"));
            }

            // Starts the chosen app with the route request built above.
            startActivity(intent);
        } catch (URISyntaxException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

}
