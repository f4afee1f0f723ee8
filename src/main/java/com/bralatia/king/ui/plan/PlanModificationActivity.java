/*
 * Lets a superior edit one entry of a subordinate's day, week or month plan and send the change to
 * the server. init fills the header and form from shared preferences and the intent extras, and it
 * must run first because every handler reads the fields it sets. Clicks open a date picker or
 * DissolutionActivity, and their results flow back through setOnCalendarSelected and
 * onActivityResult into mPlanEndDate and mDissolutions. The modify button validates the form and
 * passes the JSON from getCustomerPostParams to the presenter, whose callbacks show toasts and,
 * through refreshPlan, post an EventBus message chosen by mAction before closing.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter_V2;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_plan_modification)
public class PlanModificationActivity extends BaseActivity implements IPlanTransactionView, CalendarDialogV2.ICalendarSelected {
    @InjectView
    View mDivider_01, mDivider_02, mDivider_03;
    @InjectView
    TextView mTitleTv, mNameTv, mDepartmentTv, mPositionTv, mPlanTimeTv, mPlanStateTv;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    TextView mDissolutionTv, mTimeTv;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout returnLayout;
    @InjectView
    LinearLayout mHeadLayout, mEndTimeLl, mTargetLl;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    Button mModifyBtn;
    @InjectView(binders = {@InjectBinder(listeners = {OnItemClick.class}, method = "onAbsListViewItemClick")})
    ListView mListView;
    @InjectView
    RadioButton mMrbt, mSrbt, mTrbt;
    @InjectView(binders = {@InjectBinder(listeners = {OnRadioChecked.class}, method = "onRadioChecked")})
    RadioGroup mTypeRg;
    @InjectView
    MaterialEditText mTitleEt, mTargetEt, mReasonEt;
    @InjectView
    TextView mEndTimeTitleTv, mTargetTitleTv;
    @InjectView
    RoundImageView mPhotoIv;

    /**
     * mPlanType is sent as "type"; it starts from the plan's getType() and each radio check
     * replaces it.
     */
    private PlanTransactionPresenter mTransactionPresenter;
    private DissolutionAdapter_V2 mAdapter;
    private Bundle mBundle;
    private String mAction, mPlanType;
    /**
     * mPlanEndDate falls back to mPlanDate, changes only when a picked date passes the range
     * check, and supplies the "endTime" day and the dates passed to DissolutionActivity.
     */
    private Date mPlanDate, mPlanEndDate;
    private PlanDetailDataSet mDataSet;
    private int mPerformanceId, mDetailId;
    private EventBus mEventBus;
    /**
     * The adapter holds this same list, so every add, remove or edit must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Dissolution> mDissolutions;
    private Resources mResource;
    /**
     * Adapter callback: edit does nothing here, and delete drops the item and hides the list
     * header once the list is empty.
     */
    private IPlanEditor planEditorListener = new IPlanEditor() {
        @Override
        public void onPlanEdit(int position) {
        }

        @Override
        public void onPlanDelete(int position) {
            // position must be a valid index into mDissolutions, or remove throws.
            mDissolutions.remove(position);
            mAdapter.notifyDataSetChanged();
            // This reverses what onActivityResult shows when an item is added, so an empty list
            // leaves no header or dividers.
            if (mDissolutions.size() == 0) {
                mHeadLayout.setVisibility(View.GONE);
                mDivider_02.setVisibility(View.GONE);
                mDivider_03.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Requires extras holding "action" and a PlanDetailDataSet under "plan"; without them
     * initVariables or the lines below throw on null.
     */
    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initVariables();

        // These four values are read as Strings from the "King" preferences and describe the
        // subordinate shown in the header.
        String name = (String) Handler_SharedPreferences.readObject("King", "subordinates");
        String photoUlr = (String) Handler_SharedPreferences.readObject("King", "subordinate_photo_url");
        String job = (String) Handler_SharedPreferences.readObject("King", "subordinate_job");
        String department = (String) Handler_SharedPreferences.readObject("King", "subordinate_department");
        String tagTime = mBundle.getString("time");
        String state = mDataSet.getType();

        // 显示图片
        Glide.with(this)
                .load(photoUlr)
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(mPhotoIv);

        // 赋值
        mTitleTv.setText("上级修改");
        mNameTv.setText(name);
        // The trailing "/" separates department from the position text shown next to it.
        mDepartmentTv.setText(department + "/");
        mPositionTv.setText(job);
        mPlanTimeTv.setText(tagTime);
        mPlanStateTv.setText(mDataSet.getStatus());

        // 显示
        if (!mAction.equals("action_for_day_plan_changes")) {
            mEndTimeLl.setVisibility(View.VISIBLE);
            mDivider_01.setVisibility(View.VISIBLE);
            mDivider_02.setVisibility(View.VISIBLE);
            mDivider_03.setVisibility(View.VISIBLE);
            mDissolutionTv.setVisibility(View.VISIBLE);
        }

        // Week shows the end date plus its weekday, while month shows the plan's own date and also
        // reveals the target row.
        if (mAction.equals("action_for_week_plan_changes")) {
            mTimeTv.setText(Utils.getDayWithFormat(mPlanEndDate, "yyyy年M月d日") + Utils.getWeek(mPlanEndDate));
        } else if (mAction.equals("action_for_month_plan_changes")) {
            mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "yyyy年M月d日"));
            mTargetLl.setVisibility(View.VISIBLE);
        }

        // Checking a button fires onRadioChecked, which replaces mPlanType with that label. If the
        // type matches none of the three labels, mPlanType keeps the value read from getType().
        if (state.equals(mResource.getString(R.string.performance_plan_must_finish))) {
            mMrbt.setChecked(true);
        } else if (state.equals(mResource.getString(R.string.performance_plan_should_finish))) {
            mSrbt.setChecked(true);
        } else if (state.equals(mResource.getString(R.string.performance_plan_temp))) {
            mTrbt.setChecked(true);
        }

        mTitleEt.setText(mDataSet.getTitle());
        Editable etext = mTitleEt.getText();
        // Moves the cursor to the end of the prefilled title so typing appends.
        Selection.setSelection(etext, etext.length());
    }

    private void initVariables() {
        mEventBus = EventBus.getDefault();
        mResource = getResources();
        mBundle = getIntent().getExtras();
        mAction = mBundle.getString("action");
        // "date" is the plan's day and becomes strDay in the request.
        mPlanDate = (Date) mBundle.getSerializable("date");
        mPlanEndDate = (Date) mBundle.getSerializable("end_time");

        // Fallback so the end-date text, the endTime field and the DissolutionActivity extras
        // never read a null date.
        if (mPlanEndDate == null) {
            mPlanEndDate = mPlanDate;
        }

        mDataSet = (PlanDetailDataSet) mBundle.getSerializable("plan");
        mPerformanceId = mBundle.getInt("performance_id", 0);
        // detailid in the request comes from the plan object, while performanceid comes from the
        // extras and defaults to 0.
        mDetailId = mDataSet.getDetailID();
        mPlanType = mDataSet.getType();
        mDissolutions = new ArrayList<>();
        mAdapter = new DissolutionAdapter_V2(this, mDissolutions);
        mAdapter.setPlanEditListener(planEditorListener);
        mListView.setAdapter(mAdapter);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
    }

    /**
     * The message passed in is ignored; the user always sees the timeout string.
     */
    @Override
    public void showError(String s) {
        showToast(mResource.getString(R.string.time_out));
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Session expiry is checked before the result text is toasted; the toast is shown in both
        // cases.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {
        // Each action posts its matching refresh message to the plan list; an unknown action posts
        // nothing but the screen still finishes.
        if (mAction.equals("action_for_day_plan_changes")) {
            MessageBus msg = new MessageBus();
            msg.setAction("action_refresh_performance_under_day_plan");
            mEventBus.post(msg);
        } else if (mAction.equals("action_for_week_plan_changes")) {
            MessageBus msg = new MessageBus();
            msg.setAction("action_refresh_performance_under_week_plan");
            mEventBus.post(msg);
        } else if (mAction.equals("action_for_month_plan_changes")) {
            MessageBus msg = new MessageBus();
            msg.setAction("action_refresh_performance_under_month_plan");
            mEventBus.post(msg);
        }

        finish();
    }

    @Override
    public void showRefreshProgress() {
    }

    @Override
    public void hideRefreshProgress() {
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
    }

    private void onClick(View v) {
        switch (v.getId()) {
            // The dialog reports the chosen date back through setOnCalendarSelected.
            case R.id.mTimeTv:
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.mDissolutionTv:
                // Request code 1 is the only code started here; onActivityResult treats it as
                // adding a breakdown item.
                Intent intent = new Intent(this, DissolutionActivity.class);
                intent.putExtra("time_range", mPlanTimeTv.getText().toString().trim());
                intent.putExtra("year", Utils.getYear(mPlanEndDate));
                intent.putExtra("month", Utils.getMonth(mPlanEndDate));
                intent.putExtra("day", Utils.getDay(mPlanEndDate));
                intent.putExtra("action", mAction);
                startActivityForResult(intent, 1);
                break;
            case R.id.returnLayout:
                finish();
                break;
            case R.id.mModifyBtn:
                // Title is checked before reason, so only one error shows at a time; the target
                // field is not validated, and the request is sent only when both title and reason
                // are non-empty.
                if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                    mTitleEt.setError(mResource.getString(R.string.user_task_empty));
                } else if(TextUtils.isEmpty(mReasonEt.getText().toString())){
                    mReasonEt.setError(mResource.getString(R.string.empty));
                }else {
                    mTransactionPresenter.modifyPlanByManager(getCustomerPostParams(mAction));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each button maps to the same string resource init compares against, so the checked button
     * and mPlanType stay in step.
     */
    private void onRadioChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.mMrbt:
                mPlanType = mResource.getString(R.string.performance_plan_must_finish);
                break;
            case R.id.mSrbt:
                mPlanType = mResource.getString(R.string.performance_plan_should_finish);
                break;
            case R.id.mTrbt:
                mPlanType = mResource.getString(R.string.performance_plan_temp);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; request code 1 appends a new item, and any other code
        // overwrites the first item.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 添加
                mHeadLayout.setVisibility(View.VISIBLE);
                mDivider_02.setVisibility(View.VISIBLE);
                mDivider_03.setVisibility(View.VISIBLE);

                // Only month and day of the returned date are kept; getCustomerPostParams later
                // joins them as "month-day".
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mDissolutions.add(dissolution);
                mAdapter.notifyDataSetChanged();
            } else { // 修改
                Date date = (Date) data.getSerializableExtra("time");
                // Other codes edit index 0, which needs a non-empty list or get throws.
                Dissolution dissolution = mDissolutions.get(0);
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Day actions match neither branch, so a picked date changes nothing for day plans.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {
        // The chosen date is stored and shown only when the range check passes.
        Date date = (Date) obj;
        if (mAction.equals("action_for_week_plan_changes")) {
            // The week containing the picked date is formatted as its first day's month.day, a
            // dash, then its seventh day's month.day, and must equal the plan time label for the
            // date to be accepted.
            List<Date> dates = Utils.dateToWeek(date);
            String str = Utils.getSingleMonth(dates.get(0)) + "." + Utils.getSingleDay(dates.get(0)) + "-" + Utils.getSingleMonth(dates.get(6)) + "." + Utils.getSingleDay(dates.get(6));
            if (!mPlanTimeTv.getText().toString().equals(str)) {
                showToast("该日期超出所选周范围，请重新选择");
            } else {
                mPlanEndDate = date;
                mTimeTv.setText(Utils.getDayWithFormat(mPlanEndDate, "yyyy年M月d日") + Utils.getWeek(mPlanEndDate));
            }
        } else if (mAction.equals("action_for_month_plan_changes")) {
            // Month acceptance compares year, the year label, month and the month label against
            // the plan time text, so any day of the plan's month passes.
            String str = Utils.getYear(date) + mResource.getString(R.string.year) + Utils.getSingleMonth(date) + mResource.getString(R.string.month);
            if (!mPlanTimeTv.getText().toString().equals(str)) {
                showToast("该日期超出所选月范围，请重新选择");
            } else {
                mPlanEndDate = date;
                mTimeTv.setText(Utils.getDayWithFormat(mPlanEndDate, "yyyy年M月d日"));
            }
        }
    }

    /**
     * Puts the form into one JSON object whose "command" is chosen by type; an unknown type leaves
     * no command key. A JSONException is only printed, so whatever was put before it is still
     * sent.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("performanceid", mPerformanceId);
            jsonObject.put("detailid", mDetailId);
            jsonObject.put("title", mTitleEt.getText().toString().trim());
            jsonObject.put("Target", mTargetEt.getText().toString().trim());
            jsonObject.put("type", mPlanType);
            // strDay comes from the original plan date, while endTime carries only the day value
            // of mPlanEndDate, not its month or year.
            jsonObject.put("strDay", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            jsonObject.put("memo", mReasonEt.getText().toString());
            jsonObject.put("endTime", Utils.getSingleDay(mPlanEndDate));

            JSONArray mDetailsArray = new JSONArray();
            // Each breakdown item becomes an object with its target and a "month-day" EndTime,
            // kept in list order.
            for (int i = 0; i < mDissolutions.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissolutions.get(i);
                mJsonObj.put("Target", mDissonlution.getTarget());
                mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + "-" + mDissonlution.getEndTimeDay());
                mDetailsArray.put(mJsonObj);
            }

            jsonObject.put("DetailDataSet", mDetailsArray);
            if (type.equals("action_for_day_plan_changes")) {
                jsonObject.put("command", "ALTER_Performance_Detail_Day_Under");
            } else if (type.equals("action_for_week_plan_changes")) {
                jsonObject.put("command", "ALTER_Performance_Detail_Week_Under");
            } else if (type.equals("action_for_month_plan_changes")) {
                jsonObject.put("command", "ALTER_Performance_Detail_Month_Under");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole object goes as a single string under this key, and toString() runs before the
        // removal below, so the posted payload still carries sessionid.
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        // keep the session id out of the log
        jsonObject.remove("sessionid");
        LogUtil.i("dayplan_modified_by_manager", jsonObject.toString());

        return params;
    }
}
