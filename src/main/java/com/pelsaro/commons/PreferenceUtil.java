/*
 * Reads and writes the app's settings in one private SharedPreferences file. It keeps the latest
 * application context in a static field, so the server address and broadcast address can be looked
 * up from code that has no Context. Any constructor call or getServiceUrl(Context) call refreshes
 * that context; until one happens, getServiceUrl() gives null and getDeviceBroadcastAddress()
 * gives the default. Writes use commit, so they are finished when the call returns. Guide flags
 * are looked up through GUIDE_KEYS by the integer tag of the guide screen.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.SharedPre;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地设置 (SharedPreferences "ea_preferences"). Keys:
 * guide flags (true until the guide was shown): the values of {@link #GUIDE_KEYS}, "guide_*" keys of the screens;
 * "shaking" (default true), "language" (default "0"),
 * "login_info" (UserLoginPreferencesInfo as JSON), "default_voice",
 * "service_url" (server address, default R.string.service_url),
 * "device_broadcast_address" (address the sockets are searched at, default 255.255.255.255).
 */
public class PreferenceUtil {

	/**
	 * The file name is shared by the instance methods and the static lookups. Renaming it leaves
	 * the settings already stored unread.
	 */
	public static final String PREFERENCE_NAME = "ea_preferences";
	public static final String KEY_SERVICE_URL = "service_url";
	public static final String KEY_DEVICE_BROADCAST_ADDRESS = "device_broadcast_address";
	/**
	 * The limited broadcast address, used when no address has been stored.
	 */
	public static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";
	private static final String KEY_SHAKING = "shaking";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_LOGIN_INFO = "login_info";

	/** InitScreenActivity flag (TAG_*) -> guide key */
	public static final Map<Integer, String> GUIDE_KEYS = new HashMap<Integer, String>();
	static {
		// The keys are the tag numbers 0..9. A flag outside that range maps to a null key.
		GUIDE_KEYS.put(0, "init_default");
		GUIDE_KEYS.put(1, "init_deviceList");
		GUIDE_KEYS.put(2, "init_deviceMain");
		GUIDE_KEYS.put(3, "init_alarmEdit");
		GUIDE_KEYS.put(4, "init_login");
		GUIDE_KEYS.put(5, "init_config");
		GUIDE_KEYS.put(6, "init_deviceEdit");
		GUIDE_KEYS.put(7, "init_configLoading");
		GUIDE_KEYS.put(8, "init_bindPhoneNum");
		GUIDE_KEYS.put(9, "init_mAdd");
	}

	/** latest application context seen, kept for the callers that have none (server and LAN calls) */
	private static Context appContext;

	private final SharedPreferences sp;

	public PreferenceUtil(Context context) {
		remember(context);
		sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static void remember(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			// Falls back to the given context when it has no application context.
			appContext = app != null ? app : context;
		}
	}

	// ------------------------------------------------------------------ guide flags

	/** @return whether the guide of this flag is still to be shown */
	public boolean isInit(int flag) {
		// The default true means a key never saved reads as "guide still to show". A fresh install
		// therefore shows each guide once, until saveFlag stores false.
		return getBooleanValue(GUIDE_KEYS.get(flag), true);
	}

	/** marks the guide of this flag as shown */
	public void saveFlag(int flag) {
		saveBooleanInfo(GUIDE_KEYS.get(flag), false);
	}

	public boolean getBooleanValue(String key) {
		// Defaults to true, like the guide flags.
		return getBooleanValue(key, true);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveBooleanInfo(String key, boolean value) {
		// commit writes synchronously. Its success flag is not passed back to the caller.
		sp.edit().putBoolean(key, value).commit();
	}

	// ------------------------------------------------------------------ settings

	/** @return whether the user has a socket: home in tab mode (SharedPre "isMohe", stored by the device list refresh) */
	public boolean getIsActive() {
		// Reads another store through the static context. That context is always set here, because
		// this instance's constructor stored it.
		return SharedPre.getMohe(appContext);
	}

	public boolean getShakingInfo() {
		return sp.getBoolean(KEY_SHAKING, true);
	}

	public String getLanguage() {
		// Defaults to "0" when no language was saved.
		return sp.getString(KEY_LANGUAGE, "0");
	}

	public void saveLanguage(String language) {
		sp.edit().putString(KEY_LANGUAGE, language).commit();
	}

	// ------------------------------------------------------------------ login info

	/** @return the stored login info, or an empty one */
	public UserLoginPreferencesInfo getLoginInfo() {
		UserLoginPreferencesInfo info = JsonUtil.readObjectFromJson(sp.getString(KEY_LOGIN_INFO, null),
				UserLoginPreferencesInfo.class);
		// A null read, meaning nothing stored or unreadable JSON, becomes an empty info, so
		// callers never get null.
		return info != null ? info : new UserLoginPreferencesInfo();
	}

	public void save(UserLoginPreferencesInfo info) {
		// The whole object is stored as one JSON string, replacing the previous one.
		sp.edit().putString(KEY_LOGIN_INFO, JsonUtil.writeObjectToJson(info)).commit();
	}

	// ------------------------------------------------------------------ addresses

	/**
	 * Server address: setting "service_url", default the string resource service_url. Also keeps the
	 * application context for {@link #getServiceUrl()}.
	 */
	public static String getServiceUrl(Context context) {
		// Stores the context, so later calls without a context can reach the same file.
		remember(context);
		// The resource default is read on each call, so a missing setting follows the build's
		// service_url string.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_SERVICE_URL, context.getString(R.string.service_url));
	}

	/** @return the server address, or null before any PreferenceUtil use gave a context */
	public static String getServiceUrl() {
		// Reuses the stored context and returns null before any context was stored.
		return appContext == null ? null : getServiceUrl(appContext);
	}

	/**
	 * Address the sockets are searched and sent to: setting "device_broadcast_address", the default
	 * before any PreferenceUtil use gave a context.
	 */
	public static String getDeviceBroadcastAddress() {
		// Reads the same preferences file through the stored context.
		return appContext == null ? DEFAULT_BROADCAST_ADDRESS : appContext.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).getString(KEY_DEVICE_BROADCAST_ADDRESS, DEFAULT_BROADCAST_ADDRESS);
	}
}
