/*
 * Shows a dropdown list of suggestions under an anchor view. Tapping a row sends a command number
 * and the chosen text to an alert-style listener, then closes the popup. The command is not fixed
 * when the popup is built: each showPopupWindow call stores it, so one popup can serve several
 * fields.
 */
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

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.util.Utils;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;

public class SuggestionPopPupWindow<T> extends PopupWindow {

    private IAlertDialogListener mItemClcikListener;
    private View mView;
    private ArrayList<T> items;
    private ListView mListView;
    private Activity context;
    /**
     * Written by showPopupWindow and read by the item click handler, so the value reported is the
     * one from the most recent show call.
     */
    private int command;

    @SuppressWarnings("deprecation")
    public SuggestionPopPupWindow(Activity context, IAlertDialogListener listener, ArrayList<T> items) {
        this.mItemClcikListener = listener;
        this.items = items;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_popwindow, null);
        mListView = (ListView) mView.findViewById(R.id.mPopWindowLv);
        // 加载popupWindow的布局样式
        mListView.setAdapter(new ArrayAdapter<T>(context,
                R.layout.item_suggestion_pop, items));
        mListView.setOnItemClickListener(itemClickListener);
        // 获取窗口的宽度
        int width = Utils.getScreenWidth(context);

        this.setContentView(mView);
        // 窗口的宽度
        // 窗口高度
        this.setWidth(width/3 + 7);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外面可以取消显示
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // Uses a semi-transparent blue shadow with a smaller vertical offset than the other list
        // popups.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x773BB6FC)
                .setShadowDy(Utils.dip2px(context, 0.1f)).setShadowRadius(Utils.dip2px(context, 3f)),
                mView.findViewById(R.id.mPopWindowLv));
        // 更新popupwindow的状态
        this.update();
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.SlidMenuAnimation);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mItemClcikListener != null) {
                // The cast means every item must be a String, or a tap throws ClassCastException.
                mItemClcikListener.onAlertAction(command,(String)items.get(position));

            }
            dismiss();
        }
    };

    /**
     * The command is stored even when the call only closes the popup, so the next row tap reports
     * the command from this call.
     */
    public void showPopupWindow(int command,View parent) {
        this.command = command;
        if (!this.isShowing()) {
            // For an anchor with a layout width of 300 px the popup opens 137 px to the right and
            // 7 px up over the anchor's bottom edge.
            this.showAsDropDown(parent,
                    parent.getLayoutParams().width / 2 - 13, -7);
        } else {
            this.dismiss();
        }
    }
}
