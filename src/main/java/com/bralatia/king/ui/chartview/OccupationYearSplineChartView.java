/*
 * Plots one department's score per year as a straight-line chart on an XCL-Charts SplineChart and
 * reports taps on its points. initView stores the two colours and the event action, then
 * chartDataSet builds the points, the year labels and a parallel list of the matching YearDataSet
 * objects, and chartRender styles the axes and adds a rank badge on the current year's point. On a
 * finger lift, triggerClick uses the tapped point's index to find its YearDataSet, shows a tooltip
 * with the department's rank, and posts a MessageBus whose '@'-joined text depends on
 * eventBusAction. The labels, chartData and yearDataSetLinkedList fields are refilled on each
 * chartDataSet call and read by both rendering and touch handling.
 */
package com.bralatia.king.ui.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.YearDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.renderer.plot.PlotGrid;

public class OccupationYearSplineChartView extends BaseChartView {
    private String TAG = "SplineChartView";
    /**
     * One chart instance lives for the whole view; every method configures or draws this same
     * object.
     */
    private SplineChart chart = new SplineChart();
    private int departmentCount = 0;
    private DepartmentDataSet departmentDataSet;
    private YearDataSet thisYearDataSet;
    private DepartmentDataSet thisYearDepartMent;
    /**
     * Set from Colors[0] in initView and used to fill the focus dot on the tapped point.
     */
    private int focusColor = 0;
    /**
     * Set from Colors[1] in initView and used as the background of both the anchor badge and the
     * tap tooltip.
     */
    private int tipsColor = 0;
    /**
     * 1-based x value of the current year's point, or 0 when no year matches the current year;
     * chartRender subtracts 1 to get the 0-based point index.
     */
    private int nowPosition = 0;
    private String departmentID = "";


    /**
     * Chooses which message format triggerClick posts; it must be set through initView before any
     * tap, since triggerClick calls equals on it.
     */
    private String eventBusAction;

    //X轴标签
    private LinkedList<String> labels = new LinkedList<String>();

    /**
     * Holds one entry per plotted point, in the same order as the points, so a point index from a
     * tap maps straight to its YearDataSet.
     */
    private LinkedList<YearDataSet> yearDataSetLinkedList = new LinkedList<YearDataSet>(); //数据集合

    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

    /**
     * Reused on every tap for the tooltip text, reset to white and 20px each time.
     */
    Paint pToolTip = new  Paint(Paint.ANTI_ALIAS_FLAG);


    public OccupationYearSplineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OccupationYearSplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupationYearSplineChartView(Context context) {
        super(context);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range in step with the view's current size.
        chart.setChartRange(w, h);
    }

