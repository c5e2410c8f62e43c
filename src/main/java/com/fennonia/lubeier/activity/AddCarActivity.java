/*
 * Collects a car's owner, frame number, plate and engine number and binds the car to the user on
 * the server. The model fields (year, model, brand, logo, subBrand, series) come first from the
 * launching intent and are replaced by a result with request code 111. The scan button picks one
 * image, which is base64-encoded and posted for recognition; the parsed fields then fill the form.
 * The plate is held in two parts: a one-character prefix on btnCity, chosen from a bottom grid
 * dialog, and the remainder in etCph. upCar joins the two parts.
 */
package com.fennonia.lubeier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
     * The model fields are sent unchanged with the bind request. year also serves as the check
     * that a model was chosen.
     */
    String year = "";
    String model = ""; //车型
    String brand = "";
    String logo = "";
    String subBrand = "";
    String series = "";
    /**
     * Images returned by the picker; upScan uses only the first entry.
     */
    List<LocalMedia> mediaList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_car);
        actionbar.setCenterText("添加爱车");
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_car_brand) {
        } else if (view.getId() == R.id.btn_ok) {
            upCar();
        } else if (view.getId() == R.id.btn_scan) {
            CheckImageUtils.checkOneImg(this, false);
        } else if (view.getId() == R.id.btn_city) {
            showC();
        }
    }

    private void initView() {
        btnCarBrand = findViewById(R.id.btn_car_brand);
        btnCarBrand.setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etCjh = findViewById(R.id.et_cjh);
        etCph = findViewById(R.id.et_cph);
        etFdjh = findViewById(R.id.et_fdjh);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnScan = findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        cbDefault = findViewById(R.id.cb_default);
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        year = getIntent().getStringExtra("year");
        model = getIntent().getStringExtra("model");
        brand = getIntent().getStringExtra("brand");
        logo = getIntent().getStringExtra("logo");
        subBrand = getIntent().getStringExtra("subBrand");
        series = getIntent().getStringExtra("series");
        btnCarBrand.setText(subBrand+  model);
        Logger.e("logo = "  + logo);
        Logger.e("brand = "  + brand);
        Logger.e("subBrand = "  + subBrand);
        Logger.e("series = "  + series);
        Logger.e("model = "  + model);
        Logger.e("year = "  + year);
    }

    /**
     * Must run only after mediaList is set from the picker result, because it reads entry 0. The
     * preview is loaded into the scan button itself, and the compressed file is sent as base64
     * with type 3.
     */
    private void upScan() {
        showProgressDialog();
        Glide.with(MyApp.getApplication()).load(mediaList.get(0).getCompressPath()).apply(options).into(btnScan);
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        String file = FileUtils.fileToBase64(new File(mediaList.get(0).getCompressPath()));
        map.put("img", file);
        new InternetRequestUtils(this).post(map, "https://api.shop.example/user/car/scan", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                // Both callbacks close the progress dialog first, so it never stays open after the
                // request ends.
                closeProgressDialog();
                showToast(message);

            }

            @Override
            public void onSuccess(String results) {
                closeProgressDialog();
                try {
                    // Any failure while parsing or reading fields, such as a missing data object
                    // or an empty plate, falls into the catch and shows one error toast. Fields
                    // set before the failure keep their new values.
                    ScanBean scanBean = new Gson().fromJson(results, ScanBean.class);
                    dataBean = scanBean.getData();
                    etName.setText(dataBean.getOwner());
                    etCjh.setText(dataBean.getVin());
                    // The plate is split at its first character. For example, plate A12345 shows A
                    // on btnCity and puts 12345 in etCph, the same split that upCar reverses.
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


    /**
     * Checks run in this order: model chosen, owner, frame number, plate, engine number. The first
     * failing check shows a toast and stops. The raw Map is posted as JSON, and the screen closes
     * on success.
     */
    private void upCar() {
        if(year==null||year.equals("")){
            showToast("请选择车型");
            return;
        }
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
        Map map = new HashMap<>();
        map.put("engineNumber", etFdjh.getText().toString().trim());
        // Rejoins prefix and remainder, so prefix A with 12345 gives A12345. The prefix button is
        // not validated, so whatever text it shows is sent.
        map.put("number", btnCity.getText().toString().trim() + etCph.getText().toString().trim());
        map.put("owner", etName.getText().toString().trim());
        map.put("vin", etCjh.getText().toString().trim());
        map.put("year", year);
        map.put("model",model);
        map.put("brand", brand);
        map.put("subBrand", subBrand);
        map.put("series", series);
        map.put("logo", logo);
        new InternetRequestUtils(this).postJson(map, "https://api.shop.example/user/car/bind", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }
            @Override
            public void onSuccess(String results) {
                showToast("添加成功");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 111 replaces every model field at once, setting null for any missing extra, and
            // refreshes the button text the same way initView does.
            if (requestCode == 111) {
                year = data.getStringExtra("year");
                model = data.getStringExtra("model");
                brand = data.getStringExtra("brand");
                logo = data.getStringExtra("logo");
                subBrand = data.getStringExtra("subBrand");
                series = data.getStringExtra("series");
                btnCarBrand.setText(subBrand+  model);
                Logger.e("logo = "  + logo);
                Logger.e("brand = "  + brand);
                Logger.e("subBrand = "  + subBrand);
                Logger.e("series = "  + series);
                Logger.e("model = "  + model);
                Logger.e("year = "  + year);
            } else if (requestCode == 188) {
                // result of the image picker started by CheckImageUtils
                mediaList = PictureSelector.obtainMultipleResult(data);
                upScan();
            }

        }
    }

    RBaseAdapter<String> infoAdapter;
    List<String> listInfo;
    Dialog tagDialog;
    /**
     * Fills the prefix list on first use, then rebuilds the adapter and dialog on every open. Any
     * dialog still showing is dismissed first, so only one stays on screen.
     */
    private void showC() {
        if(listInfo==null){
            getListData();
        }
        if (tagDialog != null) {
            tagDialog.dismiss();
        }
        infoAdapter = new RBaseAdapter<String>(R.layout.item_c, listInfo) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_title, item);
            }
        };

        // Tapping a cell copies that prefix to btnCity and closes the dialog.
        infoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                btnCity.setText(listInfo.get(position));
                tagDialog.dismiss();

            }
        });
        View tagContentView = LayoutInflater.from(this).inflate(R.layout.chec_num_layout, null);
        RecyclerView list_view = (RecyclerView) tagContentView.findViewById(R.id.list);
        // Eleven columns lay the 31 prefixes out in rows of 11, 11 and 9.
        GridLayoutManager gv = new GridLayoutManager(this, 11);
        list_view.setLayoutManager(gv);
        list_view.setAdapter(infoAdapter);
        // The window settings are applied after show, making the dialog full width with a
        // transparent background and the custom animation.
        tagDialog = DialogUIUtils.showCustomAlert(this, tagContentView, Gravity.BOTTOM).show();
        Window w = tagDialog.getWindow();
        w.setWindowAnimations(R.style.dialogWindowAnim);
        tagDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        tagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Fixed list of 31 one-character plate prefixes. It is built once and reused by every later
     * showC call.
     */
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
        listInfo.add("桂");
        listInfo.add("鲁");
        listInfo.add("琼");
        listInfo.add("青");
        listInfo.add("新");
        listInfo.add("藏");
    }

    /**
     * Last recognition result from upScan, kept as the source of the scanned fields.
     */
    ScanBean.DataBean dataBean;
}
