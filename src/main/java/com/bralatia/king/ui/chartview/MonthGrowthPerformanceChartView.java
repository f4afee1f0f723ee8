/*
 * Draws one department's monthly score as a straight-segment line chart with the XCL-Charts
 * SplineChart, puts a ranking badge on the selected month, and shows a ranking tooltip when a
 * point is tapped. initView must run before drawing: it stores the two colors, then chartDataSet
 * fills labels, chartData and monthDataSetLinkedList from the months that list the department, and
 * chartRender configures the axes, grid and anchor from that state. Category positions 1..n match
 * entries 0..n-1 of monthDataSetLinkedList, because position 0 is a blank label. When the finger
 * lifts, onTouchEvent passes the point to triggerClick, which maps the hit back to its month,
 * builds the tooltip and hands that month to the listener.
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
import com.bralatia.king.model.entity.MonthGrowthPerforemance;
import com.bralatia.king.model.entity.MonthGrowthPerforemance.MonthDataSet;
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

public class MonthGrowthPerformanceChartView extends BaseChartView{

    private String TAG = "SplineChart01View";

    private SplineChart chart = new SplineChart();

    /**
     * Set from department.getUserCount() and shown as the denominator of the "ranking/count" text
     * in both the anchor and the tooltip.
     */
    private int departmentCount = 0;

    /**
     * Index 0 of the color array passed to initView; used as the fill color of the focused point.
     */
    private int focusColor = 0;

    /**
     * Index 1 of the color array; used as the background of the anchor badge and of the tooltip.
     */
    private int tipsColor = 0;

    /**
     * 1-based category x of the selected month, or 0 if no month matched; chartRender turns it
     * into point index nowPosition-1. Example: if the selected month is the third month that lists
     * the department, this is 3 and the anchor goes on point 2.
     */
    private int nowPosition = 0;

    /**
     * Department from the last chartDataSet call; triggerClick matches its ID inside the tapped
     * month.
     */
    private DepartmentDataSet departmentDataSet;

    /**
     * Department entry of the month whose getMonth equals the requested time; stays null when no
     * month matches, and then chartRender adds no anchor.
     */
    private DepartmentDataSet thisMonthDepartMent;

    /**
     * Month that holds thisMonthDepartMent; set and cleared together with it.
     */
    private MonthDataSet thisMonthDataSet;
    //事件总线action
    private String eventBusAction;
    //当前部门id
    private String departmentID = "";
    //X轴类目标签
    private LinkedList<String> labels = new LinkedList<String>();
    //月度数据列表
    private LinkedList<MonthDataSet> monthDataSetLinkedList = new LinkedList<MonthDataSet>();
    //线性图数据
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();
    //文字提示
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Callback that receives the MonthDataSet of the tapped point.
     */
    public interface OnVerticesClickListener {
        public void verticesClickListener(MonthDataSet monthDataSet);
    }

    private OnVerticesClickListener verticesClickListener;

    /**
     * May be set to null; triggerClick checks for null before calling it.
     */
    public void setOnVerticesClickListener(OnVerticesClickListener verticesClickListener){
        this.verticesClickListener = verticesClickListener;
    }

    public MonthGrowthPerformanceChartView(Context context) {
        super(context);
    }

    public MonthGrowthPerformanceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthGrowthPerformanceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    //初始化chart
    public void initView(DepartmentDataSet department, MonthGrowthPerforemance monthGrowthPerforemance, String time, int[] ColorList, String eventBusAction){
        // ColorList needs at least two entries, or this throws ArrayIndexOutOfBoundsException.
        this.focusColor = ColorList[0];
        this.tipsColor = ColorList[1];
        this.eventBusAction = eventBusAction;

        chartLabels();
        // Data must be loaded before rendering, because chartRender reads labels, chartData and
        // the anchor fields that chartDataSet sets.
        chartDataSet(department, monthGrowthPerforemance, time);
        chartRender();

        this.bindTouch(this, chart);
    }

    public void hideCategoryAxis(){
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLabels();
    }

    public void hideDataAxis(){
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getDataAxis().hideAxisLabels();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the chart range equal to the view size after each resize.
        super.onSizeChanged(w, h, oldw, oldh);
        //设置图所占范围
        chart.setChartRange(w,h);
    }

    public void chartRender(){

        try{
            int[] ltrb = getBarLnDefaultSpadding();
            // Left padding is fixed at 10; the other three sides come from
            // getBarLnDefaultSpadding.
            chart.setPadding(10, ltrb[1], ltrb[2],ltrb[3]);
            //隐藏边框
            chart.hideBorder();
            //设置类目
            chart.setCategories(labels);
            //设置数据源
            chart.setDataSource(chartData);

            //隐藏数据轴轴线
            chart.getDataAxis().hideAxisLine();

            chart.getDataAxis().hideTickMarks();
            // The data axis tops out at 100, with a tick every 25, whatever the scores are.
            chart.getDataAxis().setAxisMax(100);//设置轴的最大值

            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));//刻度标签的颜色
            chart.getDataAxis().setAxisSteps(25);

            //网格
            PlotGrid plot = chart.getPlotGrid();
            //只显示水平网格线，并设为虚线
            plot.showHorizontalLines();
            plot.hideVerticalLines();

            plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
            plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
            plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);

            chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));//底部横坐标颜色
            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));
            chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);

            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);

            //定制数据点标签自定义格式的回调接口
            chart.setDotLabelFormatter(new IFormatterTextCallBack(){
                @Override
                public String textFormatter(String value) {
                    // Wraps each dot label in parentheses, so "80" becomes "(80)".
                    String label = "("+value+")";
                    return label;
                }
            });

            //隐藏图例
            chart.getPlotLegend().hide();

            //激活点击监听
            chart.ActiveListenItemClick();
            //扩大7px的点击监听范围，让触发更灵敏
            chart.extPointClickRange(7);
            //同时显示被触发点的顶点标签及背景与边框(ps:针对已激活点击监听)
            chart.showClikedFocus();

            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);

            chart.enableScale();
            chart.enablePanMode();

            chart.hideDyLine();

            chart.setAxesClosed(false);

            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);

            // These calls come after enableScale and enablePanMode, so zoom and pan both end up
            // disabled.
            chart.disableHighPrecision();
            chart.disablePanMode();
            chart.disableScale();

            List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();

            // The badge is added only when chartDataSet found the selected month for this
            // department.
            if (thisMonthDepartMent != null && thisMonthDataSet != null){
                //设置图形标注，附带图形特征（折线节点显示的标签：如上升百分比等）
                String sort;
                // Rank change text: a diff of 2 gives "2↑", -3 gives "3↓" (absolute value), and 0
                // gives "0".
                if (thisMonthDepartMent.getRankingDiff()>0){
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                }else if (thisMonthDepartMent.getRankingDiff()<0){
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                }else{
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                }

                // Series 0 is the only series; the point index is nowPosition-1 because points
                // count from 0 while categories count from 1.
                AnchorDataPoint an3 = new AnchorDataPoint(0,nowPosition-1,XEnum.AnchorStyle.CAPROUNDRECT);
                an3.setBgColor(tipsColor);
                an3.setTextColor(Color.WHITE);
                an3.setRoundRadius(5);
                an3.setCapRectHeight(6);
                // Example: ranking 4, count 20, diff -3 gives "4/20 3↓".
                an3.setAnchor(thisMonthDepartMent.getRanking()+"/"+departmentCount+" " + sort);
                an3.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(an3);
            }
            // Set even when empty, so a badge from an earlier call is not kept after the selected
            // month disappears.
            chart.setAnchorDataPoint(mAnchorSet);


        }catch (Exception e){
            // Any exception is logged and the chart stays partly configured.
            e.printStackTrace();
            Log.e(TAG,e.toString());
        }

    }

    public void chartDataSet(DepartmentDataSet department, MonthGrowthPerforemance monthGrowthPerforemance, String time){
        // department and monthGrowthPerforemance must be non-null; getMonthDataSet() is read on
        // every pass.
        departmentCount = department.getUserCount();
        departmentID = department.getDepartmentID();
        departmentDataSet = department;

        // The lists are reused across calls, so they are emptied to keep old labels and series
        // from piling up.
        if (labels != null && labels.size()>0){
            labels.clear();
        }

        if (chartData != null && chartData.size()>0){
            chartData.clear();
        }

        // Selection state is reset so a month found by an earlier call does not carry over.
        monthDataSetLinkedList.clear();
        thisMonthDepartMent = null;
        thisMonthDataSet = null;
        nowPosition = 0;


        List<PointD> linePoint1 = new ArrayList<PointD>();
        int len = monthGrowthPerforemance.getMonthDataSet().size();

        //X轴从1开始，第0位为空白类目
        double num = 1;

        // Blank category at index 0, so the first real point sits at x = 1.
        labels.add(" ");

        String nowMonth = time;

        // Months are visited in list order, and that order sets the x positions.
        for(int i=0;i<len;i++) {
            MonthDataSet thisMonthData = monthGrowthPerforemance.getMonthDataSet().get(i);

            //查找当月数据中该部门的信息
            ArrayList<DepartmentDataSet> thisMonthDepartList = thisMonthData.getDepartmentDataSet();
            int dlen = thisMonthDepartList.size();
            // Each department entry whose ID matches adds one point, one month entry and one
            // label, so a month that lists the department twice yields two points.
            for (int n=0;n<dlen;n++){
                DepartmentDataSet thisDepartment = thisMonthDepartList.get(n);

                //如果当前数据中存在选择的部门
                if (thisDepartment.getDepartmentID().equals(department.getDepartmentID())){
                    //判断是否为当前选择的年月
                    if (nowMonth.equals(thisMonthData.getMonth())){
                        // time must use the same string form as getMonth(); nowPosition takes num
                        // before the increment below.
                        thisMonthDepartMent = thisDepartment;
                        thisMonthDataSet = thisMonthData;
                        DecimalFormat format = new DecimalFormat("0");
                        // Formatting (int)num with pattern "0" and parsing it back gives the same
                        // integer, e.g. 3.0 becomes "3" and then 3.
                        nowPosition = Integer.parseInt(format.format((int)num));
                    }

                    PointD pointD = new PointD();
                    // The k-th matching month gets x = k; y is that month's score.
                    pointD.x = num;
                    pointD.y = thisMonthData.getScore();
                    num++;
                    linePoint1.add(pointD);

                    // Kept parallel to linePoint1, so triggerClick can map a point index straight
                    // to its month.
                    monthDataSetLinkedList.add(thisMonthData);

                    // The yyyyMM month string is turned into the month number followed by 月.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(thisMonthData.getMonth(), "yyyyMM"), "M月"));
                }
            }

        }

        //手动设置X轴刻度范围
        chart.setCategoryAxisMax(num-1);
        // After the loop, num-1 equals the number of points: 5 matched months leave num at 6,
        // giving a 0..5 axis with step 1. With no match the axis is 0..0.
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);

        //轴文字颜色
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);

        //轴线样式设为无
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);

        //轴线加粗
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);



        // chartData holds only this series, so data ID 0 is the only one triggerClick accepts.
        SplineData dataSeries1 = new SplineData(department.getDepartmentName(), linePoint1, App.themeColor);
        dataSeries1.getLinePaint().setStrokeWidth(5);
        dataSeries1.setDotStyle(XEnum.DotStyle.RING);
        dataSeries1.getDotLabelPaint().setColor(Color.RED);
        chartData.add(dataSeries1);


    }

    private void chartLabels()
    {

    }

    @Override
    public void render(Canvas canvas) {
        // A failed draw is logged instead of being thrown out of the drawing pass.
        try{
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps getting the gesture; only ACTION_UP acts as a tap.
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            triggerClick(event.getX(),event.getY());
            // After the first lift, the ranking badge is removed, and the tooltip from the tap
            // takes its place.
            if (chart.getAnchorDataPoint() != null){
                chart.getAnchorDataPoint().clear();
            }
        }
        return true;
    }

    //触发监听
    private void triggerClick(float x,float y) {
        // Only moves the dynamic line when the chart reports it visible; chartRender hides it.
        if(chart.getDyLineVisible())
            chart.getDyLine().setCurrentXY(x, y);

        // Click listening is turned on by ActiveListenItemClick in chartRender; without it, the
        // method returns here.
        if(!chart.getListenItemClickStatus()) {
            if(chart.getDyLineVisible() && chart.getDyLine().isInvalidate()){
                this.invalidate();
            }

            return;
        }

        // Null when the tap is not within range of any point; chartRender widens that range by 7
        // px.
        PointPosition record = chart.getPositionRecord(x, y);
        if(null ==(record)) {
            return;
        }

        // Guards against a series index outside chartData.
        if (record.getDataID() >= chartData.size()){
            return;
        }

        SplineData lData = chartData.get(record.getDataID());
        List<PointD> linePoint = lData.getLineDataSet();
        // Index of the hit point within its series; the loop below walks to it.
        int pos = record.getDataChildID();
        int i=0;

        //获取触点的坐标，效验用
        float x1 = record.getPosition().x;
        float y1 = record.getPosition().y;

        for(PointD entry : linePoint){
            if(pos == i) {
                Double lKey = entry.x;
                Double lValue = entry.y;
                float r = record.getRadius();

                chart.showFocusPointF(record.getPosition(),r);
                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);

                if(record.getDataID()>=2) {
                    chart.getFocusPaint().setColor(focusColor);
                } else {
                    chart.getFocusPaint().setColor(focusColor);
                }

                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20f);

                chart.getToolTip().hideBorder();
                // Places the tooltip 15 px above the hit point's drawn position.
                chart.getToolTip().setCurrentXY(x1,y1-15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);
                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);

                chart.getToolTip().setMargin(10);

                //循环添加点击事件的月份信息
                MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);

                // pos also indexes monthDataSetLinkedList because both lists were filled in step;
                // this local hides the field of the same name.
                ArrayList<DepartmentDataSet> departmentDataSets = thisMonthDataSet.getDepartmentDataSet();
                for (DepartmentDataSet department:departmentDataSets
                     ) {
                    // Matches on the department from the last chartDataSet call and builds the
                    // same "ranking/count change" text as the anchor.
                    if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())){
                        String sort;
                        if (department.getRankingDiff()>0){
                            sort = department.getRankingDiff() + "↑";
                        }else if (department.getRankingDiff()<0){
                            sort = Math.abs(department.getRankingDiff()) + "↓";
                        }else{
                            sort = department.getRankingDiff() + "";
                        }

                        chart.getToolTip().addToolTip(department.getRanking()+"/"+departmentCount+" "+sort,pToolTip);
                    }
                }

                // The listener gets the tapped month after the tooltip has been set up.
                if (verticesClickListener != null){
                    verticesClickListener.verticesClickListener(thisMonthDataSet);
                }

                // Redraws so the focus point and tooltip appear.
                this.invalidate();

                // Stops at the matching point; later points are not checked.
                break;
            }
            i++;

        }

    }
}
