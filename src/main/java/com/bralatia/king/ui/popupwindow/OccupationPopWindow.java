package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;

/**
 * Drop-down list of occupation rankings with the current one shown in the theme colour. Clicks go
 * straight to the given listener, which closes the popup itself.
 */
public class OccupationPopWindow extends PopupWindow {

    private static final int PLAIN_TEXT_COLOR = 0xFF333333;

    public OccupationPopWindow(Activity context, AdapterView.OnItemClickListener listener,
                               ArrayList<String> items, final int selectedPosition) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.mPopWindowLv);
        // item_popwindow's root is a TextView, so ArrayAdapter hands back that TextView.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_popwindow, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(position == selectedPosition ? App.themeColor : PLAIN_TEXT_COLOR);
                return row;
            }
        });
        listView.setOnItemClickListener(listener);

        // Half the screen wide, e.g. 540 px on a 1080 px screen.
        this.setContentView(view);
        this.setWidth(Utils.getScreenWidth(context) / 2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Opens the list centred under the anchor; a second call while it shows closes it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int xoff = (parent.getWidth() - getWidth()) / 2;
            this.showAsDropDown(parent, xoff, 0);
        } else {
            this.dismiss();
        }
    }
}
