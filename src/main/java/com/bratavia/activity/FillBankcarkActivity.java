/*
 * Shows the bank card info layout and runs only the base setupLayout; no views are bound and no
 * listeners are set here.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;

public class FillBankcarkActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardinfo);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
    }
}
