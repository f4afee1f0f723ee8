/*
 * Adds, shows, edits or deletes one growth-experience entry attached to a plan of one period: day,
 * week, month, year, quarter or half year. onCreate looks up the views, reads the intent extras
 * and creates the presenter. initViews then shows a read-only view when the extras carry a
 * positive id, or the editing form otherwise. A save or delete click builds a two-element JSON
 * batch in getTransactionParams and hands it to presenter.saveGrowthExperience. The reply comes
 * back through afterTransaction, which caches the refreshed plan under a period-specific key,
 * posts an EventBus refresh action and closes the screen. The period number dateType, read from
 * the extras, picks the back label, the command names, the cache key and the refresh action.
 */
package com.bralatia.king.ui.plan;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 成长经历 添加 编辑
 */
public class GrowthExperienceActivity extends BaseActivity implements GrowthExperiencePresenterImpl.GrowthExperienceView {

    //标题
    TextView titleTv;

    //左上角返回文字
    TextView returnTv;

    //编辑按钮
    TextView editTv;

    //封面显示的分类标题
    TextView typeTv;

    //显示描述文字
    TextView descriptionTv;
    /**
     * Edit field for the description; its trimmed text is sent as "title" in the save command.
     */
    EditText descriptionEt;
    //返回按钮
    ImageButton returnIbt;

    //返回按钮
    RelativeLayout returnLayout;
    //STATIC
    final int COMMAND_SAVE = 0;
    /**
     * Request codes passed to getTransactionParams; they choose which command goes first in the
     * batch.
     */
    final int COMMAND_DELETE = 1;
    final int COMMAND_EDIT = 2;
    //发送信息

    EventBus eventBus;
    //选择分类容器
    LinearLayout typeRgp;
    // 选择分类类型
    String type;
    StringBuffer types;
    //资源获取
    Resources resources;
    // 传递数据
    Bundle bundle;
    //业务处理
    GrowthExperiencePresenter presenter;
    //日 周 月 年 季 半年 计划标记
    int dateType;
    //CHECKBOX
    CheckBox knowledgeRbt, abilityRbt, tipsRbt, experienceRbt, othersRbt;
    //保存 删除按钮
    Button saveBtn, deleteBtn;

