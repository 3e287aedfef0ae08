/*
 * Sorts the brand sidebar list and jumps to the first entry of the chosen section. Only the
 * forward sort is handled; a reverse request leaves the list unchanged.
 */
package com.fentelor.mds.fragment;

import com.fentelor.mds.sort.SortListener;

import java.util.Collections;

/**
 * 排序监听
 */
class SectionSortListener implements SortListener {
    final BrandSidebarHelper fragment;

    SectionSortListener(BrandSidebarHelper fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortSelected(String section, boolean isReverse) {
        if (!isReverse) {
            Collections.sort(fragment.menuList, fragment.comparator);
            fragment.sidebarAdapter.notifyDataSetChanged();
            // Only the first character of the section is used; an empty section string throws
            // here, and -1 means no entry starts with that character, so the list is not scrolled.
            int position = fragment.sidebarAdapter.getPositionForSection(section.charAt(0));
            if (position != -1) {
                fragment.listView.setSelection(position);
            }
        }
    }
}
