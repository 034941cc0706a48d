/*
 * Runs MainActivity under Robolectric against the stub SDK and render view, reading results from
 * the log: "RenderView" lines are what reached the engine, and "WXinSDK" lines are what the SDK
 * was called with. SDK results are delivered through the listeners the stub kept. Most tests clear
 * the log before the step they check.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.core.WebViewActivity;
import com.game.jule.RenderView;
import com.wx.fx.core.WXinSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every flag is '1'; all JSON here uses single quotes, which the channel's parsing accepts.
	 */
	private static final String LOGIN = "{'is_bind_ID_card':'1','is_adult':'1','authorize_code':'code7','xx_game_id':'g1'}";
	/**
	 * Left open so tests can append eventName and the closing brace. Times are in seconds:
	 * openServerTime 129600 is 1.5 days, shown as 1970-01-02, and createTime 5 and currentTime 12
	 * become 5000 and 12000.
	 */
	private static final String ROLE = "{'roleId':'r1','serverId':'s1','openServerTime':'129600','createTime':'5','currentTime':'12','balance':'30'";
	/**
	 * Also left open and without money, so a test can add a valid, malformed or missing amount.
	 */
	private static final String PAY = "{'userID':'u','serverID':'s1','serverName':'S','roleId':'r1','roleName':'R','level':'3',"
			+ "'vipLevel':'1','orderID':'o9','productId':'p2','channelId':'c3','productName':'Gems','productDesc':'d','gameData':'x'";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// setup() creates, starts, resumes and shows the activity, which attaches RenderView and
		// makes it send its ready broadcast.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Delivers that broadcast before any test step runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> game() {
		return logs("RenderView");
	}

	private static List<String> sdk() {
		return logs("WXinSDK");
	}

	@Test
	public void gameStartShowsEngineAndInitsSdk() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof RenderView);
		List<String> sdk = logs("WXinSDK");
		// Index 0 is the line logged under this tag at app start, before the activity exists.
		assertEquals(Arrays.asList("setAccountCallBackLister", "setLogoutCallback", "init LANDSCAPE", "onCreate"), sdk.subList(1, 5));
	}

	@Test
	public void engineReadySendsLoginVerifyChannelNameAndGmMode() {
		// Without a clear, this is everything the engine got since launch, so start-up sends just
		// these four.
		assertEquals(Arrays.asList("SDK_INIT_SUCCESS zh-cn", "LoginVerify true", "ChannelName YueWan", "GMMode false"), game());
	}

	@Test
	public void openLoginOpensSdkLogin() {
		ShadowLog.clear();
		activity.callChannel("openLogin", null);
		assertEquals(Arrays.asList("login"), sdk());
	}

	@Test
	public void loginResultChecksRealNameThenReportsLogin() throws Exception {
		ShadowLog.clear();
		// Plays the SDK's side through the listener the activity registered.
		WXinSDK.getInstance().accountListener.onSuccess(LOGIN);
		List<String> game = game();
		assertEquals(Arrays.asList("IsBindIDCard true", "IsAdult true", "SubChannel g1", "Extra10 g1"), game.subList(0, 4));
		// The token is the authorize_code, and userId is sent empty.
		assertTrue(game.get(4).contains("\"token\":\"code7\"") && game.get(4).contains("\"userId\":\"\""));
		assertEquals("LoginResponse true", game.get(5));

		ShadowLog.clear();
		// Without is_adult and authorize_code the whole result is dropped; not even the ID card
		// flag reaches the engine.
		WXinSDK.getInstance().accountListener.onSuccess("{'is_bind_ID_card':'1','xx_game_id':'g1'}");
		assertEquals(Arrays.asList(), game());
	}

	@Test
	public void loginFailureReopensLoginOnlyFor104() {
		ShadowLog.clear();
		// Code 104 reports the login lost and reopens login; any other code only shows its message
		// in a toast.
		WXinSDK.getInstance().accountListener.onFailure(104, "expired");
		assertEquals(Arrays.asList("LoginResponse false"), game());
		assertEquals(Arrays.asList("login"), sdk());

		ShadowLog.clear();
		WXinSDK.getInstance().accountListener.onFailure(7, "network down");
		assertEquals("network down", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), game());
		assertEquals(Arrays.asList(), sdk());
	}

	@Test
	public void unboundIdCardWaitsForRealNameAndAdult() {
		ShadowLog.clear();
		// Replacing every '1' with '0' clears both flags, so the channel registers a real-name
		// listener and waits instead of reporting.
		WXinSDK.getInstance().accountListener.onSuccess(LOGIN.replace("'1'", "'0'"));
		assertTrue(sdk().contains("setRealNameCallbackListener"));
		ShadowLog.clear();
		// A real-name success always reports the card as bound and takes adulthood from is_adult;
		// a failure reports both as false.
		WXinSDK.getInstance().realNameListener.onSuccess("{'is_adult':'0'}");
		assertEquals(Arrays.asList("IsBindIDCard true", "IsAdult false"), game());
		ShadowLog.clear();
		WXinSDK.getInstance().realNameListener.onSuccess("{'is_adult':'1'}");
		assertEquals(Arrays.asList("IsBindIDCard true", "IsAdult true"), game());
		ShadowLog.clear();
		WXinSDK.getInstance().realNameListener.onFailure(1, "cancelled");
		assertEquals(Arrays.asList("IsBindIDCard false", "IsAdult false"), game());
	}

	@Test
	public void sdkLogoutReportsLoggedOut() {
		ShadowLog.clear();
		WXinSDK.getInstance().logoutCallback.logout();
		assertEquals(Arrays.asList("LoginResponse false", "Logout true"), game());
	}

	@Test
	public void openPayHandsFilledParamsToSdkAndNoneWhenAKeyIsMissing() {
		ShadowLog.clear();
		// With money 6 the pay call gets a fixed rate of 10 and productNumber 1; channelId c3
		// becomes productId, and p2 travels as pId in the extension.
		activity.callChannel("openPay", PAY + ",'money':'6'}");
		String pay = sdk().get(0);
		assertTrue(pay, pay.startsWith("pay PayParams{gorder=o9, serverID=s1, serverName=S, roleID=r1, roleLevel=3, roleVipLevel=1, "
				+ "roleName=R, money=6, rate=10, productDesc=d, productId=c3, productName=Gems, productNumber=1, extension="));
		assertTrue(pay, pay.contains("\"cId\":\"c3\"") && pay.contains("\"pId\":\"p2\"") && pay.contains("\"gameData\":\"x\""));

		ShadowLog.clear();
		// A missing money key and a non-integer amount of 6.5 both stop before any pay call.
		activity.callChannel("openPay", PAY + "}");
		activity.callChannel("openPay", PAY + ",'money':'6.5'}");
		assertEquals(Arrays.asList(), sdk());
	}

	@Test
	public void roleReportsMapEventsToTypes() {
		ShadowLog.clear();
		// CreateRole, Login and LevelUp map to report types 3, 4 and 5; exit uses 6.
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'CreateRole'}");
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'Login'}");
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'LevelUp'}");
		List<String> sdk = sdk();
		assertEquals(3, sdk.size());
		assertTrue(sdk.get(0).startsWith("submitRoleInfo GameRoleParams{reportType=3, roleId=r1"));
		// roleVipLevel is empty because ROLE has no vip key, and balance '30' arrives as the
		// number 30.
		assertTrue(sdk.get(0).contains("serverCreatedTime=1970-01-02, roleCreateTime=5000, roleVipLevel=, roleBalance=30}"));
		assertTrue(sdk.get(1).startsWith("submitRoleInfo GameRoleParams{reportType=4"));
		assertTrue(sdk.get(2).startsWith("submitRoleInfo GameRoleParams{reportType=5"));
		assertTrue(sdk.get(2).endsWith("roleUpLevelTime=12000}"));
	}

	@Test
	public void loginSuccessEventShowsFloatViewAndOtherEventsReportNothing() {
		ShadowLog.clear();
		// SDKLoginSuccess shows the float view, then hands the SDK access_token, uid and user_name
		// in that order.
		activity.callChannel("syncChannelInfo", "{'eventName':'SDKLoginSuccess','access_token':'t','uid':'u','user_name':'n'}");
		assertEquals(Arrays.asList("showFloatView", "initUserInfo t u n"), sdk());
		ShadowLog.clear();
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'UpdaterEvent'}");
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'Chat'}");
		assertEquals(Arrays.asList(), sdk());
	}

	@Test
	public void logoutAndSwitchAccountSwitchTheSdkAccount() {
		ShadowLog.clear();
		activity.callChannel("logout", null);
		activity.callChannel("switchAccount", null);
		// Both calls end in the SDK's switchAccount and tell the engine it is logged out.
		assertEquals(Arrays.asList("LoginResponse false", "LoginResponse false"), game());
		assertEquals(Arrays.asList("switchAccount", "switchAccount"), sdk());
	}

	@Test
	public void exitResendsLastRoleReportOnlyWhenOneWasSeen() {
		ShadowLog.clear();
		activity.callChannel("exit", null);
		assertEquals(Arrays.asList("exit"), sdk());
		// Finishing comes from the stub's exit, which ends the activity it is given.
		assertTrue(activity.isFinishing());

		ShadowLog.clear();
		// A Login report is remembered, so the next exit first resends that role with report type
		// 6.
		activity.callChannel("syncChannelInfo", ROLE + ",'eventName':'Login'}");
		ShadowLog.clear();
		activity.callChannel("exit", null);
		List<String> sdk = sdk();
		assertTrue(sdk.get(0).startsWith("submitRoleInfo GameRoleParams{reportType=6, roleId=r1"));
		assertEquals("exit", sdk.get(1));
	}

	@Test
	public void openUrlViewsTheTrimmedUrl() {
		// A null URL starts nothing; a given one loses its surrounding spaces and newline before
		// being viewed.
		activity.callChannel("openURL", null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.callChannel("openURL", " https://example.com/news \n");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void openWebViewShowsTheGivenPage() {
		activity.callChannel("openWebView", "https://example.com/notice");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// Building WebViewActivity from the started intent proves the URL travels in that intent.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/notice", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void lifecycleReachesSdkAndDestroyUnregistersReceiver() {
		ShadowLog.clear();
		// setup() already resumed the activity, so the chain starts with pause. restart() yields
		// onRestart then onStart, and an empty Configuration has orientation 0.
		controller.pause().stop().restart().resume().windowFocusChanged(true).newIntent(new Intent("n"))
				.saveInstanceState(new Bundle()).configurationChange(new Configuration());
		activity.onActivityResult(1, 2, null);
		activity.onBackPressed();
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onWindowFocusChanged true",
				"onNewIntent Intent { act=n }", "onSaveInstanceState", "onConfigurationChanged 0", "onActivityResult 1 2 null",
				"onBackPressed"), sdk());

		ShadowLog.clear();
		controller.pause().stop().destroy();
		// Uses containsAll because the pause and stop lines are logged too; destroy also dismisses
		// the float view.
		assertTrue(sdk().containsAll(Arrays.asList("dismissFloatView", "onDestroy")));
		ShadowLog.clear();
		// After destroy, a fresh ready broadcast reaches the engine with nothing, which shows the
		// channel unregistered its receiver.
		activity.sendBroadcast(new Intent("com.game.jule.RenderView.init.success"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), game());
	}

	@Test
	public void deniedPermissionOpensTheBrandsPermissionScreen() {
		// Each row pairs a Build brand with what a denial must open: the component class, or the
		// action followed by the data URI. The last brand gets the app details settings screen for
		// com.game.
		String[][] brands = {
				{"Redmi", "com.miui.permcenter.permissions.PermissionsEditorActivity"},
				{"meizu", "com.meizu.safe.security.SHOW_APPSEC"},
				{"HONOR", "com.huawei.permissionmanager.ui.MainActivity"},
				{"google", "android.settings.APPLICATION_DETAILS_SETTINGS package:com.game"}};
		for (String[] brand : brands) {
			ShadowBuild.setBrand(brand[0]);
			activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Prefers the component class and falls back to the action, then appends the data
			// string when present, as in the last row.
			String seen = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
			assertEquals(brand[1], intent.getData() != null ? seen + " " + intent.getDataString() : seen);
		}
		activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
