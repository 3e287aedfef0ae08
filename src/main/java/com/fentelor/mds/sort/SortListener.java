/*
 * Callback that receives the chosen sort tag and whether ascending order was picked.
 */
package com.fentelor.mds.sort;

public interface SortListener {
	void onSortSelected(String tag, boolean asc);
}
