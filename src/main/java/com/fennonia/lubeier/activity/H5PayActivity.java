/*
 * Web screen that adds nothing to BaseWebActivity; its onCreate only calls the superclass.
 */
package com.fennonia.lubeier.activity;

import android.os.Bundle;

import com.fennonia.lubeier.base.BaseWebActivity;

public class H5PayActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
