/*
 * Binds a list of AuthorItem records to rows that show a user name and a check box. The box is
 * checked only when the item's authorization flag equals 1. Rows are recycled through a ViewHolder
 * kept as the view tag. A tap anywhere on the row layout reports the row position to the
 * IAbOnItemClickListener, which is given at construction or set later.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.AuthorItem;
import com.bralatia.king.common.IAbOnItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;

import java.util.ArrayList;

public class AbilityAuthorAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<AuthorItem> items;
	private IAbOnItemClickListener onItemClickListener;

	public AbilityAuthorAdapter(Context context, ArrayList<AuthorItem> items,
			IAbOnItemClickListener onItemClickListener)
	{
		this.context = context;
		this.items = items;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Swaps the backing list reference without refreshing, so the list shows the new data only
	 * after notifyDataSetChanged is called.
	 */
	public void setItems(ArrayList<AuthorItem> items)
	{
		this.items = items;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ability_author_list, null);

			holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);

			holder.name = (TextView) convertView.findViewById(R.id.mName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The selector is rebuilt on every bind from the current App.themeColor, so a change to
		// the theme colour reaches each row the next time that row is bound.
		holder.checkBox.setButtonDrawable(getCheckBoxSelector());

		final AuthorItem item = items.get(position);

		holder.name.setText(item.getUserName());

        // Any flag value other than 1 leaves the box unchecked. Setting the box in both branches
        // clears the state left over from a recycled row.
        if(item.getIsAuthorization() == 1){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

		// The listener is replaced on each bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onClick(position);
			}
		});

		return convertView;
	}

	class ViewHolder
	{
		RelativeLayout mItemLayout;

		TextView name;
		CheckBox checkBox;
	
	}

	public void setOnItemClickListener(IAbOnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Builds the check box look. The checked state shows ic_ability_yes passed through ImageUtil
	 * with App.themeColor. The unchecked state shows the white button shape, which must be a
	 * GradientDrawable, with its fill set to the transparent colour.
	 */
	private StateListDrawable getCheckBoxSelector() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Bitmap bitmap = ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_ability_yes)), App.themeColor);
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		GradientDrawable unCheckDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_shape_white_background);
		unCheckDrawable.setColor(context.getResources().getColor(R.color.transparent));

		// A StateListDrawable uses the first state set that matches, so checked and not-checked
		// are each listed once and never overlap.
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unCheckDrawable);
		return stateListDrawable;
	}
}
