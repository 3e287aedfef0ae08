/*
 * Click handler for ChooseFunctionActivity's function tree list. An expandable item toggles: a
 * checked item collapses by removing its deeper descendants, and an unchecked one expands by
 * inserting the children of the menu found under its remark in FunctionList's menu map. A leaf
 * item, at most once per second, clears the vector map cache, pushes title strings to the analyse
 * service and runs the matching FunctionUnit. The activity's functionItems list, treeAdapter and
 * lastClickTime are the state shared with it.
 */
package com.fentelor.mds.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.adapter.ListItem;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.MDSMenu;

import java.util.ArrayList;
import java.util.List;

class ChooseFunctionItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseFunctionActivity activity;

	ChooseFunctionItemClickListener(ChooseFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int btnGroup = 0;
		// Recorded for every click, whether it collapses, expands, runs a function or is
		// throttled.
		this.activity.currentPosition = position;
		if (((ListItem) this.activity.functionItems.get(position)).isExpandable()) {
			if (((ListItem) this.activity.functionItems.get(position)).isChecked()) {
				// Collapse: remove all following items that are deeper than the clicked one
				((ListItem) this.activity.functionItems.get(position)).setChecked(false);
				ListItem temp = (ListItem) this.activity.functionItems.get(position);
				List<ListItem> mlistItem = new ArrayList();
				// Descendants are the unbroken run of items after the clicked one with a greater
				// level, and the first item at the same or a shallower level ends it. Example:
				// levels [1,2,3,2,1], clicking index 0 collects indices 1 to 3 and stops at index
				// 4.
				int i = position + 1;
				while (i < this.activity.functionItems.size()) {
					DiagnosisLogger.logInfo("com.fentelor.mds", "------myElement----"
							+ ((ListItem) this.activity.functionItems.get(i)).getSubtitle() + "---ID---"
							+ ((ListItem) this.activity.functionItems.get(i)).getTitle());
					if (temp.getLevel() >= ((ListItem) this.activity.functionItems.get(i)).getLevel()) {
						break;
					}
					mlistItem.add((ListItem) this.activity.functionItems.get(i));
					i++;
				}
				// Items are gathered first and removed afterwards so the indices stay valid while
				// scanning.
				this.activity.functionItems.removeAll(mlistItem);
				this.activity.treeAdapter.notifyDataSetChanged();
				return;
			}
			// Expand: insert the child menus right after the clicked item
			((ListItem) this.activity.functionItems.get(position)).setChecked(true);
			int currentLevel = ((ListItem) this.activity.functionItems.get(position)).getLevel();
			String webId = ((ListItem) this.activity.functionItems.get(position)).getRemark();
			String id1 = ((ListItem) this.activity.functionItems.get(position)).getTitle();
			// Children sit one level deeper than the clicked item, which is what the collapse loop
			// relies on to find them again.
			int childMdsLevel = currentLevel + 1;
			MDSMenu mdsMenuParent = (MDSMenu) FunctionList.getMapMenu().get(webId);
			// A remark with no menu entry, or a menu without children, still leaves the item
			// checked and refreshes the list.
			if (mdsMenuParent != null) {
				List<?> mdsMenu = mdsMenuParent.getVectorChildren();
				if (mdsMenu != null) {
					while (btnGroup < mdsMenu.size()) {
						DiagnosisLogger.logInfo("com.fentelor.mds", "------mdsMenu----"
								+ ((MDSMenu) mdsMenu.get(btnGroup)).getCaption() + "---ID---"
								+ ((MDSMenu) mdsMenu.get(btnGroup)).getID());
						// Child k is inserted at position+1+k, so the children stay in menu order
						// directly under the parent. The clicked item's title, converted by
						// ProtocolUtil.parseIntOrZero, is passed as the third argument.
						this.activity.insertMenuItem((MDSMenu) mdsMenu.get(btnGroup), (position + 1) + btnGroup,
								ProtocolUtil.parseIntOrZero(id1), childMdsLevel);
						btnGroup++;
					}
				}
			}
			this.activity.treeAdapter.notifyDataSetChanged();
			return;
		}
		// Ignore repeated clicks within one second
		if (System.currentTimeMillis() - this.activity.lastClickTime > 1000) {
			this.activity.lastClickTime = System.currentTimeMillis();
			// Cleared before the lookup, so the cache is emptied even when no FunctionUnit matches
			// the remark.
			MapCache.clearVectorMap();
			ListItem selectedItem = (ListItem) this.activity.functionItems.get(position);
			String remarkToMenuId = selectedItem.getRemark();
			FunctionUnit unit = FunctionList.GetFunctionUnitById(remarkToMenuId);
			DiagnosisLogger.logDebug("==ChooseFunctionActivity", "==getid=" + selectedItem.getValue());
			if (unit != null) {
				// Titles are added in a fixed order: titleLeader, then the VIN buffer or an empty
				// string when the buffer is empty, then the VIN label text. Three titles are
				// therefore always added before runFunction is called.
				this.activity.analyseService.addTitle(this.activity.titleLeader);
				this.activity.analyseService.setFunctionName(selectedItem.getValue());
				if (this.activity.vinBuffer.length() != 0) {
					this.activity.analyseService.addTitle(this.activity.vinBuffer);
				} else {
					this.activity.analyseService.addTitle("");
				}
				this.activity.analyseService.addTitle(this.activity.vinLabel.getText().toString());
				this.activity.analyseService.runFunction(unit);
			}
		}
	}
}
