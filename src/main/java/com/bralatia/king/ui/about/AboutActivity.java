/*
 * Shows an "about" menu screen. onCreate inflates the layout, binds the views, tints the title bar
 * with App.themeColor and registers one shared click listener. That listener dispatches on the
 * view id: the back button closes the screen, and the about entry opens AboutKingActivity.
 */
package com.bralatia.king.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView titleTv,aboutTv,functionTv,notificationTv,helpCenterTv;//主标题
    private RelativeLayout returnLayout;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // findView must run before init, because init dereferences the fields it fills.
        findView();//绑定控件
        init();
    }

    /**
     * 绑定控件
     */
    private void findView(){
        titleTv = (TextView)findView(R.id.mTitleTv);
        aboutTv = (TextView)findView(R.id.aboutTv);
        functionTv = (TextView)findView(R.id.functionTv);
        notificationTv = (TextView)findView(R.id.notificationTv);
        helpCenterTv = (TextView)findView(R.id.helpCenterTv);
        returnLayout = (RelativeLayout)findView(R.id.returnLayout);
    }

    /**
     * 页面主要逻辑
     */
    private void init(){
        // The title bar is looked up here rather than in findView. Its colour is read from
        // App.themeColor each time the screen is created.
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(  App.themeColor);
        titleTv.setText("关于我们");
        returnLayout.setOnClickListener(clickListener);
        aboutTv.setOnClickListener(clickListener);
        helpCenterTv.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids are matched against the layout's R constants. Any view without a case falls to
            // default and does nothing.
            switch(view.getId()){
                case R.id.returnLayout://返回按钮
                    finish();
                    break;
                case R.id.aboutTv://关于效能王
                    // The new screen is pushed on top, so finishing it returns here.
                    startActivity(new Intent(AboutActivity.this,AboutKingActivity.class));
                    break;
                default:
                    break;
            }
        }
    };
}
