/*
 * Lists device maps by their "vcisn" value, with a checkbox and an icon per row. The adapter has
 * two modes: a normal mode that marks the row whose "masterstatus" is "1", and a long-click mode
 * that shows checkboxes instead. checkMap holds a check state for each list position, seeded false
 * for every item and updated from the visible rows only by clearCheckboxStatus and
 * getChooseDevice.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class associateDeviceAdapter extends MBaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Keys are Integer positions and values are Boolean check states.
	 */
	private Map checkMap;
	private final String Major = "1";
	private final String Minor = "0";
	private boolean isLong = false;
	/**
	 * Holds 9999 until getView, in normal mode, draws a row whose masterstatus is "1"; it is never
	 * reset after that.
	 */
	private int mMajorPosition = 9999;

	public associateDeviceAdapter(Context _context, List _list) {
		super(_context, _list);
		inflater = LayoutInflater.from(_context);
		checkMap = new HashMap();
		for (int i = 0; i < _list.size(); i++) {
			checkMap.put(i, false);
		}
	}

	/**
	 * Clears every stored state, then unchecks the checkboxes of the rows currently on screen.
	 */
	public void clearCheckboxStatus(ListView _Vehicle_Manage_List) {
		AssociateDeviceHolder holder;
		for (int i = 0; i < list.size(); i++) {
			checkMap.put(i, false);
		}
		// Screen child i shows list position first + i, and the size bound ends the loop at the
		// last data row.
		int first = _Vehicle_Manage_List.getFirstVisiblePosition();
		for (int i = 0; i < _Vehicle_Manage_List.getChildCount() && first + i < list.size(); i++) {
			// getChildAt returns only the child views on screen, so only those rows are cleared
			// here; the footer after the last row is left out.
			holder = (AssociateDeviceHolder) _Vehicle_Manage_List.getChildAt(i).getTag();
			holder.checkBox.setChecked(false);
		}
	}

	/**
	 * Copies the on-screen checkbox states into checkMap at their list positions and returns that
	 * same map, while off-screen positions keep their earlier values. With first visible position
	 * 5, screen child 2 updates key 7.
	 */
	public Map getChooseDevice(ListView _Vehicle_Manage_List) {
		AssociateDeviceHolder holder;
		int first = _Vehicle_Manage_List.getFirstVisiblePosition();
		for (int i = 0; i < _Vehicle_Manage_List.getChildCount() && first + i < list.size(); i++) {
			holder = (AssociateDeviceHolder) _Vehicle_Manage_List.getChildAt(i).getTag();
			if (holder.checkBox.isChecked()) {
				checkMap.put(first + i, true);
			} else {
				checkMap.put(first + i, false);
			}
		}
		return checkMap;
	}

	public int getMajorPosition() {
		return mMajorPosition;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		AssociateDeviceHolder holder;
		if (converView == null) {
			holder = new AssociateDeviceHolder(this);
			converView = inflater.inflate(R.layout.associate_device_item, null);
			holder.checkBox = (CheckBox) converView.findViewById(R.id.Associate_Device_Item_CheckBox);
			holder.nameView = (TextView) converView.findViewById(R.id.Associate_Device_Item_Name_Text);
			holder.iconView = (ImageView) converView.findViewById(R.id.Associate_Device_Item_Icon_Image);
			converView.setTag(holder);
		} else {
			holder = (AssociateDeviceHolder) converView.getTag();
		}
		holder.nameView.setText(((Map) list.get(position)).get("vcisn").toString());
		holder.iconView.setVisibility(View.INVISIBLE);
		// In normal mode the icon is shown only for the master row; in long-click mode every icon
		// is hidden.
		if (!this.isLong) {
			if (((Map) list.get(position)).get("masterstatus").toString().equals("1")) {
				this.mMajorPosition = position;
				holder.iconView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		holder.checkBox.setVisibility(View.INVISIBLE);

		// Checkboxes are visible only in long-click mode.
		if (this.isLong) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		return converView;
	}

	/**
	 * Switches the mode, and rows show the change once they are redrawn.
	 */
	public void setLongClick(boolean _isLong) {
		this.isLong = _isLong;
	}

}
