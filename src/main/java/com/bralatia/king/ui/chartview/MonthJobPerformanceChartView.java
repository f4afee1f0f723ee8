/*
 * Draws one department's monthly scores as a line chart with the XCL-Charts SplineChart, pins a
 * rank badge over the month given as the current one, and shows a rank tooltip when a point is
 * tapped. initView fills the colour fields, then chartDataSet builds the points, axis labels and a
 * list of month records that runs alongside the points, and chartRender styles the axes and adds
 * the badge from state chartDataSet left behind. Because of that, chartDataSet has to run before
 * chartRender. onSizeChanged sizes the chart, and render draws it. Each touch release goes to
 * triggerClick, which matches the tapped point back to its month record, fills the tooltip and
 * tells the listener.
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
import com.bralatia.king.model.entity.MonthJobPerformance;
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
 * 平滑曲线图
 *
 */
public class MonthJobPerformanceChartView extends BaseChartView {
    private String eventBusAction;
    private String TAG = "SplineChart01View";
    /**
     * The single chart instance that chartDataSet and chartRender configure and that render draws.
     */
    private SplineChart chart = new SplineChart();
    //分部门总数
    private int departmentCount = 0;
    //高亮颜色
    private int focusColor = 0;
    //提示框背景颜色
    private int tipsColor = 0;
    //本月在曲线上的位置
    private int nowPosition = 0;
    /**
     * Both are set only when a matching department entry belongs to the month equal to the time
     * argument, and chartRender needs both non-null to add the badge.
     */
    private DepartmentDataSet thisMonthDepartMent;
    private DepartmentDataSet departmentDataSet;
    private MonthJobPerformance.MonthDataSet thisMonthDataSet;
    private String departmentID= "";
    /**
     * Index 0 holds a blank label, so the label at index k sits under the point whose x is k.
     */
    private LinkedList<String> labels = new LinkedList<>();
    /**
     * Runs in step with the chart points: entry i is the month of point i, so triggerClick can
     * look up a tapped point's month by its child index.
     */
    private LinkedList<MonthJobPerformance.MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
    //数据绑定
    private LinkedList<SplineData> chartData=new LinkedList<SplineData>();
    private OnVerticesClickListener onVerticesClickListener;

    public void setOnVerticesClickListener(OnVerticesClickListener onVerticesClickListener) {
        this.onVerticesClickListener = onVerticesClickListener;
    }

    /**
     * Paint for the tooltip text, set to white at size 20 in triggerClick.
     */
    Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthJobPerformanceChartView(Context context) {
        super(context);
    }

