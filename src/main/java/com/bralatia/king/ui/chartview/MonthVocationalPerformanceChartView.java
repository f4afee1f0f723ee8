/*
 * Plots one department's monthly performance score as a single line of straight segments. The
 * current month gets a rank badge, and a tapped point shows a rank tooltip. initView must run
 * first: chartDataSet fills the labels, the points and a parallel list of months, then chartRender
 * configures the SplineChart and reads the current-month fields chartDataSet has just set. Touches
 * reach triggerClick through onTouchEvent. It hit-tests the chart, finds the tapped point's month
 * by its index in the parallel list, shows a tooltip and notifies the listener.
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
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthVocationalPerforemance;
import com.bralatia.king.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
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

/**
 * 类描述：月度绩效评分显示
 */
public class MonthVocationalPerformanceChartView extends BaseChartView {

    private String TAG = "SplineChart01View";
    /**
     * The one chart that every method configures; onSizeChanged sizes it and render draws it.
     */
    private SplineChart chart = new SplineChart();

    /**
     * Denominator of every "rank/count" text, taken from getUserCount of the department passed to
     * chartDataSet.
     */
    private int departmentCount = 0;
    private int focusColor = 0;
    private int tipsColor = 0;
    /**
     * One-based x of the current month's point, or 0 when the given time matched no month;
     * chartRender subtracts 1 to get the zero-based point index for the anchor.
     */
    private int nowPosition = 0;
    private String departmentID = "";

    /**
     * Set only when a matching entry's month equals the time passed to chartDataSet; chartRender
     * draws the anchor only when this and thisMonthDataSet are both non-null.
     */
    private DepartmentDataSet thisMonthDepartMent;
    private MonthVocationalPerforemance.MonthDataSet thisMonthDataSet;
    private DepartmentDataSet departmentDataSet;

    private String eventBusAction;

    /**
     * Category labels; index 0 is a blank placeholder for x = 0, so label k belongs to the point
     * at x = k.
     */
    private LinkedList<String> labels = new LinkedList<>();
    /**
     * Parallel to the line's points: entry i is the month of point i, which triggerClick relies on
     * when it maps a tapped point back to its month.
     */
    private LinkedList<MonthVocationalPerforemance.MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
    /**
     * Holds one series after chartDataSet; the hit record's data ID is checked against its size
     * before use.
     */
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();
    /**
     * Text paint for tooltip lines, reset to white and size 20 on each tap.
     */
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setOnVerticesClickListener(OnVerticesClickListener verticesClickListener) {
        this.verticesClickListener = verticesClickListener;
    }

    private OnVerticesClickListener verticesClickListener;

    public MonthVocationalPerformanceChartView(Context context) {
        super(context);
    }

    public MonthVocationalPerformanceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthVocationalPerformanceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colors needs at least two entries: index 0 fills the focused point and index 1 backs the
     * anchor badge and the tooltip. The data must be built before rendering, since chartRender
     * builds the anchor from fields that chartDataSet sets.
     */
    public void initView(DepartmentDataSet departmentDataSet, MonthVocationalPerforemance monthPerformance, String time, int[] Colors, String eventBusAction) {
        this.focusColor = Colors[0];
        this.tipsColor = Colors[1];
        this.eventBusAction = eventBusAction;

        chartLabels();
        chartDataSet(departmentDataSet, monthPerformance, time);
        chartRender();

        //綁定手势滑动事件
        this.bindTouch(this, chart);
    }

    /**
     * 隐藏分类轴
     */
    public void hideCategoryAxis() {
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLabels();
    }

