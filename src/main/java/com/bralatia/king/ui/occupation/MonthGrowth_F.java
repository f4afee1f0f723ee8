/*
 * Shows a monthly learning-growth score, either for the signed-in user or for a chosen
 * subordinate, as a chart, a per-item detail list and a department ranking dropdown. onCreateView
 * runs findViews, setTheme, initVariables and initViews in that order, and initViews sends the
 * first request through AssessmentPresenterImpl. The presenter reports back through showProgress,
 * hideProgress, showError and setResult. setResult parses the JSON, fills the detail list for the
 * month in time, and rebuilds the dropdown, which in turn redraws the chart. time and connectPhone
 * are set through setters before the view is created, or restored from saved state; connectPhone
 * decides whose data is requested.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.bralatia.king.adapter.MonthGrowthPerformanceAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.DetailDataSet;
import com.bralatia.king.model.entity.MonthGrowthPerforemance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthGrowthPerformanceChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.PercentLinearLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职级学习成长
 */
public class MonthGrowth_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView {

    /**
     * Set in onAttach and used in initDepartmentDialog for colour resources and for inflating
     * rows, so it is null until the fragment is attached.
     */
    private Activity activity;

    private TextView subTitleTv, scoreTv,
            sortBtn, totalScoreTv, deductionScoreTv;

    /**
     * Holds the chart; it is scrolled to its right edge after each department selection.
     */
    private CustomerHorizontalScrollView horizontalScrollView;

    private LinearListView performanceLv;

    /**
     * Wraps detailDataSets directly, so code clears and refills that same list and then calls
     * notifyDataSetChanged to update the rows.
     */
    MonthGrowthPerformanceAdapter adapter;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Every response from this presenter comes back through this fragment's AssessmentView
     * callbacks.
     */
    AssessmentPresenter presenter;

    /**
     * time is a month string in "yyyyMM" form, which is how initVariables parses it and what
     * setResult compares month entries against. When connectPhone is null the user's own data is
     * requested; when it is non-null the data is for that subordinate.
     */
    String time, connectPhone;

    /**
     * Vertex taps on this chart are handled by verticesClickListener, which swaps the detail list
     * to the month that was tapped.
     */
    MonthGrowthPerformanceChartView spLineChart;

    //员工详细指数集合
    ArrayList<DetailDataSet> detailDataSets;

    //员工和部门的总排名集合
    ArrayList<DepartmentDataSet> departmentDataSets;

    //标志位，判断是否数据已经加载
    boolean isPrepared, firstRequest;

    //部门排名下拉框
    private LinearLayout departmentDialog;

    //部门排名的头部导航栏
    private PercentLinearLayout headBgLayout;

    private TextView nameTv, positionTv;

    private View headBottomLine;

    private RoundImageView photoIv;

    private RelativeLayout infoLayout;

    //当前部门
    DepartmentDataSet nowDepartment;

    /**
     * Holds the last parsed response and is null until the first successful setResult; the chart
     * gets it together with whichever department is selected.
     */
    private MonthGrowthPerforemance monthGrowthPerforemance;

    //初始化部门排名信息
    private void initDepartmentDialog() {
        // Clearing the old rows first keeps repeated responses, from a refresh or a subordinate
        // switch, from adding duplicate department entries.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0)
            departmentDialog.removeAllViewsInLayout();
        // Both entries are the same orange; the array is handed to the chart on every initView
        // call.
        int[] colors = {activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};
        // When len is zero the loop does not run, so the chart and the sortBtn label keep whatever
        // state they had before.
        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);

            // The first department becomes the default selection: the chart is redrawn for it and
            // sortBtn shows its name.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, monthGrowthPerforemance,
                        time, colors, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // The scroll is posted so that it runs after the chart has been laid out, which
                // brings the right end of the chart into view.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }

