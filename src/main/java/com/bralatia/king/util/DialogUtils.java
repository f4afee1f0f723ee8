/*
 * Builds a dialog that lists strings as tappable rows and reports the tapped row to a listener.
 */
package com.bralatia.king.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.List;

public class DialogUtils {
    public interface OnItemClickListener {
        void callBack(int position,String str);
    }

    /**
     * Inflates one item_list_common row per string; a tap passes the row's index and text to the
     * listener, then dismisses the dialog. Any exception while building is printed, and the dialog
     * is still returned, possibly without content.
     */
    public static Dialog createListCommond(final Activity context, List<String> list, final OnItemClickListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.Translucent_NoTitle);
        try {
            LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_common_list, null);
            LinearLayout mList = (LinearLayout) view.findViewById(R.id.mList);
            for(int i=0;i<list.size();i++) {
                final int position = i;
                final String key = list.get(i);
                View v = inflater.inflate(R.layout.item_list_common, null);
                TextView mItem = (TextView) v.findViewById(R.id.mItemTv);
                View mLine = v.findViewById(R.id.mLine);
                mItem.setText(key);
                mItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.callBack(position,key);
                        mDialog.dismiss();
                    }
                });
                // Hides the divider only under the last row, so with 3 items only row index 2
                // loses it.
                if(i==list.size()-1) {
                    mLine.setVisibility(View.GONE);
                }
                mList.addView(v);
            }
            mDialog.setContentView(view);
            Display d =context.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            // Sets the width to 80% of the display width, e.g. 1080 px gives 864; the cast drops
            // any fraction.
            p.width = (int) (d.getWidth() * 0.8);
            mDialog.getWindow().setAttributes(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDialog;
    }
}