    public MonthJobPerformanceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthJobPerformanceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colors needs at least two entries: index 0 is the focus dot colour and index 1 is the badge
     * and tooltip background.
     */
    public void initView(DepartmentDataSet departmentDataSet, MonthJobPerformance monthJobPerformance, String time, int[] Colors, String eventBusAction){
        focusColor = Colors[0];
        tipsColor = Colors[1];
        this.eventBusAction = eventBusAction;
        //初始化标签
        chartLabels();
        //设置数据源
        chartDataSet(departmentDataSet, monthJobPerformance, time);
        //图表渲染设置
        chartRender();
        //重载以获得触发事件,「可选」
        bindTouch(this,chart);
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
    //设置图表绘制范围
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives the chart the view's new pixel size so its drawing area follows every resize.
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int [] ltrb = getBarLnDefaultSpadding();
            // Only the left padding is fixed at 10 px, while the other three sides take the base
            // class defaults.
            chart.setPadding(10, ltrb[1], ltrb[2],ltrb[3]);

            //分类图表标签轴 隐藏坐标轴线
            chart.hideBorder();
            chart.setCategories(labels);
            chart.setDataSource(chartData);
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            // With a maximum of 100 and a step of 25, the dotted grid lines fall at 0, 25, 50, 75
            // and 100.
            chart.getDataAxis().setAxisMax(100);//最大刻度
            chart.getDataAxis().setTickLabelMargin(15);
            chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
            chart.getDataAxis().setAxisSteps(25);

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

            //显示平滑曲线的各个数据点的坐标
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    String label = "(" + value + ")";
                    return label;
                }
            });

            //图例
            chart.getPlotLegend().hide();
            //允许点击 激活提示框
            chart.ActiveListenItemClick();
            //扩大标签响应事件的点击位置
            chart.extPointClickRange(7);
            //点击时显示焦点
            chart.showClikedFocus();
            chart.getFocusPaint().setStyle(Paint.Style.FILL);
            chart.getFocusPaint().setColor(focusColor);
            chart.enableScale();
            chart.enablePanMode();
            chart.hideDyLine();
            chart.setAxesClosed(false);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            chart.disableHighPrecision();
            // These disable calls come after enableScale and enablePanMode, so the chart ends up
            // with pan and scale both off.
            chart.disablePanMode();
            chart.disableScale();

            List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
            // If time matched no month for this department, the anchor list stays empty and no
            // badge is shown.
            if(thisMonthDepartMent != null && thisMonthDataSet != null){
                String sort = "";
                // The sign of the ranking difference picks the suffix: 2 gives "2↑", -3 gives "3↓"
                // through Math.abs, and 0 gives "0".
                if(thisMonthDepartMent.getRankingDiff() > 0){
                    sort = thisMonthDepartMent.getRankingDiff() + "↑";
                }else if(thisMonthDepartMent.getRankingDiff() < 0){
                    sort = Math.abs(thisMonthDepartMent.getRankingDiff()) + "↓";
                }else{
                    sort = thisMonthDepartMent.getRankingDiff() + "";
                }
                // nowPosition is the 1-based x of the current month, and the anchor wants a
                // 0-based point index in series 0, so a current month plotted at x=3 anchors at
                // index 2.
                AnchorDataPoint mAnchor1 = new AnchorDataPoint(0,nowPosition-1,XEnum.AnchorStyle.CAPROUNDRECT);
                mAnchor1.setBgColor(tipsColor);
                mAnchor1.setTextColor(Color.WHITE);
                mAnchor1.setRoundRadius(5);
                mAnchor1.setCapRectHeight(6);
                // With ranking 4, a count of 20 and a difference of -2, the badge reads "4/20 2↓".
                mAnchor1.setAnchor(thisMonthDepartMent.getRanking() + "/" + departmentCount + " " +sort);
                LogUtil.i("getRanking",thisMonthDepartMent.getDepartmentName() + " /" + thisMonthDepartMent.getRanking() + "/" + departmentCount + " " +sort);
                mAnchor1.setAreaStyle(XEnum.DataAreaStyle.FILL);
                mAnchorSet.add(mAnchor1);
            }
            chart.setAnchorDataPoint(mAnchorSet);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    //设置分类轴每个数据标签
    public void chartDataSet(DepartmentDataSet departmentDataSet, MonthJobPerformance monthJobPerformance, String time) {
        // The this-month fields and nowPosition are cleared here and set only on a match.
        departmentCount = departmentDataSet.getUserCount();
        departmentID = departmentDataSet.getDepartmentID();
        monthDataSetLinkedList.clear();
        thisMonthDepartMent = null;
        thisMonthDataSet = null;
        nowPosition = 0;
        this.departmentDataSet = departmentDataSet;
        // Emptying these lists stops a second call from appending to the previous department's
        // points and labels.
        if(labels != null && labels.size() > 0){
            labels.clear();
        }
        if(chartData != null && chartData.size() > 0){
            chartData.clear();
        }
        List<PointD> linePoint1 = new ArrayList<PointD>();
        // num is the x coordinate of the next point to add, starting at 1 because x=0 belongs to
        // the blank label.
        double num = 1;
        int len = monthJobPerformance.getMonthDataSet().size();
        labels.add(" ");
        String nowMonth = time;
        for(int i = 0; i < len; i++){
            MonthJobPerformance.MonthDataSet monthDataSet = monthJobPerformance.getMonthDataSet().get(i);
            ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSets();
            int dlen = departmentDataSets.size();
            for(int n = 0; n < dlen; n++){
                DepartmentDataSet department = departmentDataSets.get(n);
                // Only entries for the selected department add points, and each match adds one, so
                // a month listing the department twice adds two points.
                if(department.getDepartmentID().equals(departmentDataSet.getDepartmentID())){
                    if(nowMonth.equals(monthDataSet.getMonth())){
                        thisMonthDepartMent = department;
                        thisMonthDataSet = monthDataSet;
                        DecimalFormat df = new DecimalFormat("0");
                        // Formatting the int value of num and parsing it back yields that integer,
                        // so num 2.0 gives "2" and then 2.
                        nowPosition = Integer.parseInt(df.format((int) num));
                    }
                    PointD pointD = new PointD();
                    pointD.x = num;
                    pointD.y = monthDataSet.getScore();

                    num = num + 1;
                    linePoint1.add(pointD);
                    monthDataSetLinkedList.add(monthDataSet);
                    // The month string is parsed with the pattern yyyyMM and written back as the
                    // month number followed by 月, giving one label per point.
                    labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
                }
            }
        }
        // The category axis runs from 0 to the number of points, so three matches leave num at 4
        // and the axis maximum at 3, with one tick per point. With no match the maximum is 0.
        chart.setCategoryAxisMax(num-1);
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
        chart.getCategoryAxis().setTickLabelMargin(15);
        chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1);
        chart.getCategoryAxis().setAxisLineStyle(XEnum.AxisLineStyle.NONE);
        chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2);
        // The whole data source is this single series, named after the department and drawn in
        // App.themeColor, so triggerClick only expects series index 0.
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
        try{
            // Drawing errors are logged instead of thrown, so a bad chart state does not end the
            // draw pass with an exception.
            chart.render(canvas);
        } catch (Exception e){
             Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //注意，必须在每次事件后，添加此句，才能绘制触发提示框
        super.onTouchEvent(event);

        // Only a finger release triggers a click, and the method returns true for every event.
        // Clearing the anchor list removes the current-month badge after the first release.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            triggerClick(event.getX(),event.getY());
            if(null != chart.getAnchorDataPoint())
            {chart.getAnchorDataPoint().clear();}
        }
        return true;
    }

    /**
     * First updates the crosshair line if one is visible, then resolves the touch to a plotted
     * point, focuses it, fills the tooltip with that month's rank text, notifies the listener and
     * redraws.
     */
    private void triggerClick(float x,float y) {
        //当前激活了坐标定位
        if(chart.getDyLineVisible())
        {
            chart.getDyLine().setCurrentXY(x, y);
        }

        // When item-click listening is off, the method only redraws for a crosshair that needs it
        // and stops. chartRender turns listening on through ActiveListenItemClick.
        if(!chart.getListenItemClickStatus()) {
            if(chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) {
                invalidate();
            }
            return;
        }
        // getPositionRecord returns null when no point lies within the click range, widened to 7
        // by extPointClickRange, and in that case nothing happens.
        PointPosition record = chart.getPositionRecord(x,y);
        if(null == record) return;

        //曲线数据
        if(record.getDataID() >= chartData.size()) return;
        SplineData lData = chartData.get(record.getDataID());
        //数据列表item
        List<PointD> linePoint = lData.getLineDataSet();
        // pos is the tapped point's index within the series, and the loop below walks the points
        // until its counter reaches it.
        int pos = record.getDataChildID();
        int i = 0;
        float recordX = record.getPosition().x;
        float recordY = record.getPosition().y;
        for(PointD entry : linePoint){
            if(pos == i)
            {
                Double lineLable = entry.x;
                Double lineValue = entry.y;
                float r = record.getRadius();
                chart.showFocusPointF(record.getPosition(), r);
                chart.getFocusPaint().setStyle(Paint.Style.FILL);
                chart.getFocusPaint().setStrokeWidth(3);
                if(record.getDataID() >= 2){
                    chart.getFocusPaint().setColor(focusColor);
                }else{
                    chart.getFocusPaint().setColor(focusColor);
                }

                //设置tootip
                pToolTip.setColor(Color.WHITE);
                pToolTip.setTextSize(20);
                chart.getToolTip().hideBorder();
                // The tooltip is placed 15 px above the tapped point so it does not cover the dot.
                chart.getToolTip().setCurrentXY(recordX,recordY - 15);
                chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().setAlign(Paint.Align.CENTER);
                chart.getToolTip().setMargin(2);
                chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
                chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
                //附加信息
                chart.getToolTip().setMargin(10);
                // pos indexes this list because its entries were appended in the same step as the
                // points. This local variable is separate from the field of the same name, which
                // it leaves unchanged.
                MonthJobPerformance.MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);
                ArrayList<DepartmentDataSet> departments = thisMonthDataSet.getDepartmentDataSets();
                // Each entry for the department in that month adds one tooltip line, using the
                // same arrow-suffix rule as the badge.
                for(DepartmentDataSet department : departments){
                    if(department.getDepartmentID().equals(departmentDataSet.getDepartmentID())){
                        String sort = "";
                        if(department.getRankingDiff() > 0){
                            sort = department.getRankingDiff() + "↑";
                        }else if(department.getRankingDiff() < 0){
                            sort = Math.abs(department.getRankingDiff()) + "↓";
                        }else{
                            sort = department.getRankingDiff() + "";
                        }
                        chart.getToolTip().addToolTip(department.getRanking() + "/" + departmentCount + " " + sort, pToolTip);
                    }
                }
                // The listener receives the tapped point's month record, and only after the
                // tooltip has been filled.
                if(onVerticesClickListener != null){
                    onVerticesClickListener.verticesClickListener(thisMonthDataSet);
                }
                // Requests a redraw so the new focus dot and tooltip appear on screen.
                invalidate();
                break;
            }
            i++;
        }
    }

    /**
     * Callback that triggerClick invokes with the month record of a tapped chart point.
     */
    public interface OnVerticesClickListener {
        public void verticesClickListener(MonthJobPerformance.MonthDataSet monthDataSet);
    }
}
