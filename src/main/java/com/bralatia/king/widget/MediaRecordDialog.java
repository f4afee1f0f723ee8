/*
 * A recording indicator dialog: show restarts an elapsed-time counter from zero and starts a
 * looping scale animation on the microphone image, and cancel stops both before closing. Tapping
 * the item layout cancels the dialog.
 */
package com.bralatia.king.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralatia.king.R;
import com.bralatia.king.config.App;

public class MediaRecordDialog extends Dialog {

    private RelativeLayout mItemLayout;
    private Context context;
    private RelativeLayout layoutBg;

    private Chronometer timers;

    private ImageView mic;


    public MediaRecordDialog(Context context) {
        super(context, R.style.WinDialog);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_media_record,null);
        setContentView(view);

        mItemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);

        layoutBg = (RelativeLayout) view.findViewById(R.id.layoutBg);

        timers = (Chronometer) view.findViewById(R.id.timer);

        mic = (ImageView) view.findViewById(R.id.mic);

        // layoutBg's background must be a GradientDrawable for this cast; it is recoloured to the
        // theme colour.
        GradientDrawable drawable = (GradientDrawable) layoutBg.getBackground();
        drawable.setColor((App.themeColor));

        mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    @Override
    public void show() {
        // Resetting the base to the current elapsed time makes the chronometer read 00:00 on every
        // show, rather than the time since an earlier one.
        timers.setBase(SystemClock.elapsedRealtime());
        timers.start();

        LinearInterpolator lt = new LinearInterpolator();
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.scale_always);
        animation.setInterpolator(lt);

        mic.startAnimation(animation);
        super.show();
    }

    @Override
    public void cancel() {
        // Stopping the animation and the timer here keeps them from running after the dialog
        // closes through cancel.
        mic.clearAnimation();
        timers.stop();
        super.cancel();
    }
}
