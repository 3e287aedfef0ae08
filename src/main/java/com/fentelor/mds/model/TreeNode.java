/*
 * Node of a title tree holding a level, parent link, child list, payloads and parent, child,
 * directory and expanded flags. addChild and setParentNode each update only their own node, so
 * linking two nodes both ways needs both calls. Level is never computed here; callers must set it.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 树的数据
 */
public class TreeNode implements Serializable {
	/**
	 * Serializing a node also writes its parent, its children and any non-null ChildInfo or
	 * GroupInfo, so those types must be serializable or writing fails with
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private TreeNode parentNode;

	/**
	 * Starts empty, so getChildNodes never returns null. It returns this live list, so adding
	 * through it skips addChild and leaves hasChild false.
	 */
	private ArrayList childNodes = new ArrayList();

	private int level;
	private String title;
	private boolean hasParent;
	private boolean hasChild;
	private boolean isDirectory;

	private boolean expanded;

	private ChildInfo childInfo;

	private GroupInfo groupInfo;

	/**
	 * Only the title and flags are set; level stays 0 and the parent stays null.
	 */
	public TreeNode(String title) {
		this.title = title;
		this.hasParent = false;
		this.hasChild = false;
		this.isDirectory = false;
		this.expanded = false;
	}

	/**
	 * Sets hasChild and appends without setting the child's parent or checking for duplicates, so
	 * adding the same node twice lists it twice.
	 */
	public void addChild(TreeNode node) {
		this.hasChild = true;
		this.childNodes.add(node);
	}

	public ChildInfo getChildInfo() {
		return childInfo;
	}

	public ArrayList getChildNodes() {
		return childNodes;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public boolean getHasChild() {
		return this.hasChild;
	}

	public boolean getHasParent() {
		return hasParent;
	}

	public boolean getIsDirectory() {
		return this.isDirectory;
	}

	public int getLevel() {
		return this.level;
	}

	public TreeNode getParentNode() {
		return parentNode;
	}

	public String getTitle() {
		return title;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setChildInfo(ChildInfo childInfo) {
		this.childInfo = childInfo;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * Changes only the flag; the child list is left as is.
	 */
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

	public void setIsDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Marks hasParent true for any argument, null included; only setHasParent(false) clears it.
	 */
	public void setParentNode(TreeNode parentNode) {
		this.parentNode = parentNode;
		this.hasParent = true;
	}

}
