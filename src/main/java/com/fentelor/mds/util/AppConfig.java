package com.fentelor.mds.util;

import com.fentelor.mds.model.User;

/**
 * Settings, server protocol numbers and shared run-time state. Extends AppConfig2 for forceUpdate.
 */
public class AppConfig extends AppConfig2 {
	/** The company server's servlet; set -Dmds.servletUrl to point elsewhere. */
	public static String servletUrl = System.getProperty("mds.servletUrl", "http://127.0.0.1:8080/mds/servlet");

	/** serviceno values */
	public static int msgCode1 = 1, msgCode2 = 2, msgCode3 = 3, msgCode4 = 4, msgCode5 = 5, msgCode6 = 6,
			msgCode7 = 7, msgCode8 = 8, msgCode9 = 9, msgCode10 = 10, msgCode11 = 11, msgCode14 = 14,
			msgCode17 = 17, msgCode18 = 18, msgCode19 = 19, msgCode24 = 24, msgCode26 = 26, msgCode32 = 32,
			msgCode33 = 33, msgCode34 = 34, msgCode35 = 35, msgCode36 = 36, msgCode37 = 37;
	/** the login service */
	public static int serviceNo = msgCode4;

	/** resultcode values */
	public static String code0000 = "0000", code0001 = "0001", code0002 = "0002", code0003 = "0003",
			code0004 = "0004", code0005 = "0005", code0006 = "0006", code0008 = "0008", code0009 = "0009",
			code0010 = "0010", code0011 = "0011", code0012 = "0012", code0014 = "0014", code0015 = "0015",
			code0016 = "0016", code0017 = "0017", code0019 = "0019", code0020 = "0020", code0022 = "0022",
			code0024 = "0024", code0025 = "0025", code9999 = "9999";
	/**
	 * These codes are strings, so compare them with equals.
	 */
	public static String RESULT_CODE_SUCCESS = code0000, RESULT_CODE_DEVICE_NOT_SET = code0012,
			RESULT_CODE_DATA_EMPTY = code0020, RESULT_CODE_DEVICE_ID_ERROR = code0001,
			RESULT_CODE_VEHICLE_NOT_FOUND = code0008;

	/** AES-128 key of the app's own local files (Config, Authentication.txt) */
	public static String defaultCipherKey = "MDS-LOCAL-KEY-16";
	/** firmware folder under rootPath */
	public static String downloadPath = "Download/";
	/** package decryption (key check) on */
	public static boolean scanEnabled = true;
	/** edition: true Chinese, false English */
	public static boolean autoConnect = false;
	public static String postalCode = "008025";
	/**
	 * A string value, so compare it with equals.
	 */
	public static String vciRole = "0";
	public static String countryCode = "";
	public static String vciType = "";
	public static boolean paused, logEnabled, simulateMode, connecting, vciReady;

	/** run-time state; rootPath, userName (program folder), userPassword (download folder) and vciSerial (mount point) come from FileUtil */
	public static String rootPath, userName, userPassword, vciSerial, lastError, tempDir, updateDir, cipherKeyCopy,
			status, statusCode, vciVersion, pairCode, vciAddress, vciModel, vciName, vciDescription,
			bluetoothAddress, bluetoothName, countryName, homePageTitle, manualOrIntelligent;
	/**
	 * Null until set. Like all state here, it lives per process and is gone when the process ends.
	 */
	public static User currentUser;
	public static boolean subscribed, busy, offlineMode, hasMasterVci, connected, dataReceived, vehicleFlag;
	public static int firstIndex, maxRetry;
	public static long lastClickTime, lastTimeMillis;
}
