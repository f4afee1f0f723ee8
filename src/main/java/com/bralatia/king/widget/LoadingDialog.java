/*
 * A progress dialog in the loadingDialog style whose message text and spinner are made visible
 * once text is set.
 */
package com.bralatia.king.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralatia.king.R;

public class LoadingDialog extends Dialog {

    private TextView mTextView;

    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);// 加载样式表
        this.setContentView(R.layout.dialog_loading);
        // Uses the framework ids android.R.id.message and android.R.id.progress, so dialog_loading
        // must use them; if the message view is not found, both setText methods do nothing.
        this.mTextView = (TextView)this.findViewById(android.R.id.message);//获取
        this.progressBar = (ProgressBar)this.findViewById(android.R.id.progress);//获取

    }

    @Override
    public void show() {
        super.show();// 显示对话框
    }

    @Override
    public void dismiss() {
        super.dismiss();// 隐藏对话框
    }

    /**
     *
     * @param str 弹出的文案
     */
    public void setText(String str) {
        if ( this.mTextView != null) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.mTextView.setText(str);
            this.mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param res 弹出的文案id
     */
    public void setText(int res) {
        if ( this.mTextView != null) {
            this.mTextView.setText(res);
            this.progressBar.setVisibility(View.VISIBLE);
            this.mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down events are reported unhandled and never reach Dialog's own touch handling; every
        // other action goes to the base class.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            return false;
        }
        return super.onTouchEvent(event);
    }
}
