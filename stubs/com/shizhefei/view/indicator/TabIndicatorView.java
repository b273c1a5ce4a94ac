// Stand-in for the com.shizhefei Indicator tab library: a horizontal tab bar, one child per tab, filled by
// IndicatorViewPager.setAdapter.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabIndicatorView extends LinearLayout implements Indicator {

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public View getItemView(int position) {
        return getChildAt(position);
    }
}
