/*
 * Tracks vehicle-data downloads and BIN file downloads, keeps them in an xUtils DbUtils database,
 * and starts, resumes, cancels and removes their HTTP tasks through DownloadTaskFactory. The
 * constructor registers the State column converter and loads both tables. It turns unfinished
 * downloads into CANCELLED, drops finished ones along with their zip files, and then prunes BIN
 * records. Each add or resume builds a new callback and handler, copies the handler's state onto
 * the record and saves it, so records in memory and rows in the database change together. The
 * static importVehicleData unpacks a downloaded zip, stores the user's brand and version in an
 * encrypted file, loads config and menus, and writes brand and vehicle rows.
 */
package com.fentelor.mds.download;

import android.content.Context;
import android.os.Handler;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.HttpHandler.State;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.BrandInfoTable;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.User;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class DownloadManager {
	/**
	 * The Handler is bound to the Looper of whichever thread constructs the manager, so its
	 * messages run on that thread.
	 */
	Handler handler = new DownloadHandler(this);
	/**
	 * Holds the DownloadInfo and BinInfo rows; it is opened in the constructor with schema version
	 * 3.
	 */
	DbUtils db;
	/**
	 * Never null once the constructor returns; the add, remove and clear methods change it
	 * together with the database rows.
	 */
	private List<DownloadInfo> downloadInfos;
	/**
	 * Pool size given to the factory in addDownload, resumeBin and resumeDownload; addBin does not
	 * set it.
	 */
	private int threadCount = 3;//线程数
	/**
	 * BIN records loaded from the database; cleanBins replaces null with an empty list.
	 */
	List<BinInfo> binInfos;
	/**
	 * Static, and overwritten by every constructor call; importVehicleData uses it for config
	 * loading and database access, so a manager must be constructed before that static method
	 * runs.
	 */
	static Context context;
	/**
	 * 获得用户信息
	 */
	private User user ;
	public static boolean importVehicleData(String filePath,
			String vehicleNum, String brandVersion,
			String fileVersion,String locaUnzippedPath, String ifBuy, boolean newDownLoad,boolean isRelease) {
		// Stays false unless every step through the test-marker file succeeds.
		boolean re = false;
		try {
			// 当要进行压缩覆盖操作时候先删除文件
			
			try {
				// Removes any earlier unpacked copy so the zip is unpacked into an empty folder; a
				// failed delete is ignored and unpacking still goes ahead.
				File file = new File(locaUnzippedPath);
				if (file.exists()) {
					FileUtil.deleteRecursively(file);
				}
			} catch (Exception e) {
			}

			// 开始解压缩zip文件
			FileUtil.unzipFile(filePath, locaUnzippedPath);

			// 删除zip文件
			FileUtil.deleteSafely(new File(filePath));
			//解析一级菜单，并调入数据库。
			try {
				// By this point the zip is already unpacked and deleted, so a failure below
				// returns false but does not bring the archive back.
				String carBrand = "";
				String brandId = "";
				String brandPingYing = "";
				Map<String, String> maps = new HashMap<String, String>();
				List<Menu> menus = new ArrayList<Menu>();
				CharacterParser cp = CharacterParser.getInstance();
				File carType = new File(locaUnzippedPath + "/"
						+ AppConfig2.carTypeFileName);

				List<String> list = null;
				// Without the car-type file nothing is recorded and false is returned.
				if (!carType.exists()) {
					re = false;
				} else {
					// Only the first line is used, split on commas; for the sample line below,
					// data[1] is 0300 and data[2] is the third field. An empty list throws, and
					// the inner catch then returns false.
					list = AppConfig2.readTabSeparatedLines(carType);
					
					//例子：1,0300,0300-菲亚特汽车,20160302

					String[] data = list.get(0).split(",");
					//加入到用户信息文件中
					if (AppConfig.currentUser.getUserName() == null) {
						// With no logged-in user name, nothing is written.
						re = false;
					} else {
						String userName = AppConfig.currentUser.getUserName();
						//拿到车型+版本 组合
						String key = data[2]+","+fileVersion;
						// The value has the form "data[2],fileVersion": with data[2] "0300-X" and
						// fileVersion "2" it is "0300-X,2". It replaces any earlier entry for this
						// user.
						AppConfig2.localeMap.put(userName, key);
						// Writes the whole localeMap into the unpacked folder; its result does not
						// change re.
						saveUserInfo(locaUnzippedPath);
						brandId = data[1];
						// A return of 1 counts as failure. The user map and auth file are already
						// written at that point, but no brand or vehicle rows are added.
						if (ProtocolUtil.loadConfig(context,locaUnzippedPath+"/") == 1) {
							re = false;
						} else {
							// The string table is loaded first because MenuParser takes it when
							// constructed.
							Map<String, String> strTable = StrTableLoader
									.loadStrTable(locaUnzippedPath + "/" + "StrTable.txt");
							List<Menu> menuList = new MenuParser(strTable)
									.parseMenus(locaUnzippedPath + "/" + "Menu.xml");
							// Adds one brand row per top-level menu, all sharing the brand id from
							// the car-type file; flags 0, 1 and 2 are kept and any other flag
							// becomes an empty string.
							for (int i = 0; i < menuList.size(); i++) {

								Menu menu = menuList.get(i);

								carBrand = menu.getCaption();

								brandPingYing = cp.getSelling(carBrand);// 获得车型名称的拼音

								addBrand(brandId, carBrand, brandPingYing, "",
										menu.getFlag().equals("2") ? "2" : (menu.getFlag()
												.equals("0") ? "0" : (menu.getFlag()
												.equals("1") ? "1" : "")),
										DatabaseOperator.getInstance(context));
								

							}
							// 保存到VehicleInfoTable
							addVehicle(vehicleNum, brandVersion, ifBuy,
									newDownLoad,
									DatabaseOperator.getInstance(context));
							// Non-release imports leave an empty marker file, named by
							// AppConfig2.testVersionFileName, in the unpacked folder.
							if (!isRelease) {
								File newNewDownLoadFile = new File(
										locaUnzippedPath + "/" + AppConfig2.testVersionFileName);
								if (!newNewDownLoadFile.exists())
									newNewDownLoadFile.createNewFile();
							}
							re = true;
						}
					}
				}

			} catch (Exception e) {
				// Any exception after unpacking ends here, including an empty car-type file or a
				// failed database save.
				e.printStackTrace();
				DiagnosisLogger.logInfo("====", "==异常00000数据库异常=====");
				re = false;
			}
		} catch (FileNotFoundException e) {
			// These outer catches only see exceptions from the unzip and zip deletion, because the
			// inner try catches everything after them.
			e.printStackTrace();
			DiagnosisLogger.logInfo("====", "==异常00000FileNotFoundException=====");
			re = false;
		} catch (ZipException e) {
			e.printStackTrace();
			DiagnosisLogger.logInfo("====", "==异常00000ZipException=====");
			re = false;
		} catch (IOException e) {
			e.printStackTrace();
			DiagnosisLogger.logInfo("====", "==异常00000IOException=====");
			re = false;
		}catch (RuntimeException e) {
			// A RuntimeException is logged without a stack trace.
			DiagnosisLogger.logInfo("====", "==异常00000RuntimeException=====");
			re = false;
		}

		return re;
	}

	/**
	 * 增加
	 * 
	 * @param vehicleId
	 * @param vehicle
	 * @param vehiclePinYin
	 * @param path
	 * @param manualOrIntelligent
	 * @param databaseOperator
	 */
	static void addBrand(String vehicleId, String vehicle,
			String vehiclePinYin,String path, String manualOrIntelligent,
			DatabaseOperator databaseOperator) {
		// Any exception from building or saving the row is swallowed, so the caller cannot tell
		// whether the row was written.
		try {
			BrandInfoTable brandInfoTable = new BrandInfoTable();
			brandInfoTable.setVehicleId(vehicleId);
			brandInfoTable.setVehicle(vehicle);
			brandInfoTable.setManualOrIntelligent(manualOrIntelligent);
			// Both usage counters start at "0".
			brandInfoTable.setLocalTimes("0");
			brandInfoTable.setAllTimes("0");
			brandInfoTable.setVehiclePinYin(vehiclePinYin);
			brandInfoTable.setPath(path);

			databaseOperator.save(brandInfoTable);
		} catch (Exception e) {
		}

	}

	/**
	 * 
	 * @param carType  车型编号
	 * @param brandVersion  车型表版本
	 * @param isBuy  是否购买
	 * @param newDownLoad  是否新下载
	 * @param databaseOperator  数据库实例
	 */
	static void addVehicle(String carType, String brandVersion, String isBuy,
			boolean newDownLoad, DatabaseOperator databaseOperator) {

		// Unlike addBrand, this method catches nothing; in importVehicleData an exception from
		// save reaches the inner catch and the import returns false.
		VehicleInfoTable vehicleInfoTable = new VehicleInfoTable();
		vehicleInfoTable.setVehicleId(carType);
		vehicleInfoTable.setBrandVersion(brandVersion);
		vehicleInfoTable.setBuyStatus(isBuy);
		vehicleInfoTable.setNewDownLoad(newDownLoad);
		databaseOperator.save(vehicleInfoTable);
	}

	// 保存本地用户信息文件
	private static boolean saveUserInfo(String filePath) {
		// Returns true only when the write reports success. The whole localeMap, covering every
		// stored user, is turned into text with toString, AES-encrypted with the default key and
		// written as the auth file in filePath.
		boolean isUserfileSucess = false;
		try {

			String mapString = AppConfig2.localeMap.toString();
			String encyptedContent = AesUtil.encryptAes(mapString,
					AppConfig.defaultCipherKey);
			isUserfileSucess = FileUtils2.writeStringToFile(encyptedContent,
						AppConfig2.authFileName, filePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUserfileSucess;
	}

	DownloadManager(Context con) {
		// Registered before DbUtils is created and queried, so State columns are read as integers
		// by the findAll calls below.
		ColumnConverterFactory.registerColumnConverter(State.class,
				new StateConverter(this));
		// Replaces the static context used by importVehicleData.
		context = con;
		user = AppConfig.currentUser;
		DaoConfig daoConfig = new DaoConfig(context);
		daoConfig.setDbVersion(3);
		db = DbUtils.create(daoConfig);

		// If the first query throws, binInfos is never loaded; downloadInfos is replaced by an
		// empty list below and binInfos by cleanBins.
		try {
			downloadInfos = db.findAll(Selector.from(DownloadInfo.class));
			binInfos = db.findAll(Selector.from(BinInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		if (downloadInfos == null) {
			downloadInfos = new ArrayList<DownloadInfo>();
		}
		// WAITING, STARTED, LOADING and FAILURE records get no handler after a restart, so they
		// are set to CANCELLED in memory and in the database. Records with a null state are
		// skipped.
		if (downloadInfos.size() != 0) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				if (downloadInfos.get(i).getState() != null)
					switch (downloadInfos.get(i).getState()) {
					case WAITING:
					case STARTED:
					case LOADING:
					case FAILURE:
						downloadInfos.get(i).setState(
								HttpHandler.State.CANCELLED);
						try {
							updateState(HttpHandler.State.CANCELLED,
									downloadInfos.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}
						break;
					case SUCCESS: //下载成功的文件移除任务列表，同时删除zip文件
						// A finished download loses its row and its saved zip, and is removed from
						// the list; i-- keeps the next record from being skipped. If the delete
						// throws, the record stays in the list.
						try {
							db.delete(downloadInfos.get(i));
							if(downloadInfos.get(i).getFileSavePath()!=null){
								File zipFile = new File(downloadInfos.get(i).getFileSavePath());
								if(zipFile.exists()){
									zipFile.delete();
								}
							}
							downloadInfos.remove(i);
							i--;

							
						} catch (DbException e) {
							e.printStackTrace();
						}

					default:
						break;
					}
			}
		}
		// Runs after the download pass and removes BIN records in most states from both the list
		// and the database.
		cleanBins();
	}

	public BinInfo addBin(String downloadUrl, String urlVer,String sDKBINVer, String aPPBINVer, String pCBVer, String bINType,boolean autoResume, boolean autoRename, RequestCallBack callBack,DownLoadData dataInfo)
			throws DbException {
		// Starts the task through a new factory without setting a pool size, then copies the
		// handler's first state onto the record.
		BinInfo binInfo = new BinInfo();
		binInfo.setAutoRename(autoRename);
		binInfo.setAutoResume(autoResume);
		binInfo.setDownloadurl(downloadUrl);
		binInfo.setSDKBINVer(sDKBINVer);
		binInfo.setAPPBINVer(aPPBINVer);
		binInfo.setBINType(bINType);
		binInfo.setPCBVer(pCBVer);
		binInfo.setURLVer(urlVer);
		DownloadTaskFactory Factory = new DownloadTaskFactory();
		BinCallback downloadCallback = new BinCallback(this, binInfo,callBack,dataInfo);
		HttpHandler handler = Factory.download(downloadUrl,urlVer,  autoResume, autoRename, downloadCallback);
		binInfo.setHandler(handler);
		binInfo.setState(handler.getState());
		// The record is added to the list before it is saved, so if saveBindingId throws it stays
		// in memory only.
		binInfos.add(binInfo);
		db.saveBindingId(binInfo);
		return binInfo;
	}

	public DownloadInfo findByVehicleNum(String carNum) {
		DownloadInfo t = null;
		// A null or empty car number, or an empty list, gives null; otherwise the first record
		// with an exactly equal vehicle number is returned.
		if (carNum == null||"".equals(carNum)) {
			return t;
		} if (downloadInfos ==null||downloadInfos.size() == 0) {
			return t;
		} else {
			for (int i = 0; i < downloadInfos.size(); i++) {
				if (downloadInfos.get(i) != null && downloadInfos.get(i).getFileVehicleNum()!=null&&downloadInfos.get(i).getFileVehicleNum().equals(carNum))
					return downloadInfos.get(i);
			}
		}

		return null;
	}

	public DownloadInfo addDownload(String downloadUrl, String brandName,String carNum, String version, String secret, String zipUncompressFile,String fileSavePath, boolean autoResume, boolean autoRename,String ifBuy, boolean newDownLoad, int groupposition,int childposition, boolean isRelease,RequestCallBack callBack)
			throws DbException {
		//判断文件zip文件路径是否存在
		File zipFile = new File(fileSavePath);
		// An existing file at the save path is deleted before the task starts, even when
		// autoResume is set.
		if(zipFile.exists())
		{
			zipFile.delete();
			
		}
		
		
		
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setFileVehicleNum(carNum);
		downloadInfo.setFileVersion(version);
		downloadInfo.setFileSecret(secret);
		downloadInfo.setZipUncompressFile(zipUncompressFile);
		downloadInfo.setIfBuy(ifBuy);
		downloadInfo.setNewDownLoad(newDownLoad);
		downloadInfo.setGroupPosition(groupposition);
		downloadInfo.setChildPosition(childposition);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(brandName);
		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setRelease(isRelease);
		DownloadTaskFactory Factory = new DownloadTaskFactory();
		Factory.setPoolSize(threadCount);
		// The callback receives this record so it can report progress for it.
		DownloadCallback downloadCallback = new DownloadCallback(this, downloadInfo, callBack);
		HttpHandler handler = Factory.download(downloadUrl, fileSavePath, autoResume, autoRename, carNum,version, secret, zipUncompressFile, ifBuy,newDownLoad, isRelease, downloadCallback);
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		// As in addBin, the record is listed before it is saved, so a failed save leaves it in
		// memory only.
		downloadInfos.add(downloadInfo);
		db.saveBindingId(downloadInfo);
		return downloadInfo;

	}

	public void clearAll() {
		try {
			// The list is cleared only if the database delete succeeds.
			db.deleteAll(DownloadInfo.class);
			if (downloadInfos != null) {
				downloadInfos.clear();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	public void updatePosition(int groupPosition, int childPosition,
			DownloadInfo downloadInfo) throws DbException {
		// saveOrUpdate inserts the row if it is not yet stored.
		downloadInfo.setGroupPosition(groupPosition);
		downloadInfo.setChildPosition(childPosition);
		db.saveOrUpdate(downloadInfo);

	}

	public void updateState(State states, DownloadInfo downloadInfo)
			throws DbException {

		// The state is set in memory first, so the object changes even when the save throws.
		downloadInfo.setState(states);
		db.saveOrUpdate(downloadInfo);

	}

	public void cancelBin(BinInfo binInfo) throws DbException {
		HttpHandler handler = binInfo.getHandler();
		// When a live handler exists, cancel is called and this method does not set the state
		// itself; without a handler, or when it is already cancelled, CANCELLED is set directly.
		// The record is saved either way.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			binInfo.setState(HttpHandler.State.CANCELLED);
		}
		db.saveOrUpdate(binInfo);
	}

	public void resumeBin(BinInfo binInfo,RequestCallBack callBack,DownLoadData data) throws DbException {
		// Unlike addBin, this sets the pool size and does not add the record to binInfos, so it
		// must already be listed to be tracked.
		DownloadTaskFactory Factory = new DownloadTaskFactory();
		Factory.setPoolSize(threadCount);
		BinCallback downloadCallback = new BinCallback(this, binInfo,callBack,data);
		HttpHandler handler = Factory.download(binInfo.getDownloadurl(), binInfo.getURLVer(), binInfo.isAutoResume(), binInfo.isAutoRename(), downloadCallback);
		binInfo.setHandler(handler);
		binInfo.setState(handler.getState());
		db.saveOrUpdate(binInfo);
	}

	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		// The row is deleted first; if that throws, the list is left as it was. List removal
		// relies on DownloadInfo.equals.
		db.delete(downloadInfo);
		try {
			downloadInfos.remove(downloadInfo);
		} catch (Exception e) {
		}
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack callBack) throws DbException {
		// Rebuilds the task from every field saved by addDownload and replaces the handler. The
		// record is not added to the list again, and unlike addDownload the file at the save path
		// is not deleted first.
		DownloadTaskFactory Factory = new DownloadTaskFactory();
		Factory.setPoolSize(threadCount);
		DownloadCallback downloadCallback = new DownloadCallback(this,downloadInfo, callBack);
		HttpHandler handler = Factory.download(downloadInfo.getDownloadUrl(),downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),downloadInfo.isAutoRename(),
				downloadInfo.getFileVehicleNum(), downloadInfo.getFileVersion(),downloadInfo.getFileSecret(),downloadInfo.getZipUncompressFile(),
				downloadInfo.getIfBuy(),downloadInfo.isNewDownLoad(),downloadInfo.isRelease(), downloadCallback);
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		db.saveOrUpdate(downloadInfo);
	}

	public void cleanBins() {
		// A null list becomes empty so later callers can iterate over it.
		if (binInfos == null) {
			binInfos = new ArrayList<BinInfo>();
		}
		if (binInfos.size() != 0) {
			for (int i = 0; i < binInfos.size(); i++) {
				// WAITING, LOADING, FAILURE, CANCELLED and SUCCESS records are deleted from the
				// database and the list, and i-- keeps the index on the element that moved into
				// place. STARTED records stay.
				switch (binInfos.get(i).getState()) {
				case WAITING:
				case LOADING:
				case FAILURE:
				case CANCELLED:
				case SUCCESS: //下载成功的文件移除任务列表
					try {
						db.delete(binInfos.get(i));
						binInfos.remove(i);
						i--;
					} catch (DbException e) {
						e.printStackTrace();
					}
				default:
					break;
				}
			}
		}
	}
	//取消下载
	public void cancelDownload(DownloadInfo downloadInfo) throws DbException {
		
		
		HttpHandler handler = downloadInfo.getHandler();
		// Follows the same rule as cancelBin: the state is set here only when there is no live
		// handler to cancel.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
		db.saveOrUpdate(downloadInfo);
	}

	public List<BinInfo> getBinInfos() {
		// Returns the manager's own list, so any change the caller makes also changes the
		// manager's records.
		return binInfos;
	}

	public void deleteDownload(DownloadInfo downloadInfo) throws DbException {
		// Deletes only the database row; unlike removeDownload, the record stays in downloadInfos.
		// Null is ignored.
		if (downloadInfo != null) {
			db.delete(downloadInfo);
		}
	}

	public void removeSuccessBins() {
		// Deletes SUCCESS records from the database and the list and steps i back after each
		// removal; if the delete fails, the record stays in the list.
		for (int i = 0; i < binInfos.size(); i++) {
			if (binInfos.get(i).getState().equals(HttpHandler.State.SUCCESS))
				try {
					db.delete(binInfos.get(i));
					binInfos.remove(i);
					i--;
				} catch (DbException e) {
					e.printStackTrace();
				}
		}
	}

	public void onExit() throws DbException {
		// Counts loop passes for the log messages only.
		int index = 0;
		DiagnosisLogger.logInfo("=====","=退出======总共00==="+downloadInfos.size());
		if (downloadInfos != null && downloadInfos.size() != 0) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				DiagnosisLogger.logInfo("=====", "=退出======00==="+ index+"=="+downloadInfos.size());
				index++;
				DownloadInfo downloadInfo = downloadInfos.get(i);
				
				if (downloadInfo != null) {
					HttpHandler handler = downloadInfo.getHandler();
					// Each live handler is cancelled; a record without one is marked CANCELLED.
					// Each record is then saved with transactions allowed.
					if (handler != null && !handler.isCancelled()) {
						handler.cancel();
					} else {
						downloadInfo.setState(HttpHandler.State.CANCELLED);
					}
					if(db!=null) {
						DiagnosisLogger.logInfo("=====", "=退===db===");
						db.configAllowTransaction(true);
						db.saveOrUpdate(downloadInfo);
					} else {
						DiagnosisLogger.logInfo("=====", "=退===db =null===");
					}
				}
			}
		}
	}

	public void saveAll() throws DbException {
		// Copies each live handler's current state into its record, then saves every record in one
		// call; records with no handler keep the state they already have.
		for (DownloadInfo n : downloadInfos) {
			HttpHandler handler = n.getHandler();
			if (handler != null) {
				n.setState(handler.getState());
			}
		}
		db.saveOrUpdateAll(downloadInfos);
	}

}
