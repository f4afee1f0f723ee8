/*
 * Shows one to-do memo taken from the launching intent's extras: its text, whether an alarm is set
 * and, if so, the alarm time in a longer format. onCreate must store the extras before initView
 * and initData run, because initData reads them. The edit button passes the same bundle on to
 * MemorandumNewTodoActivity, marked as an edit, and closes this screen.
 */
package com.bralatia.king.ui.memorandum;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;

/**
 * 待办事项详情
 *
 */
public class MemorandumTodoDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView backText;
	private TextView mReturnTv;
	private TextView rightText;
	private TextView mContent;
	private TextView alarmTipsCheck;
	private RelativeLayout alarmTimeLayout;
	private TextView mBeginTimeEt;
	/**
	 * Holds the launch extras; the same object is later handed to the edit screen with two flags
	 * added, so every field shown here goes with it.
	 */
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_todo_detail);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		if(getIntent().getExtras()!=null)
		{
			bundle=getIntent().getExtras();
		}	
		initView();
		initData();
	}

	private void initView() {
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		backText = (TextView) findViewById(R.id.backText);
		rightText = (TextView) findViewById(R.id.rightText);
		mContent = (TextView) findViewById(R.id.mContent);
		alarmTipsCheck = (TextView) findViewById(R.id.alarmTipsCheck);
		mBeginTimeEt = (TextView) findViewById(R.id.mBeginTimeEt);
		alarmTimeLayout = (RelativeLayout) findViewById(R.id.alarmTimeLayout);
	}

	private void initData() {
		rightText.setText(getString(R.string.txt_edit));
		backText.setText(getString(R.string.memo_todo_detail));
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);
		mContent.setText(bundle.getString("content"));
		// Only the value 1 turns the alarm row on; any other value, including an absent key
		// (getInt yields 0), hides the time row.
		if (bundle.getInt("isOpenAlarm") == 1) {
			alarmTipsCheck.setText("是");
			alarmTimeLayout.setVisibility(View.VISIBLE);
			// The stored time string is parsed with the short pattern into milliseconds and
			// formatted again with a long pattern that adds the weekday name.
			mBeginTimeEt.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(
					bundle.getString("alarmTime"), "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日 EEEE HH:mm"));
		} else {
			alarmTipsCheck.setText("否");
			alarmTimeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			this.onBackPressed();
			break;
		case R.id.rightText:
			// isList false and isAlter true tell the editor it is changing this existing item;
			// finish() removes this screen so going back from the editor skips the old values.
			bundle.putBoolean("isList", false);
			bundle.putBoolean("isAlter", true);
			CallBackAction.callActivity(this, MemorandumNewTodoActivity.class, bundle);
			finish();
			break;
		default:
			break;
		}
	}
}
