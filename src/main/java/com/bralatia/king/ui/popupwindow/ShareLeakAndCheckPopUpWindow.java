/*
 * Shows a two-button popup, leak and cheat, for one list row. Each tap sends the row's content
 * map, an action code and the position to the listener, then dismisses the popup. The popup is
 * built in the constructor and toggled by showPopupWindow at a screen position worked out from the
 * anchor.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.OnSharePopupWindowClickListener;
import com.bralatia.king.util.Utils;

import java.util.LinkedHashMap;

public class ShareLeakAndCheckPopUpWindow extends PopupWindow {

    private Activity context;
    private OnSharePopupWindowClickListener sharePopupWindowClickListener;
    private View contentView;
    private TextView leakBtn, cheatBtn;

    public ShareLeakAndCheckPopUpWindow(Context context) {
        super(context);
    }

    /**
     * popListener must be non-null, because the click handlers below call it without a check.
     */
    public ShareLeakAndCheckPopUpWindow(Activity context, final LinkedHashMap<String,String> content, final int position , final View view,OnSharePopupWindowClickListener popListener) {
        this.context = context;

        this.sharePopupWindowClickListener = popListener;


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.item_bad_pop, null);

        leakBtn = (TextView)contentView.findViewById(R.id.leakBtn);
        cheatBtn = (TextView)contentView.findViewById(R.id.cheatBtn);

        leakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 2 and 3 continue after the 0 and 1 of the score-and-comment popup, so a
                // shared listener can tell the buttons of both popups apart.
                sharePopupWindowClickListener.onSharePopuWindowClick(content,2,position ,v);
                dismiss();
            }
        });
        cheatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindowClickListener.onSharePopuWindowClick(content,3,position ,v);
                dismiss();
            }
        });

        // 设置弹框布局
        this.setContentView(contentView);
        // 设置弹框的宽和高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        this.setFocusable(true);
        // 设置触摸区域之外可以消失
        this.setOutsideTouchable(true);
        this.update();
        // 后面全透明
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        // The transparent background keeps the layout's own look while still letting touches
        // outside dismiss the popup.
        this.setBackgroundDrawable(dw);
        // 设置动画效果
        this.setAnimationStyle(R.style.PopMenuAnimation);

    }

    /**
     * Toggles the popup. With a 1080 px wide screen and the anchor at (900, 600): xoff = 900 - 360
     * - 20 = 520 and yoff = 600 - 27 = 573. Dividing by 40 instead of 80 raises this popup twice
     * as far above the anchor as the score-and-comment popup.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int px = location[0];
            int py = location[1];
            int xoff = px - Utils.getScreenWidth(context)/3 - 20;
            int yoff = py - Utils.getScreenWidth(context)/40;
            this.showAtLocation(parent, Gravity.NO_GRAVITY, xoff, yoff);
            this.update();
        } else {
            this.dismiss();
        }
    }


}
