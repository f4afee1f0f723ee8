/*
 * Fragment that shows one user's job-ability score for a year. It builds a JSON request for the
 * chosen year and hands it to an AssessmentPresenter. From the string result it parses a
 * YearPlanPerformance, fills a month grid padded to a multiple of three cells, and draws a
 * per-department yearly curve. The year comes from setTime or from the saved instance state, and
 * it must be known by onCreateView because the request is sent there. Tapping a curve vertex
 * refills the grid for that vertex's year, and a popup list built from the response switches the
 * curve's department.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.YearScoreAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.YearPlanPerformance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.YearPerformanceChartView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view; showError, showProgress and hideProgress are empty, so errors and
 * loading give no visible feedback here.
 */
public class YearJobAbility_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView {
    TextView subTitleTv;
    LinearLayout headBgLayout;
    TextView scoreTv;
    CustomerHorizontalScrollView horizontalScrollView;
    YearPerformanceChartView spLineChart;
    LinearLayout departmentDialog;
    TextView sortBtn;
    LinearLayout scrollView;
    RelativeLayout reportLayout;
    TextView chartTitleTv;
    NoScrollGridView scoreGv;
    /**
     * Backing list shared with the adapter: key 0 holds the score, key 1 the month label, and
     * empty arrays are padding cells. Every clear-and-refill is followed by notifyDataSetChanged.
     */
    ArrayList<SparseArray<Object>> data;
    private Activity activity;
    YearPlanPerformance yearPlanPerformance;
    String time;
    YearScoreAdapter adapter;
    /**
     * Null until a result with departments arrives; the sort button ignores taps while it is null
     * or empty.
     */
    ArrayList<DepartmentDataSet> departmentDataSets;
    AssessmentPresenter presenter;
    /**
     * 标志位，标志已经初始化完成
     */
    boolean isPrepared;

    /**
     * Department whose curve is currently drawn; its name labels the sort button.
     */
    DepartmentDataSet nowDepartment;

    /**
     * Set once by lazyLoad; no other code in this class reads it.
     */
    boolean firstRequest;

