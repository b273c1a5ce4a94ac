/*
 * Shows a short toast with the given text, using the application instance as the context.
 */
package com.bratavia.utils;

import android.widget.Toast;

import com.bratavia.config.XysjApp;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(XysjApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
