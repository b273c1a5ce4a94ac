package com.bratavia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratavia.config.XysjApp;

/**
 * The app's preferences (file "bratavia"). Values are Strings or Booleans.
 */
public class SPUtil {
    private static final String NAME = "bratavia";
    private static final SPUtil INSTANCE = new SPUtil();

    private SPUtil() {
    }

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    // Looked up on each call, since the application object can be replaced.
    private SharedPreferences preferences() {
        return XysjApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * Returns the stored Boolean when defaultValue is a Boolean, else the stored String.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences().getBoolean(key, (Boolean) defaultValue);
        }
        return preferences().getString(key, (String) defaultValue);
    }

    public boolean logined() {
        return (Boolean) get("loginState", false);
    }
}
