/*
 * Keeps the app's settings in one private preferences file behind a single shared instance, which
 * getInstance creates from the first Context it receives. Every public method reads or writes
 * through the private get, put and is helpers. Many public methods are aliases that reach the same
 * key, so a write under one name is seen by every getter on that key. Each write commits before it
 * returns.
 */
package com.fentelor.mds.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in the preferences file "shared_file" (also read directly by
 * ResetAndLoginListener and the English personal activities). Several callers use other names for
 * the same value; those share one key.
 */
public class AppPrefs {
	/**
	 * Key names in the preferences file; other settings below use literal keys that have no
	 * constant.
	 */
	private static final String USER_STATE = "IsFinishedFirst", LOGIN = "IS_LOGIN_SUCESS", GUID = "guid",
			VCI_SN = "vcisn", VCI_COUNT = "vciCount", NEW_VERSION = "newVersion", LOADED_VERSION = "downloadedVersion",
			UPDATE_AUTO = "updateAuto", UPDATE_DETAIL = "updateDetail", UPDATE_URL = "updatePathUrl",
			LANGUAGE_SET = "languageSet", VEHICLE_VERSIONS = "vehicleVersions", UPDATE_REQUIRED = "updateRequired",
			RESCAN = "rescanNeeded", INITIALIZED = "initialized", UPDATE_CHECKED = "updateChecked";
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AppPrefs instance;
	private final SharedPreferences sp;

	private AppPrefs(Context context) {
		// Taking the application context means the instance holds no reference to the activity or
		// service that first asked for it.
		sp = context.getApplicationContext().getSharedPreferences("shared_file", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads can't build two instances. Only the first caller's Context is
	 * used; later contexts are ignored.
	 */
	public static synchronized AppPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AppPrefs(context);
		}
		return instance;
	}

	private String get(String key, String def) {
		return sp.getString(key, def);
	}

