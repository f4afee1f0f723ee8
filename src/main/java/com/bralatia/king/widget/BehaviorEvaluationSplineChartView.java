/*
 * Draws a line chart of monthly scores for one department and answers taps on its points. initView
 * stores the focus and tooltip colours, then chartDataSet rebuilds the label and point lists from
 * the month sets, and chartRender configures the SplineChart over those same lists, including an
 * anchor on the current month; touch binding comes last. The order matters because chartRender
 * reads nowPosition and the current-month fields that chartDataSet sets. A tap on a point shows a
 * focus ring and a tooltip with that month's score and hands the month to the callback; tapping
 * the same point again clears the shown state.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.DepartmentDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.MonthDataSet;
import com.bralatia.king.ui.chartview.BaseChartView;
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
import org.xclcharts.renderer.XEnum.AnchorStyle;
import org.xclcharts.renderer.XEnum.AxisLineStyle;
import org.xclcharts.renderer.XEnum.CrurveLineStyle;
import org.xclcharts.renderer.XEnum.DataAreaStyle;
import org.xclcharts.renderer.XEnum.DotStyle;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.renderer.plot.PlotGrid;

/***
 * @Desc: 行为评价半年曲线图
 */
public class BehaviorEvaluationSplineChartView extends BaseChartView {

	private String TAG = "SplineChart01View";
	private SplineChart chart = new SplineChart();
	private LinkedList<String> labels = new LinkedList<String>(); // X轴标签列表
	/**
	 * Holds the month behind each chart point at the same index as that point, which triggerClick
	 * relies on.
	 */
	private LinkedList<MonthDataSet> monthDataSetLinkedList = new LinkedList<>();
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>(); // 曲线中各数据点
	private int focusColor = 0;
	private int tipsColor = 0;
	/**
	 * One-based x value of the current month's point, or 0 when nowMonth is not found.
	 */
	private int nowPosition = 0;
	/**
	 * Zero-based index of the last tapped point; together with isShow it decides whether a tap
	 * repeats the shown one.
	 */
	private int nowPoint = 0;
	private boolean isShow = false;
	private SplineChartViewCallBack callBack;
	private DepartmentDataSet departmentDataSet;
	private MonthDataSet thisMonthDataSet;
	private DepartmentDataSet thisMonthDepartMent;

	public interface SplineChartViewCallBack {
		void callback(MonthDataSet data);
	}

	Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BehaviorEvaluationSplineChartView(Context context) {
		super(context);
	}

	public BehaviorEvaluationSplineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BehaviorEvaluationSplineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initView(DepartmentDataSet departmentDataSet, ArrayList<MonthDataSet> monthDataSets, String nowMonth, int[] Colors,
			SplineChartViewCallBack callBack) {
		// Colors needs at least two entries: index 0 colours the focus ring, index 1 the tooltip
		// and anchor backgrounds.
		this.focusColor = Colors[0];
		this.tipsColor = Colors[1];
		this.callBack = callBack;
		this.chartLabels();

		this.chartDataSet(departmentDataSet, monthDataSets, nowMonth);
		this.chartRender();
		bindTouch(this, chart);
	}

	public void hideCategoryAxis() {
		this.chart.getCategoryAxis().hideAxisLine();
		this.chart.getCategoryAxis().hideTickMarks();
		this.chart.getCategoryAxis().hideAxisLabels();
	}

	public void hideDataAxis() {
		this.chart.getDataAxis().hideAxisLine();
		this.chart.getDataAxis().hideTickMarks();
		this.chart.getDataAxis().hideAxisLabels();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.chart.setChartRange(w, h);
	}

