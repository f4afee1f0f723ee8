/*
 * Shows one yearly assessment page: an overall score, a grid of monthly scores, and a per-year
 * curve chosen by department. onCreateView finds the views, creates the adapter and presenter, and
 * initViews sends the first request. The presenter, which is built with this fragment as its view,
 * answers through showProgress, hideProgress, showError and setResult. setResult parses the reply,
 * fills data for the grid from the year matching time, and builds the department menu, whose first
 * entry drives the chart. Pull-to-refresh, picking a subordinate and tapping a chart vertex all
 * reload or redraw from the shared state: time, connectPhone, yearPlanPerformance and
 * nowDepartment.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.YearScoreAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.YearPlanPerformance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.YearPerformanceChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.NoScrollGridView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YearGrowth_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView{

    /**
     * Kept from onAttach; initDepartmentDialog uses it to read colours and inflate menu rows.
     */
    private Activity activity;
    TextView subTitleTv,scoreTv,sortBtn,chartTitleTv;
    LinearLayout departmentDialog,scrollView,headBgLayout;
    RelativeLayout reportLayout;
    private RelativeLayout infoLayout;
    NoScrollGridView scoreGv;
    private TextView nameTv,positionTv;
    private RoundImageView photoIv;
    private SwipeRefreshLayout swipeLayout;
    YearPerformanceChartView spLineChart;
    CustomerHorizontalScrollView horizontalScrollView;
    ArrayList<DepartmentDataSet> departmentDataSets;
    /**
     * time is the year string sent in the request and matched against each YearDataSet year. When
     * connectPhone is set, the request and the header switch to a subordinate. Both values come
     * from setters before creation or from the saved bundle.
     */
    String time;
    String connectPhone;
    YearPlanPerformance yearPlanPerformance;
    /**
     * One SparseArray per grid cell: key 0 holds the month score and key 1 the month label, while
     * padding cells are empty.
     */
    ArrayList<SparseArray<Object>> data;
    YearScoreAdapter adapter;
    DepartmentDataSet nowDepartment;
    AssessmentPresenter presenter;


    /**
     * isPrepared becomes true at the end of initViews. firstRequest is set once lazyLoad finds the
     * fragment both prepared and visible.
     */
    boolean isPrepared;
    boolean firstRequest;
    public static YearGrowth_F getInstance(){return new YearGrowth_F();}


    public void setTime(String time){
        this.time = time;
    }

    public void setConnectPhone(String connectPhone){
        this.connectPhone = connectPhone;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_occupation_assessment_year, container, false);
        findViews(view);
        initVariables();
        initViews(bundle);
        return view;
    }

    /**
     * Runs on every onCreateView, so a recreated view gets a fresh list, adapter and presenter,
     * and both flags start at false again.
     */
    private void initVariables(){
        isPrepared = false;
        firstRequest = false;
        data = new ArrayList<>();
        adapter = new YearScoreAdapter(getActivity(), data);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle bundle){
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The spinner's end position is 72 dp converted to pixels with the screen density; at
        // density 3.0 that is 216 px.
        swipeLayout.setProgressViewOffset(true, 0,(int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        scoreGv.setAdapter(adapter);
        // Values passed through setters win. The bundle written by onSaveInstanceState is used
        // only when a setter was not called, as after recreation.
        if(time == null && bundle != null){
            time = bundle.getString("time");
        }
        if (time != null){
            subTitleTv.setText("学习成长" + "(" + time + "年)");
        }
        chartTitleTv.setText("年度学习成长曲线");
        if(connectPhone == null && bundle != null){
            connectPhone = bundle.getString("connectPhone");
        }
        // The header with photo, name and department-job line is shown only when viewing a
        // subordinate, and is filled from entries stored under the King preferences.
        if(connectPhone != null){
            infoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King","subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King","subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject
                    ("King", "subordinate_job"));
        }
        // The first request is sent here on every view creation, before lazyLoad runs.
        presenter.getAssessment(getAssessmentParams());

        isPrepared = true;
        lazyLoad();
    }



    private void findViews(View view){
        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        chartTitleTv = (TextView) findView(view, R.id.chartTitleTv);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        spLineChart = (YearPerformanceChartView) findView(view, R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        scrollView = (LinearLayout) findView(view, R.id.scrollView);
        reportLayout = (RelativeLayout) findView(view, R.id.reportLayout);
        scoreGv = (NoScrollGridView) findView(view, R.id.scoreGv);
        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);
        photoIv = (RoundImageView) findView(view, R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
    }


    @Override
    protected void lazyLoad() {
        if (!firstRequest && mIsVisible && isPrepared){
            firstRequest = true;
        }
    }


    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        yearPlanPerformance = (YearPlanPerformance) Utils.jsonToBean(result, new TypeToken<YearPlanPerformance>() {
        }.getType());
        // If parsing yields null, nothing on screen changes.
        if(yearPlanPerformance!=null) {
            checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(), yearPlanPerformance.getErrorDesc());
            scoreTv.setText(yearPlanPerformance.getScore() + "");
            departmentDataSets = yearPlanPerformance.getDepartmentDataSet();
            // Picks the first YearDataSet whose year equals time. If none matches, or that year
            // has no months, the score is updated but the grid, menu and report layout are left as
            // they were.
            YearPlanPerformance.YearDataSet yearDataSet = null;
           yearPlanPerformance.getYearDataSets();
            for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
                if (yearPlanPerformance.getYearDataSets().get(i).getYear().equals(time)) {
                    yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
                    break;
                }
            }
            if (yearDataSet != null && yearDataSet.getMonthDataSet().size() != 0) {
                data.clear();
                for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                    // Each yyyyMM month becomes the month text from Utils. A one-character result
                    // gets two leading spaces so single- and double-digit labels line up: 3
                    // becomes "  3月" and 11 becomes "11月".
                    String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                    SparseArray<Object> d = new SparseArray<>();
                    if (month.length() >= 2) {
                        d.put(1, month + "月");
                    } else {
                        d.put(1, "  " + month + "月");
                    }
                    d.put(0, yearDataSet.getMonthDataSet().get(i).getScore());

                    data.add(d);
                }
                // pad with empty cells so the grid ends on a full row of three
                if (data.size()%3 == 2){
                    data.add(new SparseArray<>());
                }else if (data.size()%3 == 1){
                    data.add(new SparseArray<>());
                    data.add(new SparseArray<>());
                }
                adapter.notifyDataSetChanged();
                // The menu is rebuilt on every reply that has month data, which also redraws the
                // chart for the first department.
                initDepartmentDialog();
                reportLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showProgress() {
        swipeLayout.setRefreshing(true);
    }



    @Override
    public void hideProgress() {
        swipeLayout.setRefreshing(false);
    }



    /**
     * Removes earlier rows first so a refresh does not append duplicates, then adds one row per
     * department. Row 0 also becomes nowDepartment and draws the chart, so departmentDataSets must
     * be set before this runs.
     */
    private void initDepartmentDialog(){
        if(departmentDialog != null) {
            if (departmentDialog.getChildCount() > 0) {
                departmentDialog.removeAllViewsInLayout();
            }
        }
        // Both chart colours come from the same orange resource.
        final int[] colors = {activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};

        for (int x = 0, len = departmentDataSets.size(); x < len; x++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(x);
            if (x == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Queued on the main thread so the scroll to the right-hand end runs after the
                // chart refresh call has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View childView = LayoutInflater.from(activity).inflate(
                    R.layout.item_occupation_department, null);
            TextView mContent = (TextView) childView.findViewById(R.id.mContent);
            View line = childView.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Backgrounds follow row position. With three rows, row 0 gets the top shape, row 1
            // the middle and row 2 the bottom, while a single row gets the full shape. The last
            // row also hides its divider.
            if (x == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (x + 1 == len) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            if (x + 1 == len) {
                line.setVisibility(View.GONE);
            }
            // Choosing a row redraws the chart for that department just as row 0 does on load,
            // updates the sort button text and closes the menu.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors, "action_refresh_occupation_month_data_detail");
                    spLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    departmentDialog.setVisibility(View.GONE);
                }
            });
            departmentDialog.addView(childView);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.infoLayout:
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    intent.putExtra("subs", 1);
                    // Uses request code 0; onActivityResult does not check it and acts on any
                    // returned data.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.sortBtn:
                    // The menu toggles only after departments have arrived; before the first reply
                    // the button does nothing.
                    if (departmentDataSets != null && departmentDataSets.size()!=0) {
                        if (departmentDialog.getVisibility() == View.VISIBLE) {
                            departmentDialog.setVisibility(View.GONE);
                        } else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The whole JSON is posted as one string under the key IOC_JUST_POST_ONE_STRING. With no
     * contact phone, it asks for the user's own figures for year time; with one, the subordinate's,
     * as YearPlanPerformance_F asks.
     */
    private LinkedHashMap<String, String> getAssessmentParams(){
        JSONObject son = new JSONObject();
        try {
            if (connectPhone == null) {
                son.put("command", "GET_OccupationLevel_Year_Level4_My");
                son.put("sessionId", App.mSession);
                son.put("year", time);
            } else {
                son.put("command", "GET_OccupationLevel_Month_Level4_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A LinkedHashMap keeps insertion order; here it holds only the single JSON entry.
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING",son.toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(time != null){
            outState.putString("time",time);
        }
        if (connectPhone != null){
            outState.putString("connectPhone",connectPhone);
        }
    }

    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }


    /**
     * The chart reports a tapped year. Its year and score go to the header, and its months refill
     * the grid with the same labels and padding as setResult, while the menu and chart are left
     * alone.
     */
    YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet) {
            subTitleTv.setText("学习成长" + "(" + yearDataSet.getYear() + "年)");
            scoreTv.setText(yearDataSet.getScore() + "");
            data.clear();
            for (int x = 0; x < yearDataSet.getMonthDataSet().size(); x++) {
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(x).getMonth(), "yyyyMM"));
                SparseArray<Object> d = new SparseArray<>();
                if (month.length() >= 2) {
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                d.put(0, yearDataSet.getMonthDataSet().get(x).getScore());
                data.add(d);
            }
            if (data.size()%3 == 2){
                data.add(new SparseArray<>());
            }else if (data.size()%3 == 1){
                data.add(new SparseArray<>());
                data.add(new SparseArray<>());
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Node's content supplies the new header and connectPhone. The follow-up
        // request then asks for that subordinate, and its reply flows through setResult again.
        if (data != null){
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent content = (UnderTreeContent) node.getContent();
            Glide.with(getActivity()).load(content.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(content.getName());
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());
            connectPhone = content.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }
    }
}
