/*
 * Builds the rows of a sex selection menu from SexNote entries. An entry with Type 2 becomes a
 * separator line, and any other entry becomes a titled row whose check image shows only when
 * IsSelect is true. getView inflates a new view on each call and reads its child views through a
 * small lazy cache.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.SexNote;
import com.bralatia.king.config.App;

import java.util.List;

public class SexAdapter extends ArrayAdapter<SexNote> {
	private Context context;
	private LayoutInflater inflater;
	private List<SexNote> list;
	private App ac;

	public SexAdapter(Context aContext, List<SexNote> listNote) {
		super(aContext, 0, listNote);
		context = aContext;
		list = listNote;
		inflater = LayoutInflater.from(context);
		ac = (App) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Overrides the base lookup with a read from the list kept here, which is the same list passed
	 * to the superclass.
	 */
	@Override
	public SexNote getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		SexNote sn = list.get(position);

		if (sn != null) {
			// Type 2 selects the separator layout, which gets no title or check mark.
			if (sn.Type == 2) {
				// Inflating with a null parent gives the row no layout params from the list.
				v = inflater
						.inflate(R.layout.personaleditactivity_menu_line, null);
			} else {
				v = inflater.inflate(
						R.layout.personaleditactivity_menu_sex, null);

				ViewCache vc = new ViewCache(v);

				vc.getTitle().setText(sn.Title);

				// The check image is hidden with GONE rather than INVISIBLE when the entry is not
				// selected.
				if (sn.IsSelect) {
					vc.getChoose().setVisibility(View.VISIBLE);
				} else {
					vc.getChoose().setVisibility(View.GONE);
				}

			}
		}

		return v;
	}

	/**
	 * Looks up the title and check image on first access and keeps them; each instance serves only
	 * the one view it wraps.
	 */
	private class ViewCache {
		private View v;
		private TextView tvTitle;
		private ImageView ivChoose;

		public ViewCache(View v) {
			this.v = v;
		}

		public TextView getTitle() {
			if (tvTitle == null) {
				tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			}

			return tvTitle;
		}

		public ImageView getChoose() {
			if (ivChoose == null) {
				ivChoose = (ImageView) v.findViewById(R.id.ivChoose);
			}

			return ivChoose;
		}

	}
}
