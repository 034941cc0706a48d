/*
 * Hosts the game engine's RenderView as the whole screen and connects it to the publisher SDK
 * through a Channel. The engine calls in by name through callChannel, which dispatches to a
 * Channel method. The Channel answers through its SDKListener, which hands a function name and a
 * string back to RenderView.callback. Every activity lifecycle event is also forwarded to the
 * Channel, so both fields must be set in onCreate before any other callback runs.
 */
package com.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.jule.RenderView;

public class MainActivity extends Activity {
	private static final String TAG = "GamePlatform";

	private RenderView renderView = null;
	/**
	 * Null until onCreate; every forwarding method below dereferences it without a check and
	 * relies on Android calling onCreate first.
	 */
	private Channel channel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		renderView = new RenderView(this);
		setContentView(renderView);

		// Built after renderView is assigned, so a result the channel reports back finds the view
		// already set.
		channel = new Channel(this, new Channel.SDKListener() {
			public void callback(String fun, String args) {
				renderView.callback(fun, args);
			}
		});
		channel.onCreate(savedInstanceState);
	}

	/**
	 * The engine calls the channel through here, by function name and string argument.
	 */
	public void callChannel(String fun, String args) {
		// Names must match exactly, and an unknown one is only logged. Calls that take no argument
		// never read args, so it may then be null.
		switch (fun) {
			case "openLogin":
				channel.openLogin();
				break;
			case "openPay":
				channel.openPay(args);
				break;
			case "syncChannelInfo":
				channel.syncChannelInfo(args);
				break;
			case "logout":
				channel.logout();
				break;
			case "switchAccount":
				channel.switchAccount();
				break;
			case "exit":
				channel.exit();
				break;
			case "openURL":
				channel.openURL(args);
				break;
			case "openWebView":
				channel.openWebView(args);
				break;
			case "openCommunitySystem":
				channel.openCommunitySystem(args);
				break;
			case "openQuestionWeb":
				channel.openQuestionWeb(args);
				break;
			case "openCustomerSystem":
				channel.openCustomerSystem(args);
				break;
			case "syncSDKExtData":
				channel.syncSDKExtData(args);
				break;
			case "exitGame":
				channel.exitGame(args);
				break;
			case "openUserSystem":
				channel.openUserSystem(args);
				break;
			case "openShare":
				channel.openShare(args);
				break;
			case "openAppReview":
				channel.openAppReview(args);
				break;
			case "changeLanguage":
				channel.changeLanguage(args);
				break;
			case "getGooglePayInfo":
				channel.getGooglePayInfo(args);
				break;
			default:
				Log.d(TAG, "unknown call " + fun);
		}
	}

	/**
	 * Each forwarder calls super first, so the channel sees the activity after the framework's own
	 * step.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		channel.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		channel.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		channel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		channel.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		channel.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		channel.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// Unlike the other forwarders, this one tells the channel before super, so the channel's
		// teardown runs before the activity's own destroy.
		channel.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		channel.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		channel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		channel.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		channel.onConfigurationChanged(newConfig);
	}

	/**
	 * super.onBackPressed is never called, so back does not finish the activity unless the channel
	 * does so.
	 */
	@Override
	public void onBackPressed() {
		// The SDK decides what back does (such as its own exit dialog).
		channel.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
