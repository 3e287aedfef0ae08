/*
 * Process-wide static maps assigned by other code; getVector returns null and the clear methods do
 * nothing while a map is unset.
 */
package com.fentelor.mds.core;

import java.util.Map;
import java.util.Vector;

public class MapCache {

    public static Map vectorMap;
    public static Map otherMap;

    public static Vector getVector(String key) {
        return vectorMap == null ? null : (Vector) vectorMap.get(key);
    }

    public static void clearVectorMap() {
        if (vectorMap != null) {
            vectorMap.clear();
        }
    }

    public static void clearOtherMap() {
        if (otherMap != null) {
            otherMap.clear();
        }
    }

}