	/**
	 * 构建曲线图
	 */
	@SuppressWarnings("deprecation")
	public void chartRender() {
		try {
			int[] ltrb = getBarLnDefaultSpadding();
			// Left padding is fixed at 10; top, right and bottom come from the base class's
			// default bar and line padding.
			this.chart.setPadding(10, ltrb[1], ltrb[2], ltrb[3]);
			this.chart.hideBorder();
			this.chart.setCategories(labels);
			this.chart.setDataSource(chartData); // 数据源
			this.chart.getDataAxis().hideAxisLine();
			this.chart.getDataAxis().hideTickMarks();
			// Scores are plotted on a 0 to 100 axis with a tick every 25.
			this.chart.getDataAxis().setAxisMax(100);
			this.chart.getDataAxis().setTickLabelMargin(15);
			this.chart.getDataAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
			this.chart.getDataAxis().setAxisSteps(25);

			PlotGrid plot = this.chart.getPlotGrid();
			plot.showHorizontalLines();
			plot.hideVerticalLines();
			plot.getHorizontalLinePaint().setStrokeWidth(0.5f);
			plot.getHorizontalLinePaint().setColor(getResources().getColor(R.color.grey_cccccc));
			plot.setHorizontalLineStyle(XEnum.LineStyle.DOT);

			this.chart.getCategoryAxis().getAxisPaint().setColor(getResources().getColor(R.color.grey_cccccc));
			this.chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(127, 204, 204));
			this.chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.grey_cccccc));

			this.chart.getDataAxis().setHorizontalTickAlign(Align.CENTER);
			this.chart.getDataAxis().getTickLabelPaint().setTextAlign(Align.CENTER);
			this.chart.setDotLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					String label = "(" + value + ")";
					return label;
				}
			});
			this.chart.getPlotLegend().hide();

			this.chart.ActiveListenItemClick();
			this.chart.extPointClickRange(5);
			this.chart.showClikedFocus();

			this.chart.getFocusPaint().setStyle(Style.FILL);
			this.chart.getFocusPaint().setColor(focusColor);
			// Scaling and panning are enabled here but disabled again below, so the chart ends
			// with both off.
			this.chart.enableScale();
			this.chart.enablePanMode();
			this.chart.hideDyLine();
			this.chart.setAxesClosed(false);

			this.chart.setCrurveLineStyle(CrurveLineStyle.BEELINE);
			this.chart.disableHighPrecision();
			this.chart.disablePanMode();
			this.chart.disableScale();
			// 批注内容列表
			List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
			// The anchor is added only when both the department and nowMonth were found in
			// chartDataSet.
			if (thisMonthDepartMent != null && thisMonthDataSet != null) {
				// nowPosition is one-based because points start at x 1, so subtracting 1 gives the
				// zero-based point index in series 0.
				AnchorDataPoint anchor = new AnchorDataPoint(0, nowPosition - 1, AnchorStyle.CAPROUNDRECT);

				anchor.setBgColor(tipsColor);
				anchor.setTextColor(Color.WHITE);
				anchor.setRoundRadius(5);
				anchor.setCapRectHeight(6);

				// The score is truncated to an int before the resource suffix is appended.
				anchor.setAnchor(((int) thisMonthDataSet.getScore()) + App.getContext().getResources().getString(R.string.be_eval_part));
				anchor.setAreaStyle(DataAreaStyle.FILL);
				mAnchorSet.add(anchor);
			}
			// 设置当前要显示的数据
			this.chart.setAnchorDataPoint(mAnchorSet);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 构建曲线上的数据点
	 */
	public void chartDataSet(DepartmentDataSet departmentDataSet, ArrayList<MonthDataSet> monthDataSets, String nowMonth) {
		// All results of an earlier call are reset first, so calling this again replaces the chart
		// content instead of adding to it.
		this.departmentDataSet = departmentDataSet;
		thisMonthDepartMent = null;
		thisMonthDataSet = null;
		nowPosition = 0;
		// A rebuilt chart shows no tapped point, so the next tap is never taken as a repeat.
		isShow = false;
		if (labels != null && labels.size() > 0)
			labels.clear();
		if (chartData != null && chartData.size() > 0)
			chartData.clear();
		monthDataSetLinkedList.clear();
		// 定义数据点 选择于X轴上的匹配值
		List<PointD> linePoint1 = new ArrayList<PointD>();
		int len = monthDataSets.size();
		// x values start at 1, leaving the x 0 slot for the blank first label.
		double num = 1;
		labels.add(" ");
		for (int i = 0; i < len; i++) {
			MonthDataSet monthDataSet = monthDataSets.get(i);
			ArrayList<DepartmentDataSet> departmentDataSets = monthDataSet.getDepartmentDataSet();
			int dlen = departmentDataSets.size();
			for (int n = 0; n < dlen; n++) {
				DepartmentDataSet department = departmentDataSets.get(n);
				// Only months that list the chosen department add a point; a month listing it
				// twice adds two points.
				if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
					thisMonthDepartMent = department;
					if (nowMonth.equals(monthDataSet.getMonth())) {
						thisMonthDataSet = monthDataSet;
						// Formatting and parsing the truncated num gives the same int back, e.g.
						// num 3.0 yields nowPosition 3.
						nowPosition = Integer.parseInt(new DecimalFormat("0").format((int) num));
					}
					PointD pointD = new PointD();
					pointD.x = num;
					pointD.y = monthDataSet.getScore();
					num = num + 1;
					linePoint1.add(pointD);
					monthDataSetLinkedList.add(monthDataSet);
					// Month strings are parsed with the pattern yyyyMM and shown as the month
					// number followed by 月.
					labels.add(TimeUtil.millisToStringDate(TimeUtil.string2Millis(monthDataSet.getMonth(), "yyyyMM"), "M月"));
				}
			}
		}
		// With three matching months num ends at 4, so the category axis spans 0 to 3 with one
		// label per step.
		this.chart.setCategoryAxisMax(num - 1);
		this.chart.setCategoryAxisMin(0);
		this.chart.getCategoryAxis().setAxisSteps(1);
		this.chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.grey_text));
		this.chart.getCategoryAxis().setTickLabelMargin(15);
		this.chart.getCategoryAxis().getTickLabelPaint().setStrokeWidth(1.0f);
		this.chart.getCategoryAxis().setAxisLineStyle(AxisLineStyle.NONE);
		this.chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2.0f);

		// 线1数据集
		SplineData dataSeries1 = new SplineData(departmentDataSet.getDepartmentName(), linePoint1, App.themeColor);
		dataSeries1.getLinePaint().setStrokeWidth(2.0f);
		dataSeries1.setDotStyle(DotStyle.RING);
		dataSeries1.getDotLabelPaint().setColor(Color.RED);
		chartData.add(dataSeries1);
	}

	private void chartLabels() {
	}

	@Override
	public void render(Canvas canvas) {
		try {
			this.chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.triggerClick(event.getX(), event.getY());
			// Clearing after the first tap removes the current-month anchor; only another
			// chartDataSet and chartRender pass puts it back.
			this.chart.getAnchorDataPoint().clear();
		}
		// Returning true keeps the view receiving the rest of each gesture.
		return true;
	}

	/**
	 * 触发监听
	 * @param x
	 * @param y
	 */
	private void triggerClick(float x, float y) {
		if (this.chart.getDyLineVisible()) {
			this.chart.getDyLine().setCurrentXY(x, y);
		}
		if (!this.chart.getListenItemClickStatus()) {
			if (this.chart.getDyLineVisible() && this.chart.getDyLine().isInvalidate()) {
				invalidate();
			}
			return;
		}
		PointPosition record = this.chart.getPositionRecord(x, y);
		if (null == record)
			return;
		// Stops when the record's series index has no matching entry in chartData.
		if (record.getDataID() >= chartData.size())
			return;
		SplineData lData = chartData.get(record.getDataID());
		List<PointD> linePoint = lData.getLineDataSet();
		int pos = record.getDataChildID();
		// A second tap on the shown point only clears the flag and redraws.
		if (pos == nowPoint && isShow) {
			isShow = false;
			invalidate();
			return;
		}
		isShow = true;
		nowPoint = pos;
		// 在数据点画一环
		int i = 0;
		float x1 = -1;
		float y1 = -1;

		// Walks the points until index pos is reached; x1 and y1 always come from the tapped
		// record, not from the entry.
		for (PointD entry : linePoint) {
			x1 = (float) record.getPosition().x;
			y1 = (float) record.getPosition().y;
			if (pos == i) {
				float r = record.getRadius();
				// 画一个标示
				this.chart.showFocusPointF(record.getPosition(), r);
				this.chart.getFocusPaint().setStyle(Style.FILL);
				this.chart.getFocusPaint().setStrokeWidth(3);

				if (record.getDataID() >= 2) {
					this.chart.getFocusPaint().setColor(focusColor);
				} else {
					this.chart.getFocusPaint().setColor(focusColor);
				}
				pToolTip.setColor(Color.WHITE);
				pToolTip.setTextSize(20f);
				this.chart.getToolTip().hideBorder();
				// The tooltip sits 15 pixels above the tapped point.
				this.chart.getToolTip().setCurrentXY(x1, y1 - 15);
				this.chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
				this.chart.getToolTip().setAlign(Align.CENTER);
				this.chart.getToolTip().setMargin(2);
				this.chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
				this.chart.getToolTip().getBackgroundPaint().setColor(tipsColor);
				this.chart.getToolTip().setMargin(10);
				// pos indexes monthDataSetLinkedList directly, matching the order in which
				// chartDataSet added the points.
				MonthDataSet thisMonthDataSet = monthDataSetLinkedList.get(pos);
				ArrayList<DepartmentDataSet> departments = thisMonthDataSet.getDepartmentDataSet();
				for (DepartmentDataSet department : departments) {
					if (department.getDepartmentID().equals(departmentDataSet.getDepartmentID())) {
						this.chart.getToolTip().addToolTip(
								((int) thisMonthDataSet.getScore()) + App.getContext().getResources().getString(R.string.be_eval_part), pToolTip);
						// Fires once per matching department entry in the tapped month; callBack
						// is expected to have been set by initView.
						callBack.callback(thisMonthDataSet);
					}
				}
				invalidate();
				break;
			}
			i++;
		}
	}

	/**
	 * Null until chartDataSet finds nowMonth for the chosen department.
	 */
	public MonthDataSet getThisMonthDataSet() {
		return thisMonthDataSet;
	}
}
