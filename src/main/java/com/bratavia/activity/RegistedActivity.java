/*
 * Shows the account-already-registered layout, with only the base setupLayout wiring.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/**
 * 账号已注册
 */

public class RegistedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registed);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();

    }
}
