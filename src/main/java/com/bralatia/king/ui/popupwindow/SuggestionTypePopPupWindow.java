/*
 * Opens a list of suggestion types above and to the left of an anchor view. A tap passes the
 * selected item itself to the listener and closes the popup. The constructor builds the list, the
 * width, the shadow and the slide animation; showPopupWindow toggles the popup at screen
 * coordinates taken from the anchor.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralatia.king.R;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.util.Utils;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;

public class SuggestionTypePopPupWindow<T> extends PopupWindow {

    /**
     * A null listener is allowed; taps then only dismiss the popup.
     */
    private IViewItemClickListener mItemClcikListener;
    private View mView;
    private ArrayList<T> items;
    private ListView mListView;
    private Activity context;

    @SuppressWarnings("deprecation")
    public SuggestionTypePopPupWindow(Activity context, IViewItemClickListener listener, ArrayList<T> items) {
        this.mItemClcikListener = listener;
        this.items = items;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_popwindow, null);
        mListView = (ListView) mView.findViewById(R.id.mPopWindowLv);
        // 加载popupWindow的布局样式
        mListView.setAdapter(new ArrayAdapter<T>(context,
                R.layout.item_suggestion_type_pop, items));
        mListView.setOnItemClickListener(itemClickListener);
        // 获取窗口的宽度
        int width = Utils.getScreenWidth(context);

        this.setContentView(mView);
        // 窗口的宽度
        // 窗口高度
        this.setWidth(width/3 + 30);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外面可以取消显示
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000)
                .setShadowDy(Utils.dip2px(context, 0.1f)).setShadowRadius(Utils.dip2px(context, 3f)),
                mView.findViewById(R.id.mPopWindowLv));
        // 更新popupwindow的状态
        this.update();
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        // The slide animation matches SuggestionPopPupWindow, so the two suggestion popups open
        // the same way.
        this.setAnimationStyle(R.style.SlidMenuAnimation);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mItemClcikListener != null) {
                // Passes the item object, not its index as SubordinatePopWindow does, so the
                // listener gets the value directly.
                mItemClcikListener.onViewItemClick(items.get(position));
            }
            dismiss();
        }
    };

    /**
     * Toggles the popup, so a call while it is open dismisses it. The subtractions place the
     * popup's top-left corner to the left of the anchor and above it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int px = location[0];
            int py = location[1];
            // With NO_GRAVITY the offsets are screen coordinates. For a parent at (800, 1500) on a
            // 1080 px screen: xoff = 800 - 216 - 15 = 569 and yoff = 1500 - 270 - 22 = 1208.
            int xoff = px - Utils.getScreenWidth(context)/5 - 15;
            int yoff = py - Utils.getScreenWidth(context)/4 - 22;
            this.showAtLocation(parent, Gravity.NO_GRAVITY,
                    xoff, yoff);

            // Calling update after showAtLocation applies the window settings made in the
            // constructor to the window now shown.
            this.update();
        } else {
            this.dismiss();
        }
    }
}
