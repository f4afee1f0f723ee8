/*
 * Shows the current user's suggestion-acceptance statistics: a bar chart of scores for each month
 * of the year and one row per year with its score and rank. onCreate sets the layout. initView
 * looks up the views, and initData sets the titles, opens a waiting dialog and calls
 * requestMyInfoDatas. Its callback closes the dialog. On ResultCode 0 it passes DataSet1 to
 * initChartView and DataSet2 to initYearRecord. initChartView maps the month names, written as
 * Chinese numerals one to twelve, onto array slots and hands them to xychar, which builds an
 * AChartEngine bar chart that is then added to chartViewLayout.
 */
package com.bralatia.king.ui.suggestion;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/** 意见建议录用统计 */
public class SuggestionPersonalCountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * chartViewLayout receives the single chart view. CountYearViewLayout receives one inflated
	 * row for each year entry.
	 */
	private LinearLayout chartViewLayout, CountYearViewLayout;
	private TextView mReturnTv,backText;
	private TextView monthCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_count_score);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		initView();
		initData();
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.backText);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);

		monthCount = (TextView) findViewById(R.id.monthCount);
		chartViewLayout = (LinearLayout) findViewById(R.id.chartViewLayout);
		CountYearViewLayout = (LinearLayout) findViewById(R.id.CountYearViewLayout);

	}

	private void initData() {
		backText.setText(getString(R.string.suggestion_personal_count_title));
		mReturnTv.setOnClickListener(this);
		// Prefixes the heading with the current year, formatted as four digits by the "yyyy"
		// pattern.
		monthCount.setText(TimeUtil.millisToStringDate(
				System.currentTimeMillis(), "yyyy")
				+ " "
				+ getString(R.string.suggestion_personal_month_count_title));
		
		// The dialog stays up until the request callback, which closes it first whatever the
		// outcome.
		showWaitingDialogV2(getString(R.string.activity_loading_hard));

		requestMyInfoDatas();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mReturnTv:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	private LinkedHashMap<String, String> getRequestMyInfoParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		JSONObject mShare = new JSONObject();
		try {
			mShare.put("command", "GoodSuggest_CountRecord_My");
			mShare.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

		// The command and session are sent as one JSON string under this single key.
		params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
		return params;
	}

	private void requestMyInfoDatas() {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestMyInfoParams(),
				new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						// Closed before the status is checked, so the dialog goes away on success,
						// on error, and on failure to parse.
						dismissWaitingDialogV2();
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());

								Ioc.getIoc()
										.getLogger()
										.e("personalInfo-----------datas------------->"
												+ info.toString());

								// Only codes 0 and 1 are handled. Any other ResultCode leaves the
								// screen empty with no message.
								switch (info.getInt("ResultCode")) {
								case 0:
									
									// Each dataset is turned back into a string and parsed again
									// inside its helper. A failure in the chart therefore does not
									// stop the year rows from being filled.
									initChartView(info.getJSONArray("DataSet1").toString());
									initYearRecord(info.getJSONArray("DataSet2").toString());

									break;
								case 1:
									showToast("网络异常"
											+ info.get("ResultDesc").toString());
									break;
								}

							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e.getMessage());
								showToast("网络异常");
							}

							break;
						default:
							showToast("网络异常");
							break;
						}
					}
				});
	}

	private void initChartView(String datas) {

		try {
			JSONArray dataArray = new JSONArray(datas);

			// 定义每个月的分数值， 默认值为0
			double monthScore[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			// 定义序列标题
			String[] titles = new String[] { "分数" };

			// monthScore has 13 slots, so slot n holds month n and slot 0 stays 0 as the origin
			// bar. Months with no entry also stay 0.
			int len = dataArray.length();

			// The chart takes half the screen height minus 50 pixels.
			int height = Utils.getScreenHeight(this) / 2 - 50;
			// Collects every score, even from entries whose month name matches none of the
			// branches. The largest one sets the top of the Y axis.
			List<Integer> ScoreNum = new ArrayList<Integer>();
			for (int i = 0; i < len; i++) {
				JSONObject data = dataArray.getJSONObject(i);
				ScoreNum.add(data.getInt("Score"));
				// For example, {"Month":"三","Score":20} sets monthScore[3] to 20. A later entry
				// for the same month overwrites the earlier one, and unknown names are ignored.
				if (data.getString("Month").equals("一")) {
					monthScore[1] = data.getInt("Score");
				} else if (data.getString("Month").equals("二")) {
					monthScore[2] = data.getInt("Score");
				} else if (data.getString("Month").equals("三")) {
					monthScore[3] = data.getInt("Score");
				} else if (data.getString("Month").equals("四")) {
					monthScore[4] = data.getInt("Score");
				} else if (data.getString("Month").equals("五")) {
					monthScore[5] = data.getInt("Score");
				} else if (data.getString("Month").equals("六")) {
					monthScore[6] = data.getInt("Score");
				} else if (data.getString("Month").equals("七")) {
					monthScore[7] = data.getInt("Score");
				} else if (data.getString("Month").equals("八")) {
					monthScore[8] = data.getInt("Score");
				} else if (data.getString("Month").equals("九")) {
					monthScore[9] = data.getInt("Score");
				} else if (data.getString("Month").equals("十")) {
					monthScore[10] = data.getInt("Score");
				} else if (data.getString("Month").equals("十一")) {
					monthScore[11] = data.getInt("Score");
				} else if (data.getString("Month").equals("十二")) {
					monthScore[12] = data.getInt("Score");
				}
			}

			// One array for the one series title; xychar pairs value.get(i) with titles[i].
			ArrayList<double[]> value = new ArrayList<double[]>();
			value.add(monthScore);

			// 定义柱子颜色
			int colors[] = new int[] { App.themeColor };
			// The range is {minX 0, maxX 12.5, minY 0, maxY highest score + 50}. A highest score
			// of 80 gives a Y axis up to 130, and no data gives 50. The extra 0.5 on X leaves room
			// for the month-12 bar. X labels 0–12 line up with the 13 slots, and the final true
			// prints each bar's value.
			chartViewLayout
					.addView(
							xychar(titles,
									value,
									colors,
									0,
									10,
									new double[] {
											0,
											12.5,
											0,
											(ScoreNum.isEmpty() ? 0 : Collections.max(ScoreNum)
													.intValue()) + 50 },
									new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
											10, 11, 12 }, "", true),
							new RelativeLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									height));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
			showToast("网络异常");
		}
	}

	/**
	 * Inflates one row for each DataSet2 entry, showing the year with "年", the score, and the
	 * rank. A bad entry is only logged, and rows added before it stay on screen.
	 */
	private void initYearRecord(String datas) {

		try {
			JSONArray dataArray = new JSONArray(datas);

			int len = dataArray.length();

			for (int i = 0; i < len; i++) {
				JSONObject data = dataArray.getJSONObject(i);

				View view = LayoutInflater.from(this).inflate(
						R.layout.item_suggestion_year_count, null);

				TextView year = (TextView) view.findViewById(R.id.yearTv);
				TextView scoreTv = (TextView) view.findViewById(R.id.scoreTv);
				TextView paiMing = (TextView) view.findViewById(R.id.paiMing);
				// The separator line inside each row is hidden.
				view.findViewById(R.id.mItemLine).setVisibility(View.GONE);

				year.setText(data.get("Year").toString() + "年");
				scoreTv.setText(data.get("Score").toString());
				// The rank is wrapped in a font tag, which Html.fromHtml turns into colored text
				// between "第" and "名".
				String orderStr = "第<font color=\"#ea6644\"> "
						+ data.get("Order").toString() + " </font>名";
				Spanned spanned = Html.fromHtml(orderStr);
				paiMing.setText(spanned);

				CountYearViewLayout.addView(view);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

	}

	/**
	 * 柱状图方法
	 * 
	 * @param title
	 *            标题
	 * @param value
	 *            Y轴上的值
	 * @param color
	 *            柱子的颜色
	 * @param x
	 *            X轴的个数
	 * @param y
	 *            Y轴的个数
	 * @param range
	 *            坐标轴范围 {minX, maxX, minY, maxY}
	 * @param xlable
	 *            X轴的显示内容
	 * @param xtitle
	 *            图表标题
	 * @param mDisplayChartValues
	 *            是否显示数值
	 */
	public GraphicalView xychar(String[] title, ArrayList<double[]> value,
			int[] color, int x, int y, double[] range, int[] xlable,
			String xtitle, boolean mDisplayChartValues) {
		// One XYSeries and one renderer are built per title. Entry j of value.get(i) is plotted at
		// x = xlable[j], so value and color need at least title.length entries and xlable must be
		// at least as long as each value array.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < title.length; i++) {
			XYSeries series = new XYSeries(title[i]);
			double[] yvalue = value.get(i);
			for (int j = 0; j < yvalue.length; j++) {
				series.add(xlable[j], yvalue[j]);
			}
			dataset.addSeries(series);
			XYSeriesRenderer mRenderer = new XYSeriesRenderer();
			mRenderer.setColor(color[i]);
			mRenderer.setPointStyle(PointStyle.SQUARE);
			renderer.addSeriesRenderer(mRenderer);
		}

		// Label 0 stays a bare "0", and the others get "月", so 3 becomes "3月".
		int xlen = xlable.length;

		for (int j = 0; j < xlen; j++) {
			if (j == 0) {
				renderer.addXTextLabel(xlable[j], xlable[j] + "");
			} else {
				renderer.addXTextLabel(xlable[j], xlable[j] + "月");
			}
		}

		// 设置X轴坐标点个数
		renderer.setXLabels(x);
		// 设置Y轴坐标点个数
		renderer.setYLabels(y);
		// 设置X轴最大值
		renderer.setXAxisMax(x - 0.5);
		// 设置坐标轴颜色
		renderer.setAxesColor(App.themeColor);
		// 设置文字对齐方式
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		// 设置文字对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// 隐藏网格
		renderer.setShowGrid(false);
		// 显示坐标轴
		renderer.setShowAxes(true);
		// 设置直方图柱子之间的缝隙
		renderer.setBarSpacing(0.5);
		// 设置滑动条
		renderer.setInScroll(false);
		// 禁止拖动
		renderer.setPanEnabled(false, false);
		renderer.setClickEnabled(true);
		// 设置是否显示图例
		renderer.setShowLegend(false);
		// 设置y刻度与y轴之间的间隔
		renderer.setYLabelsPadding(5);
		// 设置X轴刻度颜色
		renderer.setXLabelsColor(App.themeColor);
		// 设置Y轴刻度颜色
		renderer.setYLabelsColor(0, App.themeColor);

		// Read after the loop so that every series added above gets the value-text settings below.
		int length = renderer.getSeriesRendererCount();
		// 设置标题
		renderer.setChartTitle(xtitle);
		// 设置标签颜色
		renderer.setLabelsColor(App.themeColor);
		// 设置图例字体大小
		renderer.setLegendTextSize(25);
		// 设置刻度字体大小
		renderer.setLabelsTextSize(16);
		// 设置标题字体大小
		renderer.setChartTitleTextSize(16);
		// 设置坐标轴标题字体大小
		renderer.setAxisTitleTextSize(16);
		// setRange sets minX, maxX, minY and maxY together. Because it comes after setXAxisMax,
		// its maxX is the value that takes effect.
		renderer.setRange(range);
		renderer.setMarginsColor(0x888888);

		// Each series prints its bar values right-aligned at size 16 when mDisplayChartValues is
		// true.
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
			ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
			ssr.setChartValuesTextSize(16);
			ssr.setDisplayChartValues(mDisplayChartValues);
		}

		// Built with the application context, using the default bar layout for the single series.
		final GraphicalView mChartView = ChartFactory.getBarChartView(getApplicationContext(),
				dataset, renderer, BarChart.Type.DEFAULT);
		mChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取点击的坐标点
				mChartView.getCurrentSeriesAndPoint();
				mChartView.toRealPoint(0);
			}
		});
		return mChartView;
	}
}
