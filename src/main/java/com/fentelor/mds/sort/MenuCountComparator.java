/*
 * Orders Menu items by ascending count, then by caption. For example, two counts of 3 with
 * captions "A" and "B" give a negative result. Non-Menu arguments fail at the cast.
 */
package com.fentelor.mds.sort;

import com.fentelor.mds.xml.model.Menu;

import java.util.Comparator;

public class MenuCountComparator implements Comparator {

	public int compareByCountThenCaption(Menu menu1, Menu menu2) {
		int dif = menu1.getCount().compareTo(menu2.getCount());
		if (dif == 0) {
			return menu1.getCaption().compareTo(menu2.getCaption());
		}
		return dif;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByCountThenCaption((Menu)lhs, (Menu)rhs);
	}

}
