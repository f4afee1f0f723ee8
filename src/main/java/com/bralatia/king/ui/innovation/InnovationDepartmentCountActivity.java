/*
 * Shows a department's innovation statistics for the year: one request returns monthly totals and
 * yearly records, drawn as a twelve-month bar chart and an expandable list of years. onCreate
 * wires the views, then initData starts requestMyInfoDatas, whose callback passes one JSON array
 * to initChartView and another to initYearRecord. initChartView fills the shared per-month arrays
 * (totals, ranks and per-person JSON), and initChart and xychar read them to build the chart. The
 * score and count check boxes switch which total is plotted. Tapping a bar passes its month to
 * insertDataToCountView, which lists that month's people, and moves the triangle marker under that
 * month.
 */
package com.bralatia.king.ui.innovation;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the return text and both chart check boxes. Chart
 * state lives in fields indexed by month number 1–12, so slot 0 lines up with the chart's x = 0
 * origin and is never filled from the response.
 */
public class InnovationDepartmentCountActivity extends BaseActivity implements View.OnClickListener {

    private TextView backText, mReturnTv, mDate, monthCount, MonthTipsText;
    private LinearLayout monthInfoDetailLayout, monthInfoDetailList, tableLayout, CountYearViewLayout;
    private LinearLayout angleLayout;
    /**
     * One marker view per month, shown under the chart; resetViewBg turns all of them white and
     * selectViewBg gives exactly one of them the triangle drawable.
     */
    private View angle1, angle2, angle3, angle4, angle5, angle6, angle7, angle8,
            angle9, angle10, angle11, angle12;
    /**
     * The two boxes behave as exclusive tabs: onClick unchecks both and then checks the tapped
     * one, and the shared checked-change listener restyles each box whenever its state changes.
     */
    private CheckBox scoreCheck, countCheck;

    /**
     * Collects every Score value from the response in response order (CountNum does the same for
     * Count); initChart uses these lists only to compute the top of the y-axis as their maximum
     * plus 50.
     */
    List<Integer> ScoreNum = new ArrayList<>();
    List<Integer> CountNum = new ArrayList<>();
    // Per month (index 1-12): score ranking and count ranking JSON arrays joined by "##"
    private String[] monthData;

