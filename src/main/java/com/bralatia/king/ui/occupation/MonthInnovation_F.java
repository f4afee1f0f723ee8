/*
 * Shows one month's innovation score for the signed-in user or, when `connectPhone` is set, for a
 * chosen subordinate. `onCreateView` wires the views and asks `AssessmentPresenter` for data with
 * a JSON command built by `getAssessmentParams`. The presenter's reply arrives in `setResult`,
 * which parses it into `MonthJobAbility`. From that it fills the shared `socores` list behind
 * `InnovationAdapter` with title/score pairs for the month in `time`, and rebuilds the department
 * ranking menu that drives the chart. Chart vertex clicks swap the listed month, row clicks post
 * `EventBus` actions, and picking a subordinate reloads everything.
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

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.UnderTreeContent;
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
import com.bralatia.king.widget.treeview.Node;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthInnovation_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView, SwipeRefreshLayout.OnRefreshListener{

	TextView subTitleTv;
	TextView sortBtn;
	LinearLayout departmentDialog;
	CustomerHorizontalScrollView horizontalScrollView;
	MonthJobAbilityChartView spLineChart;
	TextView scoreTv;
	private SwipeRefreshLayout swipeLayout;
	LinearListView innovationLv;
	private RelativeLayout infoLayout;
	private RoundImageView photoIv;
	private TextView nameTv, positionTv;
	LinearLayout headBgLayout;
	View headBottomLine;

	InnovationAdapter adapter;
	MonthJobAbility monthJobAbility;
	/**
	 * `time` is a month string parsed with the "yyyyMM" pattern, and `connectPhone` is null when
	 * showing the user's own data; both come from the setters or from the saved `Bundle`.
	 */
	String time, connectPhone;
	AssessmentPresenter presenter;
	/**
	 * The department whose ranking the chart currently shows; its name labels `sortBtn`.
	 */
	DepartmentDataSet nowDepartment;
	ArrayList<DepartmentDataSet> departmentDataSets;
	/**
	 * One `SparseArray` per list row: key 0 holds the item title and key 1 its score. The adapter
	 * is built on this same list, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<SparseArray<String>> socores;
	ArrayList<MonthJobAbility.MonthDataSet.DetailDataSet> detailDataSets;
	EventBus eventBus;
	private Activity activity;

	public MonthInnovation_F(){}
	
	public void setTime(String time){
		this.time = time;
	}
	
	public void setConnectPhone(String connectPhone){
		this.connectPhone = connectPhone;
	}
	
	public static MonthInnovation_F getInstance() {
		return new MonthInnovation_F();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View v = inflater.inflate(R.layout.fragment_occupation_innovation,
				container, false);
		// The order matters: views must be found before `setTheme` and `initViews` touch them, and
		// `initVariables` must create the adapter and presenter before `initViews` uses them.
		findViews(v);
		setTheme();
		initVariables();
		initViews(bundle);
		return v;
	}

	private void findViews(View view) {
		subTitleTv = (TextView) findView(view, R.id.subTitleTv);
		scoreTv = (TextView) findView(view, R.id.scoreTv);
		horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
		spLineChart = (MonthJobAbilityChartView) findView(view, R.id.spLineChart);
		departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);
		sortBtn = (TextView) findView(view, R.id.sortBtn);
		nameTv = (TextView) findView(view, R.id.nameTv);
		positionTv = (TextView) findView(view, R.id.positionTv);
		photoIv = (RoundImageView) findView(view, R.id.photoIv);
		infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
		swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
		innovationLv = (LinearListView) findView(view, R.id.innovationLv);
		headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
		headBottomLine = findView(view, R.id.headBottomLine);
	}

	private void initVariables() {
		socores = new ArrayList<SparseArray<String>>();
		departmentDataSets = new ArrayList<DepartmentDataSet>();
		adapter = new InnovationAdapter(getActivity(), socores);
		eventBus = EventBus.getDefault();
		presenter = new AssessmentPresenterImpl(this);
	}

	private void setTheme(){
		headBgLayout.setBackgroundColor(App.alphaColor);
		headBottomLine.setBackgroundColor(App.themeColor);
		sortBtn.setTextColor(App.themeColor);
	}

	private void initViews(Bundle bundle) {
		swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
				R.color.holo_blue_light, R.color.holo_green_dark);
		swipeLayout.setOnRefreshListener(this);
		// The end offset is 72 dp converted to pixels; for example, a display density of 2.0 gives
		// an offset of 144 px.
		swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
		swipeLayout.setSize(SwipeRefreshLayout.LARGE);//设置进度条的大小

		sortBtn.setOnClickListener(clickListener);
		infoLayout.setOnClickListener(clickListener);
		innovationLv.setOnItemClickListener(listViewItemClick);
		spLineChart.setOnVerticesClickListener(verticesClickListener);
		innovationLv.setAdapter(adapter);
		// Values passed through the setters win; the saved state is read only when a value is
		// still null, such as after the fragment is recreated.
		if(time==null&&bundle!=null){
			time = bundle.getString("time");
		}
		if(time!=null){
			subTitleTv.setText("创新能力("+Utils.getSingleMonth(Utils.getDate(time, "yyyyMM"))+"月)");
		}
		if(connectPhone==null&&bundle!=null){
			connectPhone = bundle.getString("connectPhone");
		}
		// A non-null `connectPhone` means a subordinate is shown, so the header shows the
		// subordinate's photo, name and "department-job" text from shared preferences.
		if(connectPhone!=null){
			infoLayout.setVisibility(View.VISIBLE);
			Glide.with(getActivity()).load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
					.placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
			nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
			positionTv.setText(Handler_SharedPreferences.readObject("King", "subordinate_department")+"-"+
					Handler_SharedPreferences.readObject("King", "subordinate_job"));
		}
		// The first load runs here rather than in `lazyLoad`.
		presenter.getAssessment(getAssessmentParams());
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons are ignored until `setResult` has parsed a response.
			if(monthJobAbility!=null){
				switch (v.getId()) {
					case R.id.sortBtn:
						// The department menu only toggles when the last response held at least
						// one department.
						if (departmentDataSets.size() != 0) {
							if (departmentDialog.getVisibility() == View.VISIBLE) {
								departmentDialog.setVisibility(View.GONE);
							} else {
								departmentDialog.setVisibility(View.VISIBLE);

							}
						}
						break;
					case R.id.infoLayout:
						Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
						intent.putExtra("subs", 1);
						// Request code 0; the picked subordinate comes back in `onActivityResult`.
						startActivityForResult(intent, 0);
						break;

					default:
						break;
				}
			}
		}
	};

	LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position, long id) {
			// Row clicks are ignored while the refresh spinner is showing. Otherwise the title in
			// key 0 decides which action name is posted: "创新改进" or "合理化建议".
			if(!swipeLayout.isRefreshing()) {
				if (socores.get(position).get(0).equals("创新改进")) {
					eventBus.post(new MessageBus().setAction("MonthImprovement_F"));
				}else if(socores.get(position).get(0).equals("合理化建议")){
					eventBus.post(new MessageBus().setAction("MonthAdvice_F"));
				}
			}
		}
	};

    /**
     * Left empty; loading is started from `initViews` and `onRefresh`.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
	public void showError() {
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void setResult(String result) {
		LogUtil.i("MonthInnovation_F", result);
		// If parsing yields null, nothing on screen changes.
		monthJobAbility = (MonthJobAbility) Utils.jsonToBean(result, new TypeToken<MonthJobAbility>(){}.getType());
		if(monthJobAbility!=null){
			scoreTv.setText(monthJobAbility.getScore()+"");
			MonthJobAbility.MonthDataSet monthDataSet = null;
			// Only the month equal to `time` feeds the list. If no month matches, the list is just
			// emptied and the adapter still refreshes.
			for (int i=0;i<monthJobAbility.getMonthDataSet().size();i++){
				if(monthJobAbility.getMonthDataSet().get(i).getMonth().equals(time)){
					monthDataSet = monthJobAbility.getMonthDataSet().get(i);
					break;
				}
			}
			socores.clear();
			if(monthDataSet!=null) {
				int len = monthDataSet.getDetailDataSet().size();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						SparseArray<String> array = new SparseArray<String>();
						array.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
						array.append(1, monthDataSet.getDetailDataSet().get(i).getScore());
						socores.add(array);
					}
				}
			}
			// The department list is replaced outright, which is fine because the adapter never
			// reads it; `initDepartmentDialog` then rebuilds the menu and the chart from it.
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
		presenter.getAssessment(getAssessmentParams());
	}

	/**
	 * Both commands carry the session and month, and the "Under" command also carries the
	 * subordinate's `connectPhone`. The whole JSON text is sent as the single value under
	 * "IOC_JUST_POST_ONE_STRING". If a `put` throws, the exception is printed and whatever fields
	 * were added are still sent.
	 */
	private LinkedHashMap<String, String> getAssessmentParams() {
		// 创建一个JSON对象
		JSONObject son = new JSONObject();
		try {
			if(connectPhone!=null){
				son.put("command", "GET_OccupationLevel_Month_Level5_Under");
				son.put("sessionId", App.mSession);
				son.put("month", time);
				son.put("connectPhone",connectPhone);
			}else{
				son.put("command", "GET_OccupationLevel_Month_Level5_My");
				son.put("sessionId", App.mSession);
				son.put("month", time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 创建一个有序的Map
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", son.toString());
		LogUtil.i("MonthInnovation_F", son.toString());
		return params;
	}

	private void initDepartmentDialog(){
		// Old rows are removed first so that repeated results or refreshes do not stack duplicate
		// menu entries.
		if(departmentDialog!=null&&departmentDialog.getChildCount()>0){
			departmentDialog.removeAllViewsInLayout();
		}
		// Resources come from the `activity` saved in `onAttach`, so this must run while the
		// fragment is attached.
		final int[] colors = {activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};
		int len = departmentDataSets.size();
		for (int i=0; i<len; i++){
			final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
			// The first department is the default: it drives the chart and the `sortBtn` label
			// until another row is tapped.
			if(i==0){
				nowDepartment = departmentDataSet;
				spLineChart.hideDataAxis();
				spLineChart.initView(departmentDataSet, monthJobAbility, colors,
                        "action_refresh_occupation_month_data_detail");
				spLineChart.refreshChart();
				// The scroll to the right edge is posted rather than run at once, so it happens
				// after the current pass and can use the chart's refreshed width.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
				sortBtn.setText("按"+nowDepartment.getDepartmentName()+"排名");
			}
			View view = LayoutInflater.from(activity).inflate(R.layout.item_occupation_department, null);
			TextView mContent = (TextView) view.findViewById(R.id.mContent);
			View line = view.findViewById(R.id.line);
			mContent.setText("按"+departmentDataSet.getDepartmentName()+"排名");
			// Background by position: with 3 departments, row 0 gets the top shape, row 1 the
			// middle one and row 2 the bottom one; a single department gets the standalone shape.
			if(i==0&&len>1){
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
			}else if(len==1){
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
			}else if(i+1==len){
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
			}else {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
			}
			// The last row shows no divider line.
			if(i+1==len){
				line.setVisibility(View.GONE);
			}
			// Tapping a row repeats the default setup for that department and then hides the menu.
			mContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nowDepartment = departmentDataSet;
					spLineChart.hideDataAxis();
					spLineChart.initView(departmentDataSet, monthJobAbility,colors, "action_refresh_occupation_month_data_detail");
					spLineChart.refreshChart();
					sortBtn.setText("按"+nowDepartment.getDepartmentName()+"排名");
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

	MonthJobAbilityChartView.OnVerticesClickListener verticesClickListener=new MonthJobAbilityChartView.OnVerticesClickListener() {
		@Override
		public void verticesClickListener(MonthJobAbility.MonthDataSet monthDataSet) {
			subTitleTv.setText("创新能力("+Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(), "yyyyMM"))+"月)");
			scoreTv.setText(monthDataSet.getScore() + "");
			for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
				if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(monthDataSet.getMonth())) {
					monthDataSet = monthJobAbility.getMonthDataSet().get(i);
					break;
				}
			}
			socores.clear();
			if (monthDataSet != null) {
				int len = monthDataSet.getDetailDataSet().size();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						SparseArray<String> array = new SparseArray<String>();
						array.append(0, monthDataSet.getDetailDataSet().get(i).getTitle());
						array.append(1, monthDataSet.getDetailDataSet().get(i).getScore() + "分");
						socores.add(array);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-null values are saved, matching the null checks in `initViews` that restore
		// them.
		if(time!=null) {
			outState.putString("time", time);
		}
		if(connectPhone!=null){
			outState.putString("connectPhone", connectPhone);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is handled whatever the request or result code. It expects a
		// serializable `Node` under "subordinates" whose content is an `UnderTreeContent`.
		if(data!=null) {
			Node node = (Node) data.getExtras().getSerializable("subordinates");
			UnderTreeContent underTreeContent = (UnderTreeContent) node.getContent();
			Glide.with(getActivity()).load(underTreeContent.getPhotoUrl())
					.placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
			nameTv.setText(underTreeContent.getName());
			positionTv.setText(underTreeContent.getDepartment() + "-" + underTreeContent.getJobName());
			// Setting `connectPhone` switches later requests, including this reload, to the
			// subordinate command.
			connectPhone = underTreeContent.getConnectPhone();
			presenter.getAssessment(getAssessmentParams());
		}
	}
}
