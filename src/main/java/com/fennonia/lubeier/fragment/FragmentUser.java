/*
 * Builds the user profile tab. It inflates one layout, wires its tappable views to a single click
 * handler, and fills three areas: the header, the car card and a two-column list of recommended
 * goods. Profile data comes from two sources in turn: initData first shows values cached in
 * SharedUtils, then getData replaces them with server data and rewrites that cache. The selected
 * car lives in the shared MyApp.myCarInfo, which getDefaultCar fills from the server. setCarInfo
 * renders that car when the view is created, resumed, shown again, or returns from the garage
 * screen. Most taps require a login flag derived from the stored token; otherwise the login screen
 * opens first.
 */
package com.fennonia.lubeier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.chaui.widget.CircleImageView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.CouponActivity;
import com.fennonia.lubeier.activity.FWBDetailActivity;
import com.fennonia.lubeier.activity.MsShopActivity;
import com.fennonia.lubeier.activity.ReserveActivity;
import com.fennonia.lubeier.activity.ShopCartActivity;
import com.fennonia.lubeier.activity.car.MyGarageActivity;
import com.fennonia.lubeier.activity.group.PtShopActivity;
import com.fennonia.lubeier.activity.login.LoginActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.fennonia.lubeier.activity.newmall.NewListActivity;
import com.fennonia.lubeier.activity.newmall.NewOrdersActivity;
import com.fennonia.lubeier.activity.user.JoinActivity;
import com.fennonia.lubeier.activity.user.MyCodeActivity;
import com.fennonia.lubeier.activity.user.SettingActivity;
import com.fennonia.lubeier.activity.user.share.ShareCenterActivity;
import com.fennonia.lubeier.base.BaseFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.GoodsListBean;
import com.fennonia.lubeier.bean.MyCarBean;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the buttons apart by view id. The view fields
 * below are bound once by initView and reused by the request callbacks.
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {
    protected ImageView btnSetting;
    protected ImageView btnCode;
    protected ImageView btnMsg;
    protected CircleImageView ivHead;
    protected TextView btnQh;
    protected TextView btnXy;
    protected TextView btnYs;
    protected TextView btnPt;
    protected LinearLayout llCart;
    protected ImageView ivCarLogo;
    protected TextView tvCarTitle;
    protected TextView tvCarContent;
    protected TextView btnAddCar;
    protected TextView btnUser1;
    protected TextView btnUser2;
    protected TextView btnUser3;
    protected TextView btnUser4;
    protected View btnUser5;
    protected TextView btnUser6;
    protected TextView btnUser7;
    protected TextView btnUser8;
    protected TextView btnUser9;
    protected TextView btnUser10;
    protected TextView btnUser11;
    protected RecyclerView goodsList;
    protected LinearLayout btnJf;
    protected LinearLayout btnShoppingCart;
    protected LinearLayout btnCollection;
    protected TextView tvNickname;
    protected TextView tvId;
    protected TextView btnAllOrder;
    protected TextView btnDfk;
    protected TextView btnDsh;
    protected TextView btnPj;
    protected TextView btnSh;
    /**
     * Both are replaced on each successful goods response. dataList keeps the same list the
     * adapter shows, so the click listener can map a position to a goods id.
     */
    RBaseAdapter<GoodsListBean.DataBean> adapter;
    List<GoodsListBean.DataBean> dataList;
    protected LinearLayout btnAppointment;
    protected View rootView;
    protected LinearLayout llUserInfo;
    protected LinearLayout llNoLogin;
    protected TextView tvNum1;
    protected TextView tvNum2;
    protected TextView tvNum3;
    protected TextView tvNum4;
    protected RoundTextView tvPartner;
    /**
     * Stays null until getData succeeds. onCreateView and onResume check for null to decide
     * whether to fetch the profile or the default car.
     */
    UserInfoBean.DataBean userData;
    /**
     * Mirrors whether a token is stored. initData recomputes it, and onClick sets it to true after
     * opening the login screen.
     */
    boolean isLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, null);
        // Views must be bound before initData or any request callback touches them.
        initView(rootView);
        // The profile is fetched only when none is held yet and a login exists. getGoodsData below
        // calls getData again, so a logged-in first open issues two profile requests.
        if (userData == null) {
            if (MyApp.isLogin(getActivity())) {
                getData();
            }
        }
        getGoodsData();
        // initData shows the cached profile at once, while the requests above answer later and
        // overwrite it.
        initData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The two agreement entries open without login and differ only in the type extra, 6 or 7.
        if (v.getId() == R.id.btn_xy) {
            Intent intent = new Intent(getActivity(), FWBDetailActivity.class);
            intent.putExtra("type", "6");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_ys) {
            Intent intent = new Intent(getActivity(), FWBDetailActivity.class);
            intent.putExtra("type", "7");
            startActivity(intent);
        } else {
            // Any other tap while logged out opens the login screen and stops there. The flag is
            // then set so the next tap goes through, until initData recomputes it from the token
            // on resume.
            if (!isLogin) {
                startActivity(LoginActivity.class);
                isLogin = true;
                return;
            }
            // Both the swap and add-car entries open the garage for a result with request code
            // 108, which onActivityResult handles.
            if (v.getId() == R.id.btn_qh) {
                Intent intent = new Intent(getActivity(), MyGarageActivity.class);
                intent.putExtra("", "");
                startActivityForResult(intent, 108);
            } else if (v.getId() == R.id.btn_add_car) {
                Intent intent = new Intent(getActivity(), MyGarageActivity.class);
                intent.putExtra("", "");
                startActivityForResult(intent, 108);
            } else if (v.getId() == R.id.btn_user_1) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_2) {
                startActivity(ShareCenterActivity.class);
            } else if (v.getId() == R.id.btn_user_3) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_4) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_5) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_6) {
                startActivity(MsShopActivity.class);
            } else if (v.getId() == R.id.btn_user_7) {
                startActivity(PtShopActivity.class);
            } else if (v.getId() == R.id.btn_user_8) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_9) {
                // The shop entry first asks the server for the application state, and canApply
                // decides what follows.
                canApply();
            } else if (v.getId() == R.id.btn_user_10) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_user_11) {
                startActivity(CouponActivity.class);
            } else if (v.getId() == R.id.btn_code) {
                startActivity(MyCodeActivity.class);
            } else if (v.getId() == R.id.btn_msg) {

            } else if (v.getId() == R.id.btn_setting) {
                startActivity(SettingActivity.class);
            } else if (v.getId() == R.id.btn_jf) {

            } else if (v.getId() == R.id.btn_shopping_cart) {
                startActivity(ShopCartActivity.class);
            } else if (v.getId() == R.id.btn_collection) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_appointment) {
                startActivity(ReserveActivity.class);
            } else if (v.getId() == R.id.btn_all_order) {
                Intent intent = new Intent(getActivity(), NewOrdersActivity.class);
                intent.putExtra("pos", 0);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_dfk) {
                Intent intent = new Intent(getActivity(), NewOrdersActivity.class);
                intent.putExtra("pos", 1);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_dsh) {
                Intent intent = new Intent(getActivity(), NewOrdersActivity.class);
                intent.putExtra("pos", 2);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_pj) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_sh) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.ll_no_login) {
                showToast("正在开发中");
            } else if (v.getId() == R.id.btn_pt) {
                startActivity(NewListActivity.class);
            }
        }
    }

    /**
     * Binds each view and registers this fragment as its listener. If an id is missing from
     * fragment_user, findViewById returns null and the following setOnClickListener call throws.
     */
    private void initView(View rootView) {
        ivHead = (CircleImageView) rootView.findViewById(R.id.iv_head);
        ivCarLogo = (ImageView) rootView.findViewById(R.id.iv_car_logo);
        tvCarTitle = (TextView) rootView.findViewById(R.id.tv_car_title);
        tvCarContent = (TextView) rootView.findViewById(R.id.tv_car_content);
        btnQh = (TextView) rootView.findViewById(R.id.btn_qh);
        btnQh.setOnClickListener(this);
        llCart = (LinearLayout) rootView.findViewById(R.id.ll_cart);
        btnAddCar = (TextView) rootView.findViewById(R.id.btn_add_car);
        btnAddCar.setOnClickListener(this);
        btnUser1 = (TextView) rootView.findViewById(R.id.btn_user_1);
        btnUser1.setOnClickListener(this);
        btnUser2 = (TextView) rootView.findViewById(R.id.btn_user_2);
        btnUser2.setOnClickListener(this);
        btnUser3 = (TextView) rootView.findViewById(R.id.btn_user_3);
        btnUser3.setOnClickListener(this);
        btnUser4 = (TextView) rootView.findViewById(R.id.btn_user_4);
        btnUser4.setOnClickListener(this);
        btnUser5 = (View) rootView.findViewById(R.id.btn_user_5);
        btnUser5.setOnClickListener(this);
        btnUser6 = (TextView) rootView.findViewById(R.id.btn_user_6);
        btnUser6.setOnClickListener(this);
        btnUser7 = (TextView) rootView.findViewById(R.id.btn_user_7);
        btnUser7.setOnClickListener(this);
        btnUser8 = (TextView) rootView.findViewById(R.id.btn_user_8);
        btnUser8.setOnClickListener(this);
        btnUser9 = (TextView) rootView.findViewById(R.id.btn_user_9);
        btnUser9.setOnClickListener(this);
        btnUser10 = (TextView) rootView.findViewById(R.id.btn_user_10);
        btnUser10.setOnClickListener(this);
        btnUser11 = (TextView) rootView.findViewById(R.id.btn_user_11);
        btnUser11.setOnClickListener(this);
        goodsList = (RecyclerView) rootView.findViewById(R.id.goods_list);
        // Items flow in two staggered vertical columns. Nested scrolling is turned off so the list
        // scrolls along with the surrounding page.
        goodsList.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        goodsList.setNestedScrollingEnabled(false);
        btnCode = (ImageView) rootView.findViewById(R.id.btn_code);
        btnCode.setOnClickListener(this);
        btnMsg = (ImageView) rootView.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnSetting = (ImageView) rootView.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        btnJf = (LinearLayout) rootView.findViewById(R.id.btn_jf);
        btnJf.setOnClickListener(this);
        btnShoppingCart = (LinearLayout) rootView.findViewById(R.id.btn_shopping_cart);
        btnShoppingCart.setOnClickListener(this);
        btnCollection = (LinearLayout) rootView.findViewById(R.id.btn_collection);
        btnCollection.setOnClickListener(this);
        btnAppointment = (LinearLayout) rootView.findViewById(R.id.btn_appointment);
        btnAppointment.setOnClickListener(this);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        tvId = (TextView) rootView.findViewById(R.id.tv_id);
        btnAllOrder = (TextView) rootView.findViewById(R.id.btn_all_order);
        btnAllOrder.setOnClickListener(this);
        btnDfk = (TextView) rootView.findViewById(R.id.btn_dfk);
        btnDfk.setOnClickListener(this);
        btnDsh = (TextView) rootView.findViewById(R.id.btn_dsh);
        btnDsh.setOnClickListener(this);
        btnPj = (TextView) rootView.findViewById(R.id.btn_pj);
        btnPj.setOnClickListener(this);
        btnSh = (TextView) rootView.findViewById(R.id.btn_sh);
        btnSh.setOnClickListener(this);
        llUserInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        llNoLogin = (LinearLayout) rootView.findViewById(R.id.ll_no_login);
        llNoLogin.setOnClickListener(this);
        tvNum1 = (TextView) rootView.findViewById(R.id.tv_num_1);
        tvNum2 = (TextView) rootView.findViewById(R.id.tv_num_2);
        tvNum3 = (TextView) rootView.findViewById(R.id.tv_num_3);
        tvNum4 = (TextView) rootView.findViewById(R.id.tv_num_4);
        tvPartner = (RoundTextView) rootView.findViewById(R.id.tv_partner);
        // Runs here so a car already held in MyApp shows as soon as the view exists. When none is
        // set, setCarInfo returns early and llCart keeps its layout visibility.
        setCarInfo();
        btnXy = rootView.findViewById(R.id.btn_xy);
        btnXy.setOnClickListener(this);
        btnYs = rootView.findViewById(R.id.btn_ys);
        btnYs.setOnClickListener(this);
        btnPt = rootView.findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
    }

    /**
     * Derives the login state from stored values and fills the header from the cache without any
     * network call.
     */
    private void initData() {
        // Logged in means the stored token is not empty. The two panels below swap visibility on
        // this flag.
        isLogin = !SharedUtils.getData(getActivity(), "token").isEmpty();
        llNoLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        llUserInfo.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // These values are the ones getData saved after its last success, so they can lag behind
        // the server.
        if (MyApp.isLogin(getActivity())) {
            Glide.with(MyApp.getApplication())
                    .load(SharedUtils.getData(getContext(), "headimg"))
                    .apply(headOptions)
                    .into(ivHead);
            tvNickname.setText(SharedUtils.getData(getContext(), "headimg"));
            tvId.setText("ID：" + SharedUtils.getData(getContext(), "id"));
            tvNickname.setText(SharedUtils.getData(getContext(), "nickname"));
            tvPartner.setText(SharedUtils.getData(getContext(), "partner"));
        }
    }

    /**
     * Loads the profile from the server, puts it on screen and caches it. It does nothing when no
     * login exists, so callers need not check first.
     */
    private void getData() {
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).get(
                map,
                "https://api.shop-service.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String obj) {
                        showToast(obj);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // userData is set here, which also tells onCreateView and onResume that
                        // the profile is already held.
                        UserInfoBean data = new Gson().fromJson(result, UserInfoBean.class);
                        userData = data.getData();
                        Glide.with(MyApp.getApplication())
                                .load(userData.getHeadimg())
                                .apply(headOptions)
                                .into(ivHead);
                        tvNickname.setText(userData.getNickName());
                        tvId.setText("ID：" + userData.getUserMemberId());
                        // tvNum1 shows the cash integrate value from the response.
                        tvNum1.setText(userData.getCashIntegrate());
                        tvPartner.setText(userData.getPartnerName());
                        // Caching these keys lets initData fill the header on the next open before
                        // the network answers.
                        SharedUtils.saveData(getActivity(), "userId", userData.getUserId());
                        SharedUtils.saveData(getActivity(), "phone", userData.getPhone());
                        SharedUtils.saveData(getActivity(), "headimg", userData.getHeadimg());
                        SharedUtils.saveData(getActivity(), "nickname", userData.getNickName());
                        SharedUtils.saveData(getActivity(), "id", userData.getUserMemberId());
                        SharedUtils.saveData(getActivity(), "partner", userData.getPartnerName());
                    }
                }
        );
    }

    /**
     * Refreshes the profile through getData, then loads the recommended goods. Each successful
     * response rebuilds the grid.
     */
    private void getGoodsData() {
        getData();
        Map<String, Object> map = new HashMap<>();
        // Only the first page of 30 items is requested, and page and count are sent as strings.
        map.put("page", "1");
        map.put("count", "30");
        new InternetRequestUtils(getActivity()).postJson(
                map,
                "https://api.shop-service.example/user/goods/guessUserLike", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String obj) {
                        showToast(obj);
                    }

                    @Override
                    public void onSuccess(String result) {
                        GoodsListBean data = new Gson().fromJson(result, GoodsListBean.class);
                        dataList = data.getData();
                        // A new adapter is built on each response and replaces the old one, so
                        // items are never appended across calls.
                        adapter = new RBaseAdapter<GoodsListBean.DataBean>(R.layout.item_main_goods, dataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {
                                Glide.with(MyApp.getApplication())
                                        .load(item.getHeadImg())
                                        .apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_goods));
                                helper.setText(R.id.tv_title, item.getName());
                                helper.setText(R.id.tv_price1, "¥ " + item.getPrice());
                                // A market price of 99 shows as "¥ 99", struck through by the flag
                                // set below. An empty market price leaves the field blank.
                                helper.setText(R.id.tv_price2, TextUtils.isEmpty(item.getMarketPrice()) ? "" : "¥ " + item.getMarketPrice());
                                // Item 0 shows only its image: both prices and the title are
                                // hidden at layout position 0, and the click listener below
                                // ignores it.
                                helper.setGone(R.id.tv_price1, helper.getLayoutPosition() == 0);
                                helper.setGone(R.id.tv_price2, helper.getLayoutPosition() == 0);
                                // The tag view is hidden for every item.
                                helper.setGone(R.id.tag_gg, true);
                                TextView tvPrice2 = helper.getView(R.id.tv_price2);
                                tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                helper.setGone(R.id.tv_title, helper.getLayoutPosition() == 0);
                            }
                        };
                        // The position indexes dataList directly, so tapping position 3 opens the
                        // goods with dataList.get(3).getId().
                        adapter.setOnItemClickListener((adapter, view, position) -> {
                            if (position == 0) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), NewGoodsDetailActivity.class);
                            intent.putExtra("goodsId", dataList.get(position).getId());
                            startActivity(intent);
                        });
                        goodsList.setAdapter(adapter);
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        setCarInfo();
        if (userData == null) {
            if (MyApp.isLogin(getActivity())) {
                getDefaultCar();
            }
        }
        getGoodsData();
    }

    private void getDefaultCar() {
        // Skipped when a car is already chosen, so a car picked in the garage is not overwritten
        // by the server default.
        if (MyApp.myCarInfo == null && MyApp.isLogin(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            new InternetRequestUtils(getActivity()).post(
                    map,
                    "https://api.shop-service.example/user/car/queryCarById", new InternetRequestUtils.ApiResule() {
                        @Override
                        public void onErrors(int errorCode, String obj) {
                            showToast(obj);
                        }

                        @Override
                        public void onSuccess(String result) {
                            MyCarBean data = new Gson().fromJson(result, MyCarBean.class);
                            List<MyCarBean.DataBean> lists = data.getData();
                            if (lists != null) {
                                if (lists.size() > 0) {
                                    // Every entry whose isDefault equals "1" is stored in turn, so
                                    // the last match wins. For flags "0", "1", "0", index 1
                                    // becomes myCarInfo. With no match, myCarInfo stays null and
                                    // the card is not updated.
                                    for (int i = 0; i < lists.size(); i++) {
                                        if (lists.get(i).getIsDefault().equals("1")) {
                                            MyApp.myCarInfo = lists.get(i);
                                            setCarInfo();
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 108: car chosen in MyGarageActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            setCarInfo();
        }
    }

    /**
     * Fragments shown or hidden through a transaction do not pass through onResume, so the car
     * card is refreshed here when the tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            setCarInfo();
        }
    }

    /**
     * Copies the shared car into the card and makes the card visible. With no car it changes
     * nothing, so a card shown earlier stays as it was.
     */
    private void setCarInfo() {
        if (MyApp.myCarInfo == null) {
            return;
        }
        llCart.setVisibility(View.VISIBLE);
        tvCarContent.setText(MyApp.myCarInfo.getModel());
        // The title joins the sub-brand and series with a dash; for example, sub-brand "X" and
        // series "Y" show as "X-Y".
        tvCarTitle.setText(MyApp.myCarInfo.getSubBrand() + "-" + MyApp.myCarInfo.getSeries());
        Glide.with(MyApp.getApplication())
                .load(MyApp.myCarInfo.getLogo())
                .apply(options)
                .into(ivCarLogo);
    }

    /**
     * Asks the server for the shop application state. It then either opens the join form or shows
     * a toast for that state.
     */
    private void canApply() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(
                map,
                "https://api.shop-service.example/user/shop/shopApplicationState", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String obj) {
                        showToast(obj);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // data is read with fastjson, which keeps its JSON type: a number
                            // arrives as an Integer, which is what the equals checks compare
                            // against. A string such as "1" matches none of them and falls through
                            // to the server message.
                            Object data = JSON.parseObject(result).get("data");
                            JSONObject inobj = new JSONObject(result);
                            // getString throws JSONException when msg is absent. The catch then
                            // drops the response with no toast and no navigation.
                            String msg = inobj.getString("msg");
                            // No data means no application yet, so the join form opens. State 3
                            // also reopens it, after a toast.
                            if (data == null) {
                                startActivity(JoinActivity.class);
                            } else if (data.equals(3)) {
                                showToast("您的申请已被拒绝，请重新提交资料");
                                startActivity(JoinActivity.class);
                            } else {
                                // known states get a fixed text, others show the server message
                                String check = msg;
                                // For example, state 2 shows the fixed frozen-store text, while an
                                // unlisted state such as 5 shows the server's msg.
                                if (data.equals(0)) {
                                    check = "您的申请已提交，请耐心等待";
                                } else if (data.equals(1)) {
                                    check = "您的申请已通过审核，请登录商家端查看";
                                } else if (data.equals(2)) {
                                    check = "您的门店已被冻结，请联系平台商务";
                                }
                                showToast(check);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
}
