/*
 * Confirmation dialog whose text, ok label and cancel visibility are set through chainable setters
 * and applied once when onCreate runs initContent; outside taps are disabled. Button clicks go to
 * optional, null-checked callbacks, and the dialog never dismisses itself, so closing is up to
 * those callbacks or the back key.
 */
package com.bratavia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratavia.R;

public class WarmNoticeDialog extends Dialog {
    private TextView ok;
    private TextView cancel;
    private TextView content;

    private OnOkClickListener onOkClickListener;
    private OnCancelClickListener onCancelClickListener;

    private String contentStr;
    private String okStr;
    private boolean hide;

    public WarmNoticeDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warmnotice);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content = (TextView) findViewById(R.id.content);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        initContent();
        initEvent();
    }

    /**
     * Null or empty strings keep the layout's default text, e.g. setContent("") leaves the
     * original message in place.
     */
    private void initContent() {
        if (!TextUtils.isEmpty(contentStr)) {
            content.setText(contentStr);
        }
        if(!TextUtils.isEmpty(okStr)){
            ok.setText(okStr);
        }
        // With cancel gone, ok switches to the shape_bottom_red_corner background so it stands
        // alone in the footer.
        if(hide){
            ok.setBackgroundResource(R.drawable.shape_bottom_red_corner);
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * The setters only store values; onCreate reads them once on first show, so calls after that
     * do not change the visible dialog.
     */
    public WarmNoticeDialog setCancelHide(boolean hide){
        this.hide = hide;
        return this;
    }

    public WarmNoticeDialog setContent(String content) {
        this.contentStr = content;
        return this;
    }
    public WarmNoticeDialog setOK(String ok){
        this.okStr = ok;
        return this;
    }
    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Listener fields are read at click time, so they may be set before or after showing; an unset
     * one makes its button do nothing.
     */
    private void initEvent() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick();
                }
            }
        });
    }

    public interface OnOkClickListener {
        public void onOkClick();
    }

    public interface OnCancelClickListener {
        public void onCancelClick();
    }

}
