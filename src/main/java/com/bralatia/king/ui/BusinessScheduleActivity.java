/*
 * Hosts the business schedule screen. The layout and views are injected through annotations,
 * BaseActivity supplies the session and offline handling, and tapping mReturnTv closes the screen.
 */
package com.bralatia.king.ui;

import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.widget.HorizontalScrollWeek;

/**
 * 名称：业务日程的Activity
 * 
 */
@InjectLayer(R.layout.activity_business_schedule)
public class BusinessScheduleActivity extends BaseActivity {
	private BusinessScheduleActivity mContext; // 全局上下文

    /**
     * The injection binds clicks on mReturnTv to the onClick method below.
     */
    @InjectView(binders = @InjectBinder(method = "onClick", listeners = { OnClick.class }))
    TextView mReturnTv;

    @InjectView
    HorizontalScrollWeek mWeekHsw;

	/**
	 * 初始化
	 */
	@InjectInit
	private void init() {
		// Runs after injection and stores this activity in mContext.
		mContext = this;
	}

	/**
	 * 点击事件处理
	 * 
	 * @param v
	 *            :事件View
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			finish();
			break;
		}
	}
}
