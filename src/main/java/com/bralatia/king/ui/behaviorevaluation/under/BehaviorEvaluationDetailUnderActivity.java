/*
 * Shows one person's monthly behavior evaluation: total score, six sub-scores, scores by source, a
 * monthly spline chart and rankings for a chosen department. onCreate binds views in initView,
 * then initData reads the "time" and "users" extras and asks the presenter to fetch the detail for
 * that month and phone. The response comes back through setDataSet, which parses it into detail
 * and runs setupData, then setupChartView. Rankings are redrawn by refreshChartAndRanking, which
 * is reached from chart setup, the chart's callback and picks in the department picker. All of
 * these share nowDepartment, departmentDataSets and monthDataSets.
 */
package com.bralatia.king.ui.behaviorevaluation.under;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.DepartmentDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.DetailUnder;
import com.bralatia.king.model.entity.behaviorevaluation.MonthDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationColleagueListActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationResultActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.BehaviorEvaluationSplineChartView;
import com.bralatia.king.widget.CircleChartView;

import java.util.ArrayList;

public class BehaviorEvaluationDetailUnderActivity extends BaseActivity implements IBehaviorEvaluationView {

    /**
     * The activity itself, kept as the context for inflating picker rows and starting the result
     * screens.
     */
    private Activity mContext;

    //总得分
    private TextView mScoreTv;
    private TextView mTitleTv;

    /**
     * Grid of sub-score labels named by row and column. setupData fills them as 00=level4,
     * 01=level5, 10=level1, 11=level6, 20=level2, 21=level3, and the arrow ImageViews below follow
     * the same mapping.
     */
    private TextView mSubScorePerTv00;
    private TextView mSubScorePerTv01;
    private TextView mSubScorePerTv10;
    private TextView mSubScorePerTv11;
    private TextView mSubScorePerTv20;
    private TextView mSubScorePerTv21;

    private RelativeLayout mSubScoreRtly00;
    private RelativeLayout mSubScoreRtly01;
    private RelativeLayout mSubScoreRtly10;
    private RelativeLayout mSubScoreRtly11;
    private RelativeLayout mSubScoreRtly20;
    private RelativeLayout mSubScoreRtly21;

    /**
     * Scores by source. mUnderEvalTv is filled from the detail's leader score, not from a field
     * named for subordinates.
     */
    private TextView mMyEvalTv;
    private TextView mUnderEvalTv;
    private TextView mColleagueEvalTv;

    /**
     * Made visible at the end of initView.
     */
    private LinearLayout mBeEval05;
    /**
     * Touching this layout or the outer scroll view hides the department picker.
     */
    private LinearLayout mFullLinear;

    //我的评价、部属评价、同事评价
    private LinearLayout mMyEvalLl;
    private LinearLayout mUnderEvalLl;
    private LinearLayout mColleagueEvalLl;

    /**
     * Both rank labels show "ranking/userCount". The total one uses the entry with no department
     * id, and the sub one uses nowDepartment.
     */
    private TextView mTotalRankTv;
    private TextView mSubRankTv;
    private TextView mSubRankTitleTv;
    //圆饼统计图
    private CircleChartView mCircleChart;

    private RelativeLayout returnLayout;

    //折线统计图
    private BehaviorEvaluationSplineChartView SpLineChart;

    /**
     * api builds the detail request, and presenter runs it and reports back through the
     * IBehaviorEvaluationView methods below.
     */
    private BehaviorEvaluationUnderApi api;
    private BehaviorEvaluationPresenter presenter;

    private ImageView mSubScoreIv00;
    private ImageView mSubScoreIv01;
    private ImageView mSubScoreIv10;
    private ImageView mSubScoreIv11;
    private ImageView mSubScoreIv20;
    private ImageView mSubScoreIv21;

    /**
     * Department whose line the chart is drawing and whose rank mSubRankTv shows. It is set during
     * chart setup and when a picker row is clicked.
     */
    private DepartmentDataSet nowDepartment;
    /**
     * Departments from the detail. Entry 0 is charted first, and the entry with a null or empty id
     * supplies the company-wide user count for the total rank.
     */
    private ArrayList<DepartmentDataSet> departmentDataSets;
    private ArrayList<MonthDataSet> monthDataSets;

