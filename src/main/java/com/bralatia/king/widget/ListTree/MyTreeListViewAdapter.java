package com.bralatia.king.widget.ListTree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.widget.ListTree.tree.Node;
import com.bralatia.king.widget.ListTree.tree.TreeListViewAdapter;

import java.util.List;

/**
 * Rows of the staff tree: an open/closed arrow on departments, a check box, the name, and the job
 * of a person or the head count of a department. With hideParentCheckBox only the nodes without
 * children (the people) can be checked.
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	private final boolean mHideParentCheckBox;

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			boolean hideParentCheckBox) throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
		mHideParentCheckBox = hideParentCheckBox;
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_list_tree_item, parent, false);
			holder = new ViewHolder();
			holder.show = (ImageView) convertView.findViewById(R.id.id_treeNode_show);
			holder.check = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
			holder.head = (ImageView) convertView.findViewById(R.id.mHeadIv);
			holder.name = (TextView) convertView.findViewById(R.id.id_treenode_name);
			holder.position = (TextView) convertView.findViewById(R.id.id_treenode_position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (node.isLeaf()) {
			holder.show.setVisibility(View.INVISIBLE);
		} else {
			holder.show.setVisibility(View.VISIBLE);
			holder.show.setImageResource(node.isExpand() ? R.drawable.icon_off_gray : R.drawable.icon_on_gray);
		}
		holder.name.setText(node.getName());
		if (node.getJob() != null && node.getJob().length() > 0) {
			holder.position.setText("(" + node.getJob() + ")");
		} else if (node.getCount() >= 0) {
			holder.position.setText("(" + node.getCount() + ")");
		} else {
			holder.position.setText("");
		}
		bindHead(holder.head, node);

		// The listener is detached while the box is set, so a recycled row reports nothing.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(node.isChecked());
		holder.check.setVisibility(mHideParentCheckBox && !node.isLeaf() ? View.GONE : View.VISIBLE);
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setChecked(node, isChecked, position);
			}
		});
		return convertView;
	}

	/**
	 * This tree shows no photos.
	 */
	protected void bindHead(ImageView head, Node node) {
		head.setVisibility(View.GONE);
	}

	private static class ViewHolder {
		ImageView show;
		CheckBox check;
		ImageView head;
		TextView name;
		TextView position;
	}
}