    /**
     * The year string is compared with equals against each YearDataSet's year, so it must match
     * that format exactly.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Attaches no arguments, so the year has to be supplied through setTime before the view is
     * created.
     */
    public static YearJobAbility_F getInstance() {
        YearJobAbility_F yearJobAbility_f = new YearJobAbility_F();
        return yearJobAbility_f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the colours and inflater used in initDepartmentDialog.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_occupation_job_year,
                container, false);
        // Views are looked up first because initViews wires listeners and the adapter onto them
        // and needs the adapter and presenter from initVariables.
        findViews(view);
        initVariables();
        initViews(savedInstanceState);
        return view;
    }

    private void initVariables() {
        isPrepared = false;
        firstRequest = false;

        data = new ArrayList<SparseArray<Object>>();
        adapter = new YearScoreAdapter(getActivity(), data);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle savedInstanceState) {
        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        scoreGv.setAdapter(adapter);
        scoreGv.setSelector(new ColorDrawable(0));
        // Falls back to the saved year only when setTime was not called, as after the system
        // recreates the fragment.
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time != null) {
            subTitleTv.setText("岗位能力(" + time + "年)");
        }
        chartTitleTv.setText("年度岗位能力曲线");
        // A request is issued on every view creation, before isPrepared is set.
        presenter.getAssessment(getAssessmentParams());
        isPrepared = true;
        lazyLoad();
    }

    private void findViews(View view) {
        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        spLineChart = (YearPerformanceChartView) findView(view, R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        scrollView = (LinearLayout) findView(view, R.id.scrollView);
        reportLayout = (RelativeLayout) findView(view, R.id.reportLayout);
        scoreGv = (NoScrollGridView) findView(view, R.id.scoreGv);
        chartTitleTv = (TextView) findView(view, R.id.chartTitleTv);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sortBtn:
                    // Before any result there is no department list, so the popup cannot be
                    // opened.
                    if (departmentDataSets == null || departmentDataSets.size() == 0) {
                        return;
                    }
                    if (departmentDialog.getVisibility() == View.VISIBLE) {
                        departmentDialog.setVisibility(View.GONE);
                    } else {
                        departmentDialog.setVisibility(View.VISIBLE);
                    }
                    break;
                // Tapping the scroll content dismisses an open popup.
                case R.id.scrollView:
                    departmentDialog.setVisibility(View.GONE);
                    break;
            }
        }
    };

    YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(YearPlanPerformance.YearDataSet item) {
            // Updates the header and score from the tapped year rather than from the request's
            // year.
            subTitleTv.setText("岗位能力(" + item.getYear() + "年)");
            scoreTv.setText("" + item.getScore());
            data.clear();
            for (int i = 0; i < item.getMonthDataSet().size(); i++) {
                // Month strings are parsed as yyyyMM; a one-character month such as "3" becomes "
                // 3月", while "11" stays "11月".
                String month = Utils.getSingleMonth(Utils.getDate(item.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                SparseArray<Object> d = new SparseArray<>();
                if (month.length() >= 2) {
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                d.put(0, item.getMonthDataSet().get(i).getScore());
                data.add(d);
            }
            // Pads the grid to a multiple of three cells: 7 months gives 7%3 = 1, so two blanks
            // bring it to 9; 8 months gives one blank.
            if (data.size()%3 == 2) {
                data.add(new SparseArray<Object>());
            } else if (data.size()%3 == 1) {
                data.add(new SparseArray<Object>());
                data.add(new SparseArray<Object>());
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void lazyLoad() {
        // Waits until the view is prepared and the fragment is visible, then records the first
        // call. The request itself was already sent from initViews.
        if (firstRequest || !mIsVisible || !isPrepared) {
            return;
        }
        firstRequest = true;
    }

    @Override
    public void showError() {

    }

    @Override
    public void setResult(String result) {
        // Parsing failure yields null and leaves the screen as it was.
        yearPlanPerformance = Utils.jsonToBean(result, new TypeToken<YearPlanPerformance>() {
        }.getType());
        if (yearPlanPerformance == null) {
            return;
        }
        // Checked before any field of the response is shown.
        checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(), yearPlanPerformance.getErrorDesc());
        scoreTv.setText("" + yearPlanPerformance.getScore());
        departmentDataSets = yearPlanPerformance.getDepartmentDataSet();
        YearPlanPerformance.YearDataSet yearDataSet = null;
        yearPlanPerformance.getYearDataSets();
        for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
            // Only the year matching the requested time fills the grid. If none matches, or it has
            // no months, the method returns before the popup is built and before the report layout
            // is shown.
            if (yearPlanPerformance.getYearDataSets().get(i).getYear().equals(time)) {
                yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
                break;
            }
        }
        if (yearDataSet == null || yearDataSet.getMonthDataSet().size() == 0) {
            return;
        }
        data.clear();
        for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
            String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
            // This local shadows the field; this.data is the grid's list.
            SparseArray<Object> data = new SparseArray<>();
            if (month.length() >= 2) {
                data.put(1, month + "月");
            } else {
                data.put(1, "  " + month + "月");
            }
            data.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
            this.data.add(data);
        }
        if (this.data.size()%3 == 2) {
            this.data.add(new SparseArray<Object>());
        } else if (this.data.size()%3 == 1) {
            this.data.add(new SparseArray<Object>());
            this.data.add(new SparseArray<Object>());
        }
        adapter.notifyDataSetChanged();
        // Built only after departmentDataSets was assigned above, since the dialog iterates it.
        initDepartmentDialog();
        reportLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Rebuilds the department popup from scratch and draws the first department's curve at once,
     * so each result resets the selection to index 0.
     */
    private void initDepartmentDialog() {

        // Clearing old rows first keeps repeated results from stacking duplicate entries.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        // Both entries are the same orange; the chart receives the array as its colour set.
        final int[] colors = {activity.getResources().getColor(R.color.orange),
                activity.getResources().getColor(R.color.orange),};
        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posting the scroll lets it run after the refreshed chart is laid out, so it
                // reaches the right end of the new width.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }

            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Picks the row background by position: with 3 rows the order is top, content, bottom,
            // and a single row gets the standalone background.
            if (i == 0 && len > 1) {
                mContent
                        .setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (i + 1 == len) {
                mContent
                        .setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent
                        .setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last row shows no divider line.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }
            // Selecting a row redraws the curve for that department with the same year and
            // colours, relabels the button and closes the popup.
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

            departmentDialog.addView(view);
        }
    }

    private LinkedHashMap<String, String> getAssessmentParams() {
        // The whole request is one JSON string with a command, the current session id and the
        // year.
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_OccupationLevel_Year_Level3_My");
            son.put("sessionId", App.mSession);
            // With a null time, org.json removes the key instead of storing null, so the request
            // goes out without a year.
            son.put("year", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The presenter receives a single form parameter whose value is the serialized JSON.
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        LogUtil.i("YearJob", son.toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the year lets initViews reissue the same request after recreation.
        if (time != null) {
            outState.putString("time", time);
        }
    }
}
