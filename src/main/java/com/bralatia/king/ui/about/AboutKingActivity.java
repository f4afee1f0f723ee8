/*
 * Shows a version screen. onCreate binds the title, version label and back button, fills the label
 * through Utils, and tints the title bar with App.themeColor. The only registered click closes the
 * screen.
 */
package com.bralatia.king.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;

/**
 * 关于效能王
 */
public class AboutKingActivity extends BaseActivity {

    private TextView titleTv,versionCodeTv;//主标题
    private RelativeLayout returnLayout;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_king);

        titleTv = (TextView)findView(R.id.mTitleTv);
        versionCodeTv = (TextView)findViewById(R.id.versionCodeTv);
        returnLayout = (RelativeLayout)findViewById(R.id.returnLayout);
        titleTv.setText("关于效能王");
        // Joins the version name and version code with a dot. For example, name "1.2" and code 7
        // give "version 1.2.7".
        versionCodeTv.setText("version "+Utils.getAppVersionName(this)+"."+Utils.getVersionCode(this));
        returnLayout.setOnClickListener(clickListener);

        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(  App.themeColor);

    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only returnLayout is given this listener, so it is the only id that arrives here.
            switch(view.getId()){
                case R.id.returnLayout://返回按钮
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
