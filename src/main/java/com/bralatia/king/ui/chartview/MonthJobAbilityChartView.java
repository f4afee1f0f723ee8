/*
 * Draws one department's monthly scores as a straight-segment line chart and, on tap, shows that
 * month's ranking in a tooltip and reports the month to a listener. initView stores the two
 * colors, then chartDataSet builds the x labels, the single data series and a month list from a
 * MonthJobAbility, then chartRender styles the chart and pins a ranking anchor on the current
 * month's point. Three collections are kept in step: labels starts with a blank entry for x = 0,
 * and the k-th point (x = k + 1) matches monthDataSetLinkedList index k, which triggerClick relies
 * on. onTouchEvent turns each finger-up into a hit test through triggerClick.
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
import com.bralatia.king.model.entity.MonthJobAbility;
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

public class MonthJobAbilityChartView extends BaseChartView {
    private String TAG = "SplineChart01View";
    private SplineChart chart = new SplineChart();
    /**
     * The department whose scores are plotted; its ID filters each month's department list and its
     * name titles the series.
     */
    private DepartmentDataSet departmentDataSet;
    private DepartmentDataSet thisMonthDepartMent;
    private MonthJobAbility.MonthDataSet thisMonthDataSet;
    /**
     * Denominator of the "rank/count" text, taken from the department's user count.
     */
    private int departmentCount = 0;
    private int focusColor = 0;
    private int tipsColor = 0;
    /**
     * 1-based x value of the current month's point, or 0 when no plotted month equals the current
     * yyyyMM month.
     */
    private int nowPosition = 0;
    private String departmentID = "";

    private String eventBusAction;


    private LinkedList<String> labels = new LinkedList<>();
    /**
     * One entry per plotted point, in point order, so a tapped point index maps straight to its
     * month.
     */
    private LinkedList<MonthJobAbility.MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
    private LinkedList<SplineData> chartData = new LinkedList<>();

    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnVerticesClickListener verticesClickListener;

    public MonthJobAbilityChartView(Context context) {
        super(context);
    }

    public MonthJobAbilityChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthJobAbilityChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnVerticesClickListener(OnVerticesClickListener verticesClickListener) {
        this.verticesClickListener = verticesClickListener;
    }

    /**
     * Colors must hold at least two entries: index 0 fills the focus dot and index 1 backs the
     * anchor and tooltip. chartDataSet has to run before chartRender, because chartRender reads
     * labels, chartData, nowPosition and the current-month fields that chartDataSet fills.
     */
    public void initView(DepartmentDataSet dataSets, MonthJobAbility userMonthJobs, int[] Colors, String eventBusAction) {
        this.focusColor = Colors[0];
        this.tipsColor = Colors[1];
        this.eventBusAction = eventBusAction;

        chartLabels();
        chartDataSet(dataSets, userMonthJobs);

        chartRender();

        this.bindTouch(this, chart);
    }

    /**
     * 隐藏X轴坐标
     */
    public void hideCategoryAxis() {
        //隐藏轴线
        chart.getCategoryAxis().hideAxisLine();
        //隐藏刻度
        chart.getCategoryAxis().hideTickMarks();
        //隐藏轴标签
        chart.getCategoryAxis().hideAxisLabels();
    }

    /**
     * 隐藏Y轴坐标
     */
    public void hideDataAxis() {
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The chart's drawing area follows the view's size, so layout changes resize the plot.
        chart.setChartRange(w, h);
    }

    /**
     * 图表属性设置
     */
    public void chartRender() {
        try {
            //图所占范围大小
            int[] ltrb = getBarLnDefaultSpadding();
            // Left padding is fixed at 10 while top, right and bottom come from the base class
            // defaults.
            chart.setPadding(10, ltrb[1], ltrb[2], ltrb[3]);

            chart.hideBorder();

            chart.setCategories(labels);
            chart.setDataSource(chartData);

            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // With a max of 100 and steps of 25, the value axis shows ticks at 0, 25, 50, 75 and
            // 100.
            chart.getDataAxis().setAxisMax(100);
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(25);
            PlotGrid plot = this.chart.getPlotGrid();
            plot.showHorizontalLines();
            plot.hideVerticalLines();
            plot.getHorizontalLinePaint().setStrokeWidth(.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);
            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));

            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);

            // Dot labels are wrapped in parentheses, so a value "85" is drawn as "(85)".
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    String label = "(" + value + ")";
                    return label;
                }
            });

            //是否显示图例
            chart.getPlotLegend().hide();

            //激活点击监听
            chart.ActiveListenItemClick();
            // Widens the tap tolerance around each point by 7 so small dots are easier to hit.
            chart.extPointClickRange(7);
            chart.showClikedFocus();
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);

            chart.enableScale();
            chart.enablePanMode();

            // The disable calls below run after enableScale and enablePanMode, so scaling and
            // panning end up switched off.
            chart.hideDyLine();
            chart.setAxesClosed(false);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();

            // A fresh anchor list is built on every call, so calling chartRender again restores
            // the anchor that a tap clears.
            List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
            String sort;
            if (thisMonthDepartMent != null && thisMonthDataSet != null) {
                // The rank change becomes text: +2 gives "2↑", -3 gives "3↓", 0 gives "0".
                if (thisMonthDepartMent.getRankingDiff() > 0) {
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                } else if (thisMonthDepartMent.getRankingDiff() < 0) {
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                } else {
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                }
                // Targets series 0, the only series, at point index nowPosition - 1, turning the
                // 1-based x value into a 0-based index; if the current month is the third plotted
                // point, nowPosition is 3 and the index is 2.
                AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1, XEnum.AnchorStyle.CAPROUNDRECT);
                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6);
                // Reads like "4/20 2↑": this month's rank, the department count, then the change.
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
     * Resets all per-department state before rebuilding, so calling it again replaces the previous
     * plot rather than adding to it. Each month is scanned for entries with the same department
     * ID; every match adds one point, one month reference and one label, so a month listing the
     * department twice gives two points.
     */
    public void chartDataSet(DepartmentDataSet dataSets, MonthJobAbility userMonthJobs) {
        departmentCount = dataSets.getUserCount();
        departmentID = dataSets.getDepartmentID();
        monthDataSetLinkedList.clear();
        thisMonthDepartMent = null;
        thisMonthDataSet = null;
        nowPosition = 0;

        this.departmentDataSet = dataSets;

        if (labels != null && labels.size() > 0) {
            labels.clear();
        }

        if (chartData != null && chartData.size() > 0) {
            chartData.clear();
        }


        //得分率
        List<PointD> linePoint1 = new ArrayList<PointD>();

        PointD pointD;

        int len = userMonthJobs.getMonthDataSet().size();
        double num = 1d;
        // The blank first label sits at category 0, left of the first point at x = 1.
        labels.add(" ");

        // Formatted as yyyyMM so it compares directly with each month string.
        String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");

        for (int i = 0; i < len; i++) {
            MonthJobAbility.MonthDataSet monthDataSet = userMonthJobs.getMonthDataSet().get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSets();
            int dlen = departmentDataSets.size();
            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet dataSet = departmentDataSets.get(n);

                if (dataSet.getDepartmentID().equals(dataSets.getDepartmentID())) {
                    // Month strings must be in yyyyMM form to match the current month. With no
                    // match, nowPosition stays 0.
                    if (nowMonth.equals(monthDataSet.getMonth())) {
                        // This holds the entry from the current month.
                        thisMonthDepartMent = dataSet;
                        thisMonthDataSet = monthDataSet;
                        DecimalFormat decimalFormat = new DecimalFormat("0");
                        // Formatting the int with pattern "0" and parsing it back gives the same
                        // whole number, e.g. num 4.0 becomes "4" and then 4.
                        nowPosition = Integer.parseInt(decimalFormat.format((int) num));
                    }

                    pointD = new PointD();
                    // x counts matching months from 1, not calendar months, so gaps between months
                    // are not shown as gaps.
                    pointD.x = num;
                    pointD.y = monthDataSet.getScore();

                    num = num + 1d;

                    linePoint1.add(pointD);

                    //保存，点击的时候获取引用
                    monthDataSetLinkedList.add(monthDataSet);

                    //x轴坐标
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
                }
            }
        }

        //轴的坐标
        chart.setCategoryAxisMax(num - 1d);
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);


        // The series line uses the app-wide theme color.
        SplineData dataSeries1 = new
                SplineData(departmentDataSet.getDepartmentName()
                , linePoint1
                , App.themeColor);

        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);

        chartData.add(dataSeries1);

    }

    private void chartLabels() {

    }


    /**
     * 图表的绘制
     */
    @Override
    public void render(Canvas canvas) {
        try {
            // Drawing errors are logged and swallowed, so a bad frame does not crash the view.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 触发监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch event for this view, not just taps on points.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
            // Clearing the anchors after the first finger-up removes the current-month badge, so
            // only the tapped point's tooltip stays visible.
            if (chart.getAnchorDataPoint() != null) {
                chart.getAnchorDataPoint().clear();
            }
        }
        return true;
    }

    /**
     * 触发点击
     */
    private void triggerClick(float x, float y) {
        //变化线的显示
        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);
        }

        // When item click listening is off, only the dynamic line is updated and redrawn, and no
        // hit test is done.
        if (!chart.getListenItemClickStatus()) {
            /**动态线的焦点居然需要 invalidate()才能重绘!!郁闷.**/
            if (chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) {
                invalidate();
            }
            return;
        }
        // A null record means the tap missed every point.
        PointPosition record = chart.getPositionRecord(x, y);
        if (null == record) return;

        // Guards against a series index outside chartData before it is used as a list index.
        if (chartData.size() <= record.getDataID()) return;

        SplineData lData = chartData.get(record.getDataID());

        List<PointD> linePoint = lData.getLineDataSet();
        int pos = record.getDataChildID();

        int j;
        j = 0;

        float i_pos_x, i_pos_y;

        i_pos_x = record.getPosition().x;
        i_pos_y = record.getPosition().y;


        // Walks the points with a counter until it reaches the tapped child index, then handles
        // only that point and stops.
        for (PointD entry : linePoint) {
            if (j == pos) {
                double i_Val = (double) entry.x;
                double j_Val = (double) entry.y;

                float r = (float) record.getRadius();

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
                // The tooltip is placed 15 pixels above the tapped point and centered on it.
                chart.getToolTip().setCurrentXY(i_pos_x, i_pos_y - 15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);
                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
                chart.getToolTip().setMargin(10);
                // The point index doubles as the month index because both lists were filled
                // together in chartDataSet; this local shadows the current-month field.
                MonthJobAbility.MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = thisMonthDataSet.getDepartmentDataSets();
                // Every entry for the same department adds one tooltip line, e.g. "5/20 1↓".
                for (DepartmentDataSet department : departments) {
                    if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                        String sort;
                        if (department.getRankingDiff() > 0) {
                            sort = department.getRankingDiff() + "↑";
                        } else if (department.getRankingDiff() < 0) {
                            sort = Math.abs(department.getRankingDiff()) + "↓";
                        } else {
                            sort = department.getRankingDiff() + "";
                        }
                        chart.getToolTip().addToolTip(department.getRanking() + "/" + departmentCount + " " + sort, pToolTip);
                    }
                }

                // The listener gets the tapped month after the tooltip is prepared and before the
                // redraw.
                if (null != verticesClickListener) {
                    verticesClickListener.verticesClickListener(thisMonthDataSet);
                }
                /**动态线的焦点居然需要 invalidate()才能重绘!!郁闷.**/
                invalidate();

                break;
            }
            j++;
        }

    }

    //外置点击事件
    public interface OnVerticesClickListener {
        /**
         * Called with the month whose point was tapped.
         */
        void verticesClickListener(MonthJobAbility.MonthDataSet monthDataSet);
    }
}