    //颜色
    private int colors[];

    /**
     * First parsed from the "users" extra to build the title and request. setupData replaces it
     * with the identity-0 entry of the response if one exists, and that value is sent when "my
     * evaluation" is tapped.
     */
    private UserDataSet self;
    /**
     * Identity-1 entry from the response. It stays null if the response has none.
     */
    private UserDataSet under;


    /**
     * Null until the first response arrives, so the click handlers check it before opening other
     * screens.
     */
    private DetailUnder detail;

    /**
     * Month string from the "time" extra, used for the request and passed to the chart.
     */
    private String month;

    //同事集合
    private ArrayList<UserDataSet> colleagueList;

    //用来做一个按钮的切换选择针对部门的统计
    private LinearLayout departmentDialog;

    /**
     * Scrolled fully right after each chart rebuild.
     */
    private HorizontalScrollView mHorizontalScrollView;
    private ScrollView          mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById. initView must also run before
        // initData, which overwrites the title that initView sets.
        setContentView(R.layout.activity_behavior_evaluation_detail_under);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setCallBack(false);
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);

        mSubScoreRtly00 = (RelativeLayout) findViewById(R.id.mSubScoreRtly00);
        mSubScoreRtly01 = (RelativeLayout) findViewById(R.id.mSubScoreRtly01);
        mSubScoreRtly10 = (RelativeLayout) findViewById(R.id.mSubScoreRtly10);
        mSubScoreRtly11 = (RelativeLayout) findViewById(R.id.mSubScoreRtly11);
        mSubScoreRtly20 = (RelativeLayout) findViewById(R.id.mSubScoreRtly20);
        mSubScoreRtly21 = (RelativeLayout) findViewById(R.id.mSubScoreRtly21);

        mFullLinear = (LinearLayout) findViewById(R.id.mFullLinear);

        mBeEval05 = (LinearLayout) findViewById(R.id.mBeEval05);

        mMyEvalLl = (LinearLayout) findViewById(R.id.mMyEvalLl);
        mUnderEvalLl = (LinearLayout) findViewById(R.id.mUnderEvalLl);
        mColleagueEvalLl = (LinearLayout) findViewById(R.id.mColleagueEvalLl);
        departmentDialog = (LinearLayout) findViewById(R.id.departmentDialog);

        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mScoreTv = (TextView) findViewById(R.id.mScoreTv);

        mSubScorePerTv00 = (TextView) findViewById(R.id.mSubScorePerTv00);
        mSubScorePerTv01 = (TextView) findViewById(R.id.mSubScorePerTv01);
        mSubScorePerTv10 = (TextView) findViewById(R.id.mSubScorePerTv10);
        mSubScorePerTv11 = (TextView) findViewById(R.id.mSubScorePerTv11);
        mSubScorePerTv20 = (TextView) findViewById(R.id.mSubScorePerTv20);
        mSubScorePerTv21 = (TextView) findViewById(R.id.mSubScorePerTv21);

        mMyEvalTv = (TextView) findViewById(R.id.mMyEvalTv);
        mUnderEvalTv = (TextView) findViewById(R.id.mUnderEvalTv);
        mColleagueEvalTv = (TextView) findViewById(R.id.mColleagueEvalTv);

        mTotalRankTv = (TextView) findViewById(R.id.mTotalRankTv);
        mSubRankTv = (TextView) findViewById(R.id.mSubRankTv);
        mSubRankTitleTv = (TextView) findViewById(R.id.mSubRankTitleTv);

        mSubScoreIv00 = (ImageView) findViewById(R.id.mSubScoreIv00);
        mSubScoreIv01 = (ImageView) findViewById(R.id.mSubScoreIv01);
        mSubScoreIv10 = (ImageView) findViewById(R.id.mSubScoreIv10);
        mSubScoreIv11 = (ImageView) findViewById(R.id.mSubScoreIv11);
        mSubScoreIv20 = (ImageView) findViewById(R.id.mSubScoreIv20);
        mSubScoreIv21 = (ImageView) findViewById(R.id.mSubScoreIv21);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        mCircleChart = (CircleChartView) findViewById(R.id.mCircleChart);
        SpLineChart = (BehaviorEvaluationSplineChartView) findViewById(R.id.SpLineChart);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        returnLayout.setOnClickListener(onClickListener);
        mMyEvalLl.setOnClickListener(onClickListener);
        mUnderEvalLl.setOnClickListener(onClickListener);
        mColleagueEvalLl.setOnClickListener(onClickListener);
        mSubRankTitleTv.setOnClickListener(onClickListener);
        mSubRankTv.setOnClickListener(onClickListener);

        mFullLinear.setOnTouchListener(onTouchListener);
        mScrollView.setOnTouchListener(onTouchListener);

        // Placeholder title with an empty name until initData knows the user.
        mTitleTv.setText(String.format(getString(R.string.be_eval_under_detail_title), ""));

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mScoreTv.setTextColor(App.themeColor);
        mMyEvalTv.setTextColor(App.themeColor);
        mUnderEvalTv.setTextColor(App.themeColor);
        mColleagueEvalTv.setTextColor(App.themeColor);

        // Draws the chart empty, with its data axis hidden, before any data has arrived.
        SpLineChart.hideDataAxis();
        SpLineChart.chartRender();
        mBeEval05.setVisibility(View.VISIBLE);
    }

    private void initData() {
        api = new BehaviorEvaluationUnderApi();
        presenter = new BehaviorEvaluationPresenterImpl(this);

        // Both slots hold the same orange, so any series the chart colors by index looks the same.
        colors = new int[]{
                getResources().getColor(R.color.orange_text),
                getResources().getColor(R.color.orange_text),
        };

        // Requires extras holding "time" and "users". Without them, getExtras returns null and the
        // next line throws.
        Bundle bundle = getIntent().getExtras();
        month = bundle.getString("time");

        Gson gson = new Gson();

        self = gson.fromJson(bundle.getString("users"), UserDataSet.class);

        mTitleTv.setText(String.format(getString(R.string.be_eval_under_detail_title), self.getUserName()));

        // The request is keyed by month and the user's connect phone. The result arrives later in
        // setDataSet.
        presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, self.getConnectPhone()));
    }

    /**
     * Copies the parsed detail into the views, then splits its people by identity and builds the
     * chart. It assumes detail is non-null.
     */
    private void setupData() {

        // The int cast truncates. For example, a score of 87.6 shows "87" and gives the circle
        // chart 100 - 87 = 13.
        mScoreTv.setText("" + (int) detail.getScore());
        mCircleChart.setPercentage(100 - (int) detail.getScore());
        mCircleChart.refreshChart();

        // Zero or above gets a green up arrow, and below zero a red down arrow. Because the cast
        // truncates toward zero, -0.4 shows a red arrow next to the text "0".
        if (detail.getLevel4Score() >= 0) {
            mSubScoreIv00.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv00.setImageResource(R.drawable.icon_arrow_red_down);
        }

        if (detail.getLevel5Score() >= 0) {
            mSubScoreIv01.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv01.setImageResource(R.drawable.icon_arrow_red_down);
        }

        if (detail.getLevel1Score() >= 0) {
            mSubScoreIv10.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv10.setImageResource(R.drawable.icon_arrow_red_down);
        }

        if (detail.getLevel6Score() >= 0) {
            mSubScoreIv11.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv11.setImageResource(R.drawable.icon_arrow_red_down);
        }
        if (detail.getLevel2Score() >= 0) {
            mSubScoreIv20.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv20.setImageResource(R.drawable.icon_arrow_red_down);
        }
        if (detail.getLevel3Score() >= 0) {
            mSubScoreIv21.setImageResource(R.drawable.icon_arrow_green_up);
        } else {
            mSubScoreIv21.setImageResource(R.drawable.icon_arrow_red_down);
        }

        mSubScorePerTv00.setText("" + (int) detail.getLevel4Score());
        mSubScorePerTv01.setText("" + (int) detail.getLevel5Score());
        mSubScorePerTv10.setText("" + (int) detail.getLevel1Score());
        mSubScorePerTv11.setText("" + (int) detail.getLevel6Score());
        mSubScorePerTv20.setText("" + (int) detail.getLevel2Score());
        mSubScorePerTv21.setText("" + (int) detail.getLevel3Score());

        mMyEvalTv.setText("" + (int) detail.getSelfScore());
        mColleagueEvalTv.setText("" + (int) detail.getColleagueScore());
        mUnderEvalTv.setText("" + (int) detail.getLeaderScore());

        // Built fresh on each response, so repeated responses do not pile up colleagues.
        // Identities other than 0, 1 and 2 are ignored, and a later duplicate of identity 0 or 1
        // overwrites the earlier one.
        colleagueList = new ArrayList<>();
        for (UserDataSet bean : detail.getDetailDataSet()) {
            if (bean.getIdentity() == 2) {//同事
                colleagueList.add(bean);
            } else if (bean.getIdentity() == 1) {//部属
                under = bean;
            } else if (bean.getIdentity() == 0) {//自己
                self = bean;
            }
        }

        setupChartView();

    }

    /**
     * Charts the first department, sets its rank title and rankings, then rebuilds the department
     * picker with one row per department that has an id.
     */
    private void setupChartView() {

        monthDataSets = detail.getMonthDataSet();
        departmentDataSets = detail.getDepartmentDataSet();

        // An empty department list makes get(0) throw IndexOutOfBoundsException.
        nowDepartment = departmentDataSets.get(0);

        // Passing callBack lets the chart report a selected month, which goes on to
        // refreshChartAndRanking.
        SpLineChart.initView(nowDepartment, monthDataSets, month, colors, callBack);
        SpLineChart.refreshChart();

        // Posted so the scroll runs after the chart's pending layout pass. Scrolling right away
        // could use the old content width.
        mHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });

        mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank),
                nowDepartment.getDepartmentName()));
        // getThisMonthDataSet may return null, and refreshChartAndRanking then leaves the ranks as
        // they are.
        refreshChartAndRanking(SpLineChart.getThisMonthDataSet());

        // Clears rows from an earlier response so the picker does not list departments twice.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }

        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);

            // Repeats the setup above for entry 0, this time also hiding the data axis, so the
            // final state matches what a click on that row would give.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                SpLineChart.hideDataAxis();
                SpLineChart.initView(nowDepartment, monthDataSets, month, colors, callBack);
                SpLineChart.refreshChart();

                mHorizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });

                mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank),
                        nowDepartment.getDepartmentName()));
                refreshChartAndRanking(SpLineChart.getThisMonthDataSet());
            }

            // Inflated without a parent. Each row gets its own view and listener even if it is
            // skipped below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);

            mContent.setText(getString(R.string.be_eval_press) + departmentDataSet.getDepartmentName() + getString(R.string.be_eval_rank));

            // Styles rows by index in the full list. For example, with len 3, index 0 is top, 1 is
            // content and 2 is bottom; with len 1 it is the single-row style. Indexes count
            // skipped entries too, so a skipped entry 0 leaves the first visible row with a
            // non-top style.
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (i + 1 == len) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }

            // The last item has no divider.
            if (i + 1 == len) {
                line.setVisibility(View.GONE);
            }

            // The listener captures this row's department. A click redraws the chart and rank for
            // it the same way as the initial setup, then closes the picker.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowDepartment = departmentDataSet;

                    SpLineChart.hideDataAxis();
                    SpLineChart.initView(nowDepartment, monthDataSets, month, colors, callBack);
                    SpLineChart.refreshChart();

                    mHorizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    });

                    mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank),
                            nowDepartment.getDepartmentName()));
                    refreshChartAndRanking(SpLineChart.getThisMonthDataSet());
                    departmentDialog.setVisibility(View.GONE);
                }
            });

            // The overall (company-wide) entry has no department id and is not offered as a choice
            if (departmentDataSet.getDepartmentID() == null || departmentDataSet.getDepartmentID().equals("")) {
                continue;
            }

            // Only rows that passed the id check are added to the picker.
            departmentDialog.addView(view);

        }

    }

    /**
     * Reads the rankings of one month. Its entry without a department id sets the total rank, with
     * the company-wide user count from departmentDataSets. Its entry whose id equals
     * nowDepartment's id sets the sub rank. For example, ranking 3 with 20 users gives "3/20". If
     * nowDepartment has no id, the sub rank is left unchanged. If several entries lack an id, the
     * last one written wins.
     */
    private void refreshChartAndRanking(MonthDataSet monthDataSet) {
        // The chosen department has no entry this month: keep the rankings shown.
        if (monthDataSet == null) {
            return;
        }
        LogUtil.e("调试", "SplineChartViewCallBack");
        for (DepartmentDataSet departmentDataSet : monthDataSet.getDepartmentDataSet()) {
            if (departmentDataSet.getDepartmentID() == null || departmentDataSet.getDepartmentID().equals("")) {
                for (DepartmentDataSet dataSet : departmentDataSets) {
                    if (dataSet.getDepartmentID() == null || dataSet.getDepartmentID().equals("")) {
                        mTotalRankTv.setText(departmentDataSet.getRanking() + "/" + dataSet.getUserCount());
                    }
                }
            }
            if (departmentDataSet.getDepartmentID() != null && nowDepartment.getDepartmentID() != null && departmentDataSet.getDepartmentID().equals(nowDepartment.getDepartmentID())) {
                mSubRankTv.setText(departmentDataSet.getRanking() + "/" + nowDepartment.getUserCount());
            }
        }
    }

    /**
     * Handles back, the three score-source panels and the two sub-rank views, which toggle the
     * department picker.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Gson gson;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mMyEvalLl:
                    // Before the response arrives, taps on the score panels do nothing.
                    if (detail == null) {
                        break;
                    }
                    gson = new Gson();
                    bundle = new Bundle();
                    bundle.putString("users", gson.toJson(self));
                    // Forwards the month from the response, not the month from this screen's
                    // extras.
                    bundle.putString("time", detail.getMonth());
                    CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
                    break;
                case R.id.mUnderEvalLl:
                    if (detail == null) {
                        break;
                    }
                    gson = new Gson();
                    bundle = new Bundle();
                    // If the response had no identity-1 entry, under is null and Gson writes the
                    // JSON text "null".
                    bundle.putString("users", gson.toJson(under));
                    bundle.putString("time", detail.getMonth());
                    CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
                    break;
                case R.id.mColleagueEvalLl:
                    if (detail == null) {
                        break;
                    }
                    gson = new Gson();
                    bundle = new Bundle();
                    // Sends the whole colleague list as a JSON array to the list screen, not to
                    // the single-result screen.
                    bundle.putString("users", gson.toJson(colleagueList));
                    bundle.putString("time", detail.getMonth());
                    CallBackAction.callActivity(mContext, BehaviorEvaluationColleagueListActivity.class, bundle);
                    break;
                case R.id.mSubRankTitleTv:
                case R.id.mSubRankTv:
                    if (departmentDialog.getVisibility() == View.VISIBLE) {
                        departmentDialog.setVisibility(View.GONE);
                    } else {
                        departmentDialog.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * The chart calls this with a MonthDataSet, which is forwarded so the rank labels follow the
     * month the chart reports.
     */
    private BehaviorEvaluationSplineChartView.SplineChartViewCallBack callBack = new BehaviorEvaluationSplineChartView.SplineChartViewCallBack() {
        @Override
        public void callback(MonthDataSet mMonthDataSet) {
            refreshChartAndRanking(mMonthDataSet);
        }
    };

    /**
     * Any touch on the main layout or scroll view closes the picker. Returning false leaves the
     * event unconsumed, so scrolling and clicks still work.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.e("调试", "onTouch");
            departmentDialog.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * The transaction dialog and the refresh progress both use the same waiting dialog and the
     * same message text.
     */
    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideRefreshProgress() {
        dismissWaitingDialogV2();
    }

    /**
     * The errorTag is ignored. Every error shows the time-out toast.
     */
    @Override
    public void showError(String errorTag) {
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        detail = gson.fromJson(result, DetailUnder.class);
        setupData();

    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
        }
    }

    @Override
    public void refresh() {

    }

}
