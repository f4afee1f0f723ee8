/*
 * Shows one appealed performance record and lets a personnel reviewer give it a final level and
 * memo. onCreate binds the views, initData reads the record id and template from the launching
 * intent, and getPerformance posts a JSON command whose reply fills the header, the period label
 * and the self, leader and appeal sections. It then opens either the rating form, for a pending
 * appeal, or the read-only final result, for an ended one. The level radio group stores the
 * checked label in selectLevel, and the confirm click checks that label and the memo before
 * checkAndSubmitPerformance posts them. On success that call reloads the record and broadcasts a
 * MessageBus event carrying the id.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.PerformanceMasterAdmin;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.MultiRadioGroup;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanAdminExamineV2Activity extends BaseActivity {

    /**
     * Set to this activity in onCreate before initView runs, because the ABViewUtil drawable
     * helpers, the Toasts and the Glide load all take it as their context.
     */
    private Activity mContext;
    private TextView mJobNameTv, mTitleTv, mNameTv;
    private TextView mValueTv, mAdminTimeTv;
    private RoundImageView mPhotoIv;

    // 被考核人自评
    private TextView mSelfTv, mSelfTimeTv;
    private ImageView mSelfIv;
    // 直接上级评价
    private TextView mUnderTv, mUnderTimeTv;
    private ImageView mUnderIv;
    // 申诉
    private TextView mReasonTv, mReasonTimeTv;
    // 人力资源部评级
    private RelativeLayout mAdminRtly, mAdminAssessReasonRtly;
    private ImageView mAdminIv;
    private TextView mAdminTv;
    private View mAdminAssessLine;
    private LinearLayout mLevelLl;
    private MaterialEditText mAdminAssessReasonEt;
    private MultiRadioGroup mLevelRgp;
    private RadioButton mWellDoneRb, mGoodRb, mPassRb, mBadRb, mVeryBadRb;
    private Button mConfirmBtn;

    private RelativeLayout returnLayout;
    private LinearLayout mUserMessageLl;

    /**
     * mPerformanceID and mTemplate are read once in initData and sent unchanged in both request
     * bodies; a missing "performance_id" extra yields 0.
     */
    private int mPerformanceID;
    private String mTemplate;
    /**
     * Localized label of the checked level radio button. The empty string means no level is chosen
     * yet, and the confirm handler refuses to submit in that case; initData sets it to "" so it is
     * never null when compared.
     */
    private String selectLevel;
    private View mAdminLine, mAdminLineTop, mAdminLineBottom;
    private TextView mAdminAssessTitleTv;

    /**
     * Order matters: mContext must be assigned before initView passes it to ABViewUtil, and
     * initData runs last because getPerformance's callback writes into the views that initView
     * looks up.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_admin_examine_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        initView();
        initData();
    }

    /**
     * Binds every view field, points the return layout and the confirm button at the shared click
     * listener, and attaches the level listener. It also applies the theme color and the button
     * and radio drawables.
     */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);

        mAdminRtly = (RelativeLayout) findViewById(R.id.mAdminRtly);
        mAdminAssessReasonRtly = (RelativeLayout) findViewById(R.id.mAdminAssessReasonRtly);
        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
        mLevelLl = (LinearLayout) findViewById(R.id.mLevelLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mValueTv = (TextView) findViewById(R.id.mValueTv);
        // 个人小结
        mSelfTv = (TextView) findViewById(R.id.mSelfTv);
        // 上级评语
        mUnderTv = (TextView) findViewById(R.id.mUnderTv);
        // 申诉
        mReasonTv = (TextView) findViewById(R.id.mReasonTv);
        // 时间
        mSelfTimeTv = (TextView) findViewById(R.id.mSelfTimeTv);
        mUnderTimeTv = (TextView) findViewById(R.id.mUnderTimeTv);
        mReasonTimeTv = (TextView) findViewById(R.id.mReasonTimeTv);
        // 结果
        mAdminTv = (TextView) findViewById(R.id.mAdminTv);
        mAdminTimeTv = (TextView) findViewById(R.id.mAdminTimeTv);

        mAdminAssessTitleTv = (TextView) findViewById(R.id.mAdminAssessTitleTv);
        mWellDoneRb = (RadioButton) this.findView(R.id.mWellDoneRb);
        mGoodRb = (RadioButton) this.findView(R.id.mGoodRb);
        mPassRb = (RadioButton) this.findView(R.id.mPassRb);
        mBadRb = (RadioButton) this.findView(R.id.mBadRb);
        mVeryBadRb = (RadioButton) this.findView(R.id.mVeryBadRb);

        mSelfIv = (ImageView) findViewById(R.id.mSelfIv);
        mUnderIv = (ImageView) findViewById(R.id.mUnderIv);
        mAdminIv = (ImageView) findViewById(R.id.mAdminIv);
        mConfirmBtn = (Button) findViewById(R.id.mConfirmBtn);
        mLevelRgp = (MultiRadioGroup) findViewById(R.id.mLevelRgp);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mAdminAssessReasonEt = (MaterialEditText) findViewById(R.id.mAdminAssessReasonEt);

        mAdminLine = findViewById(R.id.mAdminLine);
        mAdminLineTop = findViewById(R.id.mAdminLineTop);
        mAdminLineBottom = findViewById(R.id.mAdminLineBottom);
        mAdminAssessLine = findViewById(R.id.mAdminAssessLine);

        mUserMessageLl.setVisibility(View.VISIBLE);
        mTitleTv.setText(getString(R.string.title_activity_plan_admin_examine_v2));
        returnLayout.setOnClickListener(onClickListener);
        mConfirmBtn.setOnClickListener(onClickListener);
        mNameTv.setTextColor(App.themeColor);
        mLevelRgp.setOnCheckedChangeListener(onCheckedChangeListener);

        ABViewUtil.setBtnDrawbale(mContext, mConfirmBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mWellDoneRb);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mGoodRb);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mPassRb);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mBadRb);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mVeryBadRb);
    }

    /**
     * Stores the request keys and clears the selected level, then starts the only load; every
     * later screen state comes from that load's callback or a reload after submit.
     */
    private void initData() {
        mPerformanceID = getIntent().getIntExtra("performance_id", 0);
        mTemplate = getIntent().getStringExtra("template");
        selectLevel = "";

        getPerformance();
    }

    /**
     * Collapses both the rating form and the final-result block. getPerformance calls it before
     * showing the one block that fits the status, so a reload after a successful submit swaps the
     * form for the result.
     */
    private void hideView() {
        mAdminLineTop.setVisibility(View.GONE);
        mAdminLineBottom.setVisibility(View.GONE);
        mAdminAssessTitleTv.setVisibility(View.GONE);
        mLevelLl.setVisibility(View.GONE);
        mAdminAssessLine.setVisibility(View.GONE);
        mAdminAssessReasonRtly.setVisibility(View.GONE);

        mConfirmBtn.setVisibility(View.GONE);
        mAdminLine.setVisibility(View.GONE);
        mAdminRtly.setVisibility(View.GONE);
    }

    /**
     * Maps the five localized level labels, from well done down to very bad, to icon_score1
     * through icon_score5 in that order. A label that matches none of them leaves the image
     * unchanged.
     */
    private void setLevelImage(ImageView img, String level) {
        if (level.equals(getString(R.string.plan_admin_examine_well_done))) {
            img.setImageResource(R.drawable.icon_score1);
        } else if (level.equals(getString(R.string.plan_admin_examine_good))) {
            img.setImageResource(R.drawable.icon_score2);
        } else if (level.equals(getString(R.string.plan_admin_examine_pass))) {
            img.setImageResource(R.drawable.icon_score3);
        } else if (level.equals(getString(R.string.plan_admin_examine_bad))) {
            img.setImageResource(R.drawable.icon_score4);
        } else if (level.equals(getString(R.string.plan_admin_examine_very_bad))) {
            img.setImageResource(R.drawable.icon_score5);
        }
    }

    /* 查看申述详情接口 答辩情况 */
    private void getPerformance() {
        // The waiting dialog opened here is dismissed as the first step of the callback, whatever
        // status comes back.
        showWaitingDialogV2("");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The request map holds only this one entry, whose value is the JSON text built by
        // getPerformanceRequestJson.
        mParams.put("IOC_JUST_POST_ONE_STRING", getPerformanceRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override public boolean stop() {
                return false;
            }

            @Override public void callBack(ResponseEntity responseEntity) {
                dismissWaitingDialogV2();
                Log.e("调试", responseEntity.getContentAsString());

                // Only status 0 is handled. Any other status just leaves the dialog closed and the
                // views empty, with no message, unlike the submit call, which shows a time-out
                // toast.
                switch (responseEntity.getStatus()) {
                    case 0: // 成功
                        // The body is parsed only when checkSessionIdTimeOut returns false for it.
                        if (!checkSessionIdTimeOut(responseEntity.getContentAsString())) {
                            PerformanceMasterAdmin performance = (PerformanceMasterAdmin) Utils.jsonToBean(responseEntity
                                    .getContentAsString(), PerformanceMasterAdmin.class);

                            // A reply that does not parse, or a record whose IsComplain is 0,
                            // closes the screen before any view is filled.
                            if (performance == null || performance.getIsComplain() == 0) {
                                Log.e("调试", "null");
                                finish();
                                return;
                            }

                            // This screen is meant only for the pending-appeal and ended statuses,
                            // compared by their localized strings; any other status calls finish.
                            if (!performance.getStatus()
                                    .equals(getString(R.string.plan_admin_examine_have_appeal))
                                    && !performance.getStatus()
                                    .equals(getString(R.string.plan_admin_examine_end))) {
                                Log.e("调试", performance.getStatus());
                                finish();
                            }

                            // 照片
                            Glide.with(mContext)
                                    .load(performance.getPhotoUrl())
                                    .placeholder(R.drawable.ic_default_user_logo)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500)
                                    .into(mPhotoIv);

                            // 姓名
                            mNameTv.setText(performance.getUserName());
                            // The job line is department name and job name joined by a hyphen.
                            mJobNameTv.setText(
                                    performance.getDepartmentName() + "-" + performance.getJobName());

                            // 月份
                            if (performance.getTempletValue().length() == 4) {
                                performance.setTempletValue(performance.getTempletValue() + "0101");
                            }
                            if (performance.getTempletValue().length() == 6) {
                                performance.setTempletValue(performance.getTempletValue() + "01");
                            }
                            Date date = Utils.getDate(performance.getTempletValue(), "yyyyMMdd");
                            // The Templet string picks the label format. A value other than the
                            // six handled names leaves mValueTv untouched.
                            if (performance.getTemplet().equals("Day")) {
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_day),
                                        Utils.getDayWithFormat(date, "MM月dd日")));
                            } else if (performance.getTemplet().equals("Week")) {
                                // The week label shows the first entry of dateToWeek as MM月dd日 and
                                // the seventh entry as a bare day number followed by the day
                                // suffix, so the range reads start month-day to end day.
                                List<Date> dates = Utils.dateToWeek(date);
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_week),
                                        Utils.getDayWithFormat(dates.get(0), "MM月dd日") + "-" + Utils
                                                .getDay(dates.get(6)) + (getString(R.string.day))));
                            } else if (performance.getTemplet().equals("Month")) {
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_month),
                                        Utils.getDayWithFormat(date, "yyyy年MM月")));

                            } else if (performance.getTemplet().equals("Season")) {
                                // The season end is the start month plus 2, so a quarter starting
                                // in month 1 ends in month 3. Calendar.add rolls the year over, so
                                // month 11 ends in month 1, but only the end month number is
                                // shown.
                                Calendar cal = Calendar.getInstance();

                                cal.setTime(date);
                                cal.add(Calendar.MONTH, 2);
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_season),
                                        Utils.getDayWithFormat(date, "yyyy年MM月") + "-" + Utils
                                                .getMonth(cal.getTime()) + (getString(R.string.month))));

                            } else if (performance.getTemplet().equals("HalfYear")) {
                                // The half-year end is the start month plus 5; for example, a
                                // start in month 7 ends in month 12. As with seasons, only the end
                                // month number is appended.
                                Calendar cal = Calendar.getInstance();

                                cal.setTime(date);
                                cal.add(Calendar.MONTH, 5);
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_half_year),
                                        Utils.getDayWithFormat(date, "yyyy年MM月") + "-" + Utils
                                                .getMonth(cal.getTime()) + (getString(R.string.month))));

                            } else if (performance.getTemplet().equals("Year")) {
                                mValueTv.setText(String.format(getString(R.string.plan_admin_examine_year),
                                        Utils.getDayWithFormat(date, "yyyy年")));
                            }

                            // Fills the self-review, leader-review and appeal sections. The self
                            // and leader levels become icons through setLevelImage.
                            mSelfTv.setText(performance.getSummaryMemo());
                            mSelfTimeTv.setText(performance.getSummaryDateTime());
                            setLevelImage(mSelfIv, performance.getSummaryLevel());
                            mUnderTv.setText(performance.getLeaderMemo());
                            mUnderTimeTv.setText(performance.getLeaderDateTime());
                            setLevelImage(mUnderIv, performance.getLeaderLevel());
                            mReasonTv.setText(performance.getComplainMemo());
                            mReasonTimeTv.setText(performance.getComplainDateTime());

                            /* 查看 */
                            hideView();
                            // Pending appeal: shows the title, the level group, the divider, the
                            // memo field and the confirm button so the reviewer can rate. Ended:
                            // shows the stored personnel result instead.
                            if (performance.getStatus()
                                    .equals(getString(R.string.plan_admin_examine_have_appeal))) { // 人力资源部评级前，可以输入评级

                                mAdminAssessTitleTv.setVisibility(View.VISIBLE);

                                mLevelLl.setVisibility(View.VISIBLE);
                                mAdminAssessLine.setVisibility(View.VISIBLE);
                                mAdminAssessReasonRtly.setVisibility(View.VISIBLE);
                                mConfirmBtn.setVisibility(View.VISIBLE);
                            } else if (performance.getStatus()
                                    .equals(getString(R.string.plan_admin_examine_end))) { // 结束
                                mAdminRtly.setVisibility(View.VISIBLE);

                                // The ended branch shows the stored personnel memo and time, and
                                // turns the stored level into an icon with the same label mapping.
                                mAdminTv.setText(performance.getPersonnelDepartmentMemo());
                                mAdminTimeTv.setText(performance.getPersonnelDepartmentDateTime());
                                setLevelImage(mAdminIv, performance.getPersonnelDepartmentLevel());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /* 上传人力部评级 */
    private void checkAndSubmitPerformance() {
        // Sends the chosen level and memo for the current record. Both the dialog and the request
        // keys come from state that the click handler has already checked.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", submitPerformanceRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override public boolean stop() {
                return false;
            }

            @Override public void callBack(ResponseEntity responseEntity) {
                dismissWaitingDialogV2();
                switch (responseEntity.getStatus()) {
                    case 0: // 成功

                        // The reply is read as a map. A resultcode of 0 is success, 1 shows the
                        // server's resultdesc, and any other code does nothing.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json
                                .JsonToCollection(responseEntity.getContentAsString());
                        switch (Integer.parseInt(mResult.get("resultcode").toString())) {
                            case 0:
                                Toast.makeText(mContext, getString(R.string.success),
                                        Toast.LENGTH_SHORT).show();
                                // Reloading makes the form give way to the final-result block once
                                // the record's status has moved to ended. The event then tells any
                                // other listener for "action_month_plan_admin_examine" which
                                // record changed, passing the id as a string.
                                getPerformance();
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_month_plan_admin_examine");
                                msg.setMessage(mPerformanceID + "");
                                EventBus.getDefault().post(msg);
                                break;
                            case 1: // 失败
                                Toast.makeText(mContext, mResult.get("resultdesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    default:
                        // A non-zero transport status is reported with the time-out message and
                        // nothing is reloaded.
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }


    /**
     * Turns the checked button id into the same localized label that setLevelImage recognizes, so
     * a submitted level later shows the matching icon. An id outside the five cases leaves
     * selectLevel unchanged.
     */
    private MultiRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {

        @Override public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mWellDoneRb: //　优秀
                    selectLevel = getString(R.string.plan_admin_examine_well_done);
                    break;
                case R.id.mGoodRb: //　良好
                    selectLevel = getString(R.string.plan_admin_examine_good);
                    break;
                case R.id.mPassRb: //　合格
                    selectLevel = getString(R.string.plan_admin_examine_pass);
                    break;
                case R.id.mBadRb: //　基本合格
                    selectLevel = getString(R.string.plan_admin_examine_bad);
                    break;
                case R.id.mVeryBadRb: //　不合格
                    selectLevel = getString(R.string.plan_admin_examine_very_bad);
                    break;
            }

        }
    };

    /**
     * The return layout closes the screen. The confirm button submits only when a level is chosen
     * and the trimmed memo is non-empty, and it shows a hint toast for whichever check fails
     * first.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mConfirmBtn:
                    if (selectLevel.equals("")) {
                        showToastShort(getString(R.string.plan_admin_examine_level_hint));
                        return;
                    }
                    // Trimming here means a memo of only spaces is rejected, and the request body
                    // trims in the same way, so what is checked is what is sent.
                    if (mAdminAssessReasonEt.getText().toString().trim().equals("")) {
                        showToastShort(getString(R.string.empty));
                        return;
                    }

                    checkAndSubmitPerformance();
                    break;
            }
        }
    };

    /**
     * Builds the load command from the session held in App.mSession, the template and the record
     * id. A JSONException is only printed, and whatever fields were already put are still
     * returned.
     */
    private String getPerformanceRequestJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "GET_Performance_ComplainDetail_Admin");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("templet", mTemplate);
            mParentJson.put("performanceid", mPerformanceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Builds the submit command from the same session, template and id as the load request, plus
     * the selected level label and the trimmed memo. Errors are handled as in the load request.
     */
    private String submitPerformanceRequestJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "SUMMARY_Performance_ComplainDetail_Admin");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("templet", mTemplate);
            mParentJson.put("performanceid", mPerformanceID);
            mParentJson.put("personneldepartmentlevel", selectLevel);
            mParentJson.put("personneldepartmentmemo",
                    mAdminAssessReasonEt.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
