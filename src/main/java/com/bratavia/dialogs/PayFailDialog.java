/*
 * Payment-failure dialog that closes only through its cancel view or the back key, since outside
 * taps are disabled; the transparent window background leaves the layout's shape visible.
 */
package com.bratavia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bratavia.R;

public class PayFailDialog extends Dialog {
    private View cancel;

    public PayFailDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payfail);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The lookup must follow setContentView, because before that the dialog has no content
        // views to search.
        cancel= findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
