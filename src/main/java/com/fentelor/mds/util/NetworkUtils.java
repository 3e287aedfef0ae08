package com.fentelor.mds.util;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.BindBluetoothInfo;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.SwitchView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers: the title path shown above the screens, network and screen queries, and the
 * VCI list kept in the database table bluetooth_table.
 */
public class NetworkUtils {
	/**
	 * Static and separate from AppConfig.lastTimeMillis, so isBlocked keeps its own one-second
	 * window shared by all its callers.
	 */
	private static long lastClickTime;

	/** A title path is a map from position (0, 1, ...) to caption. Returns a copy with title added. */
	public static Map appendTitle(Map titles, String title) {
		Map result = titles == null ? new HashMap() : new HashMap(titles);
		// The key is the current size, so keys stay 0..n-1 only while entries are added here and
		// removed by removeLastTitle; joinTitles relies on that.
		result.put(result.size(), title);
		return result;
	}

	/** Drops the last caption in place. */
	public static Map removeLastTitle(Map titles) {
		if (titles != null && titles.size() > 0) {
			// Unlike appendTitle, this changes the caller's map. The int is boxed to an Integer
			// key, matching the keys appendTitle writes.
			titles.remove(titles.size() - 1);
		}
		return titles;
	}

	public static Map copyMap(Map titles) {
		return titles == null ? new HashMap() : new HashMap(titles);
	}

	/** The captions joined with ">". */
	public static String joinTitles(Map titles) {
		StringBuilder sb = new StringBuilder();
		// Reads keys 0 to size-1 in order, so {0:"Asia", 1:"BMW"} gives "Asia>BMW" and a missing
		// key prints "null".
		for (int i = 0; titles != null && i < titles.size(); i++) {
			sb.append(i == 0 ? "" : ">").append(titles.get(i));
		}
		return sb.toString();
	}

	public static void showTitleLeader(Map titles, Context context, EllipSizeTextView view) {
		if (view != null) {
			view.setText(joinTitles(titles));
		}
	}

	/** 0 no connection, 1 Wi-Fi, 2 another network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** True for a click within a second of the previous one, which is then ignored. */
	public static boolean isBlocked(Context context) {
		long now = System.currentTimeMillis();
		// The time moves on every call, blocked or not, so taps less than a second apart keep
		// being blocked.
		boolean blocked = now - lastClickTime < 1000;
		lastClickTime = now;
		return blocked;
	}

	/** Makes sure the folders under the storage root exist. */
	public static void init(Context context) {
		if (AppConfig.rootPath != null) {
			FileUtil.initStorageDirs();
		}
	}

	/** Closes the current user's database so the next access opens it afresh. */
	public static void clearCache(Context context) {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		if (db != null) {
			db.close();
			db.clearInstance();
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The long side of the screen in pixels, whatever the orientation. */
	public static int getPxNeitherHV(Context context) {
		return Math.max(getScreenWidth(context), getScreenHeight(context));
	}

	public static double getScreenInches(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
	}

	/** Sizes the dialog to the given fractions of the screen width and height. */
	public static void setDialogSize(Dialog dialog, Context context, double width, double height) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (getScreenWidth(context) * width);
		lp.height = (int) (getScreenHeight(context) * height);
		dialog.getWindow().setAttributes(lp);
	}

	/** The photo cut to a centred circle. */
	public static Bitmap createAvatarBitmap(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		// A square of the shorter side: a 200x300 photo is drawn 50 pixels up so its middle fills
		// the circle, and SRC_IN keeps only the pixels inside it.
		int size = Math.min(photo.getWidth(), photo.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, (size - photo.getWidth()) / 2f, (size - photo.getHeight()) / 2f, paint);
		return out;
	}

	/**
	 * With isFile, path is the icon file itself and is returned if it exists; otherwise path is a
	 * folder and its first image file is returned. Null when none is found.
	 */
	public static String findImagePath(boolean isFile, String path, String icon) {
		File file = new File(path);
		if (isFile) {
			// icon is only checked for being non-empty; the returned path does not use it.
			return icon != null && icon.length() > 0 && file.isFile() ? path : null;
		}
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Only the first match is returned, in listFiles order, which is not sorted; the
			// extension test ignores case.
			if (files[i].isFile() && files[i].getName().toLowerCase().matches(".*\\.(png|jpg|jpeg|bmp)")) {
				return files[i].getPath();
			}
		}
		return null;
	}

