/*
 * Handles a tap on a brand row and allows at most one tap per second. It marks the row as chosen
 * in the fragment and adapter, builds the row's directory path and copies selection details into
 * shared AppConfig fields. It then checks that directory for three files. If all three exist and
 * NetworkUtils.isBlocked is false, it starts a BrandMenuLoadThread, which reports back through the
 * controller's handler. Otherwise it writes a BrandVersion value to vehicle_info_table and shows a
 * no-data warning.
 */
package com.fentelor.mds.fragment;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;

import java.io.File;

class BrandListItemClickListener implements AdapterView.OnItemClickListener {
	final BrandListController controller;

	BrandListItemClickListener(BrandListController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// 必须大于1秒才可以点 否则过滤
		if (System.currentTimeMillis() - AppConfig.lastTimeMillis > 1000) {
			// The timestamp is stored before the work, so a click that later throws still blocks
			// the next second; for example, clicks at 5000 and 5800 ms differ by 800, so the
			// second is dropped.
			AppConfig.lastTimeMillis = System.currentTimeMillis();
			try {
				controller.fragment.hideMenuLayout();

				// When no rows are loaded, the click does nothing beyond hiding the menu layout
				// above.
				if (controller.dataList == null || controller.dataList.size() == 0) {
				} else {
					// The retry count resets only when a different row is chosen, so repeated
					// clicks on one row count toward secondState.
					if (controller.fragment.currentState != position) {
						controller.fragment.firstState = 0;
					}
					controller.fragment.currentState = position;
					controller.brandAdapter.setSelection(position);
					controller.brandAdapter.notifyDataSetChanged();

					controller.pathSuffix = controller.dataList.get(position).getCaption();
					// The directory is countryPath, then the row's path, then File.separator; the
					// three file names are appended to it, and the same string is the BrandPath
					// key for the database updates.
					controller.emptyText = controller.countryPath
							+ controller.dataList.get(position).getPath()
							+ File.separator;
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"==CountryPath="+controller.countryPath);

					// These shared fields are set before the first-bind check, so they change even
					// when the click then stops there.
					AppConfig.bluetoothName = controller.fragment.countryName;
					AppConfig.bluetoothAddress = controller.countryPath;
					AppConfig.lastError = controller.emptyText;
					AppConfig.vciType = controller.fragment.modeFlag;
					// When checkFirstBind returns true, the click stops here, before any file
					// check or load thread.
					if (controller.fragment.checkFirstBind())
						return;

					File file = new File(controller.emptyText
							+ "Menu.xml");
					File strFilePath = new File(controller.emptyText
							+ "StrTable.txt");
					File carTypeFilePatth = new File(controller.emptyText
							+ AppConfig2.carTypeFileName);
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"==file="+file);
					// The flag is reset on every click and set true only for a row captioned
					// "Demo" when functionName equals the literal below.
					controller.fragment.hasSelection = false;
					// There are three cases: all three files present starts a load, none present
					// writes version "0", and a partial set writes "0.1"; the last two show the
					// same warning.
					if (file.exists() && strFilePath.exists()
							&& carTypeFilePatth.exists()) {
						// When isBlocked returns true, nothing further happens: no thread and no
						// dialog.
						if (!NetworkUtils.isBlocked(controller.context)) {
							
							if (controller.pathSuffix.equals("Demo")
									&& controller.fragment.functionName
											.equals("\u6c7d\u8f66\u8bca\u65ad")) {
								controller.fragment.hasSelection = true;
							}
							// The row's version and release flag go to the thread so the handler
							// can build the title line, and position comes back as arg1 for the
							// adapter update.
							controller.brandListener = new BrandMenuLoadThread(
									controller,
									controller.emptyText,
									controller.pathSuffix, position,
									controller.dataList.get(position).getVersion(),controller.dataList.get(position).isRelease());
							controller.brandListener.start();
						}
					} else if (!file.exists() && !strFilePath.exists()
							&& !carTypeFilePatth.exists()) {
						ContentValues values = new ContentValues();
						values.put("BrandVersion", "0");
						controller.fragment.database.update("vehicle_info_table", values,
								"BrandPath=?", new String[] { controller.emptyText });
						controller.fragment.showAlertDialog(
								controller.fragment
										.getString(R.string.warning),
								controller.fragment
										.getString(R.string.no_data),
								1);
						controller.fragment.hideMenuLayout();
					} else {
						ContentValues values = new ContentValues();
						values.put("BrandVersion", "0.1");
						controller.fragment.database.update("vehicle_info_table", values,
								"BrandPath=?", new String[] { controller.emptyText });
						controller.fragment.showAlertDialog(
								controller.fragment
										.getString(R.string.warning),
								controller.fragment
										.getString(R.string.no_data),
								1);
						controller.fragment.hideMenuLayout();
					}
				}
			} catch (Exception e) {
				// An exception from any step is printed and swallowed, so one failed click leaves
				// the list usable.
				e.printStackTrace();
			}
		}
	}
}
