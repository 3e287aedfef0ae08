/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.fentelor.mds.core;

public interface ProtocolMarker {
    
}
