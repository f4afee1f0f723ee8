/*
 * Shows a dropdown list below an anchor whose rows are drawn by TickWindowAdapter from a list of
 * strings and a type value. Tapping a row sends the chosen string to the listener and closes the
 * popup. setType can change the type at any time; the adapter gets the new value and redraws the
 * visible rows.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralatia.king.R;
import com.bralatia.king.adapter.TickWindowAdapter;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.util.Utils;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;

public class TickWindow extends PopupWindow {

    private IViewItemClickListener mItemClcikListener;
    private View mView;
    private ArrayList<String> items;
    private ListView mListView;
    /**
     * Kept along with the adapter's own copy; setType updates both so they stay the same.
     */
    private String type;
    /**
     * Created once in the constructor; setType needs it, so it must not be replaced.
     */
    private TickWindowAdapter adapter;

    @SuppressWarnings("deprecation")
    public TickWindow(Activity context,IViewItemClickListener listener, ArrayList<String> items, String type) {
        this.mItemClcikListener = listener;
        this.items = items;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_popwindow, null);
        mListView = (ListView) mView.findViewById(R.id.mPopWindowLv);
        // 加载popupWindow的布局样式
        adapter = new TickWindowAdapter(context,
                items,type);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
        // 获取窗口的高度
        @SuppressWarnings("unused") int height = context.getWindowManager().getDefaultDisplay().getHeight();
        // 获取窗口的宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(mView);
        // 窗口的宽度
        // 窗口高度
        this.setWidth(width/3 + 50);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外面可以取消显示
        this.setFocusable(true);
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
                // Sends the string at the tapped index, so items must still hold that row when the
                // tap arrives.
                mItemClcikListener.onViewItemClick(items.get(position));
            }
            dismiss();
        }
    };

    /**
     * Opens the popup below the anchor, shifted right by half its layout-params width, or closes
     * it if it is already open.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent,
                    parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Works whether or not the popup is showing. notifyDataSetChanged is what makes the list
     * rebind its rows, so rows already on screen change too.
     */
    public void setType(String type) {
        this.type = type;
        adapter.setType(type);
        adapter.notifyDataSetChanged();
    }
}
