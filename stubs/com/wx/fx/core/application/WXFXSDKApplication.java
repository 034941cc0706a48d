// Stand-in for the publisher SDK's application class (the SDK is a service, not rebuilt here):
// it only logs that its onCreate ran.
package com.wx.fx.core.application;

import android.app.Application;
import android.util.Log;

public class WXFXSDKApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("WXinSDK", "application onCreate");
	}
}