            View view = LayoutInflater.from(activity).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Backgrounds depend on position and count. With len 3, row 0 gets the top background,
            // row 1 the content background and row 2 the bottom background. With len 1 the first
            // branch fails because len > 1 is false, so the single-item background is used.
            if (i == 0 && len > 1) {//第一个item的背景图改了
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {//如果item总数只有1项，背景图改成只有一个item的背景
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

            // A tap repeats the default-selection steps for the department captured in this
            // iteration, then closes the dropdown.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, monthGrowthPerforemance,
                            time, colors, "action_refresh_occupation_month_data_detail");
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


    //设置查询月份
    public void setTime(String time) {
        this.time = time;
    }

    //下属连接电话
    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    /**
     * No arguments bundle is set, so the setter values survive recreation only through
     * onSaveInstanceState.
     */
    public static MonthGrowth_F getInstance() {

        MonthGrowth_F fragment = new MonthGrowth_F();
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews has to run before setTheme because setTheme uses the views. initVariables has
        // to run before initViews so that the adapter and presenter exist when they are attached
        // and used.
        View v = inflater.inflate(R.layout.fragment_occupation_growth, container, false);
        findViews(v);
        setTheme();
        initVariables(savedInstanceState);
        initViews();
        return v;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    //设置主题
    private void setTheme() {
        headBgLayout.setBackgroundColor(App.alphaColor);
        headBottomLine.setBackgroundColor(App.themeColor);
        sortBtn.setTextColor(App.themeColor);
    }

    private void initVariables(Bundle savedInstanceState) {
        isPrepared = false;
        firstRequest = false;
        // The saved state is read only when the setter was not called, for example when the
        // fragment is recreated.
        if (time == null && savedInstanceState != null)
            time = savedInstanceState.getString("time");
        if (time != null) {
            // The subtitle shows the month number taken from time, which is parsed with the
            // "yyyyMM" pattern.
            subTitleTv.setText("学习成长(" + Utils.getSingleMonth(Utils.getDate(time, "yyyyMM")) + "月)");
        }
        if (connectPhone == null && savedInstanceState != null)
            connectPhone = savedInstanceState.getString("connectPhone");
        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            // The subordinate's photo, name, department and job are read from the "King" shared
            // preferences.
            Glide.with(getActivity())
                    .load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }
        detailDataSets = new ArrayList<DetailDataSet>();
        departmentDataSets = new ArrayList<DepartmentDataSet>();

        // detailDataSets is passed by reference, so later clear() and add() calls show up in this
        // adapter.
        adapter = new MonthGrowthPerformanceAdapter(getActivity(), detailDataSets, false);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews() {
        swipeLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The spinner offset is 72dp converted to pixels; at a density of 2.0 that gives 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        performanceLv.setAdapter(adapter);

        sortBtn.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);

        spLineChart.setOnVerticesClickListener(verticesClickListener);

        presenter = new AssessmentPresenterImpl(this);
        // The first request is sent here as soon as the view exists; it does not wait for
        // lazyLoad.
        presenter.getAssessment(getAssessmentParams());

        isPrepared = true;
        lazyLoad();
    }
    //图表中点击监听
    MonthGrowthPerformanceChartView.OnVerticesClickListener verticesClickListener = new MonthGrowthPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthGrowthPerforemance.MonthDataSet monthDataSet) {
            subTitleTv.setText("学习成长(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(), "yyyyMM")) + "月)");
            scoreTv.setText(monthDataSet.getScore() + "");
            detailDataSets.clear();
            for (int j = 0; j < monthDataSet.getDetailDataSet().size(); j++) {
                detailDataSets.add(monthDataSet.getDetailDataSet().get(j));
            }
            LogUtil.e("detailDataSets.size()", detailDataSets.size() + "");
            adapter.notifyDataSetChanged();
        }
    };

    //点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.infoLayout: {
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    // The result is handled in onActivityResult, which does not check requestCode
                    // or resultCode.
                    intent.putExtra("subs", 1);
                    startActivityForResult(intent, 0);
                }
                break;
                case R.id.sortBtn: {
                    // An empty list leaves the dropdown untouched. The list is created in
                    // initVariables, so it is not null here.
                    if (departmentDataSets != null && departmentDataSets.size() == 0) {

                    } else {
                        if (departmentDialog.getVisibility() == View.VISIBLE) {
                            departmentDialog.setVisibility(View.GONE);
                        } else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void findViews(View view) {
        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        totalScoreTv = (TextView) findView(view, R.id.totalScoreTv);
        performanceLv = (LinearListView) findView(view, R.id.performanceLv);
        deductionScoreTv = (TextView) findView(view, R.id.deductionScoreTv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        spLineChart = (MonthGrowthPerformanceChartView) findView(view, R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        headBgLayout = (PercentLinearLayout) findView(view, R.id.headBgLayout);
        // The chart's render setup runs right after lookup, before any initView call.
        spLineChart.chartRender();
        sortBtn.setTextColor(App.themeColor);

        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);
        photoIv = (RoundImageView) findView(view, R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        headBottomLine = findView(view, R.id.headBottomLine);

    }

    @Override
    protected void lazyLoad() {
        // This only marks that the first request has happened, once the fragment is visible and
        // prepared; it sends nothing.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    @Override
    public void showError() {
        // Stops the refresh spinner before showing the network-error toast.
        swipeLayout.setRefreshing(false);
        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
    }

    @Override
    public void setResult(String result) {
        // If parsing gives null, nothing on screen changes.
        monthGrowthPerforemance = (MonthGrowthPerforemance) Utils.jsonToBean(result, new TypeToken<MonthGrowthPerforemance>() {
        }.getType());
        if (monthGrowthPerforemance != null) {
            checkSessionIdTimeOut(monthGrowthPerforemance.getErrorCode(), monthGrowthPerforemance.getErrorDesc());
            // The list is filled only from the first month entry that equals time. For example, a
            // time of "201703" matches the entry whose month is "201703". If no entry matches, the
            // list stays empty.
            scoreTv.setText(monthGrowthPerforemance.getScore() + "");
            detailDataSets.clear();
            ArrayList<MonthGrowthPerforemance.MonthDataSet> monthDataSets = monthGrowthPerforemance.getMonthDataSet();
            int MonthLen = monthDataSets.size();
            for (int i = 0; i < MonthLen; i++) {
                if (monthDataSets.get(i).getMonth().equals(time)) {
                    for (int j = 0; j < monthDataSets.get(i).getDetailDataSet().size(); j++) {
                        detailDataSets.add(monthDataSets.get(i).getDetailDataSet().get(j));
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            // Departments are copied and the dropdown is rebuilt, which also resets the chart to
            // the first department.
            departmentDataSets.clear();
            int len = monthGrowthPerforemance.getDepartmentDataSet().size();
            for (int i = 0; i < len; i++) {
                departmentDataSets.add(monthGrowthPerforemance.getDepartmentDataSet().get(i));
            }
            initDepartmentDialog();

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

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the request with the current time and connectPhone.
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Builds a JSON body whose command depends on connectPhone, then sends the whole JSON string
     * as one form value under "IOC_JUST_POST_ONE_STRING". If put throws, the exception is printed
     * and the partly built JSON is still sent.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            if (connectPhone != null) {
                son.put("command", "GET_OccupationLevel_Month_Level4_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            } else {
                son.put("command", "GET_OccupationLevel_Month_Level4_My");
                son.put("sessionId", App.mSession);
                son.put("month", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved, so that initVariables can restore them after recreation.
        if (time != null)
            outState.putString("time", time);
        if (connectPhone != null)
            outState.putString("connectPhone", connectPhone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, such as when the picker closes without a result, leaves the current
        // selection alone. Otherwise the chosen Node's content is read as an UnderTreeContent.
        if (data != null) {
            Bundle bundle = data.getExtras();
            Node node = (Node) bundle.getSerializable("subordinates");
            UnderTreeContent treeContent = (UnderTreeContent) node.getContent();
            Glide.with(getActivity()).load(treeContent.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(treeContent.getName());
            positionTv.setText(treeContent.getDepartment() + "-" + treeContent.getJobName());
            // The new phone number is set after the header is updated, so this request and every
            // later refresh target the chosen subordinate.
            this.connectPhone = treeContent.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }

    }
}
