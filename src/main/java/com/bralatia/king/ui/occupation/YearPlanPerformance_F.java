/*
 * Shows a yearly performance score screen for the signed-in user or, when a contact phone is set,
 * for a chosen subordinate. The request parameters are built from `time` and the optional
 * `connectPhone`, and the presenter calls back into `setResult`, `showProgress`, `hideProgress`
 * and `showError`. `setResult` fills the month grid, builds the department ranking menu and draws
 * the chart for the first department. Tapping a chart vertex refills the grid for that year, and
 * picking a subordinate through `SubordinateTreeActivity` refetches everything. The `data` list is
 * shared with the grid adapter, so it is always cleared and refilled in place, then the adapter is
 * notified.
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

/**
 * Fragment acting as the presenter's view; setup in `onCreateView` must run in the order find
 * views, create state, then wire views, because `initViews` uses the adapter and presenter made in
 * `initVariables`.
 */
public class YearPlanPerformance_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView {
    Activity activity;
    TextView subTitleTv;
    LinearLayout headBgLayout;
    TextView scoreTv;
    CustomerHorizontalScrollView horizontalScrollView;
    YearPerformanceChartView spLineChart;
    LinearLayout departmentDialog;
    TextView sortBtn;
    private RelativeLayout infoLayout;
    private RoundImageView photoIv;
    private TextView nameTv, positionTv;
    LinearLayout scrollView;
    RelativeLayout reportLayout;
    NoScrollGridView scoreGv;
    TextView chartTitleTv;
    private SwipeRefreshLayout swipeLayout;

    /**
     * `time` holds the year string sent with the request and matched against each year data set; a
     * non-null `connectPhone` switches every request to the subordinate command.
     */
    String time, connectPhone;
    /**
     * `isPrepared` becomes true only after the first request is sent in `initViews`;
     * `firstRequest` is set once by `lazyLoad` when the fragment is also visible.
     */
    boolean isPrepared, firstRequest;
    /**
     * Each cell stores the month score under key 0 and the month label under key 1, while padding
     * cells are empty SparseArrays.
     */
    ArrayList<SparseArray<Object>> data;
    YearScoreAdapter adapter;
    AssessmentPresenter presenter;
    DepartmentDataSet nowDepartment;
    YearPlanPerformance yearPlanPerformance;
    ArrayList<DepartmentDataSet> departmentDataSets;

    public static YearPlanPerformance_F getInstance() {
        return new YearPlanPerformance_F();
    }

