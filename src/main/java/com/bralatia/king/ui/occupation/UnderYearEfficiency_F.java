/*
 * A fragment that shows one subordinate's yearly performance: a total score, six category scores,
 * a per-department spline chart and a popup to choose the department. onCreateView finds the
 * views, and initVariables then registers on the EventBus, restores month and connectPhone after
 * recreation and creates the presenter. initViews styles and wires the views, marks the fragment
 * prepared and calls lazyLoad, which sends the first request only once, and only while visible and
 * prepared. Pull-to-refresh and a "subordinateChanged" event send the request again. setResult
 * parses the reply, rebuilds the department popup and fills the current year's scores.
 * onEventMainThread handles the action string that is handed to the chart and overwrites the score
 * texts with the year it names.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OccupationYearData;
import com.bralatia.king.bean.YearDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.OccupationYearSplineChartView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下级年绩效数据
 *
 */
public class UnderYearEfficiency_F extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView{
    /**
     * Category rows whose clicks are routed through onClick to the yearly assessment screen.
     */
    private RelativeLayout planLayout;
    private RelativeLayout JobPerformanceLayout;
    private RelativeLayout JobAbilityLayout;
    private RelativeLayout StudyGrowthLayout;
    private RelativeLayout CreateAbilityLayout;
    private RelativeLayout BehaviourQualityLayout;
    private CustomerHorizontalScrollView mHorizontalScrollView;
    private TextView planScore;
    private TextView JobScore;
    private TextView monthTitle;
    private TextView monthScore;
    private TextView abilityScore;
    private TextView studyScore;
    private TextView createScore;
    private TextView behaviourScore;
    /**
     * Headings tinted with App.themeColor in initViews.
     */
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private TextView title5;
    private TextView title6;
    private TextView sortBtn;
    private TextView JobName;
    private TextView duanName;
    private ScrollView mScrollView;
    private LinearLayout departmentDialog;

    /**
     * The year currently shown: initViewData sets it to the current year and a chart event
     * replaces it; it is sent as the "time" extra.
     */
    private String year;
    /**
     * isPrepared turns true only after the views are wired, and firstRequest makes lazyLoad fire
     * at most once for each view creation.
     */
    private boolean isPrepared;
    private boolean firstRequest;

    private OccupationYearData occupationYearData;//所有数据集的元素
    private YearDataSet thisYearDateSet;//当前的年终绩效值
    private ArrayList<YearDataSet> YearDataSets;//年终绩效集合

    /**
     * Registered in initVariables and unregistered in onDestroyView, so registration follows the
     * view's lifetime.
     */
    private EventBus mEventBus;

    private SwipeRefreshLayout swipeLayout;
    private OccupationYearSplineChartView SpLineChart;//样条折线图
    private ArrayList<DepartmentDataSet> departmentDataSets;//所有部门列表
    private DepartmentDataSet nowDepartment;//当前正在使用的部门
    private AssessmentPresenter presenter;

    /**
     * Request filters, filled by the setters, by a restored bundle or, for connectPhone, by a
     * "subordinateChanged" event.
     */
    private String month;
    private String connectPhone;

    /**
     * 绩效数据-年绩效数据页面
     *
     */
    public static UnderYearEfficiency_F newInstance() {
        // No arguments bundle is attached; the filters come in through setMonth and
        // setConnectPhone before the view is created.
        UnderYearEfficiency_F fragment = new UnderYearEfficiency_F();
        return fragment;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_under_year_efficiency, container, false);
        // The one-argument private findView, not the two-argument lookup from BaseFragment that it
        // calls for each view.
        findView(view);
        initVariables(bundle);
        initViews();

