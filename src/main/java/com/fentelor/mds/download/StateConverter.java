/*
 * Lets the xUtils database layer store HttpHandler.State fields as INTEGER columns: writes go
 * through State.value(), reads from a cursor go through State.fromValue, and string values are
 * parsed by enum constant name.
 */
package com.fentelor.mds.download;

import android.database.Cursor;

import com.fentelor.mds.download.HttpHandler.State;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.sqlite.ColumnDbType;

/**
 * 数据库下载状态转换
 */
class StateConverter implements ColumnConverter {
	
	final DownloadManager outer;

	StateConverter(DownloadManager downloadManager) {
		outer = downloadManager;
	}

	public State loadFromCursor(Cursor cursor, int index) {
		return State.fromValue(cursor.getInt(index));
	}

	public State fromString(String string) {
		// Null gives null; any other string must match an enum constant name exactly, or valueOf
		// throws.
		return string==null?null:State.valueOf(string);
	}

	public Object toDbValue(State state) {
		return state.value();
	}

	@Override
	public Object fieldValue2ColumnValue(Object fieldValue) {
		return toDbValue((State) fieldValue);
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}

	@Override
	public Object getFieldValue(Cursor cursor, int index) {
		return loadFromCursor(cursor, index);
	}

	@Override
	public Object getFieldValue(String fieldStringValue) {
		return fromString(fieldStringValue);
	}


}
