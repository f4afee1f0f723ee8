/*
 * Shows one subordinate's monthly performance assessment: a spline chart per department, plus the
 * total and six category scores for one selected month. onCreateView looks up the widgets,
 * registers for events, restores state and builds the presenter, then wires the views and calls
 * lazyLoad, which sends the first request. The presenter reports back through showProgress,
 * hideProgress, showError and setResult, and setResult fills the scores and rebuilds the
 * department menu and chart. Chart events, the subordinateChanged event and the menu all change
 * the shared month, connectPhone and nowDepartment fields, which later requests and category taps
 * read.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.bralatia.king.bean.MonthDataSet;
import com.bralatia.king.bean.OccupationIndexData;
import com.bralatia.king.config.App;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.OccupationIndexSplineChartView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderMonthEfficiency_F extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView{

    /**
     * Selected month as a "yyyyMM" string such as "201803". It can come from setMonth, the saved
     * bundle or a chart event, and it is read by the request, by initViewData and by every
     * category Intent.
     */
    private String month;

    private OccupationIndexSplineChartView SpLineChart;

    private EventBus mEventBus;

    /**
     * Identifies the subordinate whose data is requested and passed on. It is replaced by the
     * message of a "subordinateChanged" event.
     */
    private String connectPhone;

    private TextView chartTitleTv;
    private RelativeLayout planLayout, JobPerformanceLayout, JobAbilityLayout, StudyGrowthLayout, CreateAbilityLayout, BehaviourQualityLayout;
    private CustomerHorizontalScrollView mHorizontalScrollView;
    private TextView planScore, JobScore, abilityScore, studyScore, createScore, behaviourScore, monthScore;
    private ScrollView mScrollView;
    private TextView sortBtn, title1, title2, title3, title4, title5, title6, monthTitle;
    private LinearLayout departmentDialog;

    private AssessmentPresenter presenter;
    private OccupationIndexData occupationIndexData;
    private ArrayList<MonthDataSet> MonthDataSets;
    private ArrayList<DepartmentDataSet> departmentDataSets;
    private DepartmentDataSet nowDepartment;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Set false in initVariables and true at the end of initViews, so lazyLoad cannot request
     * before the listeners are wired.
     */
    private boolean isPrepared;
    /**
     * Set once lazyLoad has sent its request; because initVariables resets it, each new view
     * allows one lazy request.
     */
    private boolean firstRequest;

    /**
     * Takes no arguments. Callers supply month and connectPhone through the setters before the
     * view is created.
     */
    public static UnderMonthEfficiency_F newInstance() {
        UnderMonthEfficiency_F fragment = new UnderMonthEfficiency_F();
        return fragment;
    }

    public void setMonth(final String month) {
        this.month = month;
    }

    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_under_month_eficiency, container, false);
        findView(view);
        initVariables(bundle);
        initViews();

        return view;
    }

    private void findView(View view) {
        chartTitleTv = findView(view, R.id.chartTitleTv);
        planLayout = findView(view, R.id.planLayout);
        JobPerformanceLayout = findView(view, R.id.JobPerformanceLayout);
        JobAbilityLayout = findView(view, R.id.JobAbilityLayout);
        StudyGrowthLayout = findView(view, R.id.StudyGrowthLayout);
        CreateAbilityLayout = findView(view, R.id.CreateAbilityLayout);
        BehaviourQualityLayout = findView(view, R.id.BehaviourQualityLayout);
        departmentDialog = findView(view, R.id.departmentDialog);
        mHorizontalScrollView = findView(view, R.id.mHorizontalScrollView);
        planScore = findView(view, R.id.planScore);
        JobScore = findView(view, R.id.JobScore);
        abilityScore = findView(view, R.id.abilityScore);
        studyScore = findView(view, R.id.studyScore);
        createScore = findView(view, R.id.createScore);
        behaviourScore = findView(view, R.id.behaviourScore);
        sortBtn = findView(view, R.id.sortBtn);
        mScrollView = findView(view, R.id.mScrollView);
        title1 = findView(view, R.id.title1);
        title2 = findView(view, R.id.title2);
        title3 = findView(view, R.id.title3);
        title4 = findView(view, R.id.title4);
        title5 = findView(view, R.id.title5);
        title6 = findView(view, R.id.title6);
        monthScore = findView(view, R.id.monthScore);
        monthTitle = findView(view, R.id.monthTitle);
        SpLineChart = findView(view, R.id.SpLineChart);
        mSwipeLayout = findView(view, R.id.mSwipeLayout);
    }

    private void initVariables(final Bundle bundle) {
        isPrepared = false;
        firstRequest = false;
        // Registered here and unregistered in onDestroyView, so events reach this fragment while
        // its view lives, not just while visible.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        // The bundle is read only when no month was set, so setter values win. A recreated
        // fragment is a new instance with null fields, so both values come back from
        // onSaveInstanceState. connectPhone is restored only together with month.
        if (month == null && bundle != null) {
            month = bundle.getString("month");
            connectPhone = bundle.getString("connectPhone");
        }
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews() {
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 32 dp converted to pixels; at density 2.0 that is 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        chartTitleTv.setText("月度工作效能值曲线");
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
        // Marking the fragment ready just before lazyLoad lets the request fire at once if the
        // fragment is already visible.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Runs on the main thread, so the TextViews can be updated directly.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_occupation_month_data_under")) {
            final String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
            // message: month@total@level1@level2@level3@level4@level5@level6
            final String[] datas = bus.getMessage().split("@");
            // The month selected last on the chart, this month included, is the one the category
            // taps open. The current month keeps the fixed title; "201803" gives "3月实时工作效能值".
            month = datas[0];
            if (datas[0].equals(nowMonth)) {
                monthTitle.setText(R.string.month_on_time_work_performance);
            } else {
                long time = TimeUtil.string2Millis(datas[0], "yyyyMM");
                monthTitle.setText(TimeUtil.millisToStringDate(time, "M") + "月实时工作效能值");
            }
            // The scores are shown exactly as they arrive in the message, with no number
            // formatting.
            monthScore.setText(datas[1]);
            planScore.setText(datas[2]);
            JobScore.setText(datas[3]);
            abilityScore.setText(datas[4]);
            studyScore.setText(datas[5]);
            createScore.setText(datas[6]);
            behaviourScore.setText(datas[7]);
        } else if (bus.getAction().equals("subordinateChanged")) {
            // The new subordinate is fetched at once with the current month. Unlike lazyLoad, this
            // path ignores firstRequest and requests on every such event.
            connectPhone = bus.getMessage();
            presenter.getAssessment(getAssessmentParams());
        }
    }

    @Override
    protected void lazyLoad() {
        // mIsVisible comes from BaseFragment. All three checks must pass, so at most one request
        // goes out per view, and only when it is both wired and visible.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
            presenter.getAssessment(getAssessmentParams());
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the six category rows opens MonthAssessmentActivity with the same extras, except
        // for a flag from 0 (plan) to 5 (behaviour quality). The time extra is whatever month is
        // selected at the moment of the tap.
        switch (view.getId()) {
            case R.id.mScrollView:
                // Tapping the scroll area dismisses the department menu.
                departmentDialog.setVisibility(View.GONE);
                break;
            case R.id.planLayout:
                Intent pi = new Intent(getActivity(), MonthAssessmentActivity.class);
                pi.putExtra("flag", 0);
                pi.putExtra("time", month);
                pi.putExtra("connectPhone", connectPhone);
                startActivity(pi);
                break;
            case R.id.JobPerformanceLayout:
                Intent jpi = new Intent(getActivity(), MonthAssessmentActivity.class);
                jpi.putExtra("flag", 1);
                jpi.putExtra("time", month);
                jpi.putExtra("connectPhone", connectPhone);
                startActivity(jpi);
                break;
            case R.id.JobAbilityLayout:
                Intent jai = new Intent(getActivity(), MonthAssessmentActivity.class);
                jai.putExtra("flag", 2);
                jai.putExtra("time", month);
                jai.putExtra("connectPhone", connectPhone);
                startActivity(jai);
                break;
            case R.id.StudyGrowthLayout:
                Intent si = new Intent(getActivity(), MonthAssessmentActivity.class);
                si.putExtra("flag", 3);
                si.putExtra("time", month);
                si.putExtra("connectPhone", connectPhone);
                startActivity(si);
                break;
            case R.id.CreateAbilityLayout:
                Intent ci = new Intent(getActivity(), MonthAssessmentActivity.class);
                ci.putExtra("flag", 4);
                ci.putExtra("time", month);
                ci.putExtra("connectPhone", connectPhone);
                startActivity(ci);
                break;
            case R.id.BehaviourQualityLayout:
                Intent bi = new Intent(getActivity(), MonthAssessmentActivity.class);
                bi.putExtra("flag", 5);
                bi.putExtra("time", month);
                bi.putExtra("connectPhone", connectPhone);
                startActivity(bi);
                break;
            case R.id.sortBtn:
                // The sort button toggles the department menu open or closed.
                if (departmentDialog.getVisibility() == View.VISIBLE)
                    departmentDialog.setVisibility(View.GONE);
                else
                    departmentDialog.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rebuilds the department ranking menu from scratch on every response. The first department
     * becomes the default, and its chart is drawn. With an empty list, no rows are added, the
     * chart is not redrawn and the sort button keeps its old text.
     */
    private void initDepartmentDialog() {
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            // Old rows are cleared so a second response does not append duplicates.
            departmentDialog.removeAllViewsInLayout();
        }
        // Both colour entries are the same orange.
        final int[] colors = new int[]{getResources().getColor(R.color.orange), getResources().getColor(R.color.orange)};
        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            if (i == 0) {
                nowDepartment = departmentDataSet;
                SpLineChart.hideDataAxis();
                // The action string given to the chart is the same one onEventMainThread handles,
                // which ties chart selection to the score labels.
                SpLineChart.initView(departmentDataSet, MonthDataSets, colors, "action_refresh_occupation_month_data_under");
                SpLineChart.refreshChart();

                // scroll the chart to its latest (rightmost) month
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });

                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_occupation_department, null);
            final TextView mContent = (TextView) view.findViewById(R.id.mContent);
            final View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Backgrounds give rounded top, single, middle and bottom shapes.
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
            if ((i + 1) == len) {
                line.setVisibility(View.GONE);
            }
            // Picking a department redraws the chart for it and updates the button label.
            // initViewData then re-shows the scores for the selected month, which come from
            // MonthDataSets and do not depend on the department, and the menu closes.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    SpLineChart.hideDataAxis();
                    SpLineChart.initView(departmentDataSet, MonthDataSets, colors, "action_refresh_occupation_month_data_under");
                    SpLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");

                    new Handler().post(new Runnable() {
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

    /**
     * On failure only the spinner stops; the previous data stays on screen.
     */
    @Override
    public void showError() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        LogUtil.i("UnderMonthEfficiency_F", result);
        // Parses the response with Gson. A null result, or one without a month list, leaves the
        // current display unchanged.
        occupationIndexData = Utils.jsonToBean(result, new TypeToken<OccupationIndexData>() {
        }.getType());
        if (occupationIndexData != null && occupationIndexData.getMonthDataSet() != null) {
            MonthDataSets = occupationIndexData.getMonthDataSet();
            departmentDataSets = occupationIndexData.getDepartmentDataSet();
            // The score labels are filled from the new data first, then the department menu and
            // chart are rebuilt.
            initViewData();
            initDepartmentDialog();
        }
    }

    @Override
    public void showProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Builds the request as one JSON string sent under a single form key. With org.json, put with
     * a null value removes the key, so a null connectPhone or month is left out of the JSON.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_OccupationLevel_Month_Under");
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

    /**
     * Finds the entry whose month matches the selected one with a linear search, and the first
     * match wins. If nothing matches, every label keeps its previous text.
     */
    private void initViewData() {
        if (MonthDataSets != null) {
            int len = MonthDataSets.size();
            for (int i = 0; i < len; i++) {
                MonthDataSet monthDataSet = MonthDataSets.get(i);
                if (month.equals(monthDataSet.getMonth())) {
                    monthScore.setText(monthDataSet.getScore() + "");
                    // The current month gets the fixed string resource, and any other month gets a
                    // title built from its month number, the same rule the event handler uses.
                    if (month.equals(TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM"))) {
                        monthTitle.setText(R.string.month_on_time_work_performance);
                    } else {
                        monthTitle.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(month, "yyyyMM"), "M") + "月实时工作效能值");
                    }
                    planScore.setText(monthDataSet.getLevel1Score() + "");
                    JobScore.setText(monthDataSet.getLevel2Score() + "");
                    abilityScore.setText(monthDataSet.getLevel3Score() + "");
                    studyScore.setText(monthDataSet.getLevel4Score() + "");
                    createScore.setText(monthDataSet.getLevel5Score() + "");
                    behaviourScore.setText(monthDataSet.getLevel6Score() + "");
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the registration made in initVariables, so events stop reaching this fragment once
        // its view is torn down.
        mEventBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh sends the request again with the current month and subordinate. The spinner
     * stops when the presenter calls hideProgress or showError.
     */
    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // month is saved only when set, while connectPhone is always written, even as null.
        // initVariables reads both back only when month is still null.
        if (month != null) {
            outState.putString("month", month);
        }
        outState.putString("connectPhone", connectPhone);
    }
}
