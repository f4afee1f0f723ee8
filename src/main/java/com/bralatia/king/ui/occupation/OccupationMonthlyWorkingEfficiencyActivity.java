/*
 * Shows monthly work-efficiency figures: a month score plus six category scores, above a spline
 * chart of month data that can be ranked by department. onCreate reads the starting intent's
 * extras, initView binds the views, and initData sets listeners, registers with the default
 * EventBus, builds the department dropdown and fills the scores for the current month. A
 * MessageBus event carrying the action string that is handed to the chart rewrites the scores and
 * the month field. Each category row then opens MonthAssessmentActivity with its own flag and that
 * month, while picking a department rebuilds the chart and resets the scores to the current month.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.MonthDataSet;
import com.bralatia.king.bean.OccupationIndexData;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.chartview.OccupationIndexSplineChartView;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.CustomerHorizontalScrollView;

import java.util.ArrayList;

/**
 * 月度工作效能详情界面(查看月度工作效能 详情&图表)
 */
public class OccupationMonthlyWorkingEfficiencyActivity extends BaseActivity implements View.OnClickListener {

    private TextView backText;
    private TextView monthTitle;
    private   TextView title1,title2,title3,title4,title5,title6;
    /**
     * Chart set up in initDepartmentDialog with the selected department and the full month list.
     */
    private OccupationIndexSplineChartView SpLineChart;

