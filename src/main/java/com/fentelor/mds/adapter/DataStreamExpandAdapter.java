/*
 * Shows data stream readings in an ExpandableListView, where each group is a GroupInfo and each
 * child is a DataStreamInfo from that group's list. getChildView picks one of three row styles
 * from the child's id string: a section caption for "group", a header row for "title", and a
 * numbered reading for anything else. Group headers carry no data and only hide their image area.
 * setExpandableListView must be called before expandAllGroups or setChildText, because both use
 * that view directly.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.model.DataStreamInfo;
import com.fentelor.mds.model.GroupInfo;
import com.fentelor.mds.xml.model.FunctionList;

import java.util.List;

public class DataStreamExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Raw list whose elements are cast to GroupInfo; group positions index straight into it.
	 */
	private List groups;
	private LayoutInflater inflater;
	private Context context = null;
	private ExpandableListView expandableListView;
	private boolean dataStreamRangeFlag = false;

	public DataStreamExpandAdapter(Context _context, List _list) {
		this.context = _context;
		this.groups = _list;
		inflater = LayoutInflater.from(_context);
	}

	/**
	 * Expands groups 0 through count-1 in order on the attached list view, so
	 * setExpandableListView must have run first.
	 */
	public void expandAllGroups() {
		int l = getGroupCount();
		for (int i = 0; i < l; i++) {
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((GroupInfo) groups.get(groupPosition)).getListDataStream().get(childPosition);
	}

	/**
	 * The child id is its position within the group, so child 3 of any group has id 3.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * When a recycled view is passed, the holder stored in its tag is reused; otherwise
	 * item_exp_dss is inflated and each view is looked up once. Every branch below resets the
	 * visibility of the title and content layouts, because a recycled row may last have shown a
	 * different kind of child.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DataStreamChildHolder holder;
		DataStreamInfo child = (DataStreamInfo) getChild(groupPosition, childPosition);
		if (convertView == null) {
			holder = new DataStreamChildHolder(this);
			convertView = inflater.inflate(R.layout.item_exp_dss, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_exp_dss_name_text);
			holder.groupText = (TextView) convertView.findViewById(R.id.item_exp_dss_group_text);
			holder.captionText = (TextView) convertView.findViewById(R.id.item_exp_dss_caption_text);
			holder.valueText = (TextView) convertView.findViewById(R.id.item_exp_dss_value_text);
			holder.minValueText = (TextView) convertView.findViewById(R.id.item_exp_dss_minvalue_text);
			holder.maxValueText = (TextView) convertView.findViewById(R.id.item_exp_dss_maxvalue_text);

			holder.titleText = (TextView) convertView.findViewById(R.id.item_exp_dss_title_text);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.item_exp_dss_title_layout);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_exp_dss_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (DataStreamChildHolder) convertView.getTag();
		}
		// Row kind is decided by the content of the id string.
		if ("group".equals(child.getStrID())) {
			// Section rows show only the caption in the title layout and hide the content layout.
			holder.titleText.setText(child.getStrCaption());
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
		} else if ("title".equals(child.getStrID())) {
			// Header rows fill the content columns with white text on a colored background, and
			// the first column shows the serial number label string instead of a number.
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.argb(250, 102, 51, 0));
			holder.nameText.setTextColor(Color.WHITE);
			holder.groupText.setTextColor(Color.WHITE);
			holder.captionText.setTextColor(Color.WHITE);
			holder.valueText.setTextColor(Color.WHITE);
			holder.minValueText.setTextColor(Color.WHITE);
			holder.maxValueText.setTextColor(Color.WHITE);
			holder.nameText.setText(context.getResources().getString(R.string.str_currentGroupDataFlow_SerialNum));
			holder.groupText.setText(child.getStrGroup());
			holder.groupText.setVisibility(View.GONE);
			holder.captionText.setText(child.getStrCaption());
			holder.valueText.setText(child.getStrValue());
			holder.minValueText.setText(child.getStrMinValue());
			holder.maxValueText.setText(child.getStrMaxValue());
		} else {
			// In reading rows the first column is getIntShowNum as text, and the group column
			// stays hidden.
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.WHITE);
			holder.nameText.setTextColor(Color.BLACK);
			holder.groupText.setTextColor(Color.BLACK);
			holder.captionText.setTextColor(Color.BLACK);
			holder.valueText.setTextColor(Color.BLACK);
			holder.minValueText.setTextColor(Color.BLACK);
			holder.maxValueText.setTextColor(Color.BLACK);
			holder.nameText.setText(child.getIntShowNum() + "");
			holder.groupText.setText(child.getStrGroup());
			holder.groupText.setVisibility(View.GONE);
			holder.captionText.setText(child.getStrCaption());
			holder.valueText.setText(child.getStrValue());

			// Min and max are joined into one cell, so min "0" and max "100" show as "0-100", and
			// the separate max cell is hidden.
			holder.minValueText.setText(child.getStrMinValue() + "-" + child.getStrMaxValue());
			holder.maxValueText.setText(child.getStrMaxValue());
			holder.maxValueText.setVisibility(View.GONE);
			// Backgrounds alternate by child position: odd positions get the first color and even
			// ones, including 0, get the second, restarting in each group.
			if (childPosition % 2 != 0) {
				convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				convertView.setBackgroundColor(Color.argb(250, 231, 241, 248));
			}

		}
		// The range cell is hidden for every row kind whenever FunctionList reports no value
		// range.
		if (!FunctionList.isDataStreamValueRange()) {
			holder.minValueText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((GroupInfo) this.groups.get(groupPosition)).getListDataStream().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Group headers reuse tree_listview_group with its image layout hidden, and nothing from the
	 * GroupInfo is bound to the header.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_listview_group, null);
		}
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.item_exp_group_dss_image_layout);
		rl.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns false for every child, so no row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Writes text into the value field of a row that getChildView builds fresh with no recycled
	 * view. Positions outside 0..childCount-1 return without effect. It needs
	 * setExpandableListView first, because it reads the first visible position.
	 */
	public void setChildText(int groupPosition, int childPosition, String text) {

		// 判断是否越界，如果越界，直接返回
		int childCount = getChildrenCount(groupPosition);
		if (childPosition < 0 || childPosition >= childCount) {
			return;
		}
		int index = expandableListView.getFirstVisiblePosition();
		View view = getChildView(groupPosition, childPosition, false, null, null);
		String strID = ((DataStreamInfo) getChild(groupPosition, childPosition)).getStrID();
		// Section rows are skipped, since their value field sits in the hidden content layout.
		if (view != null && !"group".equals(strID)) {
			TextView textView = (TextView) view.findViewById(R.id.item_exp_dss_value_text);
			if (((TextView) textView).getText().toString() == null) {
				textView.setText("--");
			} else {
				textView.setText(text);
			}
		}
	}

	/**
	 * Attaches the list view that expandAllGroups and setChildText operate on.
	 */
	public void setExpandableListView(ExpandableListView _expandableListView) {
		this.expandableListView = _expandableListView;
	}

}
