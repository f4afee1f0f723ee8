/*
 * Adapts a list of menu labels and highlights the one at the constructor's position with the theme
 * text colour and a theme-tinted check drawable on its right. Each new row view gets a holder that
 * caches its TextView and its own tinted drawable with that drawable's size, so recycled rows
 * reuse them. Only text, colour and compound drawables change per bind. Nothing in the class
 * changes the highlighted position after construction.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;

import java.util.ArrayList;

public class UnderOccupationPopAdapter extends BaseAdapter{
	private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflate;
    private Resources resources;
    private int position;
    /**
     * position is the index to highlight. A value outside 0..items.size()-1 leaves every row
     * unhighlighted.
     */
    public UnderOccupationPopAdapter(Context context,ArrayList<String> items,int position){
    	this.context=context;
    	this.items=items;
    	inflate=LayoutInflater.from(context);
    	this.resources=context.getResources();
    	this.position=position;
    }
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
		ViewHolder holder=null;
		if (view==null) {
			holder=new ViewHolder();
			view=inflate.inflate(R.layout.item_under_occupation_menu_list,viewGroup, false);
			holder.menuTv=(TextView) view.findViewById(R.id.menuTv);
			// The tinted drawable is built once per inflated row and kept in the holder, so
			// binding does not rebuild it.
			holder.themearrow=new BitmapDrawable(resources,ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.icon_check_gray)), App.themeColor));	
			holder.arrowWidth = holder.themearrow.getMinimumWidth();
			holder.arrowHeight = holder.themearrow.getMinimumHeight();
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		holder.menuTv.setText(items.get(position));
		if (position==this.position) {
			holder.menuTv.setTextColor(App.themeColor);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum width and height before it is attached.
			holder.themearrow.setBounds(0, 0, holder.arrowWidth, holder.arrowHeight);
			holder.menuTv.setCompoundDrawables(null, null, holder.themearrow, null);
		}else {
			// Other rows reset colour and drawable because a recycled view may come from the
			// highlighted row.
			holder.menuTv.setTextColor(resources.getColor(R.color.primary_text));
			holder.menuTv.setCompoundDrawables(null, null, null, null);
		}
		return view;
	}
	class ViewHolder{
		private Drawable themearrow;
		private int arrowWidth;
		private int arrowHeight;
		private TextView menuTv;
	}
}
