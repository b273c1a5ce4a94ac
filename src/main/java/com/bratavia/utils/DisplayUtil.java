/*
 * Converts dp to pixels and reads the screen width, both from the display metrics of the app
 * instance returned by XysjApp.getInstance().
 */
package com.bratavia.utils;

import com.bratavia.config.XysjApp;

/**
 * Sizes through the app's display metrics.
 */
public class DisplayUtil {

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(float dp) {
        float density = XysjApp.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive size to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getWidth() {
        return XysjApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
