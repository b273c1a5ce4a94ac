// Stand-in for the UMeng analytics SDK setup: no analytics service here, it only keeps the settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean logEnabled;
    private static int deviceType;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int type, String key) {
        deviceType = type;
        appKey = key;
    }
}
