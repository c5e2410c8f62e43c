/*
 * Second step of account cancellation: shows the activity_cancellation2 layout under a centered
 * title and, when the btn_next view is tapped, starts Cancellation3Activity; nothing is checked or
 * sent from this screen.
 */
package com.fennonia.lubeier.activity.user.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.BaseActivity;

public class Cancellation2Activity extends BaseActivity implements View.OnClickListener {

    protected TextView btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cancellation2);
        actionbar.setCenterText("注销账户");
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            Intent intent = new Intent(this, Cancellation3Activity.class);
            intent.putExtra("", "");
            startActivity(intent);

        }
    }

    private void initView() {
        btnNext = (TextView) findViewById(R.id.btn_next);
        // The activity is the click listener, so onClick's id check decides what each registered
        // view does.
        btnNext.setOnClickListener(this);
    }



}
