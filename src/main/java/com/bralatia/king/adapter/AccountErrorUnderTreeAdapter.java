package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Html;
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

/**
 * 下属适配器，业绩核算
 *
 * @param <T>
 */
public class AccountErrorUnderTreeAdapter<T> extends TreeListViewAdapter<T> {
	@SuppressWarnings("unused")
	private ImageCache mImageCache;

	private IViewItemClickListener mItemClickListener;

	/**
	 * The super constructor builds the tree from datas and may throw the declared reflective
	 * exceptions. The listener gets taps on the avatars of non-root nodes.
	 */
	public AccountErrorUnderTreeAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel,
			IViewItemClickListener listener)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
		this.mItemClickListener = listener;
	}

	@Override
	public View getConvertView(final Node node, int position,
			View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subordinate_tree_item_v2,
					null);
			holder = new ViewHolder();

			holder.titleTv = (TextView) convertView
					.findViewById(R.id.mTitleTv);
			holder.messageTv = (TextView) convertView
					.findViewById(R.id.mMessageTv);
			holder.departmentTv = (TextView) convertView
					.findViewById(R.id.mDepartmentTv);

			holder.photoRiv = (RoundImageView) convertView
					.findViewById(R.id.mPhotoIv);

			// The badge is made once per inflated row and attached to the photo view, so recycled
			// rows reuse it and only its text and visibility change below.
			holder.badge = new BadgeView(mContext);
			holder.badge.setTargetView(holder.photoRiv);
			holder.badge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each node's content must be an UnderTreeContent, or this cast throws.
		UnderTreeContent content = (UnderTreeContent) node.getContent();

		Glide.with(mContext)
				.load(content.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade(2500)
				.into(holder.photoRiv);

		// The name and job are rendered as HTML so that the job part is grey.
		String name = content.getName() + "-<font color=\"#646464\">"
				+ content.getJobName() + "</font>";
		holder.titleTv.setText(Html.fromHtml(name));
		holder.titleTv.setTextColor(App.themeColor);
		// This list never shows the message line.
		holder.messageTv.setVisibility(View.GONE);

		// 有子节点，表名不是叶子，有部门名称
		if (node.getChildren().size() != 0) {
			holder.departmentTv.setText(content.getDepartment());
			holder.departmentTv.setVisibility(View.VISIBLE);
		} else {
			holder.departmentTv.setText("");
			holder.departmentTv.setVisibility(View.GONE);
		}

		// 有未读提醒
		if (content.getRemindCount() != 0) {
			holder.badge.setText(String.valueOf(content.getRemindCount()));
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}

		// Root nodes get no avatar click handler.
		if (!node.isRoot()) {
			holder.photoRiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mItemClickListener.onViewItemClick(node);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleTv, messageTv,departmentTv;

		RoundImageView photoRiv;

		BadgeView badge;
	}
}
