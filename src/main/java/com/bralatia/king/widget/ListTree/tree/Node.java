package com.bralatia.king.widget.ListTree.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the checkable staff tree, made from a MyNodeBean. Checking a node checks everything
 * below it; a parent counts as checked while all its children are.
 */
public class Node {

	private String id;
	private String pId;
	private String name;
	private String job;
	private String headURL;
	private String phone;
	private int count;
	private int configID;
	private boolean isExpand = false;
	private boolean isChecked = false;
	private Node parent;
	private List<Node> childrenNodes = new ArrayList<Node>();

	public Node(String id, String pId, String name, String job, String headURL, String phone,
			int count, int configID) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.job = job;
		this.headURL = headURL;
		this.phone = phone;
		this.count = count;
		this.configID = configID;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getHeadURL() {
		return headURL;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Head count of a department, or -1 when none is given.
	 */
	public int getCount() {
		return count;
	}

	public int getConfigID() {
		return configID;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildrenNodes() {
		return childrenNodes;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return childrenNodes.size() == 0;
	}

	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing a node collapses everything below it as well.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : childrenNodes) {
				child.setExpand(false);
			}
		}
	}

	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Sets this node and everything below it, then brings the nodes above up to date.
	 */
	public void setChecked(boolean checked) {
		setCheckedDown(checked);
		Node up = parent;
		while (up != null) {
			boolean all = true;
			for (Node child : up.childrenNodes) {
				all &= child.isChecked;
			}
			up.isChecked = all;
			up = up.parent;
		}
	}

	private void setCheckedDown(boolean checked) {
		isChecked = checked;
		for (Node child : childrenNodes) {
			child.setCheckedDown(checked);
		}
	}
}