	/** "001122aabbcc" or "00-11-22-AA-BB-CC" as "00:11:22:AA:BB:CC". */
	public static String formatBluetoothAddress(String address) {
		// A pair gets a colon unless it ends the string, so an odd length leaves a lone last
		// digit, as in "12:34:5". A null address throws.
		return address.replaceAll("[^0-9A-Fa-f]", "").toUpperCase().replaceAll("(..)(?!$)", "$1:");
	}

	/** The size in megabytes, two decimals. */
	public static String formatFileSize(long bytes) {
		// 1048576 is 1024 x 1024, so 1572864 bytes gives "1.50"; the default locale may print a
		// comma.
		return String.format("%.2f", bytes / 1048576.0);
	}

	public static boolean isPhoneNumber(String number) {
		return number.matches("\\+?[0-9]{6,15}");
	}

	/** A data folder holding the test-version marker file is not released. */
	public static boolean isUnreleased(String path) {
		// path is joined without a separator, so it must end with one.
		return new File(path + AppConfig2.testVersionFileName).exists();
	}

	public static void loadUrl(WebView webView, String url) {
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	public static void setSwitchState(SwitchView view, boolean checked) {
		view.setChecked(checked);
	}

	/** State of the VCI firmware downloads: 0 none, 1 running, 2 all done, 3 stopped, 4 waiting. */
	public static int getUpdateStatus(DownloadManager manager) {
		List bins = manager.getBinInfos();
		if (bins == null || bins.size() == 0) {
			return 0;
		}
		// Any started or loading entry returns 1 at once. Otherwise waiting (4) beats stopped (3),
		// which is set only while the status is still 2. SUCCESS, then a non-success, then WAITING
		// gives 4.
		int status = 2;
		for (int i = 0; i < bins.size(); i++) {
			HttpHandler.State state = ((BinInfo) bins.get(i)).getState();
			if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING) {
				return 1;
			} else if (state == HttpHandler.State.WAITING) {
				status = 4;
			} else if (state != HttpHandler.State.SUCCESS && status == 2) {
				status = 3;
			}
		}
		return status;
	}

	/** The VCIs bound to the account, as maps with vcisn, bluetoothadd, pairingpwd, masterstatus. */
	public static List getBluetoothDevices(Context context) {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		List list = db == null ? null : db.queryTable("bluetooth_table");
		return list == null ? new ArrayList() : list;
	}

	/** Replaces the stored VCI list with the server's. */
	public static void saveVciList(List vcis, Context context) {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		if (db == null || vcis == null) {
			return;
		}
		// The table is emptied first, so an empty list leaves no VCIs, while a null list changes
		// nothing.
		db.deleteTable("bluetooth_table");
		for (int i = 0; i < vcis.size(); i++) {
			Map vci = (Map) vcis.get(i);
			BindBluetoothInfo info = new BindBluetoothInfo();
			info.setVcisn(String.valueOf(vci.get("vcisn")));
			info.setAddress(String.valueOf(vci.get("bluetoothadd")));
			// A missing password becomes "", whereas the other fields become the text "null"
			// through String.valueOf.
			info.setPairpwd(vci.get("pairingpwd") == null ? "" : vci.get("pairingpwd").toString());
			info.setMajor(String.valueOf(vci.get("masterstatus")));
			db.save(info);
		}
	}

	/** Makes the VCI with this Bluetooth address the master one. */
	public static void saveMajorDevice(String address, Context context) {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// All rows are cleared before one is set, so an address matching no row leaves no master
		// VCI.
		values.put("masterstatus", "0");
		db.update("bluetooth_table", values, null, null);
		values.put("masterstatus", "1");
		db.update("bluetooth_table", values, "bluetoothadd=?", new String[] { address });
	}

	public static void removeDevices(Context context, List vcis) {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		for (int i = 0; db != null && i < vcis.size(); i++) {
			db.getDatabase().delete("bluetooth_table", "vcisn=?", new String[] { String.valueOf(((Map) vcis.get(i)).get("vcisn")) });
		}
	}
}