    /**
     * Dropdown of department rows built in initDepartmentDialog; sortBtn toggles it, and a row
     * pick or a tap on the scroll view hides it.
     */
    private LinearLayout departmentDialog;
    private TextView sortBtn;
    private TextView monthScore,planScore,JobScore,abilityScore,studyScore,createScore,behaviourScore;//月绩效值 ，计划管理 ，本岗绩效 ，专项职能 ，学习成长 ，创新能力 ，行为品质
    private RelativeLayout planLayout;//计划管理
    private RelativeLayout JobPerformanceLayout;//本岗绩效
    private RelativeLayout  JobAbilityLayout;//专项职能
    private RelativeLayout StudyGrowthLayout;//学习成长
    private RelativeLayout  CreateAbilityLayout;//创新能力
    private RelativeLayout BehaviourQualityLayout;//行为品质
    private TextView mReturnTv;
    /**
     * Extras of the starting intent; it stays null when there are none, and initData reads four
     * entries from it, so the activity needs these extras to start.
     */
    private Bundle bundle;
    private ArrayList<MonthDataSet> MonthDataSets;
    /**
     * Department the chart currently shows; the value taken from the extras is replaced by the
     * first list entry as soon as initDepartmentDialog runs with a non-empty list.
     */
    private DepartmentDataSet nowDepartment;
    private ArrayList<DepartmentDataSet> departmentDataSets;
    private OccupationIndexData occupationIndexData;
    private EventBus mEventBus;
    private ScrollView mScrollView;
    /**
     * yyyyMM month sent as the "time" extra by every category row; set by initViewData when the
     * current month has data and by onEventMainThread, and null until one of them sets it.
     */
    private String month;
    private CustomerHorizontalScrollView mHorizontalScrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation_month_on_time_preformance);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The theme color is applied at runtime rather than taken from the layout.
        titleBar.setBackgroundColor(App.themeColor);
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // initView must run first, because initData sets colors and listeners on the views it
        // binds.
        initView();
        initData();
    }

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
        backText = (TextView) findView(R.id.backText);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        mScrollView = (ScrollView) findView(R.id.mScrollView);
        title1 = (TextView) findView(R.id.title1);
        title2 = (TextView) findView(R.id.title2);
        title3 = (TextView) findView(R.id.title3);
        title4 = (TextView) findView(R.id.title4);
        title5 = (TextView) findView(R.id.title5);
        title6 = (TextView) findView(R.id.title6);
        SpLineChart = (OccupationIndexSplineChartView) findViewById(R.id.SpLineChart);
    }

    private void initData() {
        sortBtn.setTextColor(App.themeColor);
        title1.setTextColor(App.themeColor);
        title2.setTextColor(App.themeColor);
        title3.setTextColor(App.themeColor);
        title4.setTextColor(App.themeColor);
        title5.setTextColor(App.themeColor);
        title6.setTextColor(App.themeColor);


        backText.setText(R.string.month_on_time_work_performance2);
        mEventBus = EventBus.getDefault();
        // Registering is what lets onEventMainThread receive MessageBus events; onDestroy undoes
        // it.
        mEventBus.register(this);
        mReturnTv.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        JobPerformanceLayout.setOnClickListener(this);
        JobAbilityLayout.setOnClickListener(this);
        StudyGrowthLayout.setOnClickListener(this);
        CreateAbilityLayout.setOnClickListener(this);
        BehaviourQualityLayout.setOnClickListener(this);
        mScrollView.setOnClickListener(this);
        sortBtn.setOnClickListener(this);
        // Keys must match the ones the starting activity used; a missing key yields null, and the
        // list reads below would then fail.
        nowDepartment = (DepartmentDataSet) bundle.getSerializable("nowDepartments");
        MonthDataSets = (ArrayList<MonthDataSet>) bundle.getSerializable("monthDataSets");
        departmentDataSets = (ArrayList<DepartmentDataSet>) bundle.getSerializable("departments");
        occupationIndexData = (OccupationIndexData) bundle.getSerializable("occupationIndexDataSet");
        // The dropdown and chart are built before initViewData, so the chart already shows the
        // first department when the scores are filled.
        initDepartmentDialog();
        initViewData();
        // Posted so the scroll runs on a later turn of the main loop, after onCreate returns, and
        // FOCUS_RIGHT brings the chart's right end into view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Handles MessageBus events whose action matches the string given to the chart; the message
     * holds eight "@"-separated fields, the yyyyMM month, the month score, then the six category
     * scores in the order plan, job, ability, study, create, behaviour, and fewer fields throw an
     * index error.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_occupation_month_data_detail")) {
            String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
            String[] datas = bus.getMessage().split("@");
            // The month selected last on the chart, this month included, is the one the category
            // taps below open.
            month = datas[0];
            // The current month gets the fixed title; any other month is parsed to millis and
            // formatted with pattern "M", so "201703" shows as "3月实时工作效能值".
            if(datas[0].equals(nowMonth)){
                monthTitle.setText(R.string.month_on_time_work_performance);
            }else{
                monthTitle.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(datas[0],"yyyyMM"),"M")+"月实时工作效能值");
            }
            // Scores are shown exactly as received in the message, with no re-formatting.
            monthScore.setText(datas[1]);
            planScore.setText(datas[2]);
            JobScore.setText(datas[3]);
            abilityScore.setText(datas[4]);
            studyScore.setText(datas[5]);
            createScore.setText(datas[6]);
            behaviourScore.setText(datas[7]);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Tapping the scroll area closes the department dropdown without choosing a
            // department.
            case R.id.mScrollView:
                departmentDialog.setVisibility(View.GONE);
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Category rows open MonthAssessmentActivity with flags 0 to 5 in row order (plan 0
            // through behaviour 5), always paired with the month currently held in the month
            // field.
            case R.id.planLayout://计划管理
                intent = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("time", month);
                startActivity(intent);
                break;
            case R.id.JobPerformanceLayout://本岗绩效
                Intent jpi = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                jpi.putExtra("flag", 1);
                jpi.putExtra("time", month);
                startActivity(jpi);
                break;
            case R.id.JobAbilityLayout://专项职能
                Intent jai = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                jai.putExtra("flag", 2);
                jai.putExtra("time", month);
                startActivity(jai);
                break;
            case R.id.StudyGrowthLayout://学习成长
                Intent si = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                si.putExtra("flag", 3);
                si.putExtra("time", month);
                startActivity(si);
                break;
            case R.id.CreateAbilityLayout://创新能力
                Intent ci = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                ci.putExtra("flag", 4);
                ci.putExtra("time", month);
                startActivity(ci);
                break;
            case R.id.BehaviourQualityLayout://行为品质
                Intent bi = new Intent(OccupationMonthlyWorkingEfficiencyActivity.this, MonthAssessmentActivity.class);
                bi.putExtra("flag", 5);
                bi.putExtra("time", month);
                startActivity(bi);
                break;
            case R.id.sortBtn://部门筛选
                // The same button both opens and closes the dropdown, based on its current
                // visibility.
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
        // Unregistering here matches the register call in initData, so the bus stops delivering
        // events to this activity.
        mEventBus.unregister(this);
        super.onDestroy();
    }
    /**
     * 初始化部门列表信息，选择不同部门会显示不同的折线值
     */
    private void initDepartmentDialog() {
        // Clears rows already present so a second run does not append duplicates.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0)
            departmentDialog.removeAllViewsInLayout();
        // Both entries hold the same orange and are passed to every chart setup.
        final int[] colors ={getResources().getColor(R.color.orange),getResources().getColor(R.color.orange)};
        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // The first department is selected by default; with an empty list the chart is never
            // set up and sortBtn keeps its layout text.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                SpLineChart.hideDataAxis();
                // The action string passed here is the one onEventMainThread compares against.
                SpLineChart.initView(departmentDataSet, MonthDataSets, colors,"action_refresh_occupation_month_data_detail");
                SpLineChart.refreshChart();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
                // The button label repeats the selected row's text, "按<department>排名".
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(this).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Backgrounds follow the row's position: three rows get top, content, bottom; two rows
            // get top, bottom; a single row gets the one-piece background, because the len == 1
            // test comes before the last-row test.
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (i + 1 == len) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last row shows no divider line.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }
            // Each row captures its own departmentDataSet, and a tap repeats the first-row chart
            // setup for that department before resetting the scores and closing the dropdown.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    SpLineChart.hideDataAxis();
                    SpLineChart.initView(departmentDataSet, MonthDataSets, colors,"action_refresh_occupation_month_data_detail");
                    SpLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    });
                    // Scores return to the current month because initViewData reads the shared
                    // month list, not the department; with no current-month entry, the last shown
                    // scores remain.
                    initViewData();
                    departmentDialog.setVisibility(View.GONE);
                }
            });

            departmentDialog.addView(view);
        }
    }

    /**
     * 初始化考核指标
     */
    private void initViewData() {
        // Finds the entry whose month equals the current yyyyMM month and shows its month score
        // and level1 to level6 scores, which fill plan through behaviour in that order. It stops
        // at the first match, and with no match it changes nothing, month included.
        String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
        MonthDataSet monthDataSet;
        int len = MonthDataSets.size();
        for (int i = 0; i < len; i++) {
            monthDataSet = MonthDataSets.get(i);
            if(nowMonth.equals(monthDataSet.getMonth())){
                month = nowMonth;
                // Concatenating with "" turns each numeric score into text for setText.
                monthScore.setText(""+monthDataSet.getScore());
                monthTitle.setText(R.string.month_on_time_work_performance);
                planScore.setText(""+monthDataSet.getLevel1Score());
                JobScore.setText(""+monthDataSet.getLevel2Score());
                abilityScore.setText(""+monthDataSet.getLevel3Score());
                studyScore.setText(""+monthDataSet.getLevel4Score());
                createScore.setText(""+monthDataSet.getLevel5Score());
                behaviourScore.setText(""+monthDataSet.getLevel6Score());
                return;
            }
        }

    }
}
