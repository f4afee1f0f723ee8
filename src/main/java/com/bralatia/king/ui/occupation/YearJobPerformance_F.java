/*
 * Shows one year's job-performance score, a grid of monthly scores and a per-department curve, all
 * filled from one server reply. onCreateView finds the views, builds the adapter over the shared
 * `data` list and the presenter, then initViews sends the request from getAssessmentParams. The
 * presenter hands the JSON back through setResult, which fills the score and grid for the year in
 * `time` and then calls initDepartmentDialog to build the department menu and draw the chart.
 * Tapping a chart vertex or a menu row reuses the same views and list. `time` comes from setTime
 * or, after recreation, from the saved state, and must be set before initViews runs.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.YearScoreAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.YearPlanPerformance;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.YearPerformanceChartView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YearJobPerformance_F extends BaseFragment implements
		AssessmentPresenterImpl.AssessmentView {
	/**
	 * Stored in onAttach; initDepartmentDialog reads its colour resources from it.
	 */
	Activity activity;
	ArrayList<DepartmentDataSet> departmentDataSets;
	AssessmentPresenter presenter;
	DepartmentDataSet nowDepartment;
	/**
	 * Matched against each YearDataSet's year in setResult, sent in the request as "year" or
	 * "month", and kept across recreation by onSaveInstanceState.
	 */
	String time;// 第几年

	/**
	 * 岗位量化分数
	 */
	TextView subTitleTv, scoreTv, chartTitleTv;
	CustomerHorizontalScrollView horizontalScrollView;
	YearPlanPerformance yearPlanPerformance;
	YearPerformanceChartView spLineChart;
	LinearLayout departmentDialog;
	TextView sortBtn;
	LinearLayout scrollView, headBgLayout;
	RelativeLayout reportLayout;
	/**
	 * 岗位量化分数表格
	 */
	NoScrollGridView scoreGv;
	YearScoreAdapter adapter;
	/**
	 * Each cell holds the score under key 0 and the month label under key 1; empty SparseArrays
	 * pad the grid. The list is cleared and refilled in place, then the adapter is notified.
	 */
	ArrayList<SparseArray<Object>> data;
	
	/**
	 * Null requests the user's own yearly scores; any other value switches the request to the
	 * "Under" command.
	 */
	String connectPhone;

	public void setTime(String time) {
		this.time = time;
	}
	
	public void setConnectPhone(String connectPhone) {
		this.connectPhone = connectPhone;
	}

	public static YearJobPerformance_F getInstance() {
		YearJobPerformance_F yearJobPerformance_F = new YearJobPerformance_F();
		return yearJobPerformance_F;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_occupation_job_year,
				container, false);
		findViews(view);
		initVariables();
		initViews(savedInstanceState);
		return view;
	}

	private void initVariables() {
		// Both flags start false on every view creation; initViews sets isPrepared only after the
		// request has been sent.
		isPrepared = false;
		firstRequest = false;
		data = new ArrayList<SparseArray<Object>>();
		adapter = new YearScoreAdapter(getActivity(), data);
		presenter = new AssessmentPresenterImpl(this);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sortBtn:
				// The department menu cannot open until setResult has stored a non-empty
				// department list.
				if (departmentDataSets == null
						|| departmentDataSets.size() == 0) {
					return;
				}

				if (departmentDialog.getVisibility() == View.VISIBLE) {
					departmentDialog.setVisibility(View.GONE);
				} else {
					departmentDialog.setVisibility(View.VISIBLE);
				}
				break;

			// Tapping the content area closes the department menu.
			case R.id.scrollView:
				departmentDialog.setVisibility(View.GONE);
				break;

			}
		}
	};

	private void initViews(Bundle savedInstanceState) {
		sortBtn.setOnClickListener(clickListener);
		scrollView.setOnClickListener(clickListener);
		spLineChart.setOnVerticesClickListener(verticesClickListener);
		scoreGv.setAdapter(adapter);

		// A value given by setTime wins; the saved year is used only when the fragment was
		// recreated without one.
		if (time == null && savedInstanceState != null) {
			time = savedInstanceState.getString("time");
		}
		if (time != null) {
			subTitleTv.setText("岗位绩效(" + time + "年)");
		}
		chartTitleTv.setText("年度岗位绩效曲线");
		// The request goes out on every view creation, whatever the visibility; lazyLoad only
		// records firstRequest.
		presenter.getAssessment(getAssessmentParams());
		isPrepared = true;
		lazyLoad();
	}

	private void findViews(View view) {
		subTitleTv = (TextView) findView(view, R.id.subTitleTv);
		scoreTv = (TextView) findView(view, R.id.scoreTv);
		horizontalScrollView = (CustomerHorizontalScrollView) findView(view,
				R.id.horizontalScrollView);
		spLineChart = (YearPerformanceChartView) findView(view, R.id.spLineChart);
		departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
		sortBtn = (TextView) findView(view, R.id.sortBtn);
		scrollView = (LinearLayout) findView(view, R.id.scrollView);
		reportLayout = (RelativeLayout) findView(view, R.id.reportLayout);
		scoreGv = (NoScrollGridView) findView(view, R.id.scoreGv);
		chartTitleTv = (TextView) findView(view, R.id.chartTitleTv);
		headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
	}

	boolean isPrepared, firstRequest;

	@Override
	protected void lazyLoad() {
		// Only flips firstRequest once the view is prepared and visible; it sends no request
		// itself.
		if (!firstRequest && mIsVisible && isPrepared) {
			firstRequest = true;
		}
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void setResult(String result) {
		yearPlanPerformance = (YearPlanPerformance) Utils.jsonToBean(result,
				new TypeToken<YearPlanPerformance>() {
				}.getType());
		if (yearPlanPerformance == null) {
			return;
		}
		// The error code is passed on before anything is shown; this method keeps rendering
		// afterwards in either case.
		checkSessionIdTimeOut(yearPlanPerformance.getErrorCode(),
				yearPlanPerformance.getErrorDesc());
		scoreTv.setText(yearPlanPerformance.getScore() + "");
		departmentDataSets = yearPlanPerformance.getDepartmentDataSet();
		YearPlanPerformance.YearDataSet yearDataSet = null;
		yearPlanPerformance.getYearDataSets();
		// The first year equal to `time` wins. With `time` null no year matches, so the method
		// returns before the grid, menu, chart and reportLayout are touched.
		for (int i = 0; i < yearPlanPerformance.getYearDataSets().size(); i++) {
			if (yearPlanPerformance.getYearDataSets().get(i).getYear()
					.equals(time)) {
				yearDataSet = yearPlanPerformance.getYearDataSets().get(i);
				break;
			}
		}
		if (yearDataSet == null || yearDataSet.getMonthDataSet().size() == 0) {// 没有数据
			return;
		}

		data.clear();
		for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
			// Months arrive as "yyyyMM". A single-character month such as "3" gets two leading
			// spaces ("  3月"), while "11" becomes "11月", so the labels line up.
			String month = Utils.getSingleMonth(Utils.getDate(yearDataSet
					.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
			SparseArray<Object> data = new SparseArray<Object>();
			if (month.length() >= 2) {
				data.put(1, month + "月");
			} else {
				data.put(1, "  " + month + "月");
			}
			data.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
			this.data.add(data);
		}

		// Pads the list to a multiple of three: 7 months leave remainder 1 and get two blanks (9
		// cells), 8 months get one blank (9 cells).
		if (this.data.size() % 3 == 2) {
			this.data.add(new SparseArray<Object>());
		} else if (this.data.size() % 3 == 1) {
			this.data.add(new SparseArray<Object>());
			this.data.add(new SparseArray<Object>());
		}

		adapter.notifyDataSetChanged();

		// The department menu and chart are built only once month data exists, and only then is
		// reportLayout shown.
		initDepartmentDialog();
		reportLayout.setVisibility(View.VISIBLE);
		LogUtil.i("YearJobPerformance_F", result);
	}

	@Override
	public void showError() {

	}

	@Override
	public void hideProgress() {

	}

	YearPerformanceChartView.OnVerticesClickListener verticesClickListener = new YearPerformanceChartView.OnVerticesClickListener() {

		@Override
		public void verticesClickListener(YearPlanPerformance.YearDataSet yearDataSet) {
			// Rebuilds the title, score and grid from the tapped year, using the same label and
			// padding rules as setResult. `time` is left unchanged, so later department switches
			// still pass the original year to the chart, and the menu is not rebuilt.
			subTitleTv.setText("岗位绩效(" + yearDataSet.getYear() + "年)");
			scoreTv.setText(yearDataSet.getScore() + "");
			data.clear();
			for (int i = 0; i < yearDataSet.getMonthDataSet().size(); i++) {
				String month = Utils.getSingleMonth(Utils.getDate(yearDataSet
						.getMonthDataSet().get(i).getMonth(), "yyyyMM"));
				SparseArray<Object> data = new SparseArray<Object>();
				if (month.length() >= 2) {
					data.put(1, month + "月");
				} else {
					data.put(1, "  " + month + "月");
				}
				data.put(0, yearDataSet.getMonthDataSet().get(i).getScore());
				YearJobPerformance_F.this.data.add(data);
			}
			
			if (YearJobPerformance_F.this.data.size() % 3 == 2) {
				YearJobPerformance_F.this.data.add(new SparseArray<Object>());
			} else if (YearJobPerformance_F.this.data.size() % 3 == 1) {
				YearJobPerformance_F.this.data.add(new SparseArray<Object>());
				YearJobPerformance_F.this.data.add(new SparseArray<Object>());
			}
			
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 生成被评估部门列表
	 */
	@SuppressWarnings("deprecation")
	private void initDepartmentDialog() {
		// Clears rows left by an earlier reply so that a repeated setResult does not duplicate the
		// menu.
		if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
			departmentDialog.removeAllViewsInLayout();
		}

		// Both entries are the same orange; the array is passed unchanged to every initView call.
		final int[] colors = new int[] {
				activity.getResources().getColor(R.color.orange),
				activity.getResources().getColor(R.color.orange) };

		final int len = departmentDataSets.size();
		for (int i = 0; i < len; i++) {
			final DepartmentDataSet departmentDataSet = departmentDataSets
					.get(i);
			// The first department is the default: it is drawn and named on the sort button. With
			// an empty list the loop never runs and no chart is drawn.
			if (i == 0) {
				nowDepartment = departmentDataSet;
				spLineChart.hideDataAxis();
				spLineChart.initView(departmentDataSet, yearPlanPerformance,
						time, colors, "action_refresh_occupation_month_data_detail");
				spLineChart.refreshChart();
				// Posted so the scroll runs on a later turn of the main looper, after the
				// refreshed chart's pending layout, and brings its right end into view.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
				sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
			}

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_occupation_department, null);
			TextView mContent = (TextView) view.findViewById(R.id.mContent);
			View line = view.findViewById(R.id.line);
			mContent.setText("按" + departmentDataSet.getDepartmentName()
					+ "排名");

			// The single-row case is tested before the last-row case; otherwise a lone row would
			// get the bottom background instead of the full one.
			if (i == 0 && len > 1) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
			} else if (len == 1) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
			} else if (i + 1 == len) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
			} else {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
			}

			// The last row shows no divider line.
			if (i + 1 == len) {// 最后一个
				line.setVisibility(View.GONE);
			}

			// Each row captures its own department, redraws the chart for it, relabels the sort
			// button and closes the menu.
			mContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nowDepartment = departmentDataSet;
					spLineChart.hideDataAxis();
					spLineChart.initView(departmentDataSet,
							yearPlanPerformance, time, colors, "action_refresh_occupation_month_data_detail");
					spLineChart.refreshChart();
					sortBtn.setText("按" + nowDepartment.getDepartmentName()
							+ "排名");
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
						}
					});
					departmentDialog.setVisibility(View.GONE);
				}
			});
			departmentDialog.addView(view);
		}
	}

	private LinkedHashMap<String, String> getAssessmentParams() {
		// The whole JSON object is sent as one string under IOC_JUST_POST_ONE_STRING. If a put
		// throws, the stack trace is printed and the params are still built from whatever was
		// added before the failure.
		JSONObject son = new JSONObject();
		try {
			// With connectPhone set, the subordinate's scores are asked for as YearPlanPerformance_F
			// asks.
			if (connectPhone == null) {
				son.put("command", "GET_OccupationLevel_Year_Level2_My");
				son.put("sessionId", App.mSession);
				son.put("year", time);
			} else {
				son.put("command", "GET_OccupationLevel_Month_Level2_Under");
				son.put("sessionId", App.mSession);
				son.put("month", time);
				son.put("connectPhone", connectPhone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", son.toString());
		LogUtil.i("YearJobPerformance_F", son.toString());
		return params;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (time != null) {
			outState.putString("time", time);
		}
	}
}
