/*
 * Draws one department's monthly scores as a straight-segment line chart on a 0–100 scale and
 * reacts to taps on its points. initView must run first. chartDataSet keeps only the months that
 * contain the department, fills the labels, the single series and monthDataSetLinkedList in step,
 * and finds the current month. chartRender then styles the chart and, when the current month was
 * found, adds a badge showing its ranking. When a tap is released, triggerClick maps the touched
 * point back to its month through the shared index, shows a ranking tooltip and posts that month's
 * data on the event bus under the action given to initView.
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
import com.bralatia.king.bean.MonthDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.util.LogUtil;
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
 * 折线图
 */
public class OccupationIndexSplineChartView extends BaseChartView {
    private String TAG = "SplineChart01View";
    /**
     * The single chart instance that every method configures; onSizeChanged sizes it and render
     * draws it.
     */
    private SplineChart chart = new SplineChart();
    /**
     * Set from getUserCount of the department passed to chartDataSet and shown as the denominator
     * of every ranking text.
     */
    private int departmentCount = 0;
    /**
     * Fill colour of the tapped point's focus dot, taken from colors[0] in initView.
     */
    private int focusColor = 0;
    /**
     * Background of the current-month badge and of the tap tooltip, taken from colors[1] in
     * initView.
     */
    private int tipsColor = 0;
    /**
     * One-based x of the current month's point. It is only set when the current month is found and
     * is reset to 0 at the start of each load.
     */
    private int nowPosition = 0;

    private String departmentID = "";
    /**
     * The department whose line is drawn; triggerClick matches each month's entries against its
     * ID.
     */
    private DepartmentDataSet departmentDataSet;
    /**
     * Category labels: index 0 is a blank placeholder, and index k names the month of the point
     * with x = k.
     */
    private LinkedList<String> labels = new LinkedList<>();
    /**
     * One entry per plotted point, in point order, so a point's zero-based index in the series is
     * also its index here.
     */
    private LinkedList<MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
    /**
     * Holds exactly one series after chartDataSet, so only data ID 0 passes the range check in
     * triggerClick.
     */
    private LinkedList<SplineData> chartData = new LinkedList<>();
    /**
     * Set only when the current month contains this department; chartRender draws the badge only
     * when both this and thisMonthDataSet are non-null.
     */
    private DepartmentDataSet thisMonthDepartMent;
    private MonthDataSet thisMonthDataSet;

    /**
     * Decides which message triggerClick posts, if any; see the action checks there.
     */
    private String eventBusAction;

    public OccupationIndexSplineChartView(Context context) {
        super(context);
    }

