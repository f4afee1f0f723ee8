/*
 * Shows a performance self-assessment screen where the user picks one of five levels and writes a
 * reason, or first views a saved one read-only. Intent extras decide the period (dateType),
 * whether it opens in edit mode, and which ids, dates and keys go into the request. Save and
 * delete both send the presenter a two-element JSON array: the save or delete command, then a GET
 * command that fetches that period's master data. The presenter answers through afterTransaction.
 * For an array reply with resultCode 0, the fresh master data is cached under a per-period key, an
 * EventBus refresh message is posted and the screen closes. onCreate must run findViews before
 * initVariables and initViews, because both read the bound views.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Selection;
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
import com.bralatia.king.presenter.GrowthExperiencePresenter;
import com.bralatia.king.presenter.impl.GrowthExperiencePresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.MultiRadioGroup;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 绩效自评
 *
 */
public class SelfAssessmentActivity extends BaseActivity implements GrowthExperiencePresenterImpl.GrowthExperienceView {

    TextView titleTv, returnTv, editTv, typeTv, descriptionTv;
    ImageButton returnIbt;
    RelativeLayout returnLayout;
    EditText descriptionEt;
    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    Button saveBtn, deleteBtn;

    /**
     * Extras of the launching Intent, read in initViews, the click handlers, getTransactionParams
     * and afterTransaction.
     */
    Bundle bundle;
    /**
     * Comes from the "dateType" extra and defaults to 0: 1 day, 2 week, 3 month, 4 year, 5 season,
     * 6 the "上季计划" label with HalfYear commands. It chooses the back label, the commands sent and
     * the cache key written.
     */
    int dateType;
    /**
     * Sent as summaryLevel. It starts as "优秀" in initVariables, and radio changes or the
     * experienceType extra replace it.
     */
    String performanceLevel;
    GrowthExperiencePresenter presenter;
    EventBus eventBus;

    Resources resources;
    /**
     * Request codes for getTransactionParams, whose switch has cases only for COMMAND_SAVE and
     * COMMAND_DELETE.
     */
    final int COMMAND_SAVE = 0, COMMAND_DELETE = 1, COMMAND_EDIT = 2;

    /**
     * One listener shared by the back layout, the save and delete buttons and the edit label.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.saveBtn:
                    // Save is sent only when a level is set and the reason text is non-empty;
                    // otherwise a toast explains why.
                    if (performanceLevel == null) {
                        showToast("请选择等级");
                    } else if (TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast("自评理由为空");
                    } else {
                        presenter.saveGrowthExperience(getTransactionParams(COMMAND_SAVE));
                    }
                    break;
                case R.id.deleteBtn:
                    // Delete needs no validation; it sends only the performanceId with the
                    // period's commands.
                    presenter.saveGrowthExperience(getTransactionParams(COMMAND_DELETE));
                    break;
                // Switches the read-only view built in initViews into an edit form. The back label
                // becomes "取消" but still just finishes.
                case R.id.mEditTv:
                    returnTv.setCompoundDrawables(null, null, null, null);
                    returnTv.setText("取消");

                    typeRgp.setVisibility(View.VISIBLE);
                    descriptionEt.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);

                    editTv.setVisibility(View.GONE);
                    typeTv.setVisibility(View.GONE);
                    descriptionTv.setVisibility(View.GONE);
                    descriptionEt.setVisibility(View.VISIBLE);
                    // Refills the input from the "experience" extra, not from descriptionTv, so
                    // unsaved earlier edits are not carried over.
                    descriptionEt.setText(bundle.getString("experience"));
                    // Puts the cursor at the end of the refilled text.
                    Selection.setSelection(descriptionEt.getText(), descriptionEt.getText().length());
                    break;
            }
        }
    };

    /**
     * Maps each radio id to its level text; an id not listed leaves performanceLevel unchanged.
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
            // Resets the result on every change, so the caller gets the latest level even if the
            // user leaves with back.
            setResult(RESULT_OK, new Intent()
                    .putExtra("performanceLevel", performanceLevel));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_assessment);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        findViews();
        initVariables();
        initViews();
    }

    /**
     * Must run before initViews, which may overwrite performanceLevel in edit mode.
     */
    private void initVariables() {
        bundle = getIntent().getExtras();


        resources = getResources();


        eventBus = EventBus.getDefault();

        performanceLevel = "优秀";
        presenter = new GrowthExperiencePresenterImpl(this);

        // Gives the caller a RESULT_OK with "优秀" even if the user never touches the radio group.
        setResult(RESULT_OK, new Intent()
                .putExtra("performanceLevel", performanceLevel));
    }

