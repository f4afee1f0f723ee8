/*
 * Lets the user change the account password. The form is checked locally, then the old and new
 * values are posted to the server, and on success the stored login record is updated before the
 * screen closes. onClick validates the input, opens a waiting dialog and calls
 * SavePasswordRequest, whose callback closes the dialog first and then reports the resultcode.
 */
package com.bralatia.king.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText, mReturnTv;
    private Button mSubmitBtn;
    private EditText oldPswEt, newPswEt, newPswConfirmEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
        init();
    }

    private void initView(){
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);
        oldPswEt = (EditText) findViewById(R.id.oldPswEt);
        newPswEt = (EditText) findViewById(R.id.newPswEt);
        newPswConfirmEt = (EditText) findViewById(R.id.newPswConfirmEt);

        // 设置按钮
        ABViewUtil.setBtnDrawbale(this, mSubmitBtn);
    }

    private void initData(){
        mReturnTv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    private void init(){
        backText.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSubmitBtn:
                // The checks run in order (any empty field, then new differing from confirm, then
                // any of the three shorter than 6 characters), and only the first failing rule is
                // shown. Example: old "abc" with new and confirm "abcdef" passes the first two
                // checks and fails the length check, because old has 3 characters.
                if(oldPswEt.getText().toString().equals("") || newPswEt.getText().toString().equals("") || newPswConfirmEt.getText().toString().equals("")) {
                    showToast("请输入密码");
                }else if(!newPswEt.getText().toString().equals(newPswConfirmEt.getText().toString())) {
                    showToast("两次密码不一致！");
                }else if(newPswEt.getText().toString().length() < 6 || oldPswEt.getText().toString().length() < 6 || newPswConfirmEt.getText().toString().length() < 6 ) {
                    showToast("密码长度少于6位！");
                }else {
                    // 显示等待对话框
                    showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                    SavePasswordRequest();
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
        }
    }

    /**
     * Only the old and new passwords are sent; the confirm field matters only for the local check.
     * A JSON error is logged, and whatever the object holds is still sent.
     */
    private LinkedHashMap<String, String> getContentParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SAVE_Personal_PassWord");
            mParams.put("sessionid", App.mSession);
            mParams.put("OldPassWord", oldPswEt.getText().toString());
            mParams.put("NewPassWord", newPswEt.getText().toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return params;
    }

    private void SavePasswordRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Closing the dialog before any branch covers success, server errors, parse
                // failures and network errors alike.
                dismissWaitingDialogV2();
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject mJsonObject = new JSONObject(responseEntity.getContentAsString());
                            // resultcode 0, 1 and 2 each have their own message. Any other value
                            // shows nothing and leaves the screen open.
                            switch (mJsonObject.getInt("resultcode")) {
                                case 0: // 保存成功
                                    // Finds the stored session row marked isLogining 1 and writes
                                    // the new password into it, updating by App.mUserName. If no
                                    // such row exists, only the success message is shown.
                                    Tsession mDBTsession = (Tsession) App.mDbUtils.findFirst(Selector.from(Tsession.class).where("isLogining", "=", 1));
                                    if (mDBTsession != null) {
                                        mDBTsession.setUserPwd(newPswEt.getText().toString());
                                        App.mDbUtils.update(mDBTsession, WhereBuilder.b("userName", "=", App.mUserName));
                                    }
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "修改密码成功");
                                    finish();
                                    break;
                                case 1: // 保存失败
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "修改密码失败");
                                    break;
                                case 2: // 密码错误
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getString(R.string.personal_info_psw_error));
                                    break;
                            }
                        } catch (Exception e) {
                            // Bad JSON or a missing resultcode is reported as a failed change.
                            Ioc.getIoc().getLogger().e(e);
                            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "修改密码失败");
                        }
                        break;
                    default:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                        break;
                }
            }
        });
    }

}
