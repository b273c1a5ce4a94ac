/*
 * Builds a horizontal row in code: a label from the profileName attribute on the left and a value
 * view filling the remaining width on the right. Only the value view is kept in a field, so
 * setContent is how callers change the row; the label stays as read in the constructor.
 */
package com.bratavia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavia.R;

/**
 * A row of the profile screen: the label (app:profileName) on the left, the value set by
 * setContent on the right.
 */
public class Profile extends LinearLayout {
    private TextView content;

    public Profile(Context context) {
        this(context, null);
    }

    public Profile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        float density = getResources().getDisplayMetrics().density;
        // At least 50dp high with 15dp padding at each side, converted by multiplying with the
        // density and truncating.
        setMinimumHeight((int) (50 * density));
        setPadding((int) (15 * density), 0, (int) (15 * density), 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Profile);
        TextView name = new TextView(context);
        name.setText(a.getString(R.styleable.Profile_profileName));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(ContextCompat.getColor(context, R.color.black3));
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Released once the label is read; the value view below needs no attributes.
        a.recycle();

        content = new TextView(context);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setTextColor(ContextCompat.getColor(context, R.color.black9));
        // With zero width and weight 1 the value fills the rest of the row, and END gravity puts
        // its text at the right edge; single line keeps a long value from making the row taller.
        content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        content.setSingleLine(true);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = (int) (10 * density);
        addView(content, params);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
