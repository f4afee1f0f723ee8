/*
 * Shows the user's course summary with a circular progress widget that animates up to a fixed
 * value, plus links to the correction, download, ranking and course-detail screens. onCreate binds
 * the views, then posts a Runnable to the decor view so the animation starts only after the window
 * is attached. The animation is a chain of delayed Handler messages. Each message's what field
 * carries the progress value, and the progress field is the shared counter.
 */
package com.bralatia.king.ui.guestvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.widget.MyCourseProgressLayout;

public class MyCourseActivity extends BaseActivity {
    MyCourseProgressLayout progressFrameLayout;
    /**
     * The next value to send; it is post-incremented each time a message is queued.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        initView();


        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Sends what=0 after 100 ms and leaves progress at 1.
                mHandler.sendEmptyMessageDelayed(progress++,100);
            }
        });
    }

    private void initView( ) {

        RelativeLayout titleBar = (RelativeLayout) findView(R.id.titleBar);
        TextView titleTv = (TextView) findView(R.id.mTitleTv);
        RelativeLayout returnLayout = (RelativeLayout) findView(R.id.returnLayout);

        Button courseDetailBtn = (Button) findView(R.id.courseDetailBtn);
        TextView listTv = (TextView) findView(R.id.listTv);
        TextView downloadTv = (TextView) findView(R.id.downloadTv);
        TextView correctionTv = (TextView) findView(R.id.correctionTv);

        titleBar.setBackgroundColor(App.themeColor);
        titleTv.setText("我的课程");
        returnLayout.setOnClickListener(clickListener);


        courseDetailBtn.setOnClickListener(clickListener);
        listTv.setOnClickListener(clickListener);
        downloadTv.setOnClickListener(clickListener);
        correctionTv.setOnClickListener(clickListener);

        progressFrameLayout = (MyCourseProgressLayout) findView(R.id.progressLayout);

        // With a max of 100, the message values read as percentages; the title and section texts
        // are fixed strings.
        progressFrameLayout.setMax(100);
        progressFrameLayout.getCircularProgressBar().setCircleWidth(60);
        progressFrameLayout.setTitleText("学习进度");
        progressFrameLayout.setSectionText("12/95节");

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.correctionTv:
                    startActivity(new Intent(MyCourseActivity.this,CourseCorrectionActivity.class));
                    break;

                case R.id.downloadTv:
                    startActivity(new Intent(MyCourseActivity.this,CourseDownloadActivity.class));
                    break;

                case R.id.listTv:
                    startActivity(new Intent(MyCourseActivity.this,GuestRankActivity.class));
                    break;

                case R.id.courseDetailBtn:
                    startActivity(new Intent(MyCourseActivity.this,CourseDetailActivity.class));
                    break;

                case R.id.returnLayout:
                    finish();
                    break;
            }
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progressFrameLayout.setProgress(msg.what);
            // While handling value k, progress is k + 1, so a next message is sent only for k up
            // to 79. Handling 79 sends 80, and handling 80 ends the chain, so the widget stops at
            // 80. Steps after the first come every 20 ms.
            if (progress <= 80 ){
                mHandler.sendEmptyMessageDelayed(progress++,20);
            }
            super.handleMessage(msg);
        }
    };
}
