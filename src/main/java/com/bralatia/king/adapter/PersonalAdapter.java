/*
 * Builds the rows of a personal menu, choosing a layout from each PersonalNote's Type. Type 1 is
 * the photo header and 2 a title and value entry, with a separate layout when IsEdit is set. Types
 * 3, 4 and 5 use the empty, line and border layouts. Each call inflates a fresh view, and a
 * ViewCache looks up only the children that the row type fills.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.PersonalNote;
import com.bralatia.king.config.App;

import java.util.List;

public class PersonalAdapter extends ArrayAdapter<PersonalNote> {

	private Context context;
	private List<PersonalNote> list;
	private LayoutInflater inflater;
	private App app;

	public PersonalAdapter(Context aContext, List<PersonalNote> listNote) {
		super(aContext, 0, listNote);

		context = aContext;
		list = listNote;
		inflater = LayoutInflater.from(context);

		app = (App) context.getApplicationContext();

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public PersonalNote getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates the layout for this item's type. v stays
		// null when the item is null or its Type is outside 1 to 5.
		View v = null;
		PersonalNote py = list.get(position);

		if (py != null) {
			if (py.Type == 1) {
				v = inflater.inflate(R.layout.personalactivity_menu_icon, null);
			}
			if (py.Type == 2 && !py.IsEdit) {
				v = inflater.inflate(R.layout.personalactivity_menu_menu, null);
			}

			if (py.Type == 2 && py.IsEdit) {
				v = inflater.inflate(R.layout.personalactivity_menu_menu_edit,
						null);
			}

			if (py.Type == 3) {
				v = inflater
						.inflate(R.layout.personalactivity_menu_empty, null);
			}

			if (py.Type == 4) {
				v = inflater.inflate(R.layout.personalactivity_menu_line, null);
			}

			if (py.Type == 5) {
				v = inflater
						.inflate(R.layout.personalactivity_menu_border, null);
			}

			ViewCache vc = new ViewCache(v);
			// Only the photo row loads an image, and only when a URL is present. Glide fades it in
			// over 2500 ms, starting from the default user icon.
			if (py.Type == 1 && !TextUtils.isEmpty(py.photoUrl)) {
				Glide.with(context).load(py.photoUrl)
						.placeholder(R.drawable.ic_default_user_logo)
						.crossFade(2500).into(vc.getIcon());
			}

			// Both Type 2 layouts must contain tvTitle and tvValue, since both receive the title
			// and value text.
			if (py.Type == 2) {
				vc.getTitle().setText(py.Title);
				vc.getValue().setText(py.Value);
			}

		}
		return v;
	}

	/**
	 * Looks each child up on first request and keeps it, so a row type that never asks for a view
	 * never searches for it.
	 */
	private class ViewCache {
		private View rootView;

		private TextView tvTitle;
		private TextView tvValue;

		private ImageView ivIcon;

		public ViewCache(View rootView) {
			this.rootView = rootView;
		}

		public TextView getTitle() {

			if (tvTitle == null) {
				tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			}

			return tvTitle;
		}

		public TextView getValue() {
			if (tvValue == null) {
				tvValue = (TextView) rootView.findViewById(R.id.tvValue);
			}
			return tvValue;
		}

		public ImageView getIcon() {
			if (ivIcon == null) {
				ivIcon = (ImageView) rootView.findViewById(R.id.ivIcon);
			}

			return ivIcon;
		}
	}

}
