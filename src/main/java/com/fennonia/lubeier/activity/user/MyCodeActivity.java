/*
 * Shows the user's avatar, nickname, member ID and QR code image. All of them come from one
 * user-details request, started once the views are bound.
 */
package com.fennonia.lubeier.activity.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvotra.glib.chaui.widget.CircleImageView;
import com.google.gson.Gson;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.bean.UserInfoBean;
import com.fennonia.lubeier.constant.MyApp;

import java.util.HashMap;

public class MyCodeActivity extends BaseActivity {

    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvId;
    protected ImageView ivCode;
    UserInfoBean.DataBean userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_code);
        actionbar.setCenterText("我的二维码");
        initView();
    }

    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvId = (TextView) findViewById(R.id.tv_id);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        // getData runs only after every view is bound, because its callback writes into them.
        getData();
    }

    private void getData() {
        // The map is empty, so the request carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).get(map, "https://www.api.store-service.example/user/userDetails/queryUser", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast(msg);
                // A failed load closes the screen instead of leaving the fields blank.
                MyCodeActivity.this.finish();
            }

            @Override
            public void onSuccess(String result) {
                // The data object of the parsed response is kept in userData. The avatar,
                // nickname, member ID and QR code image are all read from it.
                userData = new Gson().fromJson(result, UserInfoBean.class).getData();
                // Loading through the application context ties these Glide requests to the app's
                // lifetime rather than this activity's.
                Glide.with(MyApp.getApplication())
                        .load(userData.getHeadimg())
                        .apply(headOptions)
                        .into(ivHead);
                tvNickname.setText(userData.getNickName());
                // For example, a member id of 1024 is shown as ID:1024.
                tvId.setText("ID:" + userData.getUserMemberId());
                Glide.with(MyApp.getApplication())
                        .load(userData.getQrCode())
                        .apply(options)
                        .into(ivCode);
            }
        });
    }
}
