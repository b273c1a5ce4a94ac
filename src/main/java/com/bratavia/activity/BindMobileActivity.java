/*
 * Lets the user enter a mobile number and request a verification code for binding it. Tapping the
 * code view hands the typed number to a new GetCodeUtil, along with this page, the code view and
 * the next button.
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

/***
 * 绑定手机号页面
 * ****/
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputAccount;//绑定账号，手机号码
    private TextView getCode;   //获取验证码
    private Button button; //下一步
    private String accountStr; //用户输入的账号
    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindmobile);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        inputAccount = (EditText) findViewById(R.id.inputAccount);
        getCode = (TextView) findViewById(R.id.getcode);
        getCode.setOnClickListener(this);
        button = (Button) findViewById(R.id.next);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.getcode:
                //获取验证码
                accountStr = inputAccount.getText().toString();
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, button).sendRequest(accountStr);
                break;
            default:
                break;
        }
    }
}
