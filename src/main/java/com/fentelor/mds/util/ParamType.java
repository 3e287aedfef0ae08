/*
 * Integer codes for parameter kinds, as returned by ProtocolUtil.parseParamType.
 */
package com.fentelor.mds.util;

public class ParamType {
    public static int INT = 0;
    public static int STRING = 1;
    public static int COMMAND = 2;
}
