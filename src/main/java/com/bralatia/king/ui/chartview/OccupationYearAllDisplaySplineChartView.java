/*
 * Draws one year's monthly scores as a straight-segment line chart on a 0–100 scale and writes
 * each month's score above its point. initView stores the year and calls chartDataSet, which
 * builds the labels, the single series and one score anchor per month. chartRender then styles the
 * axes and grid around that data. Every month in the year is plotted without filtering. Touch
 * events go to the base class and are reported as consumed without further handling.
 */
package com.bralatia.king.ui.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MonthDataSet;
import com.bralatia.king.bean.YearDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.renderer.plot.PlotGrid;

/**
 * 折线图
 */
public class OccupationYearAllDisplaySplineChartView extends BaseChartView {
    private String TAG = "SplineChart01View";
    /**
     * The single chart configured by every method; onSizeChanged sizes it and render draws it.
     */
    private SplineChart chart = new SplineChart();
    private int departmentCount = 0;
    private int focusColor = 0;
    private int tipsColor = 0;
    /**
     * Overwritten on each pass of the loop in chartDataSet; after a load it holds the last point's
     * x.
     */
    private int nowPosition = 0;
    private String eventBusAction;

    private String departmentID = "";
    /**
     * Index 0 is a blank placeholder; index k names the month of the point with x = k.
     */
    private LinkedList<String> labels = new LinkedList<>();
    private LinkedList<SplineData> chartData = new LinkedList<>();
    private YearDataSet thisYearDataSet;

    public OccupationYearAllDisplaySplineChartView(Context context) {
        super(context);
    }

    public OccupationYearAllDisplaySplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public OccupationYearAllDisplaySplineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * chartDataSet must run before chartRender, which passes the filled lists to the chart.
     */
    public void initView(YearDataSet yearDataSet) {
        this.eventBusAction = eventBusAction;
        this.thisYearDataSet = yearDataSet;
        chartLabels();
        chartDataSet(yearDataSet);
        chartRender();
        bindTouch(this, chart);
    }

    /**
     * 隐藏X轴
     */
    public void hideCategoryAxis() {
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLabels();
    }

    /**
     * 隐藏Y轴
     */
    public void hideDataAxis() {
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 设置绘图区大小
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int[] ltrb = getBarLnDefaultSpadding();
            // Uses the default padding with 20 px less on the right.
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2] - 20, ltrb[3]);
            chart.hideBorder();

            chart.setCategories(labels);
            chart.setDataSource(chartData);

            // 轴
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // With a step of 25, ticks and grid lines fall at 0, 25, 50, 75 and 100.
            chart.getDataAxis().setAxisMax(100);

            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(25);

            //其它
            //for PlotGrid--------------------------------------
            PlotGrid plot = chart.getPlotGrid();
            plot.showHorizontalLines();
            plot.hideVerticalLines();
            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);

            //颜色
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));

            //居中
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);

            //格式化点标签
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                                           @Override
                                           public String textFormatter(String value) {
                                               // Wraps a dot label in brackets, e.g. 85 becomes
                                               // (85).
                                               String label = "(" + value + ")";
                                               return (label);
                                           }
                                       }
            );

            //隐藏图例
            chart.getPlotLegend().hide();

            chart.enableScale();
            chart.enablePanMode();

            chart.hideDyLine();

            chart.setAxesClosed(false);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);


            // These calls come after the enable calls above, so scale and pan end up off.
            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();

        } catch (Exception e) {
            // Styling errors are logged and not rethrown.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 数据
     */
    public void chartDataSet(YearDataSet yearDataSet) {
        this.thisYearDataSet = yearDataSet;

        // Clears the lists from an earlier load, or creates new ones when a list is null or empty,
        // so a second call rebuilds instead of appending.
        if (labels != null && labels.size() > 0) {
            labels.clear();
        } else {
            labels = new LinkedList<>();
        }

        if (chartData != null && chartData.size() > 0) {
            chartData.clear();
        } else {
            chartData = new LinkedList<>();
        }


        // 数据 第一条线
        List<PointD> linePoint1 = new ArrayList<PointD>();

        // 数据
        double num = 1;

        // getMonthDataSet must be non-null; an empty list leaves only the blank label and an axis
        // maximum of 0.
        ArrayList<MonthDataSet> monthDataSets = yearDataSet.getMonthDataSet();

        int len = monthDataSets.size();
        labels.add(" ");
        String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");

        // The score anchors are built here, one per month, rather than in chartRender.
        List<AnchorDataPoint> mAnchorSet = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            MonthDataSet monthDataSet = monthDataSets.get(i);

            // Formats num as a whole number and parses it back, so nowPosition equals the point's
            // x, e.g. 3.
            DecimalFormat df = new DecimalFormat("0");//格式化小数
            String s = df.format((int) num);//返回的是String类型
            nowPosition = Integer.parseInt(s);

            PointD pointD = new PointD();
            pointD.x = num;
            pointD.y = monthDataSet.getScore();

            // 每个点上方显示分数
            AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1, XEnum.AnchorStyle.CAPROUNDRECT);
            an3.setBgColor(getResources().getColor(R.color.transparent));
            an3.setTextColor(Color.BLACK);
            an3.setRoundRadius(5);
            an3.setCapRectHeight(5);
            an3.setTextSize(28);
            an3.setAnchor(monthDataSet.getScore() + "");
            an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
            mAnchorSet.add(an3);
            num++;
            linePoint1.add(pointD);
            // Formats yyyyMM as a month label such as 3月, appended in step with the point.
            labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
        }
        chart.setAnchorDataPoint(mAnchorSet);
        // With 12 months, num ends at 13, so the axis spans 0 to 12 and slot 0 holds the blank
        // label.
        chart.setCategoryAxisMax(num - 1);
        chart.setCategoryAxisMin(0);

        chart.getCategoryAxis().setAxisSteps(1);
        //设置分类轴标签颜色
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);

        //设置分类轴标签线宽
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1f);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);

        //设置坐标轴线宽
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2f);

        // Names the series after the first department, so the year's department list must not be
        // empty.
        SplineData dataSeries1 = new SplineData(yearDataSet.getDepartmentDataSet().get(0).getDepartmentName(), linePoint1, App.themeColor);

        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);
        chartData.add(dataSeries1);
    }

    private void chartLabels() {

    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
            // Drawing errors are logged and not rethrown.
            Log.e(TAG, e.toString());
        }
    }

    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes every event to the base class and then reports it as consumed; a release gets no
        // extra handling here.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {

        }
        return true;
    }

}
