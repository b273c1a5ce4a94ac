/*
 * First step of password recovery. getcode sends a verification request for the typed account
 * through a new GetCodeUtil tied to the code and next buttons. next releases that util's timer and
 * opens ResetPwdActivity with no extras, and back also releases the timer.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.utils.GetCodeUtil;

public class FindBackPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCode;
    private EditText inputAccount;
    private Button next;
    private String accountStr;
    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findbackpwd);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        inputAccount = findViewById(R.id.inputAccount);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        getCode = findViewById(R.id.getcode);
        getCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                accountStr = inputAccount.getText().toString();
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, next).sendRequest(accountStr);
                break;
            case R.id.next:
                // Null when next is tapped before any code request, hence the check before
                // releasing the timer.
                if(getCodeUtil != null)
                    getCodeUtil.releaseTimer();
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the timer release still runs afterwards
        // in the same call.
        super.onBackPressed();
        if(getCodeUtil != null)
            getCodeUtil.releaseTimer();
    }
}