        return view;
    }

    private void findView(View view) {
        planLayout = (RelativeLayout) findView(view, R.id.planLayout);
        JobPerformanceLayout = (RelativeLayout) findView(view, R.id.JobPerformanceLayout);
        JobAbilityLayout = (RelativeLayout) findView(view, R.id.JobAbilityLayout);
        StudyGrowthLayout = (RelativeLayout) findView(view, R.id.StudyGrowthLayout);
        CreateAbilityLayout = (RelativeLayout) findView(view, R.id.CreateAbilityLayout);
        BehaviourQualityLayout = (RelativeLayout) findView(view, R.id.BehaviourQualityLayout);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        mHorizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.mHorizontalScrollView);
        planScore = (TextView) findView(view, R.id.planScore);
        JobScore = (TextView) findView(view, R.id.JobScore);
        monthTitle = (TextView) findView(view, R.id.monthTitle);
        monthScore = (TextView) findView(view, R.id.monthScore);
        abilityScore = (TextView) findView(view, R.id.abilityScore);
        studyScore = (TextView) findView(view, R.id.studyScore);
        createScore = (TextView) findView(view, R.id.createScore);
        behaviourScore = (TextView) findView(view, R.id.behaviourScore);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        mScrollView = (ScrollView) findView(view, R.id.mScrollView);
        JobName = (TextView) findView(view, R.id.JobName);
        duanName = (TextView) findView(view, R.id.duanName);
        title1 = (TextView) findView(view, R.id.title1);
        title2 = (TextView) findView(view, R.id.title2);
        title3 = (TextView) findView(view, R.id.title3);
        title4 = (TextView) findView(view, R.id.title4);
        title5 = (TextView) findView(view, R.id.title5);
        title6 = (TextView) findView(view, R.id.title6);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.mSwipeLayout);
        SpLineChart = (OccupationYearSplineChartView) findView(view, R.id.SpLineChart);
    }

    private void initVariables(Bundle bundle) {
        // Both flags are reset whenever the view is rebuilt, so a new view loads its data again.
        isPrepared = false;
        firstRequest = false;
        mEventBus = EventBus.getDefault();
        // Paired with unregister in onDestroyView.
        mEventBus.register(this);
        // A month set through setMonth wins. The bundle only restores the values that
        // onSaveInstanceState stored after recreation.
        if (month == null && bundle != null) {
            month = bundle.getString("month");
            connectPhone = bundle.getString("connectPhone");
        }

        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews() {
        sortBtn.setTextColor(App.themeColor);
        title1.setTextColor(App.themeColor);
        title2.setTextColor(App.themeColor);
        title3.setTextColor(App.themeColor);
        title4.setTextColor(App.themeColor);
        title5.setTextColor(App.themeColor);
        title6.setTextColor(App.themeColor);

        planLayout.setOnClickListener(this);
        JobPerformanceLayout.setOnClickListener(this);
        JobAbilityLayout.setOnClickListener(this);
        StudyGrowthLayout.setOnClickListener(this);
        CreateAbilityLayout.setOnClickListener(this);
        BehaviourQualityLayout.setOnClickListener(this);
        mScrollView.setOnClickListener(this);
        sortBtn.setOnClickListener(this);

        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // 将SwipeRefreshLayout的spinner调整为指定的位置
        swipeLayout.setProgressViewOffset(true, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics())));
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Set before lazyLoad so that this call can pass the readiness check.
        isPrepared = true;

        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Needs the visibility flag inherited from BaseFragment; a view built while hidden sends
        // nothing here, and after one request has gone out further calls do nothing until the view
        // is rebuilt.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
            presenter.getAssessment(getAssessmentParams());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event reaches views that are being torn down.
        mEventBus.unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Refresh does not check firstRequest, so it always queries with the current month and
        // connectPhone.
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Handles MessageBus events from the bus; action strings select the branch and unknown actions
     * are ignored.
     */
    public void onEventMainThread(MessageBus bus){
        if(bus.getAction().equals("action_refresh_occupation_year_data_detail_under")){
            String nowYear = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
            // The message splits on '@' into at least eight parts: index 0 is the year, 1 the
            // total, and 2 to 7 the six category scores in the order of the text views below; a
            // message "Y@t@a@b@c@d@e@f" puts "t" in monthScore and "a" in planScore.
            String[] datas = bus.getMessage().split("@");
            year = datas[0];
            // The current year uses the fixed string resource; any other year is parsed and
            // reformatted as "yyyy" and prefixed to 年实时工作效能值.
            if (datas[0].equals(nowYear)) {
                monthTitle.setText(R.string.year_on_time_work_performance);
            } else {
                // The year is parsed and reformatted through millis into "yyyy".
                monthTitle.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(datas[0], "yyyy"), "yyyy") + "年实时工作效能值");
            }
            monthScore.setText(datas[1]);
            planScore.setText(datas[2]);
            JobScore.setText(datas[3]);
            abilityScore.setText(datas[4]);
            studyScore.setText(datas[5]);
            createScore.setText(datas[6]);
            behaviourScore.setText(datas[7]);

            // Makes the entry with the event's year current; if none matches, thisYearDateSet
            // keeps its earlier value.
            int len = YearDataSets.size();
            for (int i = 0; i < len; i++) {
                YearDataSet yearDataSet = YearDataSets.get(i);
                if (datas[0].equals(yearDataSet.getYear())) {
                    thisYearDateSet = yearDataSet;
                    break;
                }
            }
        }else if(bus.getAction().equals("subordinateChanged")){
            // The message body is the new subordinate's phone, and a fresh request for that
            // subordinate follows.
            connectPhone = bus.getMessage();
            presenter.getAssessment(getAssessmentParams());
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the scroll view closes the department popup, sortBtn toggles it, and three
        // category rows open YearAssessmentActivity with flag 0, 1 or 2 plus the shown year and
        // phone.
        switch (view.getId()) {
            case R.id.mScrollView:
                departmentDialog.setVisibility(View.GONE);
                break;
            case R.id.planLayout:
                Intent pi = new Intent(getActivity(), YearAssessmentActivity.class);
                pi.putExtra("flag", 0);
                pi.putExtra("time",year);
                pi.putExtra("connectPhone", connectPhone);
                startActivity(pi);
                break;
            case R.id.JobPerformanceLayout:
                Intent jpi = new Intent(getActivity(), YearAssessmentActivity.class);
                jpi.putExtra("flag", 1);
                jpi.putExtra("time", year);
                jpi.putExtra("connectPhone", connectPhone);
                startActivity(jpi);
                break;
            case R.id.JobAbilityLayout:
                Intent jai = new Intent(getActivity(), YearAssessmentActivity.class);
                jai.putExtra("flag", 2);
                jai.putExtra("time",year);
                jai.putExtra("connectPhone", connectPhone);
                startActivity(jai);
                break;
            case R.id.sortBtn:
                if (departmentDialog.getVisibility() == View.VISIBLE) {
                    departmentDialog.setVisibility(View.GONE);
                } else {
                    departmentDialog.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Rebuilds one popup row per department; the first department becomes current and is drawn,
     * and each row switches the chart to its own department when tapped.
     */
    private void initDepartmentDialog() {
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        // Both chart colors are the same orange resource.
        final int[] colors = {getResources().getColor(R.color.orange), getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            if (i == 0) {
                //设置横向滚动条到最右边
                nowDepartment = departmentDataSet;
                SpLineChart.hideDataAxis();
                SpLineChart.initView(departmentDataSet, YearDataSets, colors, "action_refresh_occupation_year_data_detail_under");
                SpLineChart.refreshChart();
                // Posted so that scrolling to the right end runs after the refreshed chart has
                // been laid out.
                mHorizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // The background depends on the row's place: a single row gets the full-dialog shape;
            // with three rows, row 0 gets the top shape, row 1 the middle and row 2 the bottom.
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

            // Switching department redraws the chart, relabels sortBtn, resets the scores to the
            // current year through initViewData and closes the popup.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    SpLineChart.hideDataAxis();
                    SpLineChart.initView(departmentDataSet, YearDataSets, colors, "action_refresh_occupation_year_data_detail_under");
                    SpLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    mHorizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    });
                    initViewData();
                    departmentDialog.setVisibility(View.GONE);
                }
            });

            departmentDialog.addView(view);
        }
    }

    private void initViewData() {
        // The job name and level are shown only when the level is not empty; otherwise the old
        // texts stay.
        if (!occupationYearData.getOccupationLevel().equals("")) {
            JobName.setText(occupationYearData.getJobName());
            duanName.setText(occupationYearData.getOccupationLevel());
        }

        String nowYear = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
        // The shown year returns to the current one, and the scores are filled from that year's
        // entry only; if there is none, the texts keep their previous values.
        year = nowYear;
        int len = YearDataSets.size();
        for (int i = 0; i < len; i++) {
            YearDataSet yearDataSets = this.YearDataSets.get(i);
            if (nowYear.equals(yearDataSets.getYear())) {
                thisYearDateSet = yearDataSets;
                // Adding "" turns each score into a String, so setText receives text rather than a
                // resource id.
                monthScore.setText(yearDataSets.getScore() + "");
                monthTitle.setText(R.string.year_on_time_work_performance);
                planScore.setText(yearDataSets.getLevel1Score() + "");
                JobScore.setText(yearDataSets.getLevel2Score() + "");
                abilityScore.setText(yearDataSets.getLevel3Score() + "");
                studyScore.setText(yearDataSets.getLevel4Score() + "");
                createScore.setText(yearDataSets.getLevel5Score() + "");
                behaviourScore.setText(yearDataSets.getLevel6Score() + "");
                break;
            }
        }
    }

    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        occupationYearData = (OccupationYearData) Utils.jsonToBean(result, new TypeToken<OccupationYearData>(){}.getType());
        // The view is updated only when the reply parses and has a year set; the popup is rebuilt
        // before initViewData so nowDepartment and the chart are set first.
        if (occupationYearData != null && occupationYearData.getYearDataSet() != null) {
            YearDataSets = occupationYearData.getYearDataSet();
            departmentDataSets = occupationYearData.getDepartmentDataSet();
            initDepartmentDialog();
            initViewData();
        }
    }

    @Override
    public void showProgress() {
        // Unlike the rank list, the old content stays on screen while loading.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeLayout.setRefreshing(false);
    }

    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            // One command string with the session, subordinate phone and month, posted under the
            // single IOC_JUST_POST_ONE_STRING key.
            son.put("command", "GET_OccupationLevel_Year_Under");
            son.put("sessionId", App.mSession);
            son.put("connectPhone", connectPhone);
            son.put("month", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        LogUtil.i("YearJob", son.toString());

        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (month != null) {
            outState.putString("month", month);
        }
        outState.putString("connectPhone", connectPhone);
    }
}
