/*
 * Personal-management menu screen. The injection annotations find the views and route the row
 * clicks to onClick; init colors the title bar with the theme and sets the title. onClick finishes
 * the screen for the return row and opens the matching record or statistics activity for each
 * other row.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.plan.AppealRecordActivity;

@InjectLayer(R.layout.activity_personal_management)
public class PersonalManagementActivity extends BaseActivity{

	private PersonalManagementActivity mContext;
	
	@InjectView
	TextView mTitleTv;
	/**
	 * Each binder routes clicks to the method named "onClick" by name, so renaming that method
	 * breaks every row.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	RelativeLayout returnLayout;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	RelativeLayout mSubmitAndSummaryStatisticsRl;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	RelativeLayout mAppealRecordRl;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	RelativeLayout mPlanStatisticRl;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	RelativeLayout mPerformanceStatisticsRl;
	
	/**************************初始化************************/
	@InjectInit
	private void init(){
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		/*title bar background 标题颜色*/
		titleBar.setBackgroundColor(App.themeColor);
		// Kept as the context for the intents built in onClick.
		mContext = this;
		mTitleTv.setText(getResources().getString(R.string.personal_management));
	}
	
	/***********************点击事件*******************/
	public void onClick(View v) {
		// The clicked view's id picks the target; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.returnLayout:
			this.finish();
			break;
		case R.id.mAppealRecordRl: // 申诉记录
			startActivity(new Intent(mContext, AppealRecordActivity.class));
			break;
		case R.id.mPlanStatisticRl: // 计划统计
			startActivity(new Intent(mContext, PlanStatisticsActivity.class));
			break;
		case R.id.mSubmitAndSummaryStatisticsRl: // 提交/总结统计
			startActivity(new Intent(mContext, SubmitAndSummaryStatisticsActivity.class));
			break;
		case R.id.mPerformanceStatisticsRl: // 绩效考核统计
			startActivity(new Intent(mContext, PerformanceStatisticsActivity.class));
			break;
		default:
			break;
		}
	}

}
