/*
 * Collects a name, company name, sex and a password typed twice for the phone number passed in by
 * the previous screen, then posts them as one JSON string to the web interface. onCreate looks up
 * the views, applies theme colours and reads the "phone" extra before any click can be handled.
 * The save click runs a fixed chain of checks and calls submit only when all of them pass. submit
 * shows a waiting dialog, sends the map built by getCustomerPostMap, and decodes the reply into
 * Result. On result code 0 it hands the entered values and the returned company id to
 * RegisterConfirmActivity and closes; otherwise it shows the server's description.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterPersonalEditActivity extends BaseActivity{

    private TextView mTitleTv;
    private MaterialEditText mNameEt;
    private MaterialEditText mCompanyNameEt;
    private MaterialEditText mSetPsdEt;
    private MaterialEditText mConfirmPsdEt;

    private RadioGroup mSexRgp;
    private RadioButton mMaleRbt;
    private RadioButton mFemaleRbt;

    private Button mSaveBtn;

    private RelativeLayout returnLayout;

    /**
     * Holds this activity so the theme helpers and the network callback can pass it where an
     * Activity or Context is needed; it is assigned in onCreate before setThemes runs.
     */
    private Activity mContext;
    /**
     * The only non-view data on this screen, set once from the launching intent and sent both in
     * the request and to the confirm screen.
     */
    private String phone;

    private TextView headBgLayout;

    /** 初始化控件 */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameEt = (MaterialEditText) findViewById(R.id.mNameEt);
        mCompanyNameEt = (MaterialEditText) findViewById(R.id.mCompanyNameEt);
        mSetPsdEt = (MaterialEditText) findViewById(R.id.mSetPsdEt);
        mConfirmPsdEt = (MaterialEditText) findViewById(R.id.mConfirmPsdEt);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mSexRgp = (RadioGroup) findViewById(R.id.mSexRgp);
        mMaleRbt = (RadioButton) findViewById(R.id.mMaleRbt);
        mFemaleRbt = (RadioButton) findViewById(R.id.mFemaleRbt);

        // Looked up with the findView helper rather than findViewById; setThemes later gives it
        // the secondary theme colour.
        headBgLayout = (TextView) findView(R.id.headBgLayout);


        // Both clickable views share one listener, which tells them apart by view id.
        returnLayout.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
    }

    /** 主题设置 */
    private void setThemes() {
        headBgLayout.setBackgroundColor(App.secondViewColor);
        ABViewUtil.setBtnDrawbale(this.mContext, mSaveBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(this.mContext, mMaleRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(this.mContext, mFemaleRbt);
    }

    /** 初始化数据 */
    private void initData(){
        phone = getIntent().getStringExtra("phone");
        mTitleTv.setText(getString(R.string.title_activity_register_personal_edit));
        // Preselecting male means a sex choice is always checked; the request and the next screen
        // read only mMaleRbt.isChecked(), so any state other than male is sent as female.
        mMaleRbt.setChecked(true);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mSaveBtn:
                    // The checks run in this order and stop at the first failure, so one click
                    // shows at most one error: empty name, empty company, empty password, empty
                    // confirmation, password length, mismatch, illegal word. For example a
                    // 5-character password is reported for its length even if the confirmation
                    // differs.
                    if(mNameEt.getText().toString().equals("")){
                        mNameEt.setError(RegisterPersonalEditActivity.this.getString(R.string.empty));
                    }else if(mCompanyNameEt.getText().toString().equals("")){
                        mCompanyNameEt.setError(RegisterPersonalEditActivity.this.getString(R.string.empty));
                    }else if(mSetPsdEt.getText().toString().equals("")){
                        mSetPsdEt.setError(RegisterPersonalEditActivity.this.getString(R.string.user_pwd_empty));
                    }else if(mConfirmPsdEt.getText().toString().equals("")){
                        mConfirmPsdEt.setError(RegisterPersonalEditActivity.this.getString(R.string.user_pwd_empty));
                    }else if(mSetPsdEt.getText().toString().length() < 6 || mSetPsdEt.getText().toString().length() > 12){
                        mSetPsdEt.setError(RegisterPersonalEditActivity.this.getString(R.string.personal_info_password_length_hint));
                    }else if(!mSetPsdEt.getText().toString().equals(mConfirmPsdEt.getText().toString())){
                        // Mismatch and illegal-word failures are shown as toasts instead of field
                        // errors.
                        showToastShort(RegisterPersonalEditActivity.this.getString(R.string.register_personal_edit_password_no_equal));
                    }else if(Utils.hasIllegalWord(mSetPsdEt.getText().toString())){
                        showToastShort(RegisterPersonalEditActivity.this.getString(R.string.register_personal_edit_password_illegal));
                    }else {
                        submit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_personal_edit);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // Must precede setThemes, which passes mContext to ABViewUtil.
        this.mContext = this;
        this.initView();
        this.setThemes();
        // Runs after initView because it writes to mTitleTv and mMaleRbt, which initView assigns.
        this.initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set only on the back-key path; the return button calls finish() directly and leaves the
        // flag unchanged.
        App.mIsFirstLoading = true;
    }

    /** 注册数据提交 */
    private void submit() {
        // The callback dismisses this dialog first, whatever the response status.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        String jStr = Utils.mapToJson(getCustomerPostMap());
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON payload travels as the single entry of the parameter map under this fixed
        // key.
        mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams,config,
                new AjaxCallBack() {
                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        Log.e("调试Result", responseEntity.getContentAsString());
                        dismissWaitingDialogV2();
                        // Status 0 is treated as a delivered reply and parsed; any other status
                        // shows the timeout toast without reading the body.
                        switch (responseEntity.getStatus()) {
                            case 0:
                                Gson gson = new Gson();
                                Result result = gson.fromJson(
                                        responseEntity.getContentAsString(), Result.class);
                                // Result code 0 marks a successful registration; any other code
                                // leaves the user on this screen with the server's message.
                                if(result.getResultCode() == 0){
                                    Intent intent = new Intent(mContext, RegisterConfirmActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("user_name", mNameEt.getText().toString());
                                    // Sex is derived the same way as in getCustomerPostMap, so the
                                    // confirm screen receives the string that was sent.
                                    intent.putExtra("sex", mMaleRbt.isChecked() ? getString(R.string.male) : getString(R.string.female));
                                    intent.putExtra("company_name", mCompanyNameEt.getText().toString());
                                    intent.putExtra("company_id", result.getCompanyid());
                                    intent.putExtra("user_pwd", mConfirmPsdEt.getText().toString());
                                    startActivity(intent);
                                    // Closing here means backing out of the confirm screen does
                                    // not return to this form.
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
        // Key order in the resulting JSON is not fixed by a HashMap; only the key names and the
        // command value identify the request.
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("command", "REGISTER_Repair");
        res.put("Phone", phone);
        res.put("UserName", mNameEt.getText().toString());
        res.put("Sex", mMaleRbt.isChecked() ? getString(R.string.male) : getString(R.string.female));
        res.put("CompanyName", mCompanyNameEt.getText().toString());
        // Taken from the confirmation field; validation has already made it equal to the first
        // password.
        res.put("Password", mConfirmPsdEt.getText().toString());
        return res;
    }

    /**
     * Extends the shared reply fields with the company id, which Gson fills from a JSON field
     * named companyid and which is forwarded as the "company_id" extra.
     */
    class Result extends CommandResult {
        private int companyid;

        public int getCompanyid() {
            return companyid;
        }

        public void setCompanyid(int companyid) {
            this.companyid = companyid;
        }
    }
}
