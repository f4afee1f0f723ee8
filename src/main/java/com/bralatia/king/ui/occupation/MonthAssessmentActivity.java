/*
 * Hosts six monthly assessment fragments in one container and switches which one is visible, with
 * the title bar naming the current one. onCreate binds the views and listeners, then defers
 * initVariables through posted runnables. That step reads the intent extras "flag", "time" and
 * "connectPhone", adds all six fragments and shows the one picked by flag. Tapping the title opens
 * a CommonPopWindow over the projects list, and a chosen entry arrives in onViewItemClick, which
 * swaps the visible fragment. MessageBus actions add, on first use, or reveal two further
 * fragments, improvement and advice.
 */
package com.bralatia.king.ui.occupation;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;

import java.util.ArrayList;
import java.util.List;

public class MonthAssessmentActivity extends BaseActivity implements IViewItemClickListener {
	TextView titleTv;
	ImageButton returnIbt;
	MonthJobPerformance_F monthJobPerformance_f;
	MonthJobAbility_F monthJobAbility_f;
	MonthGrowth_F monthGrowth_f;
	MonthPlanPerformance_F monthPerformance_f;
	MonthInnovation_F monthInnovation_f;
	MonthJobVocational_F monthJobVocational_f;
	MonthImprovement_F monthImprovement_f;
	MonthAdvice_F monthAdvice_f;
	ArrayList<String> projects;
	RelativeLayout titleBar;

