/*
 * Shows a yearly breakdown of evaluation results: one request fetches monthly and yearly data, a
 * bar chart plots each month's average with its rank, and tapping a bar lists that month's ranked
 * people under the chart. On creation the views are bound, a waiting dialog is shown and a single
 * POST is sent; on success the first data set goes to initChartView and the second builds
 * expandable year rows in initYearRecord. initChartView fills the shared arrays monthData and
 * MonthOrder, indexed by month number 1 to 12, and it must do so before xychar runs. xychar reads
 * MonthOrder for bar labels, and its click listener later reads monthData through
 * insertDataToCountView. The twelve angle views form a pointer row under the chart: all are reset
 * to white, then the tapped month's view is marked.
 */
package com.bralatia.king.ui.suggestion;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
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
 * @Title: SuggestionDepartmentCountActivity.java
 * @Package com.bralatia.king.ui.suggestion
 * @Description:服务质量评价单位统计界面
 */
public class SuggestionDepartmentCountActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText;
    private TextView mReturnTv;
    private TextView monthCount;
    private TextView mDate;
    /**
     * Twelve indicator views, one per month; resetViewBg whitens all of them and selectViewBg
     * marks the one for the tapped month.
     */
    private View angle1, angle2, angle3, angle4, angle5, angle6, angle7, angle8, angle9, angle10, angle11, angle12;
    private TextView MonthTipsText;
    /**
     * chartViewLayout receives the bar chart and CountYearViewLayout the year rows; the other
     * three hold the tapped month's pointer row and detail list.
     */
    private LinearLayout chartViewLayout, CountYearViewLayout, angleLayout, monthInfoDetailLayout, monthInfoDetailList;
    /**
     * Rank per month, indexed by month number so slot 0 stays 0; set by initChartView and read by
     * xychar to decide which bars get a rank label.
     */
    private int[] MonthOrder;
    /**
     * Raw JSON text of each month's ranking list, indexed by month number; an empty string means
     * the response had no entry for that month and is parsed as an empty array by
     * insertDataToCountView.
     */
    private String[] monthData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_department_count_score);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar takes the app-wide theme color, the same value used for the chart's bars,
        // axes and labels.
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run before initData, because initData writes text into and registers
        // listeners on the views bound here.
        initView();
        initData();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        monthCount = (TextView) findViewById(R.id.monthCount);
        mDate = (TextView) findViewById(R.id.mDate);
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
        MonthTipsText = (TextView) findViewById(R.id.tipsText);
        chartViewLayout = (LinearLayout) findViewById(R.id.chartViewLayout);
        CountYearViewLayout = (LinearLayout) findViewById(R.id.CountYearViewLayout);
        angleLayout = (LinearLayout) findViewById(R.id.angleLayout);
        monthInfoDetailLayout = (LinearLayout) findViewById(R.id.monthInfoDetailLayout);
        monthInfoDetailList = (LinearLayout) findViewById(R.id.monthInfoDetailList);
    }

    private void initData() {
        backText.setText(getString(R.string.suggestion_personal_department_title));
        mReturnTv.setOnClickListener(this);
        // The header shows the four-digit current year from the device clock followed by the
        // month-count title.
        monthCount.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy") + " " + getString
                (R.string.suggestion_personal_month_count_title));
        // The dialog stays up until the request callback dismisses it, which happens first thing
        // for every status.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        requestMyInfoDatas();
    }

    @Override
    public void onClick(View v) {
        // Only mReturnTv registers this activity as its click listener, so the back action is the
        // one case handled.
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
        }
    }

    /**
     * Must run before selectViewBg on each tap, otherwise the previously marked month keeps its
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
     * position is a month number 1 to 12; any other value, such as 0 from the chart's empty first
     * slot, marks nothing.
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

    // 获得参数
    private LinkedHashMap<String, String> getRequestMyInfoParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The request body is one JSON object holding the command name and the current session id.
        JSONObject mShare = new JSONObject();
        try {
            mShare.put("command", "GoodSuggest_CountRecord_Under");
            mShare.put("sessionid", App.mSession);
        } catch (Exception e) {
            // If put fails the error is only logged and the object is sent with whatever fields it
            // already holds.
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("PERSONAL_INFO-----------Params------------->command=GoodSuggest_CountRecord_Under");
        // The whole JSON text goes in as a single map value under this key rather than as separate
        // form fields.
        params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return params;
    }

    private void requestMyInfoDatas() {
        // Sends the parameters built above; the callback handles every outcome and starts by
        // removing the waiting dialog.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestMyInfoParams(), new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity e) {
                dismissWaitingDialogV2();
                // Status 0 means the transport succeeded; any other status only shows a network
                // error toast.
                switch (e.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(e.getContentAsString());
                            Ioc.getIoc().getLogger().e("personalInfo-----------datas------------->" + info.toString());
                            // ResultCode 0 renders both data sets, 1 shows the server's ResultDesc
                            // in the toast, and any other code shows nothing at all.
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    /**
                                     * 第一个数据集如下:
                                     * "AvgNumber" : 这里代表多少分
                                     * "Month" : 这里代表多少月
                                     * "Order" : 第几名
                                     * "MonthDataSet":[] // 该月的详细排名列表
                                     * 第二个数据集如下:
                                     * "Year" : 年份,
                                     * "Score" : 这里代表具体分数,
                                     * "Order" : 第几名,
                                     * "YearDataSet" : [] // 该年的详细排名列表
                                     */
                                    initChartView(info.getJSONArray("DataSet1").toString());
                                    // The chart is built before the year rows; an error inside
                                    // either method is caught there and does not stop the other.
                                    initYearRecord(info.getJSONArray("DataSet2").toString());
                                    break;
                                case 1:
                                    showToast("网络异常" + info.get("ResultDesc").toString());
                                    break;
                            }
                        } catch (Exception ex) {
                            // Invalid JSON or a missing ResultCode or DataSet key lands here, so
                            // neither view is built.
                            Ioc.getIoc().getLogger().e(ex.getMessage());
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
     * month is the x value of the tapped bar, 0 to 12. Example: a tap on the third bar passes 3,
     * so monthData[3] is parsed and the header reads "3月".
     */
    private void insertDataToCountView(int month) {
        try {
            // Months absent from the response keep the empty string set by initChartView, which is
            // swapped for "[]" so the parse succeeds and the empty branch runs.
            JSONArray monthArray = new JSONArray(monthData[month].isEmpty() ? "[]" : monthData[month]);
            int len = monthArray.length();
            mDate.setText(month + "月");
            Ioc.getIoc().getLogger().e("hahahahahah--------> " + month + "-====-" + monthData[month]);
            if (len > 0) {
                // Rows from the previously tapped month are dropped before the new ones are
                // appended.
                if (monthInfoDetailList.getChildCount() > 0) {
                    monthInfoDetailList.removeAllViewsInLayout();
                }
                // These layouts are only shown here; the empty branch below leaves their
                // visibility as it was.
                monthInfoDetailLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.VISIBLE);
                MonthTipsText.setVisibility(View.GONE);
                for (int i = 0; i < len; i++) {
                    JSONObject info = monthArray.getJSONObject(i);
                    // Each ranked person gets a fresh row inflated without a parent and then
                    // appended to the list.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_month_count, null);
                    RoundImageView mHeadIv = (RoundImageView) view.findViewById(R.id.mHeadIv);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    TextView score = (TextView) view.findViewById(R.id.score);
                    TextView order = (TextView) view.findViewById(R.id.order);
                    // The default user logo shows until the photo loads, then fades in over 2500
                    // ms; Glide keeps all cache variants on disk.
                    Glide.with(this)
                            .load(info.get("PhotoUrl").toString())
                            .placeholder(R.drawable.ic_default_user_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade(2500)
                            .into(mHeadIv);
                    score.setText(info.get("Score").toString() + "分");
                    name.setText(info.get("Name").toString());
                    count.setText(info.get("Count").toString() + "件");
                    // The rank text comes from the MonthOrder key of each list entry, not from the
                    // unit's own rank held in the MonthOrder field.
                    order.setText("第" + info.get("MonthOrder").toString() + "名");
                    monthInfoDetailList.addView(view);
                }
            } else {
                // An empty month clears the list and shows the tips text instead.
                monthInfoDetailList.removeAllViews();
                MonthTipsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // A missing key in any entry stops the loop here, leaving the rows already added in
            // place.
            Ioc.getIoc().getLogger().e(ex);
        }
    }

    /**
     * datas is the DataSet1 array; each entry carries a Chinese month numeral, an average score, a
     * rank and that month's ranking list.
     */
    private void initChartView(String datas) {
        try {
            JSONArray dataArray = new JSONArray(datas);
            // 创建一个double数组，用y来接收
            double[] monthScore = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            // The arrays have 13 slots so month n sits at index n and a bar's x value can index
            // them directly; slot 0 is never filled and is drawn as a zero bar at x = 0. Each call
            // replaces the arrays, so it starts from zeros and empty strings.
            MonthOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            monthData = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};
            String[] titles = new String[]{"分数"};
            int len = dataArray.length();
            // Chart height is half the screen minus 50 px; for example, a 1920 px tall screen
            // gives 910 px.
            int height = Utils.getScreenHeight(this) / 2 - 50;
            List<Integer> ScoreNum = new ArrayList<Integer>();
            for (int i = 0; i < len; i++) {
                JSONObject data = dataArray.getJSONObject(i);
                // Every entry's average is collected, even one whose Month matches no numeral, and
                // the maximum later sets the top of the y axis.
                ScoreNum.add(data.getInt("AvgNumber"));
                // Month arrives as a Chinese numeral from one to twelve and is mapped to its slot;
                // an unmatched value fills no slot, and a repeated month overwrites the earlier
                // one.
                if (data.getString("Month").equals("一")) {
                    monthScore[1] = data.getInt("AvgNumber");
                    monthData[1] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[1] = data.getInt("Order");
                } else if (data.getString("Month").equals("二")) {
                    monthScore[2] = data.getInt("AvgNumber");
                    monthData[2] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[2] = data.getInt("Order");
                } else if (data.getString("Month").equals("三")) {
                    monthScore[3] = data.getInt("AvgNumber");
                    monthData[3] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[3] = data.getInt("Order");
                } else if (data.getString("Month").equals("四")) {
                    monthScore[4] = data.getInt("AvgNumber");
                    monthData[4] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[4] = data.getInt("Order");
                } else if (data.getString("Month").equals("五")) {
                    monthScore[5] = data.getInt("AvgNumber");
                    monthData[5] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[5] = data.getInt("Order");
                } else if (data.getString("Month").equals("六")) {
                    monthScore[6] = data.getInt("AvgNumber");
                    monthData[6] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[6] = data.getInt("Order");
                } else if (data.getString("Month").equals("七")) {
                    monthScore[7] = data.getInt("AvgNumber");
                    monthData[7] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[7] = data.getInt("Order");
                } else if (data.getString("Month").equals("八")) {
                    monthScore[8] = data.getInt("AvgNumber");
                    monthData[8] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[8] = data.getInt("Order");
                } else if (data.getString("Month").equals("九")) {
                    monthScore[9] = data.getInt("AvgNumber");
                    monthData[9] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[9] = data.getInt("Order");
                } else if (data.getString("Month").equals("十")) {
                    monthScore[10] = data.getInt("AvgNumber");
                    monthData[10] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[10] = data.getInt("Order");
                } else if (data.getString("Month").equals("十一")) {
                    monthScore[11] = data.getInt("AvgNumber");
                    monthData[11] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[11] = data.getInt("Order");
                } else if (data.getString("Month").equals("十二")) {
                    monthScore[12] = data.getInt("AvgNumber");
                    monthData[12] = data.getJSONArray("MonthDataSet").toString();
                    MonthOrder[12] = data.getInt("Order");
                }
            }
            ArrayList<double[]> value = new ArrayList<double[]>();
            value.add(monthScore);
            int[] colors = {App.themeColor};
            // The range runs x from 0 to 12.5 and y from 0 to the highest average plus 20. For
            // example, a top average of 85 gives a y axis up to 105, leaving room for the rank
            // label drawn 8.7 above each bar. If DataSet1 is empty, Collections.max throws, the
            // catch below logs it and no chart is added.
            chartViewLayout.addView(xychar(titles, value, colors, 0, 10,
                    new double[]{0, 12.5, 0, Collections.max(ScoreNum) + 20},
                    new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, "", true), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, height));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * datas is the DataSet2 array; each entry becomes one tappable year row whose ranking list is
     * hidden or shown by tapping it.
     */
    private void initYearRecord(String datas) {
        try {
            JSONArray dataArray = new JSONArray(datas);
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject data = dataArray.getJSONObject(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_year_count, null);
                TextView year = (TextView) view.findViewById(R.id.yearTv);
                TextView scoreTv = (TextView) view.findViewById(R.id.scoreTv);
                TextView paiMing = (TextView) view.findViewById(R.id.paiMing);
                TextView yearTipsText = (TextView) view.findViewById(R.id.yearTipsText);
                final LinearLayout yearInfoLayout = (LinearLayout) view.findViewById(R.id.yearInfoLayout);
                LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.mItemLayout);
                final LinearLayout yearInfoDetailList = (LinearLayout) view.findViewById(R.id.yearInfoDetailList);
                // Each row's listener captures its own yearInfoLayout, so tapping one year toggles
                // only that year's detail.
                mItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (yearInfoLayout.getVisibility() == View.VISIBLE) {
                            yearInfoLayout.setVisibility(View.GONE);
                        } else {
                            yearInfoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // A missing YearDataSet throws and ends the loop, so later years are not added
                // while earlier ones stay.
                JSONArray dataSet = data.getJSONArray("YearDataSet");
                int length = dataSet.length();
                if (length > 0) {
                    yearTipsText.setVisibility(View.GONE);
                    for (int k = 0; k < length; k++) {
                        JSONObject info = dataSet.getJSONObject(k);
                        // Detail rows reuse the monthly item layout; only the rank key differs,
                        // YearOrder instead of MonthOrder.
                        View infoView = LayoutInflater.from(this).inflate(R.layout.item_suggestion_month_count, null);
                        RoundImageView mHeadIv = (RoundImageView) infoView.findViewById(R.id.mHeadIv);
                        TextView name = (TextView) infoView.findViewById(R.id.name);
                        TextView score = (TextView) infoView.findViewById(R.id.score);
                        TextView count = (TextView) infoView.findViewById(R.id.count);
                        TextView order = (TextView) infoView.findViewById(R.id.order);
                        Glide.with(this)
                                .load(info.get("PhotoUrl").toString())
                                .placeholder(R.drawable.ic_default_user_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .crossFade(2500)
                                .into(mHeadIv);
                        score.setText(info.get("Score").toString() + "分");
                        name.setText(info.get("Name").toString());
                        count.setText(info.get("Count").toString() + "件");
                        order.setText("第" + info.get("YearOrder").toString() + "名");
                        yearInfoDetailList.addView(infoView);
                    }
                } else {
                    yearTipsText.setVisibility(View.VISIBLE);
                }
                View line = view.findViewById(R.id.mItemLine);
                // The row divider is hidden on every year row.
                line.setVisibility(View.GONE);
                year.setText(data.get("Year").toString() + "年");
                scoreTv.setText(data.get("Score").toString() + "分");
                // Only the rank number is colored, through HTML font markup turned into a span,
                // with a space on each side.
                String orderStr = "第<font color=\"#ea6644\"> " + data.get("Order").toString() + " </font>名";
                Spanned spanned = Html.fromHtml(orderStr);
                paiMing.setText(spanned);
                // Rows are appended in the order DataSet2 lists them.
                CountYearViewLayout.addView(view);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Builds an AChartEngine bar chart. Each title gets a series with values from the matching
     * value array and color from colors; xLable gives the x text labels, y the y label count,
     * range the axis bounds, and f whether values are drawn on bars. It reads the MonthOrder
     * field, so initChartView must fill that field first.
     */
    public GraphicalView xychar(String[] titles, ArrayList<double[]> value, int[] colors, int x, int y, double[] range,
                                int[] xLable, String xtitle, boolean f) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // 循环向dataset中添加数据
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            // 取出第i组数据
            double[] yLable = value.get(i);
            // Every point is added, including index 0, so the series has one point per xLable
            // entry; value arrays and xLable need the same length.
            for (int j = 0; j < yLable.length; j++) {
                if (j != 0) {
                    // A rank label is placed only for months with both a rank and a non-zero
                    // score, offset 0.1 left and 8.7 up. For example, month 3 with rank 2 and
                    // score 80 gets "第2名" at (2.9, 88.7).
                    if (MonthOrder[j] != 0 && yLable[j] != 0) {
                        series.addAnnotation("第" + MonthOrder[j] + "名", xLable[j] - 0.1, yLable[j] + 8.7);// 添加气泡文字
                    }
                }
                series.add(xLable[j], yLable[j]);
            }
            dataset.addSeries(series);
            // 简单色彩渲染器 数据队列的渲染器 有多少组数据就应该存在多少个
            XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
            xyRenderer.setColor(colors[i]);
            xyRenderer.setPointStyle(PointStyle.SQUARE);
            renderer.addSeriesRenderer(xyRenderer);
        }
        // 循环添加x轴标签
        int xlen = xLable.length;
        // Position 0 is labeled with the bare number and months 1 to 12 with the month suffix, so
        // 5 becomes "5月".
        for (int j = 0; j < xlen; j++) {
            if (j == 0) {
                renderer.addXTextLabel(xLable[j], xLable[j] + "");
            } else {
                renderer.addXTextLabel(xLable[j], xLable[j] + "月");
            }
        }
        // 设置坐标轴显示样式
        renderer.setXLabels(x);
        renderer.setYLabels(y);
        // With x at 0 this sets the x maximum to -0.5, but setRange below replaces it with the
        // upper bound from range.
        renderer.setXAxisMax(x - 0.5);
        // 设置坐标系颜色
        renderer.setAxesColor(App.themeColor);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // 表示取消表格
        renderer.setShowGrid(false);
        // 设置是否显示坐标轴
        renderer.setShowAxes(true);
        // 设置柱状间距
        renderer.setBarSpacing(0.3);
        // 设置图表是否位于滚动视图中
        renderer.setInScroll(false);
        // 设置x y轴是否可以拉动
        renderer.setPanEnabled(false, false);
        // 允许点击图表
        renderer.setClickEnabled(true);
        // 设置是否显示图例
        renderer.setShowLegend(false);
        // 设置沿Y轴的文本之间的填充
        renderer.setYLabelsPadding(5f);
        // 设置坐标标签颜色
        renderer.setXLabelsColor(App.themeColor);
        renderer.setYLabelsColor(0, App.themeColor);
        // 获取系列渲染器数量
        int length = renderer.getSeriesRendererCount();
        renderer.setChartTitle(xtitle);
        /**
         * 设置坐标轴标签颜色及各种文字的字号大小
         */
        renderer.setLabelsColor(App.themeColor);
        renderer.setLegendTextSize(25);
        renderer.setLabelsTextSize(18);
        renderer.setChartTitleTextSize(18);
        renderer.setAxisTitleTextSize(18);
        // range holds x min, x max, y min and y max in that order; because it is set after
        // setXAxisMax, it decides the final x bounds.
        renderer.setRange(range);
        // 设置边距的色彩
        renderer.setMarginsColor(0x888888);
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            // 设置是否显示在柱状上面的值
            ssr.setChartValuesTextSize(18);
            ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
            // f turns on value labels above the bars for every series.
            ssr.setDisplayChartValues(f);

        }
        // 将所有数据和轴系装入view
        final GraphicalView mChartView = ChartFactory.getBarChartView(getApplicationContext(), dataset, renderer,
                BarChart.Type.DEFAULT);
        // 点击柱状显示该月的详细排名
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is the point under the last touch, or null when the tap hits no
                // bar.
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                mChartView.toRealPoint(0);
                if (seriesSelection != null) {
                    // The bar's x value is the month number, which indexes monthData and picks the
                    // indicator view; resetViewBg has to come before selectViewBg so only the new
                    // month is marked.
                    insertDataToCountView((int) seriesSelection.getXValue());
                    resetViewBg();
                    selectViewBg((int) seriesSelection.getXValue());
                }
            }
        });
        // The caller adds this view to chartViewLayout with the computed height.
        return mChartView;
    }
}
