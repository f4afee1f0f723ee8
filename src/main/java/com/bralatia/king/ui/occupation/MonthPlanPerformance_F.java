/*
 * Shows a monthly assessment screen for either the signed-in user or a chosen subordinate: a score
 * header, a per-item detail list, a month chart and a department-ranking menu. onCreateView finds
 * the views, creates the lists, adapter and presenter, applies theme colours and wires the
 * listeners, then asks AssessmentPresenter for data. The presenter calls back showProgress,
 * hideProgress and setResult; setResult parses the JSON, fills the header and detail list for the
 * month in time, and rebuilds the department menu, which draws the chart for the first department.
 * time and connectPhone must be set before the view is created, or restored from saved state,
 * because every request is built from them.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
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
import com.bralatia.king.adapter.MonthPerformanceAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthPlanPerformance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthPerformanceChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the swipe-to-refresh listener and the view that AssessmentPresenterImpl reports
 * progress and results to.
 */
public class MonthPlanPerformance_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AssessmentPresenterImpl.AssessmentView {

    /**
     * Takes no arguments bundle, so the caller must supply the month and any subordinate phone
     * through setTime and setConnectPhone before the view is created.
     */
    public static MonthPlanPerformance_F getInstance(){
        MonthPlanPerformance_F fg=new MonthPlanPerformance_F();
        return fg;
    }

    /**
     * Expected as a year-month string: it is parsed with the "yyyyMM" pattern, sent as the request
     * month and compared against each MonthDataSet month.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A non-null value switches the request to the subordinate command and reveals infoLayout with
     * that person's details.
     */
    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    //加载动画
    private SwipeRefreshLayout swipeLayout;
    private Activity activity;
    /**
     * isPrepared becomes true only at the end of initViews, and firstRequest flips to true at most
     * once, inside lazyLoad.
     */
    boolean isPrepared, firstRequest;
    String time,connectPhone;
    LinearLayout headBgLayout;
    private View headBottomLine;
    private RelativeLayout oneBg;
    private RelativeLayout twoBg;
    private RelativeLayout threeBg;
    CustomerHorizontalScrollView horizontalScrollView;
    MonthPerformanceChartView spLineChart;

    TextView subTitleTv;
    TextView scoreTv;
    TextView totalScoreTv;
    TextView deductionScoreTv;
    LinearListView performanceLv;

    LinearLayout departmentDialog;
    TextView sortBtn;
    LinearLayout scrollView;



    private RoundImageView photoIv;
    private TextView nameTv;
    private TextView positionTv;
    private RelativeLayout infoLayout;

    MonthPerformanceAdapter adapter;

    /**
     * This is the same list instance the adapter was built with, so it is always cleared and
     * refilled in place; replacing it would leave the adapter showing the old list.
     */
    ArrayList<MonthPlanPerformance.MonthDataSet.DetailDataSet> detailDataSets;
    ArrayList<DepartmentDataSet>  departmentDataSets;

    /**
     * Department currently drawn in the chart; it supplies the name shown on sortBtn.
     */
    DepartmentDataSet nowDepartment;

    /**
     * Last parsed response, kept so a department switch can redraw the chart without a new
     * request.
     */
    MonthPlanPerformance monthPlanPerformance;