	private void put(String key, String value) {
		// commit() writes synchronously on the calling thread, and its success flag is dropped.
		sp.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	private boolean is(String key) {
		// A boolean key that was never written reads as false.
		return sp.getBoolean(key, false);
	}

	/** "user,flag": the user whose data is set up, and whether the setup finished */
	public String getIsFinishedFirst() { return get(USER_STATE, "null,false"); }
	/**
	 * Returns the same "user,flag" string, defaulting to "null,false".
	 */
	public String getConfigState() { return getIsFinishedFirst(); }
	public void saveUserState(String state) { put(USER_STATE, state); }
	public void setUserState(String state) { put(USER_STATE, state); }
	public void saveLoginInfo(String state) { put(USER_STATE, state); }
	public void saveFirstBind(String state) { put(USER_STATE, state); }
	public void setCookie(String state) { put(USER_STATE, state); }

	/**
	 * Reads "0" until a value has been stored.
	 */
	public String getIsLoginSuccess() { return get(LOGIN, "0"); }
	public void setIsLoginSuccess(String value) { put(LOGIN, value); }
	public void setSucessLogin(String value) { put(LOGIN, value); }
	public String getLoginFlag() { return get(LOGIN, "0"); }
	public void setLoginFlag(String flag) { put(LOGIN, flag); }
	/**
	 * Maps true to "1" and false to "0" in the same string key that getLoginFlag reads.
	 */
	public void setLoginFlag(boolean flag) { setLoginFlag(flag ? "1" : "0"); }
	public void setIsOnline(String value) { put("isOnline", value); }
	/**
	 * Writes the same key as the login flag, so a session string replaces whatever getLoginFlag
	 * and getIsLoginSuccess return.
	 */
	public void setSession(String session) { put(LOGIN, session); }

	/** the session token from login or register */
	public String getGuid() { return get(GUID, "0"); }
	/**
	 * The device id is the stored guid, so it also reads "0" before any login.
	 */
	public String getDeviceId() { return getGuid(); }
	public void setGuid(String guid) { put(GUID, guid); }
	public String getCipherCode() { return get("ciphercode", ""); }
	public void setCipherCode(String code) { put("ciphercode", code); }
	/**
	 * Reads 0 until a time has been stored.
	 */
	public long getLastRequestTime() { return sp.getLong("lastRequestTime", 0); }
	public void setLastRequestTime(long time) { sp.edit().putLong("lastRequestTime", time).commit(); }

	/** "0" Chinese edition (phone, SMS), "1" English (e-mail) */
	public String getLanguageSet() { return get(LANGUAGE_SET, AppConfig.autoConnect ? "0" : "1"); }
	/**
	 * The default in getLanguageSet applies only while this key is unset; once it is written,
	 * AppConfig.autoConnect no longer matters.
	 */
	public void setLanguageSet(String value) { put(LANGUAGE_SET, value); }
	/**
	 * These three getters return the language-set code, "0" or "1", rather than a separate
	 * setting.
	 */
	public String getServiceType() { return getLanguageSet(); }
	public String getUserType() { return getLanguageSet(); }
	public String getVerifyType() { return getLanguageSet(); }
	/**
	 * Uses the key "language", which is separate from the "0"/"1" language set.
	 */
	public String getLanguage() { return get("language", ""); }
	public void setLanguage(String language) { put("language", language); }

	/** the master VCI's serial number */
	public String getVciSn() { return get(VCI_SN, "000000000000"); }
	/**
	 * Both return the master serial, or "000000000000" when none is stored.
	 */
	public String getVciNum() { return getVciSn(); }
	public String getVciNumber() { return getVciSn(); }
	public void setVciSn(String sn) { put(VCI_SN, sn); }
	public void setVciNumber(String sn) { setVciSn(sn); }
	public void setMajorVcisn(String sn) { setVciSn(sn); }
	/** how many VCIs the account has bound; 0 means none is registered */
	public int getVciCount() { return sp.getInt(VCI_COUNT, 0); }
	/**
	 * Stored as an int, unlike most of the values here, which are strings.
	 */
	public void setVciCount(int count) { sp.edit().putInt(VCI_COUNT, count).commit(); }
	public int getBindFlag() { return getVciCount(); }
	public int getBindState() { return getVciCount(); }
	/**
	 * This is the bound count as text, so 2 bound VCIs read "2" and none reads "0". The four
	 * getters below return the same text.
	 */
	public String getVciInstCode() { return String.valueOf(getVciCount()); }
	public String getRegisterState() { return getVciInstCode(); }
	public String getSelectedVci() { return getVciInstCode(); }
	public String getSavedResult() { return getVciInstCode(); }
	public String getState() { return getVciInstCode(); }
	public void setBluetoothCount(String count) { put("bluetoothCount", count); }
	/**
	 * This boolean has no getter in this class.
	 */
	public void setAuth(boolean auth) { put("auth", auth); }

	/** app update: the server's version, the version downloaded, the download url and notes */
	public String getNewVersion() { return get(NEW_VERSION, ""); }
	public String getLatestVersion() { return getNewVersion(); }
	public String getServerClientVersion() { return getNewVersion(); }
	public void setNewVersion(String version) { put(NEW_VERSION, version); }
	/**
	 * Writes the same key as setNewVersion.
	 */
	public void setVersion(String version) { put(NEW_VERSION, version); }
	/**
	 * Separate from NEW_VERSION and LOADED_VERSION.
	 */
	public void setOldVersion(String version) { put("oldVersion", version); }
	/**
	 * "0" means no downloaded version is recorded.
	 */
	public String getDownloadedVersion() { return get(LOADED_VERSION, "0"); }
	public String getCurrentVersion() { return getDownloadedVersion(); }
	public String getClientVersion() { return getDownloadedVersion(); }
	/**
	 * setUpdateFlag builds on this key. Passing "1" copies the current new version into it (for
	 * example "2.3"), and any other flag stores "0".
	 */
	public void setDownloadedVersion(String version) { put(LOADED_VERSION, version); }
	/** "1": the new version's file is downloaded; "0": it is not */
	public void setUpdateFlag(String flag) { setDownloadedVersion("1".equals(flag) ? getNewVersion() : "0"); }
	/**
	 * Reads "" until set.
	 */
	public String getIsUpdate() { return get("isUpdate", ""); }
	public void setIsUpdate(String value) { put("isUpdate", value); }
	public String getApkName() { return get("apkName", ""); }
	public void setApkName(String name) { put("apkName", name); }
	public String getUpdatePathUrl() { return get(UPDATE_URL, ""); }
	public void setUpdatePathUrl(String url) { put(UPDATE_URL, url); }
	/**
	 * Writes the same key as setUpdatePathUrl.
	 */
	public void setPath(String url) { put(UPDATE_URL, url); }
	public String getUpdateDetail() { return get(UPDATE_DETAIL, ""); }
	public void setUpdateDetail(String detail) { put(UPDATE_DETAIL, detail); }
	/**
	 * Writes the same key as setUpdateDetail.
	 */
	public void setDescription(String detail) { put(UPDATE_DETAIL, detail); }
	/** "0" offers the update, "1" once the user installed it */
	public String getUpdateAuto() { return get(UPDATE_AUTO, "0"); }
	public String getClientUpdateChoice() { return getUpdateAuto(); }
	public void setUpdateAuto(String value) { put(UPDATE_AUTO, value); }
	/**
	 * Puts the choice back to "0", the same value an unset key reads.
	 */
	public void resetUpdateState() { setUpdateAuto("0"); }
	/**
	 * Both of these flags write the key that isUpdateRequired reads.
	 */
	public void setMdsFrameFlag(boolean flag) { put(UPDATE_REQUIRED, flag); }
	public void setNewKeyFlag(boolean flag) { put(UPDATE_REQUIRED, flag); }

	/** JSON list of the local vehicle data versions, sent to the server */
	public String getSerialInfo() { return get(VEHICLE_VERSIONS, "[]"); }
	public String getDownloadList() { return getSerialInfo(); }
	/**
	 * Both writers replace the whole JSON list, which reads "[]" when it has never been saved.
	 */
	public void saveScanData(String json) { put(VEHICLE_VERSIONS, json); }
	public void saveVehicleVersions(String json) { put(VEHICLE_VERSIONS, json); }

	/** data scan and update state */
	public boolean isInitialized() { return is(INITIALIZED); }
	/**
	 * No method in this class writes INITIALIZED or UPDATE_CHECKED, so these getters read false
	 * unless the key holds true.
	 */
	public boolean isDatabaseLoaded() { return is(INITIALIZED); }
	public boolean isUpdateChecked() { return is(UPDATE_CHECKED); }
	public boolean isBackupDone() { return is(UPDATE_CHECKED); }
	public boolean isUpdateRequired() { return is(UPDATE_REQUIRED); }
	public void setUpdateRequired(boolean value) { put(UPDATE_REQUIRED, value); }
	/**
	 * Writes the same key as setUpdateRequired.
	 */
	public void setScanState(boolean value) { put(UPDATE_REQUIRED, value); }
	public void setRescanNeeded(boolean value) { put(RESCAN, value); }
	/**
	 * Writes the rescan key, not a login key.
	 */
	public void setLoginState(boolean value) { put(RESCAN, value); }
	public void setScanPending(boolean value) { put("scanPending", value); }
	public boolean isMenuLoaded() { return is("menuLoaded"); }
	/**
	 * Paired with isMenuLoaded on the key "menuLoaded".
	 */
	public void setMenuLoaded(boolean value) { put("menuLoaded", value); }

	/**
	 * The counter is kept as a string and reads "0" when it is unset.
	 */
	public String getCounter() { return get("counter", "0"); }
	public void setCounter(String counter) { put("counter", counter); }
	public void setFlag(String flag) { put("flag", flag); }
	/**
	 * No setter for "imageBrand" exists here, so this reads "" until the key is written.
	 */
	public String getImageBrand() { return get("imageBrand", ""); }
}
