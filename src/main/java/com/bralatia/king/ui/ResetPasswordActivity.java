/*
 * Lets the user set a new password for the phone number passed in by the previous screen. onCreate
 * looks up the views, applies the button theme and reads the "phone" extra; the next button runs a
 * fixed chain of checks on the two password fields and calls next only when all pass. next posts a
 * JSON string with the FORGET_Repair command, phone and password, and on result code 0 shows the
 * server's message and closes, otherwise shows the message and stays so the user can retry.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.ClearEditText;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity{

    private TextView mTitleTv;
    private ClearEditText mUserPwdEt;
    private ClearEditText mUserPwdAgainEt;

    private Button mNextBtn;

    private RelativeLayout returnLayout;

    private Activity mContext;
    /**
     * Read once in initData from the launching intent and sent unchanged in the request.
     */
    private String phone;

    /** 初始化控件 */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mUserPwdEt = (ClearEditText) findViewById(R.id.mUserPwdEt);
        mUserPwdAgainEt = (ClearEditText) findViewById(R.id.mUserPwdAgainEt);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);

        // One listener serves both views and dispatches on the view id.
        returnLayout.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);
    }

    /** 主题设置 */
    private void setThemes() {
        ABViewUtil.setBtnDrawbale(mContext, mNextBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Assigned before setThemes, which passes mContext to ABViewUtil.
        mContext = this;
        this.initView();
        this.setThemes();
        // Runs after initView because it writes to mTitleTv.
        this.initData();
    }

    /** 初始化数据 */
    private void initData() {
        phone = getIntent().getStringExtra("phone");
        mTitleTv.setText(getString(R.string.title_activity_reset_password));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mNextBtn:
                    // Checks stop at the first failure, in this order: empty password, empty
                    // repeat, length, mismatch, illegal word; so a click shows at most one error.
                    if(mUserPwdEt.getText().toString().equals("")){
                        mUserPwdEt.setError(ResetPasswordActivity.this.getString(R.string.user_pwd_empty));
                    }else if(mUserPwdAgainEt.getText().toString().equals("")){
                        mUserPwdAgainEt.setError(ResetPasswordActivity.this.getString(R.string.user_pwd_empty));
                    }else if(mUserPwdEt.getText().toString().length() < 6 || mUserPwdEt.getText().toString().length() > 12){
                        mUserPwdEt.setError(ResetPasswordActivity.this.getString(R.string.personal_info_password_length_hint));
                    }else if(!mUserPwdEt.getText().toString().equals(mUserPwdAgainEt.getText().toString())){
                        // Mismatch and illegal-word failures are toasts, not field errors.
                        showToastShort(ResetPasswordActivity.this.getString(R.string.register_personal_edit_password_no_equal));
                    }else if(Utils.hasIllegalWord(mUserPwdEt.getText().toString())){
                        showToastShort(ResetPasswordActivity.this.getString(R.string.register_personal_edit_password_illegal));
                    }else {
                        next();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 数据提交 */
    private void next() {
        // Dismissed at the start of the callback for every status.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        String jStr = Utils.mapToJson(getCustomerPostMap());
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The JSON payload is the single parameter, under this fixed key.
        mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config,
                new AjaxCallBack() {
                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        Log.e("调试Result", responseEntity.getContentAsString());
                        dismissWaitingDialogV2();
                        // Only status 0 is parsed; every other status is reported as a timeout
                        // without reading the body.
                        switch (responseEntity.getStatus()) {
                            case 0:
                                Gson gson = new Gson();
                                CommandResult result = gson.fromJson(
                                        responseEntity.getContentAsString(),CommandResult.class);
                                // Both branches show the server's description, but only code 0
                                // closes the screen.
                                if(result.getResultCode() == 0){
                                    showToastShort(result.getResultDesc());
                                    finish();
                                }else{
                                    showToastShort(result.getResultDesc());
                                }
                                break;
                            default:
                                showToastShort(getString(R.string.time_out));
                                break;
                        }
                    }

                    @Override
                    public boolean stop() {
                        return false;
                    }
                });
    }

    /** 获取需要提交的数据 */
    private Map<String, Object> getCustomerPostMap(){
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("command", "FORGET_Repair");
        res.put("Phone", phone);
        // Taken from the repeat field, which validation has already made equal to the first field.
        res.put("Password", mUserPwdAgainEt.getText().toString());
        return res;
    }
}
