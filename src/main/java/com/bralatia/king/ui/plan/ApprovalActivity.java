/*
 * Lets a superior agree or disagree with a subordinate's plan details, then submits the decision
 * and refreshes the cached subordinate plan. Everything comes from Intent extras: action, the
 * "plan" rows, type, time, phone, performance_id, and for some types quarterKey and beginMonth. On
 * submit, rows are read back from ApprovalAdapter and turned into a two-command JSON array that
 * ApprovalPresenter sends. The presenter reports back through the ApprovalView methods. setResult
 * checks the first result element and caches the second as the plan for the given type. It then
 * posts a refresh event and closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.ApprovalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.presenter.ApprovalPresenter;
import com.bralatia.king.presenter.impl.ApprovalPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.Utils;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 绩效审核Activity
 */
public class ApprovalActivity extends BaseActivity implements ApprovalPresenterImpl.ApprovalView {
    TextView titleTv, remindMsgTv;
    LinearListView approvalLv;
    //白色区域，下级同意或则不同意时为空，上级不同意默认显示，有输入框
    LinearLayout approvalEditLayout;
    Button submitBtn;
    MaterialEditText suggestionEt;
    ApprovalAdapter approvalAdapter;
    /**
     * Each row holds the detail id at key 0, a result code at key 1 and suggestion text at key 2,
     * as read when the request is built.
     */
    ArrayList<SparseArray<Object>> detailObjects;
    RelativeLayout returnLayout;
    ApprovalPresenter approvalPresenter;
    EventBus eventBus;

