/*
 * Shows one month's job-performance assessment, either for the signed-in user or, when a contact
 * phone is set, for a subordinate. The fragment builds a request, sends it through the presenter
 * and fills score views, five level badges, a score list and a per-department chart from the
 * parsed response. onCreateView runs findViews, setTheme, initVariables and initViews in that
 * order, and initViews sends the first request. The response, chart taps and tab clicks all
 * rebuild the shared socores list in place. They use the shared tab flags and shownMonth to decide
 * which detail set and which month to show.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssessmentScoreAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthJobPerformance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthJobPerformanceChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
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

/**月岗位绩效
 */
public class MonthJobPerformance_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView,SwipeRefreshLayout.OnRefreshListener {
    /**
     * The three tab buttons. Exactly one of them is drawn as selected, matching whichever of
     * isDayItemSelected, isWeekItemSelected and isMonthItemSelected is true.
     */
    RelativeLayout dayBtnLayout,weekBtnLayout,monthBtnLayout;
    TextView level1,level2,level3,level4,level5;
    TextView scoreTv,dayCountTv,weekCountTv,monthCountTv,subTitleTv;
    private TextView nameTv,positionTv;
    CustomerHorizontalScrollView horizontalScrollView;
    MonthJobPerformanceChartView spLineChart;
    LinearListView scoreLv;
    private RoundImageView photoIv;
    LinearLayout departmentDialog,levelLayout;
    TextView sortBtn;
    ScrollView scrollView;
    private RelativeLayout infoLayout;
    View listBottomLine;
    /**
     * Month in yyyyMM form, as parsed by Utils.getDate; it is sent as "month" and picks the month
     * whose details setResult shows.
     */
    String time;//时间
    /**
     * When non-null, requests use the subordinate command with this phone, and the subordinate
     * header (infoLayout) is shown.
     */
    String connectPhone;
    /**
     * The month whose details the tabs show: time after each response, or the tapped chart month.
     */
    String shownMonth;
    /**
     * Adapter bound to socores, so every rebuild clears and refills that same list object and then
     * calls notifyDataSetChanged instead of creating a new list.
     */
    AssessmentScoreAdapter adapter;
    /**
     * Rows for the score list: key 0 holds the summary level text and key 1 holds its count, both
     * as strings.
     */
    ArrayList<SparseArray<String> > socores;
    private Activity activity;
    /**总月业绩考核情况*/
    MonthJobPerformance monthJobPerformance;
    /**判断当前选中按钮是哪一个*/
    boolean isDayItemSelected;
    boolean isWeekItemSelected;
    boolean isMonthItemSelected;
    /**
     * isPrepared becomes true once initViews has run; firstRequest is set by lazyLoad the first
     * time the fragment is prepared and visible.
     */
    boolean isPrepared;
    boolean firstRequest;
    /**部门集合(月份的部门列表)*/
    ArrayList<DepartmentDataSet> departmentDataSets;
    /**月度所有业绩*/
    ArrayList<MonthJobPerformance.MonthDataSet> monthDataSets;
    AssessmentPresenter presenter;
    Resources resources;
    /**
     * Background shapes of the five level badges, taken from the views in initVariables and
     * recoloured in initViews.
     */
    GradientDrawable level1Grad,level2Grad,level3Grad,level4Grad,level5Grad;
    private SwipeRefreshLayout swipeLayout;
    private View dayLine,weekLine,monthLine,headLine;
    private PercentLinearLayout headBgLayout;
    /**
     * Department whose chart is currently drawn; its name is shown on sortBtn.
     */
    DepartmentDataSet nowDepartment;

    /**设置agr时间*/
    public void setTime(String time) {
        this.time = time;
    }
    /**
     * Same timing rule as setTime: a null value at view creation means the saved value, if any, is
     * used, and otherwise the user's own data is requested.
     */
    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    /**
     * Takes no arguments; callers supply the month and optional phone through setTime and
     * setConnectPhone before the view is created.
     */
    public static MonthJobPerformance_F getInstance(){
        MonthJobPerformance_F fragment = new MonthJobPerformance_F();
        return fragment;
    }

