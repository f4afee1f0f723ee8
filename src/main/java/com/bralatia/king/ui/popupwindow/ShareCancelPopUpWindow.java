/*
 * Popup with three buttons that forward a tap to an OnSharePopupWindowClickListener. Each tap also
 * passes the content map and list position given at construction. Each button sends its own code,
 * 0, 1 or 4, and then dismisses the window. showPopupWindow places the window at screen
 * coordinates worked out from the anchor's position and the screen width, or closes it if it is
 * already open.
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.common.OnSharePopupWindowClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.LinkedHashMap;

public class ShareCancelPopUpWindow extends PopupWindow {

    Activity context;

    private TextView scoreBtn;//点赞
    private TextView commentBtn;//评论
    private TextView cancelBtn;//取消
    private View contentView;
    private OnSharePopupWindowClickListener sharePopupWindowClickListener;

    /**
     * Only calls super; context and the buttons stay unset. showPopupWindow reads context, so the
     * full constructor is needed before showing.
     */
    public ShareCancelPopUpWindow(Context context){
        super(context);
    }

    /**
     * content and position are captured by the button listeners and passed back unchanged on each
     * tap.
     */
    public ShareCancelPopUpWindow(final Activity context ,final LinkedHashMap<String,String> content,
                                  final int position, View view, final OnSharePopupWindowClickListener popListener) {
        this.context = context;
        sharePopupWindowClickListener = popListener;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.item_cancel_pop, null);
        cancelBtn = (TextView) contentView.findViewById(R.id.cancelBtn); //取消
        scoreBtn = (TextView) contentView.findViewById(R.id.scoreBtn);   //点赞
        commentBtn = (TextView) contentView.findViewById(R.id.commentBtn); //评论

        //点赞
        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 for this button; the tapped view is passed along too.
                sharePopupWindowClickListener.onSharePopuWindowClick(content,0, position, v);
                dismiss();
            }
        });

        //评论
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 for this button, then the window closes.
                sharePopupWindowClickListener.onSharePopuWindowClick(content,1, position, v);
                dismiss();
            }
        });

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still notifies the listener, with code 4, before closing.
                sharePopupWindowClickListener.onSharePopuWindowClick(content,4, position, v);
                dismiss();
            }
        });

        // Loads shape_pop_bg and sets its fill to App.themeColor.
        GradientDrawable drawable = (GradientDrawable) ContextCompat
                .getDrawable(context, R.drawable.shape_pop_bg);
        drawable.setColor(App.themeColor);

        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Transparent background, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopMenuAnimation);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            //设置popupwindow显示位置
            int[] location = new int[2] ;
            parent.getLocationOnScreen(location) ;
            int x = location[0] ;
            int y = location[1] ;
            // Both offsets come from the screen width. On a 1080-wide screen with the anchor at
            // (900, 1500), offsetLeft is 540 and offsetTop is 13, so the window goes to (300,
            // 1487).
            int offsetLeft= Utils.getScreenWidth(context) / 2;
            int offsetTop=Utils.getScreenWidth(context) / 80;
            int finalx=x-offsetLeft-60;
            int finaly=y-offsetTop;
            // Logs finalx together with the anchor's raw y, not finaly.
            Ioc.getIoc().getLogger().e(finalx+"------"+y);
            // With NO_GRAVITY the coordinates are the window's top-left corner on screen.
            this.showAtLocation(parent, Gravity.NO_GRAVITY,finalx,finaly);
            this.update();
        } else {
            this.dismiss();
        }
    }

}
