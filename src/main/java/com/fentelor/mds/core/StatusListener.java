/*
 * Callback that takes a single integer status code.
 */
package com.fentelor.mds.core;

public interface StatusListener {
	public void onStatus(int statusCode);
}
