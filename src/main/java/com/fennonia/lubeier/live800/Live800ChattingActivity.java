/*
 * Opens a chat page in the shared web screen, copying the caller's "url" extra to the "Url" key
 * before the base setup reads it.
 */
package com.fennonia.lubeier.live800;

import android.os.Bundle;

import com.fennonia.lubeier.base.BaseWebActivity;

/**
 * Online customer service: the chat page from the "url" extra. The title bar shows only when the
 * page hides its own navigation ("h5_nav_hidden").
 */
public class Live800ChattingActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseWebActivity loads the "Url" extra.
        getIntent().putExtra("Url", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
        // With the flag absent it defaults to false, so the title is removed.
        if (!getIntent().getBooleanExtra("h5_nav_hidden", false)) {
            setNoTitle();
        }
    }
}
