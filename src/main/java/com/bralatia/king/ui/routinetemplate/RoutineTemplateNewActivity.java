/*
 * Lets the user create, edit or delete a routine template, which is a period (day, week or month),
 * a completion type and a title, and sends each change to a web interface as one JSON string.
 * onCreate keeps the launching Intent's extras in bundle. initView then binds and tints the
 * widgets, and initData fills them from bundle in either edit or new mode. The radio listener
 * keeps modelTxt, typeTxt and position in step with the checked buttons. The two buttons lead
 * through saveContentRequest to the server, and on success setResults restarts the template list
 * on the tab given by position.
 */
package com.bralatia.king.ui.routinetemplate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RoutineTemplateNewActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView mReturnTv, backText;
    private RadioGroup mModelRg, mTypeRg;
    private RadioButton mDaybt, mWeekbt, mMonthbt, mMrbt, mSrbt;
    private MaterialEditText mTitleEt;
    private Button mOneBtn, mTwoBtn;
    private Bundle bundle;
    /**
     * modelTxt holds day, week or month, and typeTxt holds one of the two localized
     * completion-type strings; both go unchanged into the save request.
     */
    private String modelTxt = "", typeTxt = "";
    /**
     * Tab index: 0 is day, 1 is week and 2 is month. It is handed back to RoutineTemplateActivity
     * after a successful request.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_routine_template_add);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // bundle stays null when the Intent carries no extras; initData and both request builders
        // read it.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }

        initView();
        initData();
    }


    private void initView() {


        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mModelRg = (RadioGroup) findViewById(R.id.mModelRg);
        mTypeRg = (RadioGroup) findViewById(R.id.mTypeRg);
        mDaybt = (RadioButton) findViewById(R.id.mDaybt);
        mWeekbt = (RadioButton) findViewById(R.id.mWeekbt);
        mMonthbt = (RadioButton) findViewById(R.id.mMonthbt);
        mMrbt = (RadioButton) findViewById(R.id.mMrbt);
        mSrbt = (RadioButton) findViewById(R.id.mSrbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);

        // Each radio button gets its own selector drawable, built from the theme color, as its
        // left compound drawable.
        mDaybt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mWeekbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mMonthbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);

        mOneBtn = (Button) findViewById(R.id.mOneBtn);
        mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
        // mTwoBtn acts as the save button and mOneBtn as the delete button, as onClick shows.
        ABViewUtil.setBtnDrawbale(this, mTwoBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn);
        mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));

    }

    private void initData() {

        mReturnTv.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        // Both listeners are attached before any setChecked call below, so checking a button here
        // also runs onCheckedChanged and sets modelTxt and position. Checking a button that is
        // already checked fires no change.
        mModelRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);


        // Bundle.getBoolean gives false when isAlter is absent, which selects new mode.
        if (bundle.getBoolean("isAlter")) {
            // editing an existing template
            Ioc.getIoc().getLogger().e("routine----bundle--->" + bundle);
            mOneBtn.setVisibility(View.VISIBLE);
            backText.setText(getString(R.string.routine_work_model_alter));
            // templateModel is matched against the same day, week and month keys that the listener
            // writes; any other value leaves the period group as the layout set it.
            if (bundle.get("templateModel").toString().equals("day")) {
                mDaybt.setChecked(true);
            } else if (bundle.get("templateModel").toString().equals("week")) {
                mWeekbt.setChecked(true);
            } else if (bundle.get("templateModel").toString().equals("month")) {
                mMonthbt.setChecked(true);
            }

            // The stored Type is compared with the localized string resources, so a value in
            // another language matches neither button.
            if (bundle.get("Type").toString().equals(getString(R.string.performance_plan_must_finish))) {
                mMrbt.setChecked(true);
            } else if (bundle.get("Type").toString().equals(getString(R.string.performance_plan_should_finish))) {
                mSrbt.setChecked(true);
            }


            // The raw bundle values are copied last, so the request sends them unchanged even when
            // no button matched.
            typeTxt = bundle.get("Type").toString();
            modelTxt = bundle.get("templateModel").toString();
            mTitleEt.setText(bundle.getString("Title"));
        } else {
            // new template
            mOneBtn.setVisibility(View.GONE);
            // Defaults for a new template are day and must finish; the switch below overrides the
            // period with the tab position the caller passed.
            mDaybt.setChecked(true);
            modelTxt = "day";
            mMrbt.setChecked(true);
            typeTxt = getResources().getString(R.string.performance_plan_must_finish);
            backText.setText(getText(R.string.routine_work_model_add));

            // Bundle.getInt returns 0 for a missing key, so no position means day; values outside
            // 0 to 2 keep the defaults set above.
            switch (bundle.getInt("position")) {
                case 0:
                    mDaybt.setChecked(true);
                    modelTxt = "day";
                    position = 0;
                    break;
                case 1:
                    mWeekbt.setChecked(true);
                    modelTxt = "week";
                    position = 1;
                    break;
                case 2:
                    mMonthbt.setChecked(true);
                    modelTxt = "month";
                    position = 2;
                    break;
            }
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Both groups share this one listener. The period IDs update modelTxt and position,
            // and the type IDs update only typeTxt.
            switch (checkedId) {
                case R.id.mDaybt:
                    modelTxt = "day";
                    position = 0;
                    break;
                case R.id.mWeekbt:
                    modelTxt = "week";
                    position = 1;
                    break;
                case R.id.mMonthbt:
                    modelTxt = "month";
                    position = 2;
                    break;
                case R.id.mMrbt:
                    typeTxt = getResources().getString(R.string.performance_plan_must_finish);
                    break;
                case R.id.mSrbt:
                    typeTxt = getResources().getString(R.string.performance_plan_should_finish);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mOneBtn:
                // delete

                final Confirm_FD confirmDialog_frag = Confirm_FD.getInstance(1, getString(R.string.routine_work_model_delete_tips));
                // The callback sends the delete request with flag 0; its request code and params
                // are not read.
                confirmDialog_frag.setAlertActionListener(new IAlertDialogListener() {

                    @Override
                    public void onAlertAction(int requestCode, String... params) {
                        showWaitingDialogV2(getString(R.string.deleting));
                        saveContentRequest(0);
                    }
                });

                confirmDialog_frag.show(getSupportFragmentManager(), "delete");

                break;
            case R.id.mTwoBtn:
                // save
                if (mTitleEt.getText().toString().equals("")) {
                    showToast(getString(R.string.growth_error_add_toast2));
                    return;
                }
                // Only an empty title is refused; a title of spaces passes and is sent as typed.
                showWaitingDialogV2("正在保存，请稍候...");
                saveContentRequest(1);
                break;
        }
    }

    /**
     * Builds the request parameters for saving the template.
     *
     * @return
     */
    private LinkedHashMap<String, String> getSaveContentParams() {

        // TemplateID 0 marks a new template, while an edit sends the ID from the bundle. A JSON
        // error is only logged, so the request can go out with just the fields put before it.
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "SAVE_Performance_Template_My");
            if (bundle.getBoolean("isAlter")) {
                mShareContent.put("TemplateID", bundle.getInt("templateID"));
            } else {
                mShareContent.put("TemplateID", 0);
            }
            mShareContent.put("TemplateType", modelTxt);
            mShareContent.put("Title", mTitleEt.getText().toString());
            mShareContent.put("Type", typeTxt);


        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        LinkedHashMap<String, String> paramsLink = new LinkedHashMap<String, String>();
        // The whole JSON document becomes one map entry, under the IOC_JUST_POST_ONE_STRING key,
        // rather than one entry per field.
        paramsLink.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return paramsLink;
    }


    private void setResults() {
        // Ends the running list screen through its static reference, starts a fresh one with
        // position so it opens on the matching tab, then closes this screen. For example, saving a
        // week template leaves position at 1, so the list reopens on its week tab.
        RoutineTemplateActivity.routineTemplateActivity.finish();
        Bundle bundles = new Bundle();
        bundles.putInt("position", position);
        CallBackAction.callActivity(this, RoutineTemplateActivity.class, bundles);
        this.finish();
    }


    /**
     * Sends the save or delete request for the template.
     *
     * @param flag 1 save, otherwise delete
     */
    private void saveContentRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        LinkedHashMap<String, String> mParams;
        String tips;
        // Flag 1 builds the save parameters and the save message; any other value, here 0 from the
        // delete dialog, builds the delete parameters.
        if (1 == flag) {
            mParams = getSaveContentParams();
            tips = getString(R.string.save_ok);
        } else {
            mParams = getDeleteContentParams();
            tips = getString(R.string.important_delete_ok);
        }

        // The message is copied to a final local so the anonymous callback can read it.
        final String finalTips = tips;

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config,
                new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // The waiting dialog is dismissed before the status is read, so it closes
                        // on every outcome.
                        dismissWaitingDialogV2();
                        Ioc.getIoc().getLogger().e("routine----re--->" + re.getContentAsString());
                        // Status 0 means the HTTP exchange succeeded; every other status shows a
                        // generic network-error toast.
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("routine------->" + re.getContentAsString());
                                    JSONObject Info = new JSONObject(re.getContentAsString());

                                    // A resultcode of 0 shows the success message and leaves
                                    // through setResults. A code of 1 shows the server's
                                    // resultdesc and keeps the screen open. Any other code, or a
                                    // JSON parse error, shows nothing, and the parse error is
                                    // logged.
                                    switch (Info.getInt("resultcode")) {
                                        case 0:
                                            showToast(finalTips);
                                            setResults();
                                            break;
                                        case 1:
                                            showToast(Info.get("resultdesc").toString());
                                            break;
                                    }

                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                }
                                break;

                            default:

                                showToast("网络异常");
                                break;
                        }
                    }

                });
    }

    /**
     * Builds the request parameters for deleting the template.
     *
     * @return
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {

        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "DELETE_Performance_Template_My");
            // Delete sends only the session and TemplateID. The delete button is visible only in
            // edit mode, where the bundle carries templateID.
            mShareContent.put("TemplateID", bundle.getInt("templateID"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> paramsLink = new LinkedHashMap<String, String>();
        paramsLink.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return paramsLink;
    }


}