    /**
     * 1 selects agree mode, which hides the reminder and the edit area. Any other value is
     * disagree mode, which requires a suggestion before submitting.
     */
    int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        findViews();
        initVariables();
        initViews();
    }

    private void findViews() {
        titleTv = (TextView) findView(R.id.mTitleTv);
        remindMsgTv = (TextView) findView(R.id.remindMsgTv);
        approvalLv = (LinearListView) findView(R.id.approvalLv);
        submitBtn = (Button) findView(R.id.submitBtn);
        suggestionEt = (MaterialEditText) findView(R.id.suggestionEt);
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        approvalEditLayout = (LinearLayout) findView(R.id.approvalEditLayout);
        ABViewUtil.setBtnDrawbale(this, submitBtn);
    }

    @SuppressWarnings("unchecked")
    private void initVariables() {
        // Assumes the activity was started with extras. Without them, getExtras() returns null and
        // these calls throw.
        action = getIntent().getExtras().getInt("action");
        detailObjects = (ArrayList<SparseArray<Object>>) getIntent().getExtras().getSerializable("plan");
        // The adapter is told whether this is agree mode. The rows it holds are read back on
        // submit, so edits made through the adapter are sent.
        approvalAdapter = new ApprovalAdapter(this, detailObjects, (1 == action));
        approvalLv.setAdapter(approvalAdapter);
        approvalPresenter = new ApprovalPresenterImpl(this);
        eventBus = EventBus.getDefault();
    }

    private void initViews() {
        if (1 == action) {
            titleTv.setText(getString(R.string.performance_plan_approval));
            remindMsgTv.setVisibility(View.GONE);
            approvalEditLayout.setVisibility(View.GONE);
        } else {
            titleTv.setText(getString(R.string.performance_plan_approval_is_not_agreed));
            remindMsgTv.setText(getString(R.string.performance_plan_approval_description_for_disagreement));
            approvalEditLayout.setVisibility(View.VISIBLE);
        }
        returnLayout.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.submitBtn:
                    ArrayList<SparseArray<Object>> postData = new ArrayList<>();
                    boolean hasSuggestion = false;
                    for (int i = 0; i < approvalAdapter.getCount(); i++) {
                        postData.add((SparseArray<Object>) approvalAdapter.getItem(i));
                        // Key 2 holds "onTextChanged" or "" until something is typed, then the text.
                        String suggestion = ((SparseArray<Object>) approvalAdapter.getItem(i)).get(2).toString();
                        // Only disagree mode checks suggestions. One row with real text is enough.
                        // For example, rows "", "onTextChanged" and "late" pass. suggestionEt is
                        // not checked here.
                        if (!hasSuggestion && 0 == action
                                && !"onTextChanged".equals(suggestion) && !TextUtils.isEmpty(suggestion)) {
                            hasSuggestion = true;
                        }
                    }
                    // Shows a toast and breaks out of the switch before anything is submitted.
                    if (0 == action && !hasSuggestion) {
                        showToast("请填写建议");
                        break;
                    }
                    // The presenter sends the request. Progress and the response come back through
                    // showProgress, hideProgress, showError and setResult.
                    approvalPresenter.submitApproval(submitApprovalAndGetUnderPlanParams(postData));
                    break;
            }
        }
    };

    @Override
    public void showError() {
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setResult(String jsonStr) {
        // An empty response is reported the same way as a timeout.
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(getString(R.string.time_out));
        } else {
            try {
                // Peeks at the response type. Anything other than a JSON array produces no toast
                // and leaves the screen open.
                Object json = new JSONTokener(jsonStr).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // The description in the first element is shown whatever its result code. Only
                    // code 0 goes on to caching and closing.
                    showToast(((CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType())).getResultDesc());
                    if (((CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType())).getResultCode() == 0) {
                        // Element 1 is the refreshed plan, which answers the GET command placed
                        // second in the request.
                        String performanceSet = jsonArray.get(1).toString();
                        if ("day".equals(getIntent().getExtras().getString("type"))) {
                            DayPlanDataSet_V2 dayPlanDataSet = (DayPlanDataSet_V2) Utils.jsonToBean(performanceSet, new TypeToken<DayPlanDataSet_V2>() {
                            }.getType());
                            // The day key is the yyyyMMdd date followed directly by App.mConfigId
                            // and the phone, with no separators. Month and year keys use
                            // underscores, so any reader must build each key exactly the same way.
                            String cache_key = "cache_key_day_under_plan_"
                                    + Utils.getDayWithFormat((Date) getIntent().getExtras().getSerializable("time"), "yyyyMMdd") + App.mConfigId + getIntent().getExtras().getString("phone");
//                            草稿的直接使用网络返回来的数据显示
                            if ("草稿".equals(dayPlanDataSet.getState())) {
                                App.mCache.put(cache_key, "");
                            } else {
                                App.mCache.put(cache_key, performanceSet);
                            }
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_day_plan_from_cache"));
                        } else if ("week".equals(getIntent().getExtras().getString("type"))) {
                            // Week entries are keyed by the first date that Utils.dateToWeek
                            // returns for the given time, formatted yyyyMMdd.
                            String cache_key = "cache_key_week_under_plan_"
                                    + Utils.getDayWithFormat(Utils.dateToWeek((Date) getIntent().getExtras().getSerializable("time")).get(0), "yyyyMMdd") + App.mConfigId + getIntent().getExtras().getString("phone");
                            App.mCache.put(cache_key, performanceSet);
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_week_plan_from_cache"));
                        } else if ("month".equals(getIntent().getExtras().getString("type"))) {
                            String cache_key = "cache_key_month_under_plan_"
                                    + Utils.getDayWithFormat((Date) getIntent().getExtras().getSerializable("time"), "yyyyMM") + "_" + App.mConfigId + "_" + getIntent().getExtras().getString("phone");
                            App.mCache.put(cache_key, performanceSet);
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_month_plan_from_cache"));
                        } else if ("year".equals(getIntent().getExtras().getString("type"))) {
                            String cache_key = "cache_key_year_under_plan_"
                                    + Utils.getYear((Date) getIntent().getExtras().getSerializable("time")) + "_" + App.mConfigId + "_" + getIntent().getExtras().getString("phone");
                            // Year, quarter and half-year results are read with getJSONObject(1).
                            // If element 1 is not an object, a JSONException skips the event and
                            // finish().
                            App.mCache.put(cache_key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_year_plan_from_cache"));
                        } else if ("quarter".equals(getIntent().getExtras().getString("type"))) {
                            // Quarter and half-year keys come from the quarterKey extra, not from
                            // the time extra.
                            String cache_key = "cache_key_quarter_under_plan_"
                                    + getIntent().getExtras().getString("quarterKey") + App.mConfigId + getIntent().getExtras().getString("phone");
                            App.mCache.put(cache_key, jsonArray.getJSONObject(1).toString());
                            // This action name has no from_cache suffix, unlike the other types.
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_season_plan"));
                        } else if ("halfYear".equals(getIntent().getExtras().getString("type"))) {
                            String cache_key = "cache_key_half_year_under_plan_"
                                    + getIntent().getExtras().getString("quarterKey") + App.mConfigId + getIntent().getExtras().getString("phone");
                            App.mCache.put(cache_key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_under_half_year_plan_from_cache"));
                        }
                        // Runs on result code 0 even when type matches none of the branches. In
                        // that case nothing is cached or posted.
                        finish();
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed, and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    /**
     * Builds a JSON array of two commands. The first sends the overall and per-row decisions, and
     * the second fetches the subordinate's refreshed plan. setResult expects the command result at
     * index 0 and the plan at index 1.
     */
    private LinkedHashMap<String, String> submitApprovalAndGetUnderPlanParams(ArrayList<SparseArray<Object>> postData) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("sessionId", App.mSession);
            json1.put("performanceId", getIntent().getExtras().getInt("performance_id"));
            // The overall text is always sent. In agree mode its layout is hidden, so it is
            // usually empty.
            json1.put("suggestion", suggestionEt.getText().toString());
            JSONArray jsonArray1 = new JSONArray();
            for (SparseArray<Object> data : postData) {
                JSONObject json2 = new JSONObject();
                json2.put("detailId", data.get(0));
                json2.put("resultCode", data.get(1));
                json2.put("suggestion", data.get(2));
                // The placeholder value is replaced with an empty string, so it is never sent as a
                // suggestion.
                if ("onTextChanged".equals(data.get(2).toString())) {
                    json2.put("suggestion", "");
                }
                jsonArray1.put(json2);
            }
            json1.put("resultDataSet", jsonArray1);
            JSONObject json3 = new JSONObject();
            json3.put("sessionId", App.mSession);
            json3.put("phone", getIntent().getExtras().getString("phone"));
            // The type extra picks both command names and the date field. An unknown type leaves
            // both objects without a command.
            if ("day".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_Day_Under2");
                json3.put("command", "GET_Performance_Master_Day_Under");
                json3.put("day", Utils.getDayWithFormat((Date) getIntent().getExtras().getSerializable("time"), "yyyyMMdd"));
            } else if ("week".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_Week_Under2");
                json3.put("command", "GET_Performance_Master_Week_Under");
                // Week sends the same yyyyMMdd date as day, but under the name "today" instead of
                // "day".
                json3.put("today", Utils.getDayWithFormat((Date) getIntent().getExtras().getSerializable("time"), "yyyyMMdd"));
            } else if ("month".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_Month_Under2");
                json3.put("command", "GET_Performance_Master_Month_Under");
                json3.put("month", Utils.getDayWithFormat((Date) getIntent().getExtras().getSerializable("time"), "yyyyMM"));
            } else if ("year".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_Year_Under2");
                json3.put("command", "GET_Performance_Master_Year_Under");
                json3.put("year", Utils.getYear((Date) getIntent().getExtras().getSerializable("time")));
            } else if ("quarter".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_Season_Under2");
                json3.put("command", "GET_Performance_Master_Season_Under");
                // Quarter and half-year send the year plus the beginMonth extra, unchanged, to say
                // which period is meant.
                json3.put("year", Utils.getYear((Date) getIntent().getExtras().getSerializable("time")));
                json3.put("beginMonth", getIntent().getExtras().getString("beginMonth"));
            } else if ("halfYear".equals(getIntent().getExtras().getString("type"))) {
                json1.put("command", "CHECK1_Performance_Master_HalfYear_Under2");
                json3.put("command", "GET_Performance_Master_HalfYear_Under");
                json3.put("year", Utils.getYear((Date) getIntent().getExtras().getSerializable("time")));
                json3.put("beginMonth", getIntent().getExtras().getString("beginMonth"));
            }
            jsonArray.put(json1);
            jsonArray.put(json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole array is sent as one string value under this key.
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }
}
