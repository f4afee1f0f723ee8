/*
 * Registers a phone number in two steps against a remote web interface: first request an SMS code,
 * then send the phone and code to register. Tapping the get-code label checks the phone and sends
 * the SMS request. It also starts a 120-second countdown in which a Timer task posts to the
 * UI-thread handler once per second. Tapping Next checks the on-screen picture code locally, then
 * sends the register request. Both requests are built by getCustomerPostMap and posted as one JSON
 * string. The fields timer, task and second are shared by the click listener, the handler,
 * onPause, the SMS callback and the dialog listener, and each of these resets the label and
 * cancels the timer the same way.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.ui.dialog.ConfirmV2_FD;
import com.bralatia.king.ui.dialog.Show_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.BPUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.ClearEditText;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
    private Activity mContext;

    private RelativeLayout returnLayout;

    private TextView mTitleTv;
    private TextView mGetCodeTv;
    private TextView mProtocolTv;
    private TextView mDrawableCodeTv;
    private EditText mUserCodeEt;
    private EditText mDrawableUserCodeEt;
    private ClearEditText mUserPhoneEt;
    private Button mNextBtn;

    /**
     * GET_CODE and REGISTER select the payload in getCustomerPostMap; GET_CODE is also the message
     * code the timer sends to the handler, which ignores the code.
     */
    private final int GET_CODE = 0;
    private final int REGISTER = 1;

    /**
     * Seconds left before the code can be requested again; set to 120 per request and decremented
     * by the handler.
     */
    private int second;
    /**
     * Timer and task are set to null after cancelling so the next request builds fresh ones, since
     * a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        RelativeLayout mTitleBar = (RelativeLayout)findViewById(R.id.titleBar);
        mTitleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGetCodeTv.setText(getString(R.string.register_get_code));
        mGetCodeTv.setEnabled(true);
        mGetCodeTv.setClickable(true);
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timer = null;
        task = null;
    }

    private void initView(){
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView)findViewById(R.id.mTitleTv);
        mGetCodeTv = (TextView)findViewById(R.id.mGetCodeTv);
        mProtocolTv = (TextView)findViewById(R.id.mProtocolTv);
        mDrawableCodeTv = (TextView)findViewById(R.id.mDrawableCodeTv);

        mUserPhoneEt = (ClearEditText)findViewById(R.id.mUserPhoneEt);
        mUserCodeEt = (EditText)findViewById(R.id.mUserCodeEt);
        mDrawableUserCodeEt = (EditText)findViewById(R.id.mDrawableUserCodeEt);

        mNextBtn = (Button)findViewById(R.id.mNextBtn);

        returnLayout.setOnClickListener(onClickListener);
        mProtocolTv.setOnClickListener(onClickListener);
        mGetCodeTv.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);
        mDrawableCodeTv.setOnClickListener(onClickListener);

        mUserCodeEt.addTextChangedListener(watcher);
        mUserPhoneEt.addTextChangedListener(watcher);
        mDrawableUserCodeEt.addTextChangedListener(watcher);

        // The picture code is shown as text, and Next compares the user's entry against this text.
        mDrawableCodeTv.setText(BPUtil.getInstance().createCode());
    }

    private void initData(){
        mTitleTv.setText(getString(R.string.title_activity_register));
        // Next starts disabled; the text watcher enables it once all three fields pass its check.
        mNextBtn.setClickable(false);
        mNextBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
        mGetCodeTv.setText(getString(R.string.register_get_code));
        mGetCodeTv.setEnabled(true);
        mGetCodeTv.setClickable(true);
        second = 0;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()){
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mGetCodeTv:
                    // The phone must pass Utils.isMobileNO first; otherwise no countdown starts
                    // and no request is sent.
                    if(!Utils.isMobileNO(mUserPhoneEt.getText().toString())){
                        showToastShort(getString(R.string.register_phone_error));
                        return;
                    }
                    // Any running countdown is cancelled first so a repeat request cannot leave an
                    // older timer still posting ticks.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (task != null) {
                        task.cancel();
                    }
                    timer = null;
                    task = null;
                    second = 120;
                    mGetCodeTv.setEnabled(false);
                    mGetCodeTv.setClickable(false);
                    mGetCodeTv.setText(String.format(getString(R.string.register_resend_code),
                            second));
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.grey_text));
                    // counts down the resend button once per second
                    task = new TimerTask() {
                        public void run() {
                            handler.sendEmptyMessage(GET_CODE);
                        }
                    };
                    timer = new Timer();
                    // The first tick comes after one second, then one per second. For example, the
                    // label shows 120, then 119, and so on down to 0, and the 121st tick resets
                    // the label.
                    timer.schedule(task, 1000, 1000);
                    // The request goes out after the countdown starts; a non-zero result code in
                    // its callback cancels the countdown.
                    getCode();
                    break;
                case R.id.mProtocolTv:
                    Intent protocolIntent = new Intent(mContext,ProtocolActivity.class);
                    startActivity(protocolIntent);
                    break;
                case R.id.mDrawableCodeTv:
                    mDrawableCodeTv.setText(BPUtil.getInstance().createCode());
                    break;
                case R.id.mNextBtn:
                    // The entry is upper-cased before comparing, so typing ab12 matches a shown
                    // AB12.
                    if(!mDrawableUserCodeEt.getText().toString().toUpperCase().equals(mDrawableCodeTv.getText().toString())){
                        showToastShort(getString(R.string.register_drawable_code_hint));
                        return;
                    }
                    next();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The App flag is set only when leaving by the back key; the return layout just calls
        // finish.
        App.mIsFirstLoading = true;
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!(mUserPhoneEt.getText().toString().length() == 11
                    && mUserCodeEt.getText().toString().length() > 0
                    && mDrawableUserCodeEt.getText().toString().length() > 0)) {
                mNextBtn.setClickable(false);
                mNextBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
            } else {
                mNextBtn.setClickable(true);
                ABViewUtil.setBtnDrawbale(mContext, mNextBtn);
            }
        }
    };

    /**
     * Created as a field of the activity on the UI thread, so handleMessage runs there; this lets
     * the TimerTask, which runs on the Timer thread, change views through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(second > 0){
                // Pre-decrement, so the label shows the new count: a second of 120 displays 119.
                mGetCodeTv.setText(String.format(getString(R.string.register_resend_code),--second));
            } else {
                mGetCodeTv.setText(getString(R.string.register_get_code));
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setClickable(true);
                if (timer != null) {
                    timer.cancel();
                }
                if (task != null) {
                    task.cancel();
                }
                timer = null;
                task = null;
            }
        }
    };

    private void getCode(){
        // The waiting dialog stays up until the callback dismisses it, before the callback looks
        // at the status.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        String jStr = Utils.mapToJson(getCustomerPostMap(GET_CODE));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON payload travels as the single value of this one parameter.
        mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
        Log.e("调试Params", jStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams,config ,new AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity responseEntity) {
                Log.e("调试Result", responseEntity.getContentAsString());
                dismissWaitingDialogV2();
                // Status 0 means a reply arrived and its body is parsed as a CommandResult; any
                // other status only shows the time-out toast and leaves the countdown running.
                switch(responseEntity.getStatus()){
                    case 0:
                        Gson gson = new Gson();
                        CommandResult result = gson.fromJson(responseEntity.getContentAsString(), CommandResult.class);
                        // Result code 0 keeps the countdown going; any other code shows the server
                        // text and re-enables the label at once, so the user can retry without
                        // waiting.
                        if(result.getResultCode() == 0){
                            showToastShort(result.getResultDesc());
                        } else {
                            showToastShort(result.getResultDesc());
                            mGetCodeTv.setText(getString(R.string.register_get_code));
                            mGetCodeTv.setEnabled(true);
                            mGetCodeTv.setClickable(true);
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (task != null) {
                                task.cancel();
                            }
                            timer = null;
                            task = null;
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

    private void next(){
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        // The picture code has already been checked in the click listener, and only the phone and
        // SMS code are sent.
        String jStr = Utils.mapToJson(getCustomerPostMap(REGISTER));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams,config ,new AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity responseEntity) {
                Log.e("调试Result",responseEntity.getContentAsString());
                dismissWaitingDialogV2();
                switch(responseEntity.getStatus()){
                    case 0:
                        Gson gson = new Gson();
                        CommandResult result = gson.fromJson(responseEntity.getContentAsString(),CommandResult.class);
                        // Code 0 opens the personal edit page with the phone and finishes this
                        // screen so back does not return here. Code 2 asks the user to choose
                        // through ConfirmV2_FD, whose buttons reach listener. Any other code shows
                        // the server text in Show_FD.
                        if (result.getResultCode() == 0) {
                            showToastShort(result.getResultDesc());
                            Intent toPersonalEditPage = new Intent(mContext, RegisterPersonalEditActivity.class);
                            toPersonalEditPage.putExtra("phone", mUserPhoneEt.getText().toString());
                            startActivity(toPersonalEditPage);
                            finish();
                        } else if(result.getResultCode() == 2){
                            ConfirmV2_FD dialog = ConfirmV2_FD.getInstance(result.getResultDesc(), getString(R.string.register_dialog_left), getString(R.string.register_dialog_right));
                            dialog.setAlertActionListener(listener);
                            dialog.show(getSupportFragmentManager(), "ConfirmV2_FD");
                        } else {
                            Show_FD dialog = Show_FD.getInstance(result.getResultDesc());
                            dialog.show(getSupportFragmentManager(), "Show_FD");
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

    /**
     * GET_CODE sends the phone and the device text from Utils.getPhoneMsg; REGISTER sends the
     * phone and the typed SMS code. Any other request code yields an empty map.
     */
    private Map<String, Object> getCustomerPostMap(int requestCode) {
        Map<String,Object> res = new HashMap<String,Object>();
        switch(requestCode){
            case GET_CODE:
                res.put("command","REGISTER_SEND_SMS_Code");
                res.put("Phone",mUserPhoneEt.getText().toString());
                res.put("UserAgent",Utils.getPhoneMsg(mContext));
                break;
            case REGISTER:
                res.put("command","REGISTER");
                res.put("Phone",mUserPhoneEt.getText().toString());
                res.put("Code",mUserCodeEt.getText().toString());
                break;
        }
        return res;
    }

    /**
     * Handles the buttons of the result-code-2 dialog: action 0 clears the phone and SMS code and
     * resets the countdown so another number can be entered; action 1 closes the screen.
     */
    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... content) {
            switch(requestCode){
                case 0:
                    // Clearing these fields fires the watcher, which disables Next again.
                    mUserPhoneEt.setText("");
                    mUserCodeEt.setText("");
                    mGetCodeTv.setText(getString(R.string.register_get_code));
                    mGetCodeTv.setEnabled(true);
                    mGetCodeTv.setClickable(true);
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (task != null) {
                        task.cancel();
                    }
                    timer = null;
                    task = null;
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };
}
