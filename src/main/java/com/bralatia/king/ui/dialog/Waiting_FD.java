/*
 * Builds a small "please wait" dialog entirely in code: a dark box holding a centred spinner above
 * a white message. onAttach keeps the hosting activity, and onCreateDialog, which the fragment
 * framework calls after it, builds the view tree from that activity and puts it in a dialog with a
 * transparent window background.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralatia.king.R;

/**
 * <p>描述：等待框</p>
 * A spinner with a "please wait" line over the screen while a request runs. Each screen takes its
 * own instance from getInstance() and shows it with show(FragmentManager, tag).
 */
public class Waiting_FD extends DialogFragment {

    /**
     * Set in onAttach, which runs before onCreateDialog builds the content from it.
     */
    private Activity mActivity;

    /**
     * Returns a new fragment on every call rather than a shared one, so each screen shows and
     * dismisses only its own dialog.
     */
    public static Waiting_FD getInstance() {
        return new Waiting_FD();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mActivity, R.style.Translucent_NoTitle);
        float density = mActivity.getResources().getDisplayMetrics().density;
        // The padding is 16 dp converted to pixels. At density 2.0 it is 32 px, which gives 64 px
        // at the sides, 32 px at the top and bottom, and 16 px between the spinner and the
        // message.
        int pad = (int) (16 * density);

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad * 2, pad, pad * 2, pad);
        // 0xCC000000 is black at alpha 204 of 255, roughly 80% opaque, so the white text stays
        // readable over any screen.
        content.setBackgroundColor(0xCC000000);

        ProgressBar progressBar = new ProgressBar(mActivity);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(mActivity);
        message.setText(R.string.widget_waiting);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, pad / 2, 0, 0);
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog.setContentView(content);
        // getWindow can return null, hence the check. The transparent window background means only
        // the dark content box is drawn.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return mDialog;
    }
}
