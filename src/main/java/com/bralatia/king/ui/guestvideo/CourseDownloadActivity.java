/*
 * Shows how much device storage is used and how much is free, as formatted text and as a 0–100
 * progress bar. It reads external storage when StorageUtil reports it available and internal
 * storage otherwise. The back area closes the screen.
 */
package com.bralatia.king.ui.guestvideo;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.StorageUtil;

/**
 * 已下载页面，显示存储空间使用情况。
 */
public class CourseDownloadActivity extends BaseActivity {
    /**
     * Byte counts for the chosen storage, filled once in onCreate; the used amount is derived from
     * them rather than stored.
     */
    long remainRoom=0;
    long totalRoom=0;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_download);
        RelativeLayout titleBar=findView(R.id.titleBar);
        TextView titleTv=findView(R.id.mTitleTv);
        titleBar.setBackgroundColor(App.themeColor);
        titleTv.setText("我已下载");
        RelativeLayout returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        returnLayout.setOnClickListener(clickListener);
        TextView roomTv=findView(R.id.roomTv);
        ProgressBar progressBar=findView(R.id.progressBar);
        progressBar.setMax(100);
        // Both branches compute the same text and percentage and differ only in which pair of
        // StorageUtil size methods they read.
        if (StorageUtil.externalMemoryAvailable()) {
            remainRoom=StorageUtil.getAvailableExternalMemorySize();
            totalRoom=StorageUtil.getTotalExternalMemorySize();
            long usedRoom=totalRoom-remainRoom;
            roomTv.setText(formatSize(usedRoom)+"，剩余"+formatSize(remainRoom)+"可用");
            // The multiply comes before the integer divide so the percentage is not truncated to
            // zero, and the product is done in long. For example, total 64,000,000,000 and
            // remaining 16,000,000,000 give used 48,000,000,000, and 4,800,000,000,000 /
            // 64,000,000,000 = 75.
            progressBar.setProgress((int)(usedRoom*100/totalRoom));
        }else{
            remainRoom=StorageUtil.getAvailableInternalMemorySize();
            totalRoom=StorageUtil.getTotalInternalMemorySize();
            long usedRoom=totalRoom-remainRoom;
            roomTv.setText(formatSize(usedRoom)+"，剩余"+formatSize(remainRoom)+"可用");
            progressBar.setProgress((int)(usedRoom*100/totalRoom));
        }
    }

    /**
     * Formatter.formatFileSize turns a byte count into a short, locale-aware string with a unit
     * such as "1.5 GB".
     */
    private String formatSize(long size) {
        return Formatter.formatFileSize(this, size);
    }

    int divisor;
    /**
     * Only the return area is wired to this listener, so other ids fall through to the empty
     * default.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
