/*
 * When a section letter is picked, it re-sorts controller.sortedList with letterSorter and
 * refreshes the adapter. It then scrolls to the first row of the section for sortType's first
 * character. A position of -1 leaves the scroll unchanged.
 */
package com.fentelor.mds.fragment;

import java.util.Collections;

import com.fentelor.mds.sort.SortListener;

class SectionSelectListener implements SortListener {
	final BrandListController controller;

	SectionSelectListener(BrandListController controller) {
		this.controller = controller;
	}

	@Override
	public void onSortSelected(String sortType, boolean isSelected) {
		Collections.sort(controller.sortedList, controller.letterSorter);

		controller.brandAdapter.notifyDataSetChanged();
		int position = controller.brandAdapter.getPositionForSection(sortType.charAt(0));
		if (position != -1) {
			controller.listView.setSelection(position);
		}
	}
}
