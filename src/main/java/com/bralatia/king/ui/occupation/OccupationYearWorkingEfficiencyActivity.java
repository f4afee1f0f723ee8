/*
 * Loads and shows one user's yearly work-efficiency scores. On start it shows a waiting dialog and
 * posts a single JSON command. Gson parses the reply into OccupationYearData, which feeds a
 * department ranking dropdown, the main spline chart and the score fields and sub-chart for the
 * current calendar year. Messages on the EventBus with the action string that is also handed to
 * the chart's initView re-fill the scores and sub-chart for the year they name. The year field set
 * by both paths is sent, with a category flag, to YearAssessmentActivity. Pull-to-refresh repeats
 * the request.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OccupationYearData;
import com.bralatia.king.bean.YearDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.chartview.OccupationYearAllDisplaySplineChartView;
import com.bralatia.king.ui.chartview.OccupationYearSplineChartView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.CustomerHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OccupationYearWorkingEfficiencyActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Six clickable category rows; onClick opens YearAssessmentActivity from each one with its own
     * flag value, 0 through 5.
     */
    private RelativeLayout StudyGrowthLayout, JobPerformanceLayout, planLayout, CreateAbilityLayout, JobAbilityLayout, BehaviourQualityLayout;
    //科室选择框
    private LinearLayout departmentDialog, levelLayout;
    /**
     * Scroller around the main chart; after every chart rebuild it is scrolled to its right end.
     */
    private CustomerHorizontalScrollView mHorizontalScrollView;

    private TextView monthTitle, monthScore, planScore, JobScore, abilityScore, studyScore, createScore, behaviourScore, sortBtn;

    private TextView backText;
    private TextView mReturnTv;
    private TextView subTitleTv;
    private TextView duanName, JobName, title1, title2, title3, title4, title5, title6;

    private SwipeRefreshLayout mSwipeLayout;
    private OccupationYearSplineChartView SpLineChart;
    //子视图
    private OccupationYearAllDisplaySplineChartView subSpLineChart;

    /**
     * Both lists stay null until a request succeeds, so initDepartmentDialog, initViewData and the
     * event handler all need a successful response first.
     */
    private ArrayList<DepartmentDataSet> departmentDataSets;
    private ArrayList<YearDataSet> YearDataSets;

    /**
     * Year entry drawn by the sub-chart: initViewData sets it to the current year's entry, the
     * event handler to the messaged year's entry, and it keeps its old value when no entry
     * matches.
     */
    private YearDataSet thisYearDateSet;

    private DepartmentDataSet nowDepartment;
    private OccupationYearData occupationYearData;
    private ScrollView mScrollView;
    /**
     * Four-digit year string of the scores on screen, passed as the "time" extra; it is null until
     * initViewData or an event sets it.
     */
    private String year;
    private EventBus mEventBus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation_year_on_time_preformance);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first because initData reads every view it looks up.
        initView();
        initData();

    }

    /**
     * 初始化view
     */
    private void initView() {
        planLayout = (RelativeLayout) findView(R.id.planLayout);
        JobPerformanceLayout = (RelativeLayout) findView(R.id.JobPerformanceLayout);
        JobAbilityLayout = (RelativeLayout) findView(R.id.JobAbilityLayout);
        StudyGrowthLayout = (RelativeLayout) findView(R.id.StudyGrowthLayout);
        CreateAbilityLayout = (RelativeLayout) findView(R.id.CreateAbilityLayout);
        BehaviourQualityLayout = (RelativeLayout) findView(R.id.BehaviourQualityLayout);
        departmentDialog = (LinearLayout) findView(R.id.departmentDialog);
        mHorizontalScrollView = (CustomerHorizontalScrollView) findView(R.id.mHorizontalScrollView);
        planScore = (TextView) findView(R.id.planScore);
        JobScore = (TextView) findView(R.id.JobScore);
        monthTitle = (TextView) findView(R.id.monthTitle);
        monthScore = (TextView) findView(R.id.monthScore);
        abilityScore = (TextView) findView(R.id.abilityScore);
        studyScore = (TextView) findView(R.id.studyScore);
        createScore = (TextView) findView(R.id.createScore);
        behaviourScore = (TextView) findView(R.id.behaviourScore);
        sortBtn = (TextView) findView(R.id.sortBtn);
        //返回
        backText = (TextView) findView(R.id.backText);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        mScrollView = (ScrollView) findView(R.id.mScrollView);
        subTitleTv = (TextView) findView(R.id.subTitleTv);
        JobName = (TextView) findView(R.id.JobName);
        duanName = (TextView) findView(R.id.duanName);

        title1 = (TextView) findView(R.id.title1);
        title2 = (TextView) findView(R.id.title2);
        title3 = (TextView) findView(R.id.title3);
        title4 = (TextView) findView(R.id.title4);
        title5 = (TextView) findView(R.id.title5);
        title6 = (TextView) findView(R.id.title6);
        levelLayout = (LinearLayout) findView(R.id.levelLayout);
        mSwipeLayout = (SwipeRefreshLayout) findView(R.id.mSwipeLayout);
        SpLineChart = (OccupationYearSplineChartView) findViewById(R.id.SpLineChart);
        subSpLineChart = (OccupationYearAllDisplaySplineChartView) findViewById(R.id.subSpLineChart);
    }

    /**
     * Applies the theme color, hides the level bar until data arrives, registers for events, wires
     * the listeners and starts the first request.
     */
    private void initData() {
        sortBtn.setTextColor(App.themeColor);
        title1.setTextColor(App.themeColor);
        title2.setTextColor(App.themeColor);
        title3.setTextColor(App.themeColor);
        title4.setTextColor(App.themeColor);
        title5.setTextColor(App.themeColor);
        title6.setTextColor(App.themeColor);
        levelLayout.setBackgroundColor(App.themeColor);
        levelLayout.setVisibility(View.GONE);
        backText.setText(R.string.year_on_time_work_performance2);
        //EventBus注册
        mEventBus = EventBus.getDefault();
        //注册
        mEventBus.register(this);
        mReturnTv.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        JobPerformanceLayout.setOnClickListener(this);
        JobAbilityLayout.setOnClickListener(this);
        StudyGrowthLayout.setOnClickListener(this);
        CreateAbilityLayout.setOnClickListener(this);
        BehaviourQualityLayout.setOnClickListener(this);
        // A tap on the scroll area closes the department dropdown if it is open.
        mScrollView.setOnClickListener(this);
        sortBtn.setOnClickListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // 设置向下拉多少出现刷新
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // setRequesting disables swiping so no second pull starts while this request runs;
        // setRequestOk in the callback turns it back on.
        setRequesting();
        getDataRequest();
    }

    /**
     * Expects a message of at least eight "@"-separated parts: the year, the total score, then the
     * six category scores in the order of the six rows. Each part is shown as text exactly as
     * received.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_occupation_year_data_detail")) {
            String nowYear = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
            String[] datas = bus.getMessage().split("@");
            // The current year uses the fixed title resources; any other year builds both titles
            // from the year text itself.
            if (datas[0].equals(nowYear)) {
                monthTitle.setText(R.string.year_on_time_work_performance);
                subTitleTv.setText("本年工作效能值分解");
                year = datas[0];
            } else {
                LogUtil.e("年实时工作效能值 ======= ", datas[0]);
                monthTitle.setText(datas[0] + "年实时工作效能值");
                subTitleTv.setText(datas[0] + "年工作效能值分解");
                //记录点击哪个
                year = datas[0];
            }
            monthScore.setText(datas[1]);
            planScore.setText(datas[2]);
            JobScore.setText(datas[3]);
            abilityScore.setText(datas[4]);
            studyScore.setText(datas[5]);
            createScore.setText(datas[6]);
            behaviourScore.setText(datas[7]);
            //刷新子视图
            int len = YearDataSets.size();
            for (int i = 0; i < len; i++) {
                YearDataSet yearDataSet = YearDataSets.get(i);
                if (datas[0].equals(yearDataSet.getYear())) {
                    thisYearDateSet = yearDataSet;
                    break;
                }
            }
            refreshChilrdChartView();
        }
    }

    /**
     * 点击事件
     *
     * @param view 点击控件
     */
    @Override
    public void onClick(View view) {
        // Although default is written first, the switch still jumps to the matching case; only ids
        // not listed fall to default.
        switch (view.getId()) {
            default:
                break;
            case R.id.mScrollView:
                departmentDialog.setVisibility(View.GONE);
                break;
            case R.id.mReturnTv://返回
                onBackPressed();
                break;
            // Flag 0 to 5 follow the rows in this order: plan, job performance, job ability, study
            // growth, create ability, behaviour quality; the target reads "time" as the selected
            // year.
            case R.id.planLayout:
                Intent pi = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                pi.putExtra("flag", 0);
                pi.putExtra("time", year);
                startActivity(pi);
                break;
            case R.id.JobPerformanceLayout:
                Intent jpi = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                jpi.putExtra("flag", 1);
                jpi.putExtra("time", year);
                startActivity(jpi);
                break;
            case R.id.JobAbilityLayout:
                Intent jai = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                jai.putExtra("flag", 2);
                jai.putExtra("time", year);
                startActivity(jai);
                break;
            case R.id.StudyGrowthLayout:
                Intent jsi = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                jsi.putExtra("flag", 3);
                jsi.putExtra("time", year);
                startActivity(jsi);

                break;
            case R.id.CreateAbilityLayout:
                Intent jci = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                jci.putExtra("flag", 4);
                jci.putExtra("time", year);
                startActivity(jci);
                break;
            case R.id.BehaviourQualityLayout:
                Intent jbi = new Intent(OccupationYearWorkingEfficiencyActivity.this, YearAssessmentActivity.class);
                jbi.putExtra("flag", 5);
                jbi.putExtra("time", year);
                startActivity(jbi);
                break;
            case R.id.sortBtn://选择科室排名选项
                // Toggles the dropdown: visible becomes GONE, and GONE or INVISIBLE becomes
                // VISIBLE.
                if (departmentDialog.getVisibility() == View.VISIBLE) {
                    departmentDialog.setVisibility(View.GONE);
                } else {
                    departmentDialog.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        //本页的EventBus取消注册
        mEventBus.unregister(this);
        super.onDestroy();
    }

    //排名选择对话框
    private void initDepartmentDialog() {
        // Clears the old entries so a pull-to-refresh does not append a second copy of every
        // department.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        // Both series colors come from the same orange resource.
        final int colors[] = new int[]{getResources().getColor(R.color.orange), getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            //默认设置科室
            if (i == 0) {
                nowDepartment = departmentDataSet;
                SpLineChart.hideDataAxis();
                SpLineChart.initView(departmentDataSet, YearDataSets, colors,"action_refresh_occupation_year_data_detail");
                SpLineChart.refreshChart();
                // Posted so the scroll runs after the rebuilt chart is laid out and the scroller
                // knows its new width.
                mHorizontalScrollView.post(new Runnable() {
                    public void run() {
                        mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });

                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(this).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            final View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            //设置副题目背景
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (i + 1 == len) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last entry has no divider below it.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }
            // Each listener captures its own final departmentDataSet, so a tap rebuilds the chart
            // for exactly that department.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    SpLineChart.hideDataAxis();
                    SpLineChart.initView(departmentDataSet, YearDataSets,colors, "action_refresh_occupation_year_data_detail");
                    SpLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    mHorizontalScrollView.post(new Runnable() {
                        public void run() {
                            mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    //刷新页面数值
                    initViewData();
                    departmentDialog.setVisibility(View.GONE);
                }
            });
            // Entries are added in list order, matching the position-based backgrounds chosen
            // above.
            departmentDialog.addView(view);
        }
    }

    /**
     * 子视图
     */
    private void refreshChilrdChartView() {
        // Draws the per-category breakdown of the selected year entry; it is still null if no
        // entry has matched yet.
        subSpLineChart.initView(thisYearDateSet);
        subSpLineChart.refreshChart();

    }

    /**
     * 页面赋值
     */
    private void initViewData() {
        // An empty level string hides the job/level bar; otherwise it shows the job name and
        // level.
        if (occupationYearData.getOccupationLevel().equals("")) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            JobName.setText(occupationYearData.getJobName());
            duanName.setText(occupationYearData.getOccupationLevel());
        }
        //赋值
        String nowYear = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
        // The year is reset on every call, before the search, so it holds the current year even
        // when no entry matches.
        year=nowYear;//默认是当前时间
        int len = YearDataSets.size();
        // If no entry has the current year, the score fields keep their previous text and the
        // sub-chart is not redrawn.
        for (int i = 0; i < len; i++) {
            YearDataSet yearDataSets = this.YearDataSets.get(i);
            if (nowYear.equals(yearDataSets.getYear())) {
                thisYearDateSet = yearDataSets;
                // Concatenating with "" turns each numeric score into text, e.g. 87.5 shows as
                // "87.5".
                monthScore.setText(thisYearDateSet.getScore() + "");
                monthTitle.setText(R.string.year_on_time_work_performance);
                planScore.setText(thisYearDateSet.getLevel1Score() + "");
                JobScore.setText(thisYearDateSet.getLevel2Score() + "");
                abilityScore.setText(thisYearDateSet.getLevel3Score() + "");
                studyScore.setText(thisYearDateSet.getLevel4Score() + "");
                createScore.setText(thisYearDateSet.getLevel5Score() + "");
                behaviourScore.setText(thisYearDateSet.getLevel6Score() + "");
                refreshChilrdChartView();
                break;
            }
        }
    }

    /**
     * Builds a one-entry map whose value is a JSON object with the command name and the session
     * id; the insertion-ordered map is handed straight to FastHttp.ajax.
     */
    private LinkedHashMap<String, String> getRequestParam() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        JSONObject param = new JSONObject();
        try {
            param.put("command", "GET_OccupationLevel_Year_My");
            param.put("sessionid", App.mSession);
            mParams.put("IOC_JUST_POST_ONE_STRING", param.toString());
            // the session id is left out of the log
            Ioc.getIoc().getLogger().e(param.optString("command"));

        } catch (JSONException e) {
            // If put throws, the key may never be added and the map goes out empty.
            e.printStackTrace();
        }

        return mParams;
    }

    /**
     * Sends the request and, on success, stores the parsed data, then builds the dropdown and the
     * page values from it.
     */
    private void getDataRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestParam(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Called first in the callback so the dialog and spinner end on every outcome,
                // including failures.
                setRequestOk();
                Ioc.getIoc().getLogger().e("occupation--职业段位首页请求回调--->" + entity.getContentAsString());
                // Status 0 goes on to parse the body; any other status shows the time-out text.
                switch (entity.getStatus()) {
                    case 0:
                        Ioc.getIoc().getLogger().e("occupation----->" + entity.getContentAsString());
                        try {
                            JSONObject info = new JSONObject(entity.getContentAsString());
                            // Only resultcode 0 is treated as usable data; any other code, or a
                            // missing key (which throws), ends in the same toast.
                            if (info.getInt("resultcode") == 0) {
                                Gson data = new Gson();
                                // The whole reply object is mapped onto OccupationYearData, then
                                // its two lists are copied into the fields the other methods read.
                                occupationYearData = data.fromJson(info.toString(), OccupationYearData.class);
                                YearDataSets = occupationYearData.getYearDataSet();
                                departmentDataSets = occupationYearData.getDepartmentDataSet();
                                // Both lists must be assigned before these two calls; the dropdown
                                // builds the main chart, then initViewData fills the scores and
                                // sub-chart.
                                initDepartmentDialog();
                                initViewData();
                            } else {
                                showToast("网络异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("网络异常");
                        }
                        break;
                    default:
                        // Non-zero status ends with the time-out message from resources.
                        ABViewUtil.showViewToastText(OccupationYearWorkingEfficiencyActivity.this, getResources().getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    /**
     * Undoes setRequesting: hides the dialog, stops the spinner and lets the user pull again.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Shows the loading dialog and locks the swipe gesture for the duration of a request.
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        getDataRequest();
    }
}