	EventBus eventBus;
	String time;
	String connectPhone;
	/**
	 * Queues mLoadingRunnable on the main thread once the decor view's posted runnable runs.
	 */
	private Handler myHandler = new Handler();
	/**
	 * Runs initVariables, which performs all fragment setup; it is posted once per onCreate.
	 */
	private Runnable mLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			initVariables();
			titleTv.postDelayed(new Runnable() {
				public void run() {
				}
			}, 1000);
		}
	};
	/**
	 * The title opens the project popup and the return button closes the activity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title:
				// 项目List
				CommonPopWindow popWindow = new CommonPopWindow(MonthAssessmentActivity.this,
						MonthAssessmentActivity.this, projects);
				popWindow.showPopupWindow(titleTv);
				break;
			case R.id.returnIbt:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_occupation_assessment);
		findViews();
		initViews();

		// Defers initVariables until after onCreate returns and the decor view's queued work runs;
		// titleTv is already bound by then because findViews ran first.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				myHandler.post(mLoadingRunnable);
			}
		});
	}

	private void findViews() {
		titleTv = (TextView) findView(R.id.title);
		returnIbt = (ImageButton) findView(R.id.returnIbt);
		titleBar = (RelativeLayout) findView(R.id.titleBar);
	}

	private void initVariables() {
		projects = new ArrayList<String>();
		projects.add("月度规程执行");
		projects.add("月度岗位绩效");
		projects.add("月度岗位能力");
		projects.add("月度学习成长");
		projects.add("月度创新能力");
		projects.add("月度职素行为");

		// flag picks the starting fragment: 0 to 5 map to the projects entries in order, so flag 3
		// shows monthGrowth_f with the fourth title. A missing extra gives 0, and any value
		// outside 0 to 5 leaves every fragment hidden and the title unset.
		int flag = getIntent().getIntExtra("flag", 0);
		time = getIntent().getStringExtra("time");
		connectPhone = getIntent().getStringExtra("connectPhone");
		
		// Registration follows the reads of time and connectPhone, which the lazily built
		// fragments in onEventMainThread need.
		eventBus = EventBus.getDefault();
		eventBus.register(this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// After recreation the fragment manager restores earlier fragments into
		// assessment_content; removing them in this transaction keeps them from stacking under the
		// fresh instances added below.
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			for (Fragment f : restored) {
				if (f != null && f.getId() == R.id.assessment_content) {
					fragmentTransaction.remove(f);
				}
			}
		}
		// Each fragment receives time and connectPhone before being added, and all six stay
		// attached; switching between them only hides and shows.
		monthPerformance_f = MonthPlanPerformance_F.getInstance();
		monthPerformance_f.setTime(time);
		monthPerformance_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthPerformance_f);

		monthJobPerformance_f = MonthJobPerformance_F.getInstance();
		monthJobPerformance_f.setTime(time);
		monthJobPerformance_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthJobPerformance_f);

		monthJobAbility_f = MonthJobAbility_F.getInstance();
		monthJobAbility_f.setTime(time);
		monthJobAbility_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthJobAbility_f);

		monthGrowth_f = MonthGrowth_F.getInstance();
		monthGrowth_f.setTime(time);
		monthGrowth_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthGrowth_f);

		monthInnovation_f = MonthInnovation_F.getInstance();
		monthInnovation_f.setTime(time);
		monthInnovation_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthInnovation_f);

		monthJobVocational_f = MonthJobVocational_F.getInstance();
		monthJobVocational_f.setTime(time);
		monthJobVocational_f.setConnectPhone(connectPhone);
		fragmentTransaction.add(R.id.assessment_content, monthJobVocational_f);
		// Hiding comes after the adds in the same transaction, so only the fragment shown by the
		// switch ends up visible.
		hideFragments(fragmentTransaction);
		switch (flag) {
		case 0:
			titleTv.setText("月度规程执行");
			fragmentTransaction.show(monthPerformance_f);
			break;

		case 1:
			titleTv.setText("月度岗位绩效");
			fragmentTransaction.show(monthJobPerformance_f);
			break;
		case 2:
			titleTv.setText("月度岗位能力");
			fragmentTransaction.show(monthJobAbility_f);
			break;
		case 3:
			titleTv.setText("月度学习成长");
			fragmentTransaction.show(monthGrowth_f);
			break;
		case 4:
			titleTv.setText("月度创新能力");
			fragmentTransaction.show(monthInnovation_f);
			break;
		case 5:
			titleTv.setText("月度职素行为");
			fragmentTransaction.show(monthJobVocational_f);
			break;
		default:
			break;
		}
		// commitAllowingStateLoss commits even after the activity state has been saved, accepting
		// that this transaction may be missing on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initViews() {
		returnIbt.setOnClickListener(clickListener);
		titleTv.setOnClickListener(clickListener);
		// The title bar takes the shared theme color held in App.
		titleBar.setBackgroundColor(App.themeColor);
	}
	
	@Override
	public void onViewItemClick(Object arg) {
		// Matching is by title text: picking the title already shown does nothing, and a string
		// matching no title hides every fragment.
		String s = arg.toString();
		if (!titleTv.getText().toString().equals(s)) {
			titleTv.setText(s);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			hideFragments(fragmentTransaction);
			if ("月度规程执行".equals(s)) {
				fragmentTransaction.show(monthPerformance_f);
			} else if ("月度岗位绩效".equals(s)) {
				fragmentTransaction.show(monthJobPerformance_f);
			} else if ("月度岗位能力".equals(s)) {
				fragmentTransaction.show(monthJobAbility_f);
			} else if ("月度学习成长".equals(s)) {
				fragmentTransaction.show(monthGrowth_f);
			} else if ("月度创新能力".equals(s)) {
				fragmentTransaction.show(monthInnovation_f);
			} else if ("月度职素行为".equals(s)) {
				fragmentTransaction.show(monthJobVocational_f);
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	

	/**
	 * Null checks cover calls made before initVariables has filled the fields. The six tab
	 * fragments and the improvement and advice fragments are hidden here.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (monthJobPerformance_f != null) {
			fragmentTransaction.hide(monthJobPerformance_f);
		}
		if (monthJobAbility_f != null) {
			fragmentTransaction.hide(monthJobAbility_f);
		}
		if (monthGrowth_f != null) {
			fragmentTransaction.hide(monthGrowth_f);
		}
		if (monthPerformance_f != null) {
			fragmentTransaction.hide(monthPerformance_f);
		}
		if (monthInnovation_f != null) {
			fragmentTransaction.hide(monthInnovation_f);
		}
		if (monthJobVocational_f != null) {
			fragmentTransaction.hide(monthJobVocational_f);
		}
		if (monthImprovement_f != null) {
			fragmentTransaction.hide(monthImprovement_f);
		}
		if (monthAdvice_f != null) {
			fragmentTransaction.hide(monthAdvice_f);
		}
	}

	/**
	 * Only the actions "MonthImprovement_F" and "MonthAdvice_F" are handled; any other action is
	 * ignored.
	 */
	public void onEventMainThread(MessageBus ms) {
		if (ms.getAction().equals("MonthImprovement_F")) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// The first message builds and adds the fragment, and later ones reuse it.
			// hideFragments runs after the add and so hides the new fragment too, which is why
			// show is called last.
			if (monthImprovement_f == null) {
				monthImprovement_f = MonthImprovement_F.getInstance();
				monthImprovement_f.setTime(time);
				monthImprovement_f.setConnectPhone(connectPhone);
				fragmentTransaction.add(R.id.assessment_content,
						monthImprovement_f);
				hideFragments(fragmentTransaction);
				fragmentTransaction.show(monthImprovement_f);
			} else {
				hideFragments(fragmentTransaction);
				fragmentTransaction.show(monthImprovement_f);

			}
			fragmentTransaction.commitAllowingStateLoss();
		} else if (ms.getAction().equals("MonthAdvice_F")) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// Same lazy add, then hide all, then show, as for the improvement fragment.
			if (monthAdvice_f == null) {
				monthAdvice_f = MonthAdvice_F.getInstance();
				monthAdvice_f.setTime(time);
				monthAdvice_f.setConnectPhone(connectPhone);
				fragmentTransaction.add(R.id.assessment_content, monthAdvice_f);
				hideFragments(fragmentTransaction);
				fragmentTransaction.show(monthAdvice_f);
			} else {
				hideFragments(fragmentTransaction);
				fragmentTransaction.show(monthAdvice_f);

			}
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// eventBus stays null if the activity is destroyed before the posted initVariables has
		// run, so unregistering is skipped then.
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

}
