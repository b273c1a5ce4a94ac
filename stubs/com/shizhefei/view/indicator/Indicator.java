// Stand-in for the com.shizhefei Indicator tab library: a tab bar whose tab views can be looked up.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {
    View getItemView(int position);
}
