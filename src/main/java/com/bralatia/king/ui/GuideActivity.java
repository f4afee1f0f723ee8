package com.bralatia.king.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.CallBackAction;

/**
 * 首次启动引导页：shown on the first start instead of the login screen. "登录" leads on to the login
 * screen. "注册" opens the registration and keeps this page underneath, so that the end of the
 * registration (RegisterConfirmActivity) can close it through guideActivity and open the login.
 */
public class GuideActivity extends Activity {

    public static GuideActivity guideActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideActivity = this;
        setContentView(R.layout.activity_guide);
        findViewById(R.id.mGuideLoginBtn).setOnClickListener(onClickListener);
        findViewById(R.id.mGuideRegisterBtn).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mGuideLoginBtn:
                    App.mIsLoginToRegister = true;
                    CallBackAction.callActivity(GuideActivity.this, LoginActivityV2.class);
                    finish();
                    break;
                case R.id.mGuideRegisterBtn:
                    // Registration started here, not from the login screen: its last step closes
                    // this page and opens the login instead of logging in by itself.
                    App.mIsLoginToRegister = false;
                    CallBackAction.callActivity(GuideActivity.this, RegisterActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (guideActivity == this) {
            guideActivity = null;
            // With this page gone a registration can no longer come back to it.
            App.mIsLoginToRegister = true;
        }
        super.onDestroy();
    }
}
