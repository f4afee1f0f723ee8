/*
 * Builds, but does not show, a dialog with a title bar in the theme color over a list of strings.
 * A tapped row is passed to the caller's item listener with its position, which indexes into the
 * items list. The static builder does not close the dialog itself, so the caller keeps the
 * returned Dialog to dismiss it.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;

import java.util.ArrayList;

/**
 * 选择列表条目的对话框,单选
 */
public class ItemChooseDialog {

    private IAlertDialogListener mListener;

    public void setAlertActionListener(IAlertDialogListener l) {
        mListener = l;
    }

    public static Dialog getChooseItemDialog(Activity ctx, String title, ArrayList<String> items ,AdapterView.OnItemClickListener itemClickListener) {
        final Dialog mDialog = new Dialog(ctx, R.style.Translucent_NoTitle);
        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_item_choose, null);
        TextView mTitle= (TextView) view.findViewById(R.id.title);


        // The title's background must be a GradientDrawable or this cast throws.
        GradientDrawable drawable= (GradientDrawable) mTitle.getBackground();
        drawable.setColor(App.themeColor);

        ListView mlistView= (ListView) view.findViewById(R.id.mdialogLv);
        // With a layout-only ArrayAdapter constructor, R.layout.item_choose must have a TextView
        // as its root. Each row shows the string's text.
        mlistView.setAdapter(new ArrayAdapter<String>(ctx,R.layout.item_choose,items));
        mlistView.setOnItemClickListener(itemClickListener);


        mDialog.setContentView(view);
        return mDialog;
    }

}
