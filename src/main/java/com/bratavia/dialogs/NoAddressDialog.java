/*
 * Static no-address notice dialog with no controls wired in code: back or a tap outside dismisses
 * it, and the transparent window background leaves the layout's shape visible.
 */
package com.bratavia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bratavia.R;

public class NoAddressDialog extends Dialog {
    public NoAddressDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_noaddrress);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
