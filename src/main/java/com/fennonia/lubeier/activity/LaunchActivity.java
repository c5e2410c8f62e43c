/*
 * Runs the launch screen: it hides the navigation bar, asks for runtime permissions on API 23 and
 * above, and starts a three-second countdown once the permission result arrives, or at once on
 * older versions. The countdown's end and a tap on the skip button both call jump, and the isJump
 * flag lets only the first of these act. jump opens MainActivity and finishes unless the value
 * SharedUtils returns for key xxxxxx is empty; in that case it shows a dialog that cannot be
 * cancelled, whose accept button stores "1" under that key and continues, and whose cancel button
 * finishes the screen.
 */
package com.fennonia.lubeier.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.constant.MyApp;

public class LaunchActivity extends Activity implements View.OnClickListener{
    /**
     * Glide options that show a grey fill when an image load fails.
     */
    public RequestOptions options = new RequestOptions()
            .error(new ColorDrawable(Color.GRAY));
    protected ImageView ivBacImg;
    protected RoundTextView btnJump;

    /**
     * Starts one above the timer's three seconds because each tick decrements before displaying,
     * so the first tick shows 3.
     */
    int countdown = 4;
    /**
     * Set by the first jump call, so the timer's finish and a skip tap cannot both navigate or
     * open the dialog twice.
     */
    boolean isJump=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ivBacImg = (ImageView) findViewById(R.id.iv_bac_img);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        ivBacImg = (ImageView) findViewById(R.id.iv_bac_img);
        btnJump = (RoundTextView) findViewById(R.id.btn_jump);
        btnJump.setOnClickListener(this);
        // Below API 23 permissions are granted at install time, so the countdown starts at once;
        // otherwise it waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, 123);
        } else {
            initView();
        }
        getData();
    }

    private void initView() {
        // Three seconds in one-second ticks; onFinish calls jump, which returns at once if the
        // skip button already ran it.
        CountDownTimer timer = new CountDownTimer(3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                countdown--;
                btnJump.setText("跳过"+countdown);
            }

            public void onFinish() {
                jump();
            }
        };
        timer.start();
    }

    private void jump() {
        if(isJump ){
            return;
        }
        isJump = true;
        // An empty stored value means the dialog has not been accepted yet; the screen then stays
        // open under the dialog, whose buttons decide whether to navigate or finish.
        if (SharedUtils.getData(LaunchActivity.this,"xxxxxx").equals("")) {
            showTip();
        }else{
            if(MyApp.isLogin(LaunchActivity.this)){
                Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int grantResult : grantResults) {
        }
        // The countdown starts as soon as any permission result arrives, whatever the individual
        // grants were.
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showTip() {
        View popview = LayoutInflater.from(LaunchActivity.this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        // setCancelable(false) stops back presses and outside taps from dismissing it, so the
        // dialog closes only through its two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(LaunchActivity.this).setCancelable(false).setView(popview).show();
        TextView tv_ok = (TextView) popview.findViewById(R.id.tv_ok);
        TextView tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
        TextView tvContent = (TextView) popview.findViewById(R.id.tv_content);
        SpannableString ss = new SpannableString("请您务必阅读并充分理解服务协议和隐私政策各条款，您可阅读会员注册协议与隐私政策了解详细信息。如您同意，请点击同意开始接受我们的服务。");
        ClickableSpan storeSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchActivity.this,FWBDetailActivity.class);
                intent.putExtra("type","6");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // Characters 30 to 33 become a blue, non-underlined link to FWBDetailActivity with type
        // "6"; the end index 34 is exclusive.
        ss.setSpan(storeSpan, 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan storeSpans = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchActivity.this,FWBDetailActivity.class);
                intent.putExtra("type","7");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // Characters 35 to 38 link to the same screen with type "7"; both ranges are fixed offsets
        // into the sentence above, so rewording it means recounting them.
        ss.setSpan(storeSpans, 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置此方法，sspan的点击事件才有效果
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Zero alpha makes the highlight fully transparent, so a tapped link shows no selection
        // background.
        tvContent.setHighlightColor(0x000000);
        tvContent.setText(ss);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "1" makes later launches skip the dialog, because jump shows it only
                // when the stored value is empty.
                SharedUtils.saveData(LaunchActivity.this,"xxxxxx","1");
                dialog.dismiss();
                if(MyApp.isLogin(LaunchActivity.this)){
                    Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(LaunchActivity.this,MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining stores nothing, so the dialog appears again on the next launch.
                finish();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog width is taken from NumberProgressBar.dip2px for 275, and the transparent
        // window background leaves only the inflated layout visible.
        attributes.width = NumberProgressBar.dip2px(LaunchActivity.this, 275);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // The skip button shares jump with the timer; isJump turns whichever call comes second
        // into a no-op.
        if(v.getId()==R.id.btn_jump){
            jump();
        }
    }

    private void getData() {}
}
