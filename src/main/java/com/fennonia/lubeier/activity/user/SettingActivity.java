/*
 * Shows the signed-in user's profile and account actions, loads the profile from the server and
 * copies its fields into shared preferences. getData fills the avatar, nickname, member id and
 * phone, and saves the same values locally. It runs from onCreate, again on every onResume, and
 * after each profile update. Changing the avatar is a chain: a tap on the head image opens a
 * picker, onActivityResult takes the pick, upScan uploads the file, upInfo stores the returned URL
 * as headimg, and getData reloads. Logging out clears stored data, finishes the other activities
 * and restarts at MainActivity.
 */
package com.fennonia.lubeier.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.SafeActivity;
import com.fennonia.lubeier.activity.user.address.AddressListActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    protected CircleImageView ivHead;
    protected TextView etNickname;
    protected TextView tvId;
    protected TextView tvPhone;
    protected TextView btnBindWx;
    protected TextView btnAddress;
    protected TextView btnVer;
    protected TextView btnBank;
    protected TextView btnZhaq;
    protected TextView btnExit, btnName;
    /**
     * Last profile returned by getData. It is null until the first successful load, and the
     * nickname tap reads it.
     */
    UserInfoBean.DataBean userData;
    /**
     * Media list returned by the picker; upScan uploads only its first entry.
     */
    List<LocalMedia> localMedia;
    protected LinearLayout llName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        actionbar.setCenterText("设置");
        initView();
        // onResume runs right after onCreate and also calls getData, so the profile is requested
        // twice when the screen first opens.
        getData();


    }

    @Override
    public void onClick(View v) {
        // onActivityResult treats request code 188 as the result of this image pick.
        if (v.getId() == R.id.iv_head) {
            CheckImageUtils.checkOneImg(this, true);
        } else if (v.getId() == R.id.btn_bind_wx) {


        } else if (v.getId() == R.id.btn_address) {
            startActivity(AddressListActivity.class);

        } else if (v.getId() == R.id.btn_ver) {
        } else if (v.getId() == R.id.btn_bank) {
            showToast("正在开发中");


        } else if (v.getId() == R.id.btn_zhaq) {
            startActivity(SafeActivity.class);

        } else if (v.getId() == R.id.btn_exit) {
            showTip();
        } else if (v.getId() == R.id.et_nickname && userData != null) {
            // Passes the current nickname to the edit screen; userData is set only after the first
            // successful getData, so this tap is ignored until that load has finished.
            Intent intent = new Intent(this, ModifyInfoActivity.class);
            intent.putExtra("nickName", userData.getNickName());
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation before logging out; cancelling only closes the dialog.
     */
    public void showTip() {


        new XPopup.Builder(this).asConfirm(null, "确认退出登录？",
                "取消", "确认", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {


                        // Removes the values getData saved, including userId, which
                        // AddAddressActivity sends when saving an address.
                        SharedUtils.removeAllData(SettingActivity.this);

                        // Finishes the other activities and resets the car info held on MyApp,
                        // then closes this screen and launches MainActivity.
                        MyApp.getActivityManage().finishAll();
                        MyApp.myCarInfo = null;
                        finish();
                        startActivity(MainActivity.class);

                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {


                    }
                }, false)
                .show();
    }

    /**
     * Binds the views and makes this activity their click listener. tvId, tvPhone, btnName and
     * llName are bound without listeners.
     */
    private void initView() {

        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        etNickname = (TextView) findViewById(R.id.et_nickname);
        etNickname.setOnClickListener(this);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnBindWx = (TextView) findViewById(R.id.btn_bind_wx);
        btnBindWx.setOnClickListener(this);
        btnAddress = (TextView) findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        btnVer = (TextView) findViewById(R.id.btn_ver);
        btnVer.setOnClickListener(this);
        btnBank = (TextView) findViewById(R.id.btn_bank);
        btnBank.setOnClickListener(this);
        btnZhaq = (TextView) findViewById(R.id.btn_zhaq);
        btnZhaq.setOnClickListener(this);
        btnExit = (TextView) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnName = findViewById(R.id.btn_name);
        llName = findViewById(R.id.ll_name);
    }

    /**
     * Requests the current user's profile with an empty parameter map. On error it only shows a
     * toast and leaves the fields as they were.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(SettingActivity.this).get(map, "https://api.shop.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {

                UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                userData = userInfoBean.getData();
                // Loads the avatar with the application context, so the request is not tied to
                // this activity's lifecycle. headOptions is inherited from the base class.
                Glide.with(MyApp.getApplication()).load(userData.getHeadimg()).apply(headOptions).into(ivHead);
                etNickname.setText(userData.getNickName());
                tvId.setText(userData.getUserMemberId());
                tvPhone.setText(userData.getPhone());
                // Caches each profile field under these keys; AddAddressActivity reads userId from
                // here.
                SharedUtils.saveData(SettingActivity.this, "userId", userData.getUserId());
                SharedUtils.saveData(SettingActivity.this, "phone", userData.getPhone());
                SharedUtils.saveData(SettingActivity.this, "headimg", userData.getHeadimg());
                SharedUtils.saveData(SettingActivity.this, "nickname", userData.getNickName());
                SharedUtils.saveData(SettingActivity.this, "id", userData.getUserMemberId());
                SharedUtils.saveData(SettingActivity.this, "partner", userData.getPartnerName());


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK) {
            // Only request code 188 with RESULT_OK is handled; a cancelled pick or any other code
            // is ignored.
            switch (requestCode) {
                //图片选择
                case 188:
                    // Turns the returned Intent into the list of picked media.
                    localMedia = PictureSelector.obtainMultipleResult(data);
                    upScan();
                    break;
            }
        }
    }

    /**
     * Uploads the first picked image's compressed path as the file field. It passes the URL from
     * the response's data key to upInfo, closing its own progress dialog before upInfo opens
     * another.
     */
    private void upScan() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("file", localMedia.get(0).getCompressPath());

        new InternetRequestUtils(this).post(null, map, "https://upload.shop.example/file/uploadFile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();

                try {
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("data");
                    upInfo("headimg", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Sends one profile field as a JSON body; for example, upInfo("headimg", url) posts
     * {"headimg": url}. On success getData reloads, so the new value is shown and cached again.
     */
    private void upInfo(String key, String value) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);

        new InternetRequestUtils(this).postJson(map, "https://api.shop.example/user/userDetails/updateUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                getData();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so it reflects edits made on screens opened from
        // here, such as the nickname editor.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the picture library's cached files when the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this, 1);
    }
}
