/*
 * Listener interface whose onShowData receives a UIShowData instance to display.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.model.UIShowData;

public interface UIShowDataListener {
    
    void onShowData(UIShowData showData);
    
}