    public void chartRender() {

        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....

            int [] ltrb = getBarLnDefaultSpadding();
            // The left padding is fixed at 10 px, while top, right and bottom come from the
            // default bar/line padding.
            chart.setPadding(10, ltrb[1], ltrb[2],ltrb[3]);
            chart.hideBorder();

            chart.setCategories(labels);
            chart.setDataSource(chartData);

            //轴线,轴刻度设置
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // Scores are drawn on a 0 to 100 scale with a grid line every 25.
            chart.getDataAxis().setAxisMax(100);
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(25);
            //设置虚线
            PlotGrid plot = chart.getPlotGrid();

            plot.showHorizontalLines();
            plot.hideVerticalLines();
            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));

            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));


            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);//刻度文字居中对齐
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
            //数据标签文字显示处理回调函数
            chart.setDotLabelFormatter(new IFormatterTextCallBack(){
                @Override
                public String textFormatter(String value) {
                    // Wraps each dot label in parentheses, so a value of 80 shows as "(80)".
                    String label = "(" + value +")";
                    return (label);
                }
            });

            //图例
            chart.getPlotLegend().hide();

            //激活选中显示事件触发
            chart.ActiveListenItemClick();
            chart.extPointClickRange(7);//设置在数据触点附近7像素的范围内有效

            chart.showClikedFocus();//触发监听返回的触点坐标点在图中画出该点
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);

            // Scaling and panning are switched on here but switched off again a few lines below,
            // so the chart ends up neither zoomable nor pannable.
            chart.enableScale();
            chart.enablePanMode();
            chart.hideDyLine();
            //设置坐标轴不闭合
            chart.setAxesClosed(false);
            //使用直线连接
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();

            //用于显示弹出框
            List<org.xclcharts.renderer.info.AnchorDataPoint> mAnchorSet = new ArrayList<org.xclcharts.renderer.info.AnchorDataPoint>();


            // The badge is only added when chartDataSet found an entry for the current year;
            // otherwise the anchor list is left empty.
            if (thisYearDepartMent != null && thisYearDataSet != null) {

                String sort;
                // Rank change is shown as a count with an arrow: +3 gives "3↑", -2 gives "2↓", and
                // 0 gives "0".
                if (thisYearDepartMent.getRankingDiff() > 0) {
                    sort = thisYearDepartMent.getRankingDiff() + "↑";
                }else if (thisYearDepartMent.getRankingDiff() < 0) {
                    sort = Math.abs(thisYearDepartMent.getRankingDiff()) + "↓";
                }else {
                    sort = thisYearDepartMent.getRankingDiff() + "";
                }

                // Series 0 is the only series; nowPosition - 1 converts the 1-based x value into
                // the 0-based point index, so the third point (x = 3) is child 2.
                AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1,
                        XEnum.AnchorStyle.CAPROUNDRECT);
                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6);
                // Badge text reads rank over department size plus the change, e.g. rank 3 of 12
                // dropping by 2 gives "3/12 2↓".
                an3.setAnchor(thisYearDepartMent.getRanking() + "/" + departmentCount + " "+  sort);
                an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(an3);
            }
            chart.setAnchorDataPoint(mAnchorSet);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

    }

    private void chartLabels() {

    }

    /**
     * Rebuilds all data from scratch: every YearDataSet is searched for the department with the
     * same ID, and each match becomes one point, one label and one list entry. A department
     * appearing twice in one year yields two points.
     */
    public void chartDataSet(DepartmentDataSet departmentDataSet, ArrayList<YearDataSet> yearDataSets) {

        // departmentCount is the denominator in every rank text shown by this view.
        departmentCount = departmentDataSet.getUserCount();
        departmentID = departmentDataSet.getDepartmentID();
        this.departmentDataSet = departmentDataSet;

        //设定数据源

        if (labels != null && labels.size() > 0) labels.clear();
        if (chartData != null && chartData.size() > 0) chartData.clear();
        yearDataSetLinkedList.clear();
        // Clearing the current-year fields means no badge is drawn if the new data has no entry
        // for the current year.
        thisYearDepartMent = null;
        thisYearDataSet = null;
        nowPosition = 0;


        List<PointD> linePoint1 = new ArrayList<PointD>();
        int len = yearDataSets.size();
        double num = 1;

        // A blank first label occupies category 0, so the points start at x = 1 and line up with
        // the labels that follow it.
        labels.add(" ");
        // The current year comes from the device clock as a four-digit string and is compared with
        // each YearDataSet's year text.
        String nowYear = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
        YearDataSet yearDataSet;
        for (int i = 0; i < len; i++) {
            yearDataSet = yearDataSets.get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = yearDataSet.getDepartmentDataSet();
            int dlen = departmentDataSets.size();
            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet department = departmentDataSets.get(n);
                if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {

                    // This holds the entry from the year equal to the current year.
                    if (nowYear.equals(yearDataSet.getYear())) {
                        thisYearDepartMent = department;
                        thisYearDataSet = yearDataSet;
                        // Formats the running counter as a whole number and parses it back, giving
                        // the x value this point is about to receive.
                        nowPosition = Integer.parseInt(new DecimalFormat("0").format((int) num));
                    }

                    PointD pointD = new PointD();
                    pointD.x = num;
                    pointD.y = yearDataSet.getScore();
                    // Only matching departments advance the counter, so three matching years give
                    // x = 1, 2, 3 and four labels including the blank one.
                    num++;


                    linePoint1.add(pointD);
                    yearDataSetLinkedList.add(yearDataSet);

                    // The year text is parsed as "yyyy" and reformatted with a trailing 年 for the
                    // axis label.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(yearDataSet.getYear(), "yyyy"), "yyyy年"));
                }
            }
        }

        // After the loop num is one past the last x value, so num - 1 equals the number of points
        // and the axis runs from 0 to that count in steps of 1.
        chart.setCategoryAxisMax(num - 1);
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);

        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);




        // The series is named after the department and drawn in the app theme colour with
        // ring-shaped dots.
        SplineData dataSeries1 = new SplineData(departmentDataSet.getDepartmentName(), linePoint1, App.themeColor);
        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);
        chartData.add(dataSeries1);

    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Drawing errors are logged rather than rethrown, so a bad data set does not crash the
            // view.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only a finger lift counts as a tap; the event is always consumed by returning true.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(),event.getY());
            // The current-year badge is removed after the first tap, leaving only the tooltip of
            // the tapped point.
            chart.getAnchorDataPoint().clear();
        }
        return true;
    }

    /**
     * Maps a tap to a plotted point, highlights it, shows a rank tooltip above it, and posts the
     * point's data on the event bus.
     */
    private void triggerClick(float x, float y) {
        //在当前模式中判断触发
        if(chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x,y);
        }

        // When item-click listening is off, nothing past here runs, because point lookup relies on
        // it.
        if(!chart.getListenItemClickStatus()) {
            if(chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) 	this.invalidate();
            return;
        }


        PointPosition record = chart.getPositionRecord(x,y);
        // A null record means the tap fell outside the 7 px range of every point.
        if(null == record) return;
        if(record.getDataID() >= chartData.size()) return;

        SplineData lData =  chartData.get(record.getDataID());
        List<PointD> linePoint = lData.getLineDataSet();
        // The index of the tapped point within its series, which also indexes
        // yearDataSetLinkedList.
        int pos = record.getDataChildID();
        int i = 0;


        float x1 = record.getPosition().x;
        float y1 = record.getPosition().y;


        Iterator<PointD> entries = linePoint.iterator();
        while (entries.hasNext()) {
            PointD entry = entries.next();

            if(pos == i) {
                Double dValue = entry.x;
                Double dValue2 = entry.y;

                float r = record.getRadius();

                // Draws the focus dot at the tapped point using the radius the chart reported for
                // it.
                chart.showFocusPointF(record.getPosition(),r);

                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);

                if(record.getDataID() >= 2) {
                    chart.getFocusPaint().setColor(focusColor);
                }else {
                    chart.getFocusPaint().setColor(focusColor);
                }




                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20);

                chart.getToolTip().hideBorder();

                // The tooltip is anchored 15 px above the tapped point.
                chart.getToolTip().setCurrentXY(x1,y1 - 15);

                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);

                chart.getToolTip().setAlign(Paint.Align.CENTER);
                //With margin
                chart.getToolTip().setMargin(2);


                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);

                chart.getToolTip().setMargin(10);

                YearDataSet thisYearDataSet = yearDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = thisYearDataSet.getDepartmentDataSet();

                // The same department is searched for again inside the tapped year to read that
                // year's rank and rank change.
                for (DepartmentDataSet department : departments) {
                    if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {

                        String sort;
                        if (department.getRankingDiff() > 0) {
                            sort = department.getRankingDiff() + "↑";
                        }else if (department.getRankingDiff() < 0) {
                            sort = Math.abs(department.getRankingDiff()) + "↓";
                        }else {
                            sort =  department.getRankingDiff() + "";
                        }

                        chart.getToolTip().addToolTip(department.getRanking() + "/" + departmentCount + " "+  sort, pToolTip);

                        MessageBus bus = new MessageBus();
                        bus.setAction(eventBusAction);

                        // For the month action the message is year@score@rank/count, e.g. a rank
                        // of 3 out of 12 ends with "3/12".
                        if (eventBusAction.equals("action_refresh_occupation_month_data")) {

                            LogUtil.e("chart info ------------ > ",thisYearDataSet.getYear() + "@" + thisYearDataSet.getScore() + "@" + department.getRanking() + "/" + departmentCount);

                            bus.setMessage(thisYearDataSet.getYear() + "@" + thisYearDataSet.getScore() + "@" + department.getRanking() + "/" + departmentCount);

                            EventBus.getDefault().post(bus);
                        }else if (eventBusAction.equals("action_refresh_occupation_year_data_detail")) {
                            // The detail actions send year@score followed by the six level scores,
                            // eight fields in all; any other action value posts nothing.
                            bus.setMessage(thisYearDataSet.getYear() + "@" + thisYearDataSet.getScore() + "@" + thisYearDataSet.getLevel1Score() + "@" + thisYearDataSet.getLevel2Score() + "@" + thisYearDataSet.getLevel3Score() + "@" + thisYearDataSet.getLevel4Score() + "@" + thisYearDataSet.getLevel5Score()  +"@" + thisYearDataSet.getLevel6Score() );

                            EventBus.getDefault().post(bus);
                        }else if (eventBusAction.equals("action_refresh_occupation_year_data_detail_under")) {
                            bus.setMessage(thisYearDataSet.getYear() + "@" + thisYearDataSet.getScore() + "@" + thisYearDataSet.getLevel1Score() + "@" + thisYearDataSet.getLevel2Score() + "@" + thisYearDataSet.getLevel3Score() + "@" + thisYearDataSet.getLevel4Score() + "@" + thisYearDataSet.getLevel5Score()  +"@" + thisYearDataSet.getLevel6Score() );

                            EventBus.getDefault().post(bus);
                        }

                    }
                }

                // Redraws so the focus dot and tooltip appear; the loop stops at the tapped point.
                this.invalidate();
                break;
            }
            i++;
        }
    }

    /**
     * Colors must hold at least two entries: focus colour first, tooltip and badge colour second.
     * Data is loaded before chartRender because the badge needs nowPosition and the current-year
     * entry.
     */
    public void initView(DepartmentDataSet departmentDataSet, ArrayList<YearDataSet> yearDataSet, int[] Colors, String eventBusAction) {


        focusColor = Colors[0];
        tipsColor = Colors[1];

        this.eventBusAction = eventBusAction;


    //Step2 : 标签设置
        chartLabels();
    //Step3 : 数据源
        chartDataSet(departmentDataSet, yearDataSet);
    //Step4 : 图表属性
        chartRender();

        // Touch is bound after data and styling are set, so taps always find a populated chart.
        bindTouch(this,chart);
    }

    /**
     * Hides the category axis line, its tick marks and the year labels.
     */
    public void hideCategoryAxis() {

        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLabels();


    }

    /**
     * Hides the data axis line, its tick marks and the 0 to 100 score labels.
     */
    public void hideDataAxis() {

        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }


}