    /**
     * 隐藏数据轴
     */
    public void hideDataAxis() {
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range equal to the view size, so a layout change resizes the
        // plot.
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int[] ltrb = getBarLnDefaultSpadding();
            // The left padding is fixed at 10 px; the other three sides keep the defaults from
            // getBarLnDefaultSpadding.
            chart.setPadding(10, ltrb[1], ltrb[2], ltrb[3]);

            chart.hideBorder();
            //设置数据源
            chart.setCategories(labels);

            chart.setDataSource(chartData);
            //坐标系
            //数据轴
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // The score axis tops out at 100, with a tick every 25.
            chart.getDataAxis().setAxisMax(100);
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(25);

            PlotGrid plot = chart.getPlotGrid();
            plot.showHorizontalLines();
            plot.hideVerticalLines();
            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources()
                    .getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);
            //分类轴
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127,204,204));
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);

            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
            //设置线上点的显示样式  
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    String label = "(" + value + ")";
                    return (label);
                }
            });
            //不显示图例
            chart.getPlotLegend().hide();
            //点击监听
            //如果自定义有的点击属性事件处理，这里要关闭
            chart.ActiveListenItemClick();
            //扩大点击的区域 
            chart.extPointClickRange(7);
            // Item-click listening must stay on, or triggerClick returns before its hit test; the
            // range of 7 widens the tap area around each dot.
            chart.showClikedFocus();

            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);

            //可缩放
            chart.enableScale();
            //可滑动
            chart.enablePanMode();
            //隐藏十字交叉线
            chart.hideDyLine();
            //坐标轴不闭合
            chart.setAxesClosed(false);
            //线条样式 直线
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);

            //不显示高精度矫正
            chart.disableHighPrecision();
            // These calls come after enableScale and enablePanMode, so the chart ends up neither
            // panning nor scaling.
            chart.disablePanMode();
            chart.disableScale();

            List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();

            if (thisMonthDepartMent != null && thisMonthDataSet != null) {

                String sort;
                // A positive diff shows with an up arrow, a negative one as its absolute value
                // with a down arrow, and zero as plain "0"; ranking 3 of 12 with diff -2 gives
                // "3/12 2↓".
                if (thisMonthDepartMent.getRankingDiff() > 0) {
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                } else if (thisMonthDepartMent.getRankingDiff() < 0) {
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                } else {
                    sort = "" + thisMonthDepartMent.getRankingDiff();
                }

                // Series 0 is the only series, and nowPosition minus 1 turns the one-based x into
                // a zero-based point index, so a current month at x = 2 anchors point 1.
                AnchorDataPoint anchorPoint = new AnchorDataPoint(0, nowPosition - 1, XEnum.AnchorStyle.CAPROUNDRECT);
                anchorPoint.setBgColor(tipsColor);
                anchorPoint.setTextColor(Color.WHITE);
                anchorPoint.setRoundRadius(5);
                anchorPoint.setCapRectHeight(6);
                anchorPoint.setAnchor(thisMonthDepartMent.getRanking() + "/" + departmentCount + " " + sort);
                //面积属性
                anchorPoint.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(anchorPoint);
            }
            // The list is set even when empty, which removes any anchor left from an earlier
            // render.
            chart.setAnchorDataPoint(mAnchorSet);
        } catch (Exception e) {
            // An exception stops configuration at the failing step and is only logged, leaving the
            // chart with the settings applied before it.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Rebuilds all chart data for one department, first clearing the labels, points, month list
     * and current-month fields, so a second call replaces the line instead of extending it. Every
     * month is scanned, and within it every department entry whose ID matches. Each match,
     * duplicates included, adds one point at the next x, one label and one month entry.
     */
    public void chartDataSet(DepartmentDataSet departmentDataSet, MonthVocationalPerforemance monthPerformance, String time) {

        departmentCount = departmentDataSet.getUserCount();
        this.departmentID = departmentDataSet.getDepartmentID();
        this.departmentDataSet = departmentDataSet;

        thisMonthDepartMent = null;
        thisMonthDataSet = null;
        nowPosition = 0;
        if (labels != null && labels.size() > 0) labels.clear();
        if (chartData != null && chartData.size() > 0) chartData.clear();
        monthDataSetLinkedList.clear();

        List<PointD> linePoints = new ArrayList<PointD>();
        int len = monthPerformance.getMonthDataSet().size();
        // Next x coordinate; it starts at 1 because x = 0 belongs to the blank label.
        double num = 1;

        labels.add(" ");

        String nowMonth = time;

        for (int i = 0; i < len; i++) {

            MonthVocationalPerforemance.MonthDataSet monthDataSet = monthPerformance.getMonthDataSet().get(i);

            ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSet();
            int dlen = departmentDataSets.size();

            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet department = departmentDataSets.get(n);
                if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                    // This is only set for the entry from the current month.
                    // time must use the same format as getMonth for the current month to be found.
                    if (nowMonth.equals(monthDataSet.getMonth())) {
                        thisMonthDepartMent = department;
                        thisMonthDataSet = monthDataSet;
                        // The expression evaluates to num as an int, which is the x this month's
                        // point is about to get.
                        nowPosition = Integer.parseInt(new DecimalFormat("0").format((int) num));
                    }
                    PointD pointD = new PointD();
                    pointD.x = num;
                    // The y value is the month's own score from MonthDataSet, not a field of the
                    // matching department entry.
                    pointD.y = monthDataSet.getScore();
                    num = num + 1;

                    linePoints.add(pointD);
                    monthDataSetLinkedList.add(monthDataSet);
                    // The month string is parsed with the pattern yyyyMM and shown as the month
                    // number followed by 月.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
                }
            }
        }
        //X轴设置
        chart.setCategoryAxisMax(num - 1);
        // After the loop num is one past the last x: with three matches the points sit at x = 1 to
        // 3, num is 4, and the axis runs from 0 to 3, leaving x = 0 for the blank label.
        chart.setCategoryAxisMin(0);

        //X轴间隔设置
        chart.getCategoryAxis().setAxisSteps(1);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);


        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);

        // The single series is named after the department and drawn in App.themeColor.
        SplineData dataSeries = new SplineData(departmentDataSet.getDepartmentName(), linePoints, App.themeColor);
        //折線宽度
        dataSeries.getLinePaint().setStrokeWidth(5);
        dataSeries.setDotStyle(XEnum.DotStyle.RING);
        dataSeries.getDotLabelPaint().setColor(Color.RED);

        chartData.add(dataSeries);

    }

    /**
     * The method has no body, so the call in initView does nothing.
     */
    private void chartLabels() {

    }

    @Override
    public void render(Canvas canvas) {
        try {
            // A drawing failure is logged and swallowed instead of propagating out of the draw
            // pass.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first. On release the tap is processed and the anchor list is
        // cleared, so the current-month badge disappears after the first tap. Returning true keeps
        // the view receiving the rest of each gesture.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
            if (chart.getAnchorDataPoint() != null) {
                chart.getAnchorDataPoint().clear();
            }
        }
        return true;
    }

    private void triggerClick(float x, float y) {
        // chartRender hides the cross line, so this branch runs only if the line is shown again.
        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);

        }

        // When item clicks are not listened for, at most a redraw for the cross line happens and
        // no point is hit-tested.
        if (!chart.getListenItemClickStatus()) {
            if (chart.getDyLineVisible() && chart.getDyLine().isInvalidate())
                this.invalidate();
            return;
        }

        PointPosition record = chart.getPositionRecord(x, y);

        // A null record means the tap was not within click range of any point.
        if (null == record) {
            return;
        }

        // Guards the lookup below against a data ID outside the series list.
        if (record.getDataID() >= chartData.size()) {
            return;
        }
        SplineData lData = chartData.get(record.getDataID());
		/*获取线上面的点的集合*/
        List<PointD> linePoint = lData.getLineDataSet();

        // The tapped point's index within the series; the loop walks the points until it reaches
        // this index and handles only that one.
        int pos = record.getDataChildID();
        int i = 0;
        float r = (float) record.getRadius();

        float x1 = (float) record.getPosition().x;
        float y1 = (float) record.getPosition().y;

        for (PointD entry : linePoint) {
            if (pos == i) {
                Double lKey = (Double) entry.x;
                Double lValue = (Double) entry.y;
                r = (float) record.getRadius();
                chart.showFocusPointF(record.getPosition(), r);
                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);
                if (record.getDataID() >= 2) {
                    chart.getFocusPaint().setColor(focusColor);
                } else {
                    chart.getFocusPaint().setColor(focusColor);
                }
                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20);
                chart.getToolTip().hideBorder();
                // The tooltip sits 15 px above the hit point's position.
                chart.getToolTip().setCurrentXY(x1, y1 - 15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);
                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
                chart.getToolTip().setMargin(10);
                // pos also indexes the parallel month list, which gives the month of the tapped
                // point.
                MonthVocationalPerforemance.MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = thisMonthDataSet.getDepartmentDataSet();

                String sort = "";
                for (DepartmentDataSet department : departments) {
                    // The rank text is built as for the anchor, and each department entry with a
                    // matching ID adds one tooltip line.
                    if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                        if (department.getRankingDiff() > 0) {
                            sort = department.getRankingDiff() + "↑";
                        } else if(department.getRankingDiff() < 0){
                            sort = Math.abs(department.getRankingDiff()) + "↓";
                        } else {
                            sort = department.getRankingDiff() + "";
                        }
                        chart.getToolTip().addToolTip(department.getRanking() + "/" + departmentCount + " " + sort, pToolTip);
                    }
                }
                if (verticesClickListener != null) {
                    // The listener, when one is set, receives the tapped point's month data set.
                    verticesClickListener.verticesClickListener(thisMonthDataSet);
                }

                // Redraws so the focus point and the tooltip appear.
                this.invalidate();
                break;
            }
            i++;
        }

    }

    /**
     * Callback for taps on the line's points, carrying the month of the tapped point.
     */
    public interface OnVerticesClickListener {

        void verticesClickListener(MonthVocationalPerforemance.MonthDataSet monthDataSet);
    }
}
