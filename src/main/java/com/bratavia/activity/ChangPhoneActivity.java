/*
 * Requests a verification code for a typed account. Tapping getcode creates a fresh GetCodeUtil,
 * bound to the code button and the next button, and sends the request with the entered text.
 * Tapping next or pressing back releases that util's timer.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.utils.GetCodeUtil;

public class ChangPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCode;
    private EditText inputAccount;
    private Button next;
    private String accountStr;
    /**
     * Null until the first getcode tap, and each tap replaces it; the null checks cover next or
     * back pressed before any request.
     */
    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        inputAccount = findViewById(R.id.inputAccount);
        getCode = findViewById(R.id.getcode);
        getCode.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getCodeUtil != null)
            getCodeUtil.releaseTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                // Read at tap time, so the request uses whatever is in the field at that moment,
                // unvalidated here.
                accountStr = inputAccount.getText().toString();
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, next).sendRequest(accountStr);
                break;
            case R.id.next:
                if(getCodeUtil != null)
                    getCodeUtil.releaseTimer();
                break;
        }
    }
}
