/*
 * Bottom sheet with take-photo, choose and cancel rows: onCreate sizes the window to DisplayUtil's
 * width, anchors it at the bottom with the BottomIn animation, and forwards each row's click to
 * one of three callback interfaces. The dialog does not dismiss itself, even on cancel, so closing
 * is left to the caller's callbacks. All three callbacks must be set before a row is tapped,
 * because none is null-checked.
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

public class TakeHeadDialog extends Dialog {
    private TextView takePhoto;
    private TextView select;
    private TextView cancel;

    private OnTakePhotoClickListener onTakePhotoClickListener;
    private OnSelectClickListener onSelectClickListener;
    private OnCancelClickListener onCancelClickListener;

    public TakeHeadDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_takehead);
        setCanceledOnTouchOutside(true);
        // Setting the width to the display width and the gravity to BOTTOM makes the sheet span
        // the screen along its lower edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.getWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.BottomIn);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        takePhoto = (TextView) findViewById(R.id.takePhoto);
        select = (TextView) findViewById(R.id.select);
        cancel = (TextView) findViewById(R.id.cancel);
        // Fake bold thickens the cancel label's drawing without needing a bold typeface.
        cancel.getPaint().setFakeBoldText(true);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhotoClickListener.onTakePhotoClick();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClickListener.onSelectClick();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClickListener.onCancelClick();
            }
        });

    }

    public void setOnTakePhotoClickListener(OnTakePhotoClickListener onTakePhotoClickListener) {
        this.onTakePhotoClickListener = onTakePhotoClickListener;
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    /**
     * The method name is spelled as shown, so callers must use it exactly; the field is read at
     * click time, so setting it after show still works.
     */
    public void setOnCancelClickLsitener(OnCancelClickListener onCancelClickLsitener) {
        this.onCancelClickListener = onCancelClickLsitener;
    }

    public interface OnTakePhotoClickListener {
        public void onTakePhotoClick();
    }

    public interface OnSelectClickListener {
        public void onSelectClick();
    }

    public interface OnCancelClickListener {
        public void onCancelClick();
    }
}
