package com.bralatia.king.widget.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows beans as an expandable tree in a ListView. Each bean's fields marked @TreeNodeId and
 * @TreeNodePid give the node's id and its parent's id (as strings), and the field marked
 * @TreeNodeContent is handed to the rows through Node.getContent(). Nodes above
 * defaultExpandLevel start expanded; a tap on a node with children opens or closes it, and every
 * tap goes to the OnTreeNodeClickListener. Subclasses build the rows in getConvertView, which is
 * indented by level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onTreeNodeClick(Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** Every node, depth first. */
	protected List<Node> mAllNodes;
	/** The nodes shown now. */
	protected List<Node> mNodes;
	private OnTreeNodeClickListener mOnTreeNodeClickListener;
	private final int mIndent;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mIndent = (int) (20 * context.getResources().getDisplayMetrics().density);
		mAllNodes = buildTree(datas, defaultExpandLevel);
		mNodes = filterVisible(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
				if (mOnTreeNodeClickListener != null) {
					mOnTreeNodeClickListener.onTreeNodeClick(mNodes.get(position), position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		mOnTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * Opens a closed node with children, or closes an open one.
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisible(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		convertView.setPadding(node.getLevel() * mIndent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	private List<Node> buildTree(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<String, Node> byId = new HashMap<String, Node>();
		for (T data : datas) {
			String id = null, pId = null;
			Object content = null;
			for (Field field : data.getClass().getDeclaredFields()) {
				if (field.getAnnotation(TreeNodeId.class) != null) {
					field.setAccessible(true);
					id = String.valueOf(field.get(data));
				} else if (field.getAnnotation(TreeNodePid.class) != null) {
					field.setAccessible(true);
					pId = String.valueOf(field.get(data));
				} else if (field.getAnnotation(TreeNodeContent.class) != null) {
					field.setAccessible(true);
					content = field.get(data);
				}
			}
			if (id == null) {
				throw new IllegalArgumentException(data.getClass().getName() + " has no @TreeNodeId field");
			}
			Node node = new Node(id, pId, content);
			nodes.add(node);
			byId.put(id, node);
		}
		for (Node node : nodes) {
			Node parent = byId.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		List<Node> sorted = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addDepthFirst(sorted, node, defaultExpandLevel);
			}
		}
		return sorted;
	}

	private void addDepthFirst(List<Node> out, Node node, int defaultExpandLevel) {
		out.add(node);
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addDepthFirst(out, child, defaultExpandLevel);
		}
	}

	private List<Node> filterVisible(List<Node> all) {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : all) {
			if (node.isParentExpand()) {
				visible.add(node);
			}
		}
		return visible;
	}
}
