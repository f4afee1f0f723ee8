/*
 * Shows one person's yearly occupational-conduct scores: either the user's own or, once a
 * subordinate's phone is set, that subordinate's. Each request goes through the presenter, which
 * is given this fragment as its view. The JSON reply comes back in setResult, which fills the
 * month score grid and builds the department ranking menu. Picking a menu entry redraws the line
 * chart, and tapping a chart vertex rebuilds the grid for that year. The time and connectPhone
 * values must be set through the setters before the view is created, or they are read back from
 * the saved Bundle.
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

public class YearVocational_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AssessmentPresenterImpl.AssessmentView {

    YearPerformanceChartView spLineChart;
    /**
     * Backing list shared with the adapter. Each row holds the score under key 0 and the month
     * label under key 1, and an empty SparseArray is a padding cell. setResult and the vertex
     * listener clear and rebuild it in place, so the adapter keeps the same list reference.
     */
    ArrayList<SparseArray<Object>> data;
    YearScoreAdapter adapter;
    NoScrollGridView scoreGv;

    /**
     * isPrepared becomes true only at the end of initViews, and lazyLoad uses it together with
     * mIsVisible to set firstRequest once.
     */
    boolean isPrepared;
    boolean firstRequest;

    Activity activity;

    AssessmentPresenter presenter;

    private SwipeRefreshLayout swipeLayout;
    YearPlanPerformance yearPlanPerformance;

    TextView sortBtn;
    TextView chartTitleTv;
    TextView subTitleTv;
    TextView scoreTv;
    CustomerHorizontalScrollView horizontalScrollView;
    LinearLayout headBgLayout;
    LinearLayout scrollView;
    LinearLayout departmentDialog;
    private RelativeLayout infoLayout;
    private TextView nameTv;
    private TextView positionTv;
    private RoundImageView photoIv;
    /**
     * Departments taken from the last parsed reply; they feed the ranking menu, and sortBtn does
     * nothing while this is null or empty.
     */
    ArrayList<DepartmentDataSet> departmentDataSets;
    DepartmentDataSet nowDepartment;
    /**
     * Year string that must equal a YearDataSet's getYear() for setResult to find that year's
     * months.
     */
    String time;
    /**
     * Null means the user's own scores are requested; non-null switches getAssessmentParams to the
     * subordinate command.
     */
    String connectPhone;
    RelativeLayout reportLayout;

    public static YearVocational_F getInstance() {
        return new YearVocational_F();
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setConnectPhone(String connectPhone) { this.connectPhone = connectPhone; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews must run before initViews, which uses the views. initVariables must also run
        // first, because initViews attaches the adapter and calls the presenter.
        View view = inflater.inflate(R.layout.fragment_occupation_assessment_year, container, false);
        findViews(view);
        initVariables();
        initViews(savedInstanceState);
        return view;
    }

    private void initVariables() {
        isPrepared = false;
        firstRequest = false;
        data = new ArrayList<>();
        adapter = new YearScoreAdapter(getActivity(), data);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Converts 72 dp to pixels for the spinner's end offset; at density 2.0 this is 144 px.
        swipeLayout.setProgressViewOffset(true, 0,
                (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);

        spLineChart.setOnVerticesClickListener(verticesClickListener);

        scoreGv.setAdapter(adapter);

        // Setter values win over saved state; the Bundle is read only when a setter was not
        // called, as after the fragment is recreated.
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }

        if (time != null) {
            subTitleTv.setText("职素行为(" + time + "年)");
        }

        chartTitleTv.setText("年度职素行为曲线");

        if (connectPhone == null && savedInstanceState != null) {
            connectPhone = savedInstanceState.getString("connectPhone");
        }

        // 初始化 我的部属
        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            // The subordinate header is first filled from values stored under the "King"
            // preferences; onActivityResult later overwrites it when another subordinate is
            // chosen.
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500).into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }

        // The request is sent on every view creation, not only the first, and its reply lands in
        // setResult.
        presenter.getAssessment(getAssessmentParams());

        isPrepared = true;
        lazyLoad();
    }

    private void findViews(View view) {
        headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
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
    }

    @Override
    protected void lazyLoad() {
        // Sets firstRequest at most once, when the view is both prepared and visible; nothing else
        // happens here.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        // A null result from parsing skips the whole update, so the grid and menu keep their
        // previous contents.
        yearPlanPerformance = (YearPlanPerformance) Utils.jsonToBean(result, new TypeToken<YearPlanPerformance>() {
        }.getType());
        if (yearPlanPerformance != null) {
            // The session check runs before any view update, whatever error code the reply
            // carries.
            checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(), yearPlanPerformance.getErrorDesc());
            scoreTv.setText(yearPlanPerformance.getScore() + "");

            departmentDataSets = yearPlanPerformance.getDepartmentDataSet();

            YearPlanPerformance.YearDataSet yearDataSet = null;
            // 拿到用户被选择年份下的 月份的评分
            yearPlanPerformance.getYearDataSets();
            // Takes the first year entry whose year equals time. If none matches, yearDataSet
            // stays null.
            for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
                if (yearPlanPerformance.getYearDataSets().get(i).getYear().equals(time)) {
                    yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
                    break;
                }
            }
            // With no matching year or no months, it returns before clearing data. The old grid,
            // menu and chart stay, and reportLayout's visibility is left unchanged.
            if (yearDataSet == null || yearDataSet.getMonthDataSet().size() == 0) {
                return;
            }

            this.data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(),"yyyyMM"));
                SparseArray<Object> data = new SparseArray<>();
                // A month of "12" becomes "12月", and a month of "3" becomes "  3月". The two
                // leading spaces pad one-digit months toward the width of two-digit ones.
                if (month.length() >= 2) {
                    data.put(1, month + "月");
                } else {
                    data.put(1, "  " + month + "月");
                }
                data.put(0, yearDataSet.getMonthDataSet().get(i).getScore());

                this.data.add(data);
            }

            // Pads the list to a multiple of three cells so the last grid row is full. For
            // example, 5 months gets 1 empty cell (6 in total) and 7 months gets 2 (9 in total).
            if (this.data.size() % 3 == 2) {
                this.data.add(new SparseArray<Object>());
            } else if (this.data.size() % 3 == 1) {
                this.data.add(new SparseArray<Object>());
                this.data.add(new SparseArray<Object>());
            }

            adapter.notifyDataSetChanged();

            // Runs only after departmentDataSets has been set from this reply, because the menu
            // and the chart's default department come from it.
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

    private void initDepartmentDialog() {
        // Clears the menu left by an earlier reply, so repeated refreshes do not stack duplicate
        // entries.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        // Both chart colours are the same orange; this array is passed to the chart on the first
        // draw and on every menu pick.
        final int[] colors = new int[]{activity.getResources().getColor(R.color.orange),
                activity.getResources().getColor(R.color.orange)
        };
        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // The first department is the default. The chart is drawn for it and the sort button
            // shows its name before the user picks anything.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors,
                        "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();

                // The scroll is posted rather than called directly, so it runs after the refreshed
                // chart has been laid out and the scroll view can reach the chart's new right end.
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

            // Picks the rounded background by position. With one entry it uses the plain dialog
            // shape; with three it uses top, content, then bottom.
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

            // Repeats the first-draw steps for the chosen department, then hides the menu.
            // nowDepartment and the button text therefore always match the drawn chart.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * The JSON command is wrapped as one string under a single key, which the presenter sends. A
     * JSONException leaves the object partly filled, but a params map is still returned.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            // With a subordinate phone set, the subordinate's scores are asked for as
            // YearPlanPerformance_F asks.
            if (connectPhone == null) {
                son.put("command", "GET_OccupationLevel_Year_Level6_My");
                son.put("sessionId", App.mSession);
                son.put("year", time);
            } else {
                son.put("command", "GET_OccupationLevel_Month_Level6_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only infoLayout and sortBtn have cases here. scrollView shares this listener but
            // matches no case, so tapping it does nothing.
            switch (view.getId()) {
                case R.id.infoLayout:
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    intent.putExtra("subs", 1);
                    // The chosen subordinate comes back through onActivityResult.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.sortBtn:
                    // The menu can only open after a reply has supplied departments.
                    if (departmentDataSets == null || departmentDataSets.size() == 0) {
                        return;
                    }
                    if (departmentDialog.getVisibility() == View.VISIBLE) {
                        departmentDialog.setVisibility(View.GONE);
                    } else {
                        departmentDialog.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet) {
            subTitleTv.setText("职素行为(" + yearDataSet.getYear() + "年)");
            scoreTv.setText(yearDataSet.getScore() + "");
            data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(),"yyyyMM"));
                SparseArray<Object> d = new SparseArray<>();
                if (month.length() >= 2) {
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                d.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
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

    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent content = (UnderTreeContent) node.getContent();
            Glide.with(getActivity()).load(content.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500).into(photoIv);
            nameTv.setText(content.getName());
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());
            connectPhone = content.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }
    }
}
