/*
 * Lets a manager grade a subordinate's performance record for one plan period and give a written
 * reason. The radio group sets the chosen level, and the save button checks the level and reason,
 * then sends a two-command JSON request through the presenter. The presenter reports back through
 * showProgress, hideProgress, showError or setResult(String). On success, the second element of
 * the reply is written to App.mCache under a period-specific key, and an EventBus action tells the
 * matching plan page to reload from cache before this screen closes. The dateType extra (1 day, 2
 * week, 3 month, 4 year, 5 season, 6 half year) selects the return label, the commands and the
 * cache key.
 */
package com.bralatia.king.ui.plan;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.MultiRadioGroup;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ManagerAssessmentActivity extends BaseActivity implements AssessmentPresenterImpl.AssessmentView {

    RelativeLayout returnLayout;
    TextView returnTv;
    TextView titleTv;
    ImageButton returnIbt;
    EditText descriptionEt;
    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt;
    RadioButton abilityRbt;
    RadioButton experienceRbt;
    RadioButton tipsRbt;
    RadioButton othersRbt;

    Button saveBtn;

    Bundle bundle;
    String phone;
    /**
     * Reference date of the plan period, taken from the "date" extra; it is formatted differently
     * per dateType in both the request and the cache key.
     */
    Date planDate;
    /**
     * With 0 or any value outside 1 to 6, the return label is left blank, no command is put in the
     * request and nothing is cached on success.
     */
    int dateType;

    Resources resources;

    EventBus eventBus;
    AssessmentPresenter presenter;

    /**
     * Holds the label sent as leaderLevel; only checkedChangeListener changes it after
     * initVariables sets the first option's label.
     */
    String performanceLevel;   // 等级

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 提交
                case R.id.saveBtn:
                    // 判断等级是否为空
                    if (performanceLevel == null) {
                        showToast("请选择等级");
                        break;
                    }

                    // 判断评语是否为空
                    if (TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast("主评理由为空");
                        break;
                    }
                    // Both checks passed, so the level and a non-empty reason go into the request
                    // built by getTransactionParams.
                    presenter.submitAssessment(getTransactionParams());
                    break;
                // 返回
                case R.id.returnLayout:
                    ManagerAssessmentActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Maps each of the five radio ids to its label; an id not listed leaves the previous level in
     * place.
     */
    MultiRadioGroup.OnCheckedChangeListener checkedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.knowledgeRbt:
                    performanceLevel = "优秀";
                    break;
                case R.id.abilityRbt:
                    performanceLevel = "良好";
                    break;
                case R.id.experienceRbt:
                    performanceLevel = "及格";
                    break;
                case R.id.tipsRbt:
                    performanceLevel = "较差";
                    break;
                case R.id.othersRbt:
                    performanceLevel = "很差";
                    break;
            }
            // This is Activity.setResult(int), not the presenter callback setResult(String): the
            // caller is told RESULT_OK as soon as any option is picked, even if the user never
            // submits.
            setResult(RESULT_OK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_assessment);
        RelativeLayout generalTitleBarRlt = (RelativeLayout) findViewById(R.id.titleBar);
        generalTitleBarRlt.setBackgroundColor(App.themeColor);
        // Order matters: findViews fills the view fields, and initVariables reads dateType, before
        // initViews uses both.
        findViews();
        initVariables();
        initViews();
    }

    private void initVariables() {
        // Requires the starting intent to carry extras; with none, bundle is null and the reads
        // below throw.
        bundle = getIntent().getExtras();
        resources = getResources();
        eventBus = EventBus.getDefault();

        // Starting at the first option's label means a submit without touching the radio group
        // still sends a level.
        performanceLevel = "优秀"; // 初始等级为"优秀"

        dateType = bundle.getInt("dateType", 0);
        phone = getIntent().getExtras().getString("phone");
        planDate = (Date) getIntent().getExtras().getSerializable("date");
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews() {
        returnIbt.setVisibility(View.GONE);
        returnTv.setVisibility(View.VISIBLE);
        if (dateType == 0) returnTv.setText("");
        else if (dateType == 1) returnTv.setText("日计划");
        else if (dateType == 2) returnTv.setText("周计划");
        else if (dateType == 3) returnTv.setText("月计划");
        else if (dateType == 4) returnTv.setText("年计划");
        else if (dateType == 5) returnTv.setText("季计划");
        else if (dateType == 6) returnTv.setText("半年计划");


        titleTv.setText(getString(R.string.title_activity_assessment_level));

        returnLayout.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);

        typeRgp.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the presenter's callback flag off when the screen is destroyed.
        presenter.setCallBack(false);
    }

    /**
     * Builds a JSON array of two commands: son1 submits the level and memo for the performanceId
     * extra, and son2 re-queries the same period for the phone extra. The reply to son2, element 1
     * of the response, is what setResult caches. For a month plan, son2 carries "month" as
     * planDate in yyyyMM form.
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        LinkedHashMap<String, String> params;
        JSONArray parent = new JSONArray();
            try {
                JSONObject son1 = new JSONObject();
                son1.put("sessionId", App.mSession);
                son1.put("performanceId", bundle.getInt("performanceId"));
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());

                JSONObject son2 = new JSONObject();
                son2.put("sessionId", App.mSession);
                son2.put("phone", bundle.getString("phone"));

                if (dateType == 1) {
                    son1.put("command", "SUMMARY_Performance_Master_Day_Under");
                    son2.put("command", "GET_Performance_Master_Day_Under");
                    son2.put("day", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                } else if (dateType == 2) {
                    son1.put("command", "SUMMARY_Performance_Master_Week_Under");
                    son2.put("command", "GET_Performance_Master_Week_Under");
                    // The week query sends planDate itself as "today", while the cache key in
                    // setResult uses the first date from Utils.dateToWeek.
                    son2.put("today", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                } else if (dateType == 3) {
                    son1.put("command", "SUMMARY_Performance_Master_Month_Under");
                    son2.put("command", "GET_Performance_Master_Month_Under");
                    son2.put("month", Utils.getDayWithFormat(planDate, "yyyyMM"));
                } else if (dateType == 4) {
                    son1.put("command", "SUMMARY_Performance_Master_Year_Under");
                    son2.put("command", "GET_Performance_Master_Year_Under");
                    son2.put("year", Utils.getYear(planDate));
                } else if (dateType == 5) {
                    son1.put("command", "SUMMARY_Performance_Master_Season_Under");
                    son2.put("command", "GET_Performance_Master_Season_Under");
                    son2.put("year", Utils.getYear(planDate));
                    // Season and half-year queries send both the year and planDate's month as
                    // beginMonth; the cache keys use the quarterKey and halfYear extras instead.
                    son2.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                } else if (dateType == 6) {
                    son1.put("command", "SUMMARY_Performance_Master_HalfYear_Under");
                    son2.put("command", "GET_Performance_Master_HalfYear_Under");
                    son2.put("year", Utils.getYear(planDate));
                    son2.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                }
                // The objects are added only after all their fields are set, so a JSONException
                // above leaves parent empty and "[]" is sent.
                parent.put(son1);
                parent.put(son2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params = new LinkedHashMap<>();
            // The whole array travels as one string under the single key IOC_JUST_POST_ONE_STRING.
            params.put("IOC_JUST_POST_ONE_STRING", parent.toString());

        return params;
    }

    @Override
    public void showError() {
        dismissWaitingDialogV2();
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setResult(String result) {
        if (TextUtils.isEmpty(result)) {
            showToast(getString(R.string.time_out));
        } else {
            try {
                // Reads just the first JSON value to tell an object reply from an array reply.
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    CommandResult objResult = (CommandResult) Utils.jsonToBean(result, new TypeToken<CommandResult>() {}.getType());
                    checkSessionIdTimeOut(objResult.getErrorCode(), objResult.getErrorDesc());
                    showToast(objResult.getResultDesc());
                } else if (json instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(result);
                    CommandResult arrayResult = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {}.getType());
                    // Only one toast is shown: the error description wins over the result
                    // description, and nothing is shown if both are empty.
                    if (!TextUtils.isEmpty(arrayResult.getErrorDesc())) {
                        showToast(arrayResult.getErrorDesc());
                    } else if (!TextUtils.isEmpty(arrayResult.getResultDesc())) {
                        showToast(arrayResult.getResultDesc());
                    }
                    // Only resultCode 0 caches, posts the refresh and closes; any other code
                    // leaves the screen open so the user can resubmit.
                    if (arrayResult.getResultCode() == 0) {

                        // 刷新相应的缓存
                        Date date = planDate;
                        if (dateType == 1) {
                            // Each cache key is a prefix, then the period, then App.mConfigId,
                            // then the phone. The period follows the plan type: yyyyMMdd for day,
                            // the first entry of Utils.dateToWeek for week, yyyyMM for month, the
                            // year for year, and the quarterKey or halfYear extra for the last
                            // two. Month and year keys join the parts with "_", as their pages
                            // read them.
                            String cacheKey = "cache_key_day_under_plan_" + Utils.getDayWithFormat(date, "yyyyMMdd") + App.mConfigId + bundle.getString("phone");
                            // getJSONObject(1) throws if the reply lacks a second object; the
                            // catch below then skips the cache write, the event and finish.
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_day_plan_from_cache"));
                        } else if (dateType == 2) {
                            String cacheKey = "cache_key_week_under_plan_" + Utils.getDayWithFormat(Utils.dateToWeek(date).get(0), "yyyyMMdd") + App.mConfigId + phone;
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_week_plan_from_cache"));
                        } else if (dateType == 3) {
                            String cacheKey = "cache_key_month_under_plan_" + Utils.getDayWithFormat(date, "yyyyMM") + "_" + App.mConfigId + "_" + phone;
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_month_plan_from_cache"));
                        } else if (dateType == 4) {
                            String cacheKey = "cache_key_year_under_plan_" + Utils.getYear(date) + "_" + App.mConfigId + "_" + phone;
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_year_plan_from_cache"));
                        } else if (dateType == 5) {
                            // The season key takes its period from the quarterKey extra, not from
                            // planDate.
                            String cacheKey = "cache_key_quarter_under_plan_" + getIntent().getExtras().getString("quarterKey") + App.mConfigId + phone;
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_season_plan_from_cache"));
                        } else if (dateType == 6) {
                            String cacheKey = "cache_key_half_year_under_plan_" + getIntent().getExtras().getString("halfYear") + App.mConfigId + phone;
                            App.mCache.put(cacheKey, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_half_year_plan_from_cache"));
                        }

                        // Runs after the cache write and the event post, so the plan page can read
                        // the new data on refresh; for an unknown dateType it still closes, with
                        // nothing cached.
                        finish();
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed; the user gets no toast, and the screen stays
                // open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showProgress() {
        // Shows the saving text while the presenter's request runs; hideProgress and showError
        // both dismiss it.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    /**
     * Must run before initViews, which sets listeners and text on these fields.
     */
    private void findViews() {
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        titleTv = (TextView) findView(R.id.mTitleTv);
        returnTv = (TextView) findView(R.id.mReturnTv);
        descriptionEt = (EditText) findView(R.id.descriptionEt);
        returnIbt = (ImageButton) findView(R.id.mReturnIbt);
        typeRgp = (MultiRadioGroup) findView(R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(R.id.tipsRbt);
        othersRbt = (RadioButton) findView(R.id.othersRbt);
        saveBtn = (Button) findView(R.id.saveBtn);
    }

}
