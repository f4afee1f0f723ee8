/*
 * Only bindHead is overridden, the hook MyTreeListViewAdapter calls for each row. Rows are
 * therefore built as in the parent, and only the head view differs: it is hidden for nodes without
 * a phone, shows the default logo when there is no usable URL, and otherwise loads the photo
 * through Glide.
 */
package com.bralatia.king.widget.ListTree;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.widget.ListTree.tree.Node;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * The staff tree of MyTreeListViewAdapter with each person's photo beside the name.
 */
public class MyTreeListViewAdapterV2<T> extends MyTreeListViewAdapter<T> {

	public MyTreeListViewAdapterV2(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			boolean hideParentCheckBox) throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, hideParentCheckBox);
	}

	@Override
	protected void bindHead(ImageView head, Node node) {
		// Departments have no phone; people without a photo come with the URL "0".
		if (node.getPhone() == null || node.getPhone().length() == 0) {
			head.setVisibility(View.GONE);
			return;
		}
		head.setVisibility(View.VISIBLE);
		String url = node.getHeadURL();
		if (url == null || url.length() == 0 || url.equals("0")) {
			// Cancels any Glide load still pending for this recycled view, so it cannot later
			// overwrite the default logo.
			Glide.clear(head);
			head.setImageResource(R.drawable.ic_default_user_logo);
		} else {
			Glide.with(mContext)
					.load(url)
					.placeholder(R.drawable.ic_default_user_logo)
					.error(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(head);
		}
	}
}
