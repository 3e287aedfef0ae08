/*
 * Orders Menu items by sort letter: "@" comes before every other letter, "#" comes after every
 * other letter, and the rest follow plain string order.
 */
package com.fentelor.mds.sort;

import com.fentelor.mds.xml.model.Menu;

import java.util.Comparator;

public class MenuSortLetterComparator implements Comparator {

	/**
	 * Example: "A" against "#" returns -1 through the menu2 test, and "#" against "Z" returns 1.
	 */
	public int compareBySortLetter(Menu menu1, Menu menu2) {
		// Equal letters, including two identical markers, compare as 0.
		if (menu1.getSortLetter().equals(menu2.getSortLetter())) {
			return 0;
		} else if (menu1.getSortLetter().equals("@")
				|| menu2.getSortLetter().equals("#")) {
			return -1;
		} else if (menu1.getSortLetter().equals("#")
				|| menu2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return menu1.getSortLetter().compareTo(menu2.getSortLetter());
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareBySortLetter((Menu)lhs, (Menu)rhs);
	}

}
