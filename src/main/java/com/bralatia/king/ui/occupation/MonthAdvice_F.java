/*
 * Shows one person's monthly innovation and improvement assessment: an overall score, a list of
 * item scores for one month, and a line chart ranked by a chosen department. onCreateView finds
 * the views, creates the score list, adapter and presenter, wires the listeners, restores time and
 * connectPhone from saved state, then asks the presenter for data. The presenter reports back
 * through showProgress, hideProgress, showError and setResult. setResult parses the JSON, fills
 * the list for the month equal to time, and rebuilds the department popup, which draws the chart
 * for the first department. Tapping a chart point or a popup row refreshes the list or the chart
 * from the already loaded monthJobAbility.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthJobAbility;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthJobAbilityChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

//月度创新能力及能力改进
public class MonthAdvice_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Its spinner is turned on and off only by the presenter callbacks showProgress, hideProgress
	 * and showError.
	 */
	private SwipeRefreshLayout swipeLayout;
	
	//各项得分列表
	LinearListView innovationLv;
	InnovationAdapter adapter;
	/**
	 * Each entry maps key 0 to an item title and key 1 to its score text. The adapter holds this
	 * same list, so it is cleared and refilled in place rather than replaced, and then
	 * notifyDataSetChanged redraws it.
	 */
	ArrayList<SparseArray<String>> scores;
	
	//人员信息
	private TextView nameTv;
	private TextView positionTv;
	private RoundImageView photoIv;
	private RelativeLayout infoLayout;
	
	//月职业水平评测
	private Activity activity;
	AssessmentPresenter presenter;
	MonthJobAbilityChartView spLineChart;
	LinearLayout departmentDialog;
	TextView scoreTv;
	TextView subTitleTv;
	TextView sortBtn;
	ArrayList<DepartmentDataSet> departmentDataSets;
	DepartmentDataSet nowDepartment;
	MonthJobAbility monthJobAbility;
	LinearLayout headBgLayout;
	CustomerHorizontalScrollView horizontalScrollView;
	ArrayList<MonthJobAbility.MonthDataSet.DetailDataSet> detailDataSets;
	String connectPhone;//联系人手机号码
	/**
	 * Compared with MonthDataSet.getMonth() by equals, and sent as "month" in the request, so it
	 * must use the same yyyyMM form as the response.
	 */
	String time;//标记点时间
	
	/**
	 * Must be called before the view is created, because initViews and the first request read time
	 * there.
	 */
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * A non-null value shows the person header and switches the request to the command that
	 * queries that contact.
	 */
	public void setConnectPhone(String connectPhone) {
		this.connectPhone = connectPhone;
	}
	
	public MonthAdvice_F() {}
	
	/**
	 * Sets no arguments, so callers supply time and connectPhone through the setters.
	 */
	public static MonthAdvice_F getInstance() {
		MonthAdvice_F innovation = new MonthAdvice_F();
		
		return innovation;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initViews needs the views from findViews and the adapter and
		// presenter from initVariables.
		View view = inflater.inflate(R.layout.fragment_occupation_innovation, container, false);
		
		findViews(view);
		initVariables();
		initViews(savedInstanceState);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for initDepartmentDialog, which uses it for colours and inflating rows; onAttach
		// runs before onCreateView, so it is set in time.
		this.activity = activity;
	}

	private void initVariables() {
		scores = new ArrayList<SparseArray<String>>();
		departmentDataSets = new ArrayList<DepartmentDataSet>();
		adapter = new InnovationAdapter(getActivity(), scores);
		// The presenter calls back into this fragment as its AssessmentView.
		presenter = new AssessmentPresenterImpl(this);
	}
	
	private void initViews(Bundle savedInstanceState) {
		swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
		swipeLayout.setOnRefreshListener(this);
		// The end offset is 72dp turned into pixels; for example, at density 2.0 it is 144 px.
		swipeLayout.setProgressViewOffset(true, 0, (int)(72*getResources().getDisplayMetrics().density));
		swipeLayout.setSize(SwipeRefreshLayout.LARGE);
		
		sortBtn.setOnClickListener(clickListener);
		infoLayout.setOnClickListener(clickListener);
		spLineChart.setOnVerticesClickListener(verticesClickListener);

		innovationLv.setAdapter(adapter);
		
		// Values from the setters win, and the bundle fills a field only when it is still null, as
		// when the fragment is recreated.
		if (time == null && savedInstanceState != null) {
			time = savedInstanceState.getString("time");
		}
		if (time != null)
			subTitleTv.setText("创新改进(" + Utils.getSingleMonth(Utils.getDate(time,"yyyyMM"))  + "月)");//更新时间
		
		if (connectPhone == null && savedInstanceState != null) {
			connectPhone = savedInstanceState.getString("connectPhone");
		}
		if (connectPhone != null) {
			infoLayout.setVisibility(View.VISIBLE);
			// The photo URL, name, department and job are read from the "King" preferences store,
			// not from the response.
			Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
			.placeholder(R.drawable.ic_default_user_logo)
			.crossFade(2500)
			.into(photoIv);
			nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
			positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));
		}
		// First load; onRefresh sends the same request again.
		presenter.getAssessment(getAssessmentParams());
	}
	
	private void findViews(View view) {
		subTitleTv = findView(view, R.id.subTitleTv);
		scoreTv = findView(view, R.id.scoreTv);
		horizontalScrollView = findView(view, R.id.horizontalScrollView);
		spLineChart = findView(view, R.id.spLineChart);
		departmentDialog = findView(view, R.id.departmentDialog);
		sortBtn = findView(view, R.id.sortBtn);
		nameTv = findView(view, R.id.nameTv);
		positionTv = findView(view, R.id.positionTv);
		photoIv = findView(view, R.id.photoIv);
		infoLayout = findView(view, R.id.infoLayout);
		swipeLayout = findView(view, R.id.swipeLayout);
		innovationLv = findView(view, R.id.innovationLv);
		headBgLayout = findView(view, R.id.headBgLayout);
	}
	
	/**
	 * Loading is started from initViews instead of here.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void showError() {
		// Only stops the spinner, so the score, list and chart keep whatever they showed before.
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void setResult(String json) {
		LogUtil.i("MonthInnovation_F", json);
		
		// If parsing gives null, nothing on screen changes.
		monthJobAbility = (MonthJobAbility) Utils.jsonToBean(json, new TypeToken<MonthJobAbility>() {}.getType());
		
		if (monthJobAbility != null) {
			scoreTv.setText(monthJobAbility.getScore() + "");
			MonthJobAbility.MonthDataSet monthDataSet = null;
			// Picks the month entry whose month equals time. If time is null or nothing matches,
			// monthDataSet stays null and the list ends up empty.
			for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
				if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(time)) {//根据时间取不同的各部分分数
					monthDataSet = monthJobAbility.getMonthDataSet().get(i);
					break;
				}
			}
			// Cleared even when no month matches, so rows from an earlier load never remain.
			scores.clear();
			if (monthDataSet != null && monthDataSet.getDetailDataSet() != null) {
				int length = monthDataSet.getDetailDataSet().size();
				
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						SparseArray<String> map = new SparseArray<String>();
						map.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
						// The score is stored as returned here, without the "分" suffix that the
						// chart-point listener adds.
						map.append(1, monthDataSet.getDetailDataSet().get(i).getScore());
						scores.add(map);
					}
				}
			}
			// Replaces the department list with the one in the response before the popup and chart
			// are rebuilt from it.
			departmentDataSets = monthJobAbility.getDepartmentDataSet();
			initDepartmentDialog();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showProgress() {
		swipeLayout.setRefreshing(true);
	}

	@Override
	public void hideProgress() {
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Sends the stored time and connectPhone, so a month picked on the chart is not what gets
		// reloaded.
		presenter.getAssessment(getAssessmentParams());
	}
	
	/** 获取创新能力列表 params */
	private LinkedHashMap<String, String> getAssessmentParams() {
		JSONObject son = new JSONObject();
		try {
			if (connectPhone != null) {//查询指定联系人的数据
				son.put("command", "GET_OccupationLevel_Month_Level5_Under");
				son.put("sessionId", App.mSession);
				son.put("month", time);
				son.put("connectPhone", connectPhone);
			}
			else {
				son.put("command", "GET_OccupationLevel_Month_Level5_Sub1_My");
				son.put("sessionId", App.mSession);
				son.put("month", time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", son.toString());
		LogUtil.i("MonthInnovation_F", son.toString());
		return params;
	}
	
	//初始化部门弹框
	private void initDepartmentDialog() {
		if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
			// Old rows are removed so that calling setResult again does not add duplicate rows.
			departmentDialog.removeAllViewsInLayout();
		}
		// Both line colours are the same orange.
		final int[] colors = {activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};//线的颜色
		int len = departmentDataSets.size();
		for (int i = 0; i < len; i++) {
			final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
			if (i == 0) {//取第一个值显示出来
				nowDepartment = departmentDataSet;
				spLineChart.hideDataAxis();
				spLineChart.initView(departmentDataSet, monthJobAbility, colors, "action_refresh_occupation_month_data_detail");
				spLineChart.refreshChart();
				// Posted so that the scroll runs after the refreshed chart is laid out, which
				// leaves the view at its right end.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
				sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
			}
			View view = LayoutInflater.from(activity).inflate(R.layout.item_occupation_department, null);
			TextView mContent = (TextView) view.findViewById(R.id.mContent);
			View line = view.findViewById(R.id.line);
			mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
			// Picks the row background by position. For len 3, row 0 gets top, row 1 gets content
			// and row 2 gets bottom; for len 1, the first test fails because len is not above 1,
			// so the single-row background is used.
			if (i == 0 && len > 1) {// 第一条显示UI
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
			} else if (len == 1) {// 只有一条显示UI
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
			} else if (i + 1 == len) {// 最后一条显示
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
			} else {// 中间条显示
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
			}
			// The last row shows no divider line.
			if (i + 1 == len) {// 最后一条没有底部分割线
				line.setVisibility(View.GONE);
			}
			// Draws the chart for this department the same way as for the first one, then closes
			// the popup.
			mContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nowDepartment = departmentDataSet;
					spLineChart.hideDataAxis();
					spLineChart.initView(departmentDataSet, monthJobAbility, colors, "action_refresh_occupation_month_data_detail");
					spLineChart.refreshChart();
					sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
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
	
	//月职业水平评测view回调
	MonthJobAbilityChartView.OnVerticesClickListener verticesClickListener = new MonthJobAbilityChartView.OnVerticesClickListener() {
		@Override
		public void verticesClickListener(MonthJobAbility.MonthDataSet monthDataSet) {
			subTitleTv.setText("创新改进(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(),"yyyyMM")) + "月)");
			scoreTv.setText(monthDataSet.getScore() + "");
			// Reassigns the parameter to the loaded entry for the same month; if none matches, the
			// passed entry itself is used.
			for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
				if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(monthDataSet.getMonth())) {
					monthDataSet = monthJobAbility.getMonthDataSet().get(i);
					break;
				}
			}
			scores.clear();
			if (monthDataSet != null) {
				int length = monthDataSet.getDetailDataSet().size();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						SparseArray<String> map = new SparseArray<String>();
						map.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
						// Scores shown here get the "分" suffix.
						map.append(1, monthDataSet.getDetailDataSet().get(i).getScore() + "分");
						scores.add(map);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks do nothing until a response has been parsed.
			if (monthJobAbility == null)
				return;
			switch (v.getId()) {
			case R.id.sortBtn:
				// Toggles the popup only when there is at least one department.
				if (departmentDataSets.size() != 0) {
					if (departmentDialog.getVisibility() == View.VISIBLE) {
						departmentDialog.setVisibility(View.GONE);
					} else {
						departmentDialog.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.infoLayout://查看人员层级
				Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
				// Opens the subordinate tree with extra "subs" set to 1, and asks for a result
				// with request code 0.
				intent.putExtra("subs", 1);
				startActivityForResult(intent, 0);
				break;
			}
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the two fields so that initViews can restore them when the fragment is recreated
		// without the setters.
		super.onSaveInstanceState(outState);
		if (time != null)
			outState.putString("time", time);
		if (connectPhone != null)
			outState.putString("connectPhone", connectPhone);
	}
}
