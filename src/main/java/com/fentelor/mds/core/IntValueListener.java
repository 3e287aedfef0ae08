/*
 * Callback interface whose onIntValue receives a single int value.
 */
package com.fentelor.mds.core;

public interface IntValueListener{
    
    public void onIntValue(int value);
}
