/*
 * Initialises crash reporting first, then runs the SDK application's own onCreate startup.
 */
package com.game;

import com.tencent.bugly.crashreport.CrashReport;
import com.wx.fx.core.application.WXFXSDKApplication;

public class GameApplication extends WXFXSDKApplication {
    @Override
    public void onCreate() {
        CrashReport.initCrashReport(getApplicationContext());
        super.onCreate();
    }
}
