/*
 * Bottom-sheet picker: onCreate loads four fixed labels into a WheelView, stores the index the
 * wheel reports in currentIndex, and hands that index to the submit callback when ok is tapped.
 * The dialog stays open after submit. setIndex moves the wheel but needs onCreate to have run,
 * because wheelView is assigned there.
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
import com.bratavia.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TypesDialog extends Dialog {
    private WheelView wheelView;
    private TextView type;
    private TextView ok;
    private OnSubmitClickListener onSubmitClickListener;

    /**
     * Changes only through the wheel's onSelected callback; before any callback it is 0.
     */
    private int currentIndex;

    public TypesDialog(Context context) {
        super(context, R.style.XysjDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_types);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.getWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.BottomIn);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        wheelView = (WheelView) findViewById(R.id.wheelView);
        // List order defines the indices passed to onSubmitClick, 1 to 4; reordering changes what
        // callers receive.
        List<String> items = new ArrayList<>();
        items.add("邀请奖励");
        items.add("购物");
        items.add("提现");
        items.add("坐享其成");
        wheelView.setItems(items);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                currentIndex = selectedIndex;
            }
        });
        type = (TextView) findViewById(R.id.type);
        // Fake bold thickens the title's drawing without a bold typeface.
        type.getPaint().setFakeBoldText(true);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is called without a null check, so it must be set before ok
                // is tapped.
                onSubmitClickListener.onSubmitClick(currentIndex);
            }
        });
    }

    /**
     * Returns this so it can chain after showing, e.g. dialog.show(); dialog.setIndex(2).
     */
    public TypesDialog setIndex(int index) {
        wheelView.setSeletion(index);
        return this;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public interface OnSubmitClickListener {
        public void onSubmitClick(int selectedIndex);
    }
}
