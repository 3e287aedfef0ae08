// Stand-in for xUtils 2 ColumnConverter: maps a field type to and from a database column.
package com.lidroid.xutils.db.converter;

import android.database.Cursor;
import com.lidroid.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int index);
    T getFieldValue(String fieldStringValue);
    Object fieldValue2ColumnValue(T fieldValue);
    ColumnDbType getColumnDbType();
}
