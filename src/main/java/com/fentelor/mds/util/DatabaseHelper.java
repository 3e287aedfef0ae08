/*
 * Wraps SQLCipher's open helper for one user's encrypted database file. openDatabase hands the key
 * to getWritableDatabase, which opens or creates the file and runs onCreate on first creation to
 * build the seven tables.
 */
package com.fentelor.mds.util;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/** Opens a user's database file (the path is the name) and creates its tables. */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The key opens an existing file and is the key set on a file the call creates.
	 */
	public SQLiteDatabase openDatabase(String key) {
		return getWritableDatabase(key);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Most columns carry no declared type, which SQLite accepts; values keep whatever type
		// they were inserted with.
		db.execSQL("create table vehicle_info_table(vehicleId, Function, Country, Brand, BManualOrIntelligent, ShowOrHide, NewDownLoad, BuyStatus, BrandVersion, BrandPath)");
		db.execSQL("create table brand_info_table(vehicleId, Vehicle, LocalTimes integer, AllTimes integer, ManualOrIntelligent, VehiclePinYin, Path)");
		db.execSQL("create table search_history_table(vehicleId, Function, Vehicle, ManualOrIntelligent, Path)");
		db.execSQL("create table operate_record_table(vehicleId, Function, Country, Brand, Vehicle)");
		db.execSQL("create table user_info_table(userName, password, email, tel, companyName, phone, position, firstbind)");
		db.execSQL("create table path_toid_table(mpath, mtoid)");
		// Only this table has a row id, which SQLite assigns on insert.
		db.execSQL("create table bluetooth_table(_id integer primary key autoincrement, vcisn, bluetoothadd, pairingpwd, masterstatus)");
	}

	/**
	 * Left empty, so raising the version runs no schema change on existing files.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
