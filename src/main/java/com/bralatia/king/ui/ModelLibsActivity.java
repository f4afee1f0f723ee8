/*
 * Menu screen with three entries, each opening a different screen through CallBackAction, plus a
 * back entry; the title bar is tinted with the app theme color.
 */
package com.bralatia.king.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.jobability.AbilityResponsibilitiesModelListActivity;
import com.bralatia.king.ui.routinetemplate.RoutineTemplateActivity;
import com.bralatia.king.ui.solidification.my.MainMyActivity;
import com.bralatia.king.util.CallBackAction;

public class ModelLibsActivity extends BaseActivity implements View.OnClickListener {

	private TextView  mReturnTv, mJobTv, mWorkTv, mSolidificationTv,backText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_libs);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		// initView must come first because initData sets listeners on the views it finds.
		initView();
		initData();
	}


	private void initView() {


		mJobTv = (TextView) findViewById(R.id.mJobTv);
		mWorkTv = (TextView) findViewById(R.id.mWorkTv);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		backText = (TextView) findViewById(R.id.backText);
		mSolidificationTv = (TextView) findViewById(R.id.mSolidificationTv);
	}

	private void initData() {

		backText.setText(getString(R.string.model_libs));
		mJobTv.setOnClickListener(this);
		mWorkTv.setOnClickListener(this);
		mReturnTv.setOnClickListener(this);
		mSolidificationTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.mJobTv:
            CallBackAction.callActivity(ModelLibsActivity.this, AbilityResponsibilitiesModelListActivity.class);
			break;
		case R.id.mWorkTv:
            // The routine template screen opens with "position" set to 0 in its bundle; the other
            // two screens are opened without extras.
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
			CallBackAction.callActivity(ModelLibsActivity.this, RoutineTemplateActivity.class, bundle);
			break;
		case R.id.mSolidificationTv:
            CallBackAction.callActivity(ModelLibsActivity.this, MainMyActivity.class);
			break;
		}

	}

}