    AssessmentPresenter presenter;

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sortBtn:
                    // When the department list has entries, each tap flips the menu between
                    // visible and gone; an empty list leaves it as it is.
                    if (departmentDataSets==null||departmentDataSets.size()!=0) {
                        if (departmentDialog.getVisibility() == View.VISIBLE) {
                            departmentDialog.setVisibility(View.GONE);
                        } else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.infoLayout:
                    // Opens the subordinate picker with request code 0; the chosen person comes
                    // back through onActivityResult.
                    Intent intent=new Intent(getActivity(), SubordinateTreeActivity.class);
                    intent.putExtra("subs",1);
                    startActivityForResult(intent,0);
                    break;
            }
        }
    };

    /**
     * Tapping a chart point shows that month's score, total and deduction, and swaps the detail
     * list to that month's items; the subtitle month is taken from the month's yyyyMM value.
     */
    MonthPerformanceChartView.OnVerticesClickListener verticesClickListener=new MonthPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthPlanPerformance.MonthDataSet monthDataSet) {
            subTitleTv.setText("规程执行(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(), "yyyyMM")) + "月)");
            scoreTv.setText(""+monthDataSet.getScore());
            totalScoreTv.setText(""+monthDataSet.getTotalScore1());
            deductionScoreTv.setText(""+monthDataSet.getTotalScore2());
            detailDataSets.clear();
            for (int j=0;j<monthDataSet.getDetailDataSets().size();j++){
                detailDataSets.add(monthDataSet.getDetailDataSets().get(j));
            }
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_occupation_assessment, container, false);
        findViews(rootView);
        initVariables();
        setTheme();
        initViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Colours the header, its bottom line, the sort button and the three score tiles from the
     * app-wide theme colours.
     */
    private void setTheme(){
        headBgLayout.setBackgroundColor(App.alphaColor);
        headBottomLine.setBackgroundColor(App.themeColor);
        sortBtn.setTextColor(App.themeColor);
        setNormalBackgroundDrawable(oneBg);
        setNormalBackgroundDrawable(twoBg);
        setNormalBackgroundDrawable(threeBg);
    }

    private void initVariables() {
        isPrepared = false;
        firstRequest = false;
        detailDataSets=new ArrayList<>();
        departmentDataSets=new ArrayList<>();
        adapter=new MonthPerformanceAdapter(getActivity(),detailDataSets);
        presenter=new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Converts 72dp to pixels for the spinner's end offset; at a density of 2.0 that is 144
        // pixels.
        swipeLayout.setProgressViewOffset(true, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources()
                        .getDisplayMetrics()));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        performanceLv.setAdapter(adapter);
        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        // A value passed through setTime wins; the saved copy is used only when the fragment was
        // recreated without it.
        if(time==null&&savedInstanceState!=null)
        time=savedInstanceState.getString("time");
        if(time!=null)
        subTitleTv.setText("规程执行(" + Utils.getSingleMonth(Utils.getDate(time, "yyyyMM")) + "月)");
        if(connectPhone==null&&savedInstanceState!=null)
        connectPhone=savedInstanceState.getString("connectPhone");
        // The photo, name, department and job shown here are read from the "King" shared
        // preferences rather than from the request.
        if(connectPhone!=null) {
            infoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500).into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }

        // A request is sent on every view creation, before isPrepared is set.
        presenter.getAssessment(getAssessmentParams());

        isPrepared = true;
        lazyLoad();
    }

    private void findViews(View rootView) {
        subTitleTv=(TextView) findView(rootView,R.id.subTitleTv);
        scoreTv=(TextView) findView(rootView,R.id.scoreTv);
        totalScoreTv=(TextView) findView(rootView,R.id.totalScoreTv);
        deductionScoreTv=(TextView) findView(rootView,R.id.deductionScoreTv);
        performanceLv=(LinearListView) findView(rootView,R.id.performanceLv);
        horizontalScrollView=(CustomerHorizontalScrollView) findView(rootView,R.id.horizontalScrollView);
        spLineChart=(MonthPerformanceChartView) findView(rootView,R.id.spLineChart);
        departmentDialog=(LinearLayout) findView(rootView,R.id.departmentDialog);
        sortBtn=(TextView) findView(rootView,R.id.sortBtn);
        scrollView=(LinearLayout) findView(rootView,R.id.scrollView);
        nameTv = (TextView) findView(rootView,R.id.nameTv);
        positionTv = (TextView) findView(rootView,R.id.positionTv);
        photoIv = (RoundImageView)findView(rootView,R.id.photoIv);
        infoLayout = (RelativeLayout) findView(rootView,R.id.infoLayout);
        swipeLayout = (SwipeRefreshLayout)findView(rootView,R.id.swipeLayout);
        headBgLayout=(LinearLayout)findView(rootView,R.id.headBgLayout);
        oneBg = (RelativeLayout)findView(rootView,R.id.oneBg);
        twoBg = (RelativeLayout)findView(rootView,R.id.twoBg);
        threeBg = (RelativeLayout)findView(rootView,R.id.threeBg);
        headBottomLine = findView(rootView,R.id.headBottomLine);
    }

    @Override
    protected void lazyLoad() {
        // mIsVisible comes from BaseFragment; all three conditions must hold before firstRequest
        // is set.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    @Override
    public void showError(){
    }

    @Override
    public void setResult(String result){
        // A null parse result skips every update below, so the screen keeps its previous contents.
        monthPlanPerformance = (MonthPlanPerformance) Utils.jsonToBean(result, new TypeToken<MonthPlanPerformance>(){}.getType());
        if (monthPlanPerformance!=null) {
            // Hands the error code and description to BaseFragment for its session-timeout
            // handling before the data is shown.
            checkSessionIdTimeOut(monthPlanPerformance.getErrorCode(), monthPlanPerformance.getErrorDesc());

            scoreTv.setText("" + monthPlanPerformance.getScore());
            totalScoreTv.setText("" + monthPlanPerformance.getTotalScore1());
            deductionScoreTv.setText("" + monthPlanPerformance.getTotalScore2());

            detailDataSets.clear();
            ArrayList<MonthPlanPerformance.MonthDataSet> monthDataSets = monthPlanPerformance.getMonthDataSet();
            // Only the first month equal to time is copied; if no month matches, the detail list
            // stays empty.
            for (int i = 0; i < monthDataSets.size(); i++) {
                if (monthDataSets.get(i).getMonth().equals(time)) {
                    for (int j = 0; j < monthDataSets.get(i).getDetailDataSets().size(); j++) {
                        detailDataSets.add(monthDataSets.get(i).getDetailDataSets().get(j));
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            // Departments are copied before initDepartmentDialog runs, because the menu rows and
            // the chart are built from this list.
            departmentDataSets.clear();
            for (int i = 0; i < monthPlanPerformance.getDepartmentDataSet().size(); i++) {
                departmentDataSets.add(monthPlanPerformance.getDepartmentDataSet().get(i));
            }
            initDepartmentDialog();
        }
    }

    @Override
    public void showProgress(){swipeLayout.setRefreshing(true);}

    @Override
    public void hideProgress(){swipeLayout.setRefreshing(false);}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            // A non-null result is expected to carry a Node under "subordinates" whose content is
            // an UnderTreeContent.
            Node tempNode = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent treeContent = (UnderTreeContent) tempNode.getContent();
            Glide.with(getActivity())
                    .load(treeContent.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500).into(photoIv);
            nameTv.setText(treeContent.getName());
            positionTv.setText(treeContent.getDepartment() + "-" + treeContent.getJobName());
            // Storing the phone makes this and every later request use the subordinate command,
            // and it is saved in onSaveInstanceState.
            connectPhone=treeContent.getConnectPhone();

            presenter.getAssessment(getAssessmentParams());
        }
    }

    /**
     * Rebuilds the ranking menu with one row per department and immediately charts the first one;
     * an empty list adds no rows and leaves the chart and sortBtn unchanged.
     */
    private void initDepartmentDialog() {
        if(departmentDialog!=null&&departmentDialog.getChildCount()>0)
        departmentDialog.removeAllViewsInLayout();
        // Both entries resolve to the same orange, so the chart gets two identical colours.
        final int[] colors = new int[]{activity.getResources().getColor(R.color.orange),activity.getResources().getColor(R.color.orange)};

        final int len=departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet=departmentDataSets.get(i);
            if(i==0){
                nowDepartment=departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet,monthPlanPerformance,time,colors,"action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posted to a later message so the scroll to the right edge happens after the
                // current layout work on the refreshed chart.
                new Handler().post(new Runnable() {
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按"+nowDepartment.getDepartmentName()+"排名");
            }

            // Each row carries its label and a divider line; the label is the department name
            // inside a fixed ranking phrase.
            View view=LayoutInflater.from(activity).inflate(R.layout.item_occupation_department, null);
            TextView mContent=(TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按"+departmentDataSet.getDepartmentName()+"排名");
            // Picks the rounded background by position: with three rows that gives top, content
            // and bottom; with two rows, top and bottom; with one row, the single fully rounded
            // style.
            if(i == 0&&len>1) {
                // 如果是第一项
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            }else if (len==1){
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            }else if((i+1)==len){
                //如果是最后一项
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            }else{
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }

            // The last row shows no divider line.
            if((i+1)==len){
                line.setVisibility(View.GONE);
            }

            // A row tap repeats the first-department charting for this department, relabels
            // sortBtn and closes the menu, reusing the stored response.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment=departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet,monthPlanPerformance,time,colors,"action_refresh_occupation_month_data_detail");
                    spLineChart.refreshChart();
                    sortBtn.setText("按"+nowDepartment.getDepartmentName()+"排名");
                    new Handler().post(new Runnable() {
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
     * Builds one JSON command carrying the session, the month and, for a subordinate, the phone,
     * then wraps its text in a single form field.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son=new JSONObject();
        try {
            if(connectPhone!=null) {
                son.put("command","GET_OccupationLevel_Month_Level1_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone",connectPhone);
            }else{
                son.put("command","GET_OccupationLevel_Month_Level1_My");
                son.put("sessionId", App.mSession);
                son.put("month", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(time!=null)
        outState.putString("time", time);
        if(connectPhone!=null)
        outState.putString("connectPhone", connectPhone);
    }

    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Loads the layered selector drawable, fills layer 0 white and layer 1 with the theme's alpha
     * colour, then applies it with the method that fits the running API level.
     */
    private void setNormalBackgroundDrawable(View v) {
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.btn_selector_blue_sky_bottom_border);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(1);
        gradientDrawable.setColor(App.alphaColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(layerDrawable);
        } else {
            v.setBackgroundDrawable(layerDrawable);
        }
    }
}
