/*
 * Shows the login password change layout and runs the inherited setupLayout after it, with no
 * input handling of its own.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/****
 * 登录密码修改
 * ***/
public class AlterPwdActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterpwd);
        setupLayout();
    }
}
