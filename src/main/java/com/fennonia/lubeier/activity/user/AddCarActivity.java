/*
 * Form for binding a car. The chosen model arrives as six intent extras, or through a result with
 * request code 111. Owner, frame number, plate and engine number are either typed in or filled
 * from a scanned image, and upCar validates everything and posts it as JSON. The scan button opens
 * an image picker whose result, request code 188, reaches onActivityResult; that stores the picked
 * media and calls upScan to upload the first image as Base64. The city button opens a bottom
 * dialog of region characters that becomes the plate prefix.
 */
package com.fennonia.lubeier.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.FileUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.ScanBean;
import com.fennonia.lubeier.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnCarBrand;
    protected EditText etName;
    protected EditText etCjh;
    protected EditText etCph;
    protected EditText etFdjh;
    protected RoundTextView btnOk;
    protected ImageView btnScan;
    protected CheckBox cbDefault;
    protected RoundTextView btnCity;
    /**
     * These start empty, but initView overwrites them with intent extras, which are null when an
     * extra is missing. upCar treats a null or empty year alike as no model chosen.
     */
    String year = "";
    String model = "";
    String brand = "";
    String logo = "";
    String subBrand = "";
    String series = "";
    /**
     * Holds the last successful scan result.
     */
    ScanBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_car);
        actionbar.setCenterText("添加爱车");
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_car_brand) {

        } else if (id == R.id.btn_ok) {
            upCar();
        } else if (id == R.id.btn_scan) {
            CheckImageUtils.checkOneImg(this, false);
        } else if (id == R.id.btn_city) {
            showC();
        }
    }

    private void initView() {
        btnCarBrand = findViewById(R.id.btn_car_brand);
        btnCarBrand.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etCjh = (EditText) findViewById(R.id.et_cjh);
        etCph = (EditText) findViewById(R.id.et_cph);
        etFdjh = (EditText) findViewById(R.id.et_fdjh);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnScan = (ImageView) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        cbDefault = (CheckBox) findViewById(R.id.cb_default);
        btnCity = (RoundTextView) findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        year = getIntent().getStringExtra("year");
        model = getIntent().getStringExtra("model");
        brand = getIntent().getStringExtra("brand");
        logo = getIntent().getStringExtra("logo");
        subBrand = getIntent().getStringExtra("subBrand");
        series = getIntent().getStringExtra("series");
        // String concatenation renders a null extra as the text null, so the label shows whatever
        // the two extras concatenate to.
        btnCarBrand.setText(subBrand + model);
        Logger.e("logo = " + logo);
        Logger.e("brand = " + brand);
        Logger.e("subBrand = " + subBrand);
        Logger.e("series = " + series);
        Logger.e("model = " + model);
        Logger.e("year = " + year);
    }

    //扫描
    private void upScan() {
        // The progress dialog is closed in both callbacks, so it does not outlive the request.
        showProgressDialog();
        // Precondition: mediaList must be set and non-empty, which onActivityResult ensures before
        // calling this. Only the first picked item's compressed file is shown and uploaded.
        Glide.with(MyApp.getApplication()).load(mediaList.get(0).getCompressPath()).apply(options).into(btnScan);
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        // The whole compressed image file is Base64-encoded into a form field, so the request
        // grows with the image size.
        map.put("img", FileUtils.fileToBase64(new File(mediaList.get(0).getCompressPath())));
        InternetRequestUtils req = new InternetRequestUtils(this);
        req.post(map, "https://www.api.carservice.example/user/car/scan",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        closeProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        closeProgressDialog();
                        // Any parse or field failure lands in the catch, which toasts an error.
                        // For example, an empty plate makes substring(0,1) throw, and a null plate
                        // throws a NullPointerException. Fields set before the failure keep their
                        // new values.
                        try {
                            Gson gson = new Gson();
                            dataBean = gson.fromJson(json, ScanBean.class).getData();
                            etName.setText(dataBean.getOwner());
                            etCjh.setText(dataBean.getVin());
                            // The plate is split after its first character. For 京A12345 the city
                            // button gets 京 and the plate field gets A12345; upCar joins them back
                            // together.
                            btnCity.setText(dataBean.getPlate_num().substring(0,1));
                            etCph.setText(dataBean.getPlate_num().substring(1));
                            etFdjh.setText(dataBean.getEngine_num());
                        }catch (Exception e){
                            e.printStackTrace();
                            showToast("数据错误");
                        }

                    }
                });
    }

    //添加
    private void upCar() {
        // The if branch is deliberately empty: only a null or empty year reaches the else, which
        // shows the model prompt.
        if (year != null && !year.equals("")) {
        } else {
            showToast("请选择车型");
            return;
        }
        // Fields are checked in this order after trimming, and the first empty one stops
        // submission with its own prompt.
        if (etName.getText().toString().trim().equals("")) {
            showToast("请输入车主姓名");
            return;
        }
        if (etCjh.getText().toString().trim().equals("")) {
            showToast("请输入车架号");
            return;
        }
        if (etCph.getText().toString().trim().equals("")) {
            showToast("请输入车牌号");
            return;
        }
        if (etFdjh.getText().toString().trim().equals("")) {
            showToast("请输入发动机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("engineNumber", etFdjh.getText().toString().trim());
        // The stored plate number is the region prefix from the city button followed by the typed
        // remainder.
        map.put("number", btnCity.getText().toString().trim() + etCph.getText().toString().trim());
        map.put("owner", etName.getText().toString().trim());
        map.put("vin", etCjh.getText().toString().trim());
        map.put("year", year);
        map.put("model", model);
        map.put("brand", brand);
        map.put("subBrand", subBrand);
        map.put("series", series);
        map.put("logo", logo);

        InternetRequestUtils req = new InternetRequestUtils(this);
        // This bind request is sent through postJson, while the scan request uses post.
        req.postJson(map, "https://www.api.carservice.example/user/car/bind",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        showToast("添加成功");
                        // After the success toast the screen closes, so the user goes back to
                        // where they came from.
                        finish();

                    }
                });
    }

    /**
     * Set by the picker result in onActivityResult and read by upScan.
     */
    List<LocalMedia> mediaList;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current fields and model stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片、视频、音频选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    upScan();
                    break;
                // All six model fields are overwritten together, so the next upCar sends the newly
                // chosen model. The label shows subBrand followed by model.
                case 111: {
                    // 车型选择结果回调
                    year = data.getStringExtra("year");
                    model = data.getStringExtra("model");
                    brand = data.getStringExtra("brand");
                    logo = data.getStringExtra("logo");
                    subBrand = data.getStringExtra("subBrand");
                    series = data.getStringExtra("series");
                    btnCarBrand.setText(subBrand + model);
                    Logger.e("logo = " + logo);
                    Logger.e("brand = " + brand);
                    Logger.e("subBrand = " + subBrand);
                    Logger.e("series = " + series);
                    Logger.e("model = " + model);
                    Logger.e("year = " + year);
                }
            }
        }
    }

    List<String> listInfo;
    Dialog tagDialog;
    RBaseAdapter<String> infoAdapter;

    private void showC() {
        // The character list is built once, on the first dialog opening, and reused afterwards.
        if (listInfo == null) {
            getListData();
        }
        // Any previous dialog is dismissed so only one picker is open at a time.
        if (tagDialog != null) {
            tagDialog.dismiss();
        }
        // A new adapter is built on each opening over the same shared list.
        infoAdapter = new RBaseAdapter<String>(R.layout.item_c, listInfo) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_title, item);
            }
        };
        infoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Picking a cell sets the plate prefix and closes the dialog.
                btnCity.setText(listInfo.get(position));
                tagDialog.dismiss();
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.chec_num_layout, null);
        RecyclerView list = view.findViewById(R.id.list);
        // With 11 columns and 31 characters, the grid shows three rows of 11, 11 and 9 cells.
        list.setLayoutManager(new GridLayoutManager(this, 11));
        list.setAdapter(infoAdapter);


        // The dialog is shown anchored to the bottom of the screen.
        tagDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        tagDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = tagDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getListData() {
        listInfo = new ArrayList<>();
        listInfo.add("京");
        listInfo.add("沪");
        listInfo.add("浙");
        listInfo.add("苏");
        listInfo.add("粤");
        listInfo.add("晋");
        listInfo.add("冀");
        listInfo.add("豫");
        listInfo.add("川");
        listInfo.add("渝");
        listInfo.add("辽");
        listInfo.add("吉");
        listInfo.add("黑");
        listInfo.add("皖");
        listInfo.add("鄂");
        listInfo.add("湘");
        listInfo.add("赣");
        listInfo.add("闽");
        listInfo.add("陕");
        listInfo.add("甘");
        listInfo.add("宁");
        listInfo.add("蒙");
        listInfo.add("津");
        listInfo.add("贵");
        listInfo.add("云");
        // Each region character appears once in the list.
        listInfo.add("桂");
        listInfo.add("鲁");
        listInfo.add("琼");
        listInfo.add("青");
        listInfo.add("新");
        listInfo.add("藏");
    }
}