    /**
     * The order matters: setTheme and initVariables read views found by findViews, and initViews
     * recolours the gradients that initVariables reads from the badge backgrounds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_occupation_job,container,false);
        findViews(view);
        setTheme();
        initVariables(savedInstanceState);
        initViews();
        return view;
    }

    /**
     * Keeps the activity for initDepartmentDialog, which uses it for resources and for inflating
     * dialog rows.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Values passed in by the setters win; the saved bundle is read only when a field is still
     * null, as after a recreation.
     */
    private void initVariables(Bundle savedInstanceState) {
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time!=null){
            subTitleTv.setText("岗位绩效("+ Utils.getSingleMonth(Utils.getDate(time,"yyyyMM"))+"月)");
        }
        if(connectPhone==null && savedInstanceState!= null){
            connectPhone = savedInstanceState.getString("connectPhone");
        }
        // The subordinate header is filled from values stored under the "King" preferences name,
        // not from the response.
        if(connectPhone!=null) {
            infoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }
        // The day tab flag starts true, matching setTheme, which draws the day tab as selected.
        isPrepared = false;
        firstRequest = false;
        isDayItemSelected =true;
        isWeekItemSelected = false;
        isMonthItemSelected = false;
        resources = getResources();
        // Each cast assumes the badge's background in the layout is a shape drawable; initViews
        // depends on these fields being set here.
        level1Grad = (GradientDrawable) level1.getBackground();
        level2Grad = (GradientDrawable) level2.getBackground();
        level3Grad = (GradientDrawable) level3.getBackground();
        level4Grad = (GradientDrawable) level4.getBackground();
        level5Grad = (GradientDrawable) level5.getBackground();
        socores = new ArrayList<>();
        departmentDataSets = new ArrayList<>();
        adapter = new AssessmentScoreAdapter(getActivity(),socores);
        presenter = new AssessmentPresenterImpl(this);
    }

    /**
     * Sends the first request before isPrepared is set. lazyLoad then only updates flags and
     * issues no request of its own.
     */
    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 72 dp converted to pixels, for example 72 × 2.0 = 144 px on
        // a display with density 2.0.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The badges are coloured in order: orange, green, blue, purple and red, for level1 to
        // level5.
        level1Grad.setColor(resources.getColor(R.color.holo_orange_light));
        level2Grad.setColor(resources.getColor(R.color.holo_green_dark));
        level3Grad.setColor(resources.getColor(R.color.holo_blue_light));
        level4Grad.setColor(resources.getColor(R.color.holo_purple));
        level5Grad.setColor(resources.getColor(R.color.holo_red_light));
        dayBtnLayout.setOnClickListener(clickListener);
        weekBtnLayout.setOnClickListener(clickListener);
        monthBtnLayout.setOnClickListener(clickListener);
        sortBtn.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        scoreLv.setAdapter(adapter);
        // Uses connectPhone and time as they stand now, so both must already be restored by
        // initVariables.
        presenter.getAssessment(getAssessmentParams());
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Draws the day tab as selected, matching the initial isDayItemSelected flag. All bottom lines
     * are shown and then the day tab's line is hidden, so the selected tab has no line beneath it.
     */
    private void setTheme(){
        headBgLayout.setBackgroundColor(App.alphaColor);
        setSelectedBackgroundDrawable(dayBtnLayout);
        initLine();
        sortBtn.setTextColor(App.themeColor);
        dayLine.setVisibility(View.GONE);
        headLine.setBackgroundColor(App.themeColor);
        dayLine.setBackgroundColor(App.themeColor);
        weekLine.setBackgroundColor(App.themeColor);
        monthLine.setBackgroundColor(App.themeColor);
    }

    /**
     * Shows every tab line; each caller then hides the line under the newly selected tab.
     */
    private void initLine(){
        headLine.setVisibility(View.VISIBLE);
        dayLine.setVisibility(View.VISIBLE);
        weekLine.setVisibility(View.VISIBLE);
        monthLine.setVisibility(View.VISIBLE);
    }

    /**设置按钮《选中》背景*/
    private void setSelectedBackgroundDrawable(View v) {
        GradientDrawable tabPressedDrawable = (GradientDrawable) ContextCompat.getDrawable(App.getContext(), R.drawable.bg_shape_three_border_tab_pressed);
        tabPressedDrawable.setColor(App.themeColor);
        GradientDrawable tabWhiteDrawable = (GradientDrawable) ContextCompat.getDrawable(App.getContext(), R.drawable.bg_shape_three_border_tab_pressed_white);
        tabWhiteDrawable.setColor(Color.WHITE);
        Drawable[] layers = {tabPressedDrawable,tabWhiteDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Insets the white layer by 1 px on the left, top and right and 0 on the bottom, leaving a
        // 1 px theme-coloured border on three sides.
        layerDrawable.setLayerInset(1,1,1,1,0);
        // setBackground exists from API 16 (Jelly Bean); older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(layerDrawable);
        } else {
            v.setBackgroundDrawable(layerDrawable);
        }
    }
    /**设置按钮《未选中》背景*/
    private void setNormalBackgroundDrawable(View v) {
        // Layer 0 is painted white and layer 1 the theme's alpha colour.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getActivity(),R.drawable.btn_selector_blue_sky_bottom_border);
        GradientDrawable bottomBorderDrawable0 = (GradientDrawable) layerDrawable.getDrawable(0);
        bottomBorderDrawable0.setColor(Color.WHITE);
        GradientDrawable bottomBorderDrawable = (GradientDrawable) layerDrawable.getDrawable(1);
        bottomBorderDrawable.setColor(App.alphaColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(layerDrawable);
        } else {
            v.setBackgroundDrawable(layerDrawable);
        }
    }

    /**
     * Each cast must match the view type declared in R.layout.fragment_occupation_job, or a
     * ClassCastException is thrown at view creation.
     */
    private void findViews(View view) {
        level1 = (TextView) findView(view,R.id.level1);
        level2 = (TextView) findView(view,R.id.level2);
        level3 = (TextView) findView(view,R.id.level3);
        level4 = (TextView) findView(view,R.id.level4);
        level5 = (TextView) findView(view,R.id.level5);
        scoreTv = (TextView) findView(view,R.id.scoreTv);
        subTitleTv = (TextView) findView(view,R.id.subTitleTv);
        dayCountTv = (TextView) findView(view,R.id.dayCountTv);
        weekCountTv = (TextView) findView(view,R.id.weekCountTv);
        monthCountTv = (TextView) findView(view,R.id.monthCountTv);
        dayBtnLayout = (RelativeLayout) findView(view,R.id.dayBtnLayout);
        weekBtnLayout = (RelativeLayout) findView(view,R.id.weekBtnLayout);
        monthBtnLayout = (RelativeLayout) findView(view,R.id.monthBtnLayout);
        levelLayout = (LinearLayout) findView(view,R.id.levelLayout);
        scoreLv = (LinearListView) findView(view,R.id.scoreLv);
        horizontalScrollView = (CustomerHorizontalScrollView)findView(view,R.id.horizontalScrollView);
        spLineChart = (MonthJobPerformanceChartView) findView(view,R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view,R.id.departmentDialog);
        sortBtn = (TextView) findView(view,R.id.sortBtn);
        scrollView = (ScrollView) findView(view,R.id.scrollView);
        listBottomLine = findView(view,R.id.listBottomLine);
        nameTv = (TextView) findView(view,R.id.nameTv);
        positionTv = (TextView) findView(view,R.id.positionTv);
        photoIv = (RoundImageView) findView(view,R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view,R.id.infoLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view,R.id.swipeLayout);
        headBgLayout = (PercentLinearLayout) findView(view,R.id.headBgLayout);
        dayLine = findView(view,R.id.dayLine);
        weekLine = findView(view,R.id.weekLine);
        monthLine = findView(view,R.id.monthLine);
        headLine = findView(view,R.id.headLine);
    }

    /**
     * Sets firstRequest only the first time the fragment is both visible and prepared. It starts
     * no request; requests come from initViews, onRefresh and onActivityResult.
     */
    @Override
    protected void lazyLoad() {
        if (!firstRequest&&mIsVisible&&isPrepared){
            firstRequest = true;
        }
    }

    /**用绩效者的手机号获取汇总考核*/
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            // A subordinate request adds connectPhone and uses the "_Under" command; the user's
            // own request uses the "_My" command. With org.json, putting a null time removes the
            // "month" key rather than sending null.
            if(connectPhone!=null) {
                son.put("command", "GET_OccupationLevel_Month_Level2_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone",connectPhone);
            }else{
                son.put("command", "GET_OccupationLevel_Month_Level2_My");
                son.put("sessionId", App.mSession);
                son.put("month", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // If a put throws, the exception is only printed, and the map still carries whatever keys
        // were added before it.
        params.put("IOC_JUST_POST_ONE_STRING",son.toString());
        return params;
    }
    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }
    @Override
    public void setResult(String result) {
        // The TypeToken gives Gson the full target type; the result is cast to
        // MonthJobPerformance.
        monthJobPerformance = (MonthJobPerformance) Utils.jsonToBean(result,new TypeToken<MonthJobPerformance>(){}.getType());
        if(monthJobPerformance!=null){
            checkSessionIdTimeOut(monthJobPerformance.getErrorCode() ,monthJobPerformance.getErrorDesc());
        monthDataSets =monthJobPerformance.getMonthDataSet();
        // Resetting shownMonth drops any month picked by a chart tap, so tab clicks after this
        // response use time again.
        shownMonth = time;
        if (monthJobPerformance!=null&&monthDataSets!=null){
            // Only the first month equal to time is shown, first with its day details; a selected
            // week or month tab then refills the list below. If no month matches, the day list is
            // neither cleared nor refreshed.
            for (int i = 0; i < monthDataSets.size(); i++) {
                if (monthDataSets.get(i).getMonth().equals(time)) {
                    scoreTv.setText("" + monthDataSets.get(i).getScore());
                    dayCountTv.setText("" + monthDataSets.get(i).getDayScore());
                    weekCountTv.setText("" + monthDataSets.get(i).getWeekScore());
                    monthCountTv.setText("" + monthDataSets.get(i).getMonthScore());
                    socores.clear();
                    resetLevels();
                    if(monthDataSets.get(i).getDayDetailDataSet().size()!=0){
                    for (int k=0;k<monthDataSets.get(i).getDayDetailDataSet().size();k++){
                    // Levels without "分" are counted into the five named badges; levels containing
                    // "分" become list rows instead. For example, details [优秀 with count "3", 良好
                    // with count "1"] give level1 "3", level2 "1", the other badges "0" and an
                    // empty list. Badge visibility follows the last item looked at, and an unknown
                    // level name changes no badge.
                    if(!monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                        levelLayout.setVisibility(View.VISIBLE);
                        if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("优秀")) {
                            level1.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                        } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("良好")) {
                            level2.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                        } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("及格")) {
                            level3.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                        } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("较差")) {
                            level4.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                        } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("很差")) {
                            level5.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                        }
                    }else if(monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().contains("分")){
                        levelLayout.setVisibility(View.GONE);
                            SparseArray<String> array = new SparseArray<String>();
                            array.append(0, monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel());
                            array.append(1, monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                            socores.add(array);
                    }
                    }
                    }
                    // Notifies only inside a matching month, so without a match the adapter is not
                    // told about the list.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // A selected week or month tab refills the list from its own details.
            if (isWeekItemSelected) {
                isWeekItemSelected = false;
                clickListener.onClick(weekBtnLayout);
            } else if (isMonthItemSelected) {
                isMonthItemSelected = false;
                clickListener.onClick(monthBtnLayout);
            }
            // The line under the list is shown only when at least one row exists.
            if (socores.size()!=0){
                listBottomLine.setVisibility(View.VISIBLE);
            }else{
                listBottomLine.setVisibility(View.GONE);
            }
            // Copies the departments into the field list so initDepartmentDialog can rebuild the
            // dialog rows and the chart from them.
            departmentDataSets.clear();
            for (int i=0;i<monthJobPerformance.getDepartmentDataSet().size();i++){
                departmentDataSets.add(monthJobPerformance.getDepartmentDataSet().get(i));
            }
            // Rebuilds the dialog after every response, which also redraws the chart for the first
            // department.
            initDepartmentDialog();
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
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (time!=null){
            outState.putString("time",time);
        }
        if(connectPhone!=null){
            outState.putString("connectPhone",connectPhone);
        }
    }

    /**
     * Old rows are removed first so repeated responses do not stack duplicates. The first
     * department becomes the default chart.
     */
    private void initDepartmentDialog() {
        if (departmentDialog!=null &&departmentDialog.getChildCount()>0){
            departmentDialog.removeAllViewsInLayout();
        }
        // Both entries of colors hold the same orange, passed to the chart for both its series.
        final int[] colors = {activity.getResources().getColor(R.color.orange),activity.getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i=0;i<len ;i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // Only the first department sets up the chart and the sort label here; the rest only
            // get dialog rows.
            if (i==0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet,monthJobPerformance,time,colors,"action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posting delays the scroll to a later main-thread message, after the chart
                // refresh has been requested, so fullScroll moves to the far right of the updated
                // content.
                new Handler().post(new Runnable(){
                    @Override
                    public void run() {
                        horizontalScrollView .fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按"+nowDepartment.getDepartmentName()+"排名");
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.item_occupation_department,null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按"+departmentDataSet.getDepartmentName()+"排名");
            // Picks row shapes by position: with 3 departments, row 0 gets the top shape, row 1
            // the middle shape and row 2 the bottom shape; a single department gets the full
            // shape.
            if(i==0&&len>1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            }else if(len == 1){
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            }else if(i+1==len){
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            }else{
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last row shows no divider line.
            if(i+1==len){
                line.setVisibility(View.GONE);
            }
            // Choosing a row redraws the chart for that department, relabels sortBtn and closes
            // the dialog. The month and list views are left unchanged.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, monthJobPerformance,time,colors,"action_refresh_occupation_month_data_detail");
                    spLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    new Handler().post(new Runnable(){
                        @Override
                        public void run() {
                            horizontalScrollView .fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    });
                    departmentDialog.setVisibility(View.GONE);
                }
            });
            departmentDialog.addView(view);
        }
    }
    /**
     * Zeroes every badge before a rebuild so levels missing from the new details do not keep
     * earlier counts.
     */
    private void resetLevels() {
        level1.setText("0");
        level2.setText("0");
        level3.setText("0");
        level4.setText("0");
        level5.setText("0");
    }
    /**图表点击数据条*/
    MonthJobPerformanceChartView.OnVerticesClickListener verticesClickListener = new MonthJobPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthJobPerformance.MonthDataSet monthDataSet) {
            // The tapped month is shown, but time is not changed. A later tab tap rebuilds the
            // list from this month.
            shownMonth = monthDataSet.getMonth();
            subTitleTv.setText("岗位绩效("+Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(),"yyyyMM"))+"月)");
            scoreTv.setText("" + monthDataSet.getScore());
            dayCountTv.setText(""+monthDataSet.getDayScore());
            weekCountTv.setText(""+monthDataSet.getWeekScore());
            monthCountTv.setText(""+monthDataSet.getMonthScore());
            socores.clear();
            resetLevels();
            // Only the flag of the tab already chosen decides which detail set fills the list. The
            // day tab flag starts set.
            if(isDayItemSelected ==true){
                if(monthDataSet.getDayDetailDataSet().size()!=0){
                for (int k=0;k<monthDataSet.getDayDetailDataSet().size();k++){
                if(!monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                    levelLayout.setVisibility(View.VISIBLE);
                    if (monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().equals("优秀")) {
                        level1.setText(monthDataSet.getDayDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().equals("良好")) {
                        level2.setText(monthDataSet.getDayDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().equals("及格")) {
                        level3.setText(monthDataSet.getDayDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().equals("较差")) {
                        level4.setText(monthDataSet.getDayDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().equals("很差")) {
                        level5.setText(monthDataSet.getDayDetailDataSet().get(k).getCount());
                    }
                }else if(monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel().contains("分")){
                    levelLayout.setVisibility(View.GONE);
                     SparseArray<String> array = new SparseArray<String>();
                     array.append(0, monthDataSet.getDayDetailDataSet().get(k).getSummaryLevel());
                     array.append(1, monthDataSet.getDayDetailDataSet().get(k).getCount());
                     socores.add(array);
                }
                }
                }
            }else if(isWeekItemSelected ==true){
                if(monthDataSet.getWeekDetailDataSet().size()!=0){
                for (int k=0;k<monthDataSet.getWeekDetailDataSet().size();k++){
                if(!monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                    levelLayout.setVisibility(View.VISIBLE);
                    if (monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().equals("优秀")) {
                        level1.setText(monthDataSet.getWeekDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().equals("良好")) {
                        level2.setText(monthDataSet.getWeekDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().equals("及格")) {
                        level3.setText(monthDataSet.getWeekDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().equals("较差")) {
                        level4.setText(monthDataSet.getWeekDetailDataSet().get(k).getCount());
                    } else if (monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().equals("很差")) {
                        level5.setText(monthDataSet.getWeekDetailDataSet().get(k).getCount());
                    }
                }else if(monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel().contains("分")){
                    levelLayout.setVisibility(View.GONE);
                     SparseArray<String> array = new SparseArray<String>();
                     array.append(0, monthDataSet.getWeekDetailDataSet().get(k).getSummaryLevel());
                     array.append(1, monthDataSet.getWeekDetailDataSet().get(k).getCount());
                     socores.add(array);
                }
                }
                }
            }else if(isMonthItemSelected ==true){
                // Badges are hidden only when month details exist; with none, the list stays empty
                // and the badges keep their previous visibility.
                if(monthDataSet.getMonthDetailDataSet().size()!=0){
                for (int k=0;k<monthDataSet.getMonthDetailDataSet().size();k++){
                     SparseArray<String> array = new SparseArray<String>();
                     array.append(0, monthDataSet.getMonthDetailDataSet().get(k).getSummaryLevel());
                     array.append(1, monthDataSet.getMonthDetailDataSet().get(k).getCount());
                     socores.add(array);
                }
                levelLayout.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
            if(socores.size()!=0){
                listBottomLine.setVisibility(View.VISIBLE);
            }else{
                listBottomLine.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shared handler for the tabs, the sort button and the subordinate header. setResult also
     * calls it directly to reapply a selected week or month tab.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is ignored until a response has set monthDataSets.
            if(monthDataSets!=null) {
                switch (v.getId()) {
                    // Opens the subordinate picker with extra subs = 1 and request code 0; the
                    // choice comes back in onActivityResult.
                    case R.id.infoLayout:
                        Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                        intent.putExtra("subs", 1);
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.sortBtn:
                        // The department dialog toggles only when at least one department was
                        // received.
                        if(departmentDataSets.size()!=0){
                        if (departmentDialog.getVisibility() == View.VISIBLE) {
                            departmentDialog.setVisibility(View.GONE);
                        } else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                    }
                        break;
                    // Each tab acts only when it is not already selected. That is why setResult
                    // clears a flag before calling this handler.
                    case R.id.dayBtnLayout:
                        if (!isDayItemSelected){
                            isDayItemSelected = true;
                            isWeekItemSelected =false;
                            isMonthItemSelected = false;
                            setSelectedBackgroundDrawable(dayBtnLayout);
                            setNormalBackgroundDrawable(weekBtnLayout);
                            setNormalBackgroundDrawable(monthBtnLayout);
                            initLine();
                            dayLine.setVisibility(View.GONE);
                        socores.clear();
                        resetLevels();
                        // Unlike setResult, this loop does not stop at the first match, so
                        // repeated entries for shownMonth would append rows from each of them.
                        for (int i = 0; i < monthDataSets.size(); i++) {
                            if (monthDataSets.get(i).getMonth().equals(shownMonth)) {
                                if(monthDataSets.get(i).getDayDetailDataSet().size()!=0){
                            for (int k = 0; k < monthDataSets.get(i).getDayDetailDataSet().size(); k++) {
                            if (!monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                                levelLayout.setVisibility(View.VISIBLE);
                                if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("优秀")) {
                                    level1.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("良好")) {
                                    level2.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("及格")) {
                                    level3.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("较差")) {
                                    level4.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                } else if (monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().equals("很差")) {
                                    level5.setText(monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                }
                            }else if(monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel().contains("分")){
                                levelLayout.setVisibility(View.GONE);
                                    SparseArray<String> array = new SparseArray<String>();
                                    array.append(0, monthDataSets.get(i).getDayDetailDataSet().get(k).getSummaryLevel());
                                    array.append(1, monthDataSets.get(i).getDayDetailDataSet().get(k).getCount());
                                    socores.add(array);
                            }
                            }
                            }
                            }
                        }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.weekBtnLayout:
                        if (!isWeekItemSelected){
                            isDayItemSelected =false;
                            isWeekItemSelected =true;
                            isMonthItemSelected = false;
                            setSelectedBackgroundDrawable(weekBtnLayout);
                            setNormalBackgroundDrawable(dayBtnLayout);
                            setNormalBackgroundDrawable(monthBtnLayout);
                            initLine();
                            weekLine.setVisibility(View.GONE);
                            socores.clear();
                            resetLevels();
                            for (int i = 0; i < monthDataSets.size(); i++) {
                                if (monthDataSets.get(i).getMonth().equals(shownMonth)) {
                                    if(monthDataSets.get(i).getWeekDetailDataSet().size()!=0) {
                                        for (int k = 0; k < monthDataSets.get(i).getWeekDetailDataSet().size(); k++) {
                                            if (!monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                                                levelLayout.setVisibility(View.VISIBLE);
                                                if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().equals("优秀")) {
                                                    level1.setText(monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                } else if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().equals("良好")) {
                                                    level2.setText(monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                } else if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().equals("及格")) {
                                                    level3.setText(monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                } else if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().equals("较差")) {
                                                    level4.setText(monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                } else if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().equals("很差")) {
                                                    level5.setText(monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                }
                                            } else if (monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel().contains("分")) {
                                                levelLayout.setVisibility(View.GONE);
                                                SparseArray<String> array = new SparseArray<String>();
                                                array.append(0, monthDataSets.get(i).getWeekDetailDataSet().get(k).getSummaryLevel());
                                                array.append(1, monthDataSets.get(i).getWeekDetailDataSet().get(k).getCount());
                                                socores.add(array);
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.monthBtnLayout:
                        // The month tab lists every month detail as a row and never fills the
                        // badges, which resetLevels has just set to "0".
                        if (!isMonthItemSelected){
                            isDayItemSelected =false;
                            isWeekItemSelected =false;
                            isMonthItemSelected =true;
                            setSelectedBackgroundDrawable(monthBtnLayout);
                            setNormalBackgroundDrawable(weekBtnLayout);
                            setNormalBackgroundDrawable(dayBtnLayout);
                            initLine();
                            monthLine.setVisibility(View.GONE);
                        socores.clear();
                        resetLevels();
                        for (int i = 0; i < monthDataSets.size(); i++) {
                            if (monthDataSets.get(i).getMonth().equals(shownMonth)) {
                                if(monthDataSets.get(i).getMonthDetailDataSet().size()!=0) {
                                    for (int k = 0; k < monthDataSets.get(i).getMonthDetailDataSet().size(); k++) {
                                        SparseArray<String> array = new SparseArray<String>();
                                        array.append(0, monthDataSets.get(i).getMonthDetailDataSet().get(k).getSummaryLevel());
                                        array.append(1, monthDataSets.get(i).getMonthDetailDataSet().get(k).getCount());
                                        socores.add(array);
                                    }
                                    levelLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                // Runs after every handled click, including the header and sort button, so the
                // list's bottom line always matches the current row count.
                if (socores.size() != 0) {
                    listBottomLine.setVisibility(View.VISIBLE);
                } else {
                    listBottomLine.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Any returned intent with data is treated as a subordinate pick; neither requestCode nor
     * resultCode is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked Node's content must be an UnderTreeContent, and the extras must hold it under
        // "subordinates".
        if (data!=null){
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent underTreeContent = (UnderTreeContent) node.getContent();
            Glide.with(getActivity()).load(underTreeContent.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(underTreeContent.getName());
            positionTv.setText(underTreeContent.getDepartment()+"-"+underTreeContent.getJobName());
            // Switching connectPhone makes the next request use the subordinate command for the
            // same month time.
            connectPhone = underTreeContent.getConnectPhone();
           presenter.getAssessment(getAssessmentParams());
        }
    }

    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }
}
