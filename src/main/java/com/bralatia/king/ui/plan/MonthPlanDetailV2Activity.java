/*
 * Shows one monthly performance plan, either the signed-in user's own or a subordinate's, and lets
 * the viewer act on it according to its state. initData reads the ids and the view mode from the
 * Intent, then either renders cached JSON when no network is reported or asks
 * PlanTransactionPresenter for the detail, whose reply reaches setUpData through setPlanData.
 * setUpData always calls hideView first and then reveals rows, buttons, score panels and
 * overflow-menu entries from the status string, the view mode and server flags, caching fresh JSON
 * under mCacheKey. Clicks and menu choices build a JSON command with getCustomerPostParams and
 * send it through the presenter, whose answers come back via setTransactionResult, or directly
 * with FastHttp in postTransactionRequest and planUnderTransactionRequest. EventBus messages,
 * isCancelPlan and mCancel tie these paths together so the page reloads, finishes or stops waiting
 * on callbacks.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.android.pc.util.Handler_Network;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionV3Adapter;
import com.bralatia.king.bean.DelayDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.FinishScoreDialog_FD;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.dialog.Revocation_FD;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月计划详情页面(包含我的月计划和下级的月计划)
 * 按钮的隐藏与显示的逻辑是，先全部设定为隐藏的，根据需要显示
 */

