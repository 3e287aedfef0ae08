/*
 * Holds one list or tree row: two lines of text, an optional check box state, tree nesting data
 * (expandable and level), and free-form value, remark and extra strings.
 */
package com.fentelor.mds.adapter;

public class ListItem {

	private String title;// 第一行的文本

	private String value;

	private String subtitle;// 第二行的文本

	private String remark;

	private boolean checkable;// 是否包含CheckBox

	private boolean checked;// CheckBox是否选中

	private String extra;// 附加数据

	private boolean expandable;// 是否在树控件中使用的属性，是否包含子节点

	private int level;// 是否在树控件中使用的属性，所在的树形结构层级

	/**
	 * Arguments run title, subtitle, checkable, expandable, extra, level, checked, which is not
	 * the field order; value and remark stay null until their setters are called.
	 */
	public ListItem(String title, String subtitle, boolean checkable,
					boolean expandable, String extra, int level, boolean checked) {
		this.title = title;
		this.subtitle = subtitle;
		this.checkable = checkable;
		this.expandable = expandable;
		this.extra = extra;
		this.level = level;
		this.checked = checked;// 是否选中
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public String getRemark() {
		return remark;
	}

	public int getLevel() {
		return level;
	}

	public boolean isChecked() {
		return checked;
	}

}
