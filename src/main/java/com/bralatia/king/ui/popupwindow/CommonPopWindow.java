/*
 * A drop-down menu listing items in a ListView, one row per item showing its toString(), with a
 * shadow around the list. The constructor builds the view and sizes the window to a third of the
 * display width plus 50 px. showPopupWindow opens the menu under an anchor, or closes it when it
 * is already open. A row click hands the listener the item at that position, taken from the same
 * list the adapter shows, then closes the menu.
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
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.util.Utils;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;

/**
 * Drop-down menu where each row shows the item's toString(). A click reports the item itself,
 * then closes the popup.
 */
public class CommonPopWindow<T> extends PopupWindow {

    private IViewItemClickListener mItemClcikListener;
    private View mView;
    /**
     * Backs both the adapter and the click lookup, so a row's position indexes the item it
     * displays.
     */
    private ArrayList<T> items;
    private ListView mListView;

    /**
     * Covers Display.getWidth, which is deprecated.
     */
    @SuppressWarnings("deprecation")
    public CommonPopWindow(Activity context, IViewItemClickListener listener, ArrayList<T> items) {
        this.mItemClcikListener = listener;
        this.items = items;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_popwindow, null);
        mListView = (ListView) mView.findViewById(R.id.mPopWindowLv);
        // 加载popupWindow的布局样式
        mListView.setAdapter(new ArrayAdapter<T>(context,
                R.layout.item_popwindow, items));
        mListView.setOnItemClickListener(itemClickListener);
        // 获取窗口的宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        // Width example: on a 1080 px display, 1080/3 + 50 = 410 px.
        this.setContentView(mView);
        // 窗口的宽度
        // 窗口高度
        this.setWidth(width/3 + 50);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外面可以取消显示
        this.setFocusable(true);
        // Focusable lets the popup take key input such as back, and allowing outside touches lets
        // a tap elsewhere close it.
        this.setOutsideTouchable(true);

        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000)
                .setShadowDy(Utils.dip2px(context, 0.5f)).setShadowRadius(Utils.dip2px(context, 3f)),
                mView.findViewById(R.id.mPopWindowLv));
        // 更新popupwindow的状态
        this.update();
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mItemClcikListener != null) {
                mItemClcikListener.onViewItemClick(items.get(position));
            }
            // Runs even when no listener is set, so any row click closes the menu.
            dismiss();
        }
    };

    /**
     * Toggles the menu: it opens below the anchor, shifted right by half the anchor's
     * layout-params width (200 px gives 100 px), or closes when already showing.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent,
                    parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }
}