    private void initViews() {
        returnIbt.setVisibility(View.GONE);
        returnTv.setVisibility(View.VISIBLE);

        // Values outside 0–6 leave the back label as the layout set it.
        dateType = bundle.getInt("dateType", 0);
        if (dateType == 0) {
            returnTv.setText("");
        }else if (dateType == 1) {
            returnTv.setText("日计划");
        } else if (dateType == 2) {
            returnTv.setText("周计划");
        } else if (dateType == 3) {
            returnTv.setText("月计划");
        }else if (dateType == 4) {
            returnTv.setText("年计划");
        } else if (dateType == 5) {
            returnTv.setText("季计划");
        }else if (dateType == 6) {
            returnTv.setText("上季计划");
        }
        titleTv.setText("绩效自评");

        returnLayout.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        deleteBtn.setOnClickListener(clickListener);
        editTv.setOnClickListener(clickListener);

        // The listener is attached before the edit branch checks a radio. That programmatic check
        // therefore also runs onCheckedChanged and updates the returned result to the loaded
        // level.
        typeRgp.setOnCheckedChangeListener(checkedChangeListener);

        // "编辑" opens the saved entry read-only. The "" + prefix turns a missing experienceType
        // into the text "null", which matches none of the five levels, so no radio is checked.
        if (bundle.getString("action").equals("编辑")) {
            performanceLevel = "" + bundle.getString("experienceType");
            typeTv.setText("" + performanceLevel);
            if (performanceLevel.equals("优秀")) {
                knowledgeRbt.setChecked(true);
            }
            if (performanceLevel.equals("良好")) {
                abilityRbt.setChecked(true);
            }
            if (performanceLevel.equals("及格")) {
                experienceRbt.setChecked(true);
            }
            if (performanceLevel.equals("较差")) {
                tipsRbt.setChecked(true);
            }
            if (performanceLevel.equals("很差")) {
                othersRbt.setChecked(true);
            }

            typeRgp.setVisibility(View.GONE);
            descriptionEt.setVisibility(View.GONE);
            saveBtn.setVisibility(View.GONE);

            typeTv.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(bundle.getString("experience"));

            // The edit label appears only when the "editable" extra is true; otherwise the entry
            // stays read-only.
            if (bundle.getBoolean("editable")) {
                editTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTransactionDialog() {
        // Called by the presenter around the request; showWaitingDialogV2 shows the saving text.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void afterTransaction(String result) {
        LogUtil.i("CommandResult", "" + result);
        dismissWaitingDialogV2();
        if (TextUtils.isEmpty(result)) {
            showToast(getString(R.string.time_out));
        } else {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    CommandResult objResult = (CommandResult) Utils.jsonToBean(result, new TypeToken<CommandResult>() {
                    }.getType());
                    checkSessionIdTimeOut(objResult.getErrorCode(),
                            objResult.getErrorDesc());
                    showToast(objResult.getResultDesc());
                } else if (json instanceof JSONArray) {

                    JSONArray jsonArray = new JSONArray(result);
                    CommandResult arrayResult = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType());
                    // The error description wins over the result description; if both are empty,
                    // no toast is shown.
                    if (!TextUtils.isEmpty(arrayResult.getErrorDesc())) {
                        showToast(arrayResult.getErrorDesc());
                    } else if (!TextUtils.isEmpty(arrayResult.getResultDesc())) {
                        showToast(arrayResult.getResultDesc());
                    }

                    // Only a zero resultCode caches and closes; on any other code the screen stays
                    // open so the user can retry.
                    if (arrayResult.getResultCode() == 0) {
                        Date date = (Date) bundle.getSerializable("date");
                        if (dateType == 1) {
                            // Day key: prefix, then the date as yyyyMMdd, then App.mConfigId. This
                            // ties the cache entry to both the day and the current config.
                            String key = "cache_key_day_plan_" + Utils.getDayWithFormat(date, "yyyyMMdd") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_day_my"));
                        } else if (dateType == 3) {
                            String key = "cache_key_month_plan_" + Utils.getDayWithFormat(date, "yyyyMM") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_month_My"));
                        } else if (dateType == 2) {
                            // The week key formats the first entry that Utils.dateToWeek returns
                            // for the date, rather than the date itself.
                            String key = "cache_key_week_plan_" + Utils.getDayWithFormat(Utils.dateToWeek(date).get(0), "yyyyMMdd") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_week_my"));
                        }else if (dateType == 4) {
                            String key = "cache_key_year_plan_" + Utils.getYear(date) + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_year_my_from_cache"));
                        } else if (dateType == 5) {
                            // Season and dateType 6 key on the "quarterKey" extra instead of the
                            // date. Type 6 uses the half_year prefix.
                            String key = "cache_key_quarter_plan_" + getIntent().getExtras().getString("quarterKey") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_quarter_my_from_cache"));
                        }else if (dateType == 6) {
                            String key = "cache_key_half_year_plan_" + getIntent().getExtras().getString("quarterKey") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_half_year_my_from_cache"));
                        }
                        finish();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged: no toast, and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showError() {
        dismissWaitingDialogV2();
        showToast(getString(R.string.time_out));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setCallBack(false);
    }

    // 获取事务参数
    private LinkedHashMap<String, String> getTransactionParams(int requestCode) {
        JSONArray parent = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            switch (requestCode) {
                case COMMAND_SAVE:
                    if (dateType == 1) {
                        son1.put("command", "SAVE_Performance_Summary_Day_My");
                    }
                    if (dateType == 2) {
                        son1.put("command", "SAVE_Performance_Summary_Week_My");
                    }
                    if (dateType == 3) {
                        son1.put("command", "SAVE_Performance_Summary_Month_My");
                    }
                    if (dateType == 4) {
                        son1.put("command", "SAVE_Performance_Summary_Year_My");
                    }
                    if (dateType == 5) {
                        son1.put("command", "SAVE_Performance_Summary_Season_My");
                    }
                    if (dateType == 6) {
                        son1.put("command", "SAVE_Performance_Summary_HalfYear_My");
                    }

                    // The session key is spelled "sessionId" here, "sessionID" in delete and
                    // "sessionid" in the query object; each is written exactly as given.
                    son1.put("sessionId", App.mSession);
                    son1.put("performanceId", bundle.getInt("performanceId"));
                    son1.put("summaryLevel", performanceLevel);
                    // The reason is trimmed, so a reason of only spaces passes the isEmpty check
                    // but is sent as "".
                    son1.put("summaryMemo", descriptionEt.getText().toString().trim());
                    break;
                case COMMAND_DELETE:
                    if (dateType == 1) {
                        son1.put("command", "DELETE_Performance_Summary_Day_My");
                    }
                    if (dateType == 2) {
                        son1.put("command", "DELETE_Performance_Summary_Week_My");
                    }
                    if (dateType == 3) {
                        son1.put("command", "DELETE_Performance_Summary_Month_My");
                    }
                    if (dateType == 4) {
                        son1.put("command", "DELETE_Performance_Summary_Year_My");
                    }
                    if (dateType == 5) {
                        son1.put("command", "DELETE_Performance_Summary_Season_My");
                    }
                    if (dateType == 6) {
                        son1.put("command", "DELETE_Performance_Summary_HalfYear_My");
                    }

                    son1.put("sessionID", App.mSession);
                    son1.put("performanceId", bundle.getInt("performanceId"));
                    break;
            }
            parent.put(son1);

            JSONObject son2 = new JSONObject();
            son2.put("sessionid", App.mSession);
            // Default command; each branch below replaces it. For dateType 0, the query remains a
            // day command with no "day" field, and son1 has no command at all.
            son2.put("command", "GET_Performance_Master_Day_My");
            if (dateType == 1) {
                son2.put("command", "GET_Performance_Master_Day_My");
                son2.put("day", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMMdd"));
            } else if (dateType == 3) {
                son2.put("command", "GET_Performance_Master_Month_My");
                son2.put("month", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMM"));
            } else if (dateType == 2) {
                son2.put("command", "GET_Performance_Master_Week_My");
                son2.put("today", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMMdd"));
            }else if (dateType == 4) {
                son2.put("command", "GET_Performance_Master_Year_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
            }else if (dateType == 5) {
                son2.put("command", "GET_Performance_Master_Season_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
                // Season and half-year queries take beginMonth from the extras plus the year of
                // the date.
                son2.put("beginMonth",getIntent().getExtras().getString("beginMonth"));
            }else if (dateType == 6) {
                son2.put("command", "GET_Performance_Master_HalfYear_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
                son2.put("beginMonth",getIntent().getExtras().getString("beginMonth"));
            }
            parent.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole array travels as one string value under this single key.
        params.put("IOC_JUST_POST_ONE_STRING", parent.toString());

        LogUtil.i("COMMAND_PERFORMANCE_EXPERIENCE_SUBMISSION", parent.toString());
        return params;
    }

    /**
     * Binds every view field; initVariables and initViews dereference these, so this runs first.
     */
    private void findViews() {
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        titleTv = (TextView) findView(R.id.mTitleTv);
        returnTv = (TextView) findView(R.id.mReturnTv);
        typeTv = (TextView) findView(R.id.typeTv);
        editTv = (TextView) findView(R.id.mEditTv);
        descriptionTv = (TextView) findView(R.id.descriptionTv);
        descriptionEt = (EditText) findView(R.id.descriptionEt);
        returnIbt = (ImageButton) findView(R.id.mReturnIbt);
        typeRgp = (MultiRadioGroup) findView(R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(R.id.tipsRbt);
        othersRbt = (RadioButton) findView(R.id.othersRbt);
        saveBtn = (Button) findView(R.id.saveBtn);
        deleteBtn = (Button) findView(R.id.deleteBtn);
    }
}
