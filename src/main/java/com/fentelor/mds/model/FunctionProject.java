/*
 * Describes one selectable function item: an icon id, a display name, a count and an int tag. All
 * four are set in the constructor and can be changed later.
 */
package com.fentelor.mds.model;

/**
 * 功能选择项
 *
 */
public class FunctionProject {
	
	private int iconId;
	private int count;
	private String projectName;
	
	private int tag;
	
	/**
	 * The parameter order (icon, name, count, tag) differs from the field order, so check argument
	 * positions when calling.
	 */
	public FunctionProject(int iconId,String projectName,int count,int tag)
	{
		this.iconId=iconId;
		this.projectName=projectName;
		this.count=count;
		this.tag=tag;
	}

	public int getCount() {
		return count;
	}

	public int getIconId() {
		return iconId;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getTag() {
		return tag;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
