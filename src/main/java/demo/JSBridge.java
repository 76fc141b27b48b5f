/*
 * Connects a LayaAir game's JavaScript side to a native account, payment, sharing and ads SDK
 * through static methods that JavaScript calls by name. Each request method checks that
 * mMainActivity is set, then posts its work to the main-thread handler and calls the SDK with one
 * of the shared callback objects. The SDK's results come back through those callbacks into the
 * matching "...Back" method. That method builds a JSON object with a "type" and a "status" field
 * and hands it to CallBackToJS, which runs sdkCallback('...') in the JS engine. The activity
 * lifecycle hooks forward to the SDK, and onCreate must run after mMainActivity is assigned so
 * that SDK init and ad setup happen.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dhtz.tz.MainActivity;
import com.joy.clash.cj.R;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.callback.AdCallback;
import com.lorlavik.god.tz.callback.ShareCallback;
import com.lorlavik.god.tz.callback.TzAccountCallBack;
import com.lorlavik.god.tz.callback.TzCallBack;
import com.lorlavik.god.tz.model.TzInitModel;
import com.lorlavik.god.tz.model.TzPayModel;
import com.lorlavik.god.tz.model.TzRoleModel;
import com.lorlavik.god.tz.ui.dialog.ServicesDialog;
import com.lorlavik.god.tz.ui.helper.AdsHelper;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzSpUtils;
import com.lorlavik.god.tz.utils.TzString;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

	private static final String TAG = "JSBridge_tz";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_CHANNEL = "2";
	private static final String GAME_CHANNEL = "apptwo";

	/**
	 * Main-looper handler through which every SDK call and every JS callback is posted, so they
	 * run on the UI thread in the order they were posted.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	/**
	 * Activity that every SDK call uses; while it is null, request methods only log and do nothing
	 * else.
	 */
	public static Activity mMainActivity = null;
	/**
	 * Set from the "uid" field on a successful login and then added to every reward-ad message; it
	 * stays empty until a login succeeds.
	 */
	private static String userId = "";
	private static boolean isNeedShowLoginUi = false;

	/**
	 * 激励视频 ID
	 */
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Created only in onCreate; showRewardedAd reports code 0 while this is still null.
	 */
	private static AdsHelper adsHelper;

	/**
	 * Maps share results to the status sent to JS: success sends "0", while both error and cancel
	 * send "1".
	 */
	static ShareCallback shareCallback = new ShareCallback() {

		@Override
		public void onShareSuccess() {
			Log.d(TAG, "onShareSuccess");
			sdkShareBack("0");
		}

		@Override
		public void onShareError(String errorMsg) {
			Log.d(TAG, "onShareError：" + errorMsg);
			sdkShareBack("1");
		}

		@Override
		public void onShareCancel() {
			Log.d(TAG, "onShareCancel");
			sdkShareBack("1");
		}
	};

	/**
	 * Shared SDK callback for login, payment, logout and exit; init results are only logged and
	 * never reach JS.
	 */
	static TzCallBack mTzCallback = new TzCallBack() {

		@Override
		public void onInitSuccess() {
			Log.d(TAG, "onInitSuccess:");
		}

		@Override
		public void onInitFail(String msg) {
			Log.d(TAG, "onInitFail:" + msg);
		}

		@Override
		public void onLoginSuccess(String msg) {
			Log.d(TAG, "onLoginSuccess:" + msg);
			sdkLoginBack("0", msg);
		}

		@Override
		public void onLoginFail(String msg) {
			Log.d(TAG, "onLoginFail:" + msg);
			// A failed or cancelled login passes an empty payload, which sdkLoginBack never parses
			// on the "1" path.
			sdkLoginBack("1", "");
		}

		@Override
		public void onLoginCancel() {
			Log.d(TAG, "onLoginCancel:");
			sdkLoginBack("1", "");
		}

		@Override
		public void onPaySuccess(String msg) {
			Log.d(TAG, "onPaySuccess:" + msg);
			sdkPsyBack("0");
		}

		@Override
		public void onPayFail(String msg) {
			Log.d(TAG, "onPayFail:" + msg);
			sdkPsyBack("1");
		}

		@Override
		public void onPayCancel() {
			Log.d(TAG, "onPayCancel:");
			sdkPsyBack("1");
		}

		@Override
		public void onLogOut() {
			Log.d(TAG, "onLogOut:");
			sdkLoginOutBack();
		}

		@Override
		public void onExitGame() {

			try {
				Log.d(TAG, "onExitGame:");
				if (mMainActivity != null) {
					mMainActivity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Turns each ad event into a numeric code for sdkShowRewardBack: 1 loaded, 2 load failed, 3
	 * and then 7 shown, 5 dismissed, 6 show failed, 8 completed, 9 reward earned.
	 */
	static AdCallback mAdCallback = new AdCallback() {
		@Override
		public void onLoadNewAd() {
			Log.d(TAG, "onLoadNewAd:");
			sdkShowRewardBack(1, "0");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "onAdFailedToLoad:" + errorCode);
			sdkShowRewardBack(2, "0");
		}

		@Override
		public void onAdShowedSuccess() {
			Log.d(TAG, "onAdShowedSuccess:");
			sdkShowRewardBack(3, "0");
			sdkShowRewardBack(7, "0");
		}

		@Override
		public void onAdDismissed() {
			Log.d(TAG, "onAdDismissed");
			sdkShowRewardBack(5, "0");
		}

		@Override
		public void onAdFailedToShow(int errorCode) {
			Log.d(TAG, "onAdFailedToShow:" + errorCode);
			sdkShowRewardBack(6, "0");
		}

		@Override
		public void onAdShowComplete() {
			Log.d(TAG, "onAdShowComplete:");
			sdkShowRewardBack(8, "0");
		}

		@Override
		public void onUserEarnedReward() {
			Log.d(TAG, "onUserEarnedReward");
			sdkShowRewardBack(9, "0");
		}
	};

	/**
	 * The splash-screen methods below post to the UI thread because the splash dialog's views can
	 * only be changed there.
	 */
	public static void hideSplash() {
		m_Handler.post(() -> {
			MainActivity.mSplashDialog.dismissSplash();
		});
	}

	/**
	 * The color string is parsed by Color.parseColor, which accepts forms such as "#RRGGBB" or
	 * "#AARRGGBB".
	 */
	public static void setFontColor(final String color) {
		m_Handler.post(() -> {
			MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
		});
	}

	/**
	 * Copies the JSON array into a String[] before passing it to the splash dialog; if an element
	 * can't be read as a string, setTips is never called.
	 */
	public static void setTips(final JSONArray tips) {
		m_Handler.post(() -> {
			try {
				String[] mCustomTips = new String[tips.length()];
				for (int i = 0; i < tips.length(); i++) {
					mCustomTips[i] = tips.getString(i);
				}
				MainActivity.mSplashDialog.setTips(mCustomTips);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	public static void bgColor(final String color) {
		m_Handler.post(() -> {
			MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
		});
	}

	/**
	 * The cast truncates toward zero, so a value of 42.9 shows as 42.
	 */
	public static void loading(final double percent) {
		m_Handler.post(() -> {
			MainActivity.mSplashDialog.setPercent((int) percent);
		});
	}

	public static void showTextInfo(final boolean show) {
		m_Handler.post(() -> {
			MainActivity.mSplashDialog.showTextInfo(show);
		});
	}

	/**
	 * 初始化。
	 */
	public static void sdkInit() {

		m_Handler.post(() -> {
			sdkInitBack("0");
		});
	}

	public static void sdkInitBack(String status) {

		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkInitBack");
			json.put("status", status);

			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The login result arrives later through mTzCallback, which calls sdkLoginBack.
	 */
	public static void sdkLogin() {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				TzSdk.getInstance().realLogin(mMainActivity, mTzCallback);

                Log.d(TAG, "sdkLogin");
            });
		} else {
			Log.d(TAG, "sdkLogin_mMainActivity is null");
		}
	}

	/**
	 * On status "0", strJson must be a JSON object with "username", "uid" and "sid" keys. If a key
	 * is missing, getString throws, the exception is caught and printed, and JS gets no message.
	 * In that case realPushToken is also skipped, because it comes after the callback inside the
	 * same try block. The "bind" field is always "0".
	 */
	public static void sdkLoginBack(String status, String strJson) {
		if (mMainActivity != null) {
			Log.d(TAG, "sdkLoginBack");
			JSONObject json = new JSONObject();
			try {

				json.put("type", "sdkLoginBack");
				if ("1".equals(status)) {
					json.put("status", "1");
				} else {
					JSONObject msgJson = new JSONObject(strJson);
					String nickName = msgJson.getString("username");
					// Stored in the static field so that later reward-ad messages can carry it.
					userId = msgJson.getString("uid");
					String session = msgJson.getString("sid");

					json.put("status", "0");
					json.put("channel", GAME_CHANNEL);
					json.put("uid", userId);
					json.put("session", session);
					json.put("username", nickName);
					json.put("version", mMainActivity.getString(R.string.app_version));
					json.put("bind", "0");
				}

				// The push token is only registered after a login result has been sent to JS,
				// whether that result was success or failure.
				CallBackToJS(json.toString());

				TzSdk.getInstance().realPushToken(mMainActivity);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any value other than "0", including null, asks the SDK to show its login UI after logging
	 * out.
	 */
	public static void sdkLoginOut(String showLoginUi) {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				isNeedShowLoginUi = !"0".equals(showLoginUi);
				TzSdk.getInstance().realLogout(mMainActivity, isNeedShowLoginUi, mTzCallback);
				Log.d(TAG, "sdkLoginOut:" + showLoginUi);
			});
		} else {
			Log.d(TAG, "sdkLoginOut_mMainActivity is null");
		}
	}

	/**
	 * Always reports "0"; it is reached through the SDK's onLogOut callback.
	 */
	public static void sdkLoginOutBack() {

		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkLoginOutBack");
			json.put("status", "0");

			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the JSON keys roleID, roleLevel, roleName, serverId, serverName and payLevel, where
	 * payLevel goes into roleVip. Status "0" is sent right after realUpRole returns, without
	 * waiting for any SDK result; a JSON error prevents both the upload and the reply.
	 */
	public static void sdkSubmitRole(String strJson) {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				try {

					JSONObject roleMsgJson = new JSONObject(strJson);

					TzRoleModel roleModel = new TzRoleModel();
					roleModel.roleId = roleMsgJson.getString("roleID");
					roleModel.roleLevel = roleMsgJson.getString("roleLevel");
					roleModel.roleName = roleMsgJson.getString("roleName");
					roleModel.serverId = roleMsgJson.getString("serverId");
					roleModel.serverName = roleMsgJson.getString("serverName");
					roleModel.roleVip = roleMsgJson.getString("payLevel");

					TzSdk.getInstance().realUpRole(mMainActivity, roleModel);

					sdkSubmitRoleBack();

					Log.d(TAG, "sdkSubmitRole:" + strJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
		} else {
			Log.d(TAG, "sdkSubmitRole_mMainActivity is null");
		}
	}

	public static void sdkSubmitRoleBack() {
		Log.d(TAG, "sdkSubmitRoleBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkSubmitRoleBack");
			json.put("status", "0");

			CallBackToJS(json.toString());

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds the payment model from the JSON keys price, serverName, serverId, roleName, roleID,
	 * roleLevel, goodsName, goodsId and cpOrder. The outcome is reported later through
	 * mTzCallback's pay methods, which call sdkPsyBack with "0" for success and "1" otherwise.
	 */
	public static void sdkPsy(String strJson) {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				try {

					JSONObject payMsgJson = new JSONObject(strJson);

					TzPayModel payModel = new TzPayModel();
					payModel.amount = payMsgJson.getString("price");
					payModel.serverName = payMsgJson.getString("serverName");
					payModel.serverId = payMsgJson.getString("serverId");
					payModel.roleName = payMsgJson.getString("roleName");
					payModel.roleId = payMsgJson.getString("roleID");
					payModel.roleLevel = payMsgJson.getString("roleLevel");
					payModel.description = payMsgJson.getString("goodsName");
					payModel.goodsId = payMsgJson.getString("goodsId");
					payModel.gameOrderId = payMsgJson.getString("cpOrder");
					// goodsId is also placed in appExt2, and notifyUrl is always left empty.
					payModel.appExt2 = payMsgJson.getString("goodsId");
					payModel.notifyUrl = "";

					TzSdk.getInstance().realPsy(mMainActivity, payModel, mTzCallback);

					Log.d(TAG, "sdkPsy:" + strJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
		} else {
			Log.d(TAG, "sdkPsy_mMainActivity is null");
		}
	}

	public static void sdkPsyBack(String status) {
		Log.d(TAG, "sdkPsyBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkPsyBack");
			json.put("status", status);

			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses its own account callback, so binding reports "0" on success and "1" on cancel through
	 * sdkBindBack.
	 */
	public static void sdkBind() {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				TzSdk.getInstance().realAccountBind(mMainActivity, new TzAccountCallBack() {

					@Override
					public void onBindSuccess() {
						sdkBindBack("0");
					}

					@Override
					public void onBindCancel() {
						sdkBindBack("1");
					}
				});

				Log.d(TAG, "sdkBind:");
			});
		} else {
			Log.d(TAG, "sdkBind_mMainActivity is null");
		}
	}

	public static void sdkBindBack(String status) {
		Log.d(TAG, "sdkBindBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkBindBack");
			json.put("status", status);

			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only "link" and "photo" types do anything: a link is shared in mode 0 with a URL, and a
	 * photo in mode 1 with base64 image data. Any other type, or a missing key, ends without
	 * sending anything to JS. When the title is empty, the app_name string resource is used for
	 * both title text arguments.
	 */
	public static void share(String strJson) {
		if (mMainActivity != null && !TzString.isEmpty(strJson)) {

			m_Handler.post(() -> {
				try {

					JSONObject msgJson = new JSONObject(strJson);

					String type = msgJson.getString("type");
					if (!TzString.isEmpty(type)) {
						if ("link".equals(type)) {
							String linkUrl = msgJson.getString("url");

							String title = msgJson.getString("title");
							title = TzString.isEmpty(title) ? mMainActivity.getString(com.bytedance.R.string.app_name) : title;

							TzSdk.getInstance().shareToFaceBook(mMainActivity, 0, linkUrl, "",
									title, title, shareCallback);
						} else if ("photo".equals(type)) {
							String base64Image = msgJson.getString("base64Image");

							String title = msgJson.getString("title");
							title = TzString.isEmpty(title) ? mMainActivity.getString(com.bytedance.R.string.app_name) : title;

							TzSdk.getInstance().shareToFaceBook(mMainActivity, 1, "", base64Image,
									title, title, shareCallback);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "share:" + strJson);
			});
		} else {
			Log.d(TAG, "share_mMainActivity is null");
		}
	}

	public static void sdkShareBack(String status) {
		Log.d(TAG, "sdkShareBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkShareBack");
			json.put("status", status);

			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If onCreate has not yet created adsHelper, code 0 is sent at once instead of showing an ad.
	 */
	public static void showRewardedAd() {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				if (adsHelper != null) {
					adsHelper.showAds(mMainActivity, AD_UNIT_ID, mAdCallback);
				} else {
					sdkShowRewardBack(0, "0");
				}
				Log.d(TAG, "showRewardedAd");
			});
		} else {
			Log.d(TAG, "showRewardedAd_mMainActivity is null");
		}
	}

	/**
	 * Posts once here, and CallBackToJS posts again, so each message reaches JS two main-loop
	 * turns later; the messages still keep the order in which they were called. Every message
	 * carries mode "3" and the given code, plus userId once a login has set it.
	 */
	public static void sdkShowRewardBack(final int code, final String status) {
		m_Handler.post(() -> {
			Log.d(TAG, "sdkShowRewardBack");
			JSONObject json = new JSONObject();
			try {
				json.put("type", "sdkShowRewardBack");
				json.put("status", status);
				json.put("mode", "3");
				if (!TzString.isEmpty(userId)) {
					json.put("userId", userId);
				}
				json.put("code", code);

				CallBackToJS(json.toString());

			} catch (Exception rewardException) {
				rewardException.printStackTrace();
			}
		});
	}

	/**
	 * Falls back to "en" when the SDK reports an empty language.
	 */
	public static void sdkGetSysLang() {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				Log.d(TAG, "sdkGetSysLang");
				try {
					String language = TzAppTool.getLanguage(mMainActivity);
					sdkGetSysLangBack(TzString.isEmpty(language) ? "en" : language);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		} else {
			Log.d(TAG, "sdkGetSysLang_mMainActivity is null");
		}
	}

	public static void sdkGetSysLangBack(String language) {
		Log.d(TAG, "sdkGetSysLangBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkGetSysLangBack");
			json.put("status", "0");
			json.put("language", language);
			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the language that sdkSetGameLang saved under the key "language"; "0" is returned when
	 * nothing has been saved yet.
	 */
	public static void sdkGetGameLang() {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				Log.d(TAG, "sdkGetGameLang");
				String language = (String) TzSpUtils.get(mMainActivity, "language", "0");
				sdkGetGameLangBack(language);
			});
		} else {
			Log.d(TAG, "sdkGetGameLang_mMainActivity is null");
		}
	}


	public static void sdkGetGameLangBack(String language) {
		Log.d(TAG, "sdkGetGameLangBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkGetGameLangBack");
			json.put("status", "0");
			json.put("language", language);
			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or null argument is stored as "0", the same value that sdkGetGameLang returns as
	 * its default, so JS cannot tell the two cases apart.
	 */
	public static void sdkSetGameLang(String langJson) {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				String language = TzString.isEmpty(langJson) ? "0" : langJson;
				TzSpUtils.put(mMainActivity, "language", language);
				Log.d(TAG, "sdkSetGameLang:" + langJson);
				sdkSetGameLangBack();
			});
		} else {
			Log.d(TAG, "sdkSetGameLang_mMainActivity is null");
		}
	}

	public static void sdkSetGameLangBack() {
		Log.d(TAG, "sdkSetGameLangBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkSetGameLangBack");
			json.put("status", "0");
			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Forwards the event name to the SDK with no reply to JS.
	 */
	public static void sdkEvent(String eventName) {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				TzSdk.getInstance().customEvent(eventName);
				Log.d(TAG, "sdkEvent:" + eventName);
			});
		} else {
			Log.d(TAG, "sdkEvent_mMainActivity is null");
		}
	}

	/**
	 * Reports status "0" right after asking the SDK to open the URL, whether or not a browser
	 * actually opened.
	 */
	public static void sdkToBrowser(String url) {

		if (mMainActivity != null) {
			m_Handler.post(() -> {
				TzSdk.getInstance().realToBrowser(mMainActivity,"", url);

				Log.d(TAG, "sdkToBrowser:" + url);

				sdkToBrowserBack();

			});
		} else {
			Log.d(TAG, "sdkToBrowser_mMainActivity is null");
		}
	}

	public static void sdkToBrowserBack() {
		Log.d(TAG, "sdkToBrowserBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkToBrowserBack");
			json.put("status", "0");
			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When type is "0", closing the dialog finishes the activity. The reply is sent as soon as the
	 * dialog is shown, not when it closes.
	 */
	public static void sdkShowCusService(final String type) {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				Log.d(TAG, "sdkShowCusService:");

				ServicesDialog dialog = new ServicesDialog(mMainActivity, () -> {

					if ("0".equals(type)) {
						mMainActivity.finish();
					}
				});
				dialog.show();

				sdkShowCusServiceBack();

			});
		} else {
			Log.d(TAG, "sdkToBrowser_mMainActivity is null");
		}
	}

	/**
	 * Same dialog as the overload above, but closing it has no effect.
	 */
	public static void sdkShowCusService() {
		if (mMainActivity != null) {
			m_Handler.post(() -> {
				Log.d(TAG, "sdkShowCusService:");

				ServicesDialog dialog = new ServicesDialog(mMainActivity, () -> {

				});
				dialog.show();

				sdkShowCusServiceBack();

			});
		} else {
			Log.d(TAG, "sdkToBrowser_mMainActivity is null");
		}
	}

	public static void sdkShowCusServiceBack() {
		Log.d(TAG, "sdkShowCusServiceBack");
		JSONObject json = new JSONObject();
		try {

			json.put("type", "sdkShowCusServiceBack");
			json.put("status", "0");
			CallBackToJS(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backslashes are doubled before quotes are escaped. Otherwise the backslash added in front of
	 * a quote would itself be doubled and would end the JS string early. For example, {"n":"it's"}
	 * becomes sdkCallback('{"n":"it\'s"}').
	 */
	private static void CallBackToJS(final String s) {

		m_Handler.post(() -> {
			Log.d(TAG, "CallBackToJS_" + s);
			// escape for embedding inside a single-quoted JS string literal
			String escaped = s.replace("\\", "\\\\").replace("'", "\\'");
			ConchJNI.RunJS(String.format("sdkCallback('%s')", escaped));
		});
	}

	/**
	 * mMainActivity must already be set; otherwise SDK init and ad setup are skipped and only
	 * logged. The SDK is initialized with mMainActivity, while the SDK's onCreate and the ads
	 * helper both receive the passed-in activity.
	 */
	public static void onCreate(Activity mActivity) {

		if (mActivity != null) {
			Log.d(TAG, "onCreate");

			if (mMainActivity != null) {
				m_Handler.post(() -> {
					Log.d(TAG, "sdkInit");

					TzInitModel initModel = new TzInitModel();
					initModel.setAppId(APP_ID);
					initModel.setAppChannel(APP_CHANNEL);

					TzSdk.getInstance().realInit(mMainActivity, false,
							mMainActivity.getString(R.string.server_client_id), initModel, mTzCallback);
					TzSdk.getInstance().onCreate(mActivity);

					adsHelper = new AdsHelper();
					adsHelper.initAds(mActivity, AD_UNIT_ID);
				});
			} else {
				Log.d(TAG, "sdkInit_mMainActivity is null");
			}
		}

	}

	/**
	 * The lifecycle hooks below forward the activity event to the SDK, and they skip a null
	 * activity.
	 */
	public static void onResume(Activity mActivity) {

		if (mActivity != null) {
			TzSdk.getInstance().onResume(mActivity);
			Log.d(TAG, "onResume");
		}

	}

	public static void onPause(Activity mActivity) {

		if (mActivity != null) {
			TzSdk.getInstance().onPause(mActivity);
			Log.d(TAG, "onPause");
		}

	}

	public static void onNewIntent(Activity mActivity, Intent intent) {

		if (mActivity != null && intent != null) {
			TzSdk.getInstance().onNewIntent(intent);
			Log.d(TAG, "onNewIntent");
		}

	}

	/**
	 * Forwarded with no null check, so the SDK receives the data intent exactly as given.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult");
		TzSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onDestroy(Activity mActivity) {

		if (mActivity != null) {
			TzSdk.getInstance().onDestroy(mActivity);
			Log.d(TAG, "onDestroy");
		}
	}

	/**
	 * Hands the back press to the SDK's exit flow; if the SDK then reports onExitGame, mTzCallback
	 * finishes mMainActivity.
	 */
	public static void onBackPressed(Activity mActivity) {
		if (mActivity != null) {
			TzSdk.getInstance().realExit(mActivity, mTzCallback);
			Log.d(TAG, "onBackPressed");
		}

	}

}
