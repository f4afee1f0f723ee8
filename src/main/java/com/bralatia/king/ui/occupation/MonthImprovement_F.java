/*
 * Shows one month's "innovation improvement" score for the current user, or for a subordinate when
 * a contact phone is set, with a per-department line chart and a list of detail rows. The caller
 * sets the month and optional phone through the setters before the view is created; initViews then
 * sends the first request through AssessmentPresenterImpl, which reports back through the
 * AssessmentView callbacks. setResult parses the reply, fills the shared row list and rebuilds the
 * department menu, which also redraws the chart. Chart taps and menu picks change what is shown
 * without a new request, while pull-to-refresh sends the same request again.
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
import com.bralatia.king.adapter.InnovationAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthJobAbility;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthJobAbilityChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthImprovement_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView, SwipeRefreshLayout.OnRefreshListener {
    TextView subTitleTv;
    TextView scoreTv;
    CustomerHorizontalScrollView horizontalScrollView;
    MonthJobAbilityChartView spLineChart;
    LinearLayout departmentDialog;
    TextView sortBtn;
    private TextView nameTv;
    private TextView positionTv;
    private RoundImageView photoIv;
    private RelativeLayout infoLayout;
    private SwipeRefreshLayout swipeLayout;
    LinearListView innovationLv;
    InnovationAdapter adapter;
    /**
     * Row list shared by reference with the adapter: each entry maps key 0 to a title and key 1 to
     * a score text, and it is only ever cleared and refilled in place so the adapter keeps seeing
     * the same object.
     */
    ArrayList<SparseArray<String>> socores;
    LinearLayout headBgLayout;
    View headBottomLine;

    AssessmentPresenter presenter;

    MonthJobAbility monthJobAbility;
    ArrayList<DepartmentDataSet> departmentDataSets;
    ArrayList<MonthJobAbility.MonthDataSet.DetailDataSet> detailDataSets;
    /**
     * Month in "yyyyMM" form, the pattern used to parse it; it selects the month entry in a result
     * and is sent as the request's "month" value.
     */
    String time;

    /**
     * Takes effect only if called before onCreateView, because initViews reads it to set the
     * subtitle and build the first request.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A non-null phone switches the fragment to subordinate mode: the info header is shown, a
     * different command is sent and the phone goes into the request.
     */
    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    String connectPhone;

    /**
     * Returns a bare instance with no arguments; time and phone come only from the setters or,
     * after recreation, from the saved state.
     */
    public static MonthImprovement_F getInstance() {
        return new MonthImprovement_F();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_occupation_innovation, container, false);
        // Views are looked up first because setTheme and initViews write to them, and
        // initVariables must run before initViews, which attaches the adapter and calls the
        // presenter.
        findViews(convertView);
        setTheme();
        initVariables();
        initViews(savedInstanceState);
        return convertView;
    }

    /**
     * Kept from onAttach so initDepartmentDialog can read colors and inflate menu rows.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void initVariables() {
        socores = new ArrayList<>();
        departmentDataSets = new ArrayList<>();
        adapter = new InnovationAdapter(getActivity(), socores);
        // The presenter is given this fragment so it can report progress, results and errors
        // through the callbacks below.
        presenter = new AssessmentPresenterImpl(this);
    }

    private void setTheme() {
        headBgLayout.setBackgroundColor(App.alphaColor);
        headBottomLine.setBackgroundColor(App.themeColor);
        sortBtn.setTextColor(App.themeColor);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Sets the spinner's end position to 72dp in pixels; for example, a density of 2.0 gives
        // 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        sortBtn.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);

        innovationLv.setAdapter(adapter);

        // A value passed through the setter wins; the saved value is used only when the field is
        // still null, as after the fragment is recreated.
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time != null) {
            subTitleTv.setText("创新改进(" + Utils.getSingleMonth(Utils.getDate(time, "yyyyMM")) + "月)");
        }

        if (connectPhone == null && savedInstanceState != null) {
            connectPhone = savedInstanceState.getString("connectPhone");
        }

        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            // Photo, name and department-job text for the subordinate are read from the "King"
            // shared preferences entries, with the position shown as department, "-", job.
            Glide.with(getActivity())
                    .load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
        }
        // This is the only initial load, since lazyLoad does nothing.
        presenter.getAssessment(getAssessmentParams());
    }

    private void findViews(View view) {
        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        spLineChart = (MonthJobAbilityChartView) findView(view, R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
        sortBtn = (TextView) findView(view, R.id.sortBtn);
        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);
        photoIv = (RoundImageView) findView(view, R.id.photoIv);
        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        innovationLv = (LinearListView) findView(view, R.id.innovationLv);
        headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
        headBottomLine = findView(view, R.id.headBottomLine);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void showError() {
        // Only stops the spinner; the views keep whatever the last successful result put in them.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        LogUtil.i("MonthInnovation_F", result);
        // A reply that parses to null leaves every view and list unchanged.
        monthJobAbility = (MonthJobAbility) Utils.jsonToBean(result, new TypeToken<MonthJobAbility>() {
        }.getType());
        if (monthJobAbility != null) {
            scoreTv.setText("" + monthJobAbility.getScore());

            MonthJobAbility.MonthDataSet monthDataSet = null;

            // The first entry whose month equals time wins; if none matches, including when time
            // is null, monthDataSet stays null and the list ends up empty.
            for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
                if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(time)) {
                    monthDataSet = monthJobAbility.getMonthDataSet().get(i);
                    break;
                }
            }

            // Cleared even when no entry matched, so a refresh never appends duplicate rows and a
            // month with no details shows none.
            socores.clear();
            if (monthDataSet != null && monthDataSet.getDetailDataSet() != null) {
                int size = monthDataSet.getDetailDataSet().size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        SparseArray<String> s = new SparseArray<>();
                        s.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
                        // Holds the raw score with no suffix, unlike rows built after a chart tap.
                        s.append(1, monthDataSet.getDetailDataSet().get(i).getScore());

                        socores.add(s);
                    }
                }
            }

            // The department list is replaced before the menu is rebuilt, and the rebuild resets
            // the chart to the first department.
            departmentDataSets = monthJobAbility.getDepartmentDataSet();
            initDepartmentDialog();

            adapter.notifyDataSetChanged();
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
        // Resends the request built from the current time and phone, so a month picked by tapping
        // the chart is not what gets refreshed.
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Builds the request body: both commands carry sessionId and month, and only the subordinate
     * command adds connectPhone; JSONObject.put with a null value stores no key, so a null time
     * leaves "month" out.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            if (connectPhone != null) {
                son.put("command", "GET_OccupationLevel_Month_Level5_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            } else {
                son.put("command", "GET_OccupationLevel_Month_Level5_Sub1_My");
                son.put("sessionId", App.mSession);
                son.put("month", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // The whole JSON text travels as the single value under this key.
        dataMap.put("IOC_JUST_POST_ONE_STRING", son.toString());
        LogUtil.i("MonthInnovation_F", son.toString());
        return dataMap;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until a result has parsed, so neither the menu nor the
            // subordinate picker opens before data exists.
            if (monthJobAbility != null) {
                switch (v.getId()) {
                    case R.id.sortBtn:
                        // The menu toggles only when there is at least one department row to show.
                        if (departmentDataSets.size() != 0) {
                            if (departmentDialog.getVisibility() == View.VISIBLE) {
                                departmentDialog.setVisibility(View.GONE);
                            } else {
                                departmentDialog.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.infoLayout:
                        Intent intent2 = new Intent(getActivity(), SubordinateTreeActivity.class);
                        intent2.putExtra("subs", 1);
                        // Opens the subordinate picker with the "subs" extra set to 1 and request
                        // code 0.
                        startActivityForResult(intent2, 0);
                        break;
                }
            }
        }
    };

    MonthJobAbilityChartView.OnVerticesClickListener verticesClickListener = new MonthJobAbilityChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthJobAbility.MonthDataSet monthDataSet) {
            // Subtitle and score come from the tapped month. The detail rows come from the first
            // entry whose month equals the tapped month, otherwise from the tapped entry. Scores
            // here get the "分" suffix.
            subTitleTv.setText("创新改进(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(), "yyyyMM")) + "月)");
            scoreTv.setText("" + monthDataSet.getScore());

            for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
                if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(monthDataSet.getMonth())) {
                    monthDataSet = monthJobAbility.getMonthDataSet().get(i);
                    break;
                }
            }

            socores.clear();
            if (monthDataSet != null && monthDataSet.getDetailDataSet() != null) {
                int size = monthDataSet.getDetailDataSet().size();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        SparseArray<String> s = new SparseArray<>();
                        s.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
                        s.append(1, monthDataSet.getDetailDataSet().get(i).getScore() + "分");

                        socores.add(s);
                    }
                }
            }

            // Refreshes the list after the rows for the tapped month are rebuilt; the department
            // chart itself is not redrawn here.
            adapter.notifyDataSetChanged();
        }
    };

    DepartmentDataSet nowDepartment;

    /**
     * Rebuilds one menu row per department in the latest result and draws the first department on
     * the chart, so nowDepartment resets to the first department after every result.
     */
    private void initDepartmentDialog() {
        // Old items are removed because this runs again after every result.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }

        // Both entries use the same orange, passed to the chart as its color set.
        final int colors[] = {
                activity.getResources().getColor(R.color.orange),
                activity.getResources().getColor(R.color.orange)
        };

        int len = departmentDataSets.size();
        // 每个部门一项排名菜单，第一个部门默认显示在图表中
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);

            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, monthJobAbility, colors, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posted so the scroll runs after the chart's new layout is measured, leaving the
                // view at the chart's right end.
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
            // Picks each row's background by position: with three rows they get top, content and
            // bottom; with two, top and bottom; a single row gets the full-dialog background.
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
            // Each row captures its own department and repeats the first-department chart steps,
            // then updates the sort label and closes the menu.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, monthJobAbility, colors, "action_refresh_occupation_month_data_detail");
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
            // Rows are added in list order, so the menu's top-to-bottom order matches the result's
            // department order.
            departmentDialog.addView(view);
        }
    }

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
}