    /**
     * Rank per month in slots 1–12, with 0 meaning no rank; xychar draws a "NO.n" annotation only
     * where both the rank and the bar value are nonzero. countOrder below follows the same layout
     * for the count ranking.
     */
    private int[] scoreOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] countOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Bar heights in 13 slots that match the x positions 0–12; slot 0 stays 0 so the origin has an
     * empty bar. initChartView replaces both arrays on each response, and initChart passes
     * whichever one its flag selects.
     */
    double[] monthScore = new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    double[] monthCountNum = new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Holds the single chart view; initChart removes any existing child before adding a new chart,
     * so switching tabs replaces the chart rather than stacking charts.
     */
    private LinearLayout chartViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs its findViewById lookups, and initView must
        // run before initData because initData sets text and listeners on those views.
        setContentView(R.layout.activity_innovation_department_count_score);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        // The title bar uses App.themeColor, the same color used for the tab strip, the stroke of
        // the year box and the chart bars.
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    /**
     * Splits monthData[month] on "##": part 0 is the score ranking and part 1 is the count
     * ranking. When there are fewer than two parts, both arrays become empty and the tips text is
     * shown. This happens for month 0 (the origin bar) and for any month missing from the
     * response, whose slot holds "". If monthData has not been filled yet, the lookup throws and
     * the catch only logs it.
     */
    private void insertDataToCountView(int month) {
        try {
            String[] temp = monthData[month].split("##");
            JSONArray monthArray = new JSONArray(temp.length > 1 ? temp[0] : "[]");
            JSONArray countArray = new JSONArray(temp.length > 1 ? temp[1] : "[]");

            int len = monthArray.length();
            // The header shows the month number with the 月 suffix, for example "3月", even when the
            // month has no people to list.
            mDate.setText(month + "月");
            Ioc.getIoc().getLogger().e("hahahahahah--------> " + month + "-====-" + monthData[month]);
            // With entries, the detail layout and the marker row are shown and the tips text is
            // hidden. The else branch only clears the list and shows the tips text, so the detail
            // layout keeps whatever visibility it had.
            if (len > 0) {
                // Rows from the previously selected month are removed first, so choosing a new
                // month replaces the list instead of appending to it.
                if (monthInfoDetailList.getChildCount() > 0)
                    monthInfoDetailList.removeAllViewsInLayout();
                monthInfoDetailLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.VISIBLE);
                MonthTipsText.setVisibility(View.GONE);
                for (int i = 0; i < len; i++) {
                    JSONObject info = monthArray.getJSONObject(i);
                    // Row i pairs score entry i with count entry i, so the count array needs at
                    // least as many entries as the score array. Otherwise getJSONObject throws,
                    // the catch logs the error, and the rows already added stay on screen.
                    JSONObject countinfo = countArray.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_innovation_month_count, null);

                    RoundImageView mHeadIv = (RoundImageView) view.findViewById(R.id.mHeadIv);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    TextView score = (TextView) view.findViewById(R.id.score);
                    TextView order = (TextView) view.findViewById(R.id.order);
                    TextView countOrder = (TextView) view.findViewById(R.id.countOrder);

                    // The avatar loads asynchronously through Glide; the default user logo is
                    // shown while the image loads, and the result is cached on disk.
                    Glide.with(this).load(info.get("PhotoUrl").toString()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHeadIv);


                    // Name, score and score rank come from the score entry, while the item count
                    // and count rank come from the paired count entry, so a row is only correct
                    // when both arrays list the same people in the same order.
                    score.setText(info.get("Score").toString() + "分");
                    name.setText(info.get("Name").toString());
                    count.setText(countinfo.get("Score").toString() + "件");
                    countOrder.setText("第" + countinfo.get("Order").toString() + "名");
                    order.setText("第" + info.get("Order").toString() + "名");
                    monthInfoDetailList.addView(view);
                }
            } else {
                monthInfoDetailList.removeAllViews();
                MonthTipsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }


    /**
     * Resolves every view once. The cast of CountYearViewLayout's background to GradientDrawable
     * requires that background to be a shape drawable; its stroke is then set to 1 px in the theme
     * color.
     */
    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        monthCount = (TextView) findViewById(R.id.monthCount);
        angle1 = findViewById(R.id.angle1);
        angle2 = findViewById(R.id.angle2);
        angle3 = findViewById(R.id.angle3);
        angle4 = findViewById(R.id.angle4);
        angle5 = findViewById(R.id.angle5);
        angle6 = findViewById(R.id.angle6);
        angle7 = findViewById(R.id.angle7);
        angle8 = findViewById(R.id.angle8);
        angle9 = findViewById(R.id.angle9);
        angle10 = findViewById(R.id.angle10);
        angle11 = findViewById(R.id.angle11);
        angle12 = findViewById(R.id.angle12);

        mDate = (TextView) findViewById(R.id.mDate);
        angleLayout = (LinearLayout) findViewById(R.id.angleLayout);
        MonthTipsText = (TextView) findViewById(R.id.tipsText);
        monthInfoDetailLayout = (LinearLayout) findViewById(R.id.monthInfoDetailLayout);
        monthInfoDetailList = (LinearLayout) findViewById(R.id.monthInfoDetailList);

        chartViewLayout = (LinearLayout) findViewById(R.id.chartViewLayout);

        CountYearViewLayout = (LinearLayout) findViewById(R.id.CountYearViewLayout);

        tableLayout = (LinearLayout) findViewById(R.id.tableLayout);
        scoreCheck = (CheckBox) findViewById(R.id.scoreCheck);
        countCheck = (CheckBox) findViewById(R.id.countCheck);
        tableLayout.setBackgroundColor(App.themeColor);
        GradientDrawable dataViewDrawable = (GradientDrawable) CountYearViewLayout.getBackground();
        dataViewDrawable.setStroke(1, App.themeColor);
        // The checked-change listener only restyles the boxes. Data switching happens in onClick,
        // which initData registers separately on the same boxes.
        scoreCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        countCheck.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Unchecking both boxes fires the checked-change listener for each box whose state actually
     * changes, which restyles it as unselected before the caller checks the chosen tab.
     */
    private void initCheck() {
        scoreCheck.setChecked(false);
        countCheck.setChecked(false);
    }

    private void initData() {
        backText.setText("部门统计");
        mReturnTv.setOnClickListener(this);
        countCheck.setOnClickListener(this);
        scoreCheck.setOnClickListener(this);
        // The heading is prefixed with the four-digit current year taken from the device clock in
        // "yyyy" format.
        monthCount.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy") + " " + getString(R.string.suggestion_personal_month_count_title));
        // The waiting dialog is shown before the request starts; the callback dismisses it first
        // thing, so it closes on every response status.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        requestMyInfoDatas();

        // A checked-change listener fires only when the state changes. Setting countCheck to true
        // and then false guarantees a change, so the unselected style is applied to it whatever
        // its starting state was. scoreCheck is left checked, which matches initChartView drawing
        // the score chart by default.
        scoreCheck.setChecked(true);
        countCheck.setChecked(true);
        countCheck.setChecked(false);
    }


    /**
     * Resets all twelve markers to white, so that after selectViewBg only one month carries the
     * triangle.
     */
    private void resetViewBg() {
        angle1.setBackgroundResource(R.color.white);
        angle2.setBackgroundResource(R.color.white);
        angle3.setBackgroundResource(R.color.white);
        angle4.setBackgroundResource(R.color.white);
        angle5.setBackgroundResource(R.color.white);
        angle6.setBackgroundResource(R.color.white);
        angle7.setBackgroundResource(R.color.white);
        angle8.setBackgroundResource(R.color.white);
        angle9.setBackgroundResource(R.color.white);
        angle10.setBackgroundResource(R.color.white);
        angle11.setBackgroundResource(R.color.white);
        angle12.setBackgroundResource(R.color.white);
    }

    /**
     * A position outside 1–12, such as 0 from tapping the origin bar, matches no case and leaves
     * every marker white.
     */
    private void selectViewBg(int position) {
        switch (position) {
            case 1:
                angle1.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 2:
                angle2.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 3:
                angle3.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 4:
                angle4.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 5:
                angle5.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 6:
                angle6.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 7:
                angle7.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 8:
                angle8.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 9:
                angle9.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 10:
                angle10.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 11:
                angle11.setBackgroundResource(R.drawable.statistics_triangle);
                break;
            case 12:
                angle12.setBackgroundResource(R.drawable.statistics_triangle);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // A CheckBox toggles itself before onClick runs, so tapping the already checked tab
            // unchecks it first. initCheck followed by setChecked(true) restores it, leaving only
            // the tapped tab checked.
            case R.id.scoreCheck:
                initCheck();
                scoreCheck.setChecked(true);
                // Flag 1 plots monthScore and sizes the y-axis from ScoreNum; flag 0 plots
                // monthCountNum and sizes it from CountNum.
                initChart(1, ScoreNum);
                break;
            case R.id.countCheck:
                initCheck();
                countCheck.setChecked(true);
                initChart(0, CountNum);
                break;
        }
    }


    /**
     * Builds the only request parameter: a JSON object holding the command name and the session id
     * from App.mSession, stored under the IOC_JUST_POST_ONE_STRING key. If building the object
     * throws, the error is logged and whatever was put so far is still sent.
     */
    private LinkedHashMap<String, String> getRequestMyInfoParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONObject mShare = new JSONObject();
        try {
            mShare.put("command", "InnovationBook_CountRecord_Under");
            mShare.put("sessionid", App.mSession);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return params;
    }

    /**
     * Posts the command through FastHttp. All parsing and UI updates happen in callBack, so the
     * chart and year list stay empty until the response arrives.
     */
    private void requestMyInfoDatas() {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestMyInfoParams(), new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                dismissWaitingDialogV2();
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            // The body is first parsed into a map only to check for errorcode.
                            // Codes "1" and "2" show different messages and both call reLogin; any
                            // other code shows the server's errordesc text.
                            HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
                            if (mResult.containsKey("errorcode")) {
                                if (mResult.get("errorcode").toString().equals("1")) {
                                    showToast(getResources().getString(R.string.login_again));
                                    reLogin();
                                } else if (mResult.get("errorcode").toString().equals("2")) {
                                    showToast(getResources().getString(R.string.error_desc2));
                                    reLogin();
                                } else {
                                    showToast(mResult.get("errordesc").toString());
                                }
                            } else {
                                // Without an errorcode, the same body is parsed again as a
                                // JSONObject. ResultCode 0 sends DataSet1 to the chart and
                                // DataSet2 to the year list, 1 shows ResultDesc, and any other
                                // value does nothing.
                                JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                Ioc.getIoc().getLogger().e("personalInfo-----------datas------------->" + info.toString());
                                switch (info.getInt("ResultCode")) {
                                    case 0:
                                        // initChartView catches its own exceptions, so a bad
                                        // monthly array still lets initYearRecord build the year
                                        // list.
                                        initChartView(info.getJSONArray("DataSet1").toString());
                                        initYearRecord(info.getJSONArray("DataSet2").toString());
                                        break;
                                    case 1:
                                        showToast("网络异常" + info.get("ResultDesc").toString());
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or reading fields, including a missing
                            // ResultCode or DataSet key, ends up here: the message is logged and a
                            // generic network-error toast is shown.
                            Ioc.getIoc().getLogger().e(e.getMessage());
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Fresh arrays are created on each call, so months missing from this response read as zero
     * totals, zero ranks and an empty monthData slot. Each entry is matched to its slot by the
     * Chinese numeral month names one through twelve. Example:
     * {"Month":"三","Score":120,"Count":4,"ScoreOrder":2,"CountOrder":5,...} sets
     * monthScore[3]=120, monthCountNum[3]=4, scoreOrder[3]=2, countOrder[3]=5.
     */
    private void initChartView(String datas) {
        try {
            JSONArray dataArray = new JSONArray(datas);
            monthScore = new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            monthCountNum = new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            scoreOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            countOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            monthData = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};
            String[] titles = new String[1];
            titles[0] = "分数";

            int len = dataArray.length();
            int height = Utils.getScreenHeight(this) / 2 - 50;
            for (int index = 0; index < len; index++) {
                JSONObject data = dataArray.getJSONObject(index);
                // Values are appended before the month is matched, so an entry with an unmatched
                // month still raises the y-axis maximum even though it gets no bar.
                ScoreNum.add(data.getInt("Score"));
                CountNum.add(data.getInt("Count"));

                if (data.getString("Month").equals("一")) {
                    monthScore[1] = data.getInt("Score");
                    monthCountNum[1] = data.getInt("Count");
                    scoreOrder[1] = data.getInt("ScoreOrder");
                    countOrder[1] = data.getInt("CountOrder");
                    // The "##" separator joins the two person arrays into one string;
                    // insertDataToCountView splits on it to recover the score ranking (part 0) and
                    // the count ranking (part 1).
                    monthData[1] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("二")) {
                    monthScore[2] = data.getInt("Score");
                    monthCountNum[2] = data.getInt("Count");
                    scoreOrder[2] = data.getInt("ScoreOrder");
                    countOrder[2] = data.getInt("CountOrder");
                    monthData[2] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("三")) {
                    monthScore[3] = data.getInt("Score");
                    monthCountNum[3] = data.getInt("Count");
                    scoreOrder[3] = data.getInt("ScoreOrder");
                    countOrder[3] = data.getInt("CountOrder");
                    monthData[3] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("四")) {
                    monthScore[4] = data.getInt("Score");
                    monthCountNum[4] = data.getInt("Count");
                    scoreOrder[4] = data.getInt("ScoreOrder");
                    countOrder[4] = data.getInt("CountOrder");
                    monthData[4] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("五")) {
                    monthScore[5] = data.getInt("Score");
                    monthCountNum[5] = data.getInt("Count");
                    scoreOrder[5] = data.getInt("ScoreOrder");
                    countOrder[5] = data.getInt("CountOrder");
                    monthData[5] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("六")) {
                    monthScore[6] = data.getInt("Score");
                    monthCountNum[6] = data.getInt("Count");
                    scoreOrder[6] = data.getInt("ScoreOrder");
                    countOrder[6] = data.getInt("CountOrder");
                    monthData[6] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("七")) {
                    monthScore[7] = data.getInt("Score");
                    monthCountNum[7] = data.getInt("Count");
                    scoreOrder[7] = data.getInt("ScoreOrder");
                    countOrder[7] = data.getInt("CountOrder");
                    monthData[7] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("八")) {
                    monthScore[8] = data.getInt("Score");
                    monthCountNum[8] = data.getInt("Count");
                    scoreOrder[8] = data.getInt("ScoreOrder");
                    countOrder[8] = data.getInt("CountOrder");
                    monthData[8] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("九")) {
                    monthScore[9] = data.getInt("Score");
                    monthCountNum[9] = data.getInt("Count");
                    scoreOrder[9] = data.getInt("ScoreOrder");
                    countOrder[9] = data.getInt("CountOrder");
                    monthData[9] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("十")) {
                    monthScore[10] = data.getInt("Score");
                    monthCountNum[10] = data.getInt("Count");
                    scoreOrder[10] = data.getInt("ScoreOrder");
                    countOrder[10] = data.getInt("CountOrder");
                    monthData[10] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("十一")) {
                    monthScore[11] = data.getInt("Score");
                    monthCountNum[11] = data.getInt("Count");
                    scoreOrder[11] = data.getInt("ScoreOrder");
                    countOrder[11] = data.getInt("CountOrder");
                    monthData[11] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();

                } else if (data.getString("Month").equals("十二")) {
                    monthScore[12] = data.getInt("Score");
                    monthCountNum[12] = data.getInt("Count");
                    scoreOrder[12] = data.getInt("ScoreOrder");
                    countOrder[12] = data.getInt("CountOrder");
                    monthData[12] = data.getJSONArray("ScorePersonDataSet").toString() + "##" + data.getJSONArray("CountPersonDataSet").toString();
                }

            }
            // The score chart is drawn by default. It comes after the loop, so an exception on any
            // entry skips drawing altogether and shows the network-error toast instead.
            initChart(1, ScoreNum);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
            showToast("网络异常");
        }
    }

    /**
     * The y-axis runs from 0 to the list maximum plus 50, so scores of 80 and 120 give a range of
     * 0–170. This leaves room above the tallest bar for the annotation drawn 5 units higher and
     * for the value text. The x range 0–12.5 shows all 13 slots with half a slot after December.
     * An empty list makes Collections.max throw; the catch shows the no-data toast, and the old
     * chart has already been removed.
     */
    private void initChart(int flag, List<Integer> list) {
        if (chartViewLayout.getChildCount() > 0)
            chartViewLayout.removeAllViewsInLayout();

        ArrayList<double[]> value = new ArrayList<>();
        // The chart height is half the screen height minus 50 px and is passed as the height in
        // the layout params.
        int height = Utils.getScreenHeight(this) / 2 - 50;
        if (flag == 1) {
            value.add(monthScore);
        } else value.add(monthCountNum);

        int[] colors = new int[]{App.themeColor};
        String[] titles = new String[]{"分数"};
        try {
            chartViewLayout.addView(xychar(titles,
                    value,
                    colors,
                    0, 10,
                    new double[]{0, 12.5, 0, Collections.max(list) + 50},
                    new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, flag + "", true), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        } catch (Exception e) {
            showToast("暂无数据");
        }
    }

    /**
     * Inflates one row per year and appends it to CountYearViewLayout, filling each row's person
     * list right away. Tapping a row's header toggles only that row's detail panel. A JSON error
     * on any year stops the loop and is only logged, keeping the rows already added.
     */
    private void initYearRecord(String datas) {
        try {
            JSONArray dataArray = new JSONArray(datas);

            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject data = dataArray.getJSONObject(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_innovation_count_pc, null);

                TextView year = (TextView) view.findViewById(R.id.year);
                TextView scoreTv = (TextView) view.findViewById(R.id.score);
                TextView count = (TextView) view.findViewById(R.id.count);
                TextView scoreOrder = (TextView) view.findViewById(R.id.scoreOrder);
                TextView countOrder = (TextView) view.findViewById(R.id.countOrder);
                TextView yearTipsText = (TextView) view.findViewById(R.id.yearTipsText);

                // Declared final so the anonymous listener can capture it; each listener toggles
                // only the panel inflated with its own row.
                final LinearLayout yearInfoLayout = (LinearLayout) view.findViewById(R.id.yearInfoLayout);
                LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.mItemLayout);
                LinearLayout yearInfoDetailList = (LinearLayout) view.findViewById(R.id.yearInfoDetailList);

                year.setTextColor(App.themeColor);
                mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (yearInfoLayout.getVisibility() == View.VISIBLE) {
                            yearInfoLayout.setVisibility(View.GONE);
                        } else yearInfoLayout.setVisibility(View.VISIBLE);
                    }
                });

                // Unlike the monthly list, each yearly person entry carries its own Count,
                // ScoreOrder and CountOrder, so no second array is paired with it. An empty
                // PersonDataSet shows the tips text instead of rows.
                JSONArray dataSet = data.getJSONArray("PersonDataSet");
                int length = dataSet.length();
                if (length > 0) {
                    yearTipsText.setVisibility(View.GONE);
                    for (int k = 0; k < length; k++) {
                        JSONObject info = dataSet.getJSONObject(k);
                        View infoView = LayoutInflater.from(this).inflate(R.layout.item_innovation_month_count, null);

                        RoundImageView mHeadIv = (RoundImageView) infoView.findViewById(R.id.mHeadIv);
                        TextView name = (TextView) infoView.findViewById(R.id.name);
                        TextView score = (TextView) infoView.findViewById(R.id.score);
                        TextView personCount = (TextView) infoView.findViewById(R.id.count);
                        TextView order = (TextView) infoView.findViewById(R.id.order);
                        TextView personCountOrder = (TextView) infoView.findViewById(R.id.countOrder);

                        Glide.with(this).load(info.get("PhotoUrl").toString()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHeadIv);

                        score.setText(info.get("Score").toString() + "分");
                        name.setText(info.get("Name").toString());
                        personCount.setText(info.get("Count").toString() + "件");
                        personCountOrder.setText("第" + info.get("CountOrder").toString() + "名");
                        order.setText("第" + info.get("ScoreOrder").toString() + "名");
                        yearInfoDetailList.addView(infoView);
                    }
                } else yearTipsText.setVisibility(View.VISIBLE);

                // The summary fields are read after the person rows are built. A missing key
                // throws before addView, so that year's row is never added and the remaining years
                // are skipped.
                year.setText(data.get("Year").toString());
                scoreTv.setText(data.get("Score").toString());
                count.setText(data.get("Count").toString());
                scoreOrder.setText(data.get("ScoreOrder").toString());
                countOrder.setText(data.get("CountOrder").toString());

                CountYearViewLayout.addView(view);

            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Only appearance changes here: a checked box gets the pressed shape drawable and white text,
     * and an unchecked box gets the normal shape and text in App.buttonColor. The left drawables
     * go to scoreCheck and the right drawables to countCheck.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.scoreCheck:
                    if (b) {


                        // The stroke and fill are set on the drawable obtained for the pressed
                        // resource, and then the box is given that same resource as its
                        // background.
                        GradientDrawable btnLeftdrawable = (GradientDrawable) ContextCompat
                                .getDrawable(InnovationDepartmentCountActivity.this, R.drawable.shape_chart_left_btn_pressed);
                        btnLeftdrawable.setStroke(1, App.buttonColor);
                        btnLeftdrawable.setColor(App.buttonColor);
                        scoreCheck.setBackgroundResource(R.drawable.shape_chart_left_btn_pressed);
                        scoreCheck.setTextColor(Color.WHITE);
                    } else {


                        GradientDrawable btnLeftdrawable = (GradientDrawable) ContextCompat
                                .getDrawable(InnovationDepartmentCountActivity.this, R.drawable.shape_chart_left_btn_normal);
                        btnLeftdrawable.setStroke(1, App.buttonColor);
                        btnLeftdrawable.setColor(Color.WHITE);
                        scoreCheck.setBackgroundResource(R.drawable.shape_chart_left_btn_normal);
                        scoreCheck.setTextColor(App.buttonColor);

                    }
                    break;
                case R.id.countCheck:
                    if (b) {
                        GradientDrawable btnRightdrawable = (GradientDrawable) ContextCompat
                                .getDrawable(InnovationDepartmentCountActivity.this, R.drawable.shape_chart_right_btn_pressed);
                        btnRightdrawable.setStroke(1, App.buttonColor);
                        btnRightdrawable.setColor(App.buttonColor);
                        countCheck.setBackgroundResource(R.drawable.shape_chart_right_btn_pressed);
                        countCheck.setTextColor(Color.WHITE);
                    } else {
                        GradientDrawable btnRightdrawable = (GradientDrawable) ContextCompat
                                .getDrawable(InnovationDepartmentCountActivity.this, R.drawable.shape_chart_right_btn_normal);
                        btnRightdrawable.setColor(Color.WHITE);
                        btnRightdrawable.setStroke(1, App.buttonColor);
                        countCheck.setBackgroundResource(R.drawable.shape_chart_right_btn_normal);
                        countCheck.setTextColor(App.buttonColor);
                    }
                    break;
            }
        }
    };



    /**
     * Builds an achartengine bar chart with one series per title, taking the values from
     * value.get(i) and the color from colors[i]. xLable supplies both the x positions and the
     * label text, range sets the visible axes, and y sets the number of y labels. f turns value
     * text on or off, and xtitle "1" selects scoreOrder for the annotations (otherwise
     * countOrder). The returned view maps a tapped bar back to its month.
     */
    public GraphicalView xychar(String[] titles, ArrayList<double[]> value,
                                int[] colors, int x, int y, double[] range, int[] xLable, final String xtitle, boolean f) {


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);

            double[] yLable = value.get(i);
            // Slot 0 is skipped for annotations. For example, if slot 3 has value 120 and rank 2,
            // "NO.2" is placed at (2.9, 125), just above the bar.
            for (int j = 0; j < yLable.length; j++) {
                if (j != 0) {
                    if (xtitle.equals("1")) {
                        if (scoreOrder[j] != 0 && yLable[j] != 0)
                            series.addAnnotation("NO." + scoreOrder[j], xLable[j] - 0.1, yLable[j] + 5);
                    } else {
                        if (countOrder[j] != 0 && yLable[j] != 0)
                            series.addAnnotation("NO." + countOrder[j], xLable[j] - 0.1, yLable[j] + 5);
                    }
                }

                // Every slot is added, including zeros, so a month without data still has a
                // zero-height bar at its position.
                series.add(xLable[j], yLable[j]);

            }
            dataset.addSeries(series);


            XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
            xyRenderer.setColor(colors[i]);

            xyRenderer.setPointStyle(PointStyle.SQUARE);
            renderer.addSeriesRenderer(xyRenderer);
        }
        // Position 0 gets the plain label "0", and every other position gets its number with the
        // month suffix, for example "3月" at x = 3.
        int xlen = xLable.length;
        for (int j = 0; j < xlen; j++) {
            if (j == 0) {
                renderer.addXTextLabel(xLable[j], xLable[j] + "");
            } else {
                renderer.addXTextLabel(xLable[j], xLable[j] + "月");
            }
        }

        // x is 0 here, so no automatic numeric x labels are generated and only the text labels
        // added above appear.
        renderer.setXLabels(x);
        renderer.setYLabels(y);
        // This axis maximum is superseded by setRange further down, which runs later and sets the
        // x range to 0–12.5 and the y range from the range argument.
        renderer.setXAxisMax(x - 0.5);
        renderer.setAxesColor(getResources().getColor(R.color.grey_text));

        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowGrid(false);
        renderer.setShowAxes(true);
        renderer.setBarSpacing(0.3);
        renderer.setInScroll(false);
        renderer.setPanEnabled(false, false);
        renderer.setClickEnabled(true);
        renderer.setShowLegend(false);
        renderer.setYLabelsPadding(5);
        renderer.setXLabelsColor(getResources().getColor(R.color.grey_text));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.grey_text));


        int length = renderer.getSeriesRendererCount();
        renderer.setChartTitle("");
        renderer.setLabelsColor(App.themeColor);

        renderer.setLegendTextSize(25.0F);
        renderer.setLabelsTextSize(18.0F);
        renderer.setChartTitleTextSize(18.0F);
        renderer.setAxisTitleTextSize(18);
        renderer.setRange(range);
        renderer.setMarginsColor(0x888888);

        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            ssr.setChartValuesTextSize(18.0F);
            ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
            // With f true, each bar's value is printed above it, right-aligned, at the same 18 px
            // size as the axis labels.
            ssr.setDisplayChartValues(f);
        }

        final GraphicalView mChartView = ChartFactory.getBarChartView(getApplicationContext(), dataset, renderer, BarChart.Type.DEFAULT);
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentSeriesAndPoint returns the bar under the last touch, or null when the
                // touch hit no point, in which case nothing changes.
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                mChartView.toRealPoint(0);
                if (seriesSelection != null) {

                    // The x value cast to int is the month number; the month's list is filled
                    // first, then all markers are cleared and the marker under that month is set.
                    insertDataToCountView((int) seriesSelection.getXValue());
                    resetViewBg();
                    selectViewBg((int) seriesSelection.getXValue());
                }
            }
        });

        return mChartView;

    }


}
