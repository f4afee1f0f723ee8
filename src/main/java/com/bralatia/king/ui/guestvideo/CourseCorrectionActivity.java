package com.bralatia.king.ui.guestvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;

/**
 * 我的纠错页面：the corrections sent from the course pages. The app keeps no record of them and the
 * course service offers no list, so the page shows its empty hint.
 */
public class CourseCorrectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_correction);
        RelativeLayout titleBar = findView(R.id.titleBar);
        TextView titleTv = findView(R.id.mTitleTv);
        titleBar.setBackgroundColor(App.themeColor);
        titleTv.setText(R.string.course_correction_title);
        RelativeLayout returnLayout = findView(R.id.returnLayout);
        returnLayout.setOnClickListener(clickListener);
    }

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
