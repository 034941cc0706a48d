// Stand-in for the publisher's SDK (sign-in, pay, real-name, float view: a service, not rebuilt
// here). It logs each call with what it was given under the tag "WXinSDK", and keeps the listeners
// it is handed so that the SDK's side (a test) can deliver results. init reports success, login
// opens nothing and makes up no account, pay answers unpaid, exit ends the activity.
package com.wx.fx.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

/**
 * One shared instance holds the three public listeners, each replaced by its setter and never
 * called here. init and pay answer synchronously before returning, and login drops its listener,
 * so sign-in results come only from a test calling accountListener. The lifecycle and float-view
 * calls only log.
 */
public class WXinSDK {
	private static final String TAG = "WXinSDK";
	private static final WXinSDK instance = new WXinSDK();

	public CallBackListener accountListener;
	public LogoutCallback logoutCallback;
	public LWCallBackListener realNameListener;

	public static WXinSDK getInstance() {
		return instance;
	}

	private void log(String call, Object... args) {
		StringBuilder line = new StringBuilder(call);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		Log.d(TAG, line.toString());
	}

	public void setAccountCallBackLister(Activity activity, CallBackListener listener) {
		log("setAccountCallBackLister");
		accountListener = listener;
	}

	public void setLogoutCallback(LogoutCallback callback) {
		log("setLogoutCallback");
		logoutCallback = callback;
	}

	public void setRealNameCallbackListener(Activity activity, LWCallBackListener listener) {
		log("setRealNameCallbackListener");
		realNameListener = listener;
	}

	public void init(Activity activity, Orientation orientation, CallBackListener listener) {
		log("init", orientation);
		listener.onSuccess(null);
	}

	public void login(Activity activity, CallBackListener listener) {
		log("login");
	}

	public void switchAccount(Activity activity) {
		log("switchAccount");
	}

	public void pay(Activity activity, PayParams params, CallBackListener listener) {
		log("pay", params);
		listener.onFailure(-1, "unpaid");
	}

	public void submitRoleInfo(Activity activity, GameRoleParams params) {
		log("submitRoleInfo", params);
	}

	public void showFloatView(Activity activity) {
		log("showFloatView");
	}

	public void dismissFloatView(Activity activity) {
		log("dismissFloatView");
	}

	public void initUserInfo(Activity activity, String accessToken, String uid, String userName) {
		log("initUserInfo", accessToken, uid, userName);
	}

	public void exit(Activity activity) {
		log("exit");
		activity.finish();
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		log("onCreate");
	}

	public void onStart(Activity activity) {
		log("onStart");
	}

	public void onRestart(Activity activity) {
		log("onRestart");
	}

	public void onResume(Activity activity) {
		log("onResume");
	}

	public void onPause(Activity activity) {
		log("onPause");
	}

	public void onStop(Activity activity) {
		log("onStop");
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		log("onWindowFocusChanged", hasFocus);
	}

	public void onDestroy(Activity activity) {
		log("onDestroy");
	}

	public void onNewIntent(Activity activity, Intent intent) {
		log("onNewIntent", intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		log("onActivityResult", requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		log("onSaveInstanceState");
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		log("onConfigurationChanged", newConfig.orientation);
	}

	public void onBackPressed(Activity activity) {
		log("onBackPressed");
	}
}
