/*
 * Provides access to a per-user SQLCipher database and turns several model objects into rows of
 * fixed tables. One shared instance is created by getInstance, and only once AppConfig.currentUser
 * is set. Its constructor loads the SQLCipher native libraries, builds the database path from
 * AppConfig.rootPath, "USERDATA/" and the user name, and creates a DatabaseHelper. Every data
 * method gets its connection through getDatabase, which goes back through getInstance to the
 * shared instance's helper, so all calls depend on that instance existing. save, exists and
 * updateVehicleInfo work together to insert a row when no row matches a key column and to update
 * it otherwise, and the cursor helpers turn query results into lists and maps keyed by column
 * name.
 */
package com.fentelor.mds.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.BindBluetoothInfo;
import com.fentelor.mds.model.BrandInfoTable;
import com.fentelor.mds.model.OperateRecordTable;
import com.fentelor.mds.model.PathInfoTable;
import com.fentelor.mds.model.SearchHistoryTable;
import com.fentelor.mds.model.User;
import com.fentelor.mds.model.VehicleInfoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseOperator {

	/**
	 * Shared instance returned by getInstance and reset to null by clearInstance;
	 * getWritableDatabase reads its helper directly.
	 */
	private static DatabaseOperator instance;
	private User user;
	private String dbKey;
	private DatabaseHelper dbHelper;
	private Context context;

	/**
	 * Any exception is caught and logged, for example when AppConfig.currentUser is null on direct
	 * construction; dbHelper then stays null.
	 */
	public DatabaseOperator(Context context) {
		try {
			this.context = context;
			// The native libraries must be loaded before any SQLCipher database is opened, so this
			// runs first.
			SQLiteDatabase.loadLibs(context);
			user = AppConfig.currentUser;
			// No separator is added between rootPath and "USERDATA/", so rootPath must end with
			// one. For example, rootPath "/data/app/" and user "u1" give "/data/app/USERDATA/u1".
			StringBuilder dbSB = new StringBuilder(String.valueOf(AppConfig.rootPath));
			dbSB.append("USERDATA/").append(user.getUserName());
			String dbPath = dbSB.toString();
			AppPrefs appPrefs = AppPrefs.getInstance(context);
			dbKey = appPrefs.getCipherCode();
			dbHelper = new DatabaseHelper(context, dbPath, null, 1);
		} catch (Exception e) {
			e.printStackTrace();
			DiagnosisLogger.logInfo("com.jbt.mds.d80", "==dbBase Exception==");
		}

	}

	/**
	 * Returns null without creating anything while no current user is set. Once created, later
	 * calls return the same instance whatever context is passed, even if the current user changes,
	 * until clearInstance runs.
	 */
	public static synchronized DatabaseOperator getInstance(Context context) {
		if (instance == null) {
			if(AppConfig.currentUser==null){
				return instance;
			}
			instance = new DatabaseOperator(context);
		}
		return instance;
	}

	/**
	 * Returns the number of rows changed, or 0 when the call throws, which includes the case where
	 * getDatabase returned null.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getDatabase();
		try {
			return db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the row id from db.insert, or 0 when the call throws.
	 */
	public long insert(String table, ContentValues values) {
		SQLiteDatabase db = getDatabase();
		try {
			return db.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * May return null on failure; the caller owns any returned cursor and must close it.
	 */
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs){
		Cursor cs = null;
		SQLiteDatabase db = getDatabase();
		try {
			cs = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		 return cs;
	}

	/**
	 * 保存或更新对象到数据库
	 */
	public synchronized Long save(Object item) {
		// Dispatches on the item's runtime type. Vehicle rows are upserted by vehicleId and brand
		// rows by Vehicle, and on update the row count is cast into the Long. User and path rows
		// are inserted only when absent. Search history, operate record and Bluetooth rows are
		// always inserted. exists is synchronized on this same object, so the check and the write
		// here cannot interleave with other synchronized calls on it.
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();
		Long i = null;
		try {
			if (item instanceof VehicleInfoTable) {
				VehicleInfoTable vIt = (VehicleInfoTable) item;
				values.put("vehicleId", vIt.getVehicleId());
				values.put("Function", vIt.getFunction());
				values.put("Country", vIt.getCountry());
				values.put("Brand", vIt.getBrand());
				values.put("BManualOrIntelligent", vIt.getBManualOrIntelligent());
				values.put("ShowOrHide", vIt.getShowOrHide());
				values.put("NewDownLoad", vIt.getNewDownLoad());
				values.put("BuyStatus", vIt.getBuyStatus());
				values.put("BrandVersion", vIt.getBrandVersion());
				values.put("BrandPath", vIt.getBrandPath());
				// exists returns false for a null or empty id, so such items always take the
				// insert branch.
				if (!exists("vehicle_info_table", "vehicleId",
						vIt.getVehicleId())) {
					i = db.insert("vehicle_info_table", null, values);
				} else {
					i = (long) db.update("vehicle_info_table", values,
							"vehicleId=?", new String[] { vIt.getVehicleId() });
				}
			} else if (item instanceof BrandInfoTable) {
				BrandInfoTable bIt = (BrandInfoTable) item;
				values.put("vehicleId", bIt.getVehicleId());
				values.put("Vehicle", bIt.getVehicle());
				values.put("LocalTimes", bIt.getLocalTimes());
				values.put("AllTimes", bIt.getAllTimes());
				values.put("ManualOrIntelligent",
						bIt.isManualOrIntelligent());
				values.put("VehiclePinYin", bIt.getVehiclePinYin());
				values.put("Path", bIt.getPath());
				if (!exists("brand_info_table", "Vehicle", bIt.getVehicle())) {
					i = db.insert("brand_info_table", null, values);
				} else {
					i = (long) db.update("brand_info_table", values,
							"Vehicle=?", new String[] { bIt.getVehicle() });
				}
			} else if (item instanceof SearchHistoryTable) {
				SearchHistoryTable shT = (SearchHistoryTable) item;
				values.put("vehicleId", shT.getVehicleId());
				values.put("Function", shT.getFunction());
				values.put("Vehicle", shT.getVehicle());
				values.put("ManualOrIntelligent",
						shT.isManualOrIntelligent());
				values.put("Path", shT.getPath());
				i = db.insert("search_history_table", null, values);
			} else if (item instanceof OperateRecordTable) {
				OperateRecordTable orT = (OperateRecordTable) item;
				values.put("vehicleId", orT.getVehicleId());
				values.put("Function", orT.getFunction());
				values.put("Country", orT.getCountry());
				values.put("Brand", orT.getBrand());
				values.put("Vehicle", orT.getVehicle());
				i = db.insert("operate_record_table", null, values);
			} else if (item instanceof User) {
				User u = (User) item;
				values.put("userName", u.getUserName());
				values.put("password", u.getPassword());
				values.put("email", u.getEmail());
				values.put("tel", u.getTel());
				values.put("companyName", u.getCompanyName());
				values.put("phone", u.getPhone());
				values.put("position", u.getPosition());

				if (!exists("user_info_table", "userName", u.getUserName())) {
					i = db.insert("user_info_table", null, values);
				}
			} else if (item instanceof PathInfoTable) {
				PathInfoTable path = (PathInfoTable) item;
				values.put("mpath", path.getMpath());
				values.put("mtoid", path.getMtoid());
				if (!exists("path_toid_table", "mpath", path.getMpath())) {
					DiagnosisLogger.logDebug("==DataBaseOperator",
							"===INSERTER_PATH_TOID_TABLE==" + path.getMpath());
					i = db.insert("path_toid_table", null, values);
				}
			}else if(item instanceof BindBluetoothInfo){
				// No existence check is made, so saving the same binding twice adds a second row
				// unless the table itself rejects it.
				BindBluetoothInfo bbi = (BindBluetoothInfo) item;
				values.put("vcisn", bbi.getVcisn());
				values.put("bluetoothadd", bbi.getAddress());
				values.put("pairingpwd", bbi.getPairpwd());
				values.put("masterstatus", bbi.getMajor());
				i = db.insert("bluetooth_table", null, values);
				
			}
		} catch (Exception e) {
		}

		// Null for an unrecognised type, for a user or path that already exists, or when any step
		// threw, because the catch is silent.
		return i;
	}

	/**
	 * 将Cursor转成一个List<Map<String, Object>>
	 */
	public List cursorToList(Cursor cursor) {
		// Reads from the cursor's current position to the end without closing it. Each row becomes
		// a HashMap from column name to value. INTEGER columns are read with getInt, so values
		// outside the int range are cut down, and NULL columns map to null.
		List list = new ArrayList();
		Map map;
		String[] columnNames;
		Object value;
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			columnNames = cursor.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				value = null;
				switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					value = cursor.getInt(i);
					break;
				case Cursor.FIELD_TYPE_STRING:
					value = cursor.getString(i);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					value = cursor.getFloat(i);
					break;
				case Cursor.FIELD_TYPE_BLOB:
					value = cursor.getBlob(i);
					break;
				}
				map.put(columnNames[i], value);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Only clears the static reference. The helper and any open database are not closed here; call
	 * close() first for that.
	 */
	public void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 更新版本号
	 */
	public synchronized void updateVehicleInfo(VehicleInfoTable vi) {
		// Writes only four columns; on insert every other column takes the table's default. The
		// update count is logged, and exceptions are logged rather than rethrown.
		SQLiteDatabase db = getDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("vehicleId", vi.getVehicleId());
			values.put("NewDownLoad", vi.getNewDownLoad());
			values.put("BuyStatus", vi.getBuyStatus());
			values.put("BrandVersion", vi.getBrandVersion());
			int i = 0;
			if (!exists("vehicle_info_table", "vehicleId",
					vi.getVehicleId())) {
				db.insert("vehicle_info_table", null, values);
			} else {
				i = db.update("vehicle_info_table", values,
						"vehicleId=?", new String[] { vi.getVehicleId() });
				DiagnosisLogger.logInfo("==DataBaseOperator", "==update="+i);
			}
		} catch (Exception e) {
			DiagnosisLogger.logInfo("====", "==异常00000更新版本号异常=====");
		}
	}

	/**
	 * 指定表的数据清空
	 */
	public void deleteTable(String table) {
		// isTableEmpty reports true when its count query yields no cursor, and nothing is deleted
		// in that case; exceptions here are swallowed.
		try {
			if(!isTableEmpty(table)){
				getDatabase().delete(table, null, null);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * 修改新版本的下载状态
	 */
	public synchronized 
	void updateNewDownLoad(String newDownLoad, String vId) {
		// Has no try block, so SQL errors, or a null database from getDatabase, propagate to the
		// caller.
		SQLiteDatabase db = getDatabase();
		db.execSQL(
				"update vehicle_info_table set NewDownLoad =? where vehicleId=?",
				new Object[] { newDownLoad, vId });
	}

	/**
	 * 判断表中对应字段field 是否存在处于值value的数据
	 * 
	 * @param table
	 *            表 名
	 * @param field
	 *            字段名
	 * @param value
	 *            值
	 */
	public synchronized boolean exists(String table, String field, String value) {
		// Returns false for a null or empty table, a null or empty value, or a query error. field
		// is concatenated into the SQL while value is bound as an argument.
		SQLiteDatabase db = getDatabase();
		boolean exist = false;
		Cursor cursor = null;
		try {
			if (null != table) {
				if (table.equals("") || null == value || value.equals("")) {
					return exist;
				}
				cursor = db.query(table, null, field + "=?",
						new String[] { value }, null, null, null);
				// moveToFirst is true exactly when at least one row matches.
				exist = cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * 车型表中获得指定车型的BrandVersion
	 * 
	 * @param table
	 *            表 名
	 * @param field
	 *            字段名
	 * @param value
	 *            值
	 */
	public synchronized String getBrandVersion(String table, String field, String value) {
		// Stays "0" for invalid input, when no row matches, and when the query throws.
		String version = "0";
		SQLiteDatabase db = getDatabase();
		Cursor cursor = null;
		try {
			if (null != table) {
				if (table.equals("") || null == value || value.equals("")) {
					return version;
				}
				cursor = db.query(table, new String[] { "BrandVersion" }, field
						+ "=?", new String[] { value }, null, null, null);
				if (cursor.moveToFirst()) {
					DiagnosisLogger.logInfo("HaveUserInfo", "true");
					version =cursor.getString(0);
				}
			}
		} catch (Exception e) {
			Log.i("==DataBaseOperator", "==异常22222===========");
			version = "0";
		} finally {
			if(null!=cursor){
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 只有一个值的Cursor生成一个List
	 */
	public List cursorToSingleList(Cursor c) {
		// Only column 0 of each row is read; other columns are ignored.
		List list = new ArrayList();
		Object value;
		while (c.moveToNext()) {
			value = null;
			switch (c.getType(0)) {
			case Cursor.FIELD_TYPE_INTEGER:
				value = c.getInt(0);
				break;
			case Cursor.FIELD_TYPE_STRING:
				value = c.getString(0);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				value = c.getFloat(0);
				break;
			case Cursor.FIELD_TYPE_BLOB:
				value = c.getBlob(0);
				break;
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * Goes through getInstance rather than this, so every instance uses the singleton's helper.
	 * With no current user, getInstance returns null, the call throws, and null is returned after
	 * logging.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		try {
			db = getInstance(context)
					.getWritableDatabase();
		} catch (Exception e) {
			DiagnosisLogger.logInfo("==DataBaseOperator", "==异常111111===========");
		}
		return db;
	}

	/**
	 * Only SQLException is caught; other runtime exceptions, such as a null database, reach the
	 * caller.
	 */
	public void execSql(String sql) {
		SQLiteDatabase db = getDatabase();
		try {
			db.execSQL(sql);
		} catch (SQLException e) {

		}
	}

	/**
	 * Returns "true" or "false" when the firstbind column holds that text. It returns "NullField"
	 * when the column is present with another value or NULL, and "NoField" when the result has no
	 * such column, which includes no matching row because the map is then empty. A query failure
	 * leaves "". The cursor and database handle are both closed afterwards.
	 */
	public String getFirstBind(String table, String field, String value) {
		SQLiteDatabase db = getDatabase();
		Map m = new HashMap();
		String FirstBind = "";
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, field + "=?", new String[] { value },
					null, null, null);
			m = cursorToMap(cursor);
			boolean haveField = false;
			Iterator mIt = m.keySet().iterator();
			while (mIt.hasNext()) {
				String key = (String) mIt.next();
				if (key.equals("firstbind")) {
					haveField = true;
					try {
						// A NULL column makes toString throw, which the catch turns into
						// "NullField". A stored integer 1 becomes "1", which is also "NullField".
						FirstBind = m.get("firstbind").toString();
						if (FirstBind.equals("true")
								|| FirstBind.equals("false")) {

						} else {
							FirstBind = "NullField";
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirstBind = "NullField";
					}
				}
			}
			if (!haveField) {
				FirstBind = "NoField";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return FirstBind;
	}

	/**
	 * Every row writes into the same map, so later rows overwrite earlier ones and the result
	 * reflects the last row.
	 */
	public Map cursorToMap(Cursor cursor) {
		Map map = new HashMap();
		Object value;
		String[] columnNames;
		while (cursor.moveToNext()) {
			columnNames = cursor.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				value = null;
				switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					value = cursor.getInt(i);
					break;
				case Cursor.FIELD_TYPE_STRING:
					value = cursor.getString(i);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					value = cursor.getFloat(i);
					break;
				case Cursor.FIELD_TYPE_BLOB:
					value = cursor.getBlob(i);
					break;
				}
				map.put(columnNames[i], value);
			}
		}
		return map;
	}

	/**
	 * Uses the static instance's helper, not this object's, so instance must already be set.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		return instance.dbHelper.openDatabase("");
	}
	
	/**
	 * 判断表是否为空
	 */
	public boolean isTableEmpty(String table) {
		// Counts rows with count(*), concatenating the table name into the SQL. A null cursor
		// counts as empty, while an exception leaves isEmpty false.
		Cursor result = null;
		boolean isEmpty = false;
		int size = 0;
		try {
			result = rawQuery("select count(*) a from " + table, null);
			if (result != null) {
				while (result.moveToNext()) {
					size = result.getInt(0);
				}
				if (size == 0) {
					isEmpty = true;
				}
			} else {
				isEmpty = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}
		return isEmpty;
	}

	/**
	 * Returns null when rawQuery produced no cursor or conversion threw; otherwise it returns one
	 * map per row from cursorToList.
	 */
	public List queryTable(String table) {
		Cursor cursor = null;
		List list = null;
		try {
			cursor = rawQuery("select * from " + table, null);
			if (cursor != null) {
				list = cursorToList(cursor);
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 关闭当前对象初始化的数据库对象
	 */
	public void close() {
		// Closes only the helper; the static instance keeps pointing at this object until
		// clearInstance.
		try {
			if (dbHelper != null) {
				dbHelper.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 车型列表
	 */
	public synchronized List getVehicleInfoList() {
		// NewDownLoad "0" maps to false and any other text to true. A NULL value makes equals
		// throw, so the catch ends the loop and the rows read so far are returned.
		List<VehicleInfoTable> list = new ArrayList<VehicleInfoTable>();
		Cursor c = null;
		SQLiteDatabase db = getDatabase();
		try {
			c = db.rawQuery(
					"select vehicleId,BrandVersion,NewDownLoad,Function,BrandPath  from vehicle_info_table ",
					null);
			while (c.moveToNext()) {
				VehicleInfoTable vi = new VehicleInfoTable();
				vi.setVehicleId(c.getString(0));
				vi.setBrandVersion(c.getString(1));
				if (c.getString(2).equals("0")) {
					vi.setNewDownLoad(false);
				} else {
					vi.setNewDownLoad(true);
				}
				vi.setFunction(c.getString(3));
				vi.setBrandPath(c.getString(4));
				list.add(vi);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DiagnosisLogger.logInfo("==DataBaseOperator","==异常==========抛异常，数据库抛异常==========");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

}
