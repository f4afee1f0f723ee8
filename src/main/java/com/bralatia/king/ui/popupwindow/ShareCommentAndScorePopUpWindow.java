/*
 * Shows a small popup with two buttons, score and comment, for one row of a list. Tapping either
 * button reports the row's content map, an action code and the row position to the supplied
 * listener, then closes the popup. The Activity constructor inflates the layout, wires both
 * buttons and sets the window flags. showPopupWindow then toggles the popup, placing it to the
 * left of the anchor and a little above it, in screen coordinates.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.OnSharePopupWindowClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.LinkedHashMap;

public class ShareCommentAndScorePopUpWindow extends PopupWindow {

    private Activity context;
    private OnSharePopupWindowClickListener sharePopupWindowClickListener;
    private View contentView;
    private TextView scoreBtn, commentBtn;

    /**
     * Leaves the context, the listener and the content view unset; only the Activity constructor
     * below sets up a usable popup.
     */
    public ShareCommentAndScorePopUpWindow(Context context) {
        super(context);
    }

    /**
     * The listener must be non-null, because both click handlers call it without a check.
     */
    public ShareCommentAndScorePopUpWindow(Activity context, final LinkedHashMap<String,String> content, final int position , final View view,OnSharePopupWindowClickListener popListener) {
        this.context = context;

        this.sharePopupWindowClickListener = popListener;


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.item_normal_pop, null);

        scoreBtn = (TextView)contentView.findViewById(R.id.scoreBtn);
        commentBtn = (TextView)contentView.findViewById(R.id.commentBtn);

        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 0 means score and 1 means comment; the leak-and-check popup sends 2
                // and 3 to the same listener type, so one listener can tell all four buttons
                // apart.
                sharePopupWindowClickListener.onSharePopuWindowClick(content,0,position ,v);
                dismiss();
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindowClickListener.onSharePopuWindowClick(content,1,position ,v);
                dismiss();
            }
        });
        // The cast assumes shape_pop_bg is a shape drawable, or it throws ClassCastException; the
        // shape is tinted with App.themeColor.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_pop_bg);
        drawable.setColor(App.themeColor); // 你想要的颜色，不要用transplant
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
        // A non-null background, even a transparent one, is what lets outside touches and the back
        // key dismiss the popup on older Android releases.
        this.setBackgroundDrawable(dw);
        // 设置动画效果
        this.setAnimationStyle(R.style.PopMenuAnimation);

    }

    /**
     * Toggles the popup, so a call while it is showing dismisses it instead. On a 1080 px wide
     * screen with the anchor at (900, 600): xoff = 900 - 360 - 20 = 520 and yoff = 600 - 13 = 587,
     * as screen coordinates because of NO_GRAVITY.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int px = location[0];
            int py = location[1];
            int xoff = px - Utils.getScreenWidth(context)/3 - 20;
            int yoff = py - Utils.getScreenWidth(context)/80;
            this.showAtLocation(parent, Gravity.NO_GRAVITY, xoff, yoff);
            this.update();
        } else {
            this.dismiss();
        }
    }
}
