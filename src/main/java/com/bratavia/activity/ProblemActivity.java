/*
 * Shows a fixed layout. setupLayout comes after setContentView, because the inherited back wiring
 * looks up a view in that layout.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/**
 * 常见问题: static questions and answers.
 */
public class ProblemActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        setupLayout();
    }
}
