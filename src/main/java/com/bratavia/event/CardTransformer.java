/*
 * Scales ViewPager pages by their distance from the centre. The centred page is drawn at 1.2 times
 * its size, and the scale falls linearly to 1.0 one page away. Pages further right stay at 1.0.
 */
package com.bratavia.event;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {
    private static final float MAX_SCALE = 1.2f; //最大比例
    private static final float MIN_SCALE = 1.0f; //最小比例

    @Override
    public void transformPage(View page, float position) {
        if (position <= 1) { // [-Infinity,1]
            // Enlarge the page as it approaches the center
            float scaleFactor = MIN_SCALE + (1 - Math.min(1, Math.abs(position))) * (MAX_SCALE - MIN_SCALE);
            // For position 0.5, scaleFactor = 1.0 + (1 - 0.5) * 0.2 = 1.1. Below -1 the min clamps
            // the distance to 1, giving 1.0.
            page.setScaleX(scaleFactor);
            if (position > 0) {
                // The nudge is 2 × scale pixels toward the centre, so position 0.5 gives -2.2. At
                // exactly 0 neither branch runs, and the translation keeps its previous value.
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
