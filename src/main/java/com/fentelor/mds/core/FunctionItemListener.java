package com.fentelor.mds.core;

import com.fentelor.mds.xml.function.FunctionUnit;

/**
 * 功能项监听器.
 */
public interface FunctionItemListener {
    
    /**
     * 接到功能项时.
     * @param functionItem functionItem
     */
    void onFunctionItem(FunctionUnit functionItem);
    
}
