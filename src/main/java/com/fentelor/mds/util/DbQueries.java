/*
 * Runs read-only SQL lookups on the vehicle and path tables through DatabaseOperator, and each
 * returns a list or map built by that operator's cursor converters. Every method runs its query
 * only when secretkey is null; with a non-null key it returns the empty collection it started
 * with. Function and country values are bound as ? parameters, not spliced into the SQL. Cursors
 * are closed in finally, and exceptions are printed, so the caller gets whatever collection was
 * assigned.
 */
package com.fentelor.mds.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbQueries {
	
	//查询品牌版本相关的信息
	public static List queryBrandsByFunction(byte[] secretkey,DatabaseOperator dbOperator,String function){
		// Returns one row per brand for the given function, with columns Brand, vehicleId,
		// NewDownLoad, BManualOrIntelligent and Count. The left join keeps vehicles that have no
		// brand_info_table rows, and their Count comes back as SQL NULL. Rows are grouped by Brand
		// alone, so the other non-aggregated columns come from one row of each group, chosen by
		// the database.
		List brands = new ArrayList();
		Cursor cursor = null;
		try {
			if(secretkey == null) {
				String str = "select vehicle_info_table.[Brand],vehicle_info_table.[vehicleId],vehicle_info_table.[NewDownLoad],"
			    +"vehicle_info_table.[BManualOrIntelligent],"
			    +"sum(brand_info_table.[LocalTimes]+brand_info_table.[AllTimes]) AS Count from vehicle_info_table left join brand_info_table on vehicle_info_table.[vehicleId] = brand_info_table.[vehicleId] "
			    +"where vehicle_info_table.[Function]=?"
			    +" group by vehicle_info_table.[Brand]";
				
				// If rawQuery returns null, the empty list is returned.
				cursor = dbOperator.rawQuery(str, new String[] { function });
				if (cursor != null) {
					brands = dbOperator.cursorToList(cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brands;
	}
	
	/**
	 * Same brand summary as queryBrandsByFunction, also narrowed to one Country.
	 */
	public static List queryBrandsByFunctionAndCountry(byte[] secretkey,DatabaseOperator dbOperator,String function,String country) {
		List brands = new ArrayList();
		Cursor cursor = null;
		try {
			if(secretkey == null) {
				String str = "select vehicle_info_table.[Brand],vehicle_info_table.[vehicleId],vehicle_info_table.[NewDownLoad],"
			    +"vehicle_info_table.[BManualOrIntelligent],"
			    +"sum(brand_info_table.[LocalTimes]+brand_info_table.[AllTimes]) AS Count from vehicle_info_table left join brand_info_table on vehicle_info_table.[vehicleId] = brand_info_table.[vehicleId] "
			    +"where vehicle_info_table.[Function]=?"
			    +" and vehicle_info_table.[Country]=?"
			    +" group by vehicle_info_table.[Brand]";
			cursor = dbOperator.rawQuery(str, new String[] { function, country });
			if (cursor != null) {
				brands = dbOperator.cursorToList(cursor);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brands;
	}
	/**
	 * Returns BManualOrIntelligent for every matching vehicle row, converted by
	 * cursorToSingleList. There is no grouping, so repeated values appear once per row.
	 */
	public static List queryBrandTypesByFunctionAndCountry(byte[] secretkey,DatabaseOperator dbOperator,String function,String country) {
		List brands = new ArrayList();
		Cursor cursor = null;
		try {
			if(secretkey == null) {
				String str = "select vehicle_info_table.[BManualOrIntelligent]"
			    +" from vehicle_info_table "
			    +"where vehicle_info_table.[Function]=?"
			    +" and vehicle_info_table.[Country]=?";
			cursor = dbOperator.rawQuery(str, new String[] { function, country });
			if (cursor != null) {
				brands = dbOperator.cursorToSingleList(cursor);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brands;
	}
	
	/**
	 * Looks up the mtoid values stored for one mpath and returns the map that cursorToMap builds,
	 * whose key layout comes from that converter.
	 */
	public static Map queryPathToMtoidMap(byte[] secretkey,DatabaseOperator dbOperator,String funcpath) {
		Map map = new HashMap();
		Cursor cursor = null;
		try {
			if(secretkey == null) {
				String str = "select path_toid_table.[mtoid]"
			    +" from path_toid_table "
			    +"where path_toid_table.[mpath]=?";
			cursor = dbOperator.rawQuery(str, new String[] { funcpath });
			if (cursor != null) {
				map = dbOperator.cursorToMap(cursor);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Like queryBrandTypesByFunctionAndCountry but without the country filter.
	 */
	public static List queryBrandTypesByFunction(byte[] secretkey,DatabaseOperator dbOperator,String function) {
		List brands = new ArrayList();
		Cursor cursor = null;
		try {
			if(secretkey == null) {
				String str = "select vehicle_info_table.[BManualOrIntelligent]"
			    +" from vehicle_info_table "
			    +"where vehicle_info_table.[Function]=?";
			cursor = dbOperator.rawQuery(str, new String[] { function });
			if (cursor != null) {
				brands = dbOperator.cursorToSingleList(cursor);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brands;
	}
}