    public OccupationIndexSplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public OccupationIndexSplineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * colors needs at least two entries. The colours are stored before chartRender paints the
     * focus dot. chartDataSet must run before chartRender, because chartRender reads the
     * current-month fields and nowPosition to place the badge.
     */
    public void initView(DepartmentDataSet departmentDataSet, ArrayList<MonthDataSet> monthDataSets, int[] colors, String eventBusAction) {
        focusColor = colors[0];
        tipsColor = colors[1];
        this.eventBusAction = eventBusAction;
        chartLabels();
        chartDataSet(departmentDataSet, monthDataSets);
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
            // Keeps the default top, right and bottom padding but fixes the left side at 10 px.
            chart.setPadding(10, ltrb[1], ltrb[2], ltrb[3]);
            chart.hideBorder();

            // Uses the lists that chartDataSet filled, which is why initView calls chartDataSet
            // first.
            chart.setCategories(labels);
            chart.setDataSource(chartData);

            // 轴
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // With a maximum of 100 and a step of 25, the data axis shows ticks and grid lines at
            // 0, 25, 50, 75 and 100.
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
                                               // Wraps each dot label in brackets, e.g. 85 becomes
                                               // (85).
                                               String label = "(" + value + ")";
                                               return (label);
                                           }
                                       }
            );

            //隐藏图例
            chart.getPlotLegend().hide();

            //激活点击监听
            chart.ActiveListenItemClick();
            //为了让触发更灵敏，扩大点击监听范围
            chart.extPointClickRange(7);
            chart.showClikedFocus();

            // The focus dot is a filled circle in focusColor; triggerClick sets the same style
            // again on every tap.
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);
            chart.enableScale();
            chart.enablePanMode();

            chart.hideDyLine();

            chart.setAxesClosed(false);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);


            // These calls come after the enable calls above, so scale and pan end up off and the
            // chart stays fixed.
            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();


            List<AnchorDataPoint> mAnchorSet = new ArrayList<>();
            // When the current month is missing from the data, or lacks this department, no anchor
            // is added and the list stays empty.
            if (thisMonthDepartMent != null && thisMonthDataSet != null) {
                String sort;
                // Turns the ranking change into text: 2 gives 2↑, -3 gives 3↓ and 0 gives 0.
                if (thisMonthDepartMent.getRankingDiff() > 0) {
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                } else if (thisMonthDepartMent.getRankingDiff() < 0) {
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                } else {
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                }
                // Anchors on series 0 at a zero-based point index, so nowPosition 3 (the third
                // plotted month) puts the badge on point 2.
                AnchorDataPoint an3 = new AnchorDataPoint(0, nowPosition - 1, XEnum.AnchorStyle.CAPROUNDRECT);
                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6);
                // Shows e.g. "4/12 2↑" for ranking 4, departmentCount 12 and change 2.
                // thisMonthDepartMent is this department's entry in the current month.
                an3.setAnchor(thisMonthDepartMent.getRanking() + "/" + departmentCount + " " + sort);
                an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(an3);
            }
            chart.setAnchorDataPoint(mAnchorSet);


        } catch (Exception e) {
            // Any failure while styling is logged and not rethrown, so the chart keeps the
            // settings applied before it.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 数据
     */
    public void chartDataSet(DepartmentDataSet departmentDataSet, ArrayList<MonthDataSet> monthDataSets) {
        // Read before the lists are reset; departmentDataSet must be non-null.
        departmentCount = departmentDataSet.getUserCount();//部门人数
        departmentID = departmentDataSet.getDepartmentID();
        this.departmentDataSet = departmentDataSet;

        // Everything from an earlier load is cleared so that a second call rebuilds the chart
        // instead of appending to it. The current-month fields are reset as well, so a stale badge
        // cannot survive a reload.
        if (labels != null && labels.size() > 0) {
            labels.clear();
        }
        if (chartData != null && chartData.size() > 0) {
            chartData.clear();
        }
        monthDataSetLinkedList.clear();
        thisMonthDepartMent = null;
        thisMonthDataSet = null;
        nowPosition = 0;

        // 数据 第一条线
        List<PointD> linePoint1 = new ArrayList<PointD>();

        // 数据
        double num = 1;
        // num is the x of the next point. It starts at 1 because category slot 0 holds the blank
        // label added next.
        int len = monthDataSets.size();
        labels.add(" ");
        // The current month as yyyyMM, compared with each month's getMonth string.
        String nowMonth = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
        for (int i = 0; i < len; i++) {
            MonthDataSet monthDataSet = monthDataSets.get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSet();

            int dlen = departmentDataSets.size();
            for (int n = 0; n < dlen; n++) {
                DepartmentDataSet department = departmentDataSets.get(n);
                // Only months whose entries include this department get a point; a month that
                // lists the department twice gets two points and two labels.
                if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
                    if (nowMonth.equals(monthDataSet.getMonth())) {
                        thisMonthDepartMent = department;
                        thisMonthDataSet = monthDataSet;
                        // Formats num as a whole number and parses it back, so nowPosition is num
                        // truncated, e.g. 3.0 gives 3.
                        DecimalFormat df = new DecimalFormat("0");//格式化小数
                        String s = df.format((int)num);//返回的是String类型
                        nowPosition = Integer.parseInt(s);
                    }

                    PointD pointD = new PointD();
                    pointD.x = num;
                    // The y value is the month's getScore, not a value read from the department
                    // entry.
                    pointD.y =  monthDataSet.getScore();
                    num++;
                    linePoint1.add(pointD);

                    // Added together with the point and the label so that all three stay
                    // index-aligned; triggerClick depends on this.
                    monthDataSetLinkedList.add(monthDataSet);
                    // Converts yyyyMM to a month label, e.g. a March month becomes 3月.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
                }

            }
        }


        // With n matched months, x runs from 1 to n and the axis spans 0 to n; e.g. 6 matches
        // leave num at 7 and the maximum at 6.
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

        // One series named after the department and drawn in the app's theme colour.
        SplineData dataSeries1 = new SplineData(departmentDataSet.getDepartmentName(), linePoint1, App.themeColor);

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

    /**
     * Shared paint for the tooltip text, restyled on every tap.
     */
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event first. Only the release is handled here, and returning
        // true keeps the view receiving the rest of each gesture.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
            // Empties the chart's anchor list after the tap is handled, so the current-month badge
            // does not come back until chartRender runs again.
            chart.getAnchorDataPoint().clear();
        }
        return true;
    }

    //触发监听
    private void triggerClick(float x, float y) {

        // chartRender calls hideDyLine, so this applies only if the dynamic line is shown again
        // elsewhere.
        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);
        }

        // When item clicks are not being listened for, the tap at most redraws the dynamic line
        // and stops here; chartRender turns listening on.
        if (!chart.getListenItemClickStatus()) {
            if (chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) {
                invalidate();
            }
            return;
        }

        // Null when the tap is not near any point; extPointClickRange widens that area.
        PointPosition record = chart.getPositionRecord(x, y);
        if (null == record) return;
        // Guards the series lookup; with a single series, only data ID 0 gets through.
        if (record.getDataID() >= chartData.size()) return;

        SplineData lData = chartData.get(record.getDataID());
        List<PointD> linePoint = lData.getLineDataSet();
        int pos = 0;
        // Zero-based index of the tapped point within the series, which is also its index in
        // monthDataSetLinkedList.
        pos = record.getDataChildID();

        int i = 0;
        float x1 = record.getPosition().x;

        float y1 = record.getPosition().y;
        // Walks the points until the counter reaches pos, handles only that point, then breaks.
        for (PointD entry : linePoint) {

            if (pos == i) {
                Double dValue = entry.x;
                Double dValue2 = entry.y;

                float r = record.getRadius();
                chart.showFocusPointF(record.getPosition(), r);
                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);
                if (record.getDataID() >= 2) {
                    chart.getFocusPaint().setColor(focusColor);
                } else {
                    chart.getFocusPaint().setColor(focusColor);
                }


                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20f);

                chart.getToolTip().hideBorder();
                // Places the tooltip 15 px above the tapped point's recorded position.
                chart.getToolTip().setCurrentXY(x1, y1 - 15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);
                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
                // This margin of 10 replaces the 2 set above.
                chart.getToolTip().setMargin(10);

                // This local hides the thisMonthDataSet field, which keeps pointing at the current
                // month.
                MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = thisMonthDataSet.getDepartmentDataSet();
                for (DepartmentDataSet department : departments) {
                    // Finds this department's entry in the tapped month and builds the same
                    // ranking text as the badge, e.g. 4/12 2↑.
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
                        MessageBus bus = new MessageBus();
                        bus.setAction(eventBusAction);
                        // The plain action sends month@score@ranking/count, e.g. the month
                        // followed by "@85.5@4/12". The detail and under actions send the month, the
                        // score and the six level scores joined by "@". Any other action adds the
                        // tooltip but posts nothing.
                        if (eventBusAction.equals("action_refresh_occupation_month_data")) {
                            LogUtil.e("chart info ------------ > ", thisMonthDataSet.getMonth() + "@" + thisMonthDataSet.getScore()+ "@" + department.getRanking() + "/" + departmentCount);
                            bus.setMessage(thisMonthDataSet.getMonth() + "@" + thisMonthDataSet.getScore()+ "@" + department.getRanking() + "/" + departmentCount);
                            EventBus.getDefault().post(bus);
                        } else if (eventBusAction.equals("action_refresh_occupation_month_data_detail")) {
                            bus.setMessage(thisMonthDataSet.getMonth() + "@" + thisMonthDataSet.getScore() + "@"
                                    + thisMonthDataSet.getLevel1Score() + "@" + thisMonthDataSet.getLevel2Score() + "@" + thisMonthDataSet.getLevel3Score() + "@"
                                    + thisMonthDataSet.getLevel4Score() + "@" + thisMonthDataSet.getLevel5Score() + "@" + thisMonthDataSet.getLevel6Score());
                            EventBus.getDefault().post(bus);
                        } else if (eventBusAction.equals("action_refresh_occupation_month_data_under")) {
                            LogUtil.e("chart info ------------ > ", thisMonthDataSet.getMonth() + "@" + thisMonthDataSet.getScore()+ "@" + department.getRanking() + "/" + departmentCount);
                            bus.setMessage(thisMonthDataSet.getMonth() + "@" + thisMonthDataSet.getScore() + "@"
                                    + thisMonthDataSet.getLevel1Score() + "@" + thisMonthDataSet.getLevel2Score() + "@" + thisMonthDataSet.getLevel3Score() + "@"
                                    + thisMonthDataSet.getLevel4Score() + "@" + thisMonthDataSet.getLevel5Score() + "@" + thisMonthDataSet.getLevel6Score());
                            EventBus.getDefault().post(bus);
                        }

                    }
                }

                // Redraws so that the focus dot and the tooltip appear.
                invalidate();

                break;
            }
            i++;


        }


    }


}