    /**
     * Order matters: findViews must run before initViews, which uses the view fields, and
     * initVariables must set bundle before initViews reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_experience);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar colour comes from App.themeColor at runtime, not from the layout.
        titleBar.setBackgroundColor(App.themeColor);
        findViews();
        initVariables();
        initViews();
    }

    private void initVariables() {
        // The extras must be present, because initViews and afterTransaction call methods on
        // bundle without a null check.
        bundle = getIntent().getExtras();
        resources = getResources();
        eventBus = EventBus.getDefault();
        presenter = new GrowthExperiencePresenterImpl(this);
    }

    private void initViews() {
        returnIbt.setVisibility(View.GONE);
        returnTv.setVisibility(View.VISIBLE);
        // 1 day, 2 week, 3 month, 4 year, 5 quarter, 6 half year; 0 (also the default when absent)
        // clears the label, and any other value leaves the layout's text.
        dateType = bundle.getInt("dateType", 0);
        if (dateType == 0) {
            returnTv.setText("");
        } else if (dateType == 1) {
            returnTv.setText("日计划");
        } else if (dateType == 2) {
            returnTv.setText("周计划");
        } else if (dateType == 3) {
            returnTv.setText("月计划");
        } else if (dateType == 4) {
            returnTv.setText("年计划");
        } else if (dateType == 5) {
            returnTv.setText("季计划");
        } else if (dateType == 6) {
            returnTv.setText("半年计划");
        }
        titleTv.setText(resources.getString(R.string.title_activity_growth_experience));
        returnLayout.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        deleteBtn.setOnClickListener(clickListener);
        editTv.setOnClickListener(clickListener);
        // A missing id reads as 0, which means a new entry, so the editing widgets keep their
        // layout visibility; a positive id means an existing entry shown read-only.
        if (bundle.getInt("id") > 0) {
            type = bundle.getString("experienceType");
            typeTv.setText("" + type);
            // The stored type is a comma-joined list, so each box is ticked by substring test; for
            // example "知识扩展,其他" ticks knowledgeRbt and othersRbt, and later edit mode shows them
            // already ticked.
            if (type.contains("知识扩展"))
                knowledgeRbt.setChecked(true);
            if (type.contains("能力提升"))
                abilityRbt.setChecked(true);
            if (type.contains("经验总结"))
                experienceRbt.setChecked(true);
            if (type.contains("心得体会"))
                tipsRbt.setChecked(true);
            if (type.contains("其他"))
                othersRbt.setChecked(true);
            // Hide the editing controls and show the read-only type and description; deleteBtn is
            // not touched here.
            typeRgp.setVisibility(View.GONE);
            descriptionEt.setVisibility(View.GONE);
            saveBtn.setVisibility(View.GONE);
            editTv.setVisibility(View.VISIBLE);
            typeTv.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(bundle.getString("experience"));
        }
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    /**
     * Handles the presenter's reply: an empty result means a timeout, a JSON object is a single
     * command result, and a JSON array is the reply to the two-command batch from
     * getTransactionParams.
     */
    @Override
    public void afterTransaction(String result) {
        LogUtil.i("CommandResult", "" + result);
        // The dialog is dismissed first, so it also closes when parsing fails below.
        dismissWaitingDialogV2();
        if (TextUtils.isEmpty(result)) {
            showToast(getString(R.string.time_out));
        } else {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {  //单个 JSON 对象
                    CommandResult objResult = Utils.jsonToBean(result, new TypeToken<CommandResult>() {
                    }.getType());
                    // Only the single-object reply goes through the session timeout check.
                    checkSessionIdTimeOut(objResult.getErrorCode(), objResult.getErrorDesc());
                    showToast(objResult.getResultDesc());
                } else if (json instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(result);
                    // Element 0 answers the save or delete command; its error text is shown in
                    // preference to its result text.
                    CommandResult arrayResult = Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType());
                    if (!TextUtils.isEmpty(arrayResult.getErrorDesc())) {
                        showToast(arrayResult.getErrorDesc());
                    } else if (!TextUtils.isEmpty(arrayResult.getResultDesc())) {
                        showToast(arrayResult.getResultDesc());
                    }
                    // The screen closes only on result code 0; otherwise it stays open with the
                    // user's input still in place.
                    if (arrayResult.getResultCode() == 0) {
                        // The cache key must match what the plan screens read, so each period
                        // builds its key from the same date extra used for the GET request, plus
                        // App.mConfigId.
                        Date date = (Date) bundle.getSerializable("date");     //判断 当前页面的 日 周 月 的值
                        if (dateType == 1) {
                            String key = "cache_key_day_plan_" + Utils.getDayWithFormat(date, "yyyyMMdd") + App.mConfigId;
                            // Element 1 is the reply to the GET command in the batch, that is, the
                            // refreshed plan stored for the plan screen.
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_day_my"));
                        } else if (dateType == 3) {
                            String key = "cache_key_month_plan_" + Utils.getDayWithFormat(date, "yyyyMM") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_month_My"));
                        } else if (dateType == 2) {
                            // The week key uses the first date returned by Utils.dateToWeek,
                            // formatted yyyyMMdd, while the GET request sends the page date
                            // itself.
                            String key = "cache_key_week_plan_" + Utils.getDayWithFormat(Utils.dateToWeek(date).get(0), "yyyyMMdd") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_week_my"));
                        } else if (dateType == 4) {
                            String key = "cache_key_year_plan_" + Utils.getYear(date) + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_year_my_from_cache"));
                        } else if (dateType == 5) {
                            // Quarter and half-year keys come from the "quarterKey" extra instead
                            // of the date.
                            String key = "cache_key_quarter_plan_" + getIntent().getExtras().getString("quarterKey") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_quarter_my_from_cache"));
                        } else if (dateType == 6) {
                            String key = "cache_key_half_year_plan_" + getIntent().getExtras().getString("quarterKey") + App.mConfigId;
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                            eventBus.post(new MessageBus().setAction("action_refresh_performance_master_half_year_my_from_cache"));
                        }
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called instead of afterTransaction when the request fails; it shows the same timeout message
     * as an empty reply.
     */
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

    /*******************
     * OTHERS METHOD
     *******************/
    //拼接分类文字
    private StringBuilder appendStringToBuilderSplilltedWithComma(StringBuilder stringBuilder, String text) {
        if (stringBuilder.length() == 0) {
            stringBuilder.append(text);
        } else {
            stringBuilder.append(",").append(text);
        }
        return stringBuilder;
    }


    /**
     * Builds a batch of two commands posted as one string: a save or delete command for this
     * entry, then a GET of the plan master for the same period. afterTransaction caches the answer
     * to the second command. If dateType is outside 1 to 6, the first object gets no "command" and
     * the second gets only the sessionId.
     */
    private LinkedHashMap<String, String> getTransactionParams(int requestCode) {
        JSONArray parent = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            switch (requestCode) {
                case COMMAND_SAVE:     //  保存
                    if (dateType == 1) {
                        son1.put("command", "SAVE_Performance_Experience_Day_My");
                    } else if (dateType == 2) {
                        son1.put("command", "SAVE_Performance_Experience_Week_My");
                    } else if (dateType == 3) {
                        son1.put("command", "SAVE_Performance_Experience_Month_My");
                    } else if (dateType == 4) {
                        son1.put("command", "SAVE_Performance_Experience_Year_My");
                    } else if (dateType == 5) {
                        son1.put("command", "SAVE_Performance_Experience_Season_My");
                    } else if (dateType == 6) {
                        son1.put("command", "SAVE_Performance_Experience_HalfYear_My");
                    }
                    son1.put("sessionId", App.mSession);
                    son1.put("performanceId", bundle.getInt("performanceId"));
                    // For a new entry the id extra is absent and 0 is sent.
                    son1.put("id", bundle.getInt("id"));
                    // type must already hold the joined categories, which the save click sets just
                    // before calling this method.
                    son1.put("type", type);
                    son1.put("title", descriptionEt.getText().toString().trim());
                    break;
                // Delete sends only session, performance id and entry id; no category or text.
                case COMMAND_DELETE:    //  删除
                    if (dateType == 1) {
                        son1.put("command", "DELETE_Performance_Experience_Day_My");
                    } else if (dateType == 2) {
                        son1.put("command", "DELETE_Performance_Experience_Week_My");
                    } else if (dateType == 3) {
                        son1.put("command", "DELETE_Performance_Experience_Month_My");
                    } else if (dateType == 4) {
                        son1.put("command", "DELETE_Performance_Experience_Year_My");
                    } else if (dateType == 5) {
                        son1.put("command", "DELETE_Performance_Experience_Season_My");
                    } else if (dateType == 6) {
                        son1.put("command", "DELETE_Performance_Experience_HalfYear_My");
                    }
                    son1.put("sessionId", App.mSession);
                    son1.put("performanceId", bundle.getInt("performanceId"));
                    son1.put("id", bundle.getInt("id"));
                    break;
                default:
                    break;
            }
            parent.put(son1);

            // The second command re-reads the plan so the period's plan screen can refresh without
            // its own request.
            JSONObject son2 = new JSONObject();
            son2.put("sessionId", App.mSession);
            if (dateType == 1) {
                son2.put("command", "GET_Performance_Master_Day_My");
                son2.put("day", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMMdd"));
            } else if (dateType == 3) {
                son2.put("command", "GET_Performance_Master_Month_My");
                son2.put("month", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMM"));
            } else if (dateType == 2) {
                son2.put("command", "GET_Performance_Master_Week_My");
                // The week request sends the page date under "today"; month sends yyyyMM, and
                // year, quarter and half year send Utils.getYear of the date.
                son2.put("today", Utils.getDayWithFormat((Date) bundle.getSerializable("date"), "yyyyMMdd"));
            } else if (dateType == 4) {
                son2.put("command", "GET_Performance_Master_Year_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
            } else if (dateType == 5) {
                son2.put("command", "GET_Performance_Master_Season_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
                // Quarter and half-year requests also need the "beginMonth" extra, sent as a
                // string.
                son2.put("beginMonth", getIntent().getExtras().getString("beginMonth"));
            } else if (dateType == 6) {
                son2.put("command", "GET_Performance_Master_HalfYear_My");
                son2.put("year", Utils.getYear((Date) bundle.getSerializable("date")));
                son2.put("beginMonth", getIntent().getExtras().getString("beginMonth"));
            }
            parent.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole array goes as a single string value under one key; LinkedHashMap keeps
        // insertion order for the parameters.
        params.put("IOC_JUST_POST_ONE_STRING", parent.toString());
        LogUtil.i("COMMAND_PERFORMANCE_EXPERIENCE_SUBMISSION", parent.toString());
        return params;
    }

    /*****************
     * LISTENER
     *****************/
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.returnLayout: {
                    // Leaves without saving; in edit mode the label reads "取消", but this same
                    // handler just closes the screen.
                    finish();
                }
                break;
                //编辑
                case R.id.mEditTv: {
                    // Removes the back arrow drawable so the label reads only as a cancel action.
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
                    // Prefills the editor with the stored description; the category boxes were
                    // already ticked in initViews.
                    descriptionEt.setText(bundle.getString("experience"));
                    // Moves the cursor to the end of the prefilled text.
                    Selection.setSelection(descriptionEt.getText(), descriptionEt.getText().length());
                }
                break;
                case R.id.saveBtn: {
                    // This local builder shadows the field of the same name. Labels are joined in
                    // a fixed order: knowledge, ability, experience, tips, others.
                    StringBuilder types = new StringBuilder();
                    if (knowledgeRbt.isChecked())
                        appendStringToBuilderSplilltedWithComma(types, "知识扩展");
                    if (abilityRbt.isChecked())
                        appendStringToBuilderSplilltedWithComma(types, "能力提升");
                    if (experienceRbt.isChecked())
                        appendStringToBuilderSplilltedWithComma(types, "经验总结");
                    if (tipsRbt.isChecked())
                        appendStringToBuilderSplilltedWithComma(types, "心得体会");
                    if (othersRbt.isChecked())
                        appendStringToBuilderSplilltedWithComma(types, "其他");
                    // Stored in the field because getTransactionParams reads type, not the
                    // checkboxes.
                    type = types.toString();
                    if (TextUtils.isEmpty(type)) {
                        showToast("请选择分类");
                    } else if (TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast("描述内容为空");
                    } else {
                        presenter.saveGrowthExperience(getTransactionParams(COMMAND_SAVE));
                    }
                }
                break;
                //删除操作
                case R.id.deleteBtn: {
                    // Sends the delete at once with the entry id from the extras; no confirmation
                    // step is shown.
                    presenter.saveGrowthExperience(getTransactionParams(COMMAND_DELETE));
                }
                break;
                default:
                    break;
            }
        }

    };

    /********************
     * FIND VIEWS
     ********************/
    private void findViews() {
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        titleTv = (TextView) findView(R.id.mTitleTv);
        returnTv = (TextView) findView(R.id.mReturnTv);
        typeTv = (TextView) findView(R.id.typeTv);
        editTv = (TextView) findView(R.id.mEditTv);
        descriptionTv = (TextView) findView(R.id.descriptionTv);
        descriptionEt = (EditText) findView(R.id.descriptionEt);
        returnIbt = (ImageButton) findView(R.id.mReturnIbt);
        typeRgp = (LinearLayout) findView(R.id.typeRgp);
        knowledgeRbt = (CheckBox) findView(R.id.knowledgeRbt);
        abilityRbt = (CheckBox) findView(R.id.abilityRbt);
        experienceRbt = (CheckBox) findView(R.id.experienceRbt);
        tipsRbt = (CheckBox) findView(R.id.tipsRbt);
        othersRbt = (CheckBox) findView(R.id.othersRbt);
        saveBtn = (Button) findView(R.id.saveBtn);
        deleteBtn = (Button) findView(R.id.deleteBtn);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, knowledgeRbt);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, abilityRbt);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, tipsRbt);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, experienceRbt);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, othersRbt);
        ABViewUtil.setBtnDrawbale(this, saveBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, deleteBtn);
        // The delete button's text colour is a selector built from App.buttonColor, to match its
        // white background drawable.
        deleteBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
    }
}
