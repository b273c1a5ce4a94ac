// Stand-in for the UMeng share SDK's platform keys: it only keeps them, sharing goes through the
// platforms' own apps (see ShareAction).
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId, weixinSecret;
    private static String qqId, qqKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }
}
