/*
 * Static bind-success dialog with no controls wired in code: only back or a tap outside closes it,
 * and the transparent window background lets the layout's own shape show.
 */
package com.bratavia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bratavia.R;

public class BindSuccessDialog extends Dialog {
    public BindSuccessDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bindsuccess);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
