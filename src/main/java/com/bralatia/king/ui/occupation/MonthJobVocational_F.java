/*
 * Shows one month's occupational-behaviour assessment, either for the signed-in user or, when a
 * connect phone is set, for a chosen subordinate. onCreateView looks up the views, applies theme
 * colours, builds the adapter and presenter, and then initViews restores the month and phone and
 * asks the presenter for data. The presenter reports back through showProgress, hideProgress,
 * setResult and showError. setResult parses the JSON, fills the score texts and the detail list
 * shown by the adapter, and rebuilds the department dropdown, which sets up the trend chart. Chart
 * vertex clicks and dropdown rows then redraw the same views without a new request.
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
import com.bralatia.king.adapter.MonthVocationPerformanceAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.DetailDataSet;
import com.bralatia.king.model.entity.MonthVocationalPerforemance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthVocationalPerformanceChartView;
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
 * Acts as the swipe-refresh listener and as the presenter's view, so every request started here
 * reports back through the callbacks below.
 */
public class MonthJobVocational_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView {

    private RelativeLayout infoLayout;
    private RoundImageView photoIv;
    private TextView nameTv;
    private TextView positionTv;
    private TextView subTitleTv;
    private TextView scoreTv;
    private TextView sortBtn;
    private TextView totalScoreTv;
    private TextView deductionScoreTv;
    private CustomerHorizontalScrollView horizontalScrollView;
    private PercentLinearLayout headBgLayout;
    private TextView mSelfCountTv;

    private TextView mWorkMateCountTv;

    private TextView LeaderCountTv;
    private LinearLayout departmentDialog;
    private SwipeRefreshLayout swipeLayout;
    private LinearListView performanceLv;
    private Activity activity;
    MonthVocationalPerformanceChartView spLineChart;
    /**
     * A null value requests the user's own data; a non-null value selects the subordinate command
     * and shows the subordinate header.
     */
    String connectPhone;
    private MonthVocationalPerforemance monthVocationalPerforemance;
    /**
     * Month in yyyyMM form, sent as "month" and matched against each MonthDataSet month in
     * setResult.
     */
    String time;
    boolean firstRequest;// 首次请求
    /**
     * Department that the chart and the sort button currently reflect; it is reset to the first
     * department whenever the dropdown is rebuilt.
     */
    DepartmentDataSet nowDepartment;

    AssessmentPresenter presenter;

    MonthVocationPerformanceAdapter adapter;
    /**
     * Given to the adapter at construction. It is only ever cleared and refilled in place,
     * followed by notifyDataSetChanged.
     */
    ArrayList<DetailDataSet> detailDataSets;
    ArrayList<DepartmentDataSet> departmentDataSets;

    /**
     * Must be called before the view is created, because initViews reads it; otherwise the value
     * falls back to saved state.
     */
    public void setTime(String month) {
        this.time = month;
    }

    public void setConnectPhone(String connect) {
        this.connectPhone = connect;
    }

