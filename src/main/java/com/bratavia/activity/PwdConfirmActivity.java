/*
 * Waits until the user has filled the password input view and, once the entered text reaches the
 * view's maximum length, opens AddBankcardActivity and closes itself.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.views.PasswordInputView;

public class PwdConfirmActivity extends BaseActivity {
    private PasswordInputView passwordInputView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdconfirm);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInput);
        passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void onPasswordFinished() {
                // The length check means that finishing with fewer characters than the maximum
                // keeps the user on this screen.
                if (passwordInputView.getOriginText().length() == passwordInputView.getMaxPasswordLength()) {
                    startActivity(new Intent(PwdConfirmActivity.this, AddBankcardActivity.class));
                    // Finishing removes this screen, so Back from the bank-card screen does not
                    // return here.
                    finish();
                }
            }
        });
    }
}
