package com.bratavia.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavia.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One cell of the home menu: a round image above a centred label.
 */
public class HomeMenu extends LinearLayout {
    private SimpleDraweeView image;
    private TextView name;

    public HomeMenu(Context context) {
        this(context, null);
    }

    public HomeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The int cast truncates the converted size: 10dp at density 2.75 gives 27.5, so 27px of
        // padding.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        setPadding(0, padding, 0, padding);

        // The hierarchy is built before the view, so the placeholder and the circular crop apply
        // from the first frame; asCircle crops any loaded picture to a circle.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(R.drawable.placeholder)
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        image = new SimpleDraweeView(context, hierarchy);
        int size = (int) (44 * density);
        // The image is a fixed 44dp square, so the circle is 44dp across whatever the picture's
        // own size.
        addView(image, new LayoutParams(size, size));

        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(ContextCompat.getColor(context, R.color.black3));
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (6 * density);
        addView(name, params);
    }

    /**
     * Fresco loads the url and keeps showing the placeholder until the picture arrives.
     */
    public void setUrl(String url) {
        image.setImageURI(url);
    }

    public void setName(String text) {
        name.setText(text);
    }
}
