/*
 * Shows one person's yearly innovation score in a fragment that can be refreshed by swiping. A
 * request goes through AssessmentPresenter, and the presenter answers through setResult,
 * showProgress, hideProgress or showError. setResult parses the reply and fills the month score
 * grid for the year held in time. It then builds the department list, whose first entry (or any
 * entry tapped later) drives YearPerformanceChartView. Tapping a chart vertex refills the grid for
 * that year, and picking a subordinate in SubordinateTreeActivity switches connectPhone and asks
 * again. time and connectPhone must be set through the setters before onCreateView runs, or come
 * back from saved state.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YearInnovation_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AssessmentPresenterImpl.AssessmentView{

    /**
     * Returns a bare instance; the caller still has to call setTime, and setConnectPhone when
     * showing a subordinate, before the view is created, because initViews reads both fields.
     */
    public static YearInnovation_F getInstance(){
        return   new YearInnovation_F();
    }
    /**
     * Kept from onAttach; initDepartmentDialog reads the chart colours from its resources.
     */
    private Activity activity;
    CustomerHorizontalScrollView horizontalScrollView;

    //跳转时间
     String time;

    //跳转用户连接号码
     String connectPhone;
    //子部门数据
    ArrayList<DepartmentDataSet> departmentDataSets;

    YearPerformanceChartView spLineChart;
    /**
     * The department whose data is currently drawn in the chart and named on sortBtn; set to the
     * first department on each result, then to whichever row is tapped.
     */
    DepartmentDataSet nowDepartment;

    //部门选择对话框
    LinearLayout departmentDialog;
    TextView sortBtn;
    LinearLayout scrollView;

    RelativeLayout reportLayout;

    //报表日期
    TextView subTitleTv;

    //图表标题
    TextView chartTitleTv;

    NoScrollGridView scoreGv;
    YearScoreAdapter adapter;
    /**
     * Backing list shared with the adapter: each entry maps key 0 to a month score and key 1 to a
     * month label, and empty entries are padding cells.
     */
    ArrayList<SparseArray<Object>> data;

    //报表得分
    TextView scoreTv;

    //本年度报表
    YearPlanPerformance yearPlanPerformance;

    //当下属时候显示上面布局
    private RelativeLayout infoLayout;
    private TextView nameTv;
    private TextView positionTv;
    private RoundImageView photoIv;

    //刷新
    private SwipeRefreshLayout swipeLayout;

    //请求
    AssessmentPresenter presenter;
    /**
     * With firstRequest, gates lazyLoad so its body runs at most once, and only after initViews
     * has finished.
     */
    boolean isPrepared; //标识fragment视图已经初始化完毕
    boolean firstRequest;
    LinearLayout headBgLayout;

    public void setTime(String time) {
        this.time = time;
    }

    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_occupation_assessment_year, container, false);
        findViews(v);
        initVariables();
        initViews(savedInstanceState);
        return v;
    }

    private void initVariables() {
        isPrepared=false;
        firstRequest=false;
        data = new ArrayList<>();
        adapter = new YearScoreAdapter(getActivity(), data);
        presenter = new AssessmentPresenterImpl(this);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The end offset is 72dp converted to pixels, so on a screen with density 2.0 the spinner
        // stops 144 px down.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        sortBtn.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);

        //设置顶点监听
        spLineChart.setOnVerticesClickListener(verticesClickListener);

        //加载适配器
        scoreGv.setAdapter(adapter);

        // Restore only when no setter supplied a value, so a value set before the view exists wins
        // over saved state; onSaveInstanceState writes the matching keys.
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time != null) {
            subTitleTv.setText("创新能力(" + time + "年)");
        }

        chartTitleTv.setText("年度创新能力曲线");

        if (connectPhone == null && savedInstanceState != null) {
            connectPhone = savedInstanceState.getString("connectPhone");
        }
        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            //图像
            Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King","subordinate_photo_url").toString()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            //姓名
            nameTv.setText(Handler_SharedPreferences.readObject("King","subordinates").toString());
            //部门-岗位
            positionTv.setText(Handler_SharedPreferences.readObject("King","subordinate_department")+"-"+Handler_SharedPreferences.readObject("King","subordinate_job"));
        }
        // The request is sent here on every view creation, not from lazyLoad, so the data loads
        // even while the fragment is not visible.
        presenter.getAssessment(getAssessmentParams());
        //初始化
        isPrepared=true;
        lazyLoad();
    }

    private void findViews(View v) {
        subTitleTv= (TextView) findView(v, R.id.subTitleTv);
        chartTitleTv= (TextView) findView(v, R.id.chartTitleTv);
        scoreTv= (TextView) findView(v, R.id.scoreTv);
        horizontalScrollView= (CustomerHorizontalScrollView) findView(v, R.id.horizontalScrollView);
        spLineChart= (YearPerformanceChartView) findView(v, R.id.spLineChart);
        departmentDialog= (LinearLayout) findView(v, R.id.departmentDialog);
        sortBtn= (TextView) findView(v, R.id.sortBtn);
        scrollView= (LinearLayout) findView(v, R.id.scrollView);
        reportLayout= (RelativeLayout) findView(v, R.id.reportLayout);
        scoreGv= (NoScrollGridView) findView(v, R.id.scoreGv);
        nameTv= (TextView) findView(v, R.id.nameTv);
        positionTv= (TextView) findView(v, R.id.positionTv);
        photoIv= (RoundImageView) findView(v, R.id.photoIv);
        infoLayout= (RelativeLayout) findView(v, R.id.infoLayout);
        swipeLayout= (SwipeRefreshLayout) findView(v, R.id.swipeLayout);
        headBgLayout= (LinearLayout) findView(v, R.id.headBgLayout);
    }


    @Override
    protected void lazyLoad() {
        // Returns unless the fragment is visible, initViews has set isPrepared, and the body has
        // not run yet. The body only sets firstRequest, since the request itself already went out
        // from initViews.
        if (firstRequest || !mIsVisible ||!isPrepared) {
            return;
        }
        firstRequest =true;

    }

    @Override
    public void showError() {
        // Stops the spinner so a failed request or refresh does not leave it turning.
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void setResult(String result) {
        // An unparsable reply gives null, and handling ends without touching any view.
        yearPlanPerformance = (YearPlanPerformance) Utils.jsonToBean(result, new TypeToken<YearPlanPerformance>() {}.getType());
        if (yearPlanPerformance != null){
            // The error code and description are passed to checkSessionIdTimeOut before anything
            // is shown.
            checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(), yearPlanPerformance.getErrorDesc());
        } else{
            return;
        }
        //设置得分
        scoreTv.setText(yearPlanPerformance.getScore() + "");
        //得到子类数据
        departmentDataSets = yearPlanPerformance.getDepartmentDataSet();

        YearPlanPerformance.YearDataSet yearDataSet = null;
        yearPlanPerformance.getYearDataSets();
        // Linear search for the first year entry whose year string equals time. If time is null or
        // no entry matches, the grid, dialog and report area keep their old state, although
        // scoreTv has already been updated.
        for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
            if (yearPlanPerformance.getYearDataSets().get(i).getYear().equals(time)) {
                yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
                break;
            }
        }
        if (yearDataSet != null && yearDataSet.getMonthDataSet().size() != 0) {
            data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                // The month field, in yyyyMM form, is parsed and then reduced by
                // Utils.getSingleMonth to the label text used below.
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                //设置数据
                SparseArray d = new SparseArray();
                //设置月份数据
                if (month.length() >= 2) {
                    // A one-character month such as "3" gets two leading spaces and becomes "
                    // 3月", while "12" stays "12月".
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                //设置得分
                d.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
                data.add(d);
            }
            // Pads the list with blank entries up to a multiple of three. For example, 7 months
            // gain two blanks and 8 months gain one, giving 9 cells either way, while 9 months
            // gain none.
            if (data.size() % 3 == 2) {
                data.add(new SparseArray());
            } else if (data.size() % 3 == 1) {
                data.add(new SparseArray());
                data.add(new SparseArray());
            }
            // The adapter holds this same list, so clearing and refilling it in place and then
            // notifying is enough to redraw the grid.
            adapter.notifyDataSetChanged();

            //初始化部门对话框
            initDepartmentDialog();
            //显示底部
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




    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the subordinate picker; the choice comes back through onActivityResult,
                // which does not check the request code.
                case R.id.infoLayout:
                    //声明Intent对象
                    Intent intent=new Intent(getActivity(), SubordinateTreeActivity.class);
                    //传递数据
                    intent.putExtra("subs",1);
                    //打开另一个画面
                    startActivityForResult(intent,0);
                    break;
                case R.id.sortBtn:
                    // The toggle does nothing until a result has set departmentDataSets, and
                    // nothing when that list is empty.
                    if (departmentDataSets != null) {
                        if (departmentDataSets.size() == 0) {
                            return;
                        }
                        if (departmentDialog.getVisibility()==View.VISIBLE){
                            departmentDialog.setVisibility(View.GONE);
                        }else {
                            departmentDialog.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    //初始化部门对话框
    private void initDepartmentDialog() {
        // Old rows are dropped so that a refresh rebuilds the list rather than appending a second
        // copy.
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }

        // Both entries are the same orange and are passed to the chart for each department drawn.
        final int[] colors = {activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};
        int len = departmentDataSets.size();
        for (int i = 0; i < len; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // The first department is drawn right away on every rebuild, so after a refresh the
            // chart shows it even if another row had been picked before.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                //隐藏中间x轴数据
                spLineChart.hideDataAxis();
                //加载图表
                spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors,"action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                //设置滚动到底
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                //设置当前排名
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Picks a background by position. With three rows, row 0 gets the top style, row 1 the
            // middle and row 2 the bottom; a single row takes the standalone style, because the
            // first test needs len > 1.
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
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redraws the chart for the tapped department with the same year data and
                    // time, updates the button label, scrolls right and closes the list.
                    nowDepartment = departmentDataSet;
                    //隐藏中间x轴数据
                    spLineChart.hideDataAxis();
                    //传递数据，加载图表
                    spLineChart.initView(departmentDataSet, yearPlanPerformance, time, colors,"action_refresh_occupation_month_data_detail");
                    spLineChart.refreshChart();
                    //设置当前排名
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    //设置滚动到底
                    new android.os.Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    //隐藏排名列表
                    departmentDialog.setVisibility(View.GONE);
                }
            });
            departmentDialog.addView(view);
        }
    }

    /**
     * 封装请求参数
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            // With connectPhone set, the subordinate's scores are asked for as YearPlanPerformance_F
            // asks.
            if (connectPhone == null) {
                // Without a subordinate, asks for the user's own year-level data, keyed by year.
                son.put("command","GET_OccupationLevel_Year_Level5_My");
                son.put("sessionId", App.mSession);
                son.put("year",time);
            } else {
                // For a subordinate, the request uses the month-level command and sends time under
                // "month", together with the subordinate's connectPhone.
                son.put("command","GET_OccupationLevel_Month_Level5_Under");
                son.put("sessionId", App.mSession);
                son.put("month",time);
                son.put("connectPhone", connectPhone);
            }
        } catch (JSONException e) {
            // On a JSON error the exception is printed and whatever fields were already put are
            // still sent.
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON request travels as one string value under this single key.
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved, which matches the restore in initViews that reads a key
        // only when the field is still null.
        if (time != null) {
            outState.putString("time", time);
        }
        if (connectPhone != null) {
            outState.putString("connectPhone", connectPhone);
        }

    }
    @Override
    public void onRefresh() {
        // Sends the same request again, with the current time and connectPhone, so a refresh after
        // picking a subordinate reloads that subordinate.
        presenter.getAssessment(getAssessmentParams());
    }
    YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet) {
            // Reflects the tapped year on screen but leaves time unchanged, so later department
            // switches still pass the original time to the chart.
            subTitleTv.setText("创新能力(" + yearDataSet.getYear() + "年)");
            //设置得分
            scoreTv.setText(yearDataSet.getScore() + "");
            // Rebuilds the grid with the same labelling and padding to a multiple of three as
            // setResult; the department list is left as it is.
            data.clear();
            for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
                String month = Utils.getSingleMonth(Utils.getDate(yearDataSet.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
                //设置数据
                SparseArray d = new SparseArray();
                //设置月份数据
                if (month.length() >= 2) {
                    d.put(1, month + "月");
                } else {
                    d.put(1, "  " + month + "月");
                }
                //设置得分
                d.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
                data.add(d);
            }
            if (data.size() % 3 == 2) {
                data.add(new SparseArray());
            } else if (data.size() % 3 == 1) {
                data.add(new SparseArray());
                data.add(new SparseArray());
            }
            adapter.notifyDataSetChanged();
        }


    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent comes back when the picker closes without a choice, and everything is left
        // unchanged.
        if(data==null){
            return;
        }
        // 获取Bundle
        Bundle bundle = data.getExtras();
        // 获取包裹数据
        Serializable serializable = bundle.getSerializable("subordinates");
        // The extra is expected to be a Node whose content is an UnderTreeContent.
        Node mNode = (Node) serializable;
        UnderTreeContent content = (UnderTreeContent) mNode.getContent();
        //图像
        Glide.with(getActivity()).load(content.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
        // 姓名
        nameTv.setText(content.getName());
        //部门-岗位
        positionTv.setText(content.getDepartment() + "-" + content.getJobName());
        // Setting connectPhone switches getAssessmentParams to the subordinate command, so this
        // request and later refreshes load the chosen person.
        connectPhone = content.getConnectPhone();
        presenter.getAssessment(getAssessmentParams());
    }
}
