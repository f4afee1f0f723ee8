/*
 * Form for writing a new feedback entry with a title and content, sent as one JSON string. Two
 * text watchers record the field lengths and call onInputListener. It sets isEdit once anything is
 * typed and enables the save button only when both fields have text. Back asks for confirmation
 * when isEdit is 1. Leaving returns isEdit false so the list is not reloaded, while a successful
 * save returns true so it reloads.
 */
package com.bralatia.king.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class FeedBackNewActivity extends BaseActivity implements View.OnClickListener{
    private TextView mReturnTv;
    private TextView backText;
    private EditText mTitleEt;
    private EditText mContent;
    private Button saveBtn;

    /**
     * Character counts of the two fields, updated on every change; whitespace counts too.
     */
    private int titleSize = 0, contentSize = 0;
    /**
     * 1 once either field holds any text, 0 when both are empty. It only decides whether back asks
     * for confirmation.
     */
    private int isEdit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_add);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.titleBar);
        relativeLayout.setBackgroundColor(App.themeColor);
        initView();
        initData();

    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mTitleEt = (EditText) findViewById(R.id.mTitleEt);
        mContent = (EditText) findViewById(R.id.mContent);
        saveBtn = (Button) findViewById(R.id.mSubmitBtn);
        // Applies the enabled button style here, but initData runs afterwards and replaces it with
        // the disabled background.
        ABViewUtil.setBtnDrawbale(FeedBackNewActivity.this, saveBtn);
    }

    private void initData() {

        mReturnTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        backText.setText(getString(R.string.feedback_add));
        mTitleEt.addTextChangedListener(mTitleWatcher);
        mContent.addTextChangedListener(mContentWatcher);
        // The save button starts disabled because both fields begin empty.
        saveBtn.setClickable(false);
        saveBtn.setBackgroundResource(R.drawable.shap_not_click_bg);

    }

    TextWatcher mTitleWatcher = new SimpleTextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the field's full current text, so its length is the total count and not the
            // size of the edit.
            titleSize = s.length();
            onInputListener.onInputListener();
        }
    };
    TextWatcher mContentWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            contentSize = s.length();
            onInputListener.onInputListener();
        }
    };

    OnInputListener onInputListener = new OnInputListener() {

        @Override
        public void onInputListener() {

            // isEdit drops back to 0 only when both fields are empty again.
            if (titleSize <= 0 && contentSize <= 0) {

                isEdit = 0;
            } else {
                isEdit = 1;
            }

            //set save button
            if (titleSize <= 0 || contentSize <= 0) {

                saveBtn.setClickable(false);
                saveBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
            } else {
                saveBtn.setClickable(true);
                ABViewUtil.setBtnDrawbale(FeedBackNewActivity.this, saveBtn);
            }


        }
    };

    interface OnInputListener {
        void onInputListener();
    }

    @Override
    public void onBackPressed() {

        // Unsaved input asks for confirmation first. The exit only happens in the dialog's action
        // callback.
        if (isEdit == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(
                    R.string.edite_exit).toString());

            alertFd.setAlertActionListener(new IAlertDialogListener() {

                @Override
                public void onAlertAction(int requestCode, String... results) {
                    Intent intent = new Intent(FeedBackNewActivity.this,FeedBackIndexListActivity.class);
                    Bundle datas = new Bundle();
                    datas.putBoolean("isEdit", false);
                    intent.putExtras(datas);
                    // Result code 1 is not checked by the list; only its request code and the
                    // isEdit extra matter.
                    setResult(1, intent);
                    finish();
                }

            });
            alertFd.show(getSupportFragmentManager(),
                    "alert");
        } else {
            Intent intent = new Intent(FeedBackNewActivity.this,FeedBackIndexListActivity.class);
            Bundle datas = new Bundle();
            datas.putBoolean("isEdit", false);
            intent.putExtras(datas);
            setResult(1, intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mSubmitBtn:
                // Trimmed text is checked because the button state counts whitespace. A title of
                // three spaces enables the button but shows a toast here instead of saving.
                if (!mTitleEt.getText().toString().trim().equals("")&&!mContent.getText().toString().trim().equals("")) {
                    showWaitingDialogV2(getString(R.string.performance_plan_save_now));
                    saveContentRequest();
                } else {
                    showToastShort("请填写信息再提交！");
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
        }
    }

    /**
     * The new entry has fixed ParentRecordID 0 and Type 0. The title and content are sent
     * untrimmed.
     */
    private LinkedHashMap<String, String> getSaveContentParams() {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "Question_Answer_SAVE_Content");
            mShareContent.put("ParentRecordID", 0);
            mShareContent.put("Type", 0);
            mShareContent.put("Title", mTitleEt.getText().toString());
            mShareContent.put("Content", mContent.getText().toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    private void saveContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getSaveContentParams(), config,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // The waiting dialog closes before the status is examined, so it ends on
                        // every response.
                        dismissWaitingDialogV2();
                        Ioc.getIoc().getLogger()
                                .e("routine----re--->" + re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    JSONObject info = new JSONObject(re.getContentAsString());
                                    // resultcode 0 returns isEdit true so the list reloads. Code 1
                                    // shows resultdesc and keeps the form open for another try.
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            showToast(getString(R.string.save_ok));
                                            Intent intent = new Intent(FeedBackNewActivity.this,FeedBackIndexListActivity.class);
                                            Bundle datas = new Bundle();
                                            datas.putBoolean("isEdit", true);
                                            intent.putExtras(datas);
                                            setResult(1, intent);
                                            finish();
                                            break;
                                        case 1:
                                            showToast(info.get("resultdesc").toString());
                                            break;
                                    }
                                } catch (Exception e) {
                                    // A malformed response is logged and reported with the same
                                    // fixed toast as a failed request.
                                    Ioc.getIoc().getLogger().e(e);
                                    showToast("网络异常");
                                }
                                break;
                            default:
                                // Any non-zero status keeps the form open and shows a fixed toast.
                                showToast("网络异常");
                                break;
                        }
                    }

                });
    }

}
