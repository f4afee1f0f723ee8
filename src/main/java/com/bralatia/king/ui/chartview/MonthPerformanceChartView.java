/*
 * Draws a line chart of monthly scores for one department with the XCL SplineChart, marks the
 * requested month with a ranking badge, and reports taps on data points. initView runs in a fixed
 * order: it takes the colors, chartDataSet builds the points, axis labels and a parallel month
 * list, chartRender styles the chart and adds the badge, and then touch is bound. onTouchEvent
 * sends each finger-up to triggerClick, which finds the tapped point, shows that month's ranking
 * in a tooltip and calls the listener. The labels, chartData and monthDataSetLinkedList lists are
 * shared between data building and click handling, and they must stay index-aligned.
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
import com.bralatia.king.model.entity.MonthPlanPerformance;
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

public class MonthPerformanceChartView extends BaseChartView {
    private String TAG = "SplineChart01View";
    /**
     * One chart instance is reused across initView calls. Its range follows the view size through
     * onSizeChanged, and chartDataSet and chartRender replace its series, labels and anchors.
     */
    private SplineChart chart = new SplineChart();
    /**
     * Denominator in the ranking text "rank/count", taken from getUserCount of the selected
     * department.
     */
    private int departmentCount = 0;
    private OnVerticesClickListener verticesClickListener;
    /**
     * Colors[0] from initView, used as the fill of the focus circle on a tapped point.
     */
    private int focusColor = 0;
    /**
     * Colors[1] from initView, used as the background of both the anchor badge and the tooltip.
     */
    private int tipsColor = 0;
    /**
     * 1-based x value of the point for the requested month, or 0 when no point matches;
     * chartRender subtracts 1 to get the point index.
     */
    private int nowPosition = 0;
    private String departmentID = "";

    public MonthPerformanceChartView(Context context) {
        super(context);

    }

    public MonthPerformanceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthPerformanceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from triggerClick with the month behind the tapped point; may be null.
     */
    public void setOnVerticesClickListener(OnVerticesClickListener verticesClickListener) {
        this.verticesClickListener = verticesClickListener;
    }

    /**
     * Colors needs at least two entries, or the indexing throws. chartDataSet must fill labels and
     * chartData and set thisMonthDepartMent before chartRender hands them to the chart and builds
     * the badge. time is compared with each month's getMonth by equals, so it must use the same
     * text form, the "yyyyMM" that is parsed below.
     */
    public void initView(DepartmentDataSet departmentDataSet, MonthPlanPerformance monthPlanPerformance, String time, int[] Colors, String eventBusAction) {
        focusColor = Colors[0];
        tipsColor = Colors[1];
        this.eventBusAction = eventBusAction;
        chartLabels();
        chartDataSet(departmentDataSet, monthPlanPerformance, time);
        chartRender();
        //綁定手势滑动事件
        this.bindTouch(this, chart);
    }


    public void hideCategoryAxis() {
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLabels();
    }

    public void hideDataAxis() {
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }

    private String eventBusAction;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps the chart's drawing range equal to the view size on every layout change.
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        try {
            // Left padding is fixed at 10, while top, right and bottom come from the base view
            // defaults.
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(10, ltrb[1], ltrb[2],
                    ltrb[3]);

            chart.hideBorder();
            chart.setCategories(labels);
            chart.setDataSource(chartData);

            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // Scores use a fixed 0–100 scale with steps of max / 4 = 25, so grid lines fall at 0,
            // 25, 50, 75 and 100; scores above 100 do not rescale the axis.
            int max = 100;
            chart.getDataAxis().setAxisMax(max);
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(max / 4);

            PlotGrid plot = chart.getPlotGrid();
            plot.showHorizontalLines();
            plot.hideVerticalLines();
            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));


            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));

            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);

            // Each dot label is the value wrapped in parentheses, so 87.5 becomes "(87.5)".
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    String label = "(" + value + ")";
                    return label;
                }

            });

            chart.getPlotLegend().hide();

            //激活点击监听
            chart.ActiveListenItemClick();
            //为了让触发更灵敏，扩大点数据的点击接受范围
            chart.extPointClickRange(7);
            // A tapped point gets a filled focus circle in focusColor; triggerClick sets its
            // position.
            chart.showClikedFocus();
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);

            chart.enableScale();
            chart.enablePanMode();

            //折线不是闭合
            chart.hideDyLine();
            chart.setAxesClosed(false);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);

            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();

            List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();

            // The badge is added only when chartDataSet found the requested month for this
            // department. Otherwise an empty anchor list is set, which drops any earlier badge.
            if (thisMonthDepartMent != null && thisMonthDataSet != null) {
                String sort;
                // Ranking change text: a diff of 3 gives "3↑", -2 gives "2↓", and 0 gives "0".
                if (thisMonthDepartMent.getRankingDiff() > 0) {
                    sort = (thisMonthDepartMent.getRankingDiff()) + "↑";
                } else if (thisMonthDepartMent.getRankingDiff() < 0) {
                    sort = (Math.abs(thisMonthDepartMent.getRankingDiff())) + "↓";
                } else {
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                }
                // Series 0 is the one series; nowPosition - 1 turns the 1-based x value into a
                // 0-based point index, so x=2 becomes point 1.
                AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1, XEnum.AnchorStyle.CAPROUNDRECT);
                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6.0f);
                // Badge text example: ranking 4, count 20 and diff 3 give "4/20 3↑".
                an3.setAnchor(thisMonthDepartMent.getRanking() + "/" + departmentCount + " " + sort);
                an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(an3);
            }
            chart.setAnchorDataPoint(mAnchorSet);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Callback for taps on chart points; it receives the month whose point was hit.
     */
    public interface OnVerticesClickListener {
        public void verticesClickListener(MonthPlanPerformance.MonthDataSet monthDataSet);
    }

    public void chartDataSet(DepartmentDataSet departmentDataSet, MonthPlanPerformance monthPlanPerformance, String time) {


        departmentCount = departmentDataSet.getUserCount();
        departmentID = departmentDataSet.getDepartmentID();
        this.departmentDataSet = departmentDataSet;
        // Clearing in place keeps the same list objects the chart already holds from an earlier
        // chartRender.
        if (labels != null && labels.size() > 0) {
            labels.clear();
        }
        if (chartData != null && chartData.size() > 0) {
            chartData.clear();
        }
        if (monthDataSetLinkedList != null && monthDataSetLinkedList.size() > 0) {
            monthDataSetLinkedList.clear();
        }
        // Reset so that a badge from a previous call cannot survive when the new data lacks the
        // requested month.
        thisMonthDataSet = null;
        thisMonthDepartMent = null;
        nowPosition = 0;

        //折线图
        List<PointD> linePoint1 = new ArrayList<>();
        int len = monthPlanPerformance.getMonthDataSet().size();
        // x coordinate of the next point. It starts at 1 because x=0 belongs to the blank first
        // label.
        double num = 1;
        // The blank label at index 0 lines labels up with x values, so the label at index k names
        // the point at x=k.
        labels.add(" ");
        String nowMonth = time;
        for (int i = 0; i < len; i++) {
            MonthPlanPerformance.MonthDataSet monthDataSet = monthPlanPerformance.getMonthDataSet().get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSets();
            int dlen = departmentDataSets.size();
            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet department = departmentDataSets.get(n);
                // Every month entry whose department ID matches adds its own point, so a
                // department listed twice in one month gives two points.
                if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                    if (nowMonth.equals(monthDataSet.getMonth())) {
                        thisMonthDepartMent = department;
                        thisMonthDataSet = monthDataSet;
                        // Records the current x as an int; the DecimalFormat round trip keeps the
                        // same whole number, so num=2.0 gives 2.
                        nowPosition = Integer.parseInt (new DecimalFormat("0").format((int) num)) ;
                    }
                    PointD pointD = new PointD();
                    pointD.x = num;
                    // y is the month-level getScore value, not a value read from the department
                    // entry.
                    pointD.y = monthDataSet.getScore();

                    num++;

                    linePoint1.add(pointD);
                    // Appended together with the point, so monthDataSetLinkedList index k is the
                    // month of point k; triggerClick relies on this.
                    monthDataSetLinkedList.add(monthDataSet);
                    // Month text in "yyyyMM" is parsed and shown as the month number followed by
                    // 月, so "202403" becomes "3月".
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
                }
            }
        }
        // Three matching months give x values 1..3 and leave num at 4, so the axis runs from 0 to
        // 3 with one tick per step, which matches the four labels. With no match, the axis runs
        // from 0 to 0 and the series is empty.
        chart.setCategoryAxisMax(num - 1);
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);
        // The series is named after the department and drawn in the app theme color.
        SplineData dataSeries1 = new SplineData(departmentDataSet.getDepartmentName(), linePoint1, App.themeColor);
        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);
        chartData.add(dataSeries1);
    }


    //折线图标签
    private void chartLabels() {
    }


    @Override
    public void render(Canvas canvas) {
        try {
            // Drawing errors are logged so that a bad frame does not crash the view.
            chart.render(canvas);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * One paint is reused for every tooltip line; its color and size are set again on each tap.
     */
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MonthPlanPerformance.MonthDataSet thisMonthDataSet;
    private DepartmentDataSet thisMonthDepartMent;
    private DepartmentDataSet departmentDataSet;
    private LinkedList<String> labels = new LinkedList<>();
    private LinkedList<MonthPlanPerformance.MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
    private LinkedList<SplineData> chartData = new LinkedList<>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //注意：像下面这个函数不加上，无法XCL图所所生成越界滑动
        super.onTouchEvent(event);
        // Only finger-up runs a hit test, so a gesture is checked once, at its release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
            //XCL自定义数据点事件
            if (null != chart.getAnchorDataPoint()) {
                // The month badge is removed on release and is not drawn again until chartRender
                // sets anchors anew.
                chart.getAnchorDataPoint().clear();
            }

        }
        // Returning true claims the whole gesture, so this view keeps receiving the move and up
        // events.
        return true;
    }

    /**
     * Hit-tests the release point against the plotted points. On a hit it moves the focus, builds
     * the tooltip, calls the listener and redraws.
     */
    private void triggerClick(float x, float y) {
        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);
        }

        // With item-click listening off, only the dynamic line is updated, and the method returns
        // without a hit test.
        if (!chart.getListenItemClickStatus()) {
            if (chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) {
                invalidate();
            }
            return;
        }

        //返位某点的位置记录
        PointPosition record = chart.getPositionRecord(x, y);
        // A null record means the tap missed every point, even with the click range widened in
        // chartRender.
        if (null == record) return;
        // Guards against a data ID beyond the series list; with one series, only ID 0 passes.
        if (record.getDataID() >= chartData.size()) return;

        SplineData lData = chartData.get(record.getDataID());
        List<PointD> linePoint = lData.getLineDataSet();
        // Index of the hit point within its series; the loop below walks to that index.
        int pos = record.getDataChildID();
        float x1 = (float) (record.getPosition().x);
        float y1 = record.getPosition().y;

        int i = 0;
        Iterator<PointD> it = linePoint.iterator();

        while (it.hasNext()) {
            PointD entry = it.next();
            if (pos == i) {
                Double dValue = entry.x;
                Double lValue = entry.y;

                chart.showFocusPointF(record.getPosition(), record.getRadius());

                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);
                if (record.getDataID() >= 2)
                    chart.getFocusPaint().setColor(focusColor);
                else chart.getFocusPaint().setColor(focusColor);

                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20);

                //不显示边框，因为它用于显示多条信息
                chart.getToolTip().hideBorder();

                // The tooltip sits 15 pixels above the point's screen position.
                chart.getToolTip().setCurrentXY(x1, y1 - 15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);

                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
            chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
                chart.getToolTip().setMargin(10);


                // Uses the same index as the point, because chartDataSet appends points and months
                // together; pos 1 is the second matched month.
                MonthPlanPerformance.MonthDataSet monthDataSet = monthDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = monthDataSet.getDepartmentDataSets();
                String sort;
                // Each matching entry adds one tooltip line in the same "rank/count change" form
                // as the badge.
                for (DepartmentDataSet department : departments) {
                    if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                        if (department.getRankingDiff() > 0) {
                            sort = (department.getRankingDiff()) + "↑";
                        } else if (department.getRankingDiff() < 0) {
                            sort = (Math.abs(department.getRankingDiff())) + "↓";
                        } else {
                            sort = department.getRankingDiff() + "";
                        }

                        chart.getToolTip().addToolTip(department.getRanking() + "/" + departmentCount + " " + sort, pToolTip);
                    }
                }

                // The listener gets the whole month data set, not only this department's entry.
                if (verticesClickListener != null) {
                    verticesClickListener.verticesClickListener(monthDataSet);
                }

                invalidate();
                return;
            }

            i++;
        }
    }


}
