/*
 * Shows a payment success message, choosing the wording by the boolean "payvip" extra, and closes
 * when the back button is tapped.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView success;
    /**
     * Read from the intent with false as the fallback. A caller that leaves out the extra gets the
     * goods-purchase wording.
     */
    private boolean payvip = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        payvip = getIntent().getBooleanExtra("payvip", false);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        success = (TextView) findViewById(R.id.success);
        // True shows the membership purchase text; false shows the goods purchase text.
        if (payvip) {
            success.setText("恭喜你成功购买");
        } else {
            success.setText("商品购买成功");
        }
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Finishing returns the user to whatever activity sits below this one in the back
                // stack.
                finish();
                break;
        }
    }
}
