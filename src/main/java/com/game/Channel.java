/*
 * Bridges the game and WXinSDK: calls from the game such as openLogin, openPay and syncChannelInfo
 * are parsed from JSON and forwarded to the SDK on the UI thread, while SDK results go back to the
 * game as named string events through SDKListener.callback(fun, args). The constructor registers a
 * broadcast receiver that sends fixed setup events when the render-view init broadcast arrives,
 * and onDestroy unregisters it. Login results reach the game only through the account callback
 * that onCreate installs. gameRoleParams is shared state: syncChannelInfo fills it from role
 * events, and exit resends it with report type 6. The Activity lifecycle methods forward straight
 * to the matching SDK calls.
 */
package com.game;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.core.WebViewActivity;
import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
	/**
	 * userId is written empty into the login extra data and read from syncChannelInfo payloads;
	 * token carries the SDK authorize code at login.
	 */
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String TAG = "GamePlatform";

	/**
	 * Registered in the constructor and unregistered in onDestroy. Unregistering a receiver that
	 * is no longer registered throws, so onDestroy must run once per Channel.
	 */
	private GameSuccessReceiver gameSuccessReceiver = null;

	private MainActivity mainActivity = null;
	/**
	 * Created by the first role event that reaches syncChannelInfo and reused afterwards, so
	 * values from earlier events stay set until overwritten; exit reports it only when it is
	 * non-null.
	 */
	private GameRoleParams gameRoleParams = null;

	private SDKListener sdkListener;

	/**
	 * Receives each event as a name and a string value, e.g. ("LoginResponse", "true"); JSON
	 * payloads such as LoginExtData are passed as serialised strings.
	 */
	public interface SDKListener {
		public void callback(String fun, String args);
	}

	public Channel(MainActivity mainActivity, SDKListener sdkListener) {
		this.mainActivity = mainActivity;
		this.sdkListener = sdkListener;

		// sdkListener is assigned before registration because the receiver calls it, and the init
		// broadcast can arrive before onCreate runs.
		this.gameSuccessReceiver = new GameSuccessReceiver();
		this.mainActivity.registerReceiver(gameSuccessReceiver, new IntentFilter("com.game.jule.RenderView.init.success"));
	}

	/**
	 * Sets up the SDK on the UI thread. The account and logout callbacks are installed before
	 * init, and the SDK's own onCreate is forwarded last with the saved state. Any exception is
	 * only printed, so a failed setup leaves the game without login events.
	 */
	public void onCreate(final Bundle savedInstanceState) {
		Runnable action = new Runnable() {
			public void run() {
				try {

					WXinSDK.getInstance().setAccountCallBackLister(mainActivity, new CallBackListener() {
						// On success the real-name and adult status is reported first, then
						// SubChannel and Extra10 with the game id, then the login extra data, and
						// LoginResponse true last. is_adult is read with getString, so a response
						// without it throws before any of these events are sent.
						public void onSuccess(Object object) {
							Log.d(TAG, "account callback success");
							try {
								JSONObject jsObject = new JSONObject(object.toString());

								String is_bind_ID_card = jsObject.optString("is_bind_ID_card");
								String is_adult = jsObject.getString("is_adult");
								doCheckRealName(is_bind_ID_card, is_adult);
								String authorize_code = jsObject.optString("authorize_code");
								String xx_game_id = jsObject.optString("xx_game_id");
								String channel = jsObject.optString("channel");
								String ext_info = jsObject.optString("ext_info");
								String xx_game_secret = jsObject.optString("xx_game_secret");
								String device_id = jsObject.optString("device_id");

								JSONObject loginExtData = new JSONObject();
								loginExtData.put("xx_game_id", xx_game_id);
								loginExtData.put("channel", channel);
								loginExtData.put("ext_info", ext_info);
								loginExtData.put("xx_game_secret", xx_game_secret);
								loginExtData.put("device_id", device_id);

								loginExtData.put("game", "throneOrg");
								loginExtData.put("platform", "Android");
								// The game receives an empty user id here; the SDK's authorize
								// code is what it sends on as the token.
								loginExtData.put(KEY_USER_ID, "");
								loginExtData.put(KEY_TOKEN, authorize_code);

								sdkListener.callback("SubChannel", xx_game_id);
								sdkListener.callback("Extra10", xx_game_id);
								sdkListener.callback("LoginExtData", loginExtData.toString());
								sdkListener.callback("LoginResponse", "true");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// For code 104 the game is told the login failed and the SDK login is
						// started again; any other code only shows msg as a short toast.
						public void onFailure(int code, String msg) {
							if (code == 104){
								sdkListener.callback("LoginResponse", "false");
								WXinSDK.getInstance().login(mainActivity, null);
							}else {
								Toast.makeText(mainActivity,msg,Toast.LENGTH_SHORT).show();
							}
						}
					});

					// Sends LoginResponse false before Logout true, so the game sees itself logged
					// out before handling the logout.
					WXinSDK.getInstance().setLogoutCallback(new LogoutCallback() {
						@Override
						public void logout() {
							sdkListener.callback("LoginResponse", "false");
							sdkListener.callback("Logout", "true");
						}
					});

					// Locks the SDK to landscape. Success tells the game SDK_INIT_SUCCESS with a
					// language string; failure is only logged, so the game gets no event.
					WXinSDK.getInstance().init(mainActivity, Orientation.LANDSCAPE, new CallBackListener() {
						@Override
						public void onSuccess(Object object) {
							sdkListener.callback("SDK_INIT_SUCCESS", "zh-cn");
						}

						@Override
						public void onFailure(int code, String msg) {
							Log.d(TAG, "init fail code = " + code + "msg = " + msg);
						}
					});
					WXinSDK.getInstance().onCreate(mainActivity, savedInstanceState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mainActivity.runOnUiThread(action);
	}

	/**
	 * When unbound, waits for the SDK's real-name result before reporting anything; otherwise
	 * reports bound and the adult flag at once.
	 */
	private void doCheckRealName(String is_bind_ID_card, String is_adult) {
		// optString never yields null, so only "0" means unbound. An empty or missing value is
		// treated as bound, and the login's is_adult then gives the adult flag.
		if (is_bind_ID_card.equals("0")) {//未实名
			doCheckRealName();
		} else {//已实名
			sdkListener.callback("IsBindIDCard", "true");
			doCheckAdult(is_adult);
		}
	}

	/**
	 * Only installs a listener; results arrive later. Success reports IsBindIDCard true before
	 * parsing, so a response without is_adult leaves IsAdult unsent. Failure reports both flags
	 * false.
	 */
	private void doCheckRealName() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WXinSDK.getInstance().setRealNameCallbackListener(mainActivity, new LWCallBackListener() {
					@Override
					public void onSuccess(Object object) {
						try {
							sdkListener.callback("IsBindIDCard", "true");
							JSONObject jsObject = new JSONObject(object.toString());
							String is_adult = jsObject.getString("is_adult");
							doCheckAdult(is_adult);//判断实名进入游戏后是否成年
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						sdkListener.callback("IsBindIDCard", "false");
						sdkListener.callback("IsAdult", "false");
					}
				});
			}
		});
	}

	private void doCheckAdult(String is_adult) {
		// Only "0" marks a minor; any other value, including null, reports an adult.
		if ("0".equals(is_adult)) {//未成年
			sdkListener.callback("IsAdult", "false");
		} else {//已经成年
			sdkListener.callback("IsAdult", "true");
		}
	}

	/**
	 * The lock covers only posting the runnable; the login itself runs later on the UI thread.
	 */
	public synchronized void openLogin() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				WXinSDK.getInstance().login(mainActivity, null);
			}
		});
	}

	/**
	 * Expects a JSON object holding every key read below. getString throws on any missing key, and
	 * the catch at the end means no payment starts.
	 */
	public void openPay(final String args) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, args);
				try {
					JSONObject jsObject = new JSONObject(args);

					String userID = jsObject.getString("userID");
					String serverID = jsObject.getString("serverID");
					String serverName = jsObject.getString("serverName");
					String roleId = jsObject.getString("roleId");
					String roleName = jsObject.getString("roleName");
					String roleLevel = jsObject.getString("level");
					String roleVipLevel = jsObject.getString("vipLevel");
					String orderID = jsObject.getString("orderID");
					String serverProductID = jsObject.getString("productId");
					String CPProductID = jsObject.getString("channelId");
					String productName = jsObject.getString("productName");
					String money = jsObject.getString("money");
					String productDesc = jsObject.getString("productDesc");
					String gameData = jsObject.getString("gameData");

					// channelId is both cId here and the product id given to the SDK, while
					// productId travels only in this extension as pId.
					JSONObject extension = new JSONObject();
					extension.put("game", "throneOrg");
					extension.put("platform", "Android");
					extension.put("cId", CPProductID);
					extension.put("pId", serverProductID);
					extension.put("gameData", gameData);

					PayParams payInfos = new PayParams();
					payInfos.setGorder(orderID);
					payInfos.setServerID(serverID);
					payInfos.setServerName(serverName);
					payInfos.setRoleID(roleId);
					payInfos.setRoleLevel(roleLevel);
					payInfos.setRoleVipLevel(roleVipLevel);
					payInfos.setRoleName(roleName);

					// money must be a plain integer string such as "6". Any other value throws
					// NumberFormatException, which is caught below, and no payment starts.
					payInfos.setMoney(Integer.parseInt(money));
					payInfos.setRate(10);
					payInfos.setProductDesc(productDesc);
					payInfos.setProductId(CPProductID);
					payInfos.setProductName(productName);
					payInfos.setProductNumber("1");
					payInfos.setExtension(extension.toString());
					payInfos.setNotifyUrl("http://pay.example:4969/shopping/Verify_YueWan");

					WXinSDK.getInstance().pay(mainActivity, payInfos, new CallBackListener() {
						@Override
						public void onSuccess(Object object) {
						}

						@Override
						public void onFailure(int code, String msg) {
						}
					});

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Dispatches on eventName. UpdaterEvent is ignored; SDKLoginSuccess shows the float view and
	 * hands the token, uid and user name to the SDK. CreateRole, LevelUp and Login are submitted
	 * as role info with report types 3, 5 and 4. Any other name returns without submitting, but
	 * only after gameRoleParams has been created.
	 */
	public void syncChannelInfo(final String args) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "syncChannelInfo");
				try {
					JSONObject jsObject = new JSONObject(args);

					String eventName = jsObject.optString("eventName");
					if ("UpdaterEvent".equals(eventName)) {
						return;
					}

					if("SDKLoginSuccess".equals(eventName)){
						String access_token = jsObject.optString("access_token");
						String uid = jsObject.optString("uid");
						String user_name = jsObject.optString("user_name");

						WXinSDK.getInstance().showFloatView(mainActivity);
						WXinSDK.getInstance().initUserInfo(mainActivity, access_token, uid, user_name);
						return;
					}

					String userId = jsObject.optString(KEY_USER_ID);
					String roleId = jsObject.optString("roleId");
					String roleName = jsObject.optString("roleName");
					String roleLevel = jsObject.optString("roleLevel");
					String roleVipLevel = jsObject.optString("roleVipLevel");
					String serverId = jsObject.optString("serverId");
					String serverName = jsObject.optString("serverName");
					String tongName = jsObject.optString("tongName");
					String createTime = jsObject.optString("createTime");
					String currentTime = jsObject.optString("currentTime");
					String roleType = jsObject.optString("roleType");
					String gender = jsObject.optString("gender");
					String roleTypeName = jsObject.optString("roleTypeName");
					String battlePower = jsObject.optString("battlePower");
					String friendsInfo = jsObject.optString("friendsInfo");
					String openServerTime = jsObject.optString("openServerTime");
					String balance = jsObject.optString("balance");

					// Reused across events, so a Login report keeps the level-up time set by an
					// earlier LevelUp.
					if (gameRoleParams == null) {
						gameRoleParams = new GameRoleParams();
					}
					int type;
					if ("CreateRole".equals(eventName)) {
						type = 3;
					} else if ("LevelUp".equals(eventName)) {
						type = 5;
						// Times arrive as seconds in strings; appending "000" gives milliseconds,
						// e.g. "1600000000" becomes 1600000000000. A non-numeric value throws and
						// the event is dropped.
						gameRoleParams.setRoleUpLevelTime(Long.parseLong(currentTime + "000"));
					} else if ("Login".equals(eventName)) {
						type = 4;
					} else {
						return;
					}

					gameRoleParams.setReportType(type);
					gameRoleParams.setRoleId(roleId);
					gameRoleParams.setRoleName(roleName);
					gameRoleParams.setRoleLevel(roleLevel);
					gameRoleParams.setRoleUnionName(tongName);
					gameRoleParams.setServerId(serverId);
					gameRoleParams.setServerName(serverName);
					// openServerTime uses the same seconds-to-milliseconds step, then is formatted
					// as yyyy-MM-dd in the device's default time zone.
					Date date = new Date(Long.parseLong(openServerTime + "000"));
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String format = formatter.format(date);
					gameRoleParams.setServerCreatedTime(format);
					gameRoleParams.setRoleCreateTime(Long.parseLong(createTime + "000"));
					gameRoleParams.setRoleVipLevel(roleVipLevel);
					// balance must be a plain integer string; this or any earlier parse failure is
					// caught below, and nothing is submitted.
					gameRoleParams.setRoleBalance(Integer.parseInt(balance));

					WXinSDK.getInstance().submitRoleInfo(mainActivity, gameRoleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handled the same as switching accounts.
	 */
	protected void logout() {
		switchAccount();
	}

	/**
	 * When a role event has been synced, resends that role with report type 6 before asking the
	 * SDK to exit.
	 */
	protected void exit() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gameRoleParams != null) {
					gameRoleParams.setReportType(6);
					WXinSDK.getInstance().submitRoleInfo(mainActivity, gameRoleParams);
				}
				WXinSDK.getInstance().exit(mainActivity);
			}
		});
	}

	protected void switchAccount() {
		// Sent on the caller's thread, so the game marks itself logged out before the SDK switch
		// runs on the UI thread.
		sdkListener.callback("LoginResponse", "false");
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				WXinSDK.getInstance().switchAccount(mainActivity);
			}
		});
	}

	/**
	 * Runs for every matching broadcast and ignores the intent's contents, sending the same three
	 * events each time.
	 */
	private class GameSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			sdkListener.callback("LoginVerify", "true");
			sdkListener.callback("ChannelName", "YueWan");
			sdkListener.callback("GMMode", "false");
		}
	}

	public void openCommunitySystem(final String args) {
	}

	public void openQuestionWeb(final String args) {
	}

	public void openCustomerSystem(final String args) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void syncSDKExtData(final String args) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void exitGame(final String args) {
	}

	public void openUserSystem(final String args) {

	}

	public void openShare(final String args) {

	}

	public void openAppReview(String args) {

	}

	public void changeLanguage(String args) {
	}

	public void getGooglePayInfo(String args) {
	}

	/**
	 * A null url does nothing. The trimmed url is opened with ACTION_VIEW, and a failure such as
	 * no matching activity is only printed.
	 */
	public void openURL(final String url) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (url != null) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url.trim());
						intent.setData(content_url);
						mainActivity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Passes the raw string unchanged as the "data" extra; WebViewActivity decides how to read it.
	 */
	public void openWebView(final String data) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent();
					intent.setClass(mainActivity, WebViewActivity.class);
					intent.putExtra("data", data);
					mainActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void attachBaseContext(Context context) {

	}

	public void onStart() {
		WXinSDK.getInstance().onStart(mainActivity);
	}

	public void onRestart() {
		WXinSDK.getInstance().onRestart(mainActivity);
	}

	public void onResume() {
		WXinSDK.getInstance().onResume(mainActivity);
	}

	public void onPause() {
		WXinSDK.getInstance().onPause(mainActivity);
	}

	public void onStop() {
		WXinSDK.getInstance().onStop(mainActivity);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		WXinSDK.getInstance().onWindowFocusChanged(mainActivity, hasFocus);
	}

	/**
	 * The receiver is unregistered before the SDK is torn down, and the float view shown after
	 * SDKLoginSuccess is dismissed here.
	 */
	public void onDestroy() {
		this.mainActivity.unregisterReceiver(gameSuccessReceiver);
		WXinSDK.getInstance().dismissFloatView(mainActivity);
		WXinSDK.getInstance().onDestroy(mainActivity);
	}

	public void onNewIntent(Intent intent) {
		WXinSDK.getInstance().onNewIntent(mainActivity, intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WXinSDK.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		WXinSDK.getInstance().onSaveInstanceState(mainActivity, outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		WXinSDK.getInstance().onConfigurationChanged(mainActivity, newConfig);
	}

	public void onBackPressed() {
		WXinSDK.getInstance().onBackPressed(mainActivity);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Acts only when the target SDK is M or higher and the first permission in the result was
		// denied. Later entries are not checked.
		if (mainActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			// a cancelled request delivers an empty result array
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				String sdkVersion = Build.VERSION.SDK;
				String model = Build.MODEL;
				String release = Build.VERSION.RELEASE;
				String brand = Build.BRAND;

				// The brand is lower-cased so matching ignores case. Each vendor branch tries that
				// vendor's permission screen, and the default opens the app's details settings.
				if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
					gotoMiuiPermission();
				} else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
					gotoMeizuPermission();
				} else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
					gotoHuaweiPermission();
				} else {
					mainActivity.startActivity(getAppDetailSettingIntent());
				}
			}
		}
	}

	/**
	 * Tries two editor activities in turn, then the app details screen. startActivity throws when
	 * a component does not exist, and that exception moves the code to the next fallback.
	 */
	private void gotoMiuiPermission() {
		try {
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
			intent.setComponent(componentName);
			intent.putExtra("extra_pkgname", mainActivity.getPackageName());
			mainActivity.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.setComponent(componentName);
				intent.putExtra("extra_pkgname", mainActivity.getPackageName());
				mainActivity.startActivity(intent);
			} catch (Exception e1) {
				mainActivity.startActivity(getAppDetailSettingIntent());
			}
		}
	}

	private void gotoMeizuPermission() {
		try {
			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("packageName", mainActivity.getPackageName());
			mainActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			mainActivity.startActivity(getAppDetailSettingIntent());
		}
	}

	/**
	 * NEW_TASK is set as in getAppDetailSettingIntent; if the component does not exist, the app
	 * details screen opens instead.
	 */
	private void gotoHuaweiPermission() {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
			intent.setComponent(comp);
			mainActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			mainActivity.startActivity(getAppDetailSettingIntent());
		}
	}

	/**
	 * On API 9 and newer, opens this app's details page through a package: URI. Older versions
	 * target the settings app's details activity by class name with the package as an extra. Both
	 * branches add NEW_TASK.
	 */
	private Intent getAppDetailSettingIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);

			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

			intent.putExtra("com.android.settings.ApplicationPkgName", mainActivity.getPackageName());
		}
		return intent;
	}

}
