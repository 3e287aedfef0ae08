/*
 * Single-method callback that receives a UIShowData to act on.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.model.UIShowData;

public interface ShowDataCallback {
    public void handleShowData(UIShowData data);
}
