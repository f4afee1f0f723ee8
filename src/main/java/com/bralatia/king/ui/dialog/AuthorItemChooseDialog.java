/*
 * Builds, without showing, a themed dialog that lists items from a caller-supplied
 * AbilityAuthorAdapter. The caller also supplies the item click listener and one click listener
 * shared by the cancel and save buttons, so that listener has to tell the buttons apart by view
 * id. The caller shows the returned dialog and dismisses it.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AbilityAuthorAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.NoScrollListView;

public class AuthorItemChooseDialog {
	public static Dialog getChooseItemDialog(Activity ctx, AbilityAuthorAdapter adapter, AdapterView.OnItemClickListener itemClickListener, View.OnClickListener listener) {
		Dialog mDialog = new Dialog(ctx, R.style.Translucent_NoTitle);
		LayoutInflater inflater = ctx.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_ability_author, null);
		NoScrollListView mlistView = (NoScrollListView) view.findViewById(R.id.nameList);
		Button cancel = (Button) view.findViewById(R.id.mCancelBtn);
		Button save = (Button) view.findViewById(R.id.saveBtn);
		RippleView rippleView1 = (RippleView) view.findViewById(R.id.rect);
		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		// The title, cancel and save backgrounds are cast to GradientDrawable, so the layout must
		// give them shape drawables or the casts throw. The title is filled with the theme color,
		// cancel gets a 1-pixel outline in the button color, and save is filled with it.
		GradientDrawable drawable = (GradientDrawable) title_text.getBackground();
		drawable.setColor(App.themeColor);
		cancel.setTextColor(App.buttonColor);
		GradientDrawable background = (GradientDrawable) cancel.getBackground();
		background.setStroke(1, App.buttonColor);
		GradientDrawable drawable2 = (GradientDrawable) save.getBackground();
		drawable2.setColor(App.buttonColor);
		rippleView1.setRippleColor(App.buttonColor);
		// Both buttons get the same listener and neither dismisses the dialog here, so the
		// listener must check the view id and close the dialog itself.
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(itemClickListener);
		mDialog.setContentView(view);
		return mDialog;
	}

}
