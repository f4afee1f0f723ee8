/*
 * Shows the signed-in user's occupation level screen. onCreateView inflates the layout, registers
 * with the event bus and posts one JSON command to the web interface, and the reply is parsed with
 * Gson into the level data, the month list and the department list. initDepartmentDialog builds
 * one ranking choice per department and hands the chosen department and the months to the spline
 * chart, while initViewData fills the level, year and current-month score and rank texts from
 * those shared fields. Bus messages re-request the data, update the month texts for the action
 * string given to the chart, or reapply the theme colors.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.app.Dialog;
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

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.MonthDataSet;
import com.bralatia.king.bean.OccupationIndexData;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.chartview.OccupationIndexSplineChartView;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.ui.occupation.OccupationCreditActivity;
import com.bralatia.king.ui.occupation.OccupationMonthlyWorkingEfficiencyActivity;
import com.bralatia.king.ui.occupation.OccupationYearWorkingEfficiencyActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.CustomerHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职业及职务定级
 *
 */
public class OccupationLevel_F extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Registered in initData and unregistered in onDestroy; it delivers MessageBus events to
     * onEventMainThread.
     */
    private EventBus mEventBus;

    /**
     * Created once in initView; onCreateView returns it, and the theme handler looks up the title
     * bar in it again.
     */
    private View rootView;

    private TextView mMore;

    private OccupationIndexSplineChartView SpLineChart;
    private TextView JobName;
    private TextView duanName;
    private ScrollView mScrollView;
    private TextView monthScore;
    private TextView yearScore;
    private TextView sortBtn;
    private TextView MonthSortAndCount;
    private TextView YearSortAndCount;
    private TextView monthTitle;
    private RelativeLayout monthScoreLayout;
    private RelativeLayout yearScoreLayout;
    private CustomerHorizontalScrollView mHorizontalScrollView;
    /**
     * Top-right menu, built by initDialog at start and built again after each theme-color message.
     */
    private Dialog popupMenuDialog;
    /**
     * Dropdown holding one row per department; the sort button shows and hides it, and it is
     * emptied before each rebuild.
     */
    private LinearLayout departmentDialog;
    private LinearLayout levelLayout;
    private View line1;
    private LinearLayout secondLayout;

    /**
     * Month list from the latest reply; the chart plots it and initViewData searches it for the
     * current month.
     */
    private ArrayList<MonthDataSet> MonthDataSets;
    private ArrayList<DepartmentDataSet> departmentDataSets;
    /**
     * Department whose ranking is shown; null until the first successful reply, reset to the first
     * department on each reply and replaced when a row is tapped.
     */
    private DepartmentDataSet nowDepartment;
    private OccupationIndexData occupationIndexData;

    /**
     * Stored in onAttach and cleared in onDestroy; used for the menu, colors and starting
     * activities.
     */
    private Activity activity;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Returned by the request callback's stop(); it becomes true only in onDestroy.
     */
    private boolean mCallBack = false;

    /**
     * Takes no arguments, and the fragment reads no arguments bundle.
     */
    public static OccupationLevel_F getInstance() {
        OccupationLevel_F occupationFragment = new OccupationLevel_F();
        return occupationFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because it creates rootView and secondLayout, which the next
        // lines and initData use.
        initView();
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        secondLayout.setBackgroundColor(App.secondViewColor);
        initData();
        return rootView;
    }

    private void initView() {

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_occupation_level, null);
        mMore = (TextView) rootView.findViewById(R.id.mMoreTv);
        JobName = (TextView) rootView.findViewById(R.id.JobName);
        duanName = (TextView) rootView.findViewById(R.id.duanName);
        monthScore = (TextView) rootView.findViewById(R.id.monthScore);
        yearScore = (TextView) rootView.findViewById(R.id.yearScore);
        sortBtn = (TextView) rootView.findViewById(R.id.sortBtn);
        monthTitle = (TextView) rootView.findViewById(R.id.monthTitle);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeLayout);
        mScrollView = (ScrollView) rootView.findViewById(R.id.mScrollView);
        mHorizontalScrollView = (CustomerHorizontalScrollView) rootView.findViewById(R.id.mHorizontalScrollView);
        MonthSortAndCount = (TextView) rootView.findViewById(R.id.MonthSortAndCount);
        YearSortAndCount = (TextView) rootView.findViewById(R.id.YearSortAndCount);
        monthScoreLayout = (RelativeLayout) rootView.findViewById(R.id.monthScoreLayout);
        yearScoreLayout = (RelativeLayout) rootView.findViewById(R.id.yearScoreLayout);
        departmentDialog = (LinearLayout) rootView.findViewById(R.id.departmentDialog);
        line1 = rootView.findViewById(R.id.line1);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.levelLayout);
        secondLayout = (LinearLayout) rootView.findViewById(R.id.secondLayout);
        SpLineChart = (OccupationIndexSplineChartView) rootView.findViewById(R.id.spLineChart);

        sortBtn.setTextColor(App.themeColor);

        // The data axis is hidden and an empty chart is rendered before any reply arrives.
        SpLineChart.hideDataAxis();
        SpLineChart.chartRender();

    }

    private void initData() {
        levelLayout.setBackgroundColor(App.themeColor);
        // This registration pairs with the unregister in onDestroy.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);

        mMore.setOnClickListener(this);
        monthScoreLayout.setOnClickListener(this);
        yearScoreLayout.setOnClickListener(this);
        sortBtn.setOnClickListener(this);

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The end offset is 32 dp converted to pixels; for example, a density of 2.0 gives 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // The spinner shows and pulling is disabled before the request, so another pull cannot
        // start a second request until setRequestOk runs.
        setRequesting();
        getDataRequest();

        // The request is asynchronous, so the menu is built before its reply is handled.
        initDialog();
    }

    @Override
    public void onDestroy() {
        mEventBus.unregister(this);
        activity = null;
        // From now on, the request callback's stop() answers true.
        mCallBack = true;
        super.onDestroy();
    }

    /**
     * 右上角菜单dialog
     */
    private void initDialog() {
        // Labels and icons are parallel lists: index 0 is the major credit entry with the reward
        // icon, and index 1 is the gross negligence entry with the punish icon.
        ArrayList<String> DialogItems = new ArrayList<String>();
        final ArrayList<Integer> DialogIcons = new ArrayList<Integer>();
        DialogItems.add(getString(R.string.major_credit));
        DialogItems.add(getString(R.string.gross_negligence));
        DialogIcons.add(R.drawable.menu_reward);
        DialogIcons.add(R.drawable.menu_punish);

        popupMenuDialog = PopupMenuDialog.createTypeChooseDialog(activity, DialogItems, DialogIcons,
                new PopupMenuDialog.onMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(String item) {
                        // Entries are matched by their localized label text, so the two labels
                        // must differ.
                        if (item.equals(getString(R.string.major_credit))) {
                            CallBackAction.callActivity(getActivity(), OccupationCreditActivity.class);

                        } else if (item.equals(getString(R.string.gross_negligence))) {
                            Bundle bundle = new Bundle();
                            // This launch differs from a plain one only by isBigError set to true.
                            bundle.putBoolean("isBigError", true);
                            CallBackAction.callActivity(getActivity(), AccountingErrorListV2Activity.class, bundle);
                        }
                        // The dialog is closed after any tap, even when the label matches neither
                        // entry.
                        popupMenuDialog.cancel();
                    }
                });
    }

    /**
     * The event bus calls this on the main thread, and it branches on the message's action string.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_occupation")) {
            setRequesting();
            getDataRequest();
        } else if (bus.getAction().equals("action_refresh_occupation_month_data")) {
            // The current month as six digits, year then month, to compare with the month part of
            // the message.
            String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
            // The message is split on '@' into month, score and rank text; for example,
            // "M@87@3/20", where M is a yyyyMM month, gives score 87 and rank 3/20.
            String[] datas = bus.getMessage().split("@");
            if (datas[0].equals(nowMonth)) {
                monthTitle.setText(R.string.month_on_time_work_performance);
            } else {
                // For any other month, the title uses the month number without a leading zero from
                // pattern "M", so month 07 shows as 7.
                monthTitle.setText(
                        TimeUtil.millisToStringDate(TimeUtil.string2Millis(datas[0], "yyyyMM"), "M") + "月实时工作效能值");
            }
            monthScore.setText(datas[1]);
            MonthSortAndCount.setText(datas[2]);
        } else if (bus.getAction().equals("action_refresh_theme_color")) {
            // Reads the current colors from App and reapplies them to each themed view, then
            // rebuilds the menu.
            RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
            titleBar.setBackgroundColor(App.themeColor);
            levelLayout.setBackgroundColor(App.themeColor);
            secondLayout.setBackgroundColor(App.secondViewColor);
            sortBtn.setTextColor(App.themeColor);
            SpLineChart.refreshChart();
            initDialog();
        }
    }

    private void initDepartmentDialog() {
        // Removes rows from an earlier reply so a refresh does not append duplicates.
        if (departmentDialog != null) {
            if (departmentDialog.getChildCount() > 0) {
                departmentDialog.removeAllViewsInLayout();
            }
        }
        // Both chart colors are the same orange.
        final int colors[] = {activity.getResources().getColor(R.color.orange),
                activity.getResources().getColor(R.color.orange)};

        final int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // The first department becomes the selection on every rebuild, so each refresh resets
            // a choice the user made earlier.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                SpLineChart.initView(departmentDataSet, MonthDataSets, colors, "action_refresh_occupation_month_data");
                SpLineChart.refreshChart();
                // The scroll is posted to a main-thread handler, so it runs after the current work
                // finishes and then moves the chart to its right end.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            // Each row is inflated from the application context with no parent.
            View view = LayoutInflater.from(App.app).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");

            // The background depends on position: the first of several rows gets the top style, a
            // single row gets the full style, the last row gets the bottom style and the rest get
            // the middle style; with three rows that gives top, content, bottom.
            if (i == 0 && len > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (len == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else {
                if ((i + 1) == len) {
                    mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
                } else {
                    mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
                }
            }

            // The divider is hidden under the last row only.
            if ((i + 1) == len) {
                line.setVisibility(View.GONE);
            }

            // A tap repeats the first-department steps for this department, refills the score
            // texts through initViewData and closes the dropdown.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment = departmentDataSet;
                    SpLineChart.initView(departmentDataSet, MonthDataSets, colors, "action_refresh_occupation_month_data");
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

    @Override
    protected void lazyLoad() {

    }

    /**
     * Packs the command and the session id into one JSON string, stored under a single parameter
     * key.
     */
    private LinkedHashMap<String, String> getRequestParam() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        JSONObject param = new JSONObject();
        try {
            param.put("command", "GET_OccupationLevel_Month_My");
            param.put("sessionid", App.mSession);

            mParams.put("IOC_JUST_POST_ONE_STRING", param.toString());
            // log without the session id
            Ioc.getIoc().getLogger().e(param.optString("command"));
        } catch (JSONException e) {
            // If building the JSON fails, the returned map stays empty.
            e.printStackTrace();
        }
        return mParams;
    }

    private void getDataRequest() {
        InternetConfig config = new InternetConfig();
        // The request uses type 0 on a fresh config.
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestParam(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Reports the flag that onDestroy sets.
                return mCallBack;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                Ioc.getIoc().getLogger().e("occupation--职业段位首页请求回调--->" + entity.getContentAsString());
                // Status 0 means the reply was received; any other status shows the time-out toast
                // while the fragment is attached and stops the spinner.
                switch (entity.getStatus()) {
                    case 0:
                        Ioc.getIoc().getLogger().e("occupation----->" + entity.getContentAsString());
                        try {
                            JSONObject info = new JSONObject(entity.getContentAsString());
                            int result = info.getInt("resultcode");
                            // A resultcode of 0 means success; any other value shows a
                            // network-error toast and leaves the previous data in place.
                            if (result == 0) {
                                Gson data = new Gson();
                                // The whole reply is parsed into OccupationIndexData, and the
                                // month and department lists are taken from it.
                                occupationIndexData = data.fromJson(info.toString(),
                                        OccupationIndexData.class);
                                MonthDataSets = occupationIndexData.getMonthDataSet();
                                departmentDataSets = occupationIndexData.getDepartmentDataSet();
                                // The dropdown must be built before initViewData, because it sets
                                // nowDepartment, which initViewData reads.
                                initDepartmentDialog();

                                initViewData();
                            } else {
                                showToast("网络异常");
                            }
                        } catch (Exception e) {
                            // Parse and display errors are only printed; the spinner still stops
                            // on the next line.
                            e.printStackTrace();
                        }
                        setRequestOk();
                        break;
                    default:
                        // getResources needs an attached fragment, hence the isAdded check.
                        if (isAdded())
                            ABViewUtil.showViewToastText(getActivity(), getResources().getString(R.string.time_out));
                        setRequestOk();
                        break;
                }
            }
        });
    }

    private void initViewData() {
        // An empty level string hides the level row and its divider; otherwise the job and level
        // names are shown.
        if (occupationIndexData.getOccupationLevel().equals("")) {
            levelLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            JobName.setText(occupationIndexData.getJobName());
            duanName.setText(occupationIndexData.getOccupationLevel());

        }
        yearScore.setText(occupationIndexData.getYearScore() + "");
        // The year rank uses the selected department and falls back to the first department in the
        // list.
        if (nowDepartment != null) {
            YearSortAndCount.setText(nowDepartment.getYearRanking() + "/" + nowDepartment.getUserCount());
        } else {
            YearSortAndCount.setText(
                    departmentDataSets.get(0).getYearRanking() + "/" + departmentDataSets.get(0).getUserCount());
        }

        // Searches every month for the current yyyyMM month; if none matches, the month texts keep
        // their earlier values.
        String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
        int len = MonthDataSets.size();
        for (int i = 0; i < len; i++) {
            MonthDataSet monthDataSet = MonthDataSets.get(i);
            if (nowMonth.equals(monthDataSet.getMonth())) {
                monthScore.setText(monthDataSet.getScore() + "");
                monthTitle.setText(R.string.month_on_time_work_performance);
                if (nowDepartment != null) {
                    ArrayList<DepartmentDataSet> DdataSets = monthDataSet.getDepartmentDataSet();
                    // The rank comes from this month's entry with the same department ID, while
                    // the total count comes from the selected department.
                    for (int n = 0; n < DdataSets.size(); n++) {
                        DepartmentDataSet department = DdataSets.get(n);
                        if (department.getDepartmentID().equals(nowDepartment.getDepartmentID())) {
                            MonthSortAndCount
                                    .setText(department.getRanking() + "/" + nowDepartment.getUserCount());
                        }
                    }
                } else {
                    MonthSortAndCount.setText(monthDataSet.getDepartmentDataSet().get(0).getRanking() + "/"
                            + nowDepartment.getUserCount());
                }

            }
        }

        // Stops the spinner here too, so a department tap also leaves refreshing switched off.
        setRequestOk();
    }

    @Override
    public void onClick(View v) {
        // Handles each click by the id of the view that was clicked.
        switch (v.getId()) {
            case R.id.mScrollView:
                departmentDialog.setVisibility(View.GONE);
                break;
            case R.id.sortBtn:
                // Toggles the department dropdown between shown and hidden.
                if (departmentDialog.getVisibility() == View.VISIBLE) {
                    departmentDialog.setVisibility(View.GONE);
                } else {
                    departmentDialog.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.mMoreTv:
                popupMenuDialog.show();
                break;
            case R.id.monthScoreLayout:
                Bundle bundle = new Bundle();
                // Passes the month list, the full reply, the departments and the current selection
                // as serializable extras.
                bundle.putSerializable("monthDataSets", MonthDataSets);
                bundle.putSerializable("occupationIndexDataSet", occupationIndexData);
                bundle.putSerializable("departments", departmentDataSets);
                bundle.putSerializable("nowDepartments", nowDepartment);
                CallBackAction.callActivity(activity, OccupationMonthlyWorkingEfficiencyActivity.class, bundle);
                break;
            case R.id.yearScoreLayout:
                // The yearly screen opens with no extras.
                CallBackAction.callActivity(activity, OccupationYearWorkingEfficiencyActivity.class);
                break;
            default:
                break;
        }

    }

    private void setRequestOk() {
        // Ends a request: hides the spinner and allows pulling again.
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    private void setRequesting() {
        // Starts a request: shows the spinner and blocks further pulls.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Requests the data again without calling setRequesting, since the pull gesture already
        // shows the spinner.
        getDataRequest();
    }

}
