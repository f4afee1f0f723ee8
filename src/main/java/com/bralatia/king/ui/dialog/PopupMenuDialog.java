/*
 * Builds a plain Dialog that lists one row per string, each with an optional icon tinted with the
 * theme color. Tapping a row passes its string to the listener and cancels the dialog; tapping the
 * surrounding layout only cancels it. Row backgrounds and dividers depend on where the row sits,
 * so the list reads as one rounded block.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;

import java.util.ArrayList;

/**
 * 弹出菜单
 */
public class PopupMenuDialog {
    /**
     * If icons is not null, it needs an entry at each string's index. The listener must not be
     * null once a row can be tapped.
     */
    public static Dialog createTypeChooseDialog(Context context, ArrayList<String> strings,
                                                ArrayList<Integer> icons, final onMenuItemClickListener onMenuItemClickListener) {
        final Dialog mDialog = new Dialog(context, R.style.WinDialog);
        View inv = LayoutInflater.from(context).inflate(R.layout.popup_menu_common, null);
        RelativeLayout popupMenuLayout = (RelativeLayout) inv.findViewById(R.id.popupMenuLayout);
        // Taps on the outer layout, outside any row, close the dialog without a choice.
        popupMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        LinearLayout itemListLayout = (LinearLayout) inv.findViewById(R.id.itemListLayout);
        final int len = strings.size();
        for (int i = 0; i < len; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_popup_menu, null);
            TextView t = (TextView) view.findViewById(R.id.itemText);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            if (icons == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Integer val = icons.get(i);
                imageView.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(context, val)), App.themeColor));
            }
            final String key = strings.get(i);
            final View line = view.findViewById(R.id.line);
            final RelativeLayout addBtn = (RelativeLayout) view.findViewById(R.id.addBtn);
            t.setText(key);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog is cancelled.
                    onMenuItemClickListener.onMenuItemClick(key);
                    mDialog.cancel();
                }
            });
            // The last row has no divider below it, e.g. with three items only row 2 hides its
            // line.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }
            if (i == 0) {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_top);
            } else if (i + 1 == len) {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_bottom);
            }
            // A single row is both first and last, so this replaces the top background it got
            // above with the all-round one.
            if (len == 1) {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_all);
            }

            itemListLayout.addView(view);
        }
        mDialog.setContentView(inv);
        return mDialog;
    }

    public interface onMenuItemClickListener {
        void onMenuItemClick(String key);
    }
}
