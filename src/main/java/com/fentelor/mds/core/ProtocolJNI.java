/*
 * Static native entry points into the "main" library, which is loaded when the class initialises;
 * if it cannot be loaded, that UnsatisfiedLinkError surfaces on first use of the class.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.model.ByteArray;
import com.fentelor.mds.service.DataService;

/**
 * 协议调用
 */
public class ProtocolJNI {

    // 加载协议文件
    // protocolFileStr:电控函数的协议文件名
    // dataPool: 码流值
    public static native int initProtocolConfig(String protocolFileStr,
                                                int funcValue, byte[] dataPool);

    // 调用方法
    public static native int callInterface(String functionName, byte[] dataPool, ByteArray byteArray);

    // 注册接口
    public static native int registerCallBack(DataService calledObj, String filePathStr);

    public static native void unRegister();

    static {
        System.loadLibrary("main");
    }
}
