/*
 * Drop-down menu that lists subordinates by name and reports the tapped one to an
 * IPopItemClickListener. The constructor stores the listener and list, inflates the menu layout,
 * and calls initData, which inflates one row per subordinate into itemListLayout. A row click
 * passes its index and subordinate to the listener and then dismisses the window. showPopupWindow
 * toggles the window below an anchor.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IPopItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.SubordinateDataSet;

import java.util.ArrayList;

/**
 * 公共PopupMenu
 */
public class CommonMenuPopWindow extends PopupWindow
{
    private View mView;
    private LinearLayout itemListLayout;
    private ArrayList<SubordinateDataSet.Subordinate> items;
    private IPopItemClickListener mItemClcikListener;
    /**
     * Calls PopupWindow's no-argument constructor implicitly. items must be non-null, since
     * initData reads its size; an empty list leaves the menu without rows.
     */
    public CommonMenuPopWindow(Activity context, IPopItemClickListener listener,ArrayList<SubordinateDataSet.Subordinate> items)
    {
        mItemClcikListener = listener;
        this.items=items;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.dialog_pop_menu, null);
        itemListLayout = ((LinearLayout) mView.findViewById(R.id.itemListLayout));
        // Must come after items and itemListLayout are set, since initData reads both.
        initData();
        // h feeds the height set below, which is half the screen: a 1920-pixel display gives a
        // 960-pixel window.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(h/2);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Transparent background, so only the rows' own drawables show.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Toggle: shows below parent shifted by half its layout width, or closes the window if it
        // is already showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width/ 2, 0);
        } else {
            this.dismiss();
        }
    }

    private void initData()
    {
        int len = items.size();
        for (int i = 0; i < len; i++)
        {
            // position and key are final copies, so each row's anonymous listener keeps its own
            // index and subordinate.
            final int position = i;
            final SubordinateDataSet.Subordinate key = items.get(i);
            // Rows are inflated from the application context App.app, not from the activity.
            View itemView = LayoutInflater.from(App.app)
                    .inflate(R.layout.item_popup_menu, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.icon);
            View line = itemView.findViewById(R.id.line);
            TextView itemText = (TextView) itemView.findViewById(R.id.itemText);
            RelativeLayout addBtn = (RelativeLayout) itemView.findViewById(R.id.addBtn);
            imageView.setVisibility(View.GONE);
            itemText.setText(key.getName());
            itemText.setTextColor(App.app.getResources().getColor(R.color.grey_text));
            addBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The listener receives the zero-based row index and the subordinate itself.
                    mItemClcikListener.onItemClick(position, key);
                    dismiss();
                }
            });
            // The last row has no divider line.
            if (i + 1 == len)
            {
                line.setVisibility(View.GONE);
            }

            // The first row gets a top background and the last row a bottom one; rows in between
            // keep their layout default. A single row is both first and last, so the len == 1
            // check below replaces its top background with the all-round one.
            if (i == 0)
            {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_top);
            }
            else if (i + 1 == len)
            {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_bottom);
            }
            if (len == 1)
            {
                addBtn.setBackgroundResource(R.drawable.tab_selector_grey_all);
            }
            itemListLayout.addView(itemView);
        }

    }

}
