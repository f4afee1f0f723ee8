/*
 * Shows the registration details passed in the launching intent for a last look, then on the enter
 * button either asks for an automatic login or returns to the login screen. onCreate calls
 * initView, setThemes and initData in that order, because the later two use views that initView
 * looks up. Which enter branch runs depends on App.mIsLoginToRegister.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;

public class RegisterConfirmActivity extends BaseActivity {

    private RelativeLayout returnLayout;

    private TextView mTitleTv;
    private TextView mPhoneTv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mCompanyIDTv;
    private TextView mCompanyNameTv;
    private TextView mPasswordTv;

    private Button mEnterBtn;
    private Activity mContext;

    /**
     * Copied from intent extras in initData; phone, password and companyID are reused to build the
     * auto-login message.
     */
    private String phone;
    private String sex;
    private String name;
    private String companyName;
    private String password;
    private int companyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);

        RelativeLayout mTitleBar = (RelativeLayout)findViewById(R.id.titleBar);
        mTitleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        initView();
        setThemes();
        initData();
    }

    private void initView(){
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView)findViewById(R.id.mTitleTv);
        mPhoneTv =(TextView)findViewById(R.id.mPhoneTv);
        mNameTv = (TextView)findViewById(R.id.mNameTv);
        mSexTv =(TextView)findViewById(R.id.mSexTv);
        mCompanyIDTv =(TextView)findViewById(R.id.mCompanyIDTv);
        mCompanyNameTv=(TextView)findViewById(R.id.mCompanyNameTv);
        mPasswordTv = (TextView)findViewById(R.id.mPasswordTv);

        mEnterBtn = (Button)findViewById(R.id.mEnterBtn);
        mEnterBtn.setOnClickListener(onClickListener);
        returnLayout.setOnClickListener(onClickListener);
    }

    private void setThemes(){
        mPhoneTv.setBackgroundColor(App.secondViewColor);
        ABViewUtil.setBtnDrawbale(mContext,mEnterBtn);
    }

    private void initData(){
        mTitleTv.setText(getString(R.string.title_activity_register_confirm));
        phone = getIntent().getStringExtra("phone");
        sex = getIntent().getStringExtra("sex");
        name = getIntent().getStringExtra("user_name");
        companyName = getIntent().getStringExtra("company_name");
        password = getIntent().getStringExtra("user_pwd");
        // A missing company_id falls back to 0 and is displayed as 0.
        companyID = getIntent().getIntExtra("company_id",0);

        mPhoneTv.setText(phone);
        mSexTv.setText(sex);
        mNameTv.setText(name);
        mCompanyNameTv.setText(companyName);
        // Adding an empty string makes a CharSequence; setText with a bare int would look the
        // number up as a string resource id.
        mCompanyIDTv.setText(companyID + "");
        mPasswordTv.setText(password);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch(v.getId()){
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mEnterBtn:
                    // When registration was reached from login, an EventBus message with action
                    // action_auto_login is posted for a subscriber to act on. Otherwise the guide
                    // screen is finished through its static reference and the login screen is
                    // opened.
                    if(App.mIsLoginToRegister){
                        // message format: phone<>password<>companyID
                        MessageBus autoLogin = new MessageBus();
                        autoLogin.setAction("action_auto_login");
                        // Fields are joined with <>, so phone 123, password abc and company 7 give
                        // 123<>abc<>7.
                        autoLogin.setMessage(phone + "<>" + password + "<>" +companyID);
                        EventBus.getDefault().post(autoLogin);
                    } else {
                        GuideActivity.guideActivity.finish();
                        CallBackAction.callActivity(mContext,LoginActivityV2.class);
                    }
                    // This screen closes in both branches.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same flag update as the back handling in RegisterActivity.
        App.mIsFirstLoading = true;
    }
}
