/*
 * Lazily created singleton that collects button ids into a semicolon-separated string and keeps
 * that string's bytes in dataPool. setBtnStatusData empties the string, passes the empty pool to
 * the native callInterface and marks the object ready. addBtn accepts ids only after that call,
 * while addBtn2 appends without checking.
 */
package com.fentelor.mds.core;

import android.util.Log;

import com.fentelor.mds.model.ByteArray;

public class ProtocolBtnStatus {
    protected final int capacity = 1024;
    private static ProtocolBtnStatus instance;
    private String btnIdStr = "";

    public byte[] dataPool;
    private boolean ready = false;

    private ProtocolBtnStatus() {
        dataPool = new byte[capacity];
        instance = this;
    }

    /** 获取 ProtocolBtnStatus */
    public static ProtocolBtnStatus getInstance() {
        if (instance == null){
            new ProtocolBtnStatus();
        }
        return instance;
    }

    public void setBtnStatusData(String functionStr, ByteArray obj) {
        ready = true;
        btnIdStr = "";
        dataPool = btnIdStr.getBytes();
        Log.i("ProtocolBtnStatus", "functionStr:"+functionStr);
        Log.i("ProtocolBtnStatus", "ProtocolBtnStatus:"+dataPool);
        ProtocolJNI.callInterface(functionStr, dataPool, obj);
        Log.i("ProtocolBtnStatus", "setBtnStatusDataPool finish ==>>>"+functionStr);
    }
    
    public boolean addBtn(String btnIdStr) {
        Log.i("ProtocolBtnStatus", "addBtn() btnId:"+btnIdStr);
        return ready && addBtn2(btnIdStr);
    }
    public boolean addBtn2(String btnIdStr) {
        Log.i("ProtocolBtnStatus", "addBtn() mBtnIdStr:"+this.btnIdStr);
        this.btnIdStr += btnIdStr+";";
        Log.i("ProtocolBtnStatus", "addBtn() mBtnIdStr:"+this.btnIdStr);
        byte[] tempByteArray = null;
        // The limit counts characters. With 1020 stored, adding "ab" gives 1023 and is kept. Past
        // 1024 the method returns false, but the longer string stays in btnIdStr while dataPool
        // keeps the previous bytes.
        if (this.btnIdStr.length() > capacity) {
            return false;
        }else{
            tempByteArray = this.btnIdStr.getBytes();
            dataPool = tempByteArray;
        }
        return true;
    }
}