    /**
     * Returns a bare instance; callers supply the month and phone through the setters.
     */
    public static MonthJobVocational_F getInstance() {
        MonthJobVocational_F f = new MonthJobVocational_F();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setTheme needs headBottomLine from findViews, and initViews binds the
        // adapter that initVariables creates.
        View view = inflater.inflate(R.layout.fragment_occupation_vocational, container, false);
        findViews(view);
        setTheme();
        initVariables();
        initViews(savedInstanceState);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void setTheme() {
        headBgLayout.setBackgroundColor(App.alphaColor);
        headBottomLine.setBackgroundColor(App.themeColor);
        sortBtn.setTextColor(App.themeColor);
    }

    /**
     * Becomes true only at the end of initViews, which gates lazyLoad until the views exist.
     */
    boolean isPrepared;
    View headBottomLine;

    private void initVariables() {
        isPrepared = false;
        firstRequest = false;
        detailDataSets = new ArrayList<>();
        departmentDataSets = new ArrayList<>();
        adapter = new MonthVocationPerformanceAdapter(getActivity(), detailDataSets);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The end offset is 72dp converted to pixels, so on a 2.0-density screen the spinner
        // travels down to 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        performanceLv.setAdapter(adapter);
        sortBtn.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);
        presenter = new AssessmentPresenterImpl(this);

        /** 恢复 **/

        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time != null) {
            // The subtitle shows the month parsed from time with the yyyyMM pattern.
            subTitleTv.setText("职素行为(" + Utils.getSingleMonth(Utils.getDate(time, "yyyyMM")) + "月)");
        }
        if (connectPhone == null && savedInstanceState != null) {
            connectPhone = savedInstanceState.getString("connectPhone");
        }

        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            // The subordinate header is filled from the "King" shared preferences. Calling
            // toString on those reads assumes the entries exist.
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));

        }

        // The first request is sent here whether or not the fragment is visible; lazyLoad
        // afterwards only flips a flag.
        presenter.getAssessment(getAssessmentParams());
        isPrepared = true;
        lazyLoad();

    }

    private void findViews(View view) {
        spLineChart = (MonthVocationalPerformanceChartView) findView(view, R.id.spLineChart);
        // The chart is rendered as soon as it is found, before any data arrives.
        spLineChart.chartRender();
        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        totalScoreTv = (TextView) findView(view, R.id.totalScoreTv);
        performanceLv = (LinearListView) findView(view, R.id.performanceLv);
        deductionScoreTv = (TextView) findView(view, R.id.deductionScoreTv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        headBgLayout = (PercentLinearLayout) findView(view, R.id.headBgLayout);
        mSelfCountTv = (TextView) findView(view, R.id.mSelfCountTv);
        mWorkMateCountTv = (TextView) findView(view, R.id.mWorkMateCountTv);
        LeaderCountTv = (TextView) findView(view, R.id.LeaderCountTv);


        sortBtn.setTextColor(App.themeColor);

        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);
        photoIv = (RoundImageView) findView(view, R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        headBottomLine = findView(view, R.id.headBottomLine);
    }

    /**
     * Rebuilds the dropdown rows from departmentDataSets. The first department becomes current and
     * configures the chart, and each row later reconfigures it for its own department.
     */
    private void initDepartmentDialog() {
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }

        // Both entries resolve the same orange colour resource, so the chart receives two
        // identical colours.
        final int colors[] = new int[]{activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                // The chart gets the whole parsed result plus the month and an action string, and
                // draws the series for this department.
                spLineChart.initView(departmentDataSet, monthVocationalPerforemance, time, colors, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posted rather than run directly, so the scroll happens on a later main-loop
                // pass, after the chart refresh, leaving the view at its right end.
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
            // The conditions are checked in order. With three departments the rows get top,
            // content and bottom backgrounds; with one, i == 0 falls through to the single-row
            // background.
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if ((i + 1) == len) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last row shows no divider line.
            if ((i + 1) == len) {
                line.setVisibility(View.GONE);
            }
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap repeats the first-row chart setup for this department, updates the
                    // sort label and closes the dropdown.
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, monthVocationalPerforemance, time, colors, "action_refresh_occupation_month_data_detail");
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

    @Override
    protected void lazyLoad() {
        // Sets firstRequest once, when the base class reports the fragment visible and initViews
        // has finished; no request is issued from here.
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    @Override
    public void showError() {
        // Stops the refresh spinner and shows a network-error toast.
        swipeLayout.setRefreshing(false);
        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
    }

    @Override
    public void setResult(String result) {
        LogUtil.e("result ========= > ", result);
        // If parsing yields null, nothing below runs and the previous screen content stays.
        monthVocationalPerforemance = (MonthVocationalPerforemance) Utils.jsonToBean(result, new TypeToken<MonthVocationalPerforemance>() {
        }.getType());
        if (monthVocationalPerforemance != null) {
            // Session expiry is handled by the base class, and processing of this result continues
            // afterwards.
            checkSessionIdTimeOut(monthVocationalPerforemance.getErrorCode(), monthVocationalPerforemance.getErrorDesc());

            scoreTv.setText("" + monthVocationalPerforemance.getScore());
            detailDataSets.clear();


            ArrayList<MonthVocationalPerforemance.MonthDataSet> monthDataSets = monthVocationalPerforemance.getMonthDataSet();

            int MonthLen = monthDataSets.size();
            for (int i = 0; i < MonthLen; i++) {
                // Only the month equal to time fills the counts and details. If no month matches,
                // or time is null, the counts keep their old text and the detail list stays empty.
                if (monthDataSets.get(i).getMonth().equals(time)) {
                    mSelfCountTv.setText("" + monthDataSets.get(i).getSelfScore());
                    mWorkMateCountTv.setText("" + monthDataSets.get(i).getColleagueScore());
                    LeaderCountTv.setText("" + monthDataSets.get(i).getLeaderScore());

                    for (int j = 0; j < monthDataSets.get(i).getDetailDataSet().size(); j++) {
                        detailDataSets.add(monthDataSets.get(i).getDetailDataSet().get(j));
                    }
                    break;

                }
            }


            // Notifies after the clear and refill, so the list shows the matched month's details
            // or nothing.
            adapter.notifyDataSetChanged();
            departmentDataSets.clear();
            // Copies the departments into the field so the dropdown and the sort button's empty
            // check see the latest result.
            int len = monthVocationalPerforemance.getDepartmentDataSet().size();
            for (int i = 0; i < len; i++) {
                departmentDataSets.add(monthVocationalPerforemance.getDepartmentDataSet().get(i));
            }
            // Rebuilding on every result resets the selection to the first department.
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
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Switches the screen to the tapped month using data already loaded. time is not changed, so a
     * pull-to-refresh still requests the original month.
     */
    MonthVocationalPerformanceChartView.OnVerticesClickListener verticesClickListener = new MonthVocationalPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthVocationalPerforemance.MonthDataSet monthDataSet) {

            subTitleTv.setText("职素行为(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(),"yyyyMM")) + "月)");
            scoreTv.setText("" + monthDataSet.getScore());
            detailDataSets.clear();

            mSelfCountTv.setText("" + monthDataSet.getSelfScore());
            mWorkMateCountTv.setText("" + monthDataSet.getColleagueScore());
            LeaderCountTv.setText("" + monthDataSet.getLeaderScore());

            for (int j = 0; j < monthDataSet.getDetailDataSet().size(); j++) {
                detailDataSets.add(monthDataSet.getDetailDataSet().get(j));
            }
            LogUtil.e("detailDataSets.size()", "" + detailDataSets.size());

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the request body. With connectPhone set, the JSON carries the subordinate command,
     * sessionId, month and connectPhone; without it, the "My" command and no phone. The JSON text
     * is sent under a single form key.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            if (connectPhone != null) {
                son.put("command", "GET_OccupationLevel_Month_Level6_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);

            } else {
                son.put("command", "GET_OccupationLevel_Month_Level6_My");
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

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sortBtn:
                    // With no departments loaded the button does nothing; otherwise each tap
                    // toggles the dropdown.
                    if (departmentDataSets != null && departmentDataSets.size() == 0) {
                        return;
                    }
                    if (departmentDialog.getVisibility() == View.VISIBLE) {
                        departmentDialog.setVisibility(View.GONE);
                    } else {
                        departmentDialog.setVisibility(View.VISIBLE);

                    }
                    return;
                case R.id.infoLayout:
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    intent.putExtra("subs", 1);
                    // Request code 0. onActivityResult does not check request or result codes; it
                    // reacts to any non-null data.
                    startActivityForResult(intent, 0);
                    return;
            }

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved; initViews restores them when the setters were not
        // called.
        if (time != null) {
            outState.putString("time", time);
        }
        if (connectPhone != null) {
            outState.putString("connectPhone", connectPhone);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Expects a serialized Node under "subordinates" whose content is an UnderTreeContent.
            Node subordinate = (Node) (data.getExtras().getSerializable("subordinates"));
            UnderTreeContent content = (UnderTreeContent) subordinate.getContent();

            Glide.with(getActivity()).load(content.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            nameTv.setText(content.getName());
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());
            // The phone is updated before the parameters are built, so the new request targets the
            // picked subordinate.
            connectPhone = content.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }
    }
}
