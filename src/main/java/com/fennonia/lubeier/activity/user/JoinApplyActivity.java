/*
 * Collects a store application from text fields, a map location chosen on another screen, three
 * single images, a grid of shop photos, an opening and a closing time, and service tags loaded
 * from the server. Each click sets checkType or timeType before it opens a picker.
 * onActivityResult and the time picker callback read that shared field to decide which value to
 * fill. A single image is uploaded as soon as it is picked, and the URL that comes back is stored.
 * The shop photos stay local until submit. Submit checks every field, uploads the photos in one
 * batch, then posts all values as JSON and closes this screen together with the join screens.
 */
package com.fennonia.lubeier.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.TimePickerPop;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.address.ChooseAddressActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ServiceBean;
import com.fennonia.lubeier.bean.UpFilesBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinApplyActivity extends BaseActivity implements View.OnClickListener {


    protected TagFlowLayout flDesc1;
    protected RoundTextView btnUp;
    protected EditText etStoreName;
    protected EditText etStoreManager;
    protected EditText etStorePhone;
    protected TextView btnLocation;
    protected TextView tvStoreType;
    protected EditText etStoreAddress;
    protected ImageView btnXieyi;
    protected RoundTextView btnStartTime;
    protected RoundTextView btnEndTime;
    protected ImageView ivMainImg;
    protected ImageView ivYyzz;
    protected RecyclerView imgList;
    private TagAdapter<ServiceBean.DataBean> tagAdapter1;
    /**
     * Replaced by the server list in initData. Tag positions reported by the flow layout are
     * looked up in this list, so it must stay the list the tag adapter was built over.
     */
    List<ServiceBean.DataBean> spec_datas1 = new ArrayList<>();
    /**
     * Shop photos picked on this device, shown in the grid and sent in the batch upload at submit.
     * Each multi-image pick replaces the whole list.
     */
    List<LocalMedia> mediaList = new ArrayList<>();
    String checkType = "1";//1:店内图2:协议3:头图4:营业执照

    /**
     * Set only from the address picker result. An empty areaId blocks submit, and longitude and
     * latitude are sent as lon and lat.
     */
    String areaId = "";
    String longitude = "";
    String latitude = "";

    /**
     * Hold the URLs returned by single-image uploads. Each stays empty until its upload succeeds,
     * and submit rejects any that is still empty.
     */
    String headImg = "";
    String agreementImg = "";
    String licenseImg = "";
    /**
     * Both are written as HH:mm by the time picker and stay empty until a time is confirmed.
     */
    String endingTime = "";
    String openingTime = "";
    /**
     * Created on the first time-button click and reshown on later clicks.
     */
    BasePopupView dateDialog;
    String timeType = "0";//0:开始时间1:结束时间
    /**
     * Filled from the batch upload response just before upInfo sends it as bannerList.
     */
    List<String> bannerList;
    /**
     * Rebuilt on every selection change, so it lists only the tags selected now. An empty list
     * blocks submit.
     */
    List<String> serviceGoodsIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_join_apply);
        actionbar.setCenterText("门店申请");
        // initView must run first, because initData's callback writes into flDesc1 and initImg1
        // needs imgList.
        initView();
        initData();
        initImg1();
    }

    private void initView() {
        flDesc1 = (TagFlowLayout) findViewById(R.id.fl_desc1);
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etStoreManager = (EditText) findViewById(R.id.et_store_manager);
        etStorePhone = (EditText) findViewById(R.id.et_store_phone);
        btnLocation = (TextView) findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        tvStoreType = (TextView) findViewById(R.id.tv_store_type);
        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        btnXieyi = (ImageView) findViewById(R.id.btn_xieyi);
        btnXieyi.setOnClickListener(this);
        btnStartTime = (RoundTextView) findViewById(R.id.btn_start_time);
        btnStartTime.setOnClickListener(this);
        btnEndTime = (RoundTextView) findViewById(R.id.btn_end_time);
        btnEndTime.setOnClickListener(this);
        ivMainImg = (ImageView) findViewById(R.id.iv_main_img);
        ivMainImg.setOnClickListener(this);
        ivYyzz = (ImageView) findViewById(R.id.iv_yyzz);
        ivYyzz.setOnClickListener(this);
        imgList = (RecyclerView) findViewById(R.id.img_list);
        // storeType is only shown on screen. upInfo does not send it with the application.
        tvStoreType.setText(getIntent().getStringExtra("storeType"));
    }

    private void initData() {
        // Loads the service items that can be chosen. The tags appear only after this request
        // succeeds. On error only a toast is shown, so no service can be selected and submit stops
        // at the service check.
        new InternetRequestUtils(this).post(null, "https://www.api.store-service.example/user/goods/queryAllService", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ServiceBean bean = new Gson().fromJson(result, ServiceBean.class);
                spec_datas1 = bean.getData();
                // The adapter is built over the same list the select listener indexes, so a
                // reported position maps straight to its item.
                tagAdapter1 = new TagAdapter<ServiceBean.DataBean>(spec_datas1) {
                    @Override
                    public View getView(FlowLayout parent, int position, ServiceBean.DataBean s) {
                        TextView tv = (TextView) LayoutInflater.from(JoinApplyActivity.this).inflate(R.layout.item_flow10,
                                flDesc1, false);
                        tv.setText(s.getName());
                        return tv;
                    }
                };

                //设置TagFlowLayout的选中监听
                flDesc1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        //selectPosSet就是你所选中tag的位置了
                        try {
                            // A new list on each callback means deselected tags drop out. For
                            // example, selecting positions 0 and 2 gives the ids of items 0 and 2,
                            // in the order the set yields them.
                            serviceGoodsIdList = new ArrayList<>();
                            for (Integer anInt : selectPosSet) {
                                System.out.println(anInt);
                                serviceGoodsIdList.add(spec_datas1.get(anInt).getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                flDesc1.setAdapter(tagAdapter1);
            }
        });
    }

    /**
     * Builds the photo grid over the current mediaList. It runs again after each multi-image pick,
     * once mediaList has been replaced, so the grid gets a new adapter and footer over the new
     * list.
     */
    private void initImg1() {
        // The grid has three photo columns.
        imgList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter1 = new RBaseAdapter<LocalMedia>(R.layout.item_add_pic10, mediaList) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                Glide.with(MyApp.getApplication())
                        .load(item.getCompressPath())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_image));
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder's current layout position is used, so after earlier removals
                        // a tap still removes the photo that was tapped.
                        mediaList.remove(helper.getLayoutPosition());
                        adapter1.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        // The footer reuses the photo cell layout as the add button. Its close icon is INVISIBLE
        // rather than gone, so the tile keeps the same shape as the photo cells.
        View footer1 = LayoutInflater.from(this).inflate(R.layout.item_add_pic10, null);
        footer1.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        footer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this pick as a shop-photo pick, so onActivityResult replaces mediaList
                // instead of uploading. The current list is passed to the picker.
                checkType = "1";
                CheckImageUtils.checkImg(JoinApplyActivity.this, mediaList);
            }
        });
        // Lays the add tile out in the grid flow after the photos, so it takes a cell like any
        // photo.
        adapter1.setFooterViewAsFlow(true);
        adapter1.addFooterView(footer1);
        imgList.setAdapter(adapter1);
    }

    /**
     * Reassigned by every initImg1 call. The close-button listeners notify whichever adapter is
     * current.
     */
    RBaseAdapter<LocalMedia> adapter1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // This is the image-picker branch. checkType was set by the click that opened the
                // picker and decides whether the shop photos are replaced or a single image is
                // uploaded.
                case 188:
                    if (checkType.equals("1")) {
                        mediaList = PictureSelector.obtainMultipleResult(data);
                        initImg1();
                    } else {
                        // For the single-image kinds 2, 3 and 4, only the first picked file's
                        // compressed path is uploaded.
                        upFile(PictureSelector.obtainMultipleResult(data).get(0).getCompressPath(), checkType);
                    }
                    break;
                // Matches the request code passed when the location button opens
                // ChooseAddressActivity.
                case 199:
                    areaId = data.getStringExtra("areaId");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    // The button only shows that a location was chosen. The coordinates and areaId
                    // are kept in the fields above.
                    btnLocation.setText("已选择");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            upFile();
        } else if (v.getId() == R.id.btn_location) {
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), 199);
        } else if (v.getId() == R.id.btn_xieyi) {
            // checkType must be set before the picker opens, because the shared field is only read
            // when the result comes back.
            checkType = "2";
            CheckImageUtils.checkOneImg(this, false);
        } else if (v.getId() == R.id.btn_start_time) {
            // timeType tells the shared picker's confirm callback whether to fill the opening or
            // the closing time.
            timeType = "0";
            checkDate();
        } else if (v.getId() == R.id.btn_end_time) {
            timeType = "1";
            checkDate();
        } else if (v.getId() == R.id.iv_main_img) {
            checkType = "3";
            CheckImageUtils.checkOneImg(this, false);
        } else if (v.getId() == R.id.iv_yyzz) {
            checkType = "4";
            CheckImageUtils.checkOneImg(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the image picker's cache files when the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this, 1);
    }

    /**
     * Uploads one image as the form field file. On success it stores the URL from the response's
     * data field in the slot chosen by checkType and shows it in the matching view. The parameter
     * is captured when the upload starts, so clicking another image button before the response
     * arrives does not redirect this result.
     */
    private void upFile(String imgStr, final String checkType) {//图片上传
        showProgressDialog();
        HashMap<String, String> imgMap = new HashMap<>();
        imgMap.put("file", imgStr);
        new InternetRequestUtils(this).post(null, imgMap, "https://www.upload.store-service.example/file/uploadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    // Type 1 never reaches this method, and any unmatched type stores nothing.
                    if (checkType.equals("2")) {
                        JSONObject jsonObject = new JSONObject(result);
                        agreementImg = jsonObject.getString("data");
                        Glide.with(JoinApplyActivity.this)
                                .load(agreementImg)
                                .apply(options)
                                .into(btnXieyi);
                    } else if (checkType.equals("3")) {
                        JSONObject jsonObject = new JSONObject(result);
                        headImg = jsonObject.getString("data");
                        Glide.with(JoinApplyActivity.this)
                                .load(headImg)
                                .apply(options)
                                .into(ivMainImg);
                    } else if (checkType.equals("4")) {
                        JSONObject jsonObject = new JSONObject(result);
                        licenseImg = jsonObject.getString("data");
                        Glide.with(JoinApplyActivity.this)
                                .load(licenseImg)
                                .apply(options)
                                .into(ivYyzz);
                    }
                } catch (JSONException e) {
                    // If the response has no string data field, the error is only logged. The slot
                    // stays empty and submit keeps asking for that image.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First submit step. It checks the fields in a fixed order and stops at the first gap with a
     * toast, then uploads all shop photos in one request. upInfo runs only after that upload
     * succeeds, because it needs the returned URLs.
     */
    private void upFile() {
        if (TextUtils.isEmpty(etStoreName.getText().toString())) {
            showToast("请输入门店名称");
            return;
        }
        if (TextUtils.isEmpty(etStoreManager.getText().toString())) {
            showToast("请输入店长名字");
            return;
        }
        if (TextUtils.isEmpty(etStorePhone.getText().toString())) {
            showToast("请输入联系电话");
            return;
        }
        // A phone of fewer than 11 characters gets the same prompt as an empty one. For example,
        // 10 digits fail and 11 or more pass.
        if (etStorePhone.getText().toString().length() < 11) {
            showToast("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(etStoreAddress.getText().toString())) {
            showToast("请输入店铺详细地址");
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            showToast("请选择定位" + areaId);
            return;
        }
        if (TextUtils.isEmpty(agreementImg)) {
            showToast("请上传门店协议");
            return;
        }
        if (TextUtils.isEmpty(headImg)) {
            showToast("请上传门店头图");
            return;
        }
        if (TextUtils.isEmpty(licenseImg)) {
            showToast("请上传营业执照 ");
            return;
        }
        if (TextUtils.isEmpty(openingTime)) {
            showToast("请选择营业开始时间 ");
            return;
        }
        if (TextUtils.isEmpty(endingTime)) {
            showToast("请选择营业结束时间 ");
            return;
        }
        if (ObjectUtils.isEmpty(serviceGoodsIdList)) {
            showToast("请选择服务项目");
            return;
        }
        if (ObjectUtils.isEmpty(mediaList)) {
            showToast("请上传门店图片");
            return;
        }
        showProgressDialog();
        // The whole LocalMedia list is handed to the request helper as one batch.
        new InternetRequestUtils(this).post(null, mediaList,
                "https://www.upload.store-service.example/file/uploadFileBatch",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int error, String msg) {
                        closeProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        // The URLs in the response's data list become bannerList for the
                        // application.
                        bannerList = new Gson().fromJson(result, UpFilesBean.class).getData();
                        upInfo();
                    }
                });
    }

    /**
     * Second submit step. It posts all collected values as one JSON map, with the service ids and
     * banner URLs as lists. isPxb is passed through from the intent that launched this screen.
     */
    private void upInfo() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("address", etStoreAddress.getText().toString());
        map.put("agreementImg", agreementImg);
        map.put("areaId", areaId);
        map.put("bannerList", bannerList);
        map.put("openingTime", openingTime);
        map.put("endingTime", endingTime);
        map.put("headImg", headImg);
        map.put("isPxb", getIntent().getStringExtra("isPxb"));
        map.put("lat", latitude);
        map.put("lon", longitude);
        map.put("licenseImg", licenseImg);
        map.put("manager", etStoreManager.getText().toString());
        map.put("name", etStoreName.getText().toString());
        map.put("nature", "0");
        map.put("phone", etStorePhone.getText().toString());
        map.put("serviceGoodsIdList", serviceGoodsIdList);
        new InternetRequestUtils(this).postJson(map,
                "https://www.api.store-service.example/user/shop/shopApplication",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int error, String msg) {
                        closeProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        showToast("提交成功");
                        // After a successful submit, asks the app's activity manager to remove the
                        // join and join-detail screens, then finishes this one.
                        MyApp.getActivityManage().removeActivity(JoinActivity.class);
                        MyApp.getActivityManage().removeActivity(JoinDetailActivity.class);
                        JoinApplyActivity.this.finish();
                    }
                });
    }

    /**
     * The picker is created once and reused; timeType decides which field a confirm fills. The
     * range begins at the start of the current day, and only hours and minutes are formatted.
     */
    private void checkDate() {
        if (null == dateDialog) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(new Date());//系统当前时间
            // With the time fields zeroed, the lower bound is midnight of today.
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
            // The null end leaves the range open, and the HM mode limits the choice to hours and
            // minutes.
            TimePickerPop pop = new TimePickerPop(this)
                    .setDateRang(selectedDate, null)
                    .setMode(TimePickerPop.Mode.HM)
                    .setTimePickerListener(new TimePickerListener() {
                        @Override
                        public void onTimeConfirm(Date dateTime, View view) {
                            if (timeType.equals("0")) {
                                // For example, confirming 9:05 gives 09:05 in both the field and
                                // the button text.
                                openingTime = TimeUtil.formatData(dateTime, "HH:mm");
                                btnStartTime.setText(openingTime);
                            } else {
                                endingTime = TimeUtil.formatData(dateTime, "HH:mm");
                                btnEndTime.setText(endingTime);
                            }
                        }

                        @Override
                        public void onTimeChanged(Date dateTime) {

                        }
                    });
            pop.mode2type();
            // The popup is kept so that later clicks reshow it. The listener reads timeType at
            // confirm time, so the reused popup still fills the field for the button that was
            // clicked.
            dateDialog = new XPopup.Builder(this)
                    .asCustom(pop)
                    .show();
        } else {
            dateDialog.show();
        }
    }
}
