/*
 * Renders tree nodes as person rows: a photo loaded by Glide, name and job title, an optional
 * reminder message, a department label and a reminder-count badge. The TreeListViewAdapter base is
 * built from the data list and default expand level, and it calls getConvertView with each node's
 * Node. Each row's holder remembers the node it was last bound to. A tap on the photo reports that
 * node to the IViewItemClickListener unless it is the root.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.BadgeView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;
import com.bralatia.king.widget.treeview.TreeListViewAdapter;

import java.util.List;

public class UnderTreeAdapter<T> extends TreeListViewAdapter<T>
{
	/**
	 * Receives photo taps for non-root nodes.
	 */
	private IViewItemClickListener mItemClickListener;

	private ImageCache mImageCache;

	/**
	 * The checked exceptions come from the superclass constructor and are passed on to the caller.
	 */
	public UnderTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel,IViewItemClickListener itemClickListener) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
		mItemClickListener = itemClickListener;
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subordinate_tree_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.mTitleTv);
			viewHolder.messageTv = (TextView) convertView
					.findViewById(R.id.mMessageTv);
			viewHolder.departmentTv = (TextView) convertView
					.findViewById(R.id.mDepartmentTv);
			viewHolder.photoRiv = (RoundImageView) convertView
					.findViewById(R.id.mPhotoIv);
			// The badge is attached to the photo at the top right once per inflated row. After
			// that it is only shown, hidden or given new text.
			viewHolder.badge = new BadgeView(mContext);
			viewHolder.badge.setTargetView(viewHolder.photoRiv);
			viewHolder.badge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			// The holder itself is the click listener, so it depends on setNode being called on
			// every bind to know which node was tapped.
			viewHolder.photoRiv.setOnClickListener(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.departmentTv.setTextColor(App.themeColor);
		// Node content must be an UnderTreeContent, or this cast throws.
		UnderTreeContent content = (UnderTreeContent) node.getContent();
		// Glide shows the default logo until the photo arrives, caches on disk with
		// DiskCacheStrategy.ALL and fades the photo in over 2500 ms.
		Glide
				.with(mContext)
				.load(content.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade(2500).into(viewHolder.photoRiv);
		// For example, name A with job B is shown as "A-B".
		viewHolder.titleTv.setText(content.getName() + "-"
				+ content.getJobName());
		if (!TextUtils.isEmpty(content.getRemindMsg())) {
			viewHolder.messageTv.setText(content.getRemindMsg());
			viewHolder.messageTv.setVisibility(View.VISIBLE);

		} else {
			viewHolder.messageTv.setText("");
			viewHolder.messageTv.setVisibility(View.GONE);

		}

		// The department is shown only for nodes that have children. Leaf nodes hide it.
		if (node.getChildren().size() != 0) {
			viewHolder.departmentTv.setText(content.getDepartment());
			viewHolder.departmentTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.departmentTv.setText("");
			viewHolder.departmentTv.setVisibility(View.GONE);
		}

		// A count of zero hides the badge. Any other value is shown as its decimal text.
		if (content.getRemindCount() != 0) {
			viewHolder.badge.setText(String.valueOf(content.getRemindCount()));
			viewHolder.badge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.badge.setVisibility(View.GONE);
		}
		// This must run on every bind, since the view and holder are reused for other nodes.
		viewHolder.setNode(node);
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {
		TextView titleTv;
		TextView messageTv;
		TextView departmentTv;
		RoundImageView photoRiv;
		Node node;
		BadgeView badge;

		public void setNode(Node node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			// Taps on the root node are ignored.
			if(!node.isRoot())
			{
				mItemClickListener.onViewItemClick(node);
			}
		}
	}
}
