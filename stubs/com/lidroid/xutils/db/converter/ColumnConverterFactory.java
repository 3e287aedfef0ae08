// Stand-in for xUtils 2 ColumnConverterFactory: the converters registered for field types DbUtils does not know.
package com.lidroid.xutils.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    /**
     * This starts empty, while xUtils registers its own converters, for Date and char among
     * others.
     */
    private static final Map<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) { converters.put(columnType, converter); }

    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) { return converters.get(columnType); }
}
