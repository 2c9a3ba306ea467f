/*
 * Stand-in for the UC game SDK (not the maker's code), a sign-in and billing service: one SDK for
 * the app, with the calls MainActivity makes. Each call reports what it got and what it answered
 * through android.util.Log under TAG. It shows no screens: login signs in at once, and exitSDK
 * answers as if the player confirmed quitting. Billing answers unpaid unless a test's own call to
 * freshForTest sets it to pay.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	public static final String TAG = "UCGameSDKStandIn";
	private static final int NOT_INITIALISED = -10;
	private static final int UNPAID = -500;
	private static final int EXIT_CONFIRMED = -702;
	private static final int PAY_WAY = 1;
	private static final String PAY_WAY_NAME = "stand-in balance";

	private static UCGameSDK sdk = new UCGameSDK(false);

	private final boolean pays;
	private boolean initialised;
	private GameParamInfo gameParams;
	private UCOrientation orientation;
	private UCLoginFaceType loginFace;
	private UCCallbackListener<String> logoutListener;
	private String sid;
	private boolean floatButton;
	private String[] zone;
	private String extendType;
	private JSONObject extendData;

	private UCGameSDK(boolean pays) {
		this.pays = pays;
	}

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/** For tests only: replaces the SDK with a fresh one, whose billing pays when pays is true. */
	public static void freshForTest(boolean pays) {
		sdk = new UCGameSDK(pays);
	}

	private static void report(String what) {
		Log.i(TAG, what);
	}

	private static void refuseNull(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			report("refused: null listener");
			throw new UCCallbackListenerNullException();
		}
	}

	private static <T> void answer(String call, UCCallbackListener<T> listener, int code, T data) {
		report(call + " answered " + code);
		listener.callback(code, data);
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		refuseNull(listener);
		logoutListener = listener;
		report("setLogoutNotifyListener");
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
		report("setOrientation got " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType loginFace) {
		this.loginFace = loginFace;
		report("setLoginUISwitch got " + loginFace);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo gameParams,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		refuseNull(listener);
		this.gameParams = gameParams;
		initialised = true;
		answer("initSDK", listener, 0, "initialised");
	}

	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		refuseNull(listener);
		if (!initialised) {
			answer("login", listener, NOT_INITIALISED, "SDK not initialised");
			return;
		}
		sid = UUID.randomUUID().toString();
		answer("login", listener, 0, "signed in");
	}

	/** The stand-in shows no login screen, so the game's own account check is never asked. */
	public void login(Context context, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin,
			String gameAccountTitle) throws UCCallbackListenerNullException {
		login(context, listener);
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		refuseNull(listener);
		if (sid == null) {
			report("createFloatButton refused: nobody is signed in");
			throw new UCFloatButtonCreateException();
		}
		floatButton = true;
		report("createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		if (!floatButton) {
			report("showFloatButton refused: no float button");
			throw new UCCallbackListenerNullException();
		}
		report("showFloatButton got " + x + "," + y + " visible " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		floatButton = false;
		report("destoryFloatButton");
	}

	public void logout() throws UCCallbackListenerNullException {
		if (logoutListener == null) {
			report("logout refused: no logout listener");
			throw new UCCallbackListenerNullException();
		}
		sid = null;
		answer("logout", logoutListener, 0, "logged out");
	}

	public void pay(Context context, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		refuseNull(listener);
		report("pay got " + payment);
		if (!pays) {
			answer("pay", listener, UNPAID, null);
			return;
		}
		answer("pay", listener, 0, new OrderInfo(UUID.randomUUID().toString(), payment.getAmount(), PAY_WAY, PAY_WAY_NAME));
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		answer("exitSDK", listener, EXIT_CONFIRMED, "player confirmed quitting");
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
		zone = new String[] { zoneName, roleId, roleName };
		report("notifyZone got " + zoneName + "," + roleId + "," + roleName);
	}

	public void submitExtendData(String type, JSONObject data) {
		extendType = type;
		extendData = data;
		report("submitExtendData got " + type + " " + data);
	}
}