public class MonthPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onCreate before initView runs, because initView already passes it to ABViewUtil;
     * it is then used for intents, dialogs and the dissolution adapter.
     */
    private Activity mContext;
    private LinearLayout mReturnBackLl, mRevocationLayout, mRevocationSuggestionLayout, mConfirmAssignLayout;
    private LinearLayout mModifyReasonLl, mPlanSupplementLl, mPlanStartTimeLl, mPlanEndTimeLl, mAssignLl;
    private LinearLayout mPlanAfterLl, mCompletionRateLl, mReasonTypeLl, mReasonLl, mUserMessageLl, mStartLl;
    private LinearLayout mPlanBottomLl, mConfirmSelectLl, mConfirmResultLl, mConfirmReasonLl;
    private TextView mTitleTv, mNameTv, mAssignTv, mDelayTitleTv, mDelayPlanStartTimeTv, mDelayPlanEndTimeTv, mDelayFinishedRateTv, mDelayReasonTypeTv, mDelayReasonExplainTv;
    private TextView mDelayCountTv, mTimeTv, mPlanStateTv, mMattersTv, mMattersModifyTv, mPlanTimeTv, mPlanTimeModifyTv, mPlanFinishedTimeTv, mPlanFinishedTimeModifyTv;
    private TextView mPlanStartTimeTv, mPlanEndTimeTv;
    private TextView mPlanEndTimeTitleTv, mModifyReasonTitleTv, mPlanSupplementTv, mCompletionRateTv, mPlanAfterTv, mReasonTypeTv, mReasonTv;
    private TextView mDissolutionTitleTv, mFinishedTimeTitleTv, mFinishedScoreItem01Tv, mConfirmResultTv, mConfirmReasonTv;
    private TextView mFinishedScoreItem02Tv,mZongppingTv;
    private TextView mFinishedScoreItem03Tv;
    private TextView mFinishedScoreItem04Tv;
    private TextView mFinishedScoreItem05Tv;
    private Button mCancelConfirmBtn, mConfirmTrueBtn, mConfirmNotTrueBtn, mConfirmDirectAuditBtn, mReturnBackBtn, mSummaryBtn;
    private Button mModifySubmitBtn, mRevocationCheckBtn, mConfirmAssignCheckBtn, mConfirmAssignBtn, mUnderModifySubmitBtn;
    private TextView mFinishedScoreSelfItem01Tv, mFinishedScoreSelfItem02Tv, mFinishedScoreSelfItem03Tv;
    private TextView mFinishedScoreSelfItem04Tv, mFinishedScoreSelfItem05Tv;
    private TextView mFinishedScoreTotalTv, mFinishedScoreSelfTotalTv, mFinishScoreSelfTitleTv, mFinishScoreAdminTitleTv,mModifyReasonTv;
    private RadioGroup mRevocationTypeRg,mConfirmAssignTypeRg;
    private RadioButton mRevocationAgreeRbt, mRevocationDisagreeRbt, mConfirmAssignAgreeRbt, mConfirmAssignDisagreeRbt;
    private RoundImageView mPhotoIv;
    private MaterialEditText mConfirmAssignReasonEt, mReturnBackReasonEt, mRevocationReasonEt;
    private TextView mJobNameTv;
    private ImageView mMattersIv, mMattersModifyIv;
    private ImageView mFinishScoreIv, mFinishedScoreItem01Iv, mFinishedScoreItem02Iv, mFinishedScoreItem03Iv;
    private ImageView mFinishedScoreItem04Iv, mFinishedScoreItem05Iv;
    private RelativeLayout mMattersModifyRtly,mReturnBackRtly, mOverflowRlyt, mFinishScoreItem01Rtly, mFinishScoreItem02Rtly;
    private RelativeLayout mFinishScoreItem03Rtly, mFinishScoreItem04Rtly, mFinishScoreItem05Rtly, mFinishScoreTotalRtly;
    private LinearListView mDissolutionLv;
    private SwipeRefreshLayout mSwipeLayout;
    private ExpandableLayout mFinishScoreEl;
    private AnimationLinearLayout mDelayLl;
    private EventBus mEventBus;
    private DissolutionV3Adapter mDissolutionAdapter;
    private PlanTransactionPresenter mTransactionPresenter;
    /**
     * mAction comes from the Intent and is compared with "action_for_plan_view_under" and
     * "action_for_plan_view_my" to pick commands, cache keys and visible controls; mState is
     * copied from the plan status on each setUpData; mTime is the plan month formatted as
     * "yyyy年MM月"; mRevocationReason keeps the last text typed in the revocation dialog so the
     * dialog can be reopened with it.
     */
    private String mAction, mState, mTime, mJsonStr, mCacheKey, mRevocationReason;
    /**
     * True only when initData rendered cached JSON because no network was reported; while true,
     * setUpData skips writing the JSON back into App.mCache. setPlanData resets it to false so
     * every fresh server reply is cached.
     */
    private boolean mHasCache;
    /**
     * Year and month start from the Intent extras and are overwritten in setUpData from the plan's
     * own "yyyyMM" month field; mToday is only forwarded to the editor screen; mDetailId and
     * mPerformanceId are sent with every command.
     */
    private int mYear, mMonth, mDetailId, mPerformanceId, mToday;
    private Date mPlanDate;
    /**
     * Request codes 0 to 14 select the server command in getCustomerPostParams; MONTH_DELETE and
     * MONTH_CANCEL also travel through Confirm_FD and Revocation_FD as dialog request codes and
     * come back in iAlertDialogListener.
     */
    private final int MONTH_DETAIL = 0;
    private final int MONTH_DELETE = 1;
    private final int MONTH_CANCEL = 2;
    private final int MONTH_CANCEL_SUMMARY = 3;
    private final int MONTH_CANCEL_SUBMIT = 4;
    private final int CHECK_DETAIL_UNDER = 5;
    private final int CANCEL_ASSIGN = 6;
    private final int CHECK_MODIFY = 7;
    private final int CHECK_REVOCATION = 8;
    private final int MODIFY_SUBMIT = 9;
    private final int WORK_CONFIRM_TRUE = 10;
    private final int WORK_CONFIRM_NOT_TRUE = 11;
    private final int WORK_CONFIRM_DIRECT_AUDIT = 12;
    private final int WORK_CONFIRM_CANCEL = 13;
    private final int CONFIRM_UNDER_MODIFY = 14;
    /**
     * Set to true in setUpData when the current user's phone equals the plan's leader phone or its
     * summary special phone, and passed to SummaryV2Activity as "can_not_score".
     */
    private boolean canNotScore;
    private PlanDetailDataSet mDataSet;
    /**
     * Rebuilt together with mOverFlowID on every setUpData; the two lists are index-aligned, entry
     * i of the names pairing with drawable i, and both are handed to PopupMenuDialog.
     */
    private ArrayList<String> mOverFlowName; // 列表内容
    private ArrayList<Integer> mOverFlowID;  // 相应图片
    private Dialog mPopupWindow;
    /**
     * Holds, in server order, only the weeks that received at least one detail; setUpData drops
     * the empty ones after filling mDetails.
     */
    private ArrayList<PlanDetailDataSet.WeekDataSet> mWeekDataSet;
    /**
     * Maps each week object taken from mWeekDataSet to the details whose end time falls inside
     * that week; the adapter receives both collections and looks details up by the same week
     * objects.
     */
    private HashMap<PlanDetailDataSet.WeekDataSet, ArrayList<PlanDetailDataSet.DetailDataSet>> mDetails;
    /**
     * Letter grade to points for each of the five score dimensions, so five grades add up to at
     * most 100; for example "ABBCD" gives 20+15+15+10+5 = 65. Reverse lookups through
     * Utils.getKeyByValue turn displayed points back into letters.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("A", 20);
            put("B", 15);
            put("C", 10);
            put("D", 5);
        }
    };
    /**
     * The leader's chosen letter for each of the five dimensions, "" while not yet chosen;
     * onValueClickListener fills it, the confirm-true click may complete it, and WORK_CONFIRM_TRUE
     * concatenates it into LeaderDimensionValue.
     */
    private String[] mValues = {"", "", "", "", ""};
    /**
     * Divider views shown and hidden together with the rows they separate; hideView hides them and
     * setUpData reveals them with their rows.
     */
    private View mStartTimeLine, mEndTimeLine, mSupplementLine, mCompletionRateLine, mReasonTypeLine;
    private View mReasonLine, mPlanAfterLine, mConfirmResultLine, mConfirmReasonLine, mDissolutionTopLine, mStartLine, mAssignLine;
    private View mDissolutionLine, mDissolutionBottomLine, mFinishScoreTotalLine, mModifyReasonLine;
    /**
     * False from initData and set to true in onDestroy; both FastHttp callbacks return it from
     * stop(), telling the request to stop once the screen is gone.
     */
    private boolean mCancel;
    /**
     * Set from the agree radio button right before a CHECK_REVOCATION request; when true, a
     * successful reply finishes the screen, and the next EventBus message is swallowed once
     * instead of reloading the detail.
     */
    private boolean isCancelPlan = false;
    private TextView scoreTitle;
    private RelativeLayout returnLayout;
    /**
     * One listener serves every clickable view registered in initView and the delay layout; the
     * collapse_value case is reached through mDelayLl, which setUpData wires with setSimpleClick
     * only when the first delay entry reports more than one delay.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mOverflowRlyt:
                    if (mPopupWindow != null) {
                        // Null until the first setUpData builds the menu, so taps on the overflow
                        // area before data arrives do nothing.
                        mPopupWindow.show();
                    }
                    break;
                case R.id.mCancelConfirmBtn:
                    // 撤销确认结果
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));
                    break;
                case R.id.mConfirmTrueBtn:
                    // 工作确认-属实
                    if (mFinishScoreEl.getVisibility() == View.VISIBLE
                            && !(mValues[0].equals("") && mValues[1].equals("")
                            && mValues[2].equals("") && mValues[3].equals("")
                            && mValues[4].equals(""))) {
                        // Runs only when the score panel is visible and the leader picked at least
                        // one grade: each still-blank grade is filled from the self score shown in
                        // the same row, parsed as an int ("" counts as "0") and mapped back to its
                        // letter. Example: leader picked A for item 1 only and self item 2 shows
                        // "15", so mValues[1] becomes "B". When all five are blank nothing is
                        // filled.
                        String[] strs = {mFinishedScoreSelfItem01Tv.getText().toString(), mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(), mFinishedScoreSelfItem04Tv.getText().toString(), mFinishedScoreSelfItem05Tv.getText().toString()};
                        for (int j = 0; j < mValues.length; j++) {
                            mValues[j] = mValues[j].equals("") ? Utils.getKeyByValue(mScoreMap, Integer.parseInt(strs[j].equals("") ? "0" : strs[j])) : mValues[j];
                        }
                    }
                    // Sends CHECK5 with Type 1 and the joined leader grades; the presenter's
                    // answer arrives in setTransactionResult, which reloads the detail.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));
                    break;
                case R.id.mConfirmNotTrueBtn:
                    // Only reveals the return-back overlay; the CHECK5 Type 2 request is sent
                    // later by mReturnBackBtn with the typed reason, and tapping the overlay
                    // itself hides it again.
                    mReturnBackRtly.setVisibility(View.VISIBLE);
                    break;
                case R.id.mConfirmDirectAuditBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));
                    break;
                case R.id.collapse_value:
                    // Serializes the whole delay list with Gson and passes it with type "month" to
                    // DelayShowActivity, which is used when more than one delay exists.
                    Gson mGson = new Gson();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "month");
                    bundle.putString("delay_dataset", mGson.toJson(mDataSet.getDelayDataSet()));
                    CallBackAction.callActivity(mContext, DelayShowActivity.class, bundle);
                    break;
                case R.id.mSummaryBtn:
                    // 总结
                    Bundle mBundle = new Bundle();
                    // Same extras as the "summary again" menu entry in onMenuItemClickListener
                    // except that this path does not add "plan_detail"; keep the two in step when
                    // the summary screen's inputs change.
                    mBundle.putInt("detail_id", mDetailId);
                    mBundle.putString("performance_plan", mDataSet.getTitle());
                    mBundle.putString("performance_plan_target", mDataSet.getTarget());
                    mBundle.putInt("year", mYear);
                    mBundle.putInt("month", mMonth);
                    mBundle.putString("action_for_summary", "action_for_month_summary");
                    mBundle.putString("begin_time", mDataSet.getBeginTime());
                    mBundle.putString("end_time", mDataSet.getEndTime());
                    mBundle.putString("summary_type", mDataSet.getSummaryType());
                    mBundle.putBoolean("can_not_score", canNotScore);
                    mBundle.putString("type", mDataSet.getType());
                    openActivity(SummaryV2Activity.class, mBundle);
                    break;
                case R.id.mConfirmAssignBtn:
                    // Opens the assignment confirmation screen; the begin and end times are the
                    // raw values from mDataSet, while "time" is the formatted month string.
                    Intent mIntent01 = new Intent(mContext, MonthPlanAssignConfirmActivity.class);
                    mIntent01.putExtra("performance_id", mPerformanceId);
                    mIntent01.putExtra("detail_id", mDetailId);
                    mIntent01.putExtra("time", mTime);
                    mIntent01.putExtra("year", mYear);
                    mIntent01.putExtra("month", mMonth);
                    mIntent01.putExtra("end_time", mDataSet.getEndTime());
                    mIntent01.putExtra("begin_time", mDataSet.getBeginTime());
                    startActivity(mIntent01);
                    break;
                case R.id.mModifySubmitBtn:
                    // 提交撤销 钮
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));
                    break;
                case R.id.mRevocationCheckBtn:
                    // 撤销确定
                    if (mRevocationAgreeRbt.isChecked() || !TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        // A plan in the change-submitted state is answered with CHECK_MODIFY
                        // (CHECK2); any other state is treated as a revocation and uses
                        // CHECK_REVOCATION (CHECK3), with isCancelPlan recording whether the
                        // leader agreed so the reply handler can close the screen.
                        if (mDataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))) {
                            planUnderTransactionRequest(CHECK_MODIFY);
                        } else {
                            isCancelPlan = mRevocationAgreeRbt.isChecked();
                            planUnderTransactionRequest(CHECK_REVOCATION);
                        }
                    } else {
                        mRevocationReasonEt.setError(getString(R.string.empty));
                    }
                    break;
                // Same agree-or-reason rule as the revocation check; the answer is sent through
                // the presenter as CHECK4 with resultcode 0 for agree and 1 otherwise.
                case R.id.mConfirmAssignCheckBtn:
                    // 是否同意下属安排
                    if (mConfirmAssignAgreeRbt.isChecked() || !TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                    } else {
                        mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                    }
                    break;
                // Sends CONFIRM8 with the performance id; this button is shown in setUpData only
                // for the owner of an audited plan that the leader edited.
                case R.id.mUnderModifySubmitBtn:
                    // 下属确认修改领导调整
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));
                    break;
                // Each of the five score rows opens FinishScoreDialog_FD with its title resource
                // id and the letter matching the self score in that row, with "" treated as 0; the
                // dialog hands the same resource id back to onValueClickListener, which uses it to
                // know which row to update. The rows are clickable only after setUpData opens the
                // confirm panel, since hideView disables them.
                case R.id.mFinishScoreItem01Rtly:
                    FinishScoreDialog_FD dialogFS01 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem01Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem01Tv.getText().toString())));
                    dialogFS01.setOnValueClickListener(onValueClickListener);
                    dialogFS01.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    FinishScoreDialog_FD dialogFS02 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem02Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem02Tv.getText().toString())));
                    dialogFS02.setOnValueClickListener(onValueClickListener);
                    dialogFS02.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    FinishScoreDialog_FD dialogFS03 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem03Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem03Tv.getText().toString())));
                    dialogFS03.setOnValueClickListener(onValueClickListener);
                    dialogFS03.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    FinishScoreDialog_FD dialogFS04 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem04Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem04Tv.getText().toString())));
                    dialogFS04.setOnValueClickListener(onValueClickListener);
                    dialogFS04.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:
                    FinishScoreDialog_FD dialogFS05 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem05Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem05Tv.getText().toString())));
                    dialogFS05.setOnValueClickListener(onValueClickListener);
                    dialogFS05.show(getFragmentManager(), "5");
                    break;
                case R.id.mReturnBackRtly:
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn:
                    // 工作确认-不属实/返工
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));
                    break;
            }
        }
    };
    /**
     * Registered only on the revocation radio group: disagreeing shows the suggestion layout
     * holding the reason field, agreeing hides it.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationAgreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mRevocationDisagreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Writes the points for the chosen letter into the leader row and stores the letter at the
     * row's index in mValues; for example choosing "C" for item 3 shows "10" and sets mValues[2]
     * to "C".
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int selectValue, String value) {
            switch (selectValue) {
                case R.string.activity_month_plan_detail_finish_score_item_01:
                    mFinishedScoreItem01Tv.setText(mScoreMap.get(value) + "");
                    mValues[0] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_02:
                    mFinishedScoreItem02Tv.setText(mScoreMap.get(value) + "");
                    mValues[1] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_03:
                    mFinishedScoreItem03Tv.setText(mScoreMap.get(value) + "");
                    mValues[2] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_04:
                    mFinishedScoreItem04Tv.setText(mScoreMap.get(value) + "");
                    mValues[3] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_05:
                    mFinishedScoreItem05Tv.setText(mScoreMap.get(value) + "");
                    mValues[4] = value;
                    break;
            }
        }
    };
    /**
     * The header view's tag is parsed as an int and matched against the score head layout id; the
     * arrow is picked from isOpened at click time, down when it reports open and up otherwise.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View view) {
            switch (Integer.parseInt(view.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
            }
        }
    };
    /**
     * Menu entries are matched by their displayed label against the same string resources
     * setUpData used to build mOverFlowName, so a label change must keep both places in step.
     */
    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {
            Log.e("调试","item>>>>>>>>>>>>"+item);
            // Both edit labels open the editor in change mode; "end_time" is the formatted text of
            // the finished-time row rather than the raw yyyyMMdd value, and "is_important" is
            // always 0 here.
            if (item.equals(getString(R.string.txt_change)) || item.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                Intent mIntent = new Intent(mContext, MonthPlanEditorV2Activity.class);
                mIntent.putExtra("action", "action_for_plan_changes");
                mIntent.putExtra("performance_id", mPerformanceId);
                mIntent.putExtra("detail_id", mDetailId);
                mIntent.putExtra("status", mState);
                mIntent.putExtra("summary_type", mDataSet.getSummaryType());
                mIntent.putExtra("time", mTime);
                mIntent.putExtra("year", mYear);
                mIntent.putExtra("month", mMonth);
                mIntent.putExtra("day", mToday);
                mIntent.putExtra("end_time", mPlanFinishedTimeTv.getText().toString());
                mIntent.putExtra("is_important", 0);
                mIntent.putExtra("is_assign", mDataSet.getIsAssign());
                startActivity(mIntent);
            } else if (item.equals(getString(R.string.menu_plan_action_delete))) {
                // Deletion only shows a confirmation; the request is posted from
                // iAlertDialogListener when the dialog reports MONTH_DELETE.
                showAlertDialog(MONTH_DELETE);
            } else if (item.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                // The dialog is seeded with the reason typed last time, and its confirmation
                // returns through iAlertDialogListener with the new reason.
                showRevocationDialog(MONTH_CANCEL, mRevocationReason);
            } else if (item.equals(getString(R.string.txt_admin_modify))) {
                // When the plan was already edited by the leader, a hint is shown instead of
                // opening the modification screen; otherwise the whole plan goes along as Gson
                // JSON with the end-of-month date.
                if (mDataSet.getIsLeaderEdit() == 1) {
                    showToastShort(getString(R.string.confirm_leader_modify_hint));
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("time", mTime);
                    mBundle.putInt("performance_id", mPerformanceId);
                    mBundle.putInt("detail_id", mDetailId);
                    mBundle.putSerializable("date", mPlanDate);
                    Gson mGson = new Gson();
                    mBundle.putString("plan", mGson.toJson(mDataSet));
                    mBundle.putString("action", "action_for_month_plan_changes");
                    openActivity(PlanModificationV2Activity.class, mBundle);
                }
            } else if (item.equals(getString(R.string.txt_cancel_modify)) || item.equals(getString(R.string.txt_cancel_cancel))) {
                // Cancelling a submitted change and cancelling a submitted revocation share the
                // same CANCELSUBMIT command; the server tells them apart by the plan's state.
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(MONTH_CANCEL_SUBMIT));
            } else if (item.equals(getString(R.string.txt_cancel_summary))) {
                mTransactionPresenter.cancelSummary(getCustomerPostParams(MONTH_CANCEL_SUMMARY));
            } else if (item.equals(getString(R.string.activity_day_plan_detail_summary_again))) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("detail_id", mDetailId);
                mBundle.putString("performance_plan", mDataSet.getTitle());
                mBundle.putString("performance_plan_target", mDataSet.getTarget());
                mBundle.putInt("year", mYear);
                mBundle.putInt("month", mMonth);
                mBundle.putString("action_for_summary", "action_for_month_summary");
                mBundle.putString("begin_time", mDataSet.getBeginTime());
                mBundle.putString("end_time", mDataSet.getEndTime());
                mBundle.putString("summary_type", mDataSet.getSummaryType());
                mBundle.putBoolean("can_not_score", canNotScore);
                mBundle.putString("type", mDataSet.getType());
                Gson mGson = new Gson();
                mBundle.putString("plan_detail", mGson.toJson(mDataSet));
                openActivity(SummaryV2Activity.class, mBundle);
            } else if (item.equals(getString(R.string.txt_cancel_assign))) {
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            }
        }
    };
    /**
     * Receives confirmations from both dialogs; for MONTH_CANCEL the reason must be stored before
     * posting, because getCustomerPostParams reads mRevocationReason into "Memo".
     */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case MONTH_DELETE:
                    postTransactionRequest(requestCode);
                    break;
                case MONTH_CANCEL:
                    mRevocationReason = strings[0];
                    postTransactionRequest(requestCode);
                    break;
            }
        }
    };

    /**
     * 加载视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar takes App.themeColor; mContext is assigned before initView, and initView
        // runs before initData because setUpData, which initData may call at once from cache,
        // touches every view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_plan_detail_v2);
        RelativeLayout mRletTitleBar = (RelativeLayout)findViewById(R.id.titleBar);
        mRletTitleBar.setBackgroundColor(App.themeColor);
        mContext = MonthPlanDetailV2Activity.this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, raises mCancel so pending FastHttp callbacks are told to
        // stop, and closes the soft keyboard for all three reason fields.
        super.onDestroy();
        if (mEventBus != null && this != null) {
            mEventBus.unregister(this);
        }
        mCancel = true;
        Utils.hideSoftInputWindowInView(this, mConfirmAssignReasonEt);
        Utils.hideSoftInputWindowInView(this, mRevocationReasonEt);
        Utils.hideSoftInputWindowInView(this, mReturnBackReasonEt);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Binds every view once; setUpData and hideView later only toggle visibility, text and
        // clickability on these references.
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mOverflowRlyt = (RelativeLayout) findViewById(R.id.mOverflowRlyt);
        mReturnBackRtly = (RelativeLayout)findViewById(R.id.mReturnBackRtly);
        mMattersModifyRtly = (RelativeLayout)findViewById(R.id.mMattersModifyRtly);
        mFinishScoreItem01Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem01Rtly);
        mFinishScoreItem02Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem02Rtly);
        mFinishScoreItem03Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem03Rtly);
        mFinishScoreItem04Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem04Rtly);
        mFinishScoreItem05Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem05Rtly);
        mFinishScoreTotalRtly = (RelativeLayout) findViewById(R.id.mFinishScoreTotalRtly);
        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
        mPlanBottomLl = (LinearLayout) findViewById(R.id.mPlanBottomLl);
        mConfirmSelectLl = (LinearLayout) findViewById(R.id.mConfirmSelectLl);
        mReturnBackLl = (LinearLayout) findViewById(R.id.mReturnBackLl);
        mPlanStartTimeLl = (LinearLayout) findViewById(R.id.mPlanStartTimeLl);
        mPlanEndTimeLl = (LinearLayout) findViewById(R.id.mPlanEndTimeLl);
        mPlanSupplementLl = (LinearLayout) findViewById(R.id.mPlanSupplementLl);
        mCompletionRateLl = (LinearLayout) findViewById(R.id.mCompletionRateLl);
        mReasonTypeLl = (LinearLayout) findViewById(R.id.mReasonTypeLl);
        mReasonLl = (LinearLayout) findViewById(R.id.mReasonLl);
        mPlanAfterLl = (LinearLayout) findViewById(R.id.mPlanAfterLl);
        mConfirmResultLl = (LinearLayout) findViewById(R.id.mConfirmResultLl);
        mConfirmReasonLl = (LinearLayout) findViewById(R.id.mConfirmReasonLl);
        mModifyReasonLl = (LinearLayout) findViewById(R.id.mModifyReasonLl);
        mRevocationLayout = (LinearLayout) findViewById(R.id.mRevocationLayout);
        mRevocationSuggestionLayout = (LinearLayout) findViewById(R.id.mRevocationSuggestionLayout);
        mConfirmAssignLayout = (LinearLayout) findViewById(R.id.mConfirmAssignLayout);
        mStartLl = (LinearLayout) findViewById(R.id.mStartLl);
        mAssignLl = (LinearLayout) findViewById(R.id.mAssignLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mAssignTv = (TextView) findViewById(R.id.mAssignTv);
        mDelayTitleTv = (TextView) findViewById(R.id.mDelayTitleTv);
        mDelayPlanStartTimeTv = (TextView) findViewById(R.id.mDelayPlanStartTimeTv);
        mDelayPlanEndTimeTv = (TextView) findViewById(R.id.mDelayPlanEndTimeTv);
        mDelayFinishedRateTv = (TextView) findViewById(R.id.mDelayFinishedRateTv);
        mDelayReasonTypeTv = (TextView) findViewById(R.id.mDelayReasonTypeTv);
        mDelayReasonExplainTv = (TextView) findViewById(R.id.mDelayReasonExplainTv);
        mDelayCountTv = (TextView) findViewById(R.id.mDelayCountTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mMattersTv = (TextView) findViewById(R.id.mMattersTv);
        mMattersModifyTv = (TextView) findViewById(R.id.mMattersModifyTv);
        mPlanTimeTv = (TextView) findViewById(R.id.mPlanTimeTv);
        mPlanTimeModifyTv = (TextView) findViewById(R.id.mPlanTimeModifyTv);
        mPlanFinishedTimeTv = (TextView) findViewById(R.id.mPlanFinishedTimeTv);
        mPlanFinishedTimeModifyTv = (TextView) findViewById(R.id.mPlanFinishedTimeModifyTv);
        mPlanStartTimeTv = (TextView) findViewById(R.id.mPlanStartTimeTv);
        mPlanEndTimeTitleTv = (TextView) findViewById(R.id.mPlanEndTimeTitleTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mModifyReasonTitleTv = (TextView) findViewById(R.id.mModifyReasonTitleTv);
        mPlanSupplementTv = (TextView) findViewById(R.id.mPlanSupplementTv);
        mCompletionRateTv = (TextView) findViewById(R.id.mCompletionRateTv);
        mReasonTypeTv = (TextView) findViewById(R.id.mReasonTypeTv);
        mReasonTv = (TextView) findViewById(R.id.mReasonTv);
        mPlanAfterTv = (TextView) findViewById(R.id.mPlanAfterTv);
        mConfirmResultTv = (TextView) findViewById(R.id.mConfirmResultTv);
        mConfirmReasonTv = (TextView) findViewById(R.id.mConfirmReasonTv);
        mModifyReasonTv = (TextView) findViewById(R.id.mModifyReasonTv);
        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
        mFinishedTimeTitleTv = (TextView) findViewById(R.id.mFinishedTimeTitleTv);

        mFinishedScoreItem01Tv = (TextView) findViewById(R.id.mFinishedScoreItem01Tv);
        mFinishedScoreItem02Tv = (TextView) findViewById(R.id.mFinishedScoreItem02Tv);
        mFinishedScoreItem03Tv = (TextView) findViewById(R.id.mFinishedScoreItem03Tv);
        mFinishedScoreItem04Tv = (TextView) findViewById(R.id.mFinishedScoreItem04Tv);
        mFinishedScoreItem05Tv = (TextView) findViewById(R.id.mFinishedScoreItem05Tv);

        mFinishedScoreSelfItem01Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem01Tv);
        mFinishedScoreSelfItem02Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem02Tv);
        mFinishedScoreSelfItem03Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem03Tv);
        mFinishedScoreSelfItem04Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem04Tv);
        mFinishedScoreSelfItem05Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem05Tv);

        mFinishedScoreTotalTv = (TextView) findViewById(R.id.mFinishedScoreTotalTv);
        mFinishedScoreSelfTotalTv = (TextView) findViewById(R.id.mFinishedScoreSelfTotalTv);

        mFinishScoreSelfTitleTv = (TextView) findViewById(R.id.mFinishScoreSelfTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);
        mZongppingTv=(TextView) findViewById(R.id.zongppingTv);
        mFinishScoreAdminTitleTv.setTextColor(App.themeColor);
        mFinishScoreSelfTitleTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mZongppingTv.setTextColor(App.themeColor);

        mCancelConfirmBtn = (Button) findViewById(R.id.mCancelConfirmBtn);
        mConfirmTrueBtn = (Button) findViewById(R.id.mConfirmTrueBtn);
        mConfirmNotTrueBtn = (Button) findViewById(R.id.mConfirmNotTrueBtn);
        mConfirmDirectAuditBtn = (Button) findViewById(R.id.mConfirmDirectAuditBtn);
        mReturnBackBtn = (Button) findViewById(R.id.mReturnBackBtn);
        mSummaryBtn = (Button) findViewById(R.id.mSummaryBtn);
        mModifySubmitBtn = (Button) findViewById(R.id.mModifySubmitBtn);
        mRevocationCheckBtn = (Button) findViewById(R.id.mRevocationCheckBtn);
        mConfirmAssignCheckBtn = (Button) findViewById(R.id.mConfirmAssignCheckBtn);
        mConfirmAssignBtn = (Button) findViewById(R.id.mConfirmAssignBtn);
        mUnderModifySubmitBtn = (Button) findViewById(R.id.mUnderModifySubmitBtn);

        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);
        mMattersModifyIv = (ImageView) findViewById(R.id.mMattersModifyIv);
        mFinishedScoreItem01Iv = (ImageView) findViewById(R.id.mFinishedScoreItem01Iv);
        mFinishedScoreItem02Iv = (ImageView) findViewById(R.id.mFinishedScoreItem02Iv);
        mFinishedScoreItem03Iv = (ImageView) findViewById(R.id.mFinishedScoreItem03Iv);
        mFinishedScoreItem04Iv = (ImageView) findViewById(R.id.mFinishedScoreItem04Iv);
        mFinishedScoreItem05Iv = (ImageView) findViewById(R.id.mFinishedScoreItem05Iv);
        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);

        mRevocationTypeRg = (RadioGroup) findViewById(R.id.mRevocationTypeRg);
        mConfirmAssignTypeRg = (RadioGroup) findViewById(R.id.mConfirmAssignTypeRg);
        mRevocationAgreeRbt = (RadioButton) findViewById(R.id.mRevocationAgreeRbt);
        mRevocationDisagreeRbt = (RadioButton) findViewById(R.id.mRevocationDisagreeRbt);
        mConfirmAssignAgreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignAgreeRbt);
        mConfirmAssignDisagreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignDisagreeRbt);

        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mReturnBackReasonEt = (MaterialEditText) findViewById(R.id.mReturnBackReasonEt);
        mRevocationReasonEt = (MaterialEditText) findViewById(R.id.mRevocationReasonEt);
        mRevocationReasonEt.setTextColor(App.themeColor);
        mRevocationReasonEt.setUnderlineColor(App.alphaColor);
        mRevocationReasonEt.setPrimaryColor(App.themeColor);
        mReturnBackReasonEt.setTextColor(App.themeColor);
        mReturnBackReasonEt.setUnderlineColor(App.alphaColor);
        mReturnBackReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt = (MaterialEditText) findViewById(R.id.mConfirmAssignReasonEt);

        mDelayLl = (AnimationLinearLayout) findViewById(R.id.mDelayLl);
        mDelayLl.setBackgroundColor(App.alphaColor);

        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);

        mFinishScoreEl = (ExpandableLayout) findViewById(R.id.mFinishScoreEl);

        mStartTimeLine = findViewById(R.id.mStartTimeLine);
        mEndTimeLine = findViewById(R.id.mEndTimeLine);
        mSupplementLine = findViewById(R.id.mSupplementLine);
        mCompletionRateLine = findViewById(R.id.mCompletionRateLine);
        mReasonTypeLine = findViewById(R.id.mReasonTypeLine);
        mReasonLine = findViewById(R.id.mReasonLine);
        mPlanAfterLine = findViewById(R.id.mPlanAfterLine);
        mConfirmResultLine = findViewById(R.id.mConfirmResultLine);
        mConfirmReasonLine = findViewById(R.id.mConfirmReasonLine);
        mDissolutionTopLine = findViewById(R.id.mDissolutionTopLine);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mDissolutionBottomLine = findViewById(R.id.mDissolutionBottomLine);
        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);
        mModifyReasonLine = findViewById(R.id.mModifyReasonLine);
        mStartLine = findViewById(R.id.mStartLine);
        mAssignLine = findViewById(R.id.mAssignLine);

        scoreTitle = (TextView) findViewById(R.id.scoreTitle);

        // Only these views, plus mDelayLl in setUpData, route clicks into onClickListener; a new
        // button needs both a case there and a registration here.
        returnLayout.setOnClickListener(onClickListener);
        mOverflowRlyt.setOnClickListener(onClickListener);
        mCancelConfirmBtn.setOnClickListener(onClickListener);
        mConfirmTrueBtn.setOnClickListener(onClickListener);
        mConfirmNotTrueBtn.setOnClickListener(onClickListener);
        mConfirmDirectAuditBtn.setOnClickListener(onClickListener);
        mReturnBackBtn.setOnClickListener(onClickListener);
        mSummaryBtn.setOnClickListener(onClickListener);
        mModifySubmitBtn.setOnClickListener(onClickListener);
        mRevocationCheckBtn.setOnClickListener(onClickListener);
        mConfirmAssignCheckBtn.setOnClickListener(onClickListener);
        mReturnBackRtly.setOnClickListener(onClickListener);
        mConfirmAssignBtn.setOnClickListener(onClickListener);
        mUnderModifySubmitBtn.setOnClickListener(onClickListener);
        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);

        mTitleTv.setText(getString(R.string.title_activity_month_plan_detail_v2));
        // Old values from a modification are struck through so they read as replaced next to the
        // current values.
        mMattersModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanFinishedTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner is offset by 64 dp converted to pixels; at density 3.0 that is 192 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner runs while the first load is pending, but pull-to-refresh stays disabled
        // until setUpData enables it, so no second load can start before data arrives.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        mNameTv.setTextColor(App.themeColor);
        mDelayTitleTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSummaryBtn);
        ABViewUtil.setBtnDrawbale(mContext, mCancelConfirmBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmNotTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmDirectAuditBtn);
        ABViewUtil.setBtnDrawbale(mContext, mRevocationCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext, mReturnBackBtn);
        ABViewUtil.setBtnDrawbale(mContext, mModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignBtn);
        ABViewUtil.setBtnDrawbale(mContext, mUnderModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignCheckBtn);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationDisagreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignDisagreeRbt);

        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Registers for MessageBus events before any request is sent, so refresh messages posted
        // by reply handlers reach onEventMainThread.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        mAction = getIntent().getStringExtra("action");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mToday = getIntent().getIntExtra("day", 0);
        mCancel = false;
        // Pads the month to two digits, then builds the last day of that month as yyyyMMdd and
        // formats it as the month title; for example year 2023 and month 7 give "2023年07月".
        String month = mMonth < 10 ? "0" + mMonth : mMonth + "";
        mPlanDate = Utils.getDate(mYear + month + Utils.getDaysByYearMonth(mYear, mMonth), "yyyyMMdd");
        mTime = Utils.getDayWithFormat(mPlanDate, "yyyy年MM月");
        canNotScore = false;
        mOverFlowName = new ArrayList<>();
        mOverFlowID = new ArrayList<>();
        mWeekDataSet = new ArrayList<>();
        mDetails = new HashMap<>();
        // The under view uses a separate cache key, so a leader's cached copy never overwrites the
        // owner's; for example performance 12 and detail 34 give
        // "cache_key_month_under_plan_detail_12_34".
        if (mAction.equals("action_for_plan_view_under")) {
            mCacheKey = "cache_key_month_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        } else {
            mCacheKey = "cache_key_month_plan_detail_" + mPerformanceId + "_" + mDetailId;
        }
        // The cache is read only when both network checks report no connection; an empty cache
        // still falls through to a request, and with a connection the server is always asked
        // first.
        if (!Handler_Network.isNetworkAvailable(mContext) && !Handler_Network.checkWifiNetwork(mContext)) {
            String cacheString = App.mCache.getAsString(mCacheKey.toString());
            if (TextUtils.isEmpty(cacheString)) {
                mHasCache = false;
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
            } else {
                mHasCache = true;
                setUpData(cacheString);
            }
        } else {
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
        }
    }

    /**
     * 数据设置
     */
    private void setUpData(String jsonStr) {
        // Every call starts from the all-hidden layout of hideView and stops the spinner, so each
        // render shows exactly what the current data allows and nothing from an earlier state.
        hideView();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonStr, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        // A timed-out session stops rendering here, before caching or any view is filled.
        if (checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc())) {
            return;
        }
        canNotScore = false;
        // The current user row is looked up by App.mUserName to compare its phone with the plan's
        // leader and summary phones.
        Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        // && binds tighter than ||, so either phone match alone sets canNotScore.
        if (mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(mTuser.getPhone())
                || mDataSet.getSummarySpecialPhone() != null && mDataSet.getSummarySpecialPhone().equals(mTuser.getPhone())) {
            canNotScore = true;
        }
        if (mDataSet.getIsAssign() == 1) {
            mAssignLl.setVisibility(View.VISIBLE);
            mAssignLine.setVisibility(View.VISIBLE);
            mAssignTv.setText(mDataSet.getAssignUserName());
        } else {
            mAssignLl.setVisibility(View.GONE);
            mAssignLine.setVisibility(View.GONE);
        }
        // Fresh server data replaces the cached copy, which showError and offline starts can later
        // render.
        if (!mHasCache) {
            App.mCache.put(mCacheKey, jsonStr);
        }
        if (mDataSet != null) {
            mState = mDataSet.getStatus();
            mPlanStateTv.setText(mState);
            // Draft status is grey, returned or audit-failed status is red, and every other status
            // is orange.
            if (mState.equals(getString(R.string.draft))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mState.equals(getString(R.string.acceptance_return)) || mState.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }

            // The plan month is "yyyyMM"; "202307" gives year 2023 and month 7, and mPlanDate and
            // mTime are rebuilt from it so later screens receive the plan's own month.
            mYear = Integer.parseInt(mDataSet.getMonth().substring(0, 4));
            mMonth = Integer.parseInt(mDataSet.getMonth().substring(4, 6));
            mPlanDate = Utils.getDate(mDataSet.getMonth() + Utils.getDaysByYearMonth(mYear, mMonth), "yyyyMMdd");
            mTime = Utils.getDayWithFormat(mPlanDate, "yyyy年MM月");
            mTimeTv.setText(mTime);

            mMattersTv.setText(mDataSet.getTitle());
            if (mDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
                mMattersIv.setImageResource(R.drawable.icon_must_orange);
            } else if (mDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
                mMattersIv.setImageResource(R.drawable.icon_try_green);
            }

            mPlanTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
            mPlanFinishedTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
            // Existing lists are emptied and the map replaced so repeated loads never keep details
            // from a previous reply.
            mWeekDataSet.clear();
            for (PlanDetailDataSet.WeekDataSet key : mDetails.keySet()) {
                mDetails.get(key).clear();
            }
            mDetails.clear();
            mDetails = new HashMap<>();

            for (PlanDetailDataSet.WeekDataSet week : mDataSet.getWeekDataSet()) {
                mWeekDataSet.add(week);
                mDetails.put(week, new ArrayList<PlanDetailDataSet.DetailDataSet>());
            }

            // Each detail is added to every week whose begin and end strings bracket the detail's
            // end time under String.compareTo, which orders same-length yyyyMMdd values by date;
            // for example "20230712" lands in the week from "20230710" to "20230716".
            for (PlanDetailDataSet.DetailDataSet detail : mDataSet.getDetailDataSet()) {
                for (PlanDetailDataSet.WeekDataSet key : mWeekDataSet) {
                    if (detail.getEndTime().compareTo(key.getWeekbegindatetime()) >= 0 && detail.getEndTime().compareTo(key.getWeekenddatetime()) <= 0) {
                        mDetails.get(key).add(detail);
                    }
                }
            }

            // 去掉没有明细的周
            for (int i = 0; i < mWeekDataSet.size(); i++) {
                PlanDetailDataSet.WeekDataSet key = mWeekDataSet.get(i);
                if (mDetails.get(key).size() == 0) {
                    mWeekDataSet.remove(key);
                    i--;
                }
            }
            mDissolutionAdapter = new DissolutionV3Adapter(mContext, "month", mWeekDataSet, mDetails);
            mDissolutionLv.setAdapter(mDissolutionAdapter);
            // With no details the top divider uses the plain divider colour and the dissolution
            // title and list stay hidden from hideView.
            if (mDataSet.getDetailDataSet().size() == 0) {
                mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.divider));
            } else {
                mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                mDissolutionTitleTv.setVisibility(View.VISIBLE);
                mDissolutionLv.setVisibility(View.VISIBLE);
            }

            // && binds tighter than ||: the block runs for a change-submitted plan, or for an
            // audited plan that the leader edited, and only when old data exists.
            if (mState.equals(getString(R.string.performance_plan_change_submit))
                    || mState.equals(getString(R.string.performance_plan_have_audited))
                    && mDataSet.getIsLeaderEdit() == 1) {
                if (mDataSet.getOldData() != null && mDataSet.getOldData().size() != 0) {
                    // For the owner of a leader-edited audited plan, the confirm-modification
                    // button takes the place of the summary button; the later summary check reads
                    // this button's visibility.
                    if (mAction.equals("action_for_plan_view_my") && mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1) {
                        mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                        mSummaryBtn.setVisibility(View.GONE);
                    }

                    if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_must_finish))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_must_orange);
                    } else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_should_finish))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_try_green);
                    }
                    mMattersModifyTv.setText(mDataSet.getOldData().get(0).getTitle());
                    mPlanTimeModifyTv.setText(mDataSet.getOldData().get(0).getBeginTimeDesc());
                    mPlanFinishedTimeModifyTv.setText(mDataSet.getOldData().get(0).getEndTimeDesc());
                    mModifyReasonLine.setVisibility(View.VISIBLE);
                    mModifyReasonLl.setVisibility(View.VISIBLE);
                    mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason));
                    mModifyReasonTv.setText(mDataSet.getStatusMemo());

                    // Each struck-through old value is shown only when it differs from the current
                    // text, compared after both are formatted.
                    if (!mPlanTimeTv.getText().toString().equals(mPlanTimeModifyTv.getText().toString())) {
                        mPlanTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                    if (!mMattersTv.getText().toString().equals(mMattersModifyTv.getText().toString())) {
                        mMattersModifyRtly.setVisibility(View.VISIBLE);
                    }
                    if (!mPlanFinishedTimeTv.getText().toString().equals(mPlanFinishedTimeModifyTv.getText().toString())) {
                        mPlanFinishedTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A finished plan shows its supplement memo; an unfinished plan shows completion rate,
            // reason type, reason and the follow-up choice instead.
            if (mState.equals(getString(R.string.performance_plan_finish))) {
                mSupplementLine.setVisibility(View.VISIBLE);
                mPlanSupplementLl.setVisibility(View.VISIBLE);
                mPlanSupplementTv.setText(mDataSet.getFinishMemo());
                mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
            } else if (mState.equals(getString(R.string.performance_plan_un_finish))) {
                mPlanAfterLine.setVisibility(View.VISIBLE);
                mCompletionRateLine.setVisibility(View.VISIBLE);
                mReasonTypeLine.setVisibility(View.VISIBLE);
                mReasonLine.setVisibility(View.VISIBLE);
                mPlanAfterLl.setVisibility(View.VISIBLE);
                mCompletionRateLl.setVisibility(View.VISIBLE);
                mReasonTypeLl.setVisibility(View.VISIBLE);
                mReasonLl.setVisibility(View.VISIBLE);

                mPlanAfterTv.setVisibility(View.VISIBLE);
                mCompletionRateTv.setVisibility(View.VISIBLE);
                mReasonTypeTv.setVisibility(View.VISIBLE);
                mReasonTv.setVisibility(View.VISIBLE);
                mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
                mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                mReasonTv.setText(mDataSet.getStatusMemo());
                // Follow-up type 0 shows the delay text with the target date in brackets when one
                // is given and parses; any parse failure falls back to the plain delay text, and
                // other types show the second text.
                if (mDataSet.getNoFinishType() == 0) {
                    if (mDataSet.getDelayToNextValue() == null || mDataSet.getDelayToNextValue().equals("")) {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    } else {
                        try {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【" + Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日") + "】");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        }
                    }
                } else {
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                }
            }

            final ArrayList<TextView> mScores;

            // Actual start and end rows and the score panel belong to finished, unfinished and
            // returned plans only.
            if (mState.equals(getString(R.string.performance_plan_finish))
                    || mState.equals(getString(R.string.performance_plan_un_finish))
                    || mState.equals(getString(R.string.acceptance_return))) {
                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                mStartLl.setVisibility(View.GONE);
                mStartLine.setVisibility(View.GONE);
                mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_plan_finished_time));
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {
                    mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                }
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {
                    mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                }
                // Scores are shown unless the summary type is the final no-assessment value, or
                // follow-up type is 0 with a completion value of 0, or follow-up type is 1.
                if (!mDataSet.getSummaryType().equals(getString(R.string.performance_plan_final_no_assessment))
                        && !(mDataSet.getNoFinishType() == 0 && mDataSet.getFinishValue() == 0)
                        && mDataSet.getNoFinishType() != 1) {
                    if (mDataSet.getDetailDataSet().size() == 0) {
                    }
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                    mFinishScoreTotalLine.setVisibility(View.VISIBLE);
                    // The panel is opened on first display and left as is on later renders, with
                    // the arrow matched to the open state.
                    if (!mFinishScoreEl.isOpened()) {
                        mFinishScoreEl.show();
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
                    mScores = new ArrayList<TextView>() {
                        {
                            add(mFinishedScoreItem01Tv);
                            add(mFinishedScoreItem02Tv);
                            add(mFinishedScoreItem03Tv);
                            add(mFinishedScoreItem04Tv);
                            add(mFinishedScoreItem05Tv);
                        }
                    };
                    // When the leader has graded, the main row shows the leader's letters and the
                    // self row shows the owner's letters; otherwise the main row shows the owner's
                    // letters under the self title.
                    if (mDataSet.getLeaderDimensionValue() != null && !mDataSet.getLeaderDimensionValue().equals("")) {
                        mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                        mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }
                        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                        try {
                            String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                            int mTotal = 0;
                            // Each letter fills the matching row and adds its points; the sum is
                            // then scaled by the completion percentage with integer division, so
                            // "AABBC" (80 points) at 75% gives 60 and 65 points at 33% gives 21.
                            // Any exception ends the loop, keeping rows already filled and leaving
                            // the total unchanged.
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String mValueStr = String.valueOf(mDimensionValue.charAt(i));
                                mScores.get(i).setText(mScoreMap.get(mValueStr) + "");
                                mTotal += mScoreMap.get(mValueStr);
                            }
                            mTotal = mTotal * mDataSet.getFinishValue() / 100;
                            mFinishedScoreTotalTv.setText(mTotal + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mScores.clear();

                        final ArrayList<TextView> mScores01 = new ArrayList<TextView>() {
                            {
                                add(mFinishedScoreSelfItem01Tv);
                                add(mFinishedScoreSelfItem02Tv);
                                add(mFinishedScoreSelfItem03Tv);
                                add(mFinishedScoreSelfItem04Tv);
                                add(mFinishedScoreSelfItem05Tv);
                            }
                        };
                        try {
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int mTotal = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String mValueStr = String.valueOf(mDimensionValue.charAt(i));
                                mScores01.get(i).setText(mScoreMap.get(mValueStr) + "");
                                mTotal += mScoreMap.get(mValueStr);
                            }
                            mTotal = mTotal * mDataSet.getFinishValue() / 100;
                            mFinishedScoreSelfTotalTv.setText(mTotal + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mScores01.clear();
                    } else {
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }
                        try {
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int mTotal = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String mValueStr = String.valueOf(mDimensionValue.charAt(i));
                                mScores.get(i).setText(mScoreMap.get(mValueStr) + "");
                                mTotal += mScoreMap.get(mValueStr);
                            }
                            mTotal = mTotal * mDataSet.getFinishValue() / 100;
                            mFinishedScoreTotalTv.setText(mTotal + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Only the first delay entry is read: with a count above one the layout opens the full
            // list on click, otherwise that entry's title, dates, rate and reasons are shown
            // inline.
            if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {
                final DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);
                mDelayLl.setVisibility(View.VISIBLE);
                mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count), mDelayDataSet.getDelayCount()));
                if (mDelayDataSet.getDelayCount() > 1) {
                    mDelayLl.setSimpleClick(onClickListener);
                } else {
                    mDelayTitleTv.setText(mDelayDataSet.getTitle());
                    if (mDelayDataSet.getBeginTime() != null && !mDelayDataSet.getBeginTime().equals("")) {
                        mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                    }
                    if (mDelayDataSet.getEndTime() != null && !mDelayDataSet.getEndTime().equals("")) {
                        mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                    }
                    mDelayFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                    mDelayReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());
                    mDelayReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
                }
            } else {
                mDelayLl.setVisibility(View.GONE);
            }

            // In the under view the author's photo, name and job are shown, and a change-submitted
            // or revocation-requested plan gets the leader's agree or disagree panel.
            if (mAction.equals("action_for_plan_view_under")) {
                mUserMessageLl.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(mDataSet.getAuthorPhotoUrl())
                        .placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500)
                        .into(mPhotoIv);
                mNameTv.setText(mDataSet.getAuthorUserName());
                mJobNameTv.setText("- " + mDataSet.getAuthorJobName());
                if (mState.equals(getString(R.string.performance_plan_change_submit))
                        || mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                    mRevocationLayout.setVisibility(View.VISIBLE);
                    mRevocationCheckBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mUserMessageLl.setVisibility(View.GONE);
                // In the owner's view a plan awaiting assignment is relabelled, retitled and given
                // the assignment confirmation button.
                if (mState.equals(getString(R.string.give_plan_right))) {
                    mPlanStateTv.setText(getString(R.string.give_plan_right_under));
                    mTitleTv.setText(getString(R.string.title_activity_month_plan_assign_confirm));
                    mConfirmAssignBtn.setVisibility(View.VISIBLE);
                }
                if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                    mModifyReasonLine.setVisibility(View.VISIBLE);
                    mModifyReasonLl.setVisibility(View.VISIBLE);
                    mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
                    mModifyReasonTv.setText(mDataSet.getStatusMemo());
                } else {
                    // The summary button appears only for an audited plan when the
                    // confirm-modification button was not shown earlier in this render.
                    if (mState.equals(getString(R.string.performance_plan_have_audited))
                            && mUnderModifySubmitBtn.getVisibility() != View.VISIBLE) {
                        mSummaryBtn.setVisibility(View.VISIBLE);
                    }
                }
                // The cancel-submission button is labelled for a change or a revocation according
                // to the status, matching the overflow entries built further down.
                if (mDataSet.getIsCanCancelSubmit() == 1) {
                    mModifySubmitBtn.setVisibility(View.VISIBLE);
                    if (mDataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))) {
                        mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_modify));
                    } else {
                        mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_cancel));
                    }
                } else {
                    mModifySubmitBtn.setVisibility(View.GONE);
                }
            }
            // The confirmation section is reset here, after the state-specific blocks, so only the
            // three checks below decide what it shows.
            mConfirmReasonLine.setVisibility(View.GONE);
            mConfirmReasonLl.setVisibility(View.GONE);
            mConfirmReasonTv.setVisibility(View.GONE);
            mCancelConfirmBtn.setVisibility(View.GONE);
            mConfirmSelectLl.setVisibility(View.GONE);
            mReturnBackRtly.setVisibility(View.GONE);
            mConfirmResultLine.setVisibility(View.GONE);
            mConfirmResultLl.setVisibility(View.GONE);
            Tuser mTuser01 = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            // A leader viewing a finished or unfinished subordinate plan that needs checking and
            // has not been checked gets the confirm panel; the assign-check button is hidden when
            // the current user is the leader by phone.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mAction.equals("action_for_plan_view_under")
                     && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 0) {
                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }
                if (mTuser01.getPhone().equals(mDataSet.getLeaderPhone())) {
                    mConfirmAssignCheckBtn.setVisibility(View.GONE);
                } else {
                    mConfirmAssignCheckBtn.setVisibility(View.VISIBLE);
                }
                mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                // Grading is enabled here: the five rows become clickable, the owner's grades and
                // total go to the self row, and the leader row, its total and mValues are blanked
                // so grading starts empty.
                mFinishScoreItem01Rtly.setClickable(true);
                mFinishScoreItem02Rtly.setClickable(true);
                mFinishScoreItem03Rtly.setClickable(true);
                mFinishScoreItem04Rtly.setClickable(true);
                mFinishScoreItem05Rtly.setClickable(true);
                mFinishedScoreTotalTv.setText(" ");

                final ArrayList<TextView> mScores02 = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreSelfItem01Tv);
                        add(mFinishedScoreSelfItem02Tv);
                        add(mFinishedScoreSelfItem03Tv);
                        add(mFinishedScoreSelfItem04Tv);
                        add(mFinishedScoreSelfItem05Tv);
                    }
                };

                mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                try {
                    String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                    int mTotal = 0;
                    for (int i = 0; i < mDimensionValue.length(); i++) {
                        String mValueStr = String.valueOf(mDimensionValue.charAt(i));
                        mScores02.get(i).setText(mScoreMap.get(mValueStr) + "");
                        mTotal += mScoreMap.get(mValueStr);
                    }
                    mTotal = mTotal * mDataSet.getFinishValue() / 100;
                    mFinishedScoreSelfTotalTv.setText(mTotal + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mScores02.clear();

                mFinishedScoreItem01Tv.setText("");
                mFinishedScoreItem02Tv.setText("");
                mFinishedScoreItem03Tv.setText("");
                mFinishedScoreItem04Tv.setText("");
                mFinishedScoreItem05Tv.setText("");
                mValues = new String[]{"", "", "", "", ""};
            }

            // Check status 1 shows the confirmed result; in the under view the leader also gets
            // the button that sends CHECK5 Type 4.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 1) {
                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);
                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
                if (mAction.equals("action_for_plan_view_under")) {
                    mCancelConfirmBtn.setVisibility(View.VISIBLE);
                }
            }

            // A returned plan shows the not-true result with the leader's memo, offers the owner a
            // summary-again button, and shows the supplement row at 100% completion or the
            // unfinished rows otherwise.
            if (mState.equals(getString(R.string.acceptance_return))) {
                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);
                mConfirmReasonLine.setVisibility(View.VISIBLE);
                mConfirmReasonLl.setVisibility(View.VISIBLE);
                mConfirmReasonTv.setVisibility(View.VISIBLE);
                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_not_true));
                mConfirmReasonTv.setText(mDataSet.getLeaderCheckMemo());
                if (mAction.equals("action_for_plan_view_my")) {
                    mSummaryBtn.setVisibility(View.VISIBLE);
                    mSummaryBtn.setText(getString(R.string.activity_day_plan_detail_summary_again));
                }
                if (mDataSet.getFinishValue() == 100) {
                    mSupplementLine.setVisibility(View.VISIBLE);
                    mPlanSupplementLl.setVisibility(View.VISIBLE);
                    mPlanSupplementTv.setText(mDataSet.getFinishMemo());
                }else{
                    mPlanAfterLine.setVisibility(View.VISIBLE);
                    mCompletionRateLine.setVisibility(View.VISIBLE);
                    mReasonTypeLine.setVisibility(View.VISIBLE);
                    mReasonLine.setVisibility(View.VISIBLE);
                    mPlanAfterLl.setVisibility(View.VISIBLE);
                    mCompletionRateLl.setVisibility(View.VISIBLE);
                    mReasonTypeLl.setVisibility(View.VISIBLE);
                    mReasonLl.setVisibility(View.VISIBLE);

                    mPlanAfterTv.setVisibility(View.VISIBLE);
                    mCompletionRateTv.setVisibility(View.VISIBLE);
                    mReasonTypeTv.setVisibility(View.VISIBLE);
                    mReasonTv.setVisibility(View.VISIBLE);
                    mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                    mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                    mReasonTv.setText(mDataSet.getStatusMemo());
                    if (mDataSet.getNoFinishType()== 0) {
                        if (mDataSet.getDelayToNextValue() != null && !mDataSet.getDelayToNextValue().equals("")) {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【" + Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日") + "】");
                        } else {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        }
                    }else{
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                    }
                }

            }

            // Check status 2 reopens the confirm buttons only for the leader by phone, without the
            // assign-check button and without resetting the scores.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 2 && mTuser01.getPhone().equals(mDataSet.getLeaderPhone())) {
                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }
                mConfirmAssignCheckBtn.setVisibility(View.GONE);
            }

            // The overflow entries are rebuilt from scratch: the under view offers superior
            // modification and assignment cancellation, and the owner's view offers edit, delete,
            // change, revocation and cancellation entries by status and server flags.
            mOverFlowName.clear();
            mOverFlowID.clear();
            // 上半区域的菜单显示
            if (mAction.equals("action_for_plan_view_under")) {
                if (mState.equals(getString(R.string.performance_plan_pending_audited))
                        || mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mOverFlowName.add(getString(R.string.txt_admin_modify));
                    mOverFlowID.add(R.drawable.menu_superior_change);
                }
                if (!mState.equals(getString(R.string.performance_plan_finish))
                        && !mState.equals(getString(R.string.performance_plan_un_finish))
                        && !mState.equals("撤销") && mDataSet.getIsAssign() == 1) {
                    mOverFlowName.add(getString(R.string.txt_cancel_assign));
                    mOverFlowID.add(R.drawable.menu_revoke_down);
                }
            } else {
                if (mState.equals(getString(R.string.draft))
                        || mState.equals(getString(R.string.performance_plan_audit_failed))) {
                    mOverFlowName.add(getString(R.string.txt_change));
                    mOverFlowID.add(R.drawable.menu_change);
                    mOverFlowName.add(getString(R.string.menu_plan_action_delete));
                    mOverFlowID.add(R.drawable.menu_trash);
                } else if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mOverFlowName.add(getString(R.string.menu_plan_action_request_for_changes));
                    mOverFlowID.add(R.drawable.menu_apply_change);
                    mOverFlowName.add(getString(R.string.menu_plan_action_request_for_revocation));
                    mOverFlowID.add(R.drawable.menu_apply_revoke);
                } else if (mState.equals(getString(R.string.performance_plan_pending_audited))) {
                    mOverFlowName.add(getString(R.string.txt_change));
                    mOverFlowID.add(R.drawable.menu_change);
                }
                if (mDataSet.getIsCanCancelSubmit() == 1) {
                    if (mState.equals(getString(R.string.performance_plan_change_submit))) {
                        mOverFlowName.add(getString(R.string.txt_cancel_modify));
                        mOverFlowID.add(R.drawable.menu_revoke_change);
                    } else {
                        mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                        mOverFlowID.add(R.drawable.menu_revoke_revoke);
                    }
                }
                if (mDataSet.getIsCanCancelSummary() == 1) {
                    mOverFlowName.add(getString(R.string.txt_cancel_summary));
                    mOverFlowID.add(R.drawable.menu_cancel_summary);
                    mOverFlowName.add(getString(R.string.activity_day_plan_detail_summary_again));
                    mOverFlowID.add(R.drawable.menu_re_sum);

                }
            }
            // hideView hid the overflow area, so it reappears only when at least one entry was
            // added; the dialog is recreated on every render, even when empty.
            if (mOverFlowName.size() != 0) {
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, mOverFlowID, onMenuItemClickListener);
        }
    }

    /**
     * 隐藏视图
     */
    private void hideView() {
        // Baseline for every render: anything setUpData may reveal must be hidden here as well, or
        // it would stay visible after the plan changes state.
        mOverflowRlyt.setVisibility(View.GONE);
        mPlanTimeModifyTv.setVisibility(View.GONE);
        mMattersModifyRtly.setVisibility(View.GONE);
        mPlanFinishedTimeModifyTv.setVisibility(View.GONE);
        mSupplementLine.setVisibility(View.GONE);
        mPlanSupplementLl.setVisibility(View.GONE);
        mModifyReasonLine.setVisibility(View.GONE);
        mModifyReasonLl.setVisibility(View.GONE);
        mSummaryBtn.setVisibility(View.GONE);
        mStartTimeLine.setVisibility(View.GONE);
        mPlanStartTimeLl.setVisibility(View.GONE);
        mEndTimeLine.setVisibility(View.GONE);
        mPlanEndTimeLl.setVisibility(View.GONE);
        mPlanAfterLine.setVisibility(View.GONE);
        mCompletionRateLine.setVisibility(View.GONE);
        mReasonTypeLine.setVisibility(View.GONE);
        mReasonLine.setVisibility(View.GONE);
        mPlanAfterLl.setVisibility(View.GONE);
        mCompletionRateLl.setVisibility(View.GONE);
        mReasonTypeLl.setVisibility(View.GONE);
        mReasonLl.setVisibility(View.GONE);
        mPlanAfterTv.setVisibility(View.GONE);
        mCompletionRateTv.setVisibility(View.GONE);
        mReasonTypeTv.setVisibility(View.GONE);
        mReasonTv.setVisibility(View.GONE);

        mRevocationLayout.setVisibility(View.GONE);
        mRevocationSuggestionLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        mDissolutionLine.setVisibility(View.GONE);
        mDissolutionTitleTv.setVisibility(View.GONE);
        mDissolutionLv.setVisibility(View.GONE);
        mDissolutionBottomLine.setVisibility(View.GONE);

        mFinishScoreEl.setVisibility(View.GONE);
        mFinishScoreTotalRtly.setVisibility(View.GONE);
        mFinishScoreTotalLine.setVisibility(View.GONE);

        mFinishedScoreItem01Iv.setVisibility(View.GONE);
        mFinishedScoreItem02Iv.setVisibility(View.GONE);
        mFinishedScoreItem03Iv.setVisibility(View.GONE);
        mFinishedScoreItem04Iv.setVisibility(View.GONE);
        mFinishedScoreItem05Iv.setVisibility(View.GONE);

        mFinishedScoreSelfItem01Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem02Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem03Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem04Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem05Tv.setVisibility(View.GONE);

        mFinishScoreSelfTitleTv.setVisibility(View.GONE);
        mFinishedScoreSelfTotalTv.setVisibility(View.GONE);
        mConfirmAssignBtn.setVisibility(View.GONE);
        mUnderModifySubmitBtn.setVisibility(View.GONE);

        // Score rows stay unclickable unless setUpData opens the leader confirm panel.
        mFinishScoreItem01Rtly.setClickable(false);
        mFinishScoreItem02Rtly.setClickable(false);
        mFinishScoreItem03Rtly.setClickable(false);
        mFinishScoreItem04Rtly.setClickable(false);
        mFinishScoreItem05Rtly.setClickable(false);
    }

    /**
     * 请求服务器的参数
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        // Every request carries the session and detail id plus the command chosen by the request
        // code; extra fields such as resultcode, Type, Memo or LeaderDimensionValue depend on the
        // code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
            switch (requestCode) {
                case MONTH_DETAIL:
                    // Any action other than the owner's view loads the under variant of the detail
                    // command.
                    if (mAction.equals("action_for_plan_view_my")) {
                        jsonObject.put("command", "Get_Performance_Detail_Month_My");
                    }else{
                        jsonObject.put("command","Get_Performance_Detail_Month_Under");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case MONTH_DELETE:
                    jsonObject.put("command", "DELETE_Performance_Detail_Month_My");
                    break;
                case MONTH_CANCEL:
                    jsonObject.put("command", "CANCEL_Performance_Detail_Month_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    jsonObject.put("Memo", mRevocationReason);
                    break;
                case MONTH_CANCEL_SUMMARY:
                    jsonObject.put("command","CANCELSUMMARY_Performance_Detail_Month_My");
                    break;
                case MONTH_CANCEL_SUBMIT:
                    jsonObject.put("command","CANCELSUBMIT_Performance_Detail_Month_My");
                    break;
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_Month_Under");
                    // resultcode is 0 when the agree option is checked and 1 otherwise, and the
                    // typed reason goes along as resultdesc even when agreeing.
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN:
                    jsonObject.put("command","CANCELASSIGN_Performance_Detail_Month_Under");
                    break;
                case CHECK_MODIFY:
                    jsonObject.put("command", "CHECK2_Performance_Detail_Month_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_REVOCATION:
                    jsonObject.put("command","CHECK3_Performance_Detail_Month_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case MODIFY_SUBMIT:
                    jsonObject.put("command","SUBMITALTER_Performance_Detail_Month_My");
                    jsonObject.put("performanceid",mPerformanceId);
                    break;
                case WORK_CONFIRM_TRUE:
                    jsonObject.put("command","CHECK5_Performance_Detail_Month_Under");
                    jsonObject.put("Type", 1);
                    // Blank grades add nothing to the concatenation, so {"A", "", "B", "C", "D"}
                    // is sent as "ABCD".
                    jsonObject.put("LeaderDimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command","CHECK5_Performance_Detail_Month_Under");
                    jsonObject.put("Type",2);
                    jsonObject.put("Memo",mReturnBackReasonEt.getText().toString());
                    // The reason field is cleared right after it is read, so the next not-true
                    // confirmation starts empty.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT:
                    jsonObject.put("command","CHECK5_Performance_Detail_Month_Under");
                    jsonObject.put("Type",3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command","CHECK5_Performance_Detail_Month_Under");
                    jsonObject.put("Type",4);
                    break;
                case CONFIRM_UNDER_MODIFY:
                    jsonObject.put("command","CONFIRM8_Performance_Detail_Month_My");
                    jsonObject.put("performanceid",mPerformanceId);
                    break;
            }
        } catch (JSONException e) {
            // A JSONException only prints a trace; the request still goes out with the fields
            // added before it.
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON text is the value of this single key, so the request body is that one
        // string rather than form fields.
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        // the session id is masked in the log output
        String logText = jsonObject.toString();
        String session = jsonObject.optString("sessionid");
        if (!TextUtils.isEmpty(session)) {
            logText = logText.replace(JSONObject.quote(session), "\"***\"");
        }
        Log.e("调试",logText);
        LogUtil.i("MonthDetailParams", logText);
        return params;
    }

    /**
     * 向服务器提交数据
     */
    private void postTransactionRequest(final int requestCode) {
        // Used for deletion and revocation requests confirmed in dialogs: shows a waiting dialog
        // and posts with a 30 second timeout.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        LogUtil.i("Tag", "requestCode: " + requestCode);
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        mConfig.setTimeout(30000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCustomerPostParams(requestCode), mConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 means a reply arrived: errorcode 1 or 2 forces a new login, any other
                // errorcode shows errordesc; without errorcode, resultcode "0" tells the owner's
                // month list to refresh, and in every such case resultdesc is shown and the screen
                // finishes. Any other status is reported as a timeout.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("deletion", entity.getContentAsString());
                        dismissWaitingDialogV2();
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mResult.get("errordesc").toString());
                            }
                        } else {
                            if (mResult.containsKey("resultcode") && mResult.get("resultcode").toString().equals("0")) {

                                final MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_month_My");
                                mEventBus.post(msg);
                            }
                            showToastShort(mResult.get("resultdesc").toString());
                            finish();
                        }
                        break;
                    default:
                        dismissWaitingDialogV2();
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    /**
     * 领导处理下属提交数据
     */
    private void planUnderTransactionRequest(final int requestCode) {
        // Used for the leader's CHECK2 and CHECK3 answers; unlike postTransactionRequest it sets
        // no timeout of its own and dismisses the waiting dialog before looking at the status.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        LogUtil.i("planUnderTransactionRequest:", "requestCode: " + requestCode);
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCustomerPostParams(requestCode), mConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("planUnderTransactionRequest:", entity.getContentAsString());
                        Gson mGson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        // The reply is read as a PlanDetailDataSet, though only errordesc and
                        // resultdesc are used; error descriptions matching the two login error
                        // strings force a new login.
                        mDataSet = mGson.fromJson(entity.getContentAsString(), type);
                        if (!TextUtils.isEmpty(mDataSet.getErrordesc())) {
                            if (mDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mDataSet.getErrordesc());
                            }
                            return;
                        }
                        // On success the screen finishes if the leader agreed to a revocation, the
                        // under-plan list is told to refresh, and resultdesc is shown. This
                        // activity also receives that message while still registered:
                        // onEventMainThread then clears isCancelPlan, or reloads the detail when
                        // it was false.
                        if (requestCode == CHECK_MODIFY || requestCode == CHECK_REVOCATION) {
                            if (isCancelPlan) {
                                finish();
                            }
                            final MessageBus msg = new MessageBus();
                            msg.setAction("action_refresh_performance_under_month_plan");
                            mEventBus.post(msg);
                            showToastShort(mDataSet.getResultdesc());
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Reached for a non-zero status or a request code other than the two checks; the
                // check button is enabled and a timeout toast shown.
                mRevocationCheckBtn.setEnabled(true);
                showToastShort(getString(R.string.time_out));
            }
        });
    }

    /**
     * 删除月计划确认框
     */
    private void showAlertDialog(final int requestConde) {
        // The request code is carried by the dialog and handed back to iAlertDialogListener on
        // confirmation.
        final Confirm_FD mDialog = Confirm_FD.getInstance(requestConde, getResources().getString(R.string.performance_plan_deletion_remind));
        mDialog.setAlertActionListener(iAlertDialogListener);
        mDialog.show(getSupportFragmentManager(), "SubmitDayPlanDraft");
    }

    /**
     * 弹出撤销弹出对话框
     */
    private void showRevocationDialog(int requestCode, String reason) {
        Revocation_FD mRevocationDialog = Revocation_FD.getInstance(requestCode, reason);
        mRevocationDialog.setAlertActionListener(iAlertDialogListener);
        mRevocationDialog.show(getSupportFragmentManager(), "Revocation_FD");
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorTag) {
        // Only the "GET_DAY_PLAN_DETAIL" tag falls back to the cached JSON; with no cache, or for
        // any other tag, a timeout toast is shown.
        if (errorTag != null && errorTag.equals("GET_DAY_PLAN_DETAIL")) {
            String jsonStr = App.mCache.getAsString(mCacheKey);
            if (!TextUtils.isEmpty(jsonStr)) {
                setUpData(jsonStr);
            } else {
                showToast(getString(R.string.time_out));
            }
        } else {
            showToast(getString(R.string.time_out));
        }

    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // Keeps the raw reply and renders it after the session check; mHasCache is reset so
        // setUpData caches this fresh copy.
        mJsonStr = entity.getContentAsString();
        LogUtil.i("monthplandetail",mJsonStr);
        if (!checkSessionIdTimeOut(mJsonStr)) {
            mHasCache = false;
            setUpData(mJsonStr);
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // A CHECK3 reply closes the screen when the leader agreed to the revocation; every other
        // command reloads the detail, and CHECK5 replies also post "action_refresh_work_confirm"
        // for the work confirmation list.
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
        showToast(result.getResultDesc());
        if (result.getCommand().contains("CHECK3_Performance_Detail_Month_Under") && isCancelPlan) {
            finish();
        }else{
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
            if (result.getCommand().contains("CHECK5_Performance_Detail_Month_Under")) {
                MessageBus bus = new MessageBus();
                bus.setAction("action_refresh_work_confirm");
                EventBus.getDefault().post(bus);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the presenter's refresh request both reload the same detail command.
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
    }

    @Override
    public void refreshPlan() {
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
    }

    /**
     * isCancelPlan makes the first message after an agreed revocation a no-op and clears the flag;
     * otherwise only the two plan refresh actions reload the detail.
     */
    public void onEventMainThread(MessageBus bus) {
        if (isCancelPlan) {
            isCancelPlan = false;
        } else {
            if (bus.getAction().equals("action_refresh_performance_master_month_My") || bus.getAction().equals("action_refresh_performance_under_month_plan")) {
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(MONTH_DETAIL));
            }
        }
    }
}
