/*
 * Edits one 固化方案 entry. The entry arrives as a JSON string in the "plan" extra, is parsed into a
 * DetailSingleDataSet, and its photo, name, job, title, period and start option are shown. The
 * radio group listeners write the chosen period ("Day", "Week", "Month") and the begin type (1 or
 * 2) straight back into that object. A text watcher enables the save button only while the title
 * field is non-empty. Saving sends the detail id, the new title, the type and the begin type. On
 * success the server's command is posted as a MessageBus action and the screen closes, which lets
 * listeners such as MainUnderActivity reload.
 */
package com.bralatia.king.ui.solidification.under;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.DetailSingleDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

/**
 * 编辑固化方案
 */
public class ModifyUnderActivity extends BaseActivity implements HttpRequest.InternetCallBack {

    private RelativeLayout returnLayout;
    private TextView mTitleTv, mEditTv, mNameTv, mJobNameTv, mPlanTitleTv;
    private EditText mPlanTitleEt;
    private Button mModifyBtn;
    private RadioGroup cycleRg, startTimeRg;
    private RadioButton mDayRb, mWeekRb, mMonthRb, thisRb, nextRb;
    private LinearLayout mStartLayout;
    private RoundImageView mPhotoIv;
    private View mStartLine;

    private SolidificationApi api;
    private Activity mContext;
    /**
     * Serves both as the displayed plan and as the edit buffer: the radio listeners change it, and
     * the save request reads type and beginType from it.
     */
    private DetailSingleDataSet dataSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_modify_under);

        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the API client is torn down; this screen posts to the EventBus but never registers
        // on it.
        api.cancel();
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mStartLayout = (LinearLayout) findViewById(R.id.mStartLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTv = (TextView) findViewById(R.id.mEditTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mPlanTitleTv = (TextView) findViewById(R.id.mPlanTitleTv);
        mPlanTitleEt = (EditText) findViewById(R.id.mPlanTitleEt);
        mModifyBtn = (Button) findViewById(R.id.mModifyBtn);
        cycleRg = (RadioGroup) findViewById(R.id.cycleRg);
        startTimeRg = (RadioGroup) findViewById(R.id.startTimeRg);
        mDayRb = (RadioButton) findViewById(R.id.mDayRb);
        mWeekRb = (RadioButton) findViewById(R.id.mWeekRb);
        mMonthRb = (RadioButton) findViewById(R.id.mMonthRb);
        thisRb = (RadioButton) findViewById(R.id.thisRb);
        nextRb = (RadioButton) findViewById(R.id.nextRb);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mStartLine = findViewById(R.id.mStartLine);

        returnLayout.setOnClickListener(onClickListener);
        mModifyBtn.setOnClickListener(onClickListener);
        cycleRg.setOnCheckedChangeListener(onCycleCheckedChangeListener);
        startTimeRg.setOnCheckedChangeListener(onBeginTypeCheckedChangeListener);
        mPlanTitleEt.addTextChangedListener(textWatcher);

        // Both tests check the same empty condition; while the field is empty the button starts
        // unclickable with the grey background, and the watcher below changes that once text is
        // typed.
        if (mPlanTitleEt.getText().toString().equals("")
                || mPlanTitleEt.getText().toString().length() == 0) {
            mModifyBtn.setClickable(false);
            mModifyBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
        }

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mTitleTv.setText(R.string.title_activity_modify_under);

        ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
    }

    private void initData() {
        api = new SolidificationApi(this);
        // The launching intent must carry the plan as a JSON string under "plan", which Gson
        // parses into the edit buffer.
        String plan = getIntent().getExtras().getString("plan");
        dataSet = new Gson().fromJson(plan, DetailSingleDataSet.class);

        if (dataSet.getPhotoUrl() != null
                && !dataSet.getPhotoUrl().equals("")) {
            Glide.with(mContext).load(dataSet.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(mPhotoIv);
        }

        if (dataSet.getUserName() != null) {
            mNameTv.setText(dataSet.getUserName());
        }

        if (dataSet.getJobName() != null) {
            mJobNameTv.setText(dataSet.getJobName());
        }

        // beginType is read before the type radios are set, because checking mWeekRb or mMonthRb
        // fires the cycle listener, which checks thisRb and so writes beginType 1 into dataSet.
        // For example, a saved Week plan with beginType 2 goes through: mWeekRb checked, beginType
        // becomes 1, then the switch below checks nextRb and restores 2.
        int beginType = dataSet.getBeginType();
        if (dataSet.getType() != null) {
            if (dataSet.getType().equals("Day")) {
                mDayRb.setChecked(true);
            } else if (dataSet.getType().equals("Week")) {
                mWeekRb.setChecked(true);
            } else if (dataSet.getType().equals("Month")) {
                mMonthRb.setChecked(true);
            }
        }

        // A beginType other than 1 or 2 leaves both start radios in their layout state.
        switch (beginType) {
            case 1:
                thisRb.setChecked(true);
                break;
            case 2:
                nextRb.setChecked(true);
                break;
        }

        if (dataSet.getTitle() != null) {
            // The current title is shown in parentheses, so "Sales" displays as "(Sales)"; the
            // edit field is filled separately by the user.
            mPlanTitleTv.setText("(" + dataSet.getTitle() + ")");
        }
    }

    @Override
    public void onInternetCallBack(String result) {
        LogUtil.e("调试", result);
        dismissWaitingDialogV2();
        CommandResult check = new Gson().fromJson(result, CommandResult.class);
        // Same success rule as the list screen: the session is still valid and resultCode is not
        // 1.
        if (!checkSessionIdTimeOut(check.getErrorCode(), check.getErrorDesc())
                && check.getResultCode() != 1) {
            showToastShort(check.getResultDesc());
            MessageBus bus = new MessageBus();
            // The action is the server's command string, which MainUnderActivity matches by
            // substring to decide whether to reload.
            bus.setAction(check.getCommand());
            EventBus.getDefault().post(bus);
            finish();
        } else {
            showToastShort(check.getResultDesc());
        }
    }

    @Override
    public void onError() {
        dismissWaitingDialogV2();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mModifyBtn:
                    try {
                        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
                        // The numeric fields go out as strings through + "", so detail 42 with
                        // beginType 2 is sent as "42" and "2"; the title comes from the edit
                        // field, and the last argument is always an empty string.
                        api.getContentRequest(api.alterPerformanceDetailFixedUnder(dataSet.getDetailID() + "",
                                mPlanTitleEt.getText().toString(), dataSet.getType(),
                                dataSet.getBeginType() + "", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shows the time-out message and closes the waiting dialog, so the screen
                        // does not stay behind it after a failure.
                        showToastShort(getString(R.string.time_out));
                        dismissWaitingDialogV2();
                    }
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCycleCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Uses the group's checked id, which names the same button as i here. Day hides the
            // start choice and leaves dataSet's beginType unchanged. Week and Month relabel the
            // two start options and check thisRb, which through the begin-type listener sets
            // beginType to 1.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.mDayRb:
                    dataSet.setType("Day");
                    mStartLayout.setVisibility(View.GONE);
                    mStartLine.setVisibility(View.GONE);
                    break;
                case R.id.mWeekRb:
                    dataSet.setType("Week");
                    thisRb.setChecked(true);
                    thisRb.setText(R.string.solidification_plan_this_week);
                    nextRb.setText(R.string.solidification_plan_next_week);
                    mStartLayout.setVisibility(View.VISIBLE);
                    mStartLine.setVisibility(View.VISIBLE);
                    break;
                case R.id.mMonthRb:
                    dataSet.setType("Month");
                    thisRb.setChecked(true);
                    thisRb.setText(R.string.solidification_plan_this_month);
                    nextRb.setText(R.string.solidification_plan_next_month);
                    mStartLayout.setVisibility(View.VISIBLE);
                    mStartLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onBeginTypeCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Maps thisRb to 1 and nextRb to 2, the same codes initData reads back into the
            // radios.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.thisRb:
                    dataSet.setBeginType(1);
                    break;
                case R.id.nextRb:
                    dataSet.setBeginType(2);
                    break;
            }
        }
    };

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
            super.onTextChanged(charSequence, start, before, count);
            // The field is read again instead of using charSequence. Empty text disables the
            // button and greys it, and any character, including a space, re-enables it with the
            // themed drawable.
            String str = mPlanTitleEt.getText().toString();
            if (str.equals("") || str.length() == 0) {
                mModifyBtn.setClickable(false);
                mModifyBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
            } else {
                mModifyBtn.setClickable(true);
                ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
            }
        }
    };
}
