/*
 * Draws a year-by-year line of scores for one department with the XCL-Charts SplineChart and
 * reacts to taps on its points. initView stores the two colors. It then has chartDataSet turn the
 * YearPlanPerformance into one series, its axis labels and a list of year entries kept in the same
 * order as the points. Next, chartRender styles the chart and adds a ranking badge over the point
 * for the year given as time. render draws the chart onto the canvas it receives, and onTouchEvent
 * passes each finger-up to triggerClick. triggerClick maps the tapped point back to its year
 * entry, shows a ranking tooltip and notifies the listener.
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
import com.bralatia.king.model.entity.YearPlanPerformance;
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

public class YearPerformanceChartView extends BaseChartView {
    private SplineChart chart = new SplineChart();
    private int departmentCount = 0;
    private int focusColor = 0;
    private int tipsColor = 0;
    /**
     * Holds the 1-based x value of the point for the year equal to time, or 0 when no year
     * matched; chartRender subtracts 1 to get that point's index in the series.
     */
    private int nowPosition = 0;
    /**
     * Index 0 holds a blank placeholder for x = 0, so label k lines up with the point drawn at x =
     * k.
     */
    private LinkedList<String> labels = new LinkedList<String>();
    private LinkedList<SplineData> chartData = new LinkedList<>();
    /**
     * Holds year entries in the same order as the plotted points, so a tapped point index pos maps
     * straight to get(pos).
     */
    private LinkedList<YearPlanPerformance.YearDataSet> yearDataSetLinkedList = new LinkedList<>();
    private String eventBusAction;
    /**
     * Text paint for tooltip lines; triggerClick sets it to white, size 20, on each tap.
     */
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setOnVerticesClickListener(OnVerticesClickListener onVerticesClickListener) {
        this.verticesClickListener = onVerticesClickListener;
    }

    public interface OnVerticesClickListener {
        void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet);
    }

    /**
     * Optional; triggerClick calls it with the tapped point's year entry only when it is set.
     */
    private OnVerticesClickListener verticesClickListener;

    private String TAG = "SplineChart01View";
    private DepartmentDataSet departmentDataSet;
    private DepartmentDataSet thisMonthDepartMent;
    private String departmentID = "";
    private YearPlanPerformance.YearDataSet thisYearDataSet;

    public YearPerformanceChartView(Context context) {
        super(context);
    }

    public YearPerformanceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YearPerformanceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * Colors must hold at least two entries: index 0 colors the focus dot and index 1 the badge
     * and tooltip background. chartDataSet must run before chartRender, because chartRender reads
     * the data source, labels and current-year state that chartDataSet fills.
     */
    public void initView(DepartmentDataSet departmentDataSet, YearPlanPerformance yearPlanPerformance, String time, int[] Colors, String eventBusAction) {
        this.focusColor = Colors[0];
        this.tipsColor = Colors[1];
        this.eventBusAction = eventBusAction;
        chartLabels();// 图表的数据源&标签
        chartDataSet(departmentDataSet, yearPlanPerformance, time);// 数据
        chartRender();// 图表的渲染
        bindTouch(this, chart);//图标绑定手势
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
     * Works like hideCategoryAxis for the value axis: its line, tick marks and tick labels are all
     * hidden.
     */
    public void hideDataAxis() {
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lays the chart out for the view's current size, so it is rescaled whenever the view is
        // resized.
        chart.setChartRange(w, h);
    }

    /**
     * 图表渲染
     */
    public void chartRender() {
        try {
            // 设定图表中心区域对于整个视图的内边距，因此这里是指  LabelY轴坐标刻度的位置
            int[] ltrb = getBarLnDefaultSpadding();
            // Left padding is fixed at 10, while top, right and bottom come from the base view's
            // defaults.
            chart.setPadding(10, ltrb[1], ltrb[2], ltrb[3]);
            // 隐藏边框（上下左右4条线）
            chart.hideBorder();

            chart.setCategories(labels);// 在底部显示的坐标刻度值


            // 数据源
            chart.setDataSource(chartData);

            // Y轴相关配置
            chart.getDataAxis().hideAxisLine();// 隐藏坐标轴线
            chart.getDataAxis().hideTickMarks();// 隐藏刻度
            // With a maximum of 100 and steps of 25, the value axis shows tick labels every 25 up
            // to 100, such as 25, 50, 75 and 100.
            chart.getDataAxis().setAxisMax(100);// 设置Y轴最大值
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));// 刻度值颜色
            chart.getDataAxis().setAxisSteps(25);// 步长 （数值）

            // 背景网格
            PlotGrid plot = chart.getPlotGrid();
            plot.showHorizontalLines();// 显示水平线条
            plot.hideVerticalLines();// 隐藏垂直线条
            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);

            // 和坐标轴相关的 轴 颜色设置
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));// Cline颜色
            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));// 刻度颜色
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));// 刻度颜色
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);// 刻度值 居中
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
            // Dot labels are wrapped in parentheses, so a value of 80 shows as (80).
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    String label = "(" + value + ")";
                    return (label);
                }
            });
            chart.getPlotLegend().hide();// 隐藏图例

            // 绑定数据点击交互
            chart.ActiveListenItemClick();
            chart.extPointClickRange(7);
            // 设定数据源点击监听事件激活后，才有效
            chart.showClikedFocus();
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);
            // Scale and pan are switched on here and then off below; the disable calls come last,
            // so the chart ends with both off.
            chart.enableScale();
            chart.enablePanMode();
            chart.hideDyLine();
            chart.setAxesClosed(false);//不进行闭合处理
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);//折线显示为直线
            chart.disableHighPrecision();//数据点为直线的连接点
            chart.disablePanMode();//禁止图表的平移模式.
            chart.disableScale();

            List<AnchorDataPoint> mAnchorSet = new ArrayList<>();
            // The badge is drawn only when chartDataSet found an entry for the year equal to time,
            // and then nowPosition is at least 1, so nowPosition - 1 is a valid index into series
            // 0.
            if (thisMonthDepartMent != null && thisYearDataSet != null) {
                String sort;
                // A positive diff gets an up arrow, a negative one its absolute value with a down
                // arrow, and zero stays plain; for example, ranking 3 of 12 with a diff of -2
                // gives 3/12 2↓.
                if (thisMonthDepartMent.getRankingDiff() > 0) {
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                } else if (thisMonthDepartMent.getRankingDiff() < 0) {
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                } else
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1,
                        XEnum.AnchorStyle.CAPROUNDRECT);

                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6.f);
                an3.setAnchor(thisMonthDepartMent.getRanking() + "/" + departmentCount + " " + sort);
                an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(an3);
                chart.setAnchorDataPoint(mAnchorSet);


            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }


    /**
     * 数据源
     */
    public void chartDataSet(DepartmentDataSet departmentDataSet, YearPlanPerformance yearPlanPerformance, String time) {
        // departmentCount is the denominator shown in the badge and tooltips as ranking/count.
        departmentCount = departmentDataSet.getUserCount();
        departmentID = departmentDataSet.getDepartmentID();
        this.departmentDataSet = departmentDataSet;


        // All state from an earlier call is cleared, anchors included, so calling this again
        // replaces the series instead of adding to it.
        if (labels != null && labels.size() > 0) {
            labels.clear();
        }
        if (chartData != null && chartData.size() > 0) {
            chartData.clear();
        }
        yearDataSetLinkedList.clear();
        thisMonthDepartMent = null;
        thisYearDataSet = null;
        nowPosition = 0;
        if (chart.getAnchorDataPoint() != null) {
            chart.getAnchorDataPoint().clear();
        }

        List<PointD> linePoint1 = new ArrayList<PointD>();
        int len = yearPlanPerformance.getYearDataSets().size();
        // num is the next x value; points start at x = 1 because x = 0 belongs to the blank label
        // added next.
        double num = 1.0;
        labels.add(" ");
        String nowYear=time;
        for (int i = 0; i < len; i++) {
            final YearPlanPerformance.YearDataSet yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = yearDataSet.getDepartmentDataSets();
            int dlen = departmentDataSets.size();
            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet department = departmentDataSets.get(n);
                // Only entries whose ID matches the given department are plotted. The badge
                // entry is taken from the year equal to time.
                if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                    // time must be non-null once a matching entry is reached, since equals is
                    // called on it; if several matching entries fall in that year, the last one
                    // wins.
                    if (nowYear.equals(yearDataSet.getYear())) {
                        thisMonthDepartMent = department;
                        thisYearDataSet = yearDataSet;
                        // Equals (int) num, the x value of the point about to be added.
                        nowPosition = Integer.parseInt(new DecimalFormat("0").format((int) num));
                    }
                    PointD linePoint2 = new PointD();
                    linePoint2.x = num;
                    // The y value is the year entry's own score, not a value taken from the
                    // matching department.
                    linePoint2.y = yearDataSet.getScore();
                    num += 1;
                    linePoint1.add(linePoint2);
                    // The point, its year entry and its label are appended together, which keeps
                    // the three lists aligned by index.
                    yearDataSetLinkedList.add(yearDataSet);
                    // The year string is parsed with the pattern yyyy and re-formatted with the 年
                    // suffix.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(yearDataSet.getYear(), "yyyy"), "yyyy年"));
                }
            }
        }
        // The axis spans 0 to the last x used; for example, three matching entries give x = 1, 2
        // and 3, num ends at 4 and the maximum is 3.
        chart.setCategoryAxisMax(num - 1.0);// 在底部显示的坐标刻度值
        chart.setCategoryAxisMin(0);// 在底部显示的坐标刻度值
        chart.getCategoryAxis().setAxisSteps(1);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);


        // This is the only series added to chartData, so it is series 0, the one the badge anchor
        // points at.
        SplineData dataSeries1 = new SplineData(departmentDataSet.getDepartmentName(), linePoint1, App.themeColor);
        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);
        chartData.add(dataSeries1);
    }

    /**
     * 横坐标标签
     */
    private void chartLabels() {

    }

    @Override
    public void render(Canvas canvas) {
        // Drawing errors are logged rather than thrown, so a failure here does not propagate out
        // of render.
        try {
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up triggers click handling; returning true keeps this view receiving the
        // rest of each gesture, which it needs for ACTION_UP to arrive.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
            // Anchors are cleared after every tap, so the current-year badge disappears once the
            // user taps and the tooltip takes over.
            if (chart.getAnchorDataPoint() != null) {
                chart.getAnchorDataPoint().clear();
            }
        }
        return true;
    }

    /**
     * 触发点击事件
     */
    private void triggerClick(float x, float y) {

        // When item-click listening is off, the only work is moving the dynamic line, if it is
        // visible, and redrawing when the line asks for it.
        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);
        }
        if (!chart.getListenItemClickStatus()) {
            if (chart.getDyLineVisible() &&
                    chart.getDyLine().isInvalidate()) {
                this.invalidate();
            }
            return;
        }
        // Null means the tap hit no data point within the click range.
        PointPosition record = chart.getPositionRecord(x, y);
        if (null == record) {
            return;
        }
        if (record.getDataID() >= chartData.size()) return;
        SplineData lData = chartData.get(record.getDataID());
        List<PointD> linePoint = lData.getLineDataSet();
        // pos is the tapped point's index within the series, which is also its index in
        // yearDataSetLinkedList.
        int pos = record.getDataChildID();
        float r = record.getRadius();
        int i = 0;
        boolean found = false;
        float x1 = record.getPosition().x;
        float y1 = record.getPosition().y;
        //通过判断pos的值，显示当前点击的是哪一个焦点
        for (PointD entry : linePoint) {
            if (pos == i) {
                found = true;
                break;
            }
            i++;
        }
        // 点击位置不对应任何数据点时不处理
        if (!found) {
            return;
        }

        // The focus dot is drawn at the point's on-screen position, with the radius taken from the
        // record.
        chart.showFocusPointF(record.getPosition(), r);
        chart.getFocusPaint().setStyle(Paint.Style.FILL);
        chart.getFocusPaint().setStrokeWidth(3);
        if (record.getDataID() >= 2) {
            chart.getFocusPaint().setColor(focusColor);
        } else {
            chart.getFocusPaint().setColor(focusColor);
        }

        // 在点击处显示tooltip
        pToolTip.setColor(Color.WHITE);

        pToolTip.setTextSize(20);

        chart.getToolTip().hideBorder();

        // Places the tooltip 15 pixels above the tapped point.
        chart.getToolTip().setCurrentXY(x1, y1 - 15);

        chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
        chart.getToolTip().setAlign(Paint.Align.CENTER);
        chart.getToolTip().setMargin(2.f);

        chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
        chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
        chart.getToolTip().setMargin(10);

        // One tooltip line, ranking/count plus change in the badge's format, is added for each
        // entry in that year whose ID matches the department.
        YearPlanPerformance.YearDataSet yearDataSet = yearDataSetLinkedList.get(pos);
        ArrayList<DepartmentDataSet> departments = yearDataSet.getDepartmentDataSets();
        for (DepartmentDataSet department : departments) {
            if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                String sort;
                if (department.getRankingDiff() > 0) {
                    sort = department.getRankingDiff() + "↑";
                } else if (department.getRankingDiff() < 0) {
                    sort = Math.abs(department.getRankingDiff()) + "↓";
                } else
                    sort = department.getRankingDiff() + "";
                chart.getToolTip()
                        .addToolTip(
                                department.getRanking() + "/" + departmentCount + " " + sort,
                                pToolTip);
            }
        }
        // The listener receives the year entry of the tapped point.
        if (verticesClickListener != null) {
            verticesClickListener.verticesClickListener(yearDataSet);
        }
        // Redraws the view so the focus dot and tooltip appear.
        this.invalidate();

    }
}
