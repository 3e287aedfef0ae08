/*
 * One static raw list, shared by all code that uses the class.
 */
package com.fentelor.mds.activity.diagnosis;

import java.util.ArrayList;

public class SelectedItemsHolder {
	public static ArrayList items = new ArrayList();
}
