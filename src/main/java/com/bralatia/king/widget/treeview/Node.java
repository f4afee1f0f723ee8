package com.bralatia.king.widget.treeview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree that TreeListViewAdapter builds from beans marked with @TreeNodeId,
 * @TreeNodePid and @TreeNodeContent. A node whose parent id matches no other node is a root.
 * Nodes are handed on in Intents, so the content must be Serializable too.
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String pId;
	private Object content;
	private boolean isExpand = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String pId, Object content) {
		this.id = id;
		this.pId = pId;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public Object getContent() {
		return content;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * Depth in the tree: 0 for a root.
	 */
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
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	/**
	 * A node is shown when it is a root or every node above it is expanded.
	 */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}
}
