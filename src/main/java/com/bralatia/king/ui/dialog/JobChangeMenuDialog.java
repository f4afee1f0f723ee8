/*
 * Builds, but does not show, a dialog listing jobs through the adapter the caller supplies. Its
 * width is set to 80% of the screen. This method adds no click handling, so any reaction to a row
 * must come from the adapter or the caller.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.JobChangeAdapter;

public class JobChangeMenuDialog {
    public static Dialog createTypeChooseDialog(Activity context, JobChangeAdapter jobChangeAdapter) {
        final Dialog mDialog = new Dialog(context, R.style.Translucent_NoTitle);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_job_change, null);
        ListView JobList = (ListView) view.findViewById(R.id.JobName);


        JobList.setAdapter(jobChangeAdapter);


        mDialog.setContentView(view);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog
                .getWindow().getAttributes();  //获取对话框当前的参数值
        // The cast truncates, e.g. 1080 × 0.8 = 864 pixels. Height keeps the window's existing
        // value.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的80%
        mDialog.getWindow().setAttributes(p);
        return mDialog;
    }
}
