/*
 * Shows the pay password change layout; setupLayout is overridden but only defers to the base
 * setup, so the page adds no behaviour of its own.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/****
 * 修改支付密码
 * ***/
public class AlterPaypwdActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterpaypwd);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
    }
}
