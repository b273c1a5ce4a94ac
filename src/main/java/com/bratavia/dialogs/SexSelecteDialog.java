/*
 * Bottom sheet offering two choices: onCreate stretches the window to DisplayUtil's width, pins it
 * to the bottom with a slide-in animation, and wires each option to its own callback interface.
 * Callers must register both callbacks before a tap, since the click handlers call them without a
 * null check. The dialog never dismisses itself after a choice.
 */
package com.bratavia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratavia.R;
import com.bratavia.utils.DisplayUtil;

public class SexSelecteDialog extends Dialog {

    private TextView male;
    private TextView female;
    private OnMaleSelected onMaleSelected;
    private OnFemaleSelected onFemaleSelected;

    public SexSelecteDialog(Context context) {

        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex);
        setCanceledOnTouchOutside(true);
        // Attributes are edited and written back after setContentView so the width and gravity
        // apply to the created window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.getWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.BottomIn);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        male = (TextView) findViewById(R.id.male);
        female = (TextView) findViewById(R.id.female);
        initEvent();
    }

    public void setOnMaleSelected(OnMaleSelected onMaleSelected) {
        this.onMaleSelected = onMaleSelected;
    }

    public void setOnFemaleSelected(OnFemaleSelected onFemaleSelected) {
        this.onFemaleSelected = onFemaleSelected;
    }

    /**
     * Runs from onCreate after both views are found; the listener fields are read at click time,
     * so setters called after showing still take effect.
     */
    private void initEvent() {
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaleSelected.maleSelected();
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFemaleSelected.femaleSelected();
            }
        });
    }

    public interface OnMaleSelected {
        public void maleSelected();
    }

    public interface OnFemaleSelected {
        public void femaleSelected();
    }
}
