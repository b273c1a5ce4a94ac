/*
 * Process-wide setup: the constructor registers the share-platform keys before any lifecycle call,
 * and onCreate publishes the singleton, then initializes the database helper, the share API,
 * analytics and the Fresco image pipeline before any activity runs.
 */
package com.bratavia.config;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.bratavia.utils.DatabaseUtil;

public class XysjApp extends Application {
    private static XysjApp instance;

    public XysjApp() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    /**
     * Returns null until onCreate has run.
     */
    public static XysjApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseUtil.init(this);
        UMShareAPI.get(this);
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this,1,"YOUR_UMENG_APP_KEY");
        Fresco.initialize(this);
    }

}
