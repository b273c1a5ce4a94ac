/*
 * Balance screen. It reads "balance" and "state" string extras, shows the balance, and marks a
 * state of "0" as frozen with withdrawal disabled. Its three buttons open the money detail,
 * withdraw (passing the same balance) and bank card screens.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;

/**
 * 余额
 */

public class TicketActivity extends BaseActivity implements View.OnClickListener {
    private String balance, state;
    private TextView balanceTextView, stateTextView;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        intent = getIntent();
        balance = intent.getStringExtra("balance");
        state = intent.getStringExtra("state");
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        balanceTextView = (TextView) findViewById(R.id.balance);
        stateTextView = (TextView) findViewById(R.id.state);
        findViewById(R.id.detail).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.bankcard).setOnClickListener(this);
        // A missing or empty balance leaves the layout's default text.
        if (!TextUtils.isEmpty(balance)) balanceTextView.setText(balance);
        // Only state "0" changes the screen: it shows 冻结中 (frozen) and disables the withdraw
        // button. Other or missing states leave both views as laid out.
        if (!TextUtils.isEmpty(state) && state.equals("0")) {
            stateTextView.setText("冻结中");
            findViewById(R.id.withdraw).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail:
                startActivity(new Intent(this, MoneyActivity.class));
                break;
            case R.id.withdraw:
                // Forwards the unchanged balance string that this screen received.
                startActivity(new Intent(this, WithdrawActivity.class).putExtra("balance", balance));
                break;
            case R.id.bankcard:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
            default:
                break;
        }
    }
}
