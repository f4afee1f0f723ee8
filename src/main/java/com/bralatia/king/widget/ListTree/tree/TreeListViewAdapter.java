package com.bralatia.king.widget.ListTree.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bralatia.king.widget.ListTree.bean.MyNodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows MyNodeBeans as an expandable, checkable tree in a ListView. A bean whose pId matches no
 * other bean's id is a root; nodes above defaultExpandLevel start expanded. A tap on a row opens
 * or closes it (when it has children) and is then passed to OnTreeNodeClickListener.onClick;
 * each change of a check box is passed to onCheckChange with all nodes now checked, in tree
 * order. Subclasses build the rows in getConvertView and call setChecked for their check boxes.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(View view, Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);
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
		mNodes = filterVisible();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				expandOrCollapse(position);
				if (mOnTreeNodeClickListener != null) {
					mOnTreeNodeClickListener.onClick(view, node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		mOnTreeNodeClickListener = onTreeNodeClickListener;
	}

	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisible();
			notifyDataSetChanged();
		}
	}

	/**
	 * Checks or unchecks a node with everything below it and reports the checked nodes.
	 */
	protected void setChecked(Node node, boolean checked, int position) {
		if (node.isChecked() == checked) {
			return;
		}
		node.setChecked(checked);
		notifyDataSetChanged();
		if (mOnTreeNodeClickListener != null) {
			mOnTreeNodeClickListener.onCheckChange(node, position, getCheckedNodes());
		}
	}

	public List<Node> getCheckedNodes() {
		List<Node> checked = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			if (node.isChecked()) {
				checked.add(node);
			}
		}
		return checked;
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

	private List<Node> buildTree(List<T> datas, int defaultExpandLevel) {
		List<Node> nodes = new ArrayList<Node>();
		Map<String, Node> byId = new HashMap<String, Node>();
		for (T data : datas) {
			MyNodeBean bean = (MyNodeBean) data;
			Node node = new Node(bean.getId(), bean.getpId(), bean.getName(), bean.getJob(),
					bean.getHeadURL(), bean.getPhone(), bean.getCount(), bean.getConfigID());
			nodes.add(node);
			byId.put(bean.getId(), node);
		}
		for (Node node : nodes) {
			Node parent = byId.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildrenNodes().add(node);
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
		for (Node child : node.getChildrenNodes()) {
			addDepthFirst(out, child, defaultExpandLevel);
		}
	}

	private List<Node> filterVisible() {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			if (node.isParentExpand()) {
				visible.add(node);
			}
		}
		return visible;
	}
}
