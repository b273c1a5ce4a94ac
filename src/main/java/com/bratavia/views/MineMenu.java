/*
 * Builds a horizontal row in code from two layout attributes, an icon drawable and a label string,
 * both read once in the constructor. The child views are not kept in fields, so the icon and label
 * stay as read at inflation.
 */
package com.bratavia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavia.R;

/**
 * A row of the mine tab: the icon (app:menuIcon) and the label (app:menuName) on a white
 * background, 50dp high.
 */
public class MineMenu extends LinearLayout {

    public MineMenu(Context context) {
        this(context, null);
    }

    public MineMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        float density = getResources().getDisplayMetrics().density;
        // A minimum rather than a fixed height: a taller label makes the row grow past 50dp.
        setMinimumHeight((int) (50 * density));
        setPadding((int) (15 * density), 0, (int) (15 * density), 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineMenu);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(R.styleable.MineMenu_menuIcon));
        int size = (int) (20 * density);
        addView(icon, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(a.getString(R.styleable.MineMenu_menuName));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(ContextCompat.getColor(context, R.color.black3));
        // Zero width with weight 1 lets the label take all the width left after the 20dp icon, its
        // 10dp margin and the padding.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = (int) (10 * density);
        addView(name, params);
        // Recycled only after both values have been read, since a recycled TypedArray must not be
        // used again.
        a.recycle();
    }
}