    /**
     * Must be called before `onCreateView` to affect the first request; otherwise the value saved
     * in the bundle is used.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Like `setTime`, this only shapes the first request if called before the view is created.
     */
    public void setConnectPhone(String connectPhone) {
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
     * Resets the flags and binds the adapter to the same `data` list instance, so later refills
     * must mutate this list rather than replace it.
     */
    private void initVariables() {
        isPrepared = false;
        firstRequest = false;
        data = new ArrayList<>();
        adapter = new YearScoreAdapter(getActivity(), data);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle bundle) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner's end offset is 72dp converted to pixels, so on a screen with
        // density 2.0 it ends 144px from the top.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        scoreGv.setAdapter(adapter);

        // Setter values win over saved state; the bundle is read only when no setter supplied a
        // value, such as after the fragment is recreated.
        if (time == null && bundle != null) {
            time = bundle.getString("time");
        }
        if (time != null) {
            subTitleTv.setText("规程执行(" + time + "年)");
        }
        chartTitleTv.setText("年度规程执行曲线");
        if (connectPhone == null && bundle != null) {
            connectPhone = bundle.getString("connectPhone");
        }
        // The subordinate header is first filled from values stored in shared preferences under
        // "King"; `onActivityResult` later overwrites them with the picked node's data.
        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" +
                    Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }
        // The request is sent before `isPrepared` is set, so `lazyLoad` only records the first
        // visible load and does not send a second request.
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
        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);
        photoIv = (RoundImageView) findView(view, R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        chartTitleTv = (TextView) findView(view, R.id.chartTitleTv);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
    }

    @Override
    protected void lazyLoad() {
        // Sets `firstRequest` at most once, and only after `initViews` has run and the fragment is
        // visible.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Parses the JSON reply into a bean, updates the total score, then picks the year data set
     * whose year string equals `time`.
     */
    @Override
    public void setResult(String result) {
        yearPlanPerformance = (YearPlanPerformance) Utils.jsonToBean(result, new TypeToken<YearPlanPerformance>() {
        }.getType());
        if (yearPlanPerformance != null) {
            // Passes the reply's error code and description to the base class check before the
            // views are updated.
            checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(), yearPlanPerformance.getErrorDesc());
            scoreTv.setText(yearPlanPerformance.getScore() + "");
            departmentDataSets = yearPlanPerformance.getDepartmentDataSet();
            YearPlanPerformance.YearDataSet yearDataSet = null;
            yearPlanPerformance.getYearDataSets();
            for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
                if (yearPlanPerformance.getYearDataSets().get(i).getYear().equals(time)) {
                    yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
                    break;
                }
            }
            // If no year matches `time`, or the match has no months, the method returns here. The
            // score and department list are already updated, but the grid, menu and report layout
            // stay as they were.
            if (yearDataSet == null || yearDataSet.getMonthDataSet().size() == 0) {
                return;
            }
            data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                // Each month string is parsed with pattern "yyyyMM" and reduced to its month
                // number, so for example "201803" gives a month of "3".
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet
                        .getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                SparseArray<Object> data = new SparseArray<>();
                // Single-digit months get two leading spaces so their labels line up with
                // two-digit months, for example "  3月" beside "12月".
                if (month.length() >= 2) {
                    data.put(1, month + "月");
                } else {
                    data.put(1, "  " + month + "月");
                }
                data.put(0, yearDataSet.getMonthDataSet().get(i)
                        .getScore());
                this.data.add(data);
            }
            // pad with empty cells so the grid ends on a full row of three
            if (this.data.size() % 3 == 2) {
                // A remainder of 2 needs one empty cell and a remainder of 1 needs two, so 10
                // months become 12 cells and 11 months also become 12.
                this.data.add(new SparseArray<Object>());
            } else if (this.data.size() % 3 == 1) {
                this.data.add(new SparseArray<Object>());
                this.data.add(new SparseArray<Object>());
            }
            adapter.notifyDataSetChanged();
            // The menu is rebuilt only after the grid is refreshed, and this also resets the chart
            // to the first department.
            initDepartmentDialog();
            reportLayout.setVisibility(View.VISIBLE);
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
     * Rebuilds the ranking menu from `departmentDataSets`, one row per department. The first
     * department becomes `nowDepartment` and is drawn on the chart. With an empty list no rows are
     * added and the sort button text is left unchanged.
     */
    private void initDepartmentDialog() {
        // Old rows are removed first so that a refresh does not append a second copy of every
        // department.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        final int[] colors = new int[]{activity.getResources().getColor(R.color.orange),
                activity.getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors,
                        "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posting defers the scroll to a later main-thread message, after the chart has
                // been re-initialised, so that it scrolls to the chart's right end.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Picks the row background by position: with three departments the rows get top,
            // content and bottom, while a single department gets the standalone background.
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else {
                if (len == 1) {
                    mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
                } else if (i + 1 == len) {
                    mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
                } else {
                    mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
                }
            }
            // The last row shows no divider line.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }
            // Each row captures its own final `departmentDataSet`. A tap redraws the chart for
            // that department, relabels the sort button, scrolls right and hides the menu.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors,
                            "action_refresh_occupation_month_data_detail");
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

    /**
     * Serialises the whole JSON request into one string under a single key. The subordinate
     * command sends `time` under "month" with the phone, and the own-data command sends it under
     * "year". A `JSONException` is only printed, so the request may then carry a partial object.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            if (connectPhone != null) {
                son.put("command", "GET_OccupationLevel_Month_Level1_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            } else {
                son.put("command", "GET_OccupationLevel_Year_Level1_My");
                son.put("sessionId", App.mSession);
                son.put("year", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    /**
     * Only non-null values are saved, which pairs with the null checks in `initViews` that restore
     * them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (time != null) {
            outState.putString("time", time);
        }
        if (connectPhone != null) {
            outState.putString("connectPhone", connectPhone);
        }
    }

    /**
     * Pull-to-refresh resends the same request; `showProgress` and `hideProgress` drive the
     * spinner.
     */
    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Called with the year data set of a tapped chart vertex. It updates the subtitle and score
     * and refills the shared grid list in place, using the same labelling and three-per-row
     * padding as `setResult`, but it leaves the department menu untouched.
     */
    YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet) {
            subTitleTv.setText("规程执行(" + yearDataSet.getYear() + "年)");
            scoreTv.setText(yearDataSet.getScore() + "");
            data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet
                        .getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                SparseArray<Object> d = new SparseArray<>();
                if (month.length() >= 2) {
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                d.put(0, yearDataSet.getMonthDataSet().get(i)
                        .getScore());
                data.add(d);
            }
            if (data.size() % 3 == 2) {
                data.add(new SparseArray<Object>());
            } else if (data.size() % 3 == 1) {
                data.add(new SparseArray<Object>());
                data.add(new SparseArray<Object>());
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Acts whenever result data is present, whatever the request or result code. It reads the
     * picked node's content, updates the header, stores the new contact phone and refetches, so
     * later requests use the subordinate command.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            final UnderTreeContent content = (UnderTreeContent) node.getContent();
            Glide.with(getActivity()).load(content.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            nameTv.setText(content.getName());
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());
            connectPhone = content.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }
    }

    /**
     * Shared click handler. The sort button toggles the department menu only when departments have
     * loaded, and the info layout opens the subordinate picker.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sortBtn:
                    // Before the first successful `setResult`, `departmentDataSets` is null, so
                    // the sort button does nothing.
                    if (departmentDataSets == null || departmentDataSets.size() == 0) {
                        return;
                    } else {
                        if (departmentDialog.getVisibility() == View.VISIBLE) {
                            departmentDialog.setVisibility(View.GONE);
                        } else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                case R.id.infoLayout:
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    // The picker is started with request code 0, and its answer returns through
                    // `onActivityResult` above.
                    intent.putExtra("subs", 1);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };
}
