/*
 * Callback interface whose onShowDataUpdate receives an updated UIShowData instance.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.model.UIShowData;

public interface UIShowDataCallback {
    
    void onShowDataUpdate(UIShowData uiShowData);
}
