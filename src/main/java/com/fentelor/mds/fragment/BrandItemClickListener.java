/*
 * Handles a tap on a brand in the sidebar list and decides whether that brand's menu can be
 * loaded. Taps closer than one second to the previous one are ignored. A tap records the choice on
 * the menu fragment and in AppConfig statics, then checks the brand folder for its three data
 * files. A missing file updates the brand's version row in the database and shows an alert. If all
 * files exist and the network check passes, a BrandLoadThread is started, which reports back
 * through the helper's message handler.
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
import java.util.List;

/**
 * 车系/车型选择
 */
class BrandItemClickListener implements AdapterView.OnItemClickListener {
    final BrandSidebarHelper fragment;

    BrandItemClickListener(BrandSidebarHelper fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> brandListView, View configView, int index, long components) {
        try {
            // AppConfig.lastTimeMillis is a static shared debounce stamp: a tap at 5000 ms
            // followed by one at 5800 ms gives 800, which is not over 1000, so the second tap is
            // dropped; a tap at 6001 ms would pass.
            if ((System.currentTimeMillis() - AppConfig.lastTimeMillis) > 1000) {
                long longers = System.currentTimeMillis();
                AppConfig.lastTimeMillis = longers;
                try {
                    String menuPath;
                    String carBrand;
                    File menuFile;
                    File menuFile2;
                    File carTypeFile;
                    fragment.menuFragment.hideMenuLayout();
                    // With a null or empty brand list, the tap only hides the menu layout.
                    if (fragment.brandMenus != null && fragment.brandMenus.size() != 0) {
                        // pageIndex is compared with pageLimit when the load thread reports an
                        // empty menu, so choosing a different brand starts that count again from
                        // 0, while a repeat tap on the same brand keeps it.
                        if (fragment.menuFragment.sortMode != index) {
                            fragment.menuFragment.pageIndex = 0;
                        }
                        fragment.menuFragment.sortMode = index;
                        fragment.sidebarAdapter.setSelection(index);
                        fragment.sidebarAdapter.notifyDataSetChanged();
                        carBrand = fragment.brandMenus.get(index).getCaption();
                        // The brand folder is the country folder plus the item's path plus a
                        // slash; for example countryPath "data/CN/" and path "B01" give
                        // "data/CN/B01/", to which the file names below are appended.
                        menuPath = fragment.countryPath + fragment.brandMenus.get(index).getPath() + "/";
                        DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "==CountryPath=" + fragment.countryPath);
                        // Records the current country, brand caption, folder and mode in AppConfig
                        // statics so other screens can read them; the caption in pairCode is later
                        // replaced with a versioned title when the menu loads.
                        AppConfig.bluetoothName = fragment.menuFragment.countryName;
                        AppConfig.bluetoothAddress = fragment.countryPath;
                        AppConfig.pairCode = carBrand;
                        AppConfig.lastError = menuPath;
                        AppConfig.vciType = fragment.menuFragment.modeFlag;
                        if (!fragment.menuFragment.checkFirstBind()) {
                            menuFile = new File(menuPath + "Menu.xml");
                            menuFile2 = new File(menuPath + "StrTable.txt");
                            carTypeFile = new File(menuPath + AppConfig2.carTypeFileName);

                            DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "==file=" + menuFile);
                            fragment.menuFragment.hasSelection = false;
                            // All three files (Menu.xml, StrTable.txt and the car-type file) must
                            // exist before anything is loaded.
                            if (!menuFile.exists() || !menuFile2.exists() || !carTypeFile.exists()) {

                                if (menuFile.exists() || menuFile2.exists() || carTypeFile.exists()) {
                                    // only some of the files are present
                                    ContentValues configColumns = new ContentValues();
                                    // The version written to the vehicle_info_table row whose
                                    // BrandPath equals this folder tells the two cases apart:
                                    // "0.1" when some files are present, "0" below when none are;
                                    // the same alert is shown in both cases.
                                    configColumns.put("BrandVersion", "0.1");
                                    fragment.menuFragment.database.update("vehicle_info_table", configColumns, "BrandPath=?", new String[]{menuPath});
                                    fragment.menuFragment.showAlertDialog(fragment.menuFragment.getString(R.string.str_alert_info_vehicle_notitle), fragment.menuFragment.getString(R.string.str_alert_info_vehicle_nodownload), Integer.valueOf(1));
                                    fragment.menuFragment.hideMenuLayout();
                                } else {
                                    // none of the files are present
                                    ContentValues configColumns = new ContentValues();
                                    configColumns.put("BrandVersion", "0");
                                    fragment.menuFragment.database.update("vehicle_info_table", configColumns, "BrandPath=?", new String[]{menuPath});
                                    fragment.menuFragment.showAlertDialog(fragment.menuFragment.getString(R.string.str_alert_info_vehicle_notitle), fragment.menuFragment.getString(R.string.str_alert_info_vehicle_nodownload), Integer.valueOf(1));
                                    fragment.menuFragment.hideMenuLayout();
                                }
                            } else if (!NetworkUtils.isBlocked(fragment.context)) {
                                File volkFile = new File(menuPath + "Volk.txt");
                                // A Volk.txt file together with vciRole "0" selects the connected
                                // path, which also checks the data version before loading.
                                if (volkFile.exists() && AppConfig.vciRole.equals("0")) {
                                    AppConfig.connected = true;
                                    AppConfig.updateDir = menuPath;
                                    String[] temps = new String[]{"", "", ""};
                                    List menuRecords = AppConfig2.readTabSeparatedLines(new File(menuPath + AppConfig2.carTypeFileName));
                                    // Reads the first line of the car-type file and splits it on
                                    // commas; an empty file or a line with fewer than three fields
                                    // throws, the inner catch prints it, and no load starts.
                                    String[] mTemps = ((String) menuRecords.get(0)).split(",");
                                    if (mTemps[2].toString().compareTo("V1.0.3.0") <= 0) {
                                        fragment.menuFragment.showAlertDialog(fragment.menuFragment.getString(R.string.str_alert_info_vehicle_notitle), fragment.menuFragment.getString(R.string.str_alert_info_vehicle_updownload), Integer.valueOf(1));
                                    } else {
                                        // The thread gets the list position and the item's version
                                        // and release flag so the handler can build the title and
                                        // update the sidebar row.
                                        fragment.loadThread = new BrandLoadThread(fragment, menuPath, carBrand, index, fragment.brandMenus.get(index).getVersion(), fragment.brandMenus.get(index).isRelease());
                                        fragment.loadThread.start();
                                    }
                                } else {
                                    // hasSelection is set only for the "Demo" brand under this
                                    // exact function name; every other tap leaves it false, as set
                                    // above.
                                    if (carBrand.equals("Demo") && fragment.menuFragment.functionName.equals("汽车诊断")) {
                                        fragment.menuFragment.hasSelection = true;
                                    }
                                    AppConfig.connected = false;
                                    fragment.loadThread = new BrandLoadThread(fragment, menuPath, carBrand, index, fragment.brandMenus.get(index).getVersion(), fragment.brandMenus.get(index).isRelease());
                                    fragment.loadThread.start();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }
}
